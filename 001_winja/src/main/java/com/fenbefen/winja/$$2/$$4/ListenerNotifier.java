/*
 * Delivers one field or command event to one listener on a new thread, so the caller never waits
 * for the listener's code. Each dispatch call creates and starts its own thread, which locks the
 * listener, calls the method picked by the type code and then ends.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.ois.WinJaCommandListener;
import com.fenbefen.winja.ois.WinJaFieldListener;
import com.fenbefen.winja.ois.WinJaSession;

/**
    Listener dispatch thread
*/

public class ListenerNotifier extends Thread
{
    public final static int TYPE_FIELD_CREATED = 1;
    public final static int TYPE_FIELD_DESTROYED = 2;
    public final static int TYPE_FIELD_ENABLED = 3;
    public final static int TYPE_FIELD_DISABLED = 4;
    public final static int TYPE_COMMAND = 5;

    private int type;
    private String name;
    private WinJaSession session;
    private WinJaCommandListener listener;

    private ListenerNotifier(WinJaSession session, int type, WinJaCommandListener listener,
            String name)
    {
        this.session = session;
        this.type = type;
        this.listener = listener;
        this.name = name;
        // The thread starts from the constructor after all fields are set, so run sees the values
        // passed in.
        start();
    }

    public void run()
    {
        try
        {
        	// Locking the listener makes events for the same listener run one at a time, though
        	// their order across threads is not fixed.
        	synchronized(listener)
        	{
        	    switch(type)
        	    {
        		    case TYPE_FIELD_CREATED :
        			    // Field events reach only listeners that implement WinJaFieldListener; a
        			    // plain command listener ignores types 1 to 4 without error, and an
        			    // unknown type does nothing.
        			    if (listener instanceof WinJaFieldListener)
        				    ((WinJaFieldListener)listener).fieldCreated(session, name);
        			    break;
        		    case TYPE_FIELD_DESTROYED :
        			    if (listener instanceof WinJaFieldListener)
        				    ((WinJaFieldListener)listener).fieldDestroyed(session, name);
        			    break;

        		    case TYPE_FIELD_ENABLED :
        			    if (listener instanceof WinJaFieldListener)
        				    ((WinJaFieldListener)listener).fieldEnabled(session, name);
        			    break;
        		    case TYPE_FIELD_DISABLED :
        			    if (listener instanceof WinJaFieldListener)
        				    ((WinJaFieldListener)listener).fieldDisabled(session, name);
        			    break;

        		    case TYPE_COMMAND :
        			    listener.command(session, name);
        			    break;
        	    }
        	}
        }
        catch(Exception e)
        {
            // This keeps a problem in the recipient from escaping control.
        }
    }

    public static void dispatch(WinJaSession session, int type, WinJaCommandListener listener,
            String name)
    {
        new ListenerNotifier(session, type, listener, name);
    }
}
