/*
 * Ties a listener object, loaded by class name from a listener entry, to a field name and forwards
 * that field's events to it on separate threads through ListenerNotifier. create reads the class
 * name, field name and flags from the entry, loads and instantiates the class, and returns null
 * when the entry's $486 is 61441 or loading fails. Each event method checks one flag bit, so only
 * the events the entry asks for are delivered.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.$$1.$$5.$47;
import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$2.$166;
import com.fenbefen.winja.ois.WinJaCommandListener;
import com.fenbefen.winja.ois.WinJaFieldListener;
import com.fenbefen.winja.ois.WinJaSession;

import java.util.Vector;

/**
    Binds a loaded OIS listener to a field name and dispatches its events.
*/

public class OisBinding
{
    /**
     * Class names that failed to load, shared by all instances, so each failure is reported to an
     * owner only once for the life of the class.
     */
    private static Vector failedClasses = new Vector();

    private WinJaSession session;
    private WinJaCommandListener listener;
    private String name;
    private int flags;

    private OisBinding(WinJaSession session, WinJaCommandListener listener,
            String name, int flags)
    {
        this.session = session;
        this.listener = listener;
        this.name = name;
        this.flags = flags;
    }

    public void fieldCreated(String s)
    {
        // Bit values: 2 created, 8 destroyed, 16 disabled, 32 enabled, 256 command; for example
        // flags 34 delivers created and enabled events only.
        if (((flags & 2) > 0) && (listener != null))
            ListenerNotifier.dispatch(session, ListenerNotifier.TYPE_FIELD_CREATED, listener, s);
    }

    public void fieldDestroyed(String s)
    {
        if (((flags & 8) > 0) && (listener != null))
            ListenerNotifier.dispatch(session, ListenerNotifier.TYPE_FIELD_DESTROYED, listener, s);
    }

    public void fieldStateChanged(String s, boolean enable)
    {
        if (enable)
            fieldEnabled(s);
        else
            fieldDisabled(s);
    }

    public void fieldDisabled(String s)
    {
        if (((flags & 16) > 0) && (listener != null))
            ListenerNotifier.dispatch(session, ListenerNotifier.TYPE_FIELD_DISABLED, listener, s);
    }

    public void fieldEnabled(String s)
    {
        if (((flags & 32) > 0) && (listener != null))
            ListenerNotifier.dispatch(session, ListenerNotifier.TYPE_FIELD_ENABLED, listener, s);
    }

    public void command(String s)
    {
        if (((flags & 256) > 0) && (listener != null))
            ListenerNotifier.dispatch(session, ListenerNotifier.TYPE_COMMAND, listener, s);
    }

    public static synchronized Object loadInstance(String s)
            throws ClassNotFoundException
    {
        try
        {
            Class cls = Class.forName(s);
            // Any failure, including a class without a public no-argument constructor, becomes a
            // ClassNotFoundException with no message.
            return cls.newInstance();
        }
        catch(Exception e)
        {
            throw new ClassNotFoundException();
        }
    }

    public static OisBinding create($166 owner, $47 adf)
    {
        if (adf.$486 == 61441)
            return null;

        $54 entrystore = ($54)adf;
        // The class is looked up under the ois package prefix, so an entry naming X loads ois.X.
        String objectname = "ois." + entrystore.$452(57436);
        String fieldname = new String(entrystore.$452(57345));

        // The listener entry carries the event flags.
        int flags = entrystore.$443(8299);

        WinJaCommandListener listener = null;

        try
        {
            Object instance = loadInstance(objectname);
            // An instance that implements neither interface makes the cast throw, which lands in
            // the same catch and returns null.
            if (instance instanceof WinJaFieldListener)
                listener = (WinJaFieldListener)instance;
            else
                listener = (WinJaCommandListener)instance;
        }
        catch(Exception cnf)
        {
            if (!failedClasses.contains(objectname))
            {
                // If a class can't be loaded, store it and report only once.
                failedClasses.addElement(objectname);
                owner.$1769("Could not load class: " + objectname + " for OIS events");
            }
            return null;
        }

        return new OisBinding((WinJaSession)owner.$2347,
            listener, fieldname, flags);
    }

    public String getName()
    {
        return name;
    }
}
