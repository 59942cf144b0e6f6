/*
 * Declares what a hosting application server offers its modules. It covers sectioned configuration
 * options, the application name, directories and host, and registering RequestServer handlers on
 * HTTP GET or POST paths. It also covers looking up and leasing servers by type, name or URL,
 * sending mail, named loggers and a tail of the log.
 */
package ch.tormelia.appserver.module;

import ch.tormelia.appserver.util.Logger;

import java.util.Hashtable;
import java.util.Vector;

public interface AppServer {
	String getOption(String section, String name);

	/**
	 * Variant of getOption that also receives a fallback value, dflt.
	 */
	String getOptionNVL(String section, String name, String dflt);

	void setOptions(Hashtable options);

	void setOption(String section, String name, String value);

	Hashtable getOptions(String section);

	Hashtable getOptions();
	
	Hashtable getModuleVersions();

	String getAppliName();

	String getDir();

	String getDir2();
	
    void registerHttpGETServer(RequestServer server, String path);
    void registerHttpPOSTServer(RequestServer server, String path);

	public Vector getServers(String sType);
	public String getServerURLByName(String sName);
	public String getServerNameByURL(String sURL);
	public String getMappedPathByURL(String sURL, String sPath);

	/**
	 * getFreeServer and grantFreeServer take a server type and an expiration and return a server
	 * as a String; revokeServer takes that type and String back.
	 */
	public String getFreeServer(String sType, long lExpiration);

	public String grantFreeServer(String sType, long nExpiration);

	public void revokeServer(String sType, String sServer);
	
	public java.util.Hashtable getService(String sServer, String sType, long lTime);

	public boolean sendEMail(String sMailTo, String sSubject, String sMessage);

	public Logger getLogger(String sLoggerName);

	public String getHost();
	
	Vector getLogTail();
}
