package com.fenbefen.winja.net.$$1.$$3;

/**
 * A protocol element that writes itself into, and reads itself from, a byte array at an offset.
 * write and read return the offset just past the element.
 */
public interface Encodable {

    /** Suite code of SSL_NULL_WITH_NULL_NULL, the suite in force before any negotiation. */
    public static final byte[] DEFAULT_SUITE = { 0x00, 0x00 };

    public int getEncodedLength();

    public int write(byte[] bytes, int initOffset);

    public int read(byte[] bytes, int initOffset);
}
