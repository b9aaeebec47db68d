package com.fenbefen.winja.net.$$1.$$2;

/**
 * Raised when an HTTP tunnel cannot be opened or breaks down; the cause, if any, is kept as the
 * nested exception.
 */
public class TunnelException extends ChainedIOException
{
	public TunnelException(String s)
	{
		super(s);
	}

	public TunnelException(String s, Exception e)
	{
		super(s, e);
	}

	/**
	 * Returns the exception that caused this one, or null.
	 */
	public Throwable getNestedException()
	{
		return getWrappedException();
	}
}
