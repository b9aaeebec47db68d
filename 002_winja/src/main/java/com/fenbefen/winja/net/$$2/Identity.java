package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.net.$$1.$$3.IdentityException;
import com.fenbefen.winja.security.$$1.Certificate;
import com.fenbefen.winja.security.$$2.$$1.$$1.RsaPrivateKey;

/**
* Identity interface.  An identity here is simply an
* identification of a party by its certificate and key.
*/
public interface Identity {

  /**
  * The Client Certificate.
  *
  * @return the Client Certificate
  */
  public Certificate getCertificate() throws IdentityException;

  /**
  * The Client Private Key.
  *
  * @return the Client Private Key
  */
  public RsaPrivateKey getKey() throws IdentityException;
}
