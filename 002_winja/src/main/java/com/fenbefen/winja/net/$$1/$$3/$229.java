package com.fenbefen.winja.net.$$1.$$3;

/**
 * Thrown when the client certificate or its private key of an identity can't be read.
 */
public class $229 extends Exception {

    public $229(String message) {
        super(message);
    }
}
