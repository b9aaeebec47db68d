package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.DefaultConnector;
import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$2.HostAndPort;

import java.net.SocketException;

/**
 * Creates and closes connections through static methods only.
 */
public class HttpConnectionFactory
{

    private static HttpConnectionFactory instance = new HttpConnectionFactory();

    /** Singleton, Hide the default constructor. */
    private HttpConnectionFactory()
    {}

    /**
     * Create a new connection.
     * 
     * @param aTargetProvider - The <code>HostAndPort</code> of the target.
     * @param aProxyProvider - The <code>HostAndPort</code> of the proxy. Null if no proxy is
     * needed.
     * @param aBaseSocketFactory - A user provided base socket factory.
     * @param aFactoryProxyProvider - A user provided proxy provider for the socket factory.
     * @param secure - Whether the connection is secure.
     * @return Connection - a new created connection
     * @throws SocketException if the target provider is null
     */
    public static SocketConnection createSocketConnection(HostAndPort aTargetProvider,
            HostAndPort aProxyProvider, AbstractConnector aBaseSocketFactory, HostAndPort aFactoryProxyProvider,
            boolean secure)
            throws SocketException
    {
        // Checked here so the error names the argument before any connection is built.
        if (aTargetProvider == null) {
            throw new SocketException("Invalid argument, "
                    + "'targetAddressPortProvider'" + " cannot be null");
        }

        SocketConnection connection;

        connection = new SocketConnection(aTargetProvider, secure);

        // With a null proxy the connection is left without one.
        if (aProxyProvider != null) {
            connection.setProxyProvider(aProxyProvider);
        }

        AbstractConnector baseSocketFactory;
        if (aBaseSocketFactory != null) {
            baseSocketFactory = aBaseSocketFactory;
        }
        else {
            // Without a user factory, each connection gets its own new default factory.
            baseSocketFactory = new DefaultConnector();
        }
        // This is called even when the factory proxy is null, including on a user-supplied
        // factory.
        baseSocketFactory.setAddressPortProvider(aFactoryProxyProvider);

        connection.setBaseSocketFactory(baseSocketFactory);

        return connection;
    }

    /**
     * Create a browser connection.
     * 
     * @param target The <code>HostAndPort</code> of the target.
     * @param useProxy Whether the proxy should be used
     * @param secure Whether https is used
     * @return Connection A new created connection
     * @throws SocketException If an error occur while creating the conneciton.
     */
    public static HttpBrowserConnection createBrowserConnection(HostAndPort target, boolean useProxy, boolean secure)
            throws SocketException
    {
        if (target == null) {
            throw new SocketException("Invalid argument, " + "'targetAddressPortProvider'" + " cannot be null");
        }

        return new HttpBrowserConnection(target, useProxy, secure);
    }

    /** Close the connection.
     * @param connection
     */
    public static void closeConnection(Connection connection)
    {
        // Only socket connections are closed. Calling close on a browser connection would throw,
        // so it is skipped.
        if (connection instanceof SocketConnection) {
            ((SocketConnection) connection).close();
        }
    }
}
