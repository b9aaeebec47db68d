package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.security.PermissionCallback;
import com.fenbefen.winja.security.PrivilegeGuard;

import java.io.IOException;

/**
 * Builds an HttpSocket (the jtalk tunnel socket) inside a connect permission, for hosts other than
 * the applet's own; connect() gives the socket, or null when the permission was refused.
 */
public class JtalkTunnel implements PermissionCallback
{
	private String host;
	private int port;
	private AbstractConnector next;
	private HostAndPort proxy;
	private HostAndPort fallbackProxy;
	private String path;
	private String query;
	private boolean forceProxy;
	private boolean tunnelEnabled;
	private boolean secure;
	private HttpSocket socket;


	public JtalkTunnel(String host, int port, AbstractConnector next, HostAndPort proxy,
					   HostAndPort fallbackProxy, String path, String query, boolean forceProxy,
					   boolean tunnelEnabled, boolean secure)
	{
		this.host = host;
		this.port = port;
		this.next = next;
		this.proxy = proxy;
		this.fallbackProxy = fallbackProxy;
		this.path = path;
		this.query = query;
		this.forceProxy = forceProxy;
		this.tunnelEnabled = tunnelEnabled;
		this.secure = secure;
	}


	/**
	 * Creates the socket under the connect permission (8). A failure while connecting is thrown
	 * as an IOException; a refused permission gives null.
	 */
	public HttpSocket connect() throws IOException
	{
		Exception e = PrivilegeGuard.request(this, 8L, 0);
		if (e != null)
		{
			if (e instanceof IOException)
				throw (IOException) e;
			throw new IOException("Exception during the request of permission " +
								  "for HttpSocket. Cascaded exception: " + e.getMessage());
		}
		return socket;
	}


	public void onGranted(int permissionToken) throws Exception
	{
		socket = new HttpSocket(host, port, next, proxy, fallbackProxy, path, query,
								forceProxy, secure, tunnelEnabled);
	}


	public void onDenied(int permissionToken) throws Exception
	{
		socket = null;
	}
}
