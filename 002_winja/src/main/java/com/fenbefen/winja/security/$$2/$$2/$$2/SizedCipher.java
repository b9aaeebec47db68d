package com.fenbefen.winja.security.$$2.$$2.$$2;

import com.fenbefen.winja.security.$$2.$$2.BaseCipher;

/**
 * A cipher whose key and initialisation vector lengths are stored and settable
 * rather than fixed by each subclass.
 */
public abstract class SizedCipher extends BaseCipher
{
    /**
     * store the key length.
     */
    protected int keyLength;

    /**
     * store the iv length.
     */
    protected int ivLength;
    
    /**
     * Get the required lengths rather than subclasses taking care of returning fixed lengths.
     * @return the length of the initialisation vector (bytes).
     */
    public int getIvLength()
    {
        // Returns whatever was last set, zero until then.
        return this.ivLength;
    }

    /**
     * Get the required lengths rather than subclasses taking care of returning fixed lengths.
     * @return the size of the key required (bytes).
     */
    public int getKeyLength()
    {
        return keyLength;
    }

    /**
     * Set the initialisation vector length
     * @param length of the required initialisation vector (bytes)
     */
    public void setIvLength(int length)
    {
        // Plain stored values with no checks; Rc4Cipher.setKey overwrites both with the key
        // length.
        this.ivLength = length;
    }

    /**
     * Set the key length
     * @param length of the required key (bytes)
     */
    public void setKeyLength(int length)
    {
        this.keyLength = length;
    }
}
