package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$2.ChainedIOException;

/**
 * Signals a failure tied to the HTTP proxy. It only passes its message and cause on to
 * ChainedIOException.
 */
public class HttpProxyException extends ChainedIOException {

  public HttpProxyException() {
  }

  public HttpProxyException(String message) {
    super(message);
  }

  public HttpProxyException(Exception e) {
    super(e);
  }

  public HttpProxyException(String message, Exception e) {
    super(message, e);
  }

}
