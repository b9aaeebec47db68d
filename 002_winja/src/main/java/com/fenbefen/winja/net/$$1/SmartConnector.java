package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$1.$$2.SmartSocket;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.net.$$2.Named;

import java.io.IOException;
import java.net.Socket;

public class SmartConnector extends AbstractConnector {
    /**
     * Smartproxy address
     */
    private HostAndPort smartAddressPortProvider;

    /**
     * Smartproxy username provider
     */
    private Named smartUsernameProvider;
    
    /**
     * Setter.
     * 
     * @param smartAddressPortProvider
     */
    public void setSmartAddressPortProvider(HostAndPort smartAddressPortProvider) {
        this.smartAddressPortProvider = smartAddressPortProvider;
    }

    /**
     * Setter.
     * 
     * @param smartUsernameProvider
     */
    public void setSmartUsernameProvider(Named smartUsernameProvider) {
        this.smartUsernameProvider = smartUsernameProvider;
    }
    
    /*
     * (non-Javadoc)
     * @see AbstractConnector#connect(java.lang.String, int)
     */
    public Socket connect(String host, int port) throws IOException {
        return connect(host, port, false);
    }

    /*
     * (non-Javadoc)
     * @see AbstractConnector#connect(java.lang.String, int, boolean)
     */
    public Socket connect(String host, int port, boolean forceProxy) throws IOException {
        // Make the smart connection
        Socket sock = new SmartSocket(host, port, smartAddressPortProvider, smartUsernameProvider, addressPortProvider, forceProxy).getConnectedSocket();

        // If we have no valid connection
        if (sock == null)
            throw new IOException("Unable to make SmartConnection");

        // Return socket
        return sock;
    }
}
