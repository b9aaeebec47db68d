/*
 * Base for character-string elements. Both the display and the value decode the content with the
 * platform default charset through new String(byte[]).
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.InputStream;

public abstract class Asn1String extends Asn1Object {
    
    public Asn1String(InputStream in, int tag) throws Asn1Exception {
        super(in, tag);
    }
    
    public String getDisplayValue() {
        return new String(content);
    }
    
    public Object getValue() {
        return new String(content);
    }
}
