/**
 * Static front for the logger that DILASAdapter.init installs through setLogger; every method
 * assumes that logger is already set. Each error and syserr call raises errorCount before
 * delegating, while debug, message, warning and security calls do not. getErrorCount reports the
 * running total.
 */
public class Log {

  static ch.tormelia.appserver.util.Logger logger;
  /**
   * The count is shared by all callers and is never reset anywhere here.
   */
  static int errorCount = 0;

  public static void debug(String message) {
    logger.debug(message);
  }

  public static void decNestLevel() {
    logger.decNestLevel();
  }

  public static void error(String message) {
    errorCount++;
    logger.error(message);
  }

  public static void error(String message,Exception ex) {
    errorCount++;
    logger.error(message+": "+ex);
  }

  public static int getErrorCount() {
    return errorCount;
  }

  public static int getNestLevel() {
    return logger.getNestLevel();
  }

  public static void incNestLevel() {
    logger.incNestLevel();
  }

  public static void message(String message) {
    logger.message(message);
  }

  public static void security(String message) {
    logger.security(message);
  }

  public static void setLogger(ch.tormelia.appserver.util.Logger logger) {
    Log.logger = logger;
  }

  public static void setNestLevel(int level) {
    logger.setNestLevel(level);
  }

  public static void syserr(String message) {
    errorCount++;
    logger.syserr(message);
  }

  public static void syserr(String message,Exception ex) {
    errorCount++;
    logger.syserr(message,ex);
  }

  public static void warning(String message) {
    logger.warning(message);
  }
}
