package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$1.PortalConnector;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.security.PermissionCallback;
import com.fenbefen.winja.security.PrivilegeGuard;

import java.io.IOException;

/**
 * Builds an SslSocket inside a connect permission, for hosts other than the applet's own;
 * connect() gives the socket, or null when the permission was refused.
 */
public class PortalTunnel implements PermissionCallback
{
	private PortalConnector sessionCache;
	private String host;
	private int port;
	private AbstractConnector next;
	private HostAndPort proxy;
	private ConnectionSettings options;
	private boolean forceProxy;
	private SslSocket socket;


	public PortalTunnel(PortalConnector sessionCache, String host, int port, AbstractConnector next,
						HostAndPort proxy, ConnectionSettings options, boolean forceProxy)
	{
		this.sessionCache = sessionCache;
		this.host = host;
		this.port = port;
		this.next = next;
		this.proxy = proxy;
		this.options = options;
		this.forceProxy = forceProxy;
	}


	/**
	 * Creates the socket under the connect permission (8). A failure while connecting is thrown
	 * as an IOException; a refused permission gives null.
	 */
	public SslSocket connect() throws IOException
	{
		Exception e = PrivilegeGuard.request(this, 8L, 0);
		if (e != null)
		{
			if (e instanceof IOException)
				throw (IOException) e;
			throw new IOException("Exception during the request of permission " +
								  "for SslSocket. Cascaded exception: " + e.getMessage());
		}
		return socket;
	}


	public void onGranted(int permissionToken) throws Exception
	{
		socket = new SslSocket(sessionCache, host, port, next, proxy, options, forceProxy);
	}


	public void onDenied(int permissionToken) throws Exception
	{
		socket = null;
	}
}
