package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.ProxyLink;
import com.fenbefen.winja.net.$$2.ConnectionOptions;
import com.fenbefen.winja.net.$$2.ProxyServer;
import com.fenbefen.winja.security.PermissionChecker;
import com.fenbefen.winja.security.PermissionHolder;

import java.io.IOException;

/**
 * Wraps creation of a Socks4Socket in a permission check; enable builds it from the stored
 * arguments and disable drops it.
 */
public class Socks4SocketPrivilege implements PermissionHolder
{
	private String host;
	private int port;
	private ProxyLink proxyLink;
	private ProxyServer proxyServer;
	private ProxyServer fallbackProxy;
	private ConnectionOptions options;
	private boolean secure = false;
	private Socks4Socket socket;


	public Socks4SocketPrivilege(String host, int port, ProxyLink proxyLink,
								 ProxyServer proxyServer, ProxyServer fallbackProxy,
								 ConnectionOptions options, boolean secure) throws IOException
	{
		this.host = host;
		this.port = port;
		this.proxyLink = proxyLink;
		this.proxyServer = proxyServer;
		this.fallbackProxy = fallbackProxy;
		this.options = options;
		this.secure = secure;

		// A non-null result means permission was refused or failed; it becomes an IOException
		// carrying only its message.
		Throwable e = PermissionChecker.check(this, 8L, 0);
		if (e != null)
			throw new IOException("Exception during the request of permission " +
									"for Socks4Socket. Cascaded exception: " + e.getMessage());
	}


	// -----------------------------------------------------------------------------------
	// Privileged Code
	// -----------------------------------------------------------------------------------

	public Socks4Socket getDelegate()
	{
		return socket;
	}


	/**
	 * Any exception from constructing the socket propagates to the permission checker.
	 */
	public void enable(int privilege) throws Exception
	{
		socket = new Socks4Socket(host, port, proxyLink, proxyServer, fallbackProxy,
								  options, secure);
	}


	public void disable(int privilege) throws Exception
	{
		socket = null;
	}

}
