/*
 * Builds a DirectSocket behind a PrivilegeGuard permission request. The constructor stores the
 * endpoints and then passes itself as the callback; onGranted builds the socket from those fields
 * and onDenied clears it, so getDelegate yields a socket only after a grant has been reported.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.security.PrivilegeGuard;
import com.fenbefen.winja.security.PermissionCallback;

import java.io.IOException;

public class DirectSocketPrivilege implements PermissionCallback
{
	private String host;
	private int port;
	private String localHost;
	private int localPort;
	private DirectSocket socket;


	public DirectSocketPrivilege(String host, int port, String localhost, int localPort)
										throws IOException
	{
		this.host = host;
		this.port = port;
		this.localHost = localhost;
		this.localPort = localPort;
		// The fields must be assigned before this request, because onGranted reads them to build
		// the socket.
		Throwable e = PrivilegeGuard.request
									(this, 8L, 0);
		// A Throwable returned by the request becomes an IOException that keeps only its message.
		if (e != null)
			throw new IOException("Exception during the request of permission " +
								"for DirectSocket. Cascaded exception: " + e.getMessage());
	}


	// -----------------------------------------------------------------------------------
	// Privileged Code
	// -----------------------------------------------------------------------------------

	public DirectSocket getDelegate()
	{
		return socket;
	}
	
	
	public void onGranted(int privilege) throws Exception
	{
		socket = new DirectSocket(host, port, localHost, localPort);
	}


	public void onDenied(int privilege) throws Exception
	{
		socket = null;
	}

}
