package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.HttpSocket;
import com.fenbefen.winja.net.$$1.$$2.JtalkTunnel;
import com.fenbefen.winja.net.$$1.$$2.TunnelConnection;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.system.SystemConfig;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

/**
 * Connector going through the Jtalk servlet path.
 */
public class JtalkConnector extends AbstractConnector {
    /**
     * Network mode 0.
     */
    public final static int MODE_0 = 0;

    /**
     * Network mode 1.
     */
    public final static int MODE_1 = 1;

    /**
     * Address of proxy
     */
    private HostAndPort proxyAddressPortProvider;

    /**
     * Path of the servlet, "/jtalk" by default.
     */
    private String path;
    
    /**
     * Passed along with the path to both the tunnel and the direct socket; stays null unless
     * setQuery is called.
     */
    private String query;

    /**
     * If you want the tunnel through the browser's network connection alone.
     */
    private boolean tunnelEnabled;
    
    /**
     * If you want SSL.
     */
    private boolean secure;
    
    /*
     * Default constructor
     */
    public JtalkConnector() {
        // Defaults: no tunnel, no SSL, and the servlet path "/jtalk".
        tunnelEnabled = false;
        secure = false;
        path = "/jtalk";
    }
    
    /**
     * Setter.
     * 
     * @param proxyAddressPortProvider
     */
    public void setProxyAddressPortProvider(HostAndPort proxyAddressPortProvider) {
        this.proxyAddressPortProvider = proxyAddressPortProvider;
    }
    
    /**
     * Setter.
     * 
     * @param path
     */
    public void setPath(String path) {
        // No check is made on the value; it is passed as given to the sockets.
        this.path = path;
    }

    /**
     * Enables or disables the tunnel through the browser's network connection alone.
     * 
     * @param b
     */
    public void setTunnelEnabled(boolean b) {
        // Only affects sockets created after the call; existing sockets keep the value they were
        // given.
        this.tunnelEnabled = b;
    }
    
    /**
     * Enables or disables the secure mode.
     * 
     * @param b
     */
    public void setSecure(boolean b) {
        // Set
        this.secure = b;
    }
    
    /**
     * Setter method for query.
     * 
     * @param query
     */
    public void setQuery(String query) {
        // May be left null; both socket types receive it as is.
        this.query = query;
    }

    /**
     * Sets the user agent sent with the HTTP requests of every tunnel.
     * 
     * @param userAgent
     */
    public void setUserAgent(String userAgent) {
        TunnelConnection.setUserAgent(userAgent);
    }

    /*
     * (non-Javadoc)
     * @see AbstractConnector#connect(java.lang.String, int)
     */
    public Socket connect(String host, int port) throws IOException {
        // Delegate
        return connect(host, port, false);
    }

    /*
     * (non-Javadoc)
     * @see AbstractConnector#connect(java.lang.String, int, boolean)
     */
    public Socket connect(String host, int port, boolean forceProxy) throws IOException {
        // Get document base if any (we are invoked by an applet)
        URL doc = SystemConfig.getBaseUrl();

        // Determine the host to use in decisions regarding
        // proxying
        String hostSameDomain = host;

        // If we have a proxy address given for jtalk, we have to check that one against the doc base
        if (proxyAddressPortProvider != null && proxyAddressPortProvider.getHost() != null && !"".equals(proxyAddressPortProvider.getHost()))
            hostSameDomain = proxyAddressPortProvider.getHost();
        

        // Our default socket
        HttpSocket sock;
        
        // If we have a page where applet comes from, 
        // and if domain till we hit proxy is different
        // than site's main or if property says to force
        // it so.
        if (doc != null && !hostSameDomain.equalsIgnoreCase(doc.getHost()) || forceProxy) {
            // Make it a proxied connection
            sock = new JtalkTunnel(host, port, next, proxyAddressPortProvider, addressPortProvider, path, query, forceProxy, tunnelEnabled, secure).connect();

            // If we placed a connection
            if (sock == null)
                // No permission, or what ever
                throw new SocketException("No permission to connect to host " + hostSameDomain);
            
       // If we are local to same domain
        } else {
            // Direct connection paths
            sock = new HttpSocket(host, port, next, proxyAddressPortProvider, addressPortProvider, path, query, forceProxy, secure, tunnelEnabled);
       }
        
        
        // Return socket
        return sock;
    }
}
