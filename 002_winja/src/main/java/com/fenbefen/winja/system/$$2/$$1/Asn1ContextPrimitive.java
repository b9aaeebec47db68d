/*
 * Context-specific primitive element, created by parse for class 0x80 without the 0x20 bit. It
 * keeps the raw content and is named "[n]" from the low five tag bits, so tag 0x81 gives "[1]".
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.InputStream;

public class Asn1ContextPrimitive extends Asn1Object {
    
    public Asn1ContextPrimitive(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
        if (isConstructed()) throw new Asn1Exception("ASN1 tag is of type '" + getTypeName() + "', but is constructed");
    }
    
    public int getTagNumber() {
        return tag & Asn1Object.TAG_MASK;
    }
    
    public String getTypeName() {
        return "[" + getTagNumber() + "]";
    }
    
    /**
     * Returns a copy of the content, so changing the result leaves this object unchanged.
     */
    public Object getValue() {
        byte[] tmp = new byte[content.length];
        System.arraycopy(content, 0, tmp, 0, tmp.length);
        return tmp;
    }
}
