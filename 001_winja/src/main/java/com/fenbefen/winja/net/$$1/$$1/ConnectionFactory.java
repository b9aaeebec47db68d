/*
 * Builds connections through static methods, since the sole constructor is private. It creates
 * either a SocketConnection wired with an optional proxy and a socket factory, or an
 * HttpBrowserConnection that uses the platform URL stack. closeConnection closes socket
 * connections and passes over browser ones, whose close would throw.
 */
package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.DefaultSocketFactory;
import com.fenbefen.winja.net.$$1.SocketFactory;
import com.fenbefen.winja.net.$$2.AddressPortProvider;

import java.net.SocketException;

public class ConnectionFactory {
    private static ConnectionFactory instance = new ConnectionFactory();

	private ConnectionFactory() {
	}

    /**
     * @param baseSocketFactory DefaultSocketFactory is used if null
     * @param persistent is it persistent?
     */
	public static SocketConnection createSocketConnection(
            final AddressPortProvider targetAddressPortProvider, final AddressPortProvider proxyAddressPortProvider,
			final SocketFactory baseSocketFactory, final AddressPortProvider tunnelTargetAddressPortProvider, boolean persistent)
			throws SocketException {
        // A null target is rejected as a SocketException before any object is built.
        if (targetAddressPortProvider == null) {
        	throw new SocketException("Invalid argument, 'targetAddressPortProvider' cannot be null");
        }
    	SocketConnection connection = new SocketConnection(targetAddressPortProvider, persistent);
        if (proxyAddressPortProvider != null) {
            connection.setProxyAddressPortProvider(proxyAddressPortProvider);
        }
        // A null factory falls back to a new DefaultSocketFactory. The tunnel target, even when
        // null, becomes the factory's proxy provider, while proxyAddressPortProvider goes to the
        // connection itself.
        SocketFactory baseSocketFa = ((baseSocketFactory != null) ? baseSocketFactory : new DefaultSocketFactory());
        baseSocketFa.setProxyAddressPortProvider(tunnelTargetAddressPortProvider);
        connection.setBaseSocketFactory(baseSocketFa);
        return connection;
	}

    /**
     * @param targetAddressPortProvider must not be null
     * @param persistent is it persistent?
     * @param secure is it HTTPS?
     */
	public static HttpBrowserConnection createBrowserConnection(
            final AddressPortProvider targetAddressPortProvider, boolean persistent, boolean secure)
			throws SocketException {
        if (targetAddressPortProvider == null) {
        	throw new SocketException("Invalid argument, 'targetAddressPortProvider' cannot be null");
        }
		HttpBrowserConnection connection = new HttpBrowserConnection(targetAddressPortProvider, persistent, secure);
		return connection;
	}

	public static void closeConnection(AbstractConnection connection) {
		// HttpBrowserConnection.close throws IllegalArgumentException, so only a SocketConnection
		// is closed; any other connection, or null, is ignored.
		if (connection instanceof SocketConnection) {
			connection.close();
		}
	}
}
