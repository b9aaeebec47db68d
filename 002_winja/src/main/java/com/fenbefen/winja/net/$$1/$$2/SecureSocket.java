package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.Session;

/**
 * A socket that runs an SSL session: the handshake stores the session it negotiated here, so a
 * later connection can resume it.
 */
public interface SecureSocket
{
	public void setSession(Session session);

	public Session getSession();
}
