/*
 * Plugs the module into the application server. init stores the server in the static app field,
 * which ConfigDB and Log depend on, then installs the "DIL" logger, registers this object for HTTP
 * POST requests under RasterService, and finally applies proxy settings and logs the raster URLs.
 * Each request passed to execute is handled by a new DILASImpl.
 */
import ch.tormelia.appserver.module.AppServer;
import ch.tormelia.appserver.module.Request;

public class DILASAdapter implements ch.tormelia.appserver.module.RequestServer {
  public static final String ModuleName  = "DILASAdapter";
  public static final String ModuleVersion = "1.0d";
  public static final String APPLI = ModuleName+" "+ModuleVersion;
  public static final String RasterService = "DILAS";

  /**
   * This field stays null until init runs. Every ConfigDB lookup dereferences it.
   */
  public static AppServer app;

  public void execute(Request r) {
    // A fresh handler is created per call because DILASImpl keeps per-request fields that would
    // otherwise be shared.
    new DILASImpl().execute(r);
  }

  public int getLoadOrder() {
    return 3;
  }

  public String getName() {
    return ModuleName;
  }

  public String getVersion() {
    return ModuleVersion;
  }

  public void init(AppServer app) {
    // app must be set first, because the logger lookup and every later ConfigDB call depend on it.
    DILASAdapter.app = app;
    Log.setLogger(app.getLogger("DIL"));
    ConfigDB.initialize();
    app.registerHttpPOSTServer(this,RasterService);
    initialize();
  }

  /**
   * Sets the proxy and tests the server environment.
   */
  public static void initialize() {
    try {
      setProxy();     // set proxy before connecting
      Log.message("testing environment ...");
      testEnvironment();
    }
    catch (Exception e) {
      // Failures are logged rather than thrown, so init still returns normally after registering.
      Log.syserr(e.toString());
    }
  }
  
  /**
   * The proxy is set only when both PROXY_HOST and PROXY_PORT are present. The values go into the
   * JVM-wide system properties.
   */
  public static void setProxy() {
    String proxyhost = ConfigDB.getOption("PROXY_HOST");
    if (proxyhost==null) return;
    String proxyport = ConfigDB.getOption("PROXY_PORT");
    if (proxyport==null) return;
    java.util.Properties p = System.getProperties();
    p.put("proxySet","true");
    p.put("proxyHost",proxyhost);
    p.put("proxyPort",proxyport);
    System.setProperties(p);
  }

  public void terminate() {
  }

  // test our directories
  private static void testDirectory(String dir,String message) {
    if (dir==null) {
        Log.syserr(message+" is null");
        SysUtil.exit();
    }
    java.io.File f = new java.io.File(dir);
    if (!f.isDirectory()) {
        Log.syserr("directory "+dir+" not found.");
        SysUtil.exit();
    }
    if (!ConfigDB.readOnly() && !f.canWrite()) {
        Log.error("directory "+dir+" is write protected");
        SysUtil.exit();
    }
    Log.message(message+" is "+dir);
  }
  // test our directories
  private static void testOrCreateDirectory(String dir,String message) {
    if (dir==null) {
        Log.syserr(message+" is null");
        SysUtil.exit();
    }
    java.io.File f = new java.io.File(dir);
    if (!f.exists()) {
      if (f.mkdir()) Log.message("directory "+dir+" created.");
      else {
        Log.syserr("unable to create directory "+dir+".");
        SysUtil.exit();
      }
    }
    if (!ConfigDB.readOnly() && !f.canWrite()) {
        Log.error("directory "+dir+" is write protected");
        SysUtil.exit();
    }
    Log.message(message+" is "+dir);
  }

  /**
   * This only logs the two URL options, one nesting level deeper. The increment and decrement must
   * stay paired.
   */
  private static void testEnvironment() {
    Log.incNestLevel();
    Log.message("DILAS_RESPONSE_URL is "+ConfigDB.getOption("DILAS_RESPONSE_URL"));
    Log.message("DILAS_REQUEST_URL is "+ConfigDB.getOption("DILAS_REQUEST_URL"));
    Log.decNestLevel();
  }
}
