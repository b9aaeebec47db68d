package com.fenbefen.winja.net.$$2;

/**
* Interface for objects which know which port they reside on.
*/
public interface PortProvider {
  /**
   * Returns the port number; callers rely on a default when none is configured.
   */
  public int getPort();
}
