package com.fenbefen.winja.security.$$2.$$2.$$1;

import com.fenbefen.winja.security.$$2.$$2.BaseCipher;

/**
 * Operate on a block cipher like AES or DES; this class should be callable
 * for single blocks at a time and need have no state information.
 *
 */
public abstract class BlockCipher extends BaseCipher
{
    /**
     * The internal state of the cipher, used for preprocessed key information.
     */
    protected long[] state;

    /**
     * Returns the block size of the cipher in bytes.
     */
    abstract public int getBlockSize();

    /**
     * Returns the key block size of the cipher in bytes. ie that used during setKey call
     */
    abstract public int getKeyBlockSize();
}
