/*
 * Base checked exception for this crypto code; being an IOException, it passes through methods
 * declared to throw IOException.
 */
package com.fenbefen.winja.security.$$2;

import java.io.IOException;

public class CryptoException extends IOException {
	
	public CryptoException(String message) {
		super(message);
	}	
}
