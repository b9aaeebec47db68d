package com.fenbefen.winja.security.$$2.$$2.$$1.$$1;

import com.fenbefen.winja.security.$$2.$$2.$$1.BlockCipher;
import com.fenbefen.winja.security.$$2.$$2.CipherException;
import com.fenbefen.winja.system.$$2.ByteUtil;

/**
 * A CBC mode cipher. This is a simple chaining of blocks around a cipher.
 */
public class CbcMode extends CipherMode
{
    /**
     * the default constructor takes no arguments.
     */
    public CbcMode()
    {
        // With no cipher set, setIv, setKey, getKey, encrypt and decrypt throw CipherException
        // until setCipher is called.
        this.cipher = null;
        this.iv = null;
    }

    /**
     * Create a CBC-mode algorithm mode around a given block cipher. If the Algorithm set is not specified then
     * the encryption and decryption methods will fail.
     *
     * @param actualCipher
     *            the cipher algorithm to use.
     */
    public CbcMode(BlockCipher actualCipher)
    {
        // Goes through setCipher so the chaining value is created along with the cipher.
        setCipher(actualCipher);
    }

    /**
     * Create a CBC-mode algorithm mode around a given block cipher with the specified IV
     *
     * @param actualCipher
     *            the cipher algorithm to use.
     * @param theIV
     *            the initialisation vector.
     * @throws CipherException
     *             if the length of the initialisation vector is not equal to the block length of the cipher.
     */
    public CbcMode(BlockCipher actualCipher, byte[] theIV) throws CipherException
    {
        // The IV must match the block size because each block is XORed with it. The array is kept
        // by reference, so encrypt and decrypt later overwrite the caller's array.
        if (theIV.length == actualCipher.getBlockSize())
        {
            this.cipher = actualCipher;
            this.iv = theIV;
        }
        else
        {
            throw new CipherException("CBC: length of IV not correct for algorithm " + actualCipher.getName());
        }
    }

    /**
     * Set (or change) the algorithm used to encrypt CBC chains.
     *
     * @param actualCipher
     *            the algorithm to encrypt the blocks with.
     */
    @Override
    public void setCipher(BlockCipher actualCipher)
    {
        cipher = actualCipher;
        // A new cipher resets the chaining value to a zero-filled array of the cipher's IV length.
        iv = new byte[actualCipher.getIvLength()];
        ByteUtil.fill((byte) 0, iv);
    }

    /**
     * Sets the IV to the one specified (this is for CBC decryption).
     *
     * @param iv
     *            the initialisation vector.
     * @throws CipherException
     *             if the length of the initialisation vector is not equal to the block length of the cipher or the
     *             algorithm is not initialised.
     */
    @Override
    public void setIv(byte[] iv) throws CipherException
    {
        if (cipher == null)
        {
            throw new CipherException("CBC: cannot set the IV if the cipher algorithm is not set");
        }

        // Stored by reference; each encrypt or decrypt call overwrites this array with its last
        // ciphertext block.
        if (iv.length == cipher.getBlockSize())
        {
            this.iv = iv;
        }
        else
        {
            throw new CipherException("CBC: length of IV not correct for algorithm " + cipher.getName());
        }
    }

    /**
     * set the key for the cipher.
     *
     * @param key
     *          the key to set. Must be the correct size; use the getKeyLength method to see what this
     *          should be.
     * @throws CipherException if something went wrong (that CipherException has a descriptive error message).
     */
    @Override
    public void setKey(byte[] key) throws CipherException
    {
        if (cipher == null)
        {
            throw new CipherException("CBC: cannot set the cipher-key if the cipher algorithm is not set");
        }

        // Setting the key also resets the chaining value, so any IV set earlier is discarded; call
        // setIv after setKey.
        cipher.setKey(key);
        iv = new byte[cipher.getIvLength()];
        ByteUtil.fill((byte)0, iv);
    }
    
    /**
     * return the key for the cipher (to save)
     * @return the key of the underlying cipher.
     */
    public byte[] getKey() throws CipherException
    {
        if (cipher == null)
        {
            throw new CipherException("CBC: cannot get the cipher-key if the cipher algorithm is not set");
        }
        return this.cipher.getKey();
    }

    /**
     * @return the length of the initialisation vector (bytes).
     */
    public int getIvLength()
    {
        if (cipher != null)
        {
            return cipher.getIvLength();
        }
        else
        {
            return 0;
        }
    }

    /**
     * @return the size of the key required (bytes).
     */
    public int getKeyLength()
    {
        if (cipher != null)
        {
            return cipher.getKeyLength();
        }
        else
        {
            return 0;
        }
    }


    /**
     * Encrypt a blob; don't pad the data to cipher block size.
     *
     * @param data
     *            the data to encrypt (must be integral number of cipher blocks long).
     * @return the encrypted text.
     * @throws CipherException if the algorithm is not specified
     */
    public byte[] encrypt(byte[] data) throws CipherException
    {
        return encrypt(data, false);
    }

    /**
     * Encrypt a blob.
     *
     * @param data
     *            the data to encrypt.
     * @param padData
     *            whether to pad the input data to cipher block length.
     * @return the encrypted text.
     */
    public byte[] encrypt(byte[] data, boolean padData) throws CipherException
    {
        if (cipher == null)
        {
            throw new CipherException("CBC: cannot encrypt if the cipher algorithm is not set");
        }

        int cipherSize = cipher.getBlockSize();
        int padLen = 0;
        if (padData)
        {
            // For block size 16, 20 bytes give padLen 12 and 32 bytes in total; 32 bytes give
            // padLen 16, a whole extra block, so padding is always present. Without padding the
            // data must already be whole blocks.
            padLen = cipherSize - (data.length % cipherSize);
        }
        int totalLength = data.length + padLen;
        int numBlocks = totalLength / cipherSize;
        byte[] encryptedText = new byte[totalLength];
        byte[] plainText = new byte[totalLength];
        System.arraycopy(data, 0, plainText, 0, data.length);

        if (padData)
        {
            // follow the PKCS#5 convention: every padding byte holds the padding length.
            ByteUtil.fill((byte) padLen, plainText, data.length, padLen);
        }

        byte[] section = new byte[cipherSize];
        byte[] encryptedSection = new byte[cipherSize];
        byte[] temp = new byte[cipherSize];
        int i;

        // The chaining value is copied into temp so iv is only updated once every block is done.
        System.arraycopy(iv, 0, temp, 0, cipherSize);

        for (i = 0; i < numBlocks; i++)
        {
            System.arraycopy(plainText, i * cipherSize, section, 0, cipherSize);
            for (int j = 0; j < cipherSize; j++)
            {
                // Each plaintext block is XORed with the previous ciphertext block, or with the IV
                // for the first block, before encryption.
                section[j] ^= temp[j];
            }
            encryptedSection = cipher.encrypt(section);
            // This ciphertext block becomes the chaining value for the next block.
            System.arraycopy(encryptedSection, 0, temp, 0, cipherSize);
            System.arraycopy(encryptedSection, 0, encryptedText, i * cipherSize, cipherSize);
        }
        // stash the last IV for the next update (which starts at this point).
        System.arraycopy(temp, 0, iv, 0, cipherSize);

        return encryptedText;
    }

    /**
     * Decrypt a blob; don't expect padding.
     *
     * @param ciphertext
     *            the ciphertext to decrypt.
     * @return the decrypted text.
     * @throws CipherException if the algorithm is not specified
     */
    public byte[] decrypt(byte[] ciphertext) throws CipherException
    {
        return decrypt(ciphertext, false);
    }

    /**
     * Decrypt a blob.
     *
     * @param ciphertext
     *            the ciphertext to decrypt.
     * @param padData
     *            whether to expect padded data and unpad it after use (PKCS#5-style padding)
     * @return the decrypted text.
     */
    public byte[] decrypt(byte[] ciphertext, boolean padData) throws CipherException
    {
        if (cipher == null)
        {
            throw new CipherException("CBC: cannot encrypt if the cipher algorithm is not set");
        }

        int cipherSize = cipher.getBlockSize();
        int numBlocks;

        // Ciphertext must be whole blocks; an empty array passes and decrypts to zero blocks.
        if ((ciphertext.length % cipherSize) != 0)
        {
            throw new CipherException("CBC: decrypt - ciphertext not integral number of cipher length");
        }

        numBlocks = (ciphertext.length / cipherSize);

        byte[] plainText = new byte[ciphertext.length];
        byte[] section = new byte[cipherSize];
        byte[] decryptedSection = new byte[cipherSize];
        byte[] temp = new byte[cipherSize];
        byte[] safeCopy = new byte[cipherSize];
        int i;

        System.arraycopy(iv, 0, temp, 0, cipherSize);

        for (i = 0; i < numBlocks; i++)
        {
            System.arraycopy(ciphertext, i * cipherSize, section, 0, cipherSize);
            // The next block's chaining value must be this ciphertext block, so it is kept apart
            // from the buffer handed to cipher.decrypt.
            System.arraycopy(section, 0, safeCopy, 0, cipherSize);
            decryptedSection = cipher.decrypt(section);
            for (int j = 0; j < cipherSize; j++)
            {
                decryptedSection[j] ^= temp[j];
            }
            System.arraycopy(safeCopy, 0, temp, 0, cipherSize);

            System.arraycopy(decryptedSection, 0, plainText, i * cipherSize, cipherSize);
        }

        // As in encrypt, the last ciphertext block becomes the IV, so a following call continues
        // the same chain.
        System.arraycopy(temp, 0, iv, 0, cipherSize);

        int padBytes = plainText.length;

        if (padData)
        {
            // follow the PKCS#5 convention: the last byte gives the padding length and
            // every padding byte holds that value.
            if (plainText.length == 0)
            {
                throw new CipherException("CBC: decrypt - padded data incorrect");
            }
            // The & 0xff maps the byte to 0..255. If the last byte is 4, the last four bytes must
            // all be 4 and padBytes is the length minus 4.
            int padValue = plainText[plainText.length - 1] & 0xff;
            // A zero value, or one longer than the data, is rejected; a value equal to the length
            // gives an empty result.
            if (padValue == 0 || padValue > plainText.length)
            {
                throw new CipherException("CBC: decrypt - padded data incorrect");
            }
            padBytes = plainText.length - padValue;
            for (i = padBytes; i < plainText.length; i++)
                if ((plainText[i] & 0xff) != padValue)
                {
                    throw new CipherException("CBC: decrypt - padded data incorrect");
                }

        }

        // Without padding, padBytes is still the full length, so the whole plaintext is returned.
        byte[] padded = new byte[padBytes];
        System.arraycopy(plainText, 0, padded, 0, padBytes);
        
        return padded;
    }

    /**
     * Returns the block size of the cipher in bytes.
     */
    @Override
    public int getBlockSize()
    {
        if (cipher != null)
        {
            return cipher.getBlockSize();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns the key block size of the cipher in bytes. ie that used during setKey call
     */
    @Override
    public int getKeyBlockSize()
    {
        if (cipher != null)
        {
            return cipher.getKeyBlockSize();
        }
        else
        {
            return 0;
        }
    }

    /**
     * return the name of the cipher mode/algorithm as a concatenation
     *
     * @return the name of the cipher.
     */
    @Override
    public String getName()
    {
        return this.cipher.getName() + "-" + "CBC";
    }
}
