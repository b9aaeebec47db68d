package com.fenbefen.winja.net.$$1.$$3.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$3.Encodable;

/**
 * 1 byte major version and 1 byte minor version of SSL protocol, e.g. 0x03+0x01 for SSL3.1
 */
public class ProtocolVersion implements Encodable {

    private static final int ENCODED_LENGTH = 2;

    private int major;
    private int minor;

    /**
     * Default Constructor
     */
    public ProtocolVersion() {
        // default to SSL 3.0
        this(3, 0);
    }

    /**
     * Constructor by type; every type currently yields version 3.0
     */
    public ProtocolVersion(byte type) {
        // Case 1 and the default branch set the same version.
        switch (type) {
            case 1:
                this.major = 3;
                this.minor = 0;
                break;
            default:
                this.major = 3;
                this.minor = 0;
                break;
        }
    }

    /**
     * Constructor that create a version given major/minor
     */
    public ProtocolVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return this.major;
    }

    public int getMinor() {
        return this.minor;
    }

    /**
     * @see Encodable
     */
    public int getEncodedLength() {
        return ENCODED_LENGTH;
    }

    /**
     * @see Encodable
     */
    public int write(byte[] bytes, int initOffset) {
        int offset = initOffset;

        // The cast keeps only the low byte, so values above 255 are written truncated.
        bytes[offset++] = (byte) this.major;
        bytes[offset++] = (byte) this.minor;

        return offset;
    }

    /**
     * @see Encodable
     */
    public int read(byte[] bytes, int initOffset) {
        int offset = initOffset;

        // Masking reads each byte as 0..255, so read after write restores values in that range.
        this.major = bytes[offset++] & 0xFF;
        this.minor = bytes[offset++] & 0xFF;

        return offset;
    }

    /**
     * format as string major.minor
     */
    public String toString() {
        // Example: major 3, minor 1 prints as "3.1".
        return new StringBuffer(String.valueOf(this.major)).append(".").append(this.minor).toString();
    }
}
