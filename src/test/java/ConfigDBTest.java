/*
 * Checks the folders, host URL, read-only flag and image folder that ConfigDB reports from the
 * DILASAdapter options of a host started fresh before each test. Each test changes options through
 * set and reads the getters right after, so the expected values follow each change.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ConfigDBTest {
  StandInAppServer host;

  @Before
  public void startHost() throws Exception {
    // The host loads its options from this properties file and takes the file's folder as getDir2,
    // which the default folders below are built on.
    host = new StandInAppServer("stubs/appserver.properties");
    host.start();
  }

  private void set(String name, String value) {
    host.setOption("DILASAdapter",name,value);
  }

  @Test
  public void foldersFollowGeoShopDir() {
    assertEquals(host.getDir2()+"\\server",ConfigDB.getGeoShopDir());
    assertEquals(host.getDir2()+"\\server\\bin",ConfigDB.getBinDir());
    set("GEOSHOP_DIR","D:\\gs");
    assertEquals("D:\\gs\\bin",ConfigDB.getBinDir());
    assertEquals("D:\\gs\\temp",ConfigDB.getTempDir());
    assertEquals("D:\\gs\\www\\logs",ConfigDB.getLogDir());
    assertEquals("D:\\gs\\jobs",ConfigDB.getJobDir());
    assertEquals(host.getDir2()+"\\data",ConfigDB.getDataDir());
  }

  @Test
  public void httpPortWinsOverPortAndABadOneGives3501() {
    set("HOST","h");
    set("PORT","9090");
    assertEquals("http://h:9090",ConfigDB.getHostURL());
    set("HTTP_PORT","8080");
    // HTTP_PORT is expected to win over PORT: with both set, 8080 is used, not 9090.
    assertEquals("http://h:8080",ConfigDB.getHostURL());
    set("HTTP_PORT","80a");
    // "80a" is not a number, so the expected URL falls back to port 3501 rather than to PORT's
    // 9090.
    assertEquals("http://h:3501",ConfigDB.getHostURL());
  }

  @Test
  public void readOnlyOnlyForOnInCapitals() {
    assertFalse(ConfigDB.readOnly());
    set("READ_ONLY"," ON ");
    assertTrue(ConfigDB.readOnly());
    set("READ_ONLY","ON");
    assertTrue(ConfigDB.readOnly());
    set("READ_ONLY","on");
    assertFalse(ConfigDB.readOnly());
  }

  @Test
  public void imageDirWinTakesMasterDirThenTempWhenReadOnly() {
    set("GEOSHOP_DIR","D:\\gs");
    assertEquals("D:\\gs\\www\\images",ConfigDB.getImageDirWin());
    set("MASTER_DIR","M:\\master");
    assertEquals("M:\\master\\www\\images",ConfigDB.getImageDirWin());
    set("READ_ONLY","ON");
    // With READ_ONLY on, the temp folder is expected even though MASTER_DIR is set.
    assertEquals("D:\\gs\\temp",ConfigDB.getImageDirWin());
  }
}
