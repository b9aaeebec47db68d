/*
 * Runs HTTP exchanges over a socket through an HttpTransport that is created on the first connect
 * and kept for later calls until close. connect writes the request, then reads a status line and a
 * response. A reader is chosen once, from the first response's version, and both transport and
 * reader are reused afterwards. Proxy and socket factory must be set before the first connect,
 * because they are read only when the transport is built.
 */
package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$$1.Describable;
import com.fenbefen.winja.net.$$1.$$1.$$1.Http10ResponseReader;
import com.fenbefen.winja.net.$$1.$$1.$$1.Http11ResponseReader;
import com.fenbefen.winja.net.$$1.$$1.$$1.HttpTransport;
import com.fenbefen.winja.net.$$1.$$1.$$1.ResponseReader;
import com.fenbefen.winja.net.$$1.SocketFactory;
import com.fenbefen.winja.net.$$2.AddressPortProvider;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

/**
 * non browser HTTP connection
 */
public class SocketConnection extends AbstractConnection implements Describable {
    private AddressPortProvider targetAddressPortProvider;
    private AddressPortProvider proxyAddressPortProvider;
    private HttpTransport transport;
    private ResponseReader responseReader;
    private boolean persistent = false;
    private SocketFactory baseSocketFactory;

    SocketConnection(AddressPortProvider targetAddressPortProvider, boolean persistent) throws SocketException {
        super();
        if (targetAddressPortProvider == null) {
            throw new SocketException("mandatory targetAddressPortProvider is null");
        }
        this.targetAddressPortProvider = targetAddressPortProvider;
        this.persistent = persistent;
    }

    public void setBaseSocketFactory(final SocketFactory socketFactory) {
        this.baseSocketFactory = socketFactory;
    }

    public void setProxyAddressPortProvider(final AddressPortProvider proxyAddressPortProvider) {
        this.proxyAddressPortProvider = proxyAddressPortProvider;
    }

    /**
     * Synchronized so that requests on one connection do not interleave on the shared transport
     * and reader.
     */
    public synchronized void connect(final HttpRequest request, final HttpResponse response) throws IOException {
        boolean redo = false;
        if (transport == null) {
            transport = new HttpTransport(targetAddressPortProvider, proxyAddressPortProvider, baseSocketFactory, persistent);
        }
        transport.writeRequest(request);
        // read responses again while the server answers 100 Continue
        do {
            response.parseStatusLine(transport.readStatusLine());
            // The first response fixes the reader: HTTP/1.1 picks the 1.1 reader and any other
            // version the 1.0 reader, and later responses reuse it even if their version differs.
            if (responseReader == null) {
                if (response.getVersion() == 1) {
                    responseReader = new Http11ResponseReader(transport);
                } else {
                    responseReader = new Http10ResponseReader(transport);
                }
            }
            responseReader.readResponse(response);
            // Example: a 100 Continue response is read, then the next pass parses the final status
            // into the same response object, and parseStatusLine clears the interim headers and
            // body.
            redo = (response.getStatusCode() == 100);
        } while (redo);
    }

    /**
     * Requires a prior connect, since transport stays null until then.
     */
    public Socket getSocket() {
        return transport.getSocket();
    }

    public Vector getCertificateChain() {
        if (transport == null) {
            return null;
        }
        // Returns null before the first connect creates the transport.
        return transport.getCertificateChain();
    }

    void close() {
        // Does nothing before the first connect.
        if (transport != null) {
            transport.close();
        }
    }
}
