/*
 * Wraps a BIT STRING read by the shared Asn1Object constructor. The first content octet holds the
 * count of unused trailing bits, and the remaining octets hold the bits; both the display and the
 * value skip that leading octet.
 */
package com.fenbefen.winja.system.$$2.$$1;

import com.fenbefen.winja.system.$$2.ByteUtil;

import java.io.InputStream;

public class Asn1BitString extends Asn1Object {
    
    public Asn1BitString(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
    }
    
    public int getTagNumber() {
        return Asn1Object.BIT_STRING;
    }
    
    public String getTypeName() {
        return "BITSTRING";
    }
    
    /**
     * The reported length leaves out the unused-bits octet, so 5 content octets show as "length:
     * 4", and only the data octets are hex-dumped.
     */
    public String getDisplayValue() {
        StringBuffer ret = new StringBuffer();
        ret.append("(length: "); ret.append(length-1); ret.append(", unised bits: "); ret.append(content[0]); ret.append(") ");
        if (length-1 <= 64) {
            ret.append(ByteUtil.toHex(content, 1, length-1));
        } else {
            ret.append(ByteUtil.toHex(content, 1, 65));
            ret.append(" (only first 64 bytes shown)");
        }
        return ret.toString();
    }
    
    /**
     * Copies everything after the leading octet into a new array, so callers get only the bit
     * data.
     */
    public Object getValue() {
        byte[] tmp = new byte[content.length-1];
        System.arraycopy(content, 1, tmp, 0, tmp.length);
        return tmp;
    }
}
