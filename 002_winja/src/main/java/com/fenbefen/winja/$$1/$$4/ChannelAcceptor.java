package com.fenbefen.winja.$$1.$$4;

/**
 * An Acceptor that delivers into one channel, identified by its id. FileDistributer does not register
 * a second request for the same file with the same channel id.
 */
public interface ChannelAcceptor extends Acceptor {
    public long getChannelId();
}
