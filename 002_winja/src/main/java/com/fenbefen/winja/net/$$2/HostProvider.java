package com.fenbefen.winja.net.$$2;

/**
* Interface for objects which know what host they're on.
*/
public interface HostProvider {
  /**
   * May return null when no host is configured.
   */
  public String getHost();
}
