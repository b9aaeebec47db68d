package com.fenbefen.winja.net.$$1.$$3;

/**
 * Thrown when the client certificate or its private key of an identity can't be read.
 */
public class IdentityException extends Exception {

    public IdentityException(String message) {
        super(message);
    }
}
