package com.fenbefen.winja.net.$$1.$$2;

import java.util.Vector;

/**
 * A socket carried through a tunnel, which can report the certificate chain (headers) of the
 * connection it runs over.
 */
public interface TunnelSocket
{
	/**
	 * Returns the certificate chain of the underlying connection, or null when there is none.
	 */
	public Vector getHeaders();
}
