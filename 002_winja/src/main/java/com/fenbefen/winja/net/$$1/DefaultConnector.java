package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.DirectSocket;
import com.fenbefen.winja.net.$$1.$$2.DirectSocketPrivilege;
import com.fenbefen.winja.system.SystemConfig;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

/**
 * Default connector. Connects directly when the host is the applet's own host, otherwise through a proxied connection.
 */
public class DefaultConnector extends AbstractConnector {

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
        // Proxy host and port
        String proxyHost = null;
        // With no provider set, the sockets get a null host and port 0.
        int proxyPort = 0;
        
        // If we got a proxy address port provider
        if (addressPortProvider != null) {
            // Fill with known values
            proxyHost = addressPortProvider.getHost();
            // Here the inherited provider is read as the proxy address, not the target address.
            proxyPort = addressPortProvider.getPort();
        }
        
        // Our default socket
        Socket sock;

        // Get document base if any (we are invoked by an applet)
        URL doc = SystemConfig.getBaseUrl();

        // If we have a page where applet comes from, 
        // and if domain till we hit proxy is different
        // than site's main or if property says to force
        // it so.
        if (doc != null && !host.equalsIgnoreCase(doc.getHost()) || forceProxy) {
            // Make it a proxied connection
            DirectSocket dir = new DirectSocketPrivilege(host, port, proxyHost, proxyPort).getDelegate();
            
            // If we placed a connection
            if (dir == null)
                // No permission, or what ever
                throw new SocketException("No permission to connect to host " + host);
            else {
                // Kept as a plain Socket so both paths return the same type.
                sock = dir;
            }
                
            // If we are local to same domain
        } else {
            // Direct connection paths
            sock = new DirectSocket(host, port, proxyHost, proxyPort);
        }

        // Return socket
        return sock;
    }
}
