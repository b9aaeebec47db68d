package com.fenbefen.winja.net.$$2;

/**
* Interface for objects that have names.
*/
public interface Named {
  /**
   * The result may be null, depending on the implementation.
   */
  public String getName();
}
