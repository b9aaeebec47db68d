/*
 * Thread that sleeps interval milliseconds and then runs queued Dispatchable tasks, in a loop.
 * Each pass first applies removals from removeLater or saveSnapshot, then runs every urgent task,
 * then runs normal tasks until host.closing becomes true. A task already in a list is not added
 * again. halt sets host.closing and stops the loop, and on exit the thread clears host.worker and
 * empties every list. saveSnapshot takes the normal tasks out at the next pass, and
 * restoreSnapshot appends them back.
 */
package com.fenbefen.winja.$$1.$$3;

import com.fenbefen.winja.$$2.HostConnection;

import java.util.Vector;

/**
 * Dedicated event dispatch thread.
 */
public class EventDispatcher extends Thread {

    public static String NAME = new String("timerTick");
    private Vector events = new Vector();
    private Vector urgentEvents = new Vector();
    private Vector removals = new Vector();
    private Vector snapshot = new Vector();
    private int interval;
    private boolean running = true;
    private HostConnection host;

    public EventDispatcher(HostConnection host, int interval) {
        super(NAME);
        this.host = host;
        this.interval = interval;
    }

    public void run() {
        try {
            while (running) {
                try {
                    // Sleep comes before each pass, so the first dispatch happens one interval
                    // after start, and the time spent dispatching adds to the period.
                    sleep(interval);
                    dispatchAll();
                } catch (Exception e) {
                    // An interrupt during sleep ends the loop, while any other exception is
                    // ignored and the loop goes on.
                    if (e instanceof InterruptedException) {
                        running = false;
                    }
                }
            }
            host.worker = null;
            clearAll();
        } catch (Throwable t) {
        }
    }

    public void halt() {
        host.closing = true;
        // host.closing also cuts short a normal-task pass already running. The loop itself only
        // stops once that pass and its next check finish.
        running = false;
    }

    public void addEvent(Dispatchable newEvent) {
        if (newEvent == null) {
            return;
        }
        if (!events.contains(newEvent)) {
            events.addElement(newEvent);
        }
    }

    public void addUrgentEvent(Dispatchable newEvent) {
        if (newEvent == null) {
            return;
        }
        if (!urgentEvents.contains(newEvent)) {
            urgentEvents.addElement(newEvent);
        }
    }

    public void removeLater(Dispatchable target) {
        if (target == null) {
            return;
        }
        removals.addElement(target);
    }

    public void saveSnapshot() {
        snapshot.removeAllElements();
        for (int i = 0; i < events.size(); i++) {
            snapshot.addElement(events.elementAt(i));
            // Each copied task is also queued for removal, so it leaves the normal list at the
            // next pass. restoreSnapshot then appends it at the end.
            removals.addElement(events.elementAt(i));
        }
    }

    public void restoreSnapshot() {
        while (snapshot.size() > 0) {
            events.addElement(snapshot.elementAt(0));
            snapshot.removeElementAt(0);
        }

    }

    private void dispatchAll() {
        // Removals are applied first, so a task removed since the last pass does not run again.
        while (removals.size() > 0) {
            Dispatchable targetEvent = (Dispatchable) removals.elementAt(0);
            if (urgentEvents.contains(targetEvent)) {
                urgentEvents.removeElement(targetEvent);
            }
            if (events.contains(targetEvent)) {
                events.removeElement(targetEvent);
            }
            removals.removeElementAt(0);
        }
        for (int i = 0; i < urgentEvents.size(); i++) {
            try {
                ((Dispatchable) urgentEvents.elementAt(i)).dispatch();
            } catch (Exception exception) {
                System.err.println((new StringBuffer("Error during (non-maskable) event dispatching: ")).append(exception).toString());
                exception.printStackTrace();
            }
        }

        for (int i = 0; i < events.size() && !host.closing; i++) {
            try {
                ((Dispatchable) events.elementAt(i)).dispatch();
            } catch (Exception exception) {
                System.err.println((new StringBuffer("Error during event dispatching: ")).append(exception).toString());
                exception.printStackTrace();
            }
        }

    }

    private void clearAll() {
        events.removeAllElements();
        urgentEvents.removeAllElements();
        removals.removeAllElements();
        snapshot.removeAllElements();
    }

}
