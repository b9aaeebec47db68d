package com.fenbefen.winja.$$1.$$4;

/**
 * Receives the data of a requested file.
 */
public interface Acceptor {
    /**
     * Returns false to keep the request pending for a later job.
     */
    public boolean accept(String locator, byte data[]);
}
