/*
 * Signals an HTTP failure as a ChainedIOException; each constructor passes its message and/or
 * cause unchanged to the matching superclass constructor.
 */
package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$2.ChainedIOException;

public class HttpException extends ChainedIOException
{

    public HttpException()
    {
        super();
    }

    public HttpException(Exception e)
    {
        super(e);
    }

    public HttpException(String details)
    {
        super(details);
    }

    public HttpException(String details, Exception e)
    {
        super(details, e);
    }
}
