/*
 * Signals that a public and a private RSA key disagree on modulus or public exponent; RsaKeyPair
 * throws it.
 */
package com.fenbefen.winja.security.$$2.$$1.$$1;

import com.fenbefen.winja.security.$$2.$$1.InvalidKeyException;

public class KeyMismatchException extends InvalidKeyException {

	public KeyMismatchException(String message) {
		super(message);
	}	
}
