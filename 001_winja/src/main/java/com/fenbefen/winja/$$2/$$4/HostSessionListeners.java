/*
 * Keeps a set of host session listeners and delivers each kind of session event to all of them.
 * Every method that touches the list locks the listener Vector, so adding or removing a listener
 * waits until any delivery in progress has finished. New listeners go in at the front and each
 * fire method walks from the back, so listeners are called in the order they were added. A
 * listener that throws is skipped silently and the rest still receive the event.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.ois.WinJaHostSessionListener;

import java.util.Vector;

/**
    Store and notify listeners of events.
*/

public class HostSessionListeners
{
    private Vector listeners;

    public HostSessionListeners()
    {
        listeners = new Vector();
    }

    public void addListener(WinJaHostSessionListener l)
    {
        synchronized(listeners)
        {
            // Duplicates are refused, so a listener added twice is still notified once per event.
            if (!listeners.contains(l))
                listeners.insertElementAt(l, 0);
        }
    }

    /**
     * Removes only the first matching element; since duplicates are refused there is at most one.
     */
    public void removeListener(WinJaHostSessionListener l)
    {
        synchronized(listeners)
        {
            listeners.removeElement(l);
        }
    }

    public void removeAllListeners()
    {
        synchronized(listeners)
        {
            listeners.removeAllElements();
        }
    }

    public void fireHostConnectionStatusChanged(WinJaHostSession session, int s)
    {
        synchronized(listeners)
        {
            // Walking backwards lets a null element be removed at index i without shifting any
            // element still to be visited.
            for(int i = listeners.size() - 1; i >= 0; i--)
            {
                WinJaHostSessionListener l = (WinJaHostSessionListener)listeners.
                        elementAt(i);
                if (l == null)
                    listeners.removeElementAt(i);
                else
                {
                    // Exceptions from the listener are swallowed so one failing listener cannot
                    // stop delivery to the others; a listener that blocks here holds the lock for
                    // every other caller.
                    try { l.hostConnectionStatusChanged(session, s); } catch(Exception e) {}
                }
            }
        }
    }

    public void fireSessionStarted(WinJaHostSession session)
    {
        synchronized(listeners)
        {
            for(int i = listeners.size() - 1; i >= 0; i--)
            {
                WinJaHostSessionListener l = (WinJaHostSessionListener)listeners.
                        elementAt(i);
                if (l == null)
                    listeners.removeElementAt(i);
                else
                {
                    try { l.sessionStarted(session); } catch(Exception e) {}
                }
            }
        }
    }

    public void fireSessionStopped(WinJaHostSession session)
    {
        synchronized(listeners)
        {
            for(int i = listeners.size() - 1; i >= 0; i--)
            {
                WinJaHostSessionListener l = (WinJaHostSessionListener)listeners.
                        elementAt(i);
                if (l == null)
                    listeners.removeElementAt(i);
                else
                {
                    try { l.sessionStopped(session); } catch(Exception e) {}
                }
            }
        }
    }

    public void sessionUpdated(WinJaHostSession session)
    { // NO IMPLEMENTATION
    }

    /**
     * The boolean comes from the caller; HostScreen passes true when the new state equals 1.
     */
    public void fireSessionStateChanged(WinJaHostSession session, boolean s)
    {
        synchronized(listeners)
        {
            for(int i = listeners.size() - 1; i >= 0; i--)
            {
                WinJaHostSessionListener l = (WinJaHostSessionListener)listeners.
                        elementAt(i);
                if (l == null)
                    listeners.removeElementAt(i);
                else
                {
                    try { l.sessionStateChanged(session, s); } catch(Exception e) {}
                }
            }
        }
    }

    public void fireSessionScreenChanged(WinJaHostSession session, String s)
    {
        synchronized(listeners)
        {
            for(int i = listeners.size() - 1; i >= 0; i--)
            {
                WinJaHostSessionListener l = (WinJaHostSessionListener)listeners.
                        elementAt(i);
                if (l == null)
                    listeners.removeElementAt(i);
                else
                {
                    try { l.sessionScreenChanged(session, s); } catch(Exception e) {}
                }
            }
        }
    }
}
