/*
 * Builds listener entries from a PropSet packet and routes field and command events to them.
 * create reads a class name (prefixed with "ois."), a name and a flag word, instantiates the class
 * reflectively and wraps the result. Each fire method passes its event to EventDispatchThread only
 * when its flag bit is set and a listener exists. Class names that fail to load are kept in a
 * static list shared by all entries, so each failure is logged once.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$2.HostConnection;
import com.fenbefen.winja.ois.WinJaCommandListener;
import com.fenbefen.winja.ois.WinJaFieldListener;
import com.fenbefen.winja.ois.WinJaSession;

import java.util.Vector;

public class OisListenerEntry {
  private static Vector failedClasses = new Vector();

  private WinJaSession session; 
  private WinJaCommandListener listener;
  private String           name;
  /**
   * Event mask taken from the packet: 0x02 created, 0x08 destroyed, 0x10 disabled, 0x20 enabled,
   * 0x100 command; an event whose bit is clear is dropped.
   */
  private int              flags;

  private OisListenerEntry(WinJaSession session, WinJaCommandListener listener, String name, int flags) {
    this.session = session;
    this.listener = listener;
    this.name = name;
    this.flags = flags;
  }

  public void fireFieldCreated(String data) {
    if ((flags & 0x02) > 0 && listener != null)
      EventDispatchThread.dispatch(session, EventDispatchThread.EVENT_FIELD_CREATED, listener, data);

    return;
  }

  public void fireFieldDestroyed(String data) {
    if ((flags & 0x08) > 0 && listener != null)
      EventDispatchThread.dispatch(session, EventDispatchThread.EVENT_FIELD_DESTROYED, listener, data);

    return;
  }

  /**
   * Picks the event type from enabled: true calls fireFieldEnabled (flag 0x20), false fireFieldDisabled (flag 0x10).
   */
  public void fire(String data, boolean enabled) {
    if (enabled)
      fireFieldEnabled(data);
    else
      fireFieldDisabled(data);
  }

  public void fireFieldDisabled(String data) {
    if ((flags & 0x10) > 0 && listener != null)
      EventDispatchThread.dispatch(session, EventDispatchThread.EVENT_FIELD_DISABLED, listener, data);

    return;
  }

  public void fireFieldEnabled(String data) {
    if ((flags & 0x20) > 0 && listener != null)
      EventDispatchThread.dispatch(session, EventDispatchThread.EVENT_FIELD_ENABLED, listener, data);

    return;
  }

  public void fireCommand(String data) {
    if ((flags & 0x100) > 0 && listener != null)
      EventDispatchThread.dispatch(session, EventDispatchThread.EVENT_COMMAND, listener, data);

    return;
  }

  /**
   * Synchronized on the class; any failure, whether the class is missing or cannot be
   * instantiated, is rethrown as a bare ClassNotFoundException with no message or cause.
   */
  public synchronized static Object newInstance(String name) throws ClassNotFoundException {
    Object instance = null;

    try {
      Class c = Class.forName(name);
      instance = c.newInstance();
    }
    catch (Exception e) {
      throw new ClassNotFoundException();
    }

    return instance;
  }

  public static OisListenerEntry create(HostConnection owner, Prop packet) {
    OisListenerEntry entry = null;

    // A packet with id 61441 yields no entry, and null is returned without logging.
    if (packet.id != 61441) {
      PropSet listener = (PropSet)packet;

      String className = new String("ois." + listener.getString(57436));
      String name      = new String(listener.getString(57345));
      int flags        = listener.getInt(8299);

      WinJaCommandListener fl;

      try {
        Object instance = newInstance(className);

        // Both branches store into a WinJaCommandListener; an instance of neither type makes the
        // cast throw, which the catch turns into the same logged failure and null result.
        if (instance instanceof WinJaFieldListener)
          fl = (WinJaFieldListener)instance; 
        else
          fl = (WinJaCommandListener)instance;
      }
      catch(Exception ex) {
        if (!failedClasses.contains(className)) {
          failedClasses.addElement(className);
          StringBuffer message = new StringBuffer();
          message.append("Could not load class: "); 
          message.append(className); 
          message.append(" for OIS events"); 
          owner.logMessage(message.toString());
        }
       
        return null;
      }
      
      // owner.hostSession must be a WinJaSession; this cast is outside the try, so a mismatch
      // propagates to the caller.
      entry = new OisListenerEntry(( WinJaSession ) owner.hostSession, fl, name, flags);
    }

    return entry;
  }
  
  public String getName() {
      return name;
  }
}
