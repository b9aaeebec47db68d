package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.SmartConnection;
import com.fenbefen.winja.net.$$2.AddressPortProvider;
import com.fenbefen.winja.net.$$2.UsernameProvider;

import java.io.IOException;
import java.net.Socket;

/**
 * This class performs a smart! connection.
 */
public class SmartConnector extends ConnectionStrategy {

	/** smartUrlProvider to provide url and port for smartserver. */
	private AddressPortProvider smartAddressPortProvider;

	/** usernameProvider to provide username for smart connection */
	private UsernameProvider usernameProvider;
	

	/** sets the smart url and port provider.
	 * @param smartAddressPortProvider the smart url and port provider
	 */
	public void setSmartAddressPortProvider(AddressPortProvider smartAddressPortProvider) {
		// There is no null check. Unlike the connectors whose providers are required in the
		// constructor, this provider is optional and goes to SmartConnection as is.
		this.smartAddressPortProvider = smartAddressPortProvider;
	}

	/** sets the smart user name.
	 * @param usernameProvider provider for username
	 */
	public void setUsernameProvider(UsernameProvider usernameProvider) {	
		// A provider set after connect only affects later connections, because each connect builds
		// a new SmartConnection.
		this.usernameProvider = usernameProvider;
	}



	/** Do smart! connection.
	 * @param host the host name or host address
	 * @param port the host port number
	 * @returns the creatend SmartSocket
	 * @exception IOException if the socket could not upgrade
	 */
	public Socket connect(String host, int port) throws IOException {
		return connect(host, port, false);
	}

	/** Do smart! connection.
	 * @param host the host name or host address
	 * @param port the host port number
	 * @param emulatorMode does the connection comes from emuator?
	 * @returns the creatend SmartSocket
	 * @exception IOException if the socket could not upgrade
	 */
	public Socket connect(String host, int port, boolean emulatorMode) throws IOException {
		// The chain's next connector is not passed, so setNext has no effect on a smart
		// connection.
		SmartConnection mySmartConnection = new SmartConnection(host, port, smartAddressPortProvider, usernameProvider, addressPortProvider, emulatorMode);
		Socket mySocket = mySmartConnection.connect();
		// A null socket becomes a plain IOException here, not the SocketException that the other
		// connectors throw.
		if(mySocket == null)
		  	throw new IOException("Unable to make SmartConnection");

		return mySocket;
	}
}
