/*
 * Unit of work that EventDispatcher runs on every tick.
 */
package com.fenbefen.winja.$$1.$$3;

/**
 * Dispatchable event.
 */
public interface Dispatchable {
    public void dispatch();
}
