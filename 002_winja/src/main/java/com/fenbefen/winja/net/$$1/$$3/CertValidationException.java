package com.fenbefen.winja.net.$$1.$$3;

import java.util.Vector;

/**
 * The server's certificate chain failed validation. The flags tell which problems were found
 * (8: the common name does not match the host), the chain holds the certificates, peer first.
 */
public class CertValidationException extends AlertException {

    private int flags;
    private Vector chain;

    public CertValidationException(String message, int flags, Vector chain, int alertLevel,
            int alertDescription) {
        super(message, alertLevel, alertDescription);
        this.flags = flags;
        this.chain = chain;
    }

    public int getFlags() {
        return flags;
    }

    public Vector getChain() {
        return chain;
    }
}
