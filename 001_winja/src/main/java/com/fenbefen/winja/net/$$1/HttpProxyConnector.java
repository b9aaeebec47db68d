package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.HttpProxySocket;
import com.fenbefen.winja.net.$$2.AddressPortProvider;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * This class performs a http proxy connection.
 */
public class HttpProxyConnector extends ConnectionStrategy {

	/** httpProxyUrlProvider to provide url and port for http proxy server. */
	private AddressPortProvider httpProxyAddressPortProvider;

	/** send proxy authentication informations */
	private boolean sendProxyAuth;

	/** Constructor including httpProxyUrlProvider.
	 * @param httpProxyAddressPortProvider  httpProxyUrlProvider
	 * @exception SocketException if httpProxyUrlProvider is null
	 */
	public HttpProxyConnector(AddressPortProvider httpProxyAddressPortProvider) throws SocketException {
		// Proxy authentication is sent by default until setSendProxyAuth(false) is called.
		sendProxyAuth = true;
		if(httpProxyAddressPortProvider == null) {
			throw new SocketException("mandatory httpProxyAddressPortProvider is null");
		}
		this.httpProxyAddressPortProvider = httpProxyAddressPortProvider;
	}

	/** Sets the send proxy authorisation mode.
	 * @param sendProxyAuth boolean if proxy authentication information must send to proxy server
	 */
	public void setSendProxyAuth(boolean sendProxyAuth) {
		// The flag is read at connect time, so it only affects sockets created after this call.
		this.sendProxyAuth = sendProxyAuth;
	}

	/** Do http proxy connection.
	 * @param host the host name or host address
	 * @param port the host port number
	 * @returns the creatend HttpProxySocket
	 * @exception IOException if the socket could not upgrade
	 */
	public Socket connect(String host, int port) throws IOException {
		return connect(host, port, false);
	}

	/** Do http proxy connection.
	 * @param host the host name or host address
	 * @param port the host port number
	 * @param emulatorMode does the connection comes from emuator?
	 * @returns the creatend HttpProxySocket
	 * @exception IOException if the socket could not upgrade
	 */
	public Socket connect(String host, int port, boolean emulatorMode) throws IOException {
 		// No document-host permission check is made here. The next connector, emulatorMode and the
 		// auth flag go straight to the socket.
 		return new HttpProxySocket(host, port, next, httpProxyAddressPortProvider, addressPortProvider, emulatorMode, sendProxyAuth);
	}
}
