/*
 * INTEGER element whose content is big-endian two's-complement bytes, either parsed or built from
 * an int or BigInteger via toByteArray. The value can be read back signed, forced non-negative, or
 * as a long through ByteUtil.
 */
package com.fenbefen.winja.system.$$2.$$1;

import com.fenbefen.winja.system.$$2.ByteUtil;

import java.io.InputStream;
import java.math.BigInteger;

public class Asn1Integer extends Asn1Object {
    
    public Asn1Integer(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
    }
    
    /**
     * The int passes through its decimal string into a BigInteger, so the content is the minimal
     * two's-complement form; 128 becomes 0x00 0x80.
     */
    public Asn1Integer(int i) throws Asn1Exception {
        this(new BigInteger(String.valueOf(i)));
    }
    
    public Asn1Integer(BigInteger big) throws Asn1Exception {
        super(null, Asn1Object.INTEGER);
        content = big.toByteArray();
        length = content.length;
        headerLength = 0;
    }
    
    public int getTagNumber() {
        return Asn1Object.INTEGER;
    }
    
    public String getTypeName() {
        return "INTEGER";
    }
    
    public Object getValue() {
        return new BigInteger(content);
    }
    
    public BigInteger toBigInteger() {
        return new BigInteger(content);
    }
    
    /**
     * A set high bit in the first octet would read as negative, so a zero octet is prepended to
     * read the bytes as unsigned. Content 0xFF gives 255 here but -1 from toBigInteger.
     */
    public BigInteger toPositiveBigInteger() {
        if (content[0] >= 0) {
            return new BigInteger(content);
        } else {
            byte[] tmp = new byte[content.length + 1];
            tmp[0] = 0;
            System.arraycopy(content, 0, tmp, 1, content.length);
            return new BigInteger(tmp);
        }
    }
    
    public long toLong() {
        return ByteUtil.bytesToLong(content);
    }
}
