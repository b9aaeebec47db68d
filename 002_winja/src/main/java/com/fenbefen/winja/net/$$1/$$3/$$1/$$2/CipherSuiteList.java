package com.fenbefen.winja.net.$$1.$$3.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$3.Encodable;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.util.Vector;

/**
 * List of two-byte cipher suite codes
 */
public class CipherSuiteList implements Encodable {

    /**
     * Every suite code is exactly two bytes; the read and write loops copy exactly two bytes per
     * element.
     */
    public static final int SUITE_LENGTH = 2;
    public static final int LENGTH_SIZE = 2;

    private Vector suites;

    public CipherSuiteList() {
        this.suites = new Vector();
    }

    /**
     * Add fixed length array to the list
     * the element is reference, not a copy, of it
     */
    public void add(byte[] bytes) {
        // Arrays of any other length are dropped without notice, so every stored element can be
        // written as two bytes.
        if (bytes.length != SUITE_LENGTH) {
            return;
        }

        // The caller's array is stored itself, so changing it afterwards changes what write emits.
        this.suites.addElement(bytes);
    }

    /**
     * Return the element at index, or null if the index is past the end
     */
    public byte[] get(int index) {
        // A negative index passes this check and reaches elementAt, which throws.
        if (index > this.suites.size() - 1) {
            return null;
        }

        return (byte[]) this.suites.elementAt(index);
    }

    /**
     * Number of suites in the list
     */
    public int size() {
        return this.suites.size();
    }

    public int getEncodedLength() {
        // Example: three suites encode as 2 + 2 * 3 = 8 bytes.
        return LENGTH_SIZE + SUITE_LENGTH * this.size();
    }

    /**
     * Write only the first suite, without a length prefix
     */
    public int writeFirst(byte[] bytes, int initOffset) {
        int offset = initOffset;
        // Throws on an empty list, since there is no element 0.
        byte[] temp = (byte[]) this.suites.elementAt(0); // copy the first suite
        bytes[offset++] = temp[0];
        bytes[offset++] = temp[1];

        return offset;
    }

    /**
     * Write the list length followed by all suites
     */
    public int write(byte[] bytes, int initOffset) {
        int offset = initOffset;

        //length of list in bytes (the encoded length minus the length size)
        int listLength = SUITE_LENGTH * this.size();

        // The prefix counts bytes, not suites: three suites give 6.
        offset = ByteUtil.longToBytes(listLength, bytes, offset, LENGTH_SIZE);

        for (int i = 0; i < this.size(); i++) {
            byte[] temp = (byte[]) this.suites.elementAt(i);

            bytes[offset++] = temp[0];
            bytes[offset++] = temp[1];
        }

        return offset;
    }

    /**
     * Replace the list with a single suite read without a length prefix
     */
    public int readFirst(byte[] bytes, int initOffset) {
        int offset = initOffset;

        // Cleared first, so a read that runs past the end of bytes leaves the list empty.
        this.suites.removeAllElements();

        // read next 2 bytes, allocate new array of byte and add reference to the list
        byte[] temp = new byte[SUITE_LENGTH]; // each suite 2 bytes
        temp[0] = bytes[offset++];
        temp[1] = bytes[offset++];

        this.suites.addElement(temp);

        return offset;
    }

    /**
     * Replace the list with suites read after a length prefix
     */
    public int read(byte[] bytes, int initOffset) {
        int offset = initOffset;

        int length = (int) ByteUtil.bytesToLong(bytes, offset, LENGTH_SIZE); // length is 2 bytes
        offset = offset + LENGTH_SIZE;

        // The prefix is a byte count, so 6 gives three suites.
        int numberOfSuites = length / SUITE_LENGTH;

        // remove all elements in the vector
        this.suites.removeAllElements();

        if (numberOfSuites == 0) {
            return offset;
        }

        byte[] temp = null;
        for (int i = 0; i < numberOfSuites; i++) {
            temp = new byte[SUITE_LENGTH];

            temp[0] = bytes[offset++];
            temp[1] = bytes[offset++];

            this.suites.addElement(temp);
        } //converting many bytes to vector of byte[]

        return offset; //return offset of following data
    }
}
