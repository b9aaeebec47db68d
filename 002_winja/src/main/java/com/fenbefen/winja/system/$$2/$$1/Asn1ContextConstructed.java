/*
 * Context-specific constructed element, created by parse when the class bits are 0x80 and the 0x20
 * bit is set. Its tag number is the low five tag bits, shown as "[n]", so tag 0xA0 gives "[0]".
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.InputStream;

public class Asn1ContextConstructed extends Asn1Constructed {
    
    public Asn1ContextConstructed(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
        if (!isConstructed()) throw new Asn1Exception("ASN1 tag is of type '" + getTypeName() + "', but is not constructed");
    }
    
    public int getTagNumber() {
        return tag & Asn1Object.TAG_MASK;
    }
    
    public String getTypeName() {
        return "[" + getTagNumber() + "]";
    }
}
