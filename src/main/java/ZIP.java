public class ZIP {
  /**
   * Unzips a file into an output directory.
   */
  public static boolean unzip(String input,String outputdir) {
    // Paths go unquoted into the command line, so they must not contain spaces; -o overwrites
    // existing files.
    return SysUtil.execSync(
             ConfigDB.getBinDir()+"\\unzip -qq -o "+input+" -d "+outputdir);
  }

  /**
   * Zips input into the archive output.
   */
  public static boolean zip(String input,String output) {
    return SysUtil.execSync(
             ConfigDB.getBinDir()+"\\pkzip25 -add -silent "+output+" "+input);
  }
}
