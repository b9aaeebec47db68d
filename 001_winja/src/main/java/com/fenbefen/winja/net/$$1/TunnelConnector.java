package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.PermittedTunnelConnection;
import com.fenbefen.winja.net.$$1.$$2.TunnelSocket;
import com.fenbefen.winja.net.$$2.AddressPortProvider;
import com.fenbefen.winja.system.AppletEnvironment;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

/**
 * This class performs a tunnel connection.
 */
public class TunnelConnector extends ConnectionStrategy {

	/** mode default used for connect at tunnel connection */
	public static final int MODE_DEFAULT = 0;

	/** mode alternate used for connect at tunnel connection */
	public static final int MODE_ALTERNATE = 1;

	/** Provides url and port for proxy server. */
	private AddressPortProvider proxy;

	/** path to tunnel */
	private String tunnelPath;

	/** defines is a tunnel connection secure (false = non secure connection, true = secure connection) */
	private boolean secure = false;

	/** defines is connection alive (false = the connection doesn't keep alive, true = keep alive) */
	private boolean keepAlive = false;

	/** tunnel credential */
	private String tunnelCredential;

	/** Creates an instance of TunnelConnector */
	public TunnelConnector() {
		// This default path is used unless setTunnelPath is called before connect.
		tunnelPath = "/jtalk";
	}
	
	/** Sets the proxy UrlProvider.
	 * @param proxy  UrlProvider
	 */
	public void setProxy(AddressPortProvider proxy) {
		this.proxy = proxy;
	}

	/** Sets the tunnel path.
	 * @param tunnelPath the tunnel path
	 */
	public void setTunnelPath(String tunnelPath) {
		this.tunnelPath = tunnelPath;
	}

	/** Sets whether the tunnel connection is secure.
	 * @param secure
	 */
	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	/** Sets the alive mode.
	 * @param keepAlive
	 */
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	/** Sets the tunnel credential
	 * @param tunnelCredential the tunnel credential
	 */
	public void setTunnelCredential(String tunnelCredential) {
		this.tunnelCredential = tunnelCredential;
	}

	/** Do tunnel connection.
	 * @param host the host name or ip
	 * @param port the port number
	 * @returns the opend TunnelSocket
	 * @exception IOException if the socket could not upgrade
	 */
	public Socket connect(String host, int port) throws IOException {
		return connect(host, port, false);
	}

	/** Do tunnel connection.
	 * @param host the host name or ip
	 * @param port the port number
	 * @param emulatorMode does the connection comes from emuator?
	 * @returns the opend TunnelSocket
	 * @exception IOException if the socket could not upgrade
	 */
	public Socket connect(String host, int port, boolean emulatorMode) throws IOException {
		Socket socket = null;
		URL documentUrl = AppletEnvironment.getDocumentUrl();
		String proxyHostname = host;
		// A null or empty proxy host is ignored, so the target host itself is compared with the
		// document host.
		if((proxy != null) && (proxy.getHost() != null) && !("".equals(proxy.getHost()))) {
			proxyHostname = proxy.getHost();
		}
		// a host other than the document host, or emulator mode, needs a permitted connection
		if(((documentUrl != null) && !proxyHostname.equalsIgnoreCase(documentUrl.getHost())) || emulatorMode) {
			// The permitted connection receives the original host. proxyHostname only decides the
			// branch and the error message.
			socket = (new PermittedTunnelConnection(host, port, next, proxy, addressPortProvider, tunnelPath, tunnelCredential, emulatorMode, secure, keepAlive)).connect();
			// A null result becomes a SocketException, so this method never returns null.
			if(socket == null) {
				throw new SocketException("No permission to connect to host " + proxyHostname);
			}
		} else {
			// Path, credential, secure and keepAlive are read at connect time, so their setters
			// must run before connect.
			socket = new TunnelSocket(host, port, next, proxy, addressPortProvider, tunnelPath, tunnelCredential, emulatorMode, secure, keepAlive);
		}
		return socket;
	}
}
