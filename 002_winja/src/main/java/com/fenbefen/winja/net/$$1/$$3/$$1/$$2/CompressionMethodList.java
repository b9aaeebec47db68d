package com.fenbefen.winja.net.$$1.$$3.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$3.Encodable;

import java.util.Vector;

/**
 * List of one-byte compression method codes
 */
public class CompressionMethodList implements Encodable {

    public static final int ENTRY_LENGTH = 1;
    public static final int LENGTH_SIZE = 1;

    private Vector methods;

    public CompressionMethodList() {
        this.methods = new Vector();
    }

    public void add(int method) {
        // Values above 255 are kept here, but only their low byte is ever written.
        this.methods.addElement(new Integer(method));
    }

    /**
     * Return the method at index, or -1 if the index is past the end
     */
    public int get(int index) {
        if (index > this.methods.size() - 1) {
            return -1;
        }

        return ((Integer) this.methods.elementAt(index)).intValue();
    }

    /**
     * Number of methods in the list
     */
    public int size() {
        return this.methods.size();
    }

    /**
     * Example: two methods encode as 1 + 1 * 2 = 3 bytes.
     */
    public int getEncodedLength() {
        return LENGTH_SIZE + ENTRY_LENGTH * this.size();
    }

    /**
     * Write only the first method, without a length prefix
     */
    public int writeFirst(byte[] bytes, int initOffset) {
        int offset = initOffset;
        // Throws on an empty list, since there is no element 0.
        bytes[offset++] = (byte) (((Integer) this.methods.elementAt(0)).intValue() & 0xFF);

        return offset;
    }

    /**
     * Write the count followed by all methods
     */
    public int write(byte[] bytes, int initOffset) {
        int offset = initOffset;

        // The count is a single byte, so a count above 255 wraps: 256 is written as 0.
        bytes[offset++] = (byte) (this.size() & 0xFF);

        for (int i = 0; i < this.size(); i++) {
            int intValue = ((Integer) this.methods.elementAt(i)).intValue();

            bytes[offset++] = (byte) (intValue & 0xFF);
        }

        return offset;
    }

    /**
     * Replace the list with a single method read without a length prefix
     */
    public int readFirst(byte[] bytes, int initOffset) {
        int offset = initOffset;

        this.methods.removeAllElements();

        // Masking reads the byte as 0..255 rather than as a negative int.
        int intValue = bytes[offset++] & 0xFF;

        this.methods.addElement(new Integer(intValue));

        return offset;
    }

    /**
     * Append the methods read after a count byte
     */
    public int read(byte[] bytes, int initOffset) {
        int offset = initOffset;

        // The count byte is masked, so 0..255 methods can follow it.
        int size = bytes[offset++] & 0xFF;

        if (size == 0) {
            return offset;
        }

        int intValue;

        for (int i = 0; i < size; i++) {
            intValue = bytes[offset++] & 0xFF;
            this.methods.addElement(new Integer(intValue));
        }

        return offset;
    }
}
