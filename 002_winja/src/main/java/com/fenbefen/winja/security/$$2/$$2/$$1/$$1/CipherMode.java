package com.fenbefen.winja.security.$$2.$$2.$$1.$$1;

import com.fenbefen.winja.security.$$2.$$2.$$1.BlockCipher;
import com.fenbefen.winja.security.$$2.$$2.CipherException;

/**
 * An extension to the Cipher class which works around something (like a Block cipher).
 * In this, we have various mode operations around a core block cipher algorithm.
 * This class deals with the algorithm operation - the Algorithm parts takes the
 * simple case of operating on a fixed-size block of data.
 */
public abstract class CipherMode extends BlockCipher
{
    /**
     * the underlying raw block cipher.
     */
    protected BlockCipher cipher;

    /**
     * this is the initialisation vector.
     */
    protected byte[] iv;

    /**
     * Set (or change) the algorithm used in the mode.
     *
     * @param cipher
     *            the algorithm to encrypt the stream with.
     */
    abstract public void setCipher(BlockCipher cipher);

    /**
     * Sets the IV to the one specified (this is for CBC decryption).
     *
     * @param iv
     *            the initialisation vector.
     * @throws CipherException
     *             if the length of the initialisation vector is not equal to the block length of the cipher or the
     *             algorithm is not initialised.
     */
    abstract public void setIv(byte[] iv) throws CipherException;

    /**
     * Encrypt a blob.
     *
     * @param data
     *            the data to encrypt (must be integral number of cipher blocks long).
     * @param doPadding
     *            true if the data needs to be padded to an integral number of cipher blocks.
     * @return the encrypted text.
     * @throws CipherException if the algorithm is not specified
     */
    abstract public byte[] encrypt(byte[] data, boolean doPadding) throws CipherException;

    /**
     * Decrypt a blob that should be decrypted.
     *
     * @param ciphertext
     *            the ciphertext to decrypt.
     * @param maskPadding
     *            true if padding is expected to be present.
     * @return the decrypted text.
     * @throws CipherException if the algorithm is not specified
     */
    abstract public byte[] decrypt(byte[] ciphertext, boolean maskPadding) throws CipherException;

    /**
     * Get the cipher name; subclasses should concatenate the mode name and the algorithm name together
     *
     * @return the name of the algorithm and mode of the cipher.
     */
    abstract public String getName();
}
