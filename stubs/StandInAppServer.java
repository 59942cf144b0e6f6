/*
 * Stand-in for the application server that loads the module, which can't be had here. It is the
 * host's part and no more: options from a properties file, module start, and requests read from
 * standard input, one a line.
 */
import ch.tormelia.appserver.module.AppServer;
import ch.tormelia.appserver.module.Request;
import ch.tormelia.appserver.module.RequestServer;
import ch.tormelia.appserver.util.Logger;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Options are read from a properties file with keys SECTION.NAME; the modules named in
 * AppServer.MODULES are created by name and started in load order.
 */
public class StandInAppServer implements AppServer {
  private java.util.Properties options = new java.util.Properties();
  private String dir2;
  private Hashtable servers = new Hashtable();
  private Vector modules = new Vector();

  public StandInAppServer(String optionsFile) throws java.io.IOException {
    java.io.File f = new java.io.File(optionsFile).getAbsoluteFile();
    java.io.FileInputStream in = new java.io.FileInputStream(f);
    try {
      options.load(in);
    }
    finally {
      in.close();
    }
    dir2 = f.getParent();
  }

  public String getOption(String section, String name) {
    return options.getProperty(section+"."+name);
  }

  public String getOptionNVL(String section, String name, String dflt) {
    return options.getProperty(section+"."+name,dflt);
  }

  public void setOption(String section, String name, String value) {
    options.setProperty(section+"."+name,value);
  }

  public Hashtable getOptions(String section) {
    Hashtable h = new Hashtable();
    java.util.Enumeration e = options.propertyNames();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      if (key.startsWith(section+".")) h.put(key.substring(section.length()+1),options.getProperty(key));
    }
    return h;
  }

  public String getDir2() {
    return dir2;
  }

  public Logger getLogger(String sLoggerName) {
    return new Logger(sLoggerName);
  }

  public void registerHttpGETServer(RequestServer server, String path) {
    servers.put(path,server);
  }

  public void registerHttpPOSTServer(RequestServer server, String path) {
    servers.put(path,server);
  }

  public void setOptions(Hashtable options) { throw new UnsupportedOperationException(); }
  public Hashtable getOptions() { throw new UnsupportedOperationException(); }
  public Hashtable getModuleVersions() { throw new UnsupportedOperationException(); }
  public String getAppliName() { throw new UnsupportedOperationException(); }
  public String getDir() { throw new UnsupportedOperationException(); }
  public Vector getServers(String sType) { throw new UnsupportedOperationException(); }
  public String getServerURLByName(String sName) { throw new UnsupportedOperationException(); }
  public String getServerNameByURL(String sURL) { throw new UnsupportedOperationException(); }
  public String getMappedPathByURL(String sURL, String sPath) { throw new UnsupportedOperationException(); }
  public String getFreeServer(String sType, long lExpiration) { throw new UnsupportedOperationException(); }
  public String grantFreeServer(String sType, long nExpiration) { throw new UnsupportedOperationException(); }
  public void revokeServer(String sType, String sServer) { throw new UnsupportedOperationException(); }
  public Hashtable getService(String sServer, String sType, long lTime) { throw new UnsupportedOperationException(); }
  public boolean sendEMail(String sMailTo, String sSubject, String sMessage) { throw new UnsupportedOperationException(); }
  public String getHost() { throw new UnsupportedOperationException(); }
  public Vector getLogTail() { throw new UnsupportedOperationException(); }

  /**
   * Creates each module named in AppServer.MODULES, then calls init on each in load order.
   */
  public void start() throws Exception {
    String[] names = getOption("AppServer","MODULES").split(",");
    for (int i=0;i<names.length;i++) {
      modules.add(Class.forName(names[i].trim()).getDeclaredConstructor().newInstance());
    }
    java.util.Collections.sort(modules,new java.util.Comparator() {
      public int compare(Object a, Object b) {
        return ((RequestServer)a).getLoadOrder()-((RequestServer)b).getLoadOrder();
      }
    });
    for (int i=0;i<modules.size();i++) {
      RequestServer module = (RequestServer)modules.get(i);
      module.init(this);
      System.out.println(module.getName()+" "+module.getVersion());
    }
  }

  /**
   * Serves one line "PATH REQUEST_ID ARGUMENT...": i:N is an Integer, d:N a Double, anything else
   * a String. Returns the answer line.
   */
  public String serve(String line) {
    String[] words = line.trim().split(" +");
    RequestServer server = (RequestServer)servers.get(words[0]);
    if (server==null) return "error: no server for path "+words[0];
    Vector arguments = new Vector();
    for (int i=2;i<words.length;i++) {
      if (words[i].startsWith("i:")) arguments.add(Integer.valueOf(words[i].substring(2)));
      else if (words[i].startsWith("d:")) arguments.add(Double.valueOf(words[i].substring(2)));
      else arguments.add(words[i]);
    }
    Request r = new Request(Integer.parseInt(words[1]),arguments);
    server.execute(r);
    if (r.getErrorCode()!=0) return "error "+r.getErrorCode()+": "+r.getErrorMessage();
    return "results: "+r.getResults();
  }

  public void stop() {
    for (int i=0;i<modules.size();i++) ((RequestServer)modules.get(i)).terminate();
  }

  /**
   * Usage: StandInAppServer OPTIONS_FILE, with request lines on standard input.
   */
  public static void main(String[] args) throws Exception {
    StandInAppServer app = new StandInAppServer(args[0]);
    app.start();
    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
    for (String line=in.readLine();line!=null;line=in.readLine()) {
      if (line.trim().length()>0) System.out.println(app.serve(line));
    }
    app.stop();
  }
}
