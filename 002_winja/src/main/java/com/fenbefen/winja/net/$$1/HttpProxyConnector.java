package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.HttpConnectSocket;
import com.fenbefen.winja.net.$$2.HostAndPort;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * Connector going through an HTTP proxy; tunnelling is enabled by default.
 */
public class HttpProxyConnector extends AbstractConnector {
    /**
     * HTTP proxy address and port
     */
    private HostAndPort httpProxyAddressPortProvider;

    /**
     * Mode to enable tunnel.
     */
    private boolean tunnelEnabled;

    /*
     * Constructor
     */
    public HttpProxyConnector(HostAndPort httpProxyAddressPortProvider) throws SocketException {
        // Defaults
        tunnelEnabled = true;

        // A null provider is rejected at construction, so connect can always pass a non-null proxy
        // address.
        if (httpProxyAddressPortProvider == null)
            throw new SocketException("mandatory httpProxyAddressPortProvider is null");
        else 
            this.httpProxyAddressPortProvider = httpProxyAddressPortProvider;
    }

    /**
     * Enables or disables the tunnel.
     * 
     * @param b
     */
    public void setTunnelEnabled(boolean b) {
        // Set
            this.tunnelEnabled = b;
    }

    /*
     * (non-Javadoc)
     * @see AbstractConnector#connect(java.lang.String, int)
     */
    public Socket connect(String host, int port) throws IOException {
        // Without the flag the proxy is not forced.
        return connect(host, port, false);
    }

    /*
     * (non-Javadoc)
     * @see AbstractConnector#connect(java.lang.String, int, boolean)
     */
    public Socket connect(String host, int port, boolean forceProxy) throws IOException {
        // Instantiate a HTTP proxy socket
        HttpConnectSocket sock = new HttpConnectSocket(host, port, next, httpProxyAddressPortProvider, addressPortProvider, forceProxy, tunnelEnabled);

        // Return socket where connection taking place
        return sock;
    }
}
