/*
 * IOException that can carry a nested Exception; getRootCause follows nested links through chained
 * CascadedIOExceptions and returns the first exception of another type.
 */
package com.fenbefen.winja.net.$$1.$$2;

import java.io.IOException;

public class CascadedIOException
    extends IOException
{
    private Exception nested;

    public CascadedIOException()
    {
        super();
    }

    public CascadedIOException(Exception nested)
    {
        super();

        this.nested = nested;
    }

    public CascadedIOException(String s)
    {
        super(s);
    }
    
    public CascadedIOException(String s, Exception nested)
    {
        super(s);

        this.nested = nested;
    }
    
    public Exception getNested()
    {
        return nested;
    }

    public Exception getRootCause()
    {
        Exception root = nested;
        
        // A chain Cascaded to Cascaded to SocketException yields the SocketException; a chain
        // ending without a nested exception yields null.
        while ((root != null) && (root instanceof CascadedIOException))
            root = ((CascadedIOException)root).nested;

        return root;
    }
}
