/*
 * SET element with universal tag number 17; its children are read through the Asn1Constructed
 * reset and nextElement cursor.
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.InputStream;

public class Asn1Set extends Asn1Constructed {
    
    public Asn1Set(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
    }
    
    public int getTagNumber() {
        return Asn1Object.SET;
    }
    
    public String getTypeName() {
        return "SET";
    }
}
