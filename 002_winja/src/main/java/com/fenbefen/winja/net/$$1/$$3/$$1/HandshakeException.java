package com.fenbefen.winja.net.$$1.$$3.$$1;

import java.io.IOException;

/**
 * The SSL handshake with the server failed.
 */
public class HandshakeException extends IOException {

    public HandshakeException(String message) {
        super(message);
    }
}
