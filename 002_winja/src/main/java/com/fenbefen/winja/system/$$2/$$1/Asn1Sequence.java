/*
 * SEQUENCE element; its children are read through the Asn1Constructed reset and nextElement
 * cursor. tryParseSequence checks in one call whether a byte array starts with a sequence.
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Asn1Sequence extends Asn1Constructed {
    
    public Asn1Sequence(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
    }
    
    public int getTagNumber() {
        return Asn1Object.SEQUENCE;
    }
    
    public String getTypeName() {
        return "SEQUENCE";
    }
    
    /**
     * Parses only the first element of arr. Returns null if parsing fails or if that element is
     * not a SEQUENCE, such as a top-level SET; bytes after the element are ignored.
     */
    public static Asn1Sequence tryParseSequence(byte[] arr) {
        InputStream in = new ByteArrayInputStream(arr);
        Asn1Object data = null;
        try {
            data = Asn1Object.parse(in);
        } catch (Asn1Exception e) {
            return null;
        }
        try {
            in.close();
        } catch (IOException e) {}
        if (data instanceof Asn1Sequence) {
            return (Asn1Sequence)data;
        }
        return null;
    }
}
