/*
 * Builds a Socks4Socket behind a PrivilegeGuard permission request. The constructor stores the
 * target, the proxy chain and the settings, then passes itself as the callback; onGranted builds
 * the socket from those fields and onDenied clears it, so getDelegate yields null unless a grant
 * was reported.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$2.Named;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.security.PrivilegeGuard;
import com.fenbefen.winja.security.PermissionCallback;

import java.io.IOException;

public class Socks4SocketPrivilege implements PermissionCallback
{
	private String host;
	private int port;
	private AbstractConnector proxyLink;
	private HostAndPort proxyServer;
	private HostAndPort fallbackProxy;
	private Named options;
	private boolean secure = false;
	private Socks4Socket socket;


	public Socks4SocketPrivilege(String host, int port, AbstractConnector proxyLink,
								 HostAndPort proxyServer, HostAndPort fallbackProxy,
								 Named options, boolean secure) throws IOException
	{
		this.host = host;
		this.port = port;
		this.proxyLink = proxyLink;
		this.proxyServer = proxyServer;
		this.fallbackProxy = fallbackProxy;
		this.options = options;
		this.secure = secure;

		// The fields above must already be set because onGranted reads them; any Throwable the
		// request returns becomes an IOException that keeps only its message.
		Throwable e = PrivilegeGuard.request(this, 8L, 0);
		if (e != null)
			throw new IOException("Exception during the request of permission " +
									"for Socks4Socket. Cascaded exception: " + e.getMessage());
	}


	// -----------------------------------------------------------------------------------
	// Privileged Code
	// -----------------------------------------------------------------------------------

	public Socks4Socket getDelegate()
	{
		// null before a grant is reported and after a denial.
		return socket;
	}


	public void onGranted(int privilege) throws Exception
	{
		socket = new Socks4Socket(host, port, proxyLink, proxyServer, fallbackProxy,
								  options, secure);
	}


	public void onDenied(int privilege) throws Exception
	{
		socket = null;
	}

}
