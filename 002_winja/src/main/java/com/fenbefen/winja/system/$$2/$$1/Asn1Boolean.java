/*
 * Represents a BOOLEAN that is either parsed from a stream or built from a Java boolean. When
 * parsed, any nonzero first content octet reads as TRUE; when built, true is written as 0xFF and
 * false as 0.
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.InputStream;

public class Asn1Boolean extends Asn1Object {
    
    public Asn1Boolean(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
    }
    
    /**
     * A null stream makes the base constructor record only the tag, so content and length are set
     * here and header stays null; getEncoded then builds the header from the content length.
     */
    public Asn1Boolean(boolean b) throws Asn1Exception {
        super(null, Asn1Object.BOOLEAN);
        content = new byte[1];
        if (b) {
            content[0] = (byte)0xFF;
        } else {
            content[0] = (byte)0;
        }
        length = 1;
        headerLength = 0;
    }
    
    public int getTagNumber() {
        return Asn1Object.BOOLEAN;
    }
    
    public String getTypeName() {
        return "BOOLEAN";
    }
    
    public String getDisplayValue() {
        if (content[0] == 0) return "FALSE";
        return "TRUE";
    }
    
    public Object getValue() {
        return new Boolean(content[0] != 0);
    }
}
