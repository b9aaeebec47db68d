/*
 * Exception for unusable keys; as a CryptoException it can be caught under either type.
 */
package com.fenbefen.winja.security.$$2.$$1;

import com.fenbefen.winja.security.$$2.CryptoException;

public class InvalidKeyException extends CryptoException {
	
	public InvalidKeyException(String message) {
		super(message);
	}	
}
