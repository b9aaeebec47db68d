package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$$1.HttpConstants;
import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$2.HostAndPort;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * A Connection object provides access to an IP over socket for communication with a http server. The http requests can
 * be send by calling the <code>connect()</code> method.
 */
public abstract class Connection implements HttpConstants
{
    /** Set the base socket factory. This will not change the state of an established session.
     * 
     * @param theFactory The base socket factory to use. */
    public abstract void setBaseSocketFactory(AbstractConnector theFactory);

    /**
     * Set the proxy provider. This will not change the state of an established session.
     * 
     * @param proxyProvider The proxy provider to use.
     */
    public abstract void setProxyProvider(HostAndPort proxyProvider);

    /**
     * Does an HTTP submission. If a session exists, the submission takes place over the existing session, otherwise a
     * new session is created.
     * 
     * @param theRequest The request that is send to the HTTP server.
     * @param theResponse The response that is received from the HTTP server.
     * @exception IOException if an error is reported while writing to the output stream or while reading from the input
     * stream.
     */
    public abstract void connect(HttpRequest theRequest, HttpResponse theResponse) throws IOException;

    /** Get the base socket. Use this method with care.
     * 
     * @return the base socket or null. */
    public abstract Socket getBaseSocket();

    /** Get the certificate chain of the socket connection (if any).
     * @return the certificate chain or null
     */
    public abstract Vector getCertificateChain();

    /** Close the connection.
     */
    abstract void close();
}
