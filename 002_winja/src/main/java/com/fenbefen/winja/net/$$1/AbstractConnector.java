package com.fenbefen.winja.net.$$1;

import com.fenbefen.winja.net.$$2.HostAndPort;

import java.io.IOException;
import java.net.Socket;

/**
 * Base abstract class for connectors. Connectors work either on their own or as elements of a chain of connectors. Class needs to be
 * extended by any class looking to be a connector.
 */
public abstract class AbstractConnector {
    /**
     * Address to use when making a connection
     */
    protected HostAndPort addressPortProvider;

    /**
     * Pointer to next element in chain
     */
    protected AbstractConnector next;

    /**
     * Sets the addressPortProvider.
     * 
     * @param addressPortProvider
     *            to set.
     */
    public void setAddressPortProvider(HostAndPort addressPortProvider) {
        // Subclasses pass this provider on to the socket or connection they create; it may stay
        // null when never set.
        this.addressPortProvider = addressPortProvider;
    }

    /**
     * Sets the next in chain.
     * 
     * @param next
     *            to set.
     */
    public void setNext(AbstractConnector next) {
        // A null next marks the end of the chain; subclasses hand it to their socket objects
        // unchanged.
        this.next = next;
    }

    /**
     * Returns the next in chain.
     * 
     * @return next.
     */
    public AbstractConnector getNext() {
        // Returns null when this connector is the last in the chain.
        return next;
    }

    /**
     * Specific connection establishment method. To be implemented by child classes.
     * 
     * @param host
     * @param port
     * @return socket.
     * @throws IOException
     *             if some problem occurs.
     */
    public abstract Socket connect(String host, int port) throws IOException;

    /**
     * Specific implementation of the connection call, starting with host and port. Alternatively, the proxy is forced. To be implemented by child classes.
     * 
     * @param host
     * @param port
     * @param forceProxy
     * @return socket.
     * @throws IOException
     *             if some problem occurs.
     */
    public abstract Socket connect(String host, int port, boolean forceProxy) throws IOException;
}
