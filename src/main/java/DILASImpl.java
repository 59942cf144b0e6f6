/*
 * Serves one request from the app server. execute dispatches on the request id, and only id 1 is
 * handled. getImage reads ten positional arguments and splits the layer string into up to four
 * parameters. It then fetches a GET URL built on DILAS_REQUEST_URL and returns where the generated
 * JPEG can be found under DILAS_RESPONSE_URL, or null on failure.
 */
import ch.tormelia.appserver.module.Request;

public class DILASImpl {

  private double f,modelLeft,modelRight,modelBottom,modelTop,
         modelWidth,modelHeight;
  private Request  r;
  private java.util.Vector arguments, results;
  private int reqid;

  /**
   * Every failure is reported with code 3 and is prefixed with the request id.
   */
  private void error(String err) {
    r.setError(3,"DILASImpl("+reqid+"): "+err);
  }

  public void execute(Request r) {
    this.r = r;
    reqid = r.getRequestId();
    arguments = r.getArguments();
    switch (reqid) {
      // Results are set only after getImage has filled them. Unknown ids set an error and leave
      // the results untouched.
      case 1: getImage();
        r.setResults(results);
        break;
      default: error("unknown or depricated function");
    }
  }

  // Requests an image of the given extent from DILAS and returns its location
  public void getImage() {
    // The arguments must come in this order with these types, or a ClassCastException is thrown.
    // The four extent values are doubles.
    String patch_id =(String)arguments.elementAt(0);
    String product_id =(String)arguments.elementAt(1);
    int resolution =((Integer)arguments.elementAt(2)).intValue();
    int width =((Integer)arguments.elementAt(3)).intValue();
    int height=((Integer)arguments.elementAt(4)).intValue();
    double left=((Double)arguments.elementAt(5)).doubleValue();
    double bottom=((Double)arguments.elementAt(6)).doubleValue();
    double right=((Double)arguments.elementAt(7)).doubleValue();
    double top=((Double)arguments.elementAt(8)).doubleValue();
    String layer=(String)arguments.elementAt(9);

    String mos_id="";
    String resamp_method="";
    String compr_par="";
    String prof_id="";

    // The layer string is split on ';' into mos_id, resamp_method, compr_par and prof_id. For
    // example, "m1;bilinear;80;p1" fills all four, and "m1;bilinear" leaves the last two empty.
    // Text after a fourth ';' is dropped.
    int index=layer.indexOf(';');
    if (index>=0){
      mos_id=layer.substring(0,index);
      layer=layer.substring(index+1);
      index=layer.indexOf(';');
    }
    else{
        mos_id=layer;
        layer="";
    }

    if (index>=0){
      resamp_method=layer.substring(0,index);
      layer=layer.substring(index+1);
      index=layer.indexOf(';');
    }
    else{
        resamp_method=layer;
        layer="";
    }

    if (index>=0){
      compr_par=layer.substring(0,index);
      layer=layer.substring(index+1);
      index=layer.indexOf(';');
    }
    else{
        compr_par=layer;
        layer="";
    }

    if (index>=0){
      prof_id=layer.substring(0,index);
      layer=layer.substring(index+1);
      index=layer.indexOf(';');
    }
    else{
        prof_id=layer;
    }

    // Empty parameters are omitted entirely. Non-empty ones become URL-encoded "-name=value&"
    // fragments.
    if (!mos_id.equals("")) mos_id="-mos_id="+encode(mos_id)+"&";
    if (!resamp_method.equals("")) resamp_method="-resamp_method="+encode(resamp_method)+"&";
    if (!compr_par.equals("")) compr_par="-compr_par="+encode(compr_par)+"&";
    if (!prof_id.equals("")) prof_id="-prof_id="+encode(prof_id)+"&";

    // The name combines the server name and a cycling id, for example "appserver100.jpg".
    String image = ConfigDB.getServerName() + nextImageId() + ".jpg";
    // The casts truncate toward zero, so 600123.9 becomes 600123. The upper-left corner uses left
    // and top, and the lower-right corner uses right and bottom.
    String request = ConfigDB.getOption("DILAS_REQUEST_URL")+"?"+
                      "-eul="+(int)left+"&"+
                      "-nul="+(int)top+"&"+
                      "-elr="+(int)right+"&"+
                      "-nlr="+(int)bottom+"&"+
                      mos_id+ resamp_method+
                      compr_par+ prof_id+"-fs&"+ "-overwrite&"+
                      "-file="+ image+"&"+
                      "-out_width="+width+"&"+
                      "-out_height="+height;

    Log.message("request="+request);

    String response=null;
    // Success only means the URL was read without an exception. The image path joins
    // DILAS_RESPONSE_URL with '/' when it starts with "http:" and with '\' otherwise.
    if (touchURL(request)) {
      String rurl = ConfigDB.getOption("DILAS_RESPONSE_URL");
      if (rurl.startsWith("http:")) response = rurl+"/"+image;
      else response = rurl+"\\"+image;
      Log.message("DILAS(getImage) "+response+" generated.");
    }
    else {
      Log.message("DILAS(getImage) no image generated.");
    }
    System.gc();
    // The result always holds exactly one element, which is null when no image was generated.
    results = new java.util.Vector(1);
    results.add(response);
  }

  // cycles from 100 to 199
  static int nextImage = 100;
  /**
   * This object guards nextImage, which is shared by every handler instance.
   */
  static Integer imageIdLock = new Integer(0);

  /**
   * Returns 100 to 199 in turn. After 199 has been handed out, the next call sees 200, resets, and
   * returns 100 again.
   */
  private static int nextImageId() {
    int image = 0;
    synchronized (imageIdLock) {
      if (nextImage<200) {
        image = nextImage;
        nextImage++;
      }
      else {
        nextImage = 100;
        image = nextImage;
        nextImage++;
      }
    }
    return image;
  }

  /**
   * Java guarantees UTF-8 support, so the wrapped exception is not expected.
   */
  private static String encode(String value) {
    try {
      return java.net.URLEncoder.encode(value,"UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e) {
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * The whole response is read and then the stream is closed. Any exception is logged as an error
   * and gives false.
   */
  private static boolean touchURL(String url) {
    try {
      java.net.URLConnection uc = new java.net.URL(url).openConnection();
      uc.setDoInput(true);
      uc.connect();
      uc.getContent();
      uc.getInputStream().close();
      return true;
    }
    catch (Exception e) {
      Log.error("touchURL: "+e.toString());
      return false;
    }
  }
}
