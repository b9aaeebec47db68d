package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.net.$$1.$$3.NetworkException;

/**
* Source of the bytes of a certificate.
*/
public interface CertificateSource {
  /**
   * Failures to read or decode are reported as NetworkException rather than IOException.
   */
  public byte[] getBytes() throws NetworkException;
}
