package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.net.$$1.$$3.$325;

/**
* Source of the bytes of a certificate.
*/
public interface CertificateSource {
  /**
   * Failures to read or decode are reported as $325 rather than IOException.
   */
  public byte[] getBytes() throws $325;
}
