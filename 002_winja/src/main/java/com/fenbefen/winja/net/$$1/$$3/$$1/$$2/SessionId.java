package com.fenbefen.winja.net.$$1.$$3.$$1.$$2;

/**
 * Session identifier, encoded as one length byte followed by the id bytes
 */
public class SessionId {

    private static final int LENGTH_SIZE = 1;

    private byte[] value;
    private int length;

    /**
     * Default constructor, set value to null, length to zero
     */
    public SessionId() {
        this.value = null;
        this.length = 0;
    }

    /**
     * Constructor, set value and compute length
     */
    public SessionId(byte[] bytes) {
        setBytes(bytes);
    }

    public void setBytes(byte[] bytes) {
        // The array is stored as given, so later changes to it show up in write.
        this.value = bytes;
        // A null array counts as length 0, so write still emits a zero length byte.
        this.length = bytes == null ? 0 : bytes.length;
    }

    public byte[] getBytes() {
        return this.value;
    }

    /**
     * 1 byte for length plus the length of the value
     */
    public int getEncodedLength() {
        return LENGTH_SIZE + this.length;
    }

    /**
     * 1 byte for length, value.length bytes for value
     */
    public int write(byte[] bytes, int initOffset) {
        int offset = initOffset;

        // Only the low byte of the length is written, so ids longer than 255 bytes do not
        // round-trip.
        bytes[offset++] = (byte) (this.length & 0xFF);

        if (this.value != null) {
            System.arraycopy(this.value, 0, bytes, offset, this.length);
        }

        // Advancing by length even with a null value is fine, because length is 0 then.
        offset += this.length;

        return offset;
    }

    /**
     * Read 1 byte for length, value.length bytes for value
     */
    public int read(byte[] bytes, int initOffset) {
        int offset = initOffset;
        this.length = bytes[offset++];

        if (this.length == 0) {
            // A zero length gives a null value, as the default constructor does.
            this.value = null;
        } else {
            this.value = new byte[this.length];
            System.arraycopy(bytes, offset, this.value, 0, this.length);
            offset += this.length;
        }

        return offset;
    }

    /**
     * Allocate local byte array that holds encoded value, then invokes write to it and returns it
     */
    public byte[] toBytes() {
        // Example: a 32-byte id encodes to 1 + 32 = 33 bytes.
        byte[] bytes = new byte[this.getEncodedLength()];
        this.write(bytes, 0);

        return bytes;
    }
}
