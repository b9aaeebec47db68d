/*
 * Low-level readers for the identifier and length octets. readLength returns the raw length octets
 * so the caller can keep them as the header, and decodeLength turns them into a number. Failures
 * come back as -1 or null rather than as exceptions.
 */
package com.fenbefen.winja.system.$$2.$$1;

import com.fenbefen.winja.system.$$2.ByteUtil;

import java.io.IOException;
import java.io.InputStream;

public class Asn1Reader {
    
    /**
     * Returns the next byte as 0 to 255, or -1 at end of stream or on IOException, which parse
     * treats as an error.
     */
    public static int readTag(InputStream in) {
        int tag = -1;
        try {
            tag = in.read();
        } catch (IOException e) {
            return -1;
        }
        return tag;
    }
    
    /**
     * In short form, a single octet with the high bit clear is itself the length, such as 0x2A. In
     * long form, the low seven bits count the following octets, and all of them are copied behind
     * the first, so 0x82 0x01 0x2C returns three bytes. Returns null at end of stream or on a read
     * failure.
     */
    public static byte[] readLength(InputStream in) {
        int octet1 = -1;
        int octetX = -1;
        byte[] tmp = null;
        try {
            octet1 = in.read();
            if (octet1 == -1) return null;
            if ((octet1 & 0x80) == 0) {
                tmp = new byte[1];
                tmp[0] = (byte)(octet1 & 0xFF);
                return tmp;
            } else {
                int numOfOctets = (octet1 & 0x7F);
                tmp = new byte[numOfOctets + 1];
                tmp[0] = (byte)(octet1 & 0xFF);
                byte[] lengthBytes = null;
                try {
                    lengthBytes = ByteUtil.readBytes(in, numOfOctets);
                } catch (IOException e) {
                    return null;
                }
                System.arraycopy(lengthBytes, 0, tmp, 1, numOfOctets);
                return tmp;
            }
        } catch (IOException e) {
            return null;
        }
    }
    
    /**
     * Long-form octets after the first are read big-endian. Before each shift, a value above
     * 0x7FFFFF returns -1, since the largest result that still fits is 0x7FFFFF shifted by 8 plus
     * 0xFF, which is 0x7FFFFFFF.
     */
    public static int decodeLength(byte[] lengthOctets) {
        if (lengthOctets.length == 1) {
            return lengthOctets[0] & 0xFF;
        }
        int len = 0;
        for (int i=1; i<lengthOctets.length; i++) {
            if (len > 0x7FFFFF) return -1;
            len = (len << 8) + (lengthOctets[i] & 0xFF);
        }
        if (len < 0) return -1;
        return len;
    }
}
