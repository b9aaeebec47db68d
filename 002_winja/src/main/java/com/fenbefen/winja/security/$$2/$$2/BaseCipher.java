package com.fenbefen.winja.security.$$2.$$2;

/**
 * An pure virtual class outlining the methods of a cipher.
 */
public abstract class BaseCipher
{
    /**
     * the key bytes.
     */
    protected byte[] keyBytes;

    /**
     * @return the length of the initialisation vector (bytes).
     */
    abstract public int getIvLength();

    /**
     * @return the size of the key required (bytes).
     */
    abstract public int getKeyLength();

    /**
     * Encrypt a blob.
     *
     * @param plaintext
     *            the plaintext to encrypt.
     * @return the encrypted text.
     * @throws CipherException
     *             if the cipher is misconfigured.
     */
    abstract public byte[] encrypt(byte[] plaintext) throws CipherException;

    /**
     * Decrypt a blob.
     *
     * @param ciphertext
     *            the ciphertext to decrypt.
     * @return the decrypted text.
     * @throws CipherException
     *             if the cipher is misconfigured.
     */
    abstract public byte[] decrypt(byte[] ciphertext) throws CipherException;

    /**
     * Set the cipher key. Subclasses should validate that the key is the right size and valid; if the key has
     * changed initialisation vectors should also be stored and subkey schedules computed (as appropriate).
     *
     * @param key
     *          the key to set. Must be the correct size; use the getKeyLength method to see what this
     *          should be.
     * @throws CipherException if something went wrong (that CipherException has a descriptive error message).
     */
    abstract public void setKey(byte[] key) throws CipherException;

    /**
     * return the key for the cipher (to save)
     * @return the key of the cipher.
     */
    abstract public byte[] getKey() throws CipherException;

    /**
     * return the name of the cipher.
     *
     * @return the name of the cipher.
     */
    abstract public String getName();
}
