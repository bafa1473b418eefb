/*
 * Unchecked exception built from a message, a cause or both, so callers need not declare it.
 */
package com.lanvenix.http;

public class HttpManagerException extends RuntimeException {
  private static final long serialVersionUID = -9087357942589078396L;
  
  public HttpManagerException(String msg) {
    super(msg);
  }
  
  public HttpManagerException(Throwable t) {
    super(t);
  }
  
  public HttpManagerException(String msg, Throwable t) {
    super(msg, t);
  }
}
