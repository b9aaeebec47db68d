package com.fenbefen.winja.net.$$1.$$3.$$1.$$2;

import com.fenbefen.winja.security.$$5.RandomBytes;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.security.SecureRandom;

/**
 * Pre-master secret of 48 bytes:
 * the first two bytes are the protocol version,
 * the remaining bytes are random data
 */
public class PreMasterSecret {

    private static final int VERSION_LENGTH = 2;
    private static final int RANDOM_LENGTH = 48 - VERSION_LENGTH;

    /**
     * The version takes the first two of the 48 encoded bytes.
     */
    private byte[] versionBytes = new byte[VERSION_LENGTH];
    private byte[] random;

    /**
     * Constructor with version and source to generate a PreMasterSecret
     */
    public PreMasterSecret(ProtocolVersion version, RandomBytes source) {
        version.write(this.versionBytes, 0);

        random = new byte[RANDOM_LENGTH];

        if (source == null) {
            // no source given: fall back to a secure generator
            new SecureRandom().nextBytes(this.random);
        } else {
            source.nextBytes(this.random);
        }
    }

    /**
     * Constructor with encoded bytes
     */
    public PreMasterSecret(byte[] bytes) {
        // bytes must hold at least 48 bytes; only the first 48 are read and any more are ignored.
        random = new byte[RANDOM_LENGTH];

        System.arraycopy(bytes, 0, versionBytes, 0, VERSION_LENGTH);
        System.arraycopy(bytes, VERSION_LENGTH, random, 0, RANDOM_LENGTH);
    }

    /**
     * Get encoded bytes
     */
    public byte[] toBytes() {
        // A new array is returned on each call, so clear does not zero copies already handed out.
        byte[] bytes = new byte[VERSION_LENGTH + RANDOM_LENGTH];

        System.arraycopy(versionBytes, 0, bytes, 0, VERSION_LENGTH);
        System.arraycopy(random, 0, bytes, VERSION_LENGTH, RANDOM_LENGTH);

        return bytes;
    }

    /**
     * Wipes off the random data
     */
    public void clear() {
        // The version bytes are left unchanged.
        ByteUtil.fill((byte) 0, random);
    }
}
