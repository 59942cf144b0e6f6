/*
 * Routes Log through a Logger named TEST while standard error is captured, and checks both the
 * error count and the exact lines written.
 */
import static org.junit.Assert.*;

import ch.tormelia.appserver.util.Logger;
import org.junit.Test;

public class LogTest {

  @Test
  public void countsErrorsAndIndentsByNestLevel() throws Exception {
    java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
    java.io.PrintStream old = System.err;
    System.setErr(new java.io.PrintStream(err,true,"UTF-8"));
    try {
      // The count is compared with this starting value, not with zero, so errors logged earlier in
      // the same JVM do not matter.
      Log.setLogger(new Logger("TEST"));
      int errors = Log.getErrorCount();
      Log.warning("careful");
      Log.incNestLevel();
      Log.message("inner");
      assertEquals(1,Log.getNestLevel());
      Log.decNestLevel();
      assertEquals(0,Log.getNestLevel());
      assertEquals(errors,Log.getErrorCount());
      Log.error("broken");
      Log.syserr("down");
      // Warning and message add nothing to the count; error and syserr add one each.
      assertEquals(errors+2,Log.getErrorCount());
    }
    finally {
      System.setErr(old);
    }
    String sep = System.lineSeparator();
    // Only the MESSAGE line is indented, by two blanks, because it was logged at nest level 1.
    assertEquals("TEST WARNING careful"+sep+"TEST MESSAGE   inner"+sep+"TEST ERROR broken"+sep
      +"TEST SYSERR down"+sep,err.toString("UTF-8"));
  }
}
