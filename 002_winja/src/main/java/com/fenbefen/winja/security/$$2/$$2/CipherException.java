package com.fenbefen.winja.security.$$2.$$2;

import com.fenbefen.winja.security.$$2.CryptoException;

/**
 * An exception thrown by methods in ciphers.
 */
public class CipherException extends CryptoException
{
    /**
     * create a new CipherException with a descriptive error message.
     *
     * @param str
     *            the descriptive error message that says what's just happened.
     */
    public CipherException(String str)
    {
        // The message goes unchanged to CryptoException; subtypes such as CipherUseException share
        // this path.
        super(str);
    }
}
