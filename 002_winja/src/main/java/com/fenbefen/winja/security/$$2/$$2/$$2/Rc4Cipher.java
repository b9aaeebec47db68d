package com.fenbefen.winja.security.$$2.$$2.$$2;

/**
 * An implementation of the RC4 cipher.
 * Note that the keysize can be of any length (though normally 40 or 128 bit). 
 */
public class Rc4Cipher extends SizedCipher
{
    /**
     * the key used.
     */
    private byte[] key;

    /**
     * the 256 byte state vector.
     */
    private int[] sbox;

    /**
     * index 1 in the state.
     */
    private int pos;

    /**
     * index 2 in the state.
     */
    private int acc;

    @Override
    public void setKey(byte[] key)
    {
        this.key = key;
        // Both lengths follow the key actually given, replacing any lengths set beforehand. The
        // key array is kept by reference.
        setIvLength(key.length);
        setKeyLength(key.length);
        // The state is rebuilt, so the keystream restarts from its beginning on every setKey.
        initState();
    }

    /**
     * return the key for the cipher (to save)
     * @return the key of the cipher.
     */
    public byte[] getKey() {
        return this.key;
    }

    /**
     * Encrypt some data.
     *
     * @param data
     *            the plaintext data to encrypt.
     * @return the encrypted data.
     */
    @Override
    public byte[] encrypt(byte data[])
    {
        byte[] output = new byte[data.length];

        for (int n = 0; n < output.length; n++)
        {
            // Encrypt and decrypt are the same XOR and share one keystream, so each call continues
            // where the last stopped. Decrypting needs a fresh setKey with the same key and the
            // same sequence of lengths.
            output[n] = (byte) ((data[n] ^ nextByte()) & 0xff);
        }
        return output;
    }

    /**
     * decrypt some data.
     *
     * @param data
     *            the ciphertext to decrypt.
     * @return the decrypted data.
     */
    @Override
    public byte[] decrypt(byte data[])
    {
        byte[] output = new byte[data.length];

        for (int n = 0; n < output.length; n++)
        {
            output[n] = (byte) ((data[n] ^ nextByte()) & 0xff);
        }
        return output;
    }

    /**
     * return the name of the cipher.
     *
     * @return the name of the cipher.
     */
    public String getName()
    {
        return "RC4";
    }

    /**
     * return the next byte of the keystream.
     *
     * @return a keystream byte
     */
    private int nextByte()
    {
        int tmp;

        // & binds looser than +, so this is (pos + 1) & 0xff, keeping indices in 0..255.
        pos = pos + 1 & 0xff;

        acc = acc + sbox[pos] & 0xff;

        tmp = sbox[pos];

        sbox[pos] = sbox[acc];

        sbox[acc] = tmp;

        int index = (sbox[pos] + sbox[acc]) & 0xff;

        return sbox[index];
    }

    /**
     * initialise state vector before use.
     */
    private void initState()
    {
        // Start from the identity permutation.
        sbox = new int[256];

        for (int i = 0; i < 256; i++)
        {
            sbox[i] = i;
        }

        int[] s_key = new int[256];

        int len = key.length;
        for (int i = 0; i < 256; i++)
        {
            // The key repeats to fill 256 slots; a 5-byte key gives key indices 0,1,2,3,4,0,1,...
            // An empty key makes i % len throw ArithmeticException.
            s_key[i] = key[i % len] & 0xff;
        }

        int j = 0;
        int tmp = 0;
        int i;

        for (i = 0; i < 256; i++)
        {
            j = j + sbox[i] + s_key[i] & 0xff;
            tmp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = tmp;
        }

        // The keystream indices start from zero after each key schedule.
        pos = 0;
        acc = 0;
    }
}
