/*
 * Event telling listeners that a state of the given type was entered (added true) or left (added
 * false). FileDistributer sends TYPE_LOADING with it.
 */
package com.fenbefen.winja.$$1.$$3;

import java.util.EventObject;

/**
 * State-describing event.
 */
public class StateEvent extends EventObject {

    private boolean added;
    private int type;
    public static int TYPE_BUSY = 1;
    public static int TYPE_LOADING = 2;
    public static int TYPE_C = 4;

    public StateEvent(Object source, boolean added, int type) {
        super(source);
        this.added = added;
        this.type = type;
    }

    public boolean isAdded() {
        return added;
    }

    public int getType() {
        return type;
    }
}
