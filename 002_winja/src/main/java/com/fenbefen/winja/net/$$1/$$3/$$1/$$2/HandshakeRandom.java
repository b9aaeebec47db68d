package com.fenbefen.winja.net.$$1.$$3.$$1.$$2;

import com.fenbefen.winja.security.$$5.RandomBytes;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.security.SecureRandom;

/**
 * Random number used during SSL handshake
 *
 * 32 bytes :
 *      4 bytes -> current system time
 * 		28 bytes -> random number
 */
public class HandshakeRandom {

    private static final int TIME_LENGTH = 4;
    /**
     * Time and random together make the fixed 32-byte encoding: 4 + 28.
     */
    private static final int RANDOM_LENGTH = 32 - TIME_LENGTH;

    /**
     * Time in seconds since the epoch, encoded in four bytes
     */
    private long time;

    private byte[] random;

    /**
     * Default constructor, zero time and zero random bytes
     */
    public HandshakeRandom() {
        this.time = 0;
        this.random = new byte[RANDOM_LENGTH];

        ByteUtil.fill((byte) 0, this.random);
    }

    /**
     * Constructor with current time and random bytes from the source
     */
    public HandshakeRandom(RandomBytes source) {
        // Seconds, not milliseconds, and only four bytes of it are written.
        this.time = System.currentTimeMillis() / 1000;
        this.random = new byte[RANDOM_LENGTH];


        // A null source falls back to a new SecureRandom.
        if (source == null) {
            new SecureRandom().nextBytes(this.random);
        } else {
            source.nextBytes(this.random);
        }
    }

    public int getEncodedLength() {
        return TIME_LENGTH + RANDOM_LENGTH;
    }

    /**
     * set 4 bytes for time
     * then write to field: random
     */
    public int write(byte[] bytes, int initOffset) {
        int offset = initOffset;

        offset = ByteUtil.longToBytes(this.time, bytes, offset, TIME_LENGTH);

        System.arraycopy(this.random, 0, bytes, offset, RANDOM_LENGTH);

        offset += RANDOM_LENGTH;

        return offset;
    }

    /**
     *  read the first 4 bytes of bytes into field time
     *  then read the remaining 28 bytes to field: random
     */
    public int read(byte[] bytes, int initOffset) {
        int offset = initOffset;

        this.time = ByteUtil.bytesToLong(bytes, offset, TIME_LENGTH);

        offset += TIME_LENGTH;

        // If bytes is too short for 28 more bytes this throws after time has already been
        // overwritten.
        System.arraycopy(bytes, offset, this.random, 0, RANDOM_LENGTH);

        offset += RANDOM_LENGTH;

        return offset;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[this.getEncodedLength()];

        this.write(bytes, 0);

        return bytes;
    }

    public String toString() {
        return new StringBuffer(String.valueOf(ByteUtil.bytesToLong(ByteUtil.longToBytes(this.time), 4, 4))).append(":").append(ByteUtil.toHex(this.random)).toString();
    }
}
