package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$2.AddressPortProvider;

import java.io.IOException;
import java.net.Socket;

/**
 * This class serves as an abstract class for the available connectors.
 * <p>
 * Connectors can be chained with setNext(); a call to connect() returns
 * the socket obtained by the connector.
 * <p>
 * @see RedirectConnector
 * @see DirectConnector
 * @see HttpProxyConnector
 * @see TunnelConnector
 * @see SmartConnector
 * @see Socks4Connector
 */
public abstract class ConnectionStrategy {

	/** addressPortProvider provides server url and port for connection */
	protected AddressPortProvider addressPortProvider;

	/** next the next connector in the chain */
	protected ConnectionStrategy next;

	/** Sets the addressPortProvider
	 * @param addressPortProvider  host url and port provider
	 */
	public void setAddressPortProvider(AddressPortProvider addressPortProvider) {
		// Subclasses read this field inside connect, so it must be set before connect. It may be
		// null. DirectConnector then passes a null host and port 0.
		this.addressPortProvider = addressPortProvider;
	}
	
	/** setNext sets the next connector in the connector chain.
	 * @param next  the next connector in the chain
	 */
	public void setNext(ConnectionStrategy next) {
		// Only TunnelConnector, RedirectConnector, Socks4Connector and HttpProxyConnector forward
		// next to their sockets. DirectConnector and SmartConnector ignore it.
		this.next = next;
	}

	/** getNext - get next connector in connector chain.
	 * @return next connector the next connector in the chain
	 */
	public ConnectionStrategy getNext() {
		return next;
	}
	
	/** connect the connect method is overloaded in the subclasses.
	 * @param host the host name or ip-address
	 * @param port the port
	 * @return the opened socket
	 * @exception IOException if socket could not open
	 */
	public abstract Socket connect(String host, int port) throws IOException ;

	/** connect the connect method is overloaded in the subclasses.
	 * @param host the host name or ip-address
	 * @param port the port
	 * @param emulatorMode true if called from emulator
	 * @return the opened socket
	 * @exception IOException  if socket could not open
	 */
	public abstract Socket connect(String host, int port, boolean emulatorMode) throws IOException;
}
