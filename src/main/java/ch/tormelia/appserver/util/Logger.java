package ch.tormelia.appserver.util;

/**
 * A named logger: each call writes one line to standard error with the name and the level, the
 * message indented by two spaces a nest level.
 */
public class Logger {
  private String name;
  private int nestLevel = 0;

  public Logger(String name) {
    this.name = name;
  }

  private void log(String level, String message) {
    StringBuffer line = new StringBuffer(name+" "+level+" ");
    for (int i=0;i<nestLevel;i++) line.append("  ");
    System.err.println(line.append(message));
  }

  public void debug(String message) {
    log("DEBUG",message);
  }

  public void message(String message) {
    log("MESSAGE",message);
  }

  public void warning(String message) {
    log("WARNING",message);
  }

  public void error(String message) {
    log("ERROR",message);
  }

  public void security(String message) {
    log("SECURITY",message);
  }

  public void syserr(String message) {
    log("SYSERR",message);
  }

  public void syserr(String message, Exception ex) {
    log("SYSERR",message+": "+ex);
  }

  public void incNestLevel() {
    nestLevel++;
  }

  public void decNestLevel() {
    nestLevel--;
  }

  public int getNestLevel() {
    return nestLevel;
  }

  public void setNestLevel(int level) {
    nestLevel = level;
  }
}
