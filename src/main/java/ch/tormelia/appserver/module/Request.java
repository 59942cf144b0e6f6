package ch.tormelia.appserver.module;

import java.util.Vector;

/**
 * One call to a module: the server creates it with the request id and the arguments, and reads
 * back either the results or the error code and message.
 */
public class Request {
  private int requestId;
  private Vector arguments;
  private Vector results;
  private int errorCode;
  private String errorMessage;

  public Request(int requestId, Vector arguments) {
    this.requestId = requestId;
    this.arguments = arguments;
  }

  public int getRequestId() {
    return requestId;
  }

  public Vector getArguments() {
    return arguments;
  }

  public void setResults(Vector results) {
    this.results = results;
  }

  public Vector getResults() {
    return results;
  }

  /**
   * A code of 0 means no error.
   */
  public void setError(int code, String message) {
    errorCode = code;
    errorMessage = message;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
