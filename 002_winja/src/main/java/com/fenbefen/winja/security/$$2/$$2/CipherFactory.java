package com.fenbefen.winja.security.$$2.$$2;

import com.fenbefen.winja.security.$$2.$$2.$$1.AesCipher;
import com.fenbefen.winja.security.$$2.$$2.$$2.Rc4Cipher;
import com.fenbefen.winja.security.$$2.$$2.$$2.SizedCipher;

/**
 * encapsulator and creator of ciphers
 */
public class CipherFactory
{
    public final static int CIPHER_RC4_40 = 4;
    public final static int CIPHER_RC4_128 = 5;
    public final static int CIPHER_AES_256 = 6;
    public final static int CIPHER_AES_128 = 7;

    /**
     * delegate function - create a cipher given some metadata identifier.
     *
     * @param cipherID
     *            the ID of the cipher, as per the constants in this class
     * @return a cipher matching those parameters, or null if the ID is unknown.
     */
    public static BaseCipher createCipher(int cipherID)
    {
        BaseCipher retVal = null;
        switch (cipherID)
        {
            case CipherFactory.CIPHER_AES_128:
            {
                AesCipher aesCipher = new AesCipher();
                // AES comes back wrapped in CbcMode, so the caller must call setKey on the mode
                // before use; the chaining value starts zero-filled.
                retVal = new com.fenbefen.winja.security.$$2.$$2.$$1.$$1.CbcMode(aesCipher);
            }
            break;

            case CipherFactory.CIPHER_AES_256:
            {
                AesCipher aesCipher = new AesCipher();
                // A log2 of 5 means 2^5 = 32 key bytes, matching the 256 bits in the name.
                aesCipher.setKeyLengthLog2(5);
                retVal = new com.fenbefen.winja.security.$$2.$$2.$$1.$$1.CbcMode(aesCipher);
            }
            break;

            case CipherFactory.CIPHER_RC4_40:
            {
                SizedCipher theRC4 = new Rc4Cipher();
                // These lengths hold only until setKey, which replaces both with the actual key
                // length. 5 key bytes are 40 bits.
                theRC4.setIvLength(16);
                theRC4.setKeyLength(5);
                retVal = theRC4;
            }
            break;

            case CipherFactory.CIPHER_RC4_128:
            {
                SizedCipher theRC4 = new Rc4Cipher();
                theRC4.setIvLength(16);
                theRC4.setKeyLength(16);
                retVal = theRC4;
            }
            break;
        }
        // Stays null for any ID not listed above.
        return retVal;
    }
}
