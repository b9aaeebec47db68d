package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.RedirectSocket;
import com.fenbefen.winja.net.$$2.AddressPortProvider;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * This class performs a redirect connection.
 */
public class RedirectConnector extends ConnectionStrategy {

	/** redirectUrlProvider to provide url and port for redirect server. */
	private AddressPortProvider redirectAddressPortProvider;

	/** Constructor including redirectUrlProvider.
	 * @param redirectAddressPortProvider  redirectUrlProvider
	 * @exception SocketException if redirectUrlProvider is null
	 */
	public RedirectConnector(AddressPortProvider redirectAddressPortProvider) throws SocketException {
		// The redirect provider is checked once, here. The address provider and next may still be
		// null when connect runs.
		if(redirectAddressPortProvider == null) {
			throw new SocketException("mandatory redirectAddressPortProvider is null");
		}
		this.redirectAddressPortProvider = redirectAddressPortProvider;
	}

	/** Do redirect connection.
	 * @param host the host name or host address
	 * @param port the host port number
	 * @returns the creatend RedirectSocket
	 * @exception IOException if the socket could not upgrade
	 */
	public Socket connect(String host, int port) throws IOException {
		return connect(host, port, false);
	}

	/** Do redirect connection.
	 * @param host the host name or host address
	 * @param port the host port number
	 * @param emulatorMode does the connection comes from emuator?
	 * @returns the creatend RedirectSocket
	 * @exception IOException if the socket could not upgrade
	 */
	public Socket connect(String host, int port, boolean emulatorMode) throws IOException {
		// No document-host permission check is made here, unlike DirectConnector and
		// TunnelConnector. The next connector and emulatorMode are handed to the socket unchanged.
		return new RedirectSocket(host, port, next, redirectAddressPortProvider, addressPortProvider, emulatorMode);
	}
}
