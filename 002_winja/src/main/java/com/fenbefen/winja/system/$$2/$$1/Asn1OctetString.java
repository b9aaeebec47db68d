package com.fenbefen.winja.system.$$2.$$1;

import java.io.InputStream;

public class Asn1OctetString extends Asn1Object{
    
    public Asn1OctetString(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
    }
    
    public int getTagNumber() {
        return Asn1Object.OCTET_STRING;
    }
    
    public String getTypeName() {
        return "OCTETSTRING";
    }
    
    /**
     * Returns the internal content array itself, so any change by the caller shows up here.
     */
    public Object getValue() {
        return content;
    }
}
