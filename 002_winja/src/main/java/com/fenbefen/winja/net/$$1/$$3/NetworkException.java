package com.fenbefen.winja.net.$$1.$$3;

/**
 * Thrown when the trust store or a certificate needed for a secure connection can't be loaded.
 * During a handshake it ends the connection with a fatal certificate_unknown alert (2, 46).
 */
public class NetworkException extends AlertException {

    public NetworkException(String message) {
        super(message, 2, 46);
    }
}
