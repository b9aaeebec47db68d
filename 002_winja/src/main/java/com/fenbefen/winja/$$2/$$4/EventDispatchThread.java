/*
 * Delivers one field or command event to one listener on a new thread of its own. The static
 * dispatch method builds an instance, whose constructor stores the arguments and starts the
 * thread; run then calls the listener method that matches the event code. Each delivery holds the
 * listener's monitor, so events sent to the same listener run one after another, though the order
 * between threads is not fixed. Field events reach only listeners that also implement
 * WinJaFieldListener, while command events reach any listener. Exceptions from the listener are
 * caught and dropped.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.ois.WinJaCommandListener;
import com.fenbefen.winja.ois.WinJaFieldListener;
import com.fenbefen.winja.ois.WinJaSession;

public class EventDispatchThread extends Thread {
    public static final int EVENT_FIELD_CREATED=0x01;
    public static final int EVENT_FIELD_DESTROYED=0x02;
    public static final int EVENT_FIELD_ENABLED=0x03;
    public static final int EVENT_FIELD_DISABLED=0x04;
    public static final int EVENT_COMMAND=0x05;

    private int event;
    private String name;
    private WinJaSession session;
    private WinJaCommandListener listener;

    /**
     * The fields are all set before start(), and Thread.start makes those writes visible to run;
     * the thread is live as soon as construction returns.
     */
    private EventDispatchThread(WinJaSession session, int event, WinJaCommandListener listener, String name) {
        this.session=session;
        this.event=event;
        this.listener=listener;
        this.name=name;
        start();
    }

    public void run() {
        try {
            // A null listener throws NullPointerException here, which the catch below drops, so
            // nothing is delivered.
            synchronized(listener) {
                // An event code outside 0x01 to 0x05 matches no case, and the thread ends without
                // calling anything.
                switch(event) {
                    case EVENT_FIELD_CREATED:
                        if(listener instanceof WinJaFieldListener)
                            ((WinJaFieldListener)listener).fieldCreated(session, name);
                        break;
                    case EVENT_FIELD_DESTROYED:
                        if(listener instanceof WinJaFieldListener)
                            ((WinJaFieldListener)listener).fieldDestroyed(session, name);
                        break;
                    case EVENT_FIELD_ENABLED:
                        if(listener instanceof WinJaFieldListener)
                            ((WinJaFieldListener)listener).fieldEnabled(session, name);
                        break;
                    case EVENT_FIELD_DISABLED:
                        if(listener instanceof WinJaFieldListener)
                            ((WinJaFieldListener)listener).fieldDisabled(session, name);
                        break;
                    case EVENT_COMMAND:
                        // Any WinJaCommandListener gets commands; no instanceof check is needed.
                        listener.command(session, name);
                        break;
                }
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * The new thread is not kept, so the caller returns at once and cannot wait for delivery or
     * see whether it failed.
     */
    public static void dispatch(WinJaSession session, int event, WinJaCommandListener listener, String name) {
        new EventDispatchThread(session, event, listener, name);
    }
}
