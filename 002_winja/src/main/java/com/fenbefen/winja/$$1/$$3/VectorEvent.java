/*
 * ExtendedActionEvent carrying a Vector of events, as EventCollector.flush builds it.
 */
package com.fenbefen.winja.$$1.$$3;

import java.util.Vector;

/**
 * Vector-based event, for use with event collectors.
 */
public class VectorEvent extends ExtendedActionEvent {

    private Vector events;

    public VectorEvent(Object source, int id, String command, int value1, Vector events) {
        super(source, id, command, value1);
        // The caller's Vector itself is kept, not a copy, so later changes to it show through
        // getEvents.
        this.events = events;
    }

    public Vector getEvents() {
        return events;
    }

}
