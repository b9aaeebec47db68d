/*
 * Adds two listener lists to the host-session notifier: one for session listeners and one for
 * field listeners. Each session-level notify calls the superclass first, so host listeners hear an
 * event before session listeners do; panel changes go only to session listeners. Field and command
 * events enter through the handle methods, which use the widget's title as the name and skip empty
 * names. They tell the widget's OisListenerEntry first and then every field listener through the
 * matching notify method. The lists follow the base class rules: newest entries at index 0, walks
 * from the end, exceptions ignored and nulls removed.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.$$2.$$1.AbstractWidget;
import com.fenbefen.winja.ois.WinJaCommandListener;
import com.fenbefen.winja.ois.WinJaFieldListener;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.ois.WinJaSession;
import com.fenbefen.winja.ois.WinJaSessionListener;

import java.util.Vector;

public class SessionNotifier extends HostSessionNotifier {
    /**
     * WinJaSessionListener entries, newest first; this list is also their lock.
     */
    private Vector sessionListeners;
    /**
     * WinJaFieldListener entries, which get both field events and commands.
     */
    private Vector fieldListeners;

    /**
     * The implicit super() call has already created the host-listener list.
     */
    public SessionNotifier() {
        fieldListeners=new Vector();
        sessionListeners=new Vector();
    }

    /**
     * Same duplicate rule as the base class: an equal listener already present is not added again.
     */
    public void addSessionListener(WinJaSessionListener listener) {
        synchronized(sessionListeners) {
            if(!sessionListeners.contains(listener))
                sessionListeners.insertElementAt(listener, 0);
        }
    }

    public void removeSessionListener(WinJaSessionListener listener) {
        synchronized(sessionListeners) {
            sessionListeners.removeElement(listener);
        }
    }

    public void addFieldListener(WinJaFieldListener listener) {
        synchronized(fieldListeners) {
            if(!fieldListeners.contains(listener))
                fieldListeners.insertElementAt(listener, 0);
        }
    }

    public void removeFieldListener(WinJaFieldListener listener) {
        synchronized(fieldListeners) {
            fieldListeners.removeElement(listener);
        }
    }

    /**
     * Each list is cleared under its own lock, one after another, so a notify on another list can
     * run in between.
     */
    public void clearHostSessionListeners() {
        super.clearHostSessionListeners();
        synchronized(sessionListeners) {
            sessionListeners.removeAllElements();
        }
        synchronized(fieldListeners) {
            fieldListeners.removeAllElements();
        }
    }

    /**
     * Host listeners are told first, through the base class walk, and then session listeners.
     */
    public void notifyHostConnectionStatusChanged(WinJaHostSession session, int status) {
        super.notifyHostConnectionStatusChanged(session, status);
        WinJaSessionListener listener;
        synchronized(sessionListeners) {
            for(int i = sessionListeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaSessionListener)sessionListeners.elementAt(i)) == null)
                    sessionListeners.removeElementAt(i);
                else {
                    // The cast is inside the try, so a host session that is not a WinJaSession
                    // makes every session listener's call fail and be ignored.
                    try {
                        listener.hostConnectionStatusChanged((WinJaSession)session, status);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }

    public void notifySessionStarted(WinJaHostSession session) {
        super.notifySessionStarted(session);
        WinJaSessionListener listener;
        synchronized(sessionListeners) {
            for(int i = sessionListeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaSessionListener)sessionListeners.elementAt(i)) == null)
                    sessionListeners.removeElementAt(i);
                else {
                    try {
                        listener.sessionStarted((WinJaSession)session);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }

    public void notifySessionStopped(WinJaHostSession session) {
        super.notifySessionStopped(session);
        WinJaSessionListener listener;
        synchronized(sessionListeners) {
            for(int i = sessionListeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaSessionListener)sessionListeners.elementAt(i)) == null)
                    sessionListeners.removeElementAt(i);
                else {
                    try {
                        listener.sessionStopped((WinJaSession)session);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }

    /**
     * There is no super call because the base version does nothing; only session listeners hear
     * panel changes.
     */
    public void notifySessionPanelChanged(WinJaHostSession session) {
        WinJaSessionListener listener;
        synchronized(sessionListeners) {
            for(int i = sessionListeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaSessionListener)sessionListeners.elementAt(i)) == null)
                    sessionListeners.removeElementAt(i);
                else {
                    try {
                        listener.sessionPanelChanged((WinJaSession)session);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }

    public void notifySessionStateChanged(WinJaHostSession session, boolean ready) {
        super.notifySessionStateChanged(session, ready);
        WinJaSessionListener listener;
        synchronized(sessionListeners) {
            for(int i = sessionListeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaSessionListener)sessionListeners.elementAt(i)) == null)
                    sessionListeners.removeElementAt(i);
                else {
                    try {
                        listener.sessionStateChanged((WinJaSession)session, ready);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }

    public void notifySessionScreenChanged(WinJaHostSession session, String screenName) {
        super.notifySessionScreenChanged(session, screenName);
        WinJaSessionListener listener;
        synchronized(sessionListeners) {
            for(int i = sessionListeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaSessionListener)sessionListeners.elementAt(i)) == null)
                    sessionListeners.removeElementAt(i);
                else {
                    try {
                        listener.sessionScreenChanged((WinJaSession)session, screenName);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }

    /**
     * Fields with a null or empty name are skipped completely: neither the field's OIS object nor
     * any listener is told.
     */
    public void handleFieldCreated(WinJaSession session, AbstractWidget field) {
        // The widget title is the name given to both the OIS object and the listeners.
        String fieldName=field.getTitle();
        if(fieldName==null || fieldName.equals(""))
            return;

        // The field's OIS object is told before the listeners are.
        OisListenerEntry oisObject=field.getOisObject();
        if(oisObject != null)
            oisObject.fireFieldCreated(fieldName);

        notifyFieldCreated(session, fieldName);
    }

    /**
     * Public entry that tells the listeners only, with no OIS object; it repeats the name check
     * because callers can reach it directly.
     */
    public void notifyFieldCreated(WinJaSession session, String fieldName) {
        if(fieldName==null || fieldName.equals(""))
            return;

        WinJaFieldListener listener;
        synchronized(fieldListeners) {
            for(int i = fieldListeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaFieldListener)fieldListeners.elementAt(i)) == null)
                    fieldListeners.removeElementAt(i);
                else {
                    try {
                        listener.fieldCreated(session, fieldName);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }

    /**
     * Same order as creation: the OIS object first, then the listeners, and nothing at all for an
     * empty title.
     */
    public void handleFieldDestroyed(WinJaSession session, AbstractWidget field) {
        String fieldName=field.getTitle();
        if(fieldName==null || fieldName.equals(""))
            return;

        OisListenerEntry oisObject=field.getOisObject();
        if(oisObject != null)
            oisObject.fireFieldDestroyed(fieldName);

        notifyFieldDestroyed(session, fieldName);
    }

    public void notifyFieldDestroyed(WinJaSession session, String fieldName) {
        if(fieldName==null || fieldName.equals(""))
            return;

        WinJaFieldListener listener;
        synchronized(fieldListeners) {
            for(int i = fieldListeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaFieldListener)fieldListeners.elementAt(i)) == null)
                    fieldListeners.removeElementAt(i);
                else {
                    try {
                        listener.fieldDestroyed(session, fieldName);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }

    /**
     * Also reached from handleFieldEnabledState when the enabled flag is false.
     */
    public void handleFieldDisabled(WinJaSession session, AbstractWidget field) {
        String fieldName=field.getTitle();
        if(fieldName==null || fieldName.equals(""))
            return;

        OisListenerEntry oisObject=field.getOisObject();
        if(oisObject != null)
            oisObject.fireFieldDisabled(fieldName);

        notifyFieldDisabled(session, fieldName);
    }

    public void notifyFieldDisabled(WinJaSession session, String fieldName) {
        if(fieldName==null || fieldName.equals(""))
            return;

        WinJaFieldListener listener;
        synchronized(fieldListeners) {
            for(int i = fieldListeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaFieldListener)fieldListeners.elementAt(i)) == null)
                    fieldListeners.removeElementAt(i);
                else {
                    try {
                        listener.fieldDisabled(session, fieldName);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }

    /**
     * Dispatches to enabled or disabled handling; both tell the OIS object first, then the listeners.
     */
    public void handleFieldEnabledState(WinJaSession session, AbstractWidget field, boolean enabled) {
        if(enabled)
            handleFieldEnabled(session, field);
        else
            handleFieldDisabled(session, field);
    }

    /**
     * Also reached from handleFieldEnabledState when the enabled flag is true.
     */
    public void handleFieldEnabled(WinJaSession session, AbstractWidget field) {
        String fieldName=field.getTitle();
        if(fieldName==null || fieldName.equals(""))
            return;

        OisListenerEntry oisObject=field.getOisObject();
        if(oisObject != null)
            oisObject.fireFieldEnabled(fieldName);

        notifyFieldEnabled(session, fieldName);
    }

    public void notifyFieldEnabled(WinJaSession session, String fieldName) {
        if(fieldName==null || fieldName.equals(""))
            return;

        WinJaFieldListener listener;
        synchronized(fieldListeners) {
            for(int i = fieldListeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaFieldListener)fieldListeners.elementAt(i)) == null)
                    fieldListeners.removeElementAt(i);
                else {
                    try {
                        listener.fieldEnabled(session, fieldName);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }

    /**
     * Runs the command on the field's OIS object before listeners are told; a null OIS object skips
     * only the invocation.
     */
    public void handleCommand(WinJaSession session, AbstractWidget command) {
        // The command widget's title is the command name, and an empty or null title stops both
        // the invocation and the notification.
        String commandName=command.getTitle();
        if(commandName==null || commandName.equals(""))
            return;

        // The OIS object runs the command before any listener hears of it.
        invokeCommand(command.getOisObject(), commandName);
        notifyCommand(session, commandName);
    }

    /**
     * Public, so callers can run a command on an OIS object without telling the listeners.
     */
    public void invokeCommand(OisListenerEntry oisObject, String commandName) {
        if(oisObject==null)
            return;
        oisObject.fireCommand(commandName);
    }

    /**
     * Commands are sent over the field-listener list, so a listener that is not registered as a
     * field listener never hears them.
     */
    public void notifyCommand(WinJaSession session, String commandName) {
        if(commandName==null || commandName.equals(""))
            return;

        WinJaCommandListener listener;
        // This walk holds the field-listener lock, so field events from other threads wait until
        // every command listener has been called.
        synchronized(fieldListeners) {
            for(int i = fieldListeners.size()-1; i >= 0; i--) {
                if((listener=(WinJaFieldListener)fieldListeners.elementAt(i)) == null)
                    fieldListeners.removeElementAt(i);
                else {
                    try {
                        listener.command(session, commandName);
                    }
                    catch(Exception ee) {
                    }
                }
            }
        }
    }
}
