/*
 * Declares what both connection kinds offer: set a socket factory and proxy, exchange one request
 * and response in connect, then expose the socket and certificate chain.
 */
package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.SocketFactory;
import com.fenbefen.winja.net.$$1.$$1.$$1.Describable;
import com.fenbefen.winja.net.$$2.AddressPortProvider;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * An abstract Connection class
 */
public abstract class AbstractConnection implements Describable {
    public abstract void setBaseSocketFactory(final SocketFactory socketFactory);

    public abstract void setProxyAddressPortProvider(final AddressPortProvider proxyAddressPortProvider);

    public abstract void connect(final HttpRequest request, final HttpResponse response) throws IOException;

    public abstract Socket getSocket();

    public abstract Vector getCertificateChain();

    /**
     * Package-private; callers outside the package close through
     * ConnectionFactory.closeConnection.
     */
    abstract void close();
}
