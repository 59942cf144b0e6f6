/**
 * Calls the ICS executable with several options.
 */
public class ICS {

  /**
   * Builds a vector with the options. Options are specified
   * using two entries in the vector. The first entry of each
   * pair defines the option name and the second entry the
   * argument of the option.
   */
  private java.util.Vector options = new java.util.Vector(20);

  /**
   * options must hold name/value pairs; an odd count makes nextElement throw. The pair
   * ("silent","") adds " -silent ".
   */
  private String buildCommand() {
    String cmd = ConfigDB.getBinDir();
    cmd +="\\ics.exe";
    java.util.Enumeration e = options.elements();
    while (e.hasMoreElements()) {
      String option = (String)e.nextElement();
      String value  = (String)e.nextElement();
      cmd += " -"+option+" "+value;
    }
    return cmd;
  }

  /**
   * Executes ICS with the configured options.
   */
  public boolean run() {

    // Each run appends ics_dir and silent again, so a second run repeats them on the command line.
    if (options==null) return false;
    setOpt("ics_dir",ConfigDB.getGeoShopDir());

    setOpt("silent","");
    return SysUtil.execSync(buildCommand());
  }

  /**
   * Sets a new option.
   */
  public void setOpt(String option,String value) {
    if (options==null) return;
    options.add(option);
    options.add(value);
  }
}
