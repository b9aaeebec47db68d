/*
 * NULL element: getValue returns Java null and the display shows "NULL", whatever content length
 * was read.
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.InputStream;

public class Asn1Null extends Asn1Object {
    
    public Asn1Null(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
    }
    
    public int getTagNumber() {
        return Asn1Object.NULL;
    }
    
    public String getTypeName() {
        return "NULL";
    }
    
    public Object getValue() {
        return null;
    }
    
    public String getDisplayValue() {
        return "NULL";
    }
}
