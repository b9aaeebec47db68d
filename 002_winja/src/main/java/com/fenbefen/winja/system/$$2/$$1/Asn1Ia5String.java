/*
 * IA5 string element. Text decoding comes from Asn1String; this class only supplies the universal
 * tag number 22 and the type name.
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.InputStream;

public class Asn1Ia5String extends Asn1String {
    public Asn1Ia5String(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
    }
    
    public int getTagNumber() {
        return Asn1Object.IA5_STRING;
    }
    
    public String getTypeName() {
        return "IA5 STRING";
    }
    
}
