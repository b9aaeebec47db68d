package com.fenbefen.winja.security.$$2.$$2;

import com.fenbefen.winja.security.$$2.CryptoException;

/**
 * An exception thrown by ciphers when acted upon incorrectly.
 */
public class CipherStateException extends CryptoException
{
    /**
     * create a new CipherStateException with a descriptive error message.
     *
     * @param str
     *            the descriptive error message that says what's just happened.
     */
    public CipherStateException(String str)
    {
        // This extends CryptoException directly, so a catch of CipherException does not receive
        // it.
        super(str);
    }
}
