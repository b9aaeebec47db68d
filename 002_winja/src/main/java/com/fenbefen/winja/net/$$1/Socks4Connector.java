package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.Socks4Socket;
import com.fenbefen.winja.net.$$1.$$2.Socks4SocketPrivilege;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.net.$$2.Named;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * Connector going through a SOCKS4 proxy; it needs both a proxy address and a username provider.
 */
public class Socks4Connector extends AbstractConnector {
    /**
     * Socks4 address provider
     */
    private HostAndPort socks4AddressPortProvider;

    /**
     * Socks4 username provider
     */
    private Named socks4UsernameProvider;

    /**
     * Creates Socks 4 connector. Both an address provider and a username provider are mandatory.
     * 
     * @param socks4AddressPortProvider
     * @param socks4UsernameProvider
     */
    public Socks4Connector(HostAndPort socks4AddressPortProvider, Named socks4UsernameProvider) throws SocketException {
        // Null checks happen at construction so connect never has to deal with a missing provider;
        // they raise SocketException, not IllegalArgumentException.
        if (socks4AddressPortProvider == null)
            throw new SocketException("mandatory socks4AddressPortProvider is null");

        if (socks4UsernameProvider == null)
            throw new SocketException("mandatory socks4UsernameProvider is null");

        // Both providers are assigned only after both checks pass, so a failed constructor leaves
        // no partly built connector.
        this.socks4AddressPortProvider = socks4AddressPortProvider;
        this.socks4UsernameProvider = socks4UsernameProvider;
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
        // Connect through the SOCKS4 proxy
        Socks4Socket sock = new Socks4SocketPrivilege(host, port, next, socks4AddressPortProvider, addressPortProvider, socks4UsernameProvider, forceProxy).getDelegate();

        // If we placed a connection
        if (sock == null)
            // No permission, or what ever
            throw new SocketException("No permission to connect to host " + host);
        else
            // Otherwise
            return sock;
    }
}
