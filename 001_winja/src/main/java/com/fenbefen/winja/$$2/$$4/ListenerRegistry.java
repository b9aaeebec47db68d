/*
 * Keeps two ordered listener lists, one for session events and one for field and command events,
 * and relays host-session events to them. Each notify loop holds the list's lock, walks from the
 * last index down to zero, drops null entries and swallows any exception a listener throws, so the
 * remaining listeners still hear the event. Four of the six session methods run the superclass
 * handler before their own loop. Field handlers first apply the event's name to the event's
 * attribute object, then call the matching public notify method, which can also be called directly
 * with just a name.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.$$2.$$1.$201;
import com.fenbefen.winja.ois.WinJaCommandListener;
import com.fenbefen.winja.ois.WinJaFieldListener;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.ois.WinJaSession;
import com.fenbefen.winja.ois.WinJaSessionListener;

import java.util.Vector;

public class ListenerRegistry extends $238 {

  //STATE VARIABLES

  private Vector sessionListeners;
  /**
   * Holds the field listeners; notifyCommand reads from this same list, so a command listener is
   * reached only by registering it through addFieldListener.
   */
  private Vector fieldListeners = new Vector();

  // The constructor

  public ListenerRegistry() {
    super();
    // Both lists exist once construction ends, so no method needs a null check on them.
    sessionListeners = new Vector();
  }

  // Adds the specified listener to this.  If the listener was previously added,
  // this result in no action.  The listener is added to the end of the queue.
  public void addSessionListener(WinJaSessionListener listener) {
    synchronized(sessionListeners) {
      // contains compares with equals, so adding an equal listener twice leaves one entry.
      if (!sessionListeners.contains(listener)) {
        // New listeners go to index 0, but the loops run from the top index down, so the oldest
        // listener is notified first. Example: add A, then B, giving [B, A]; i=1 reaches A, then
        // i=0 reaches B.
        sessionListeners.insertElementAt(listener, 0);
      }
    }
  }

  // Removes the specified listener.  If the listener does not exist, this
  // results in no action.
  public void removeSessionListener(WinJaSessionListener listener) {
    synchronized(sessionListeners) {
      sessionListeners.removeElement(listener);
    }
  }

  // Adds the specified listener to this.  If the listener was previously added,
  // this result in no action.  The listener is added to the end of the queue.
  public void addFieldListener(WinJaFieldListener listener) {
    synchronized(fieldListeners) {
      if (!fieldListeners.contains(listener)) {
        fieldListeners.insertElementAt(listener, 0);
      }
    }
  }

  // Removes the specified listener.  If the listener does not exist, this
  // results in no action.
  public void removeFieldListener(WinJaFieldListener listener) {
    synchronized(fieldListeners) {
      fieldListeners.removeElement(listener);
    }
  }

  /**
   * Releases any resources that the manager might be holding.
   */
  public void $2365() {

    // The superclass releases its resources first; then each list is emptied under its own lock.
    super.$2365();
    synchronized (sessionListeners) {
      sessionListeners.removeAllElements();
    }
    synchronized (fieldListeners) {
      fieldListeners.removeAllElements();
    }
  }

  public void $2362(WinJaHostSession session, int status) {
    synchronized (sessionListeners) {
      // Walking backwards lets removeElementAt(i) run mid-loop without skipping anything, since
      // only the lower indexes, which do not shift, are still to be visited.
      for (int i = sessionListeners.size() - 1; i >= 0; --i) {
        WinJaSessionListener listener = (WinJaSessionListener)
            sessionListeners.elementAt(i);
        // addSessionListener does not reject null, so a null entry can be present; it is dropped
        // here instead of being called.
        if (listener == null) {
          sessionListeners.removeElementAt(i);
        }
        else {
          // The list's lock is held while listeners run, so another thread calling add or remove
          // waits until this loop ends.
          try {
            // The cast sits inside the try, so a ClassCastException from it is swallowed just like
            // a listener's own exception.
            listener.hostConnectionStatusChanged((WinJaSession) session, status);
          } catch (Exception e) {
          }
        }
      }
    }
  }

  public void $2361(WinJaHostSession session) {
    // The superclass handles the start before any listener is told of it.
    super.$2361(session);
    synchronized (sessionListeners) {
      for (int i = sessionListeners.size() - 1; i >= 0; --i) {
        WinJaSessionListener listener = (WinJaSessionListener)
            sessionListeners.elementAt(i);
        if (listener == null) {
          sessionListeners.removeElementAt(i);
        }
        else {
          try {
            listener.sessionStarted((WinJaSession)session);
          } catch (Exception e) {
          }
        }
      }
    }
  }

  public void $2363(WinJaHostSession session) {
    super.$2363(session);
    synchronized (sessionListeners) {
      for (int i = sessionListeners.size() - 1; i >= 0; --i) {
        WinJaSessionListener listener = (WinJaSessionListener)
            sessionListeners.elementAt(i);
        if (listener == null) {
          sessionListeners.removeElementAt(i);
        }
        else {
          try {
            listener.sessionStopped((WinJaSession)session);
          } catch (Exception e) {
          }
        }
      }
    }
  }


  // Notifies listeners that the session panel has changed
  public void $2368(WinJaHostSession session) {
    // No superclass call is made here; only the listeners are told.
    synchronized (sessionListeners) {
      for (int i = sessionListeners.size()-1; i >= 0; --i) {
        WinJaSessionListener listener = (WinJaSessionListener)
            sessionListeners.elementAt(i);
        if (listener == null) {
          sessionListeners.removeElementAt(i);
        }
        else {
          try {
            listener.sessionPanelChanged((WinJaSession)session);
          } catch (Exception e) { }
        }
      }
    }

  }

  // Notifies listeners that the session state has changed
  public void $2367(WinJaHostSession session, boolean status) {
    // The superclass sees the new state before the listeners do.
    super.$2367(session, status);
    synchronized (sessionListeners) {
      for (int i = sessionListeners.size() - 1; i >= 0; --i) {
        WinJaSessionListener listener = (WinJaSessionListener)
            sessionListeners.elementAt(i);
        if (listener == null) {
          sessionListeners.removeElementAt(i);
        }
        else {
          try {
            listener.sessionStateChanged((WinJaSession)session, status);
          } catch (Exception e) {
          }
        }
      }
    }
  }

  public void $2364(WinJaHostSession session, String title) {
    // The superclass gets the title first; each listener then receives the same title string.
    super.$2364(session, title);
    synchronized (sessionListeners) {
      for (int i = sessionListeners.size() - 1; i >= 0; --i) {
        WinJaSessionListener listener = (WinJaSessionListener)
                  sessionListeners.elementAt(i);
        if (listener == null) {
          sessionListeners.removeElementAt(i);
        }
        else {
          try {
            listener.sessionScreenChanged((WinJaSession)session, title);
          } catch (Exception e) {
          }
        }
      }
    }
  }

  //---------------------------------------------------------------------------

  /**
   * Notifies listeners that a field has been created.
   */
  public void handleFieldCreated(WinJaSession session, $201 evt) {
    // An unnamed event is dropped whole: neither the attribute object nor any listener sees it.
    String name = evt.$2049();
    if (name == null || name.equals("")) return;
    $4 attributes = evt.$2037();
    // With no attribute object, the listeners are still notified.
    if (attributes != null) {
      attributes.$7(name);
    }
    notifyFieldCreated(session, name);
  }

  public void notifyFieldCreated(WinJaSession session, String name) {
    // The check is repeated because this method is public and may be called without going through
    // the handler.
    if (name == null || name.equals("")) return;
    synchronized (fieldListeners) {
      for (int i = fieldListeners.size() - 1; i >= 0; --i) {
        WinJaFieldListener listener = (WinJaFieldListener) fieldListeners.
            elementAt(i);
        if (listener == null) {
          fieldListeners.removeElementAt(i);
        }
        else {
          try {
            listener.fieldCreated(session, name);
          }
          catch (Exception e) {}
        }
      }
    }
  }

  /**
   * Notifies listeners that a field has been destroyed.
   */
  public void handleFieldDestroyed(WinJaSession session, $201 evt) {
    String name = evt.$2049();
    if (name == null || name.equals("")) return;
    $4 attributes = evt.$2037();
    if (attributes != null) {
      // The attribute object is updated before the listeners hear of the removal, so a listener
      // sees the post-removal state.
      attributes.$6(name);
    }
    notifyFieldDestroyed(session, name);
  }

  public void notifyFieldDestroyed(WinJaSession session, String name) {
    if (name == null || name.equals("")) return;
    synchronized (fieldListeners) {
      for (int i = fieldListeners.size() - 1; i >= 0; --i) {
        WinJaFieldListener listener = (WinJaFieldListener) fieldListeners.
            elementAt(i);
        if (listener == null) {
          fieldListeners.removeElementAt(i);
        }
        else {
          try {
            listener.fieldDestroyed(session, name);
          }
          catch (Exception e) {}
        }
      }
    }
  }

  /**
   * Notifies listeners that a field has been disabled.
   */
  public void handleFieldDisabled(WinJaSession session, $201 evt) {
    String name = evt.$2049();
    if (name == null || name.equals("")) return;
    $4 attributes = evt.$2037();
    if (attributes != null) {
      attributes.$11(name);
    }
    notifyFieldDisabled(session, name);
  }

  public void notifyFieldDisabled(WinJaSession session, String name) {
    if (name == null || name.equals("")) return;
    synchronized (fieldListeners) {
      for (int i = fieldListeners.size() - 1; i >= 0; --i) {
        WinJaFieldListener listener = (WinJaFieldListener) fieldListeners.
            elementAt(i);
        if (listener == null) {
          fieldListeners.removeElementAt(i);
        }
        else {
          try {
            listener.fieldDisabled(session, name);
          }
          catch (Exception e) {}
        }
      }
    }
  }

  /**
   * Notifies listeners that a field has been enabled or disabled.
   */
  public void handleFieldEnableChange(WinJaSession session, $201 evt, boolean enabled) {
    // Chooses enable or disable purely from the flag; either branch applies the same empty-name
    // guard.
    if (enabled) {
      handleFieldEnabled(session, evt);
    } else {
      handleFieldDisabled(session, evt);
    }
  }

  /**
   * Notifies listeners that a field has been enabled.
   */
  public void handleFieldEnabled(WinJaSession session, $201 evt) {
    String name = evt.$2049();
    if (name == null || name.equals("")) return;
    $4 attributes = evt.$2037();
    if (attributes != null) {
      attributes.$8(name);
    }
    notifyFieldEnabled(session, name);
  }

  public void notifyFieldEnabled(WinJaSession session, String name) {
    if (name == null || name.equals("")) return;
    synchronized (fieldListeners) {
      for (int i = fieldListeners.size() - 1; i >= 0; --i) {
        WinJaFieldListener listener = (WinJaFieldListener) fieldListeners.
            elementAt(i);
        if (listener == null) {
          fieldListeners.removeElementAt(i);
        }
        else {
          try {
            listener.fieldEnabled(session, name);
          }
          catch (Exception e) {}
        }
      }
    }
  }

  /**
   * Notifies listeners that a command has been received.
   */
  public void handleCommand(WinJaSession session, $201 data) {
    String commandName = data.$2049();
    if (commandName == null || commandName.equals("")) return;
    // data.$2037() may be null; applyCommand skips the field update then, but the listeners are
    // still notified.
    applyCommand(data.$2037(), commandName);
    notifyCommand(session, commandName);
  }

  public void applyCommand($4 fields, String command) {
    if (fields != null) {
      fields.$13(command);
    }
  }

  public void notifyCommand(WinJaSession session, String name) {
    // Only the empty string is rejected here; name must not be null, since equals is called on it.
    if (name.equals("")) return;
    synchronized (fieldListeners) {
      for (int i = fieldListeners.size() - 1; i >= 0; --i) {
        // addFieldListener only stores WinJaFieldListener values, so this cast succeeds for every
        // entry, and a null entry casts to null and is removed below.
        WinJaCommandListener listener
            = (WinJaFieldListener) fieldListeners.elementAt(i);
        if (listener == null) {
          fieldListeners.removeElementAt(i);
        }
        else {
          try {
            listener.command(session, name);
          }
          catch (Exception e) {}
        }
      }
    }
  }

}
