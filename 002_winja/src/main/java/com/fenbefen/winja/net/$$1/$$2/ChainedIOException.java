package com.fenbefen.winja.net.$$1.$$2;

import java.io.IOException;

/*
 * Convenient extension of java.io.IOException that chains back to a
 * parent exception.
 */
public class ChainedIOException extends IOException
{
    /** Internal parent reference */
    private Exception cause = null;

    /**
     * Default constructor
     */
    public ChainedIOException()
    {
    }

    /**
     * Construct an exception
     * @param e the exception to chain back to
     */
    public ChainedIOException(Exception e)
    {
        // Only the private field is set; the standard Throwable.getCause() is not filled, so the
        // cause is found only through getWrappedException.
        cause = e;
    }

    /**
     * Construct an exception
     * @param s a message to associate with the exception
     */
    public ChainedIOException(String s)
    {
        super(s);
    }

    /**
     * Construct an exception
     * @param s a message to associate with the exception
     * @param e the exception to chain back to
     */
    public ChainedIOException(String s, Exception e)
    {
        super(s);
        cause = e;
    }

    /**
     * Return the exception that this one chains back to
     * @return the parent
     */
    public Exception getWrappedException()
    {
        return cause;
    }

    /**
     * Return the exception at the root of this exception chain
     * (that is, keep looking back to parents until there is no
     * more parent)
     * @return the root parent
     */
    public Exception getRootException()
    {
        Exception e = cause;

        // The walk stops at the first cause that is not a ChainedIOException and returns it, or
        // returns null if the chain ends in an empty cause; a chain that loops back on itself
        // would never end.
        while ((e != null) &&
               (e instanceof ChainedIOException))
            e = ((ChainedIOException)e).cause;

        return e;
    }
}
