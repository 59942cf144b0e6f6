/*
 * Reads this module's settings from the application server stored in DILASAdapter.app, always
 * under DILASAdapter.ModuleName, and supplies a default whenever an option is unset (null).
 * Nothing is cached, so each getter asks the server again and sees the current value.
 * DILASAdapter.init must set app before any call. Most directory getters build on getGeoShopDir,
 * which defaults to the server directory from getDir2 plus "\server". For example, if GEOSHOP_DIR
 * is unset and getDir2 returns D:\app, getJobDir yields D:\app\server\jobs. All paths are joined
 * with backslashes.
 */
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ConfigDB {

  /**
   * There is no state to prepare, because every getter reads the options live; DILASAdapter.init
   * still calls this once after setting app.
   */
  public static void initialize() {}

  public static String getOption(String option) {
    return DILASAdapter.app.getOption(DILASAdapter.ModuleName,option);
  }

  public static String getOptionNVL(String option,String nvl) {
    return DILASAdapter.app.getOptionNVL(DILASAdapter.ModuleName,option,nvl);
  }

  public static void setOption(String option,String value) {
    DILASAdapter.app.setOption(DILASAdapter.ModuleName,option,value);
  }

  public static java.util.Hashtable getOptions() {
    return DILASAdapter.app.getOptions(DILASAdapter.ModuleName);
  }

  /**
   * The app server's directory is the base for the DATA_DIR, UPLOAD_DIR and GEOSHOP_DIR defaults.
   * Every other default path derives from getGeoShopDir instead.
   */
  private static String getDirFromClassPath() {
    return DILASAdapter.app.getDir2();
  }

  public static String getAdminEMail() {
    return getOption("ADMIN_EMAIL");
  }

  public static String getAdminUser() {
    String admin_user = getOption("ADMIN_USER");
    if (admin_user==null) admin_user = "Administrator";
    return admin_user;
  }

  public static String getBinDir() {
    return getGeoShopDir()+"\\bin";
  }

  public static String getDataDir() {
    String s = getOption("DATA_DIR");
    if (s==null) return getDirFromClassPath()+"\\data";
    return s;
  }

  public static String getDataInfo() {
    String data = getOption("DATA_INFO");
    if (data==null) return "OFF";
    return data;
  }

  public static String getDebug() {
    String debug = getOption("DEBUG");
    if (debug==null) return "OFF";
    return debug;
  }

  public static String getDownloadDirWin() {
    String s = getOption("DOWNLOAD_WIN");
    if (s==null) return getGeoShopDir()+"\\www\\download";
    return s;
  }

  /**
   * A missing option gives 21. A non-numeric value is logged as an error, which raises Log's error
   * count, and also gives 21. parseInt does not trim, so " 2121" falls back to 21.
   */
  public static int getFTPPort() {
    String ports = getOption("FTP_PORT");
    if (ports==null) return 21;
    try {
      return Integer.parseInt(ports);
    }
    catch (NumberFormatException e) {
      Log.syserr("invalid ftp port "+ports);
      return 21;
    }
  }

  public static String getFTPServer() {
    String ftp = getOption("FTP_SERVER");
    if (ftp==null) return "OFF";
    return ftp;
  }

  public static String getFormatDir() {
    return getGeoShopDir()+"\\formats";
  }

  public static String getGeoShopDir() {
    String geoshop_dir = getOption("GEOSHOP_DIR");
    if (geoshop_dir==null) geoshop_dir = getDirFromClassPath()+"\\server";
    return geoshop_dir;
  }

  /**
   * Falls back to ADMIN_EMAIL, so the result is null only when both options are unset.
   */
  public static String getGeoShopEMail() {
    String email = getOption("GEOSHOP_EMAIL");
    if (email==null) return getOption("ADMIN_EMAIL");
    return email;
  }

  /**
   * HTTP_PORT takes precedence over the older PORT key. If both are missing or unparsable, the
   * port is 3501.
   */
  private static int getHTTPPort() {
    String ports = getOption("HTTP_PORT");
    if (ports==null) ports = getOption("PORT");
    if (ports==null) return 3501;
    try {
      return Integer.parseInt(ports);
    }
    catch (NumberFormatException e) {
      Log.syserr("invalid port "+ports);
      return 3501;
    }
  }

  /**
   * When HOST is unset, the local host name is looked up. If that lookup fails, the exception is
   * swallowed and null is returned.
   */
  public static String getHost() {
    String host = getOption("HOST");
    try {
      if (host==null) host = InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e) {}
    return host;
  }

  public static String getHostURL() {
    String url = getOption("HOST_URL");
    if (url!=null) return url;
    return "http://"+getHost()+":"+getHTTPPort();
  }

  /**
   * READ_ONLY is checked first, so in read-only mode images go to the temp directory even when
   * MASTER_DIR is set.
   */
  public static String getImageDirWin() {
    if (readOnly()) return getTempDir();
    if (getOption("MASTER_DIR")!=null) return getOption("MASTER_DIR")+"\\www\\images";
    return getGeoShopDir()+"\\www\\images";
  }

  public static String getJobDir() {
    return getGeoShopDir()+"\\jobs";
  }

  public static String getLicenseDir() {
    return getGeoShopDir()+"\\license";
  }

  /**
   * The log directory follows getWebRoot, so setting WEB_ROOT also moves the logs.
   */
  public static String getLogDir() {
    return getWebRoot()+"\\logs";
  }

  public static String getLogFile() {
    String logfile = getOption("GEOSHOP_LOG");
    // The default log file sits in getTempDir, so TEMP_DIR also moves it.
    if (logfile==null) return getTempDir()+"\\image.log";
    return logfile;
  }

  public static String getMasterDir() {
    return getOption("MASTER_DIR");
  }

  public static String getModelDir() {
    return getGeoShopDir()+"\\models";
  }

  public static String getOrderDir() {
    return getGeoShopDir()+"\\orders";
  }

  public static String getProductDir() {
    return getGeoShopDir()+"\\products";
  }

  public static String getQueryDir() {
    return getGeoShopDir()+"\\query";
  }

  public static String getSMTPHost() {
    return getOption("SMTP_HOST");
  }

  public static String getScriptDir() {
    return getGeoShopDir()+"\\script";
  }

  public static String getServerName() {
    String server = getOption("SERVER_NAME");
    if (server==null) server = "appserver";
    return server;
  }

  /**
   * Missing or non-numeric values give 30, and a non-numeric value is also logged as an error.
   */
  public static int getServerTimeout() {
    String timeout = getOption("SERVER_TIMEOUT");
    if (timeout==null) return 30;
    try {
      return Integer.parseInt(timeout);
    }
    catch (NumberFormatException e) {
      Log.syserr("invalid server timeout "+timeout);
      return 30;
    }
  }

  public static String getTempDir() {
    String temp_dir = getOption("TEMP_DIR");
    if (temp_dir==null) return getGeoShopDir()+"\\temp";
    return temp_dir;
  }

  public static String getTemplateDir() {
    return getGeoShopDir()+"\\template";
  }

  public static String getUploadDir() {
    String s = getOption("UPLOAD_DIR");
    if (s==null) return getDirFromClassPath()+"\\upload";
    return s;
  }

  public static String getUserDir() {
    return getGeoShopDir()+"\\users";
  }

  public static String getViewsDir() {
    return getGeoShopDir()+"\\views";
  }

  public static String getWatermark() {
    String w = getOption("WATERMARK");
    if (w==null) return "";
    return w;
  }

  public static String getWebRoot() {
    String root = getOption("WEB_ROOT");
    if (root==null) return getGeoShopDir()+"\\www";
    return root;
  }

  /**
   * Only the exact text "ON" turns this on, with surrounding spaces trimmed. The check is
   * case-sensitive, so "on" gives false.
   */
  public static boolean readOnly() {
    String value = getOption("READ_ONLY");
    if (value==null) return false;
    return value.trim().equals("ON");
  }

  /**
   * This follows the same rule as readOnly: only a trimmed, case-sensitive "ON" gives true.
   */
  public static boolean splitIL2GEO() {
    String value = getOption("SPLIT_IL2GEO");
    if (value==null) return false;
    return value.trim().equals("ON");
  }
}
