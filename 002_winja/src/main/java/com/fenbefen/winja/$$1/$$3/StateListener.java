/*
 * Receives StateEvents, such as FileDistributer's loading start and end.
 */
package com.fenbefen.winja.$$1.$$3;

/**
 * State listener.
 */
public interface StateListener {
    public void stateChanged(StateEvent newEvent);
}
