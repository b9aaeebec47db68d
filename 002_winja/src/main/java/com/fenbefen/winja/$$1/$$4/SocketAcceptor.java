package com.fenbefen.winja.$$1.$$4;

/**
 * An Acceptor that delivers into one socket, identified by its id. FileDistributer does not register
 * a second request for the same file with the same socket id.
 */
public interface SocketAcceptor extends Acceptor {
    public long getSocketId();
}
