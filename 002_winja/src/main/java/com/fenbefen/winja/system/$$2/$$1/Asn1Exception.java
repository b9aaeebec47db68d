/*
 * Signals any ASN1 parse or value failure; because it is an IOException, it can pass through
 * stream-reading code.
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.io.IOException;

public class Asn1Exception extends IOException {
    public Asn1Exception(String s) {
        super(s);
    }
}
