package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$$1.HttpResponseReader;
import com.fenbefen.winja.net.$$1.$$1.$$1.SimpleResponseReader;
import com.fenbefen.winja.net.$$1.$$1.$$1.GeneralResponseReader;
import com.fenbefen.winja.net.$$1.$$1.$$1.HttpConnection;
import com.fenbefen.winja.net.$$1.$$1.$$1.HttpConstants;
import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$2.HostAndPort;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

/**
 * A socket http connection which implements HTTP/1.0 and HTTP/1.1.
 */
public class SocketConnection extends Connection implements HttpConstants
{
    /** Information about the target address:port providers. */
    private HostAndPort targetProvider;

    /** Information about the proxy address:port providers. */
    private HostAndPort proxyProvider;

    /** The base socket factory. */
    private AbstractConnector baseSocketFactory;

    /** The session. */
    private HttpConnection session;

    /** The handler. */
    private HttpResponseReader handler;

    /** Whether the session is secure. */
    private boolean secure = false;

    /**
     * Package-private, so instances come from HttpConnectionFactory. A null target is rejected
     * here as well as there.
     */
    SocketConnection(HostAndPort targetProvider, boolean secure) throws SocketException
    {
        if (targetProvider == null) {
            throw new SocketException("mandatory targetAddressPortProvider is null");
        }

        this.targetProvider = targetProvider;

        this.secure = secure;
    }

    /**
     * Set the base socket factory.
     * 
     * @param theFactory - The base socket factory to use.
     */
    public void setBaseSocketFactory(AbstractConnector theFactory)
    {
        baseSocketFactory = theFactory;
    }

    /**
     * Set the proxy provider.
     * 
     * @param proxyProvider - The proxy provider to use.
     */
    public void setProxyProvider(HostAndPort proxyProvider)
    {
        this.proxyProvider = proxyProvider;
    }

    /**
     * Synchronized because the session and handler persist across calls. The first call opens the
     * session and later calls reuse it.
     */
    public synchronized void connect(HttpRequest theRequest, HttpResponse theResponse) throws IOException
    {
        int statusCode;

        // The session is created lazily with the proxy and factory set at this moment. Setting
        // them afterwards does not affect an existing session.
        if (session == null) {
            session = new HttpConnection(targetProvider, proxyProvider, baseSocketFactory, secure);
        }

        session.send(theRequest);

        // Each pass reads one status line. An interim 100 Continue response is consumed and the
        // next response is read on the same session.
        do {
            // Parse the first response line.
            theResponse.parseStatusLine(session.readLine());

            // When the conversation is not established yet,
            // create the requested handler
            if (handler == null) {
                // Do we have HTTP/1.1?
                if (theResponse.getVersion() == 1) {
                    // The handler is chosen from the first response's version and kept for the
                    // life of this connection, even if later responses report another version.
                    handler = new GeneralResponseReader(session);
                }
                else {
                    handler = new SimpleResponseReader(session);
                }
            }

            // Handle the response.
            handler.read(theResponse);

            statusCode = theResponse.getStatusCode();
        }
        // Repeat while the server answers 100 Continue.
        while (statusCode == 100);
    }

    /**
     * Get the base socket.
     * 
     * @return the base socket or null.
     */
    public Socket getBaseSocket()
    {
        return session.getSocket();
    }

    public Vector getCertificateChain()
    {
        // Before the first connect there is no session and therefore no certificate chain.
        if (session == null) {
            return null;
        }

        return session.getTunnels();
    }

    /**
     * Close this socket connection.
     */
    void close()
    {
        // Closing before any connect does nothing.
        if (session != null) {
            session.close();
        }
    }
}
