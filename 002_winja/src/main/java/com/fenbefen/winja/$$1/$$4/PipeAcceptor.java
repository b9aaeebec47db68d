package com.fenbefen.winja.$$1.$$4;

/**
 * An Acceptor that delivers into one pipe, identified by its id. FileDistributer does not register
 * a second request for the same file with the same pipe id.
 */
public interface PipeAcceptor extends Acceptor {
    public long getPipeId();
}
