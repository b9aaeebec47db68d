/*
 * Meets the BaseCipher contract without transforming anything: lengths are zero, the key is null
 * and setKey stores nothing.
 */
package com.fenbefen.winja.security.$$2.$$2;

/**
 * A null cipher; this will not encrypt.
 */
public class NullCipher extends BaseCipher
{
    public int getIvLength()
    {
        return 0;
    }

    public int getKeyLength()
    {
        return 0;
    }

    /**
     * Returns null rather than the input, unlike NullMode, which echoes its data.
     */
    public byte[] encrypt(byte[] data)
    {
        return null;
    }

    public byte[] decrypt(byte[] data)
    {
        return null;
    }

    public void setKey(byte[] key) throws CipherException
    {
    }

    public byte[] getKey()
    {
        return null;
    }

    public String getName()
    {
        return "NULL";
    }
}
