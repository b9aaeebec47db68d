package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.DirectSocket;
import com.fenbefen.winja.net.$$1.$$2.PermittedDirectConnection;
import com.fenbefen.winja.system.AppletEnvironment;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

/**
 * This class performs a direct connection.
 */
public class DirectConnector extends ConnectionStrategy {

	/** Do direct connection.
	 * @param host  target host name or ip
	 * @param port  target port number
	 * @returns the created socket
	 *
	 * @exception IOException if connection not success
	 */
	public Socket connect(String host, int port) throws IOException {
		return connect(host, port, false);
	}
	
	/** Do direct connection.
	 * @param host  target host name or ip
	 * @param port  target port number
	 * @param emulatorMode does the connection comes from emuator?
	 * @returns the created socket
	 *
	 * @exception IOException if connection not success or not permitted
	 */
	public Socket connect(String host, int port, boolean emulatorMode) throws IOException {
		Socket socket = null;
		String proxyHostname = null;
		int proxyPort = 0;
		// Without an address provider, the proxy host stays null and the port stays 0, and both
		// are passed on as they are.
		if(addressPortProvider != null) {
			proxyHostname = addressPortProvider.getHost(); 
			proxyPort = addressPortProvider.getPort();
		}
		URL documentUrl = AppletEnvironment.getDocumentUrl();
		// a host other than the document host, or emulator mode, needs a permitted connection
		if(((documentUrl != null) && !host.equalsIgnoreCase(documentUrl.getHost())) || emulatorMode) {
			socket = (new PermittedDirectConnection(host, port, proxyHostname, proxyPort)).connect();
			// A null result becomes a SocketException. This connector never uses next.
			if(socket == null) {
				throw new SocketException("No permission to connect to host " + host);
		    }
		} else {
			socket = new DirectSocket(host, port, proxyHostname, proxyPort);
		}
		return socket;
	}
}
