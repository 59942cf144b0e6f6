/*
 * Stand-in for the DILAS raster server, which can't be had here; it renders nothing. Each GET
 * writes a blank JPEG of -out_width x -out_height, named by -file, into the folder it was given.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Listens on localhost; prints each query and keeps the last one.
 */
public class StandInDILAS implements HttpHandler {
  public static volatile String lastQuery;
  private java.io.File folder;

  public StandInDILAS(java.io.File folder) {
    this.folder = folder;
  }

  /**
   * Starts a server on localhost at port (0 for a free one) writing its images into folder.
   */
  public static HttpServer start(int port, java.io.File folder) throws java.io.IOException {
    HttpServer server = HttpServer.create(new java.net.InetSocketAddress("localhost",port),0);
    server.createContext("/",new StandInDILAS(folder));
    server.start();
    return server;
  }

  public void handle(HttpExchange exchange) throws java.io.IOException {
    String query = exchange.getRequestURI().getRawQuery();
    System.out.println("DILAS query: "+query);
    lastQuery = query;
    java.util.Hashtable params = new java.util.Hashtable();
    String[] pairs = query.split("&");
    for (int i=0;i<pairs.length;i++) {
      int eq = pairs[i].indexOf('=');
      if (eq>0) params.put(pairs[i].substring(0,eq),java.net.URLDecoder.decode(pairs[i].substring(eq+1),"UTF-8"));
    }
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(
      Integer.parseInt((String)params.get("-out_width")),
      Integer.parseInt((String)params.get("-out_height")),
      java.awt.image.BufferedImage.TYPE_INT_RGB);
    java.io.File file = new java.io.File(folder,(String)params.get("-file"));
    javax.imageio.ImageIO.write(image,"jpg",file);
    byte[] body = ("written "+file+"\n").getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type","text/plain");
    exchange.sendResponseHeaders(200,body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  /**
   * Usage: StandInDILAS PORT FOLDER
   */
  public static void main(String[] args) throws Exception {
    java.io.File folder = new java.io.File(args[1]);
    folder.mkdirs();
    start(Integer.parseInt(args[0]),folder);
    System.out.println("DILAS stand-in on localhost:"+args[0]+", images in "+folder.getAbsolutePath());
  }
}
