package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.Socks4Connection;
import com.fenbefen.winja.net.$$2.AddressPortProvider;
import com.fenbefen.winja.net.$$2.UsernameProvider;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * This class performs a socks4 connection.
 */
public class Socks4Connector extends ConnectionStrategy {

	/** usernameProvider for username - must not be null for socks4. */
	private UsernameProvider socks4UsernameProvider;

	/** socks4AddressPortProvider to provide url and port for socks4 server. */
	private AddressPortProvider socks4AddressPortProvider;


	/** A socks4 connection require a username and hostAddressProvider for init.
	 *
	 * @param socks4AddressPortProvider add address provider
	 * @param socks4UsernameProvider the username for socks connection, mandatory
	 * @exception SocketException if a provider is null.
	 */
	public Socks4Connector (AddressPortProvider socks4AddressPortProvider, UsernameProvider socks4UsernameProvider)  throws SocketException {
		// Both providers are required and checked before any field is set. A null in either one
		// fails construction with a SocketException.
		if(socks4AddressPortProvider == null) {
			throw new SocketException("mandatory socks4AddressPortProvider is null");
		}

		if(socks4UsernameProvider == null) {
			throw new SocketException("mandatory socks4UsernameProvider is null");
		}

		this.socks4AddressPortProvider = socks4AddressPortProvider;
		this.socks4UsernameProvider = socks4UsernameProvider;
	}

	/** Do socks4 connection.
	 * @param host the host name or host address
	 * @param port the host port number
	 * @returns the creatend Socks4Socket
	 * @exception IOException if the socket could not upgrade
	 */
	public Socket connect(String host, int port) throws IOException {
		return connect(host, port, false);
	}

	/** Do socks4 connection.
	 * @param host the host name or host address
	 * @param port the host port number
	 * @param emulatorMode does the connection comes from emuator?
	 * @returns the creatend Socks4Socket
	 * @exception IOException if the socket could not upgrade
	 */
	public Socket connect(String host, int port, boolean emulatorMode) throws IOException {
		// A new Socks4Connection is built on every call. It receives the chain's next connector,
		// the socks4 provider, the general address provider and the username provider.
		Socks4Connection mySocks4Connection = new Socks4Connection(host, port, next, socks4AddressPortProvider, addressPortProvider, socks4UsernameProvider, emulatorMode);
		Socket mySocket = mySocks4Connection.connect();
		// A null socket becomes a SocketException naming the target host, so this method never
		// returns null.
		if(mySocket == null)
		  	throw new SocketException("No permission to connect to host " + host);

		return mySocket;
	}

}
