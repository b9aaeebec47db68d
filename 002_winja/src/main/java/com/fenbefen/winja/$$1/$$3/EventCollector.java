/*
 * Gathers ExtendedActionEvents and delivers them later as one VectorEvent to an EventRouter. With
 * a matcher set, an incoming event that matches a pending one cancels it: the pending event is
 * removed and the new one is dropped. flush sends the source, its id, the command, value1 and the
 * pending list, then empties the list.
 */
package com.fenbefen.winja.$$1.$$3;

import com.fenbefen.winja.$$1.$$1.EventRouter;
import com.fenbefen.winja.$$2.$$1.AbstractWidget;

import java.util.Vector;

/**
 * Collector for ExtendedActionEvents.
 */
public class EventCollector {

    private Vector pending;
    private EventRouter sink;
    private AbstractWidget source;
    private String command;
    private int value1;
    private EventMatcher matcher;

    public EventCollector(EventRouter sink, AbstractWidget source, String command, int value1, EventMatcher matcher) {
        pending = new Vector();
        this.sink = sink;
        this.source = source;
        this.command = command;
        this.value1 = value1;
        this.matcher = matcher;
    }

    public void add(ExtendedActionEvent target) {
        if (matcher != null) {
            for (int i = 0; i < pending.size(); i++) {
                // Only the first match is removed, so pending [A] followed by a matching B leaves
                // [].
                if (matcher.matches((ExtendedActionEvent) pending.elementAt(i), target)) {
                    pending.removeElementAt(i);
                    return;
                }
            }

            pending.addElement(target);
        } else {
            pending.addElement(target);
        }
    }

    public synchronized void flush() {
        if (pending.size() > 0) {
            VectorEvent event = null;
            event = new VectorEvent(source, source.getId(), command, value1, pending);
            event = new VectorEvent(source, source.getId(), command, value1, pending);
            sink.fireAction(event);
            // The VectorEvent holds this same Vector, so clearing it here also empties the list
            // seen by anyone who keeps the event.
            pending.removeAllElements();
        }
    }
}
