package com.fenbefen.winja.net.$$2;

import java.io.IOException;

/**
* Interface for objects which maintain an array of bytes.
*/
public interface ByteSource {
  /**
   * Implementations may throw on read failure; whether the result is cached depends on the class.
   */
  public byte[] getBytes() throws IOException;
}
