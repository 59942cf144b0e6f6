/*
 * Runs the DILAS module in a host against a local HTTP server that writes blank images, and checks
 * the query sent to it and the answer line returned. One server serves the whole class, and each
 * test starts its own host with chosen options. Some tests point the request URL elsewhere: at a
 * closed port, or at a raw socket that checks the connection is closed.
 */
import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DILASAdapterTest {
  /**
   * One folder is shared by all tests; the HTTP server writes each requested image into it.
   */
  @ClassRule public static TemporaryFolder images = new TemporaryFolder();
  static com.sun.net.httpserver.HttpServer dilas;

  @BeforeClass
  public static void startDILAS() throws Exception {
    // Port 0 picks a free port; startHost reads the actual port back from the server's address.
    dilas = StandInDILAS.start(0,images.getRoot());
  }

  @AfterClass
  public static void stopDILAS() {
    dilas.stop(0);
  }

  private static StandInAppServer startHost(String[] options) throws Exception {
    StandInAppServer host = new StandInAppServer("stubs/appserver.properties");
    // The request URL is set before the given options, so a test can override it with its own
    // DILAS_REQUEST_URL.
    host.setOption("DILASAdapter","DILAS_REQUEST_URL",
      "http://localhost:"+dilas.getAddress().getPort()+"/dilas");
    // Options come as name, value pairs; an array of odd length throws
    // ArrayIndexOutOfBoundsException on options[i+1].
    for (int i=0;i<options.length;i+=2) host.setOption("DILASAdapter",options[i],options[i+1]);
    host.start();
    return host;
  }

  private static String imageOf(String query) {
    // Only names appserver100.jpg to appserver199.jpg followed by & match; anything else fails
    // with the whole query as the message.
    Matcher m = Pattern.compile(".*-file=(appserver1\\d\\d\\.jpg)&.*").matcher(query);
    assertTrue(query,m.matches());
    return m.group(1);
  }

  @Test
  public void startsInTheHostAndServesThePathDILAS() throws Exception {
    java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
    java.io.PrintStream old = System.err;
    // Standard error is captured with autoflush during startup only and restored in finally, even
    // if start throws.
    System.setErr(new java.io.PrintStream(err,true));
    StandInAppServer host;
    try {
      host = startHost(new String[0]);
    }
    finally {
      System.setErr(old);
    }
    assertSame(host,DILASAdapter.app);
    // With the Logger format, the three blanks after MESSAGE are the level separator plus two for
    // nest level 1.
    assertTrue(err.toString(),err.toString().contains(
      "DIL MESSAGE   DILAS_RESPONSE_URL is http://localhost:8765/images"));
    assertTrue(err.toString().contains("DIL MESSAGE   DILAS_REQUEST_URL is http://localhost:"));
    // Request id 7 with one string argument is expected to fail with code 3 and a message naming
    // the id.
    assertTrue(host.serve("DILAS 7 x").startsWith("error 3: DILASImpl(7): "));
    host.stop();
  }

  @Test
  public void imageRequestSendsTheExtentAndLayerAndAnswersTheLocation() throws Exception {
    StandInAppServer host = startHost(new String[0]);
    // The extent is expected to be truncated, not rounded: 600123.9 gives -eul=600123 and 200000.5
    // gives -nlr=200000. The upper-left northing is the larger value, 200999. The layer splits at
    // ';' into mos_id, resamp_method, compr_par and prof_id, with '/' and '&' percent-encoded.
    String answer = host.serve(
      "DILAS 1 P1 PR1 i:1 i:40 i:30 d:600123.9 d:200000.5 d:601000.2 d:200999.7 M1;bi/cubic;75;P&1");
    String query = StandInDILAS.lastQuery;
    String image = imageOf(query);
    assertEquals("-eul=600123&-nul=200999&-elr=601000&-nlr=200000&-mos_id=M1&-resamp_method=bi%2Fcubic"
      +"&-compr_par=75&-prof_id=P%261&-fs&-overwrite&-file="+image+"&-out_width=40&-out_height=30",query);
    // The answer is DILAS_RESPONSE_URL, a slash, and the image name sent as -file.
    assertEquals("results: [http://localhost:8765/images/"+image+"]",answer);
  }

  @Test
  public void oneFieldLayerSendsMosIdAloneAndAFolderIsJoinedWithBackslash() throws Exception {
    // The Java literal is \\srv\images, so the expected answer joins the name with a backslash
    // instead of a slash.
    StandInAppServer host = startHost(new String[] {"DILAS_RESPONSE_URL","\\\\srv\\images"});
    String answer = host.serve("DILAS 1 P1 PR1 i:1 i:4 i:3 d:0 d:0 d:1 d:1 M1");
    String query = StandInDILAS.lastQuery;
    // A layer with one field sends only -mos_id, followed directly by -fs.
    assertTrue(query,query.contains("&-mos_id=M1&-fs&"));
    assertEquals("results: [\\\\srv\\images\\"+imageOf(query)+"]",answer);
  }

  @Test
  public void dilasThatDoesNotAnswerGivesNull() throws Exception {
    // Binding port 0 and closing the socket leaves a port nothing listens on, so the connection is
    // refused.
    java.net.ServerSocket socket = new java.net.ServerSocket(0,1,java.net.InetAddress.getByName("localhost"));
    int closed = socket.getLocalPort();
    socket.close();
    StandInAppServer host = startHost(new String[] {"DILAS_REQUEST_URL","http://localhost:"+closed+"/dilas"});
    assertEquals("results: [null]",host.serve("DILAS 1 P1 PR1 i:1 i:4 i:3 d:0 d:0 d:1 d:1 M1"));
  }

  @Test
  public void imageRequestClosesItsConnectionToDILAS() throws Exception {
    // Holds the finalizer thread, so only the request itself can close the connection.
    final java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
    final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
    // This finalizer signals held and then blocks until release, and the loop runs garbage
    // collection until it has started. After that no other finalizer can run.
    new Object() {
      protected void finalize() throws Exception { held.countDown(); release.await(); }
    };
    while (!held.await(100,java.util.concurrent.TimeUnit.MILLISECONDS)) System.gc();
    java.net.ServerSocket server = new java.net.ServerSocket(0,1,java.net.InetAddress.getByName("localhost"));
    try {
      final StandInAppServer host = startHost(new String[] {"DILAS_REQUEST_URL",
        "http://localhost:"+server.getLocalPort()+"/dilas"});
      // serve blocks until DILAS answers, so it runs on its own thread while this one plays DILAS.
      Thread request = new Thread(() -> host.serve("DILAS 1 P1 PR1 i:1 i:4 i:3 d:0 d:0 d:1 d:1 M1"));
      request.start();
      java.net.Socket dilas = server.accept();
      dilas.setSoTimeout(5000);
      java.io.BufferedReader in = new java.io.BufferedReader(
        new java.io.InputStreamReader(dilas.getInputStream(),"UTF-8"));
      while (in.readLine().length()>0) ;
      dilas.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 2\r\n"
        +"Connection: close\r\n\r\nOK").getBytes("UTF-8"));
      // EOF means the client closed the socket; without that, the 5-second timeout makes read
      // throw instead of hanging.
      assertEquals(-1,in.read());
      request.join();
    }
    finally {
      // Frees the finalizer thread even if the test fails, so later tests are not left without
      // finalization.
      release.countDown();
      server.close();
    }
  }

  @Test
  public void imageNumberAfter199Is100() throws Exception {
    StandInAppServer host = startHost(new String[0]);
    // The counter is set directly to 199; the next two requests are expected to use 199 and then
    // wrap to 100.
    DILASImpl.nextImage = 199;
    host.serve("DILAS 1 P1 PR1 i:1 i:4 i:3 d:0 d:0 d:1 d:1 M1");
    assertEquals("appserver199.jpg",imageOf(StandInDILAS.lastQuery));
    host.serve("DILAS 1 P1 PR1 i:1 i:4 i:3 d:0 d:0 d:1 d:1 M1");
    assertEquals("appserver100.jpg",imageOf(StandInDILAS.lastQuery));
  }

  @Test
  public void proxyIsSetOnlyWithHostAndPort() throws Exception {
    try {
      // PROXY_HOST alone leaves the JVM proxy properties unset; only with PROXY_PORT as well are
      // they set.
      startHost(new String[] {"PROXY_HOST","proxy.example"});
      assertNull(System.getProperty("proxyHost"));
      startHost(new String[] {"PROXY_HOST","proxy.example","PROXY_PORT","3128"});
      assertEquals("proxy.example",System.getProperty("proxyHost"));
      assertEquals("3128",System.getProperty("proxyPort"));
    }
    finally {
      // System properties last for the whole JVM, so they are cleared here to keep other tests
      // from seeing the proxy.
      System.clearProperty("proxySet");
      System.clearProperty("proxyHost");
      System.clearProperty("proxyPort");
    }
  }
}
