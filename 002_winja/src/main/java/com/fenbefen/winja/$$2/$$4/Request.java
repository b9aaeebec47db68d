/*
 * Describes one host request: its type code, up to four arguments, the id and thread that
 * OisRequester fills in, the status slot and the parsed result. Its constructors box byte and int
 * arguments as Integer, and executeRequest casts each argument by position according to the type.
 * awaitNotify and signal form a one-shot latch that lets the sending thread wait until a reply or
 * an error arrives.
 */
package com.fenbefen.winja.$$2.$$4;

public class Request {
    /**
     * Never reset, so after one signal every later awaitNotify on this object returns at once.
     */
    private boolean notified=false;

    public int type;
    public Object result;
    public boolean sent;
    public Thread thread;
    public char id;
    public int status[];

    /**
     * Each argument is a String or a boxed Integer, depending on the constructor used; unused
     * slots stay null.
     */
    public Object arg1, arg2, arg3, arg4;

    public Request(int type) {
        this.type=type;
        sent=false;
        arg1=null;
    }

    public Request(int type, String arg1) {
        this.type=type;
        sent=false;
        this.arg1=arg1;
    }

    public Request(int type, String arg1, int arg2) {
        this.type=type;
        sent=false;
        this.arg1=arg1;
        this.arg2=new Integer(arg2);
    }

    /**
     * The byte is widened with its sign kept, so -1 becomes Integer -1.
     */
    public Request(int type, String arg1, byte arg2) {
        this.type=type;
        sent=false;
        this.arg1=arg1;
        this.arg2=new Integer(arg2);
    }

    public Request(int type, String arg1, byte arg2, String arg3) {
        this.type=type;
        sent=false;
        this.arg1=arg1;
        this.arg2=new Integer(arg2);
        this.arg3=arg3;
    }

    public Request(int type, String arg1, int arg2, String arg3) {
        this.type=type;
        sent=false;
        this.arg1=arg1;
        this.arg2=new Integer(arg2);
        this.arg3=arg3;
    }

    public Request(int type, byte arg1) {
        this.type=type;
        sent=false;
        this.arg1=new Integer(arg1);
    }

    public Request(int type, byte arg1, byte arg2) {
        this.type=type;
        sent=false;
        this.arg1=new Integer(arg1);
        this.arg2=new Integer(arg2);
    };

    public Request(int type, byte arg1, byte arg2, int arg3) {
        this.type=type;
        sent=false;
        this.arg1=new Integer(arg1);
        this.arg2=new Integer(arg2);
        this.arg3=new Integer(arg3);
    };

    public Request(int type, byte arg1, byte arg2, int arg3, int arg4) {
        this.type=type;
        sent=false;
        this.arg1=new Integer(arg1);
        this.arg2=new Integer(arg2);
        this.arg3=new Integer(arg3);
        this.arg4=new Integer(arg4);
    };

    /**
     * Returns true at once if signal came first, so a reply that arrives before the wait is not
     * lost; it returns false only on interruption.
     */
    public synchronized boolean awaitNotify() {
        if(notified)
            return true;
        try {
            while(!notified)
                wait();
        }
        catch(InterruptedException e) {
            return false;
        }
        return true;
    }

    /**
     * notify comes before the flag is set, but both run under the monitor, so the waiter sees
     * notified as true when it rechecks the loop.
     */
    public synchronized void signal() {
        notify();
        notified=true;
    }
}
