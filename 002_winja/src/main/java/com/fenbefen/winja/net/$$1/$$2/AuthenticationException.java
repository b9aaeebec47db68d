package com.fenbefen.winja.net.$$1.$$2;

/**
 * Raised when the HTTP server or proxy answers a tunnel request with an authentication request
 * (status 401 or 407).
 */
public class AuthenticationException extends TunnelException
{
	public AuthenticationException(String s)
	{
		super(s);
	}
}
