/*
 * Carries a type code with up to five loosely typed values, converting byte and int arguments to
 * Integer objects, plus a handshake that lets one thread wait until another marks the request
 * done.
 */
package com.fenbefen.winja.$$2.$$4;

/**
    A request with a type and its values; a caller may wait until it
    has been notified.
*/

public class Request
{
    public int type;

    public boolean flag;
    public Object value1;
    public Object value2;
    public Object value3;
    public Object value4;
    public Object value5;
    public char character;
    public Thread thread;

    /**
     * Set by notifyWaiter and never reset, so any wait after the first notify returns at once.
     */
    private boolean notified = false;

    public Request(int type)
    {
        this.type = type;
        flag = false;
        value1 = null;
    }

    public Request(int type, String v1)
    {
        this.type = type;
        flag = false;
        value1 = v1;
    }

    public Request(int type, String v1, int v2)
    {
        this.type = type;
        flag = false;
        value1 = v1;
        value2 = new Integer(v2);
    }

    /**
     * The byte is widened with its sign, so (byte)200 is stored as Integer -56.
     */
    public Request(int type, String v1, byte v2)
    {
        this.type = type;
        flag = false;
        value1 = v1;
        value2 = new Integer(v2);
    }

    public Request(int type, String v1, byte v2, String v3)
    {
        this.type = type;
        flag = false;
        value1 = v1;
        value2 = new Integer(v2);
        value3 = v3;
    }

    public Request(int type, String v1, int v2, String v3)
    {
        this.type = type;
        flag = false;
        value1 = v1;
        value2 = new Integer(v2);
        value3 = v3;
    }

    public Request(int type, byte v1)
    {
        this.type = type;
        flag = false;
        value1 = new Integer(v1);
    }

    public Request(int type, byte v1, byte v2)
    {
        this.type = type;
        flag = false;
        value1 = new Integer(v1);
        value2 = new Integer(v2);
    }

    public Request(int type, byte v1, byte v2, int v3)
    {
        this.type = type;
        flag = false;
        value1 = new Integer(v1);
        value2 = new Integer(v2);
        value3 = new Integer(v3);
    }

    public Request(int type, byte v1, byte v2, int v3, int v4)
    {
        this.type = type;
        flag = false;
        value1 = new Integer(v1);
        value2 = new Integer(v2);
        value3 = new Integer(v3);
        value4 = new Integer(v4);
    }

    public synchronized boolean waitForNotify()
    {
        // The loop rechecks the flag, so a wakeup without notifyWaiter waits again, and a notify
        // that came before this call returns at once.
        while (!notified)
        {
            // Interruption returns false with the flag still unset, telling the caller it stopped
            // waiting before any notify.
            try { super.wait(); }
            catch(InterruptedException e) { return false; }
        }

        return true;
    }

    public synchronized void notifyWaiter()
    {
        // Both steps run under the same lock as waitForNotify, so the woken waiter cannot resume
        // before the flag is set; only one waiting thread is woken.
        super.notify();
        notified = true;
    }
}
