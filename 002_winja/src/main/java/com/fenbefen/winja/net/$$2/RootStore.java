package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.net.$$1.$$3.NetworkException;

import java.util.Enumeration;
import java.util.Vector;

/**
* An interface for objects acting as roots for trust.
* This is not a certificate store, but rather the repository the
* client refers to in order to decide whether a given certificate
* is correctly signed and thus trusted.
*/
public interface RootStore {

  /**
  * Used to obtain the set of known 'roots'.
  * @return an Enumeration of {@link CertificateSource} objects which this repository knows about.
  */
  public Enumeration getRoots() throws NetworkException;

  /**
  * Used to obtain the set of candidate roots matching the given bytes.
  *
  * @return A Vector of {@link CertificateSource} objects.
  */
  public Vector findRoots(byte[] dn) throws NetworkException;
}
