package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$2.ChainedIOException;

/**
 * Signals a failure while setting up a socket. It only passes its message and cause on to
 * ChainedIOException.
 */
public class SocketSetupException extends ChainedIOException {

  public SocketSetupException() {
  }

  public SocketSetupException(String message) {
    super(message);
  }

  public SocketSetupException(Exception e) {
    super(e);
  }

  public SocketSetupException(String message, Exception e) {
    super(message, e);
  }

}
