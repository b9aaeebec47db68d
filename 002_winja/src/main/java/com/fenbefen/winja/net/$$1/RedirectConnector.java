package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.RedirectSocket;
import com.fenbefen.winja.net.$$2.HostAndPort;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * Connector that sends the connection to a fixed redirect address given at construction.
 */
public class RedirectConnector extends AbstractConnector {
    /**
     * Redirect address
     */
    private HostAndPort redirectAddressPortProvider;

    /**
     * Creates the connector with its mandatory redirect address.
     * 
     * @param redirectAddressPortProvider
     */
    public RedirectConnector(HostAndPort redirectAddressPortProvider) throws SocketException {
        // A null redirect address is rejected up front with a SocketException.
        if (redirectAddressPortProvider == null)
            throw new SocketException("mandatory redirectAddressPortProvider is null");
        
        // The redirect address cannot be replaced afterwards; there is no setter.
        this.redirectAddressPortProvider = redirectAddressPortProvider;
    }

    /*
     * (non-Javadoc)
     * @see AbstractConnector#connect(java.lang.String, int)
     */
    public Socket connect(String host, int port) throws IOException {
        // The two-argument form never forces the proxy.
        return connect(host, port, false);
    }

    /*
     * (non-Javadoc)
     * @see AbstractConnector#connect(java.lang.String, int, boolean)
     */
    public Socket connect(String host, int port, boolean forceProxy) throws IOException {
        // Instantiate a redirect socket
        Socket sock = new RedirectSocket(host, port, next, this.redirectAddressPortProvider, addressPortProvider, forceProxy);
        
        // Return socket where connection taking place
        return sock;
    }
}
