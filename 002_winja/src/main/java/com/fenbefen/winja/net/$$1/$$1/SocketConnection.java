package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$$1.BaseHandler;
import com.fenbefen.winja.net.$$1.$$1.$$1.Http10Handler;
import com.fenbefen.winja.net.$$1.$$1.$$1.Http11Handler;
import com.fenbefen.winja.net.$$1.$$1.$$1.SocketSession;
import com.fenbefen.winja.net.$$1.$$1.$$1.Connectable;
import com.fenbefen.winja.net.$$1.SocketFactory;
import com.fenbefen.winja.net.$$2.AddressProvider;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

/**
 * A socket http connection which implements HTTP/1.0 and HTTP/1.1.
 */
public class SocketConnection extends Connection implements Connectable
{
    /** Information about the target address:port providers. */
    private AddressProvider targetProvider;

    /** Information about the proxy address:port providers. */
    private AddressProvider proxyProvider;

    /** The base socket factory. */
    private SocketFactory baseSocketFactory;

    /** The session. */
    private SocketSession session;

    /** The handler. */
    private BaseHandler handler;

    /** Whether the session is secure. */
    private boolean secure = false;

    /**
     * Package-private, so instances come from HttpConnectionFactory. A null target is rejected
     * here as well as there.
     */
    SocketConnection(AddressProvider targetProvider, boolean secure) throws SocketException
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
    public void setBaseSocketFactory(SocketFactory theFactory)
    {
        baseSocketFactory = theFactory;
    }

    /**
     * Set the proxy provider.
     * 
     * @param proxyProvider - The proxy provider to use.
     */
    public void setProxyProvider(AddressProvider proxyProvider)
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
            session = new SocketSession(targetProvider, proxyProvider, baseSocketFactory, secure);
        }

        session.setRequest(theRequest);

        // Each pass reads one status line. An interim 100 Continue response is consumed and the
        // next response is read on the same session.
        do {
            // Parse the first response line.
            theResponse.parseStatusLine(session.readStatusLine());

            // When the conversation is not established yet,
            // create the requested handler
            if (handler == null) {
                // Do we have HTTP/1.1?
                if (theResponse.getVersion() == 1) {
                    // The handler is chosen from the first response's version and kept for the
                    // life of this connection, even if later responses report another version.
                    handler = new Http11Handler(session);
                }
                else {
                    handler = new Http10Handler(session);
                }
            }

            // Handle the response.
            handler.handle(theResponse);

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

        return session.getCertificateChain();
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
