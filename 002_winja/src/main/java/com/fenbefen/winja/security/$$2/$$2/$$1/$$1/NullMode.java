/*
 * Stands in for a CipherMode that leaves data as it is: setters ignore their arguments, encrypt
 * and decrypt return the same array they were given, and all lengths and sizes are zero. The
 * inherited cipher and iv fields are never set.
 */
package com.fenbefen.winja.security.$$2.$$2.$$1.$$1;

import com.fenbefen.winja.security.$$2.$$2.$$1.BlockCipher;
import com.fenbefen.winja.security.$$2.$$2.$$1.CipherUseException;

/**
 * A null mode - this will not encrypt, but "works" nicely.
 * 
 */
public class NullMode extends CipherMode
{
    
    public void setCipher(BlockCipher cipher)
    {
        // does nothing
    }

    /**
     * Any IV of any length is accepted, unlike CbcMode, which checks it against the block size.
     */
    public void setIv(byte[] iv) throws CipherUseException
    {
        // do nothing
    }

    public void setKey(byte[] key) throws CipherUseException
    {
        // nothing to set    
    }
    
    public byte[] getKey() throws CipherUseException
    {
        return null;
    }

    public int getIvLength()
    {
        return 0;
    }

    public int getKeyLength()
    {
        return 0;
    }

    public byte[] encrypt(byte[] data) throws CipherUseException
    {
        return data;
    }

    /**
     * The padding flag is ignored, so the output length always equals the input length.
     */
    public byte[] encrypt(byte[] data, boolean padded) throws CipherUseException
    {
        return data;
    }

    public byte[] decrypt(byte[] data) throws CipherUseException
    {
        return data;
    }

    public byte[] decrypt(byte[] data, boolean padded) throws CipherUseException
    {
        return data;
    }

    public int getBlockSize()
    {
        return 0;
    }

    public int getKeyBlockSize()
    {
        return 0;
    }

    public String getName()
    {
        return "NULL";
    }
}
