/*
 * Runs the ZIP and ICS wrappers against tools linked into place for each test. A fresh host gets a
 * new temporary GEOSHOP_DIR before each test. The checks cover archive contents after a round
 * trip, the exact options passed to ics.exe, and failure when a tool is absent.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ZIP and ICS run "GEOSHOP_DIR\bin\TOOL"; here that names a file in GEOSHOP_DIR's parent, which
 * is linked to the tool.
 */
public class ToolsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  String geoshopDir;

  @Before
  public void startHost() throws Exception {
    StandInAppServer host = new StandInAppServer("stubs/appserver.properties");
    host.start();
    // GEOSHOP_DIR is set after start, so the wrappers are expected to read it when they run.
    geoshopDir = tmp.newFolder("gs").getPath();
    host.setOption("DILASAdapter","GEOSHOP_DIR",geoshopDir);
  }

  private void link(String tool, String target) throws Exception {
    // The target is made absolute because a relative symlink target would resolve against the
    // link's own folder.
    Files.createSymbolicLink(Paths.get(geoshopDir+"\\bin\\"+tool),Paths.get(target).toAbsolutePath());
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()),"UTF-8");
  }

  @Test
  public void zipsTwoFilesAndUnzipsThem() throws Exception {
    // pkzip25 comes from the stubs folder; unzip is the system's.
    link("pkzip25","stubs/pkzip25");
    link("unzip","/usr/bin/unzip");
    File a = tmp.newFile("a.txt");
    File b = tmp.newFile("b.txt");
    Files.write(a.toPath(),"alpha".getBytes("UTF-8"));
    Files.write(b.toPath(),"beta".getBytes("UTF-8"));
    String archive = tmp.getRoot()+"/ab.zip";
    // Both files are passed as one space-separated string.
    assertTrue(ZIP.zip(a+" "+b,archive));
    File out = tmp.newFolder("out");
    assertTrue(ZIP.unzip(archive,out.getPath()));
    assertEquals("alpha",read(new File(out,"a.txt")));
    assertEquals("beta",read(new File(out,"b.txt")));
    // A missing archive is expected to make unzip fail, so the wrapper returns false.
    assertFalse(ZIP.unzip(tmp.getRoot()+"/missing.zip",out.getPath()));
  }

  @Test
  public void runsIcsWithItsOptions() throws Exception {
    link("ics.exe","stubs/ics.exe");
    ICS ics = new ICS();
    ics.setOpt("in","a.tif");
    ics.setOpt("out","b.tif");
    assertTrue(ics.run());
    // The expected log line has the options in the order set, then -ics_dir with GEOSHOP_DIR, then
    // -silent.
    assertEquals("-in a.tif -out b.tif -ics_dir "+geoshopDir+" -silent\n",read(new File(geoshopDir,"ics.log")));
  }

  @Test
  public void aMissingToolFails() {
    // Nothing is linked in this test, so ics.exe does not exist and run is expected to return
    // false.
    assertFalse(new ICS().run());
  }
}
