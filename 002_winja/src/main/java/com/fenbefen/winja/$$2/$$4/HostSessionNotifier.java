/*
 * Keeps a list of host-session listeners and calls each one when a host connection changes status,
 * a session starts or stops, its ready state changes, or its screen changes. New listeners go in
 * at index 0, and every notify walks from the last index down, so listeners are called in the
 * order they were added. Each walk holds the list's lock for its whole length, so an add or remove
 * from another thread waits until the walk ends. A listener that throws is skipped, and the rest
 * are still called. Null entries found during a walk are removed.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.ois.WinJaHostSessionListener;

import java.util.Vector;

public class HostSessionNotifier {
    /**
     * Raw Vector of WinJaHostSessionListener, newest first; it is also the lock for every change
     * and walk.
     */
    private Vector listeners;

    public HostSessionNotifier() {
        listeners=new Vector();
    }

    public void addHostSessionListener(WinJaHostSessionListener listener) {
        synchronized(listeners) {
            // contains compares with equals, so adding an equal listener again keeps the single
            // entry in its first position.
            if(!listeners.contains(listener))
                listeners.insertElementAt(listener, 0);
        }   
    }

    /**
     * With duplicates kept out on add, removeElement takes out the only matching entry, if there
     * is one.
     */
    public void removeHostSessionListener(WinJaHostSessionListener listener) {
        synchronized(listeners) {
            listeners.removeElement(listener);
        }   
    }

    public void clearHostSessionListeners() {
        synchronized(listeners) {
            listeners.removeAllElements();
        }   
    }

    /**
     * Same walk as the other notify methods: last index first, skip and drop nulls, ignore
     * exceptions.
     */
    public void notifyHostConnectionStatusChanged(WinJaHostSession session, int status) {
        WinJaHostSessionListener listener;
        synchronized(listeners) {
            // Example: A is added and then B, so the list is [B, A]; i starts at 1 and calls A,
            // then i = 0 calls B.
            for(int i = listeners.size()-1; i >= 0; i--) {
                // Removing at i while counting down leaves the lower indices still to be visited
                // where they were.
                if((listener=(WinJaHostSessionListener)listeners.elementAt(i)) == null)
                    listeners.removeElementAt(i);
                else {
                    // A failing listener must not stop the others, so its exception is dropped
                    // with no trace.
                    try {
                        listener.hostConnectionStatusChanged(session, status);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }

    public void notifySessionStarted(WinJaHostSession session) {
        WinJaHostSessionListener listener;
        synchronized(listeners) {
            for(int i = listeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaHostSessionListener)listeners.elementAt(i)) == null)
                    listeners.removeElementAt(i);
                else {
                    try {
                        listener.sessionStarted(session);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }   
    }

    public void notifySessionStopped(WinJaHostSession session) {
        WinJaHostSessionListener listener;
        synchronized(listeners) {
            for(int i = listeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaHostSessionListener)listeners.elementAt(i)) == null)
                    listeners.removeElementAt(i);
                else {
                    try {
                        listener.sessionStopped(session);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }   
    }

    /**
     * Host listeners are not told of panel changes; SessionNotifier overrides this to tell its
     * session listeners.
     */
    public void notifySessionPanelChanged(WinJaHostSession session) {
    }

    /**
     * The ready flag is passed to each listener unchanged.
     */
    public void notifySessionStateChanged(WinJaHostSession session, boolean ready) {
        WinJaHostSessionListener listener;
        synchronized(listeners) {
            for(int i = listeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaHostSessionListener)listeners.elementAt(i)) == null)
                    listeners.removeElementAt(i);
                else {
                    try {
                        listener.sessionStateChanged(session, ready);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }   
    }

    public void notifySessionScreenChanged(WinJaHostSession session, String screenName) {
        WinJaHostSessionListener listener;
        synchronized(listeners) {
            for(int i = listeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaHostSessionListener)listeners.elementAt(i)) == null)
                    listeners.removeElementAt(i);
                else {
                    try {
                        listener.sessionScreenChanged(session, screenName);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }   
    }
}
