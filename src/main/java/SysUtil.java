/**
 * Runs the external tools.
 */
public class SysUtil {

  /**
   * Runs a command line, split at white space, and waits for it; true when it exits with 0. The
   * child's output is read as it comes and logged as debug lines, so it cannot block.
   */
  public static boolean execSync(String commandLine) {
    try {
      ProcessBuilder pb = new ProcessBuilder(commandLine.trim().split("\\s+"));
      pb.redirectErrorStream(true);
      Process p = pb.start();
      p.getOutputStream().close();
      java.io.BufferedReader in = new java.io.BufferedReader(
        new java.io.InputStreamReader(p.getInputStream()));
      for (String line=in.readLine();line!=null;line=in.readLine()) Log.debug(line);
      int code = p.waitFor();
      if (code==0) return true;
      Log.error(commandLine+" exited with "+code);
    }
    catch (Exception e) {
      Log.error(commandLine,e);
    }
    return false;
  }

  /**
   * Ends the process.
   */
  public static void exit() {
    System.exit(1);
  }
}
