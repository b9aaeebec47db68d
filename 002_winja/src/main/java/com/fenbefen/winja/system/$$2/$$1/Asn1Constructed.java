/*
 * Base for SEQUENCE, SET and context-specific constructed elements, whose content holds further
 * encoded elements that are read one at a time. reset opens a fresh stream over the content. After
 * that, nextElement parses the next child with Asn1Object.parse and hasMoreElements reports
 * whether bytes remain; calling reset again restarts at the first child.
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Asn1Constructed extends Asn1Object {
    
    /**
     * Cursor over content. It stays null until reset is called, and nextElement refuses to read
     * while it is null.
     */
    private InputStream in;
    
    public Asn1Constructed(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
        if (!isConstructed()) throw new Asn1Exception("ASN1 tag is of type '" + getTypeName() + "', but is not constructed");
    }
    
    public void reset() {
        in = new ByteArrayInputStream(content);
    }
    
    public boolean hasMoreElements() {
        try {
            if (in.available() == 0) return false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    
    public Asn1Object nextElement() throws Asn1Exception {
        if (in == null) throw new Asn1Exception("ASN1 " + getTypeName() + ": cannot read next tag without reset");
        return Asn1Object.parse(in);
    }
    
    public Object getValue() throws Asn1Exception {
        throw new Asn1Exception("ASN1: Cannot create a value of a " + getTypeName());
    }
}
