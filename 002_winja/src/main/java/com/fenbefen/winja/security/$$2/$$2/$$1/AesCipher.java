package com.fenbefen.winja.security.$$2.$$2.$$1;

import com.fenbefen.winja.security.$$2.$$2.CipherException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES block cipher, one 16-byte block per call (modes such as CbcMode chain the blocks). The
 * key is 16 bytes (AES-128) unless setKeyLengthLog2 chooses another length.
 */
public class AesCipher extends BlockCipher
{
    private static final int BLOCK_SIZE = 16;

    private int keyLength = 16;
    private Cipher encryptor;
    private Cipher decryptor;

    /**
     * Sets the key length to 2^log2 bytes: 4 gives AES-128, 5 gives AES-256.
     */
    public void setKeyLengthLog2(int log2)
    {
        keyLength = 1 << log2;
    }

    public int getIvLength()
    {
        return BLOCK_SIZE;
    }

    public int getKeyLength()
    {
        return keyLength;
    }

    public int getBlockSize()
    {
        return BLOCK_SIZE;
    }

    public int getKeyBlockSize()
    {
        return keyLength;
    }

    public void setKey(byte[] key) throws CipherException
    {
        if (key == null || key.length != keyLength)
        {
            throw new CipherException("AES: key must be " + keyLength + " bytes long");
        }
        try
        {
            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            encryptor = Cipher.getInstance("AES/ECB/NoPadding");
            encryptor.init(Cipher.ENCRYPT_MODE, spec);
            decryptor = Cipher.getInstance("AES/ECB/NoPadding");
            decryptor.init(Cipher.DECRYPT_MODE, spec);
        }
        catch (java.security.GeneralSecurityException e)
        {
            throw new CipherException("AES: " + e.getMessage());
        }
        keyBytes = key.clone();
    }

    public byte[] getKey() throws CipherException
    {
        if (keyBytes == null)
        {
            throw new CipherException("AES: no key set");
        }
        return keyBytes;
    }

    public byte[] encrypt(byte[] plaintext) throws CipherException
    {
        return run(encryptor, plaintext);
    }

    public byte[] decrypt(byte[] ciphertext) throws CipherException
    {
        return run(decryptor, ciphertext);
    }

    private byte[] run(Cipher cipher, byte[] block) throws CipherException
    {
        if (cipher == null)
        {
            throw new CipherException("AES: no key set");
        }
        if (block.length != BLOCK_SIZE)
        {
            throw new CipherException("AES: block must be " + BLOCK_SIZE + " bytes long");
        }
        try
        {
            return cipher.doFinal(block);
        }
        catch (java.security.GeneralSecurityException e)
        {
            throw new CipherException("AES: " + e.getMessage());
        }
    }

    public String getName()
    {
        return "AES";
    }
}
