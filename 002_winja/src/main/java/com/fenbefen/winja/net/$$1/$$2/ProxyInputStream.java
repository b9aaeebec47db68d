/*
 * Abstract input stream adding a setBlocking hook that does nothing unless overridden.
 */
package com.fenbefen.winja.net.$$1.$$2;

import java.io.InputStream;

public abstract class ProxyInputStream extends InputStream {

  /**
   * Not supported by default.
   */
  public void setBlocking(boolean blocking) {
  }
  
 

}
