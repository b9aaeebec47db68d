/*
 * A SHA-1 based pseudo-random byte generator that keeps a secret state digest and an output buffer
 * digest, both held in one shared digest object. The state starts as the hash of the seed, and the
 * buffer is the hash of the state. Bytes are handed out from the buffer in order. Once the buffer
 * is used up, the state is rehashed together with the spent buffer and a fresh buffer is derived
 * from it. The no-argument constructor takes its seed from 20 bytes of SecureRandom.generateSeed.
 */
package com.fenbefen.winja.security.$$5;

import com.fenbefen.winja.security.$$4.$$1.Sha1Digest;

import java.security.SecureRandom;

/******************************************************************************
*
*   class. Implements a pseudo-random number generator.
*
******************************************************************************/

public class RandomBytes
{
    private byte[] buffer;
    private byte[] state;
    private int position;
    private int reseedInterval;
    
    private Sha1Digest digest = new Sha1Digest();

    /**
     * Constructor.
     *
     */
    public RandomBytes()
    {
        this(new SecureRandom().generateSeed(20));
    }

    /**
     * Constructor.
     *
     */
    public RandomBytes(byte[] seed)
    {
        // The buffer holds exactly one digest, so the refill must happen when position reaches the
        // digest length; a larger value would read past the buffer.
        reseedInterval = digest.getDigestLength();
        
        digest.reset();
        digest.update(seed);
        state = digest.digest();
        
        digest.reset();
        digest.update(state);
        buffer = digest.digest();
        
        position = 0;
    }

    /**
     * Fills the specified array with pseudo-random bytes.
     *
     */
    public void nextBytes(byte[] output)
    {
        for (int i = 0, length = output.length; i < length; i++)
            output[i] = nextByte();
    }

    private byte nextByte()
    {
        /* Get the next output byte. */
        byte output = buffer[position++];

        /* Reseed when end of buffer reached. */
        if (position == reseedInterval)
        {
            // Folding the spent buffer into the new state makes each state depend on every earlier
            // block, and the reset is required because the constructor uses the same digest field.
            digest.reset();
            digest.update(state);
            digest.update(buffer);
            state = digest.digest();
            digest.reset();
            digest.update(state);
            buffer = digest.digest();
            position = 0;
        }

        return output;
    }
}
