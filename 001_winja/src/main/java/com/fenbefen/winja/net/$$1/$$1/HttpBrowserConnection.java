/*
 * Performs one HTTP exchange through java.net.URLConnection rather than a raw socket. connect
 * keeps the request and response in fields, then hands this object as a ConnectionAction to
 * AccessGuard.runChecked; execute performs the exchange and denied reports a refused permission.
 * execute builds the URL from the target and the request URI, copies the headers, writes a POST
 * body, then fills the response with headers and body. Socket-level operations (factory, proxy,
 * socket, certificate chain, close) throw IllegalArgumentException.
 */
package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.SocketFactory;
import com.fenbefen.winja.net.$$2.AddressPortProvider;
import com.fenbefen.winja.security.AccessGuard;
import com.fenbefen.winja.security.ConnectionAction;
import com.fenbefen.winja.system.$$2.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * browser HTTP connection
 */
public class HttpBrowserConnection extends AbstractConnection implements ConnectionAction {
    private AddressPortProvider targetAddressPortProvider;
    private boolean persistent = false;
    private boolean secure = false;
    private HttpRequest request;
    private HttpResponse response;

    HttpBrowserConnection(final AddressPortProvider targetAddressPortProvider, boolean persistent, boolean secure) throws SocketException {
        super();
        if (targetAddressPortProvider == null) {
            throw new SocketException("mandatory targetAddressPortProvider is null");
        }
        this.targetAddressPortProvider = targetAddressPortProvider;
        this.persistent = persistent;
        this.secure = secure;
    }

    public void setBaseSocketFactory(final SocketFactory socketFactory) {
        throw new IllegalArgumentException("Cannot set baseSocketFactory in HttpBrowserConnection");
    }

    public void setProxyAddressPortProvider(final AddressPortProvider proxyAddressPortProvider) {
        throw new IllegalArgumentException("Cannot set proxyAddressPortProvider in HttpBrowserConnection");
    }

    /**
     * The request and response are kept in fields because execute only receives a permission
     * number. A returned IOException is rethrown unchanged, and any other exception is wrapped in
     * a new IOException.
     */
    public void connect(final HttpRequest request, final HttpResponse response) throws IOException {
        this.request = request;
        this.response = response;
        Exception result = null;
        result = AccessGuard.runChecked(this, 8L, 0);
        if (result != null) {
            if (result instanceof java.io.IOException) {
                throw (IOException) result;
            }
            throw new IOException("Error during HTTP request: " + result);
        }
    }

    public void execute(int permission) throws Exception {
        URL url = new URL((secure ? "https" : "http"), targetAddressPortProvider.getHost(), targetAddressPortProvider.getPort(), request.getURI());
        URLConnection hc = url.openConnection();
        hc.setAllowUserInteraction(true);
        hc.setUseCaches(false);
        // The method name is compared without regard to case; POST enables output for the body,
        // and every other method sets only input.
        if (request.getMethod().equalsIgnoreCase("POST")) {
            hc.setDoOutput(true);
        } else {
            hc.setDoInput(true);
        }
        // Header names are copied as stored, and their values are fetched through the
        // case-insensitive getHeader.
        Enumeration enumx = request.getHeaders().keys();
        String headerName = null;
        while (enumx.hasMoreElements()) {
            headerName = (String) enumx.nextElement();
            hc.setRequestProperty(headerName, request.getHeader(headerName));
        }
        OutputStream os = null;
        // The body is written and its stream closed before connect, so for POST getBody must not
        // return null.
        if (request.getMethod().equalsIgnoreCase("POST")) {
            os = hc.getOutputStream();
            os.write(request.getBody());
            os.close();
        }
        // Clears any earlier status, headers and body, so a reused response object carries nothing
        // over.
        response.reset();
        boolean done = false;
        // send HTTP request and receive HTTP answer
        try {
            hc.connect();
            done = true;
        } catch (IOException e) {
            throw e;
        }
        // The status is set to 200 OK whenever connect returns; it is not taken from the server's
        // status line.
        if (done) {
            response.setStatusCode(200);
            response.setReasonPhrase("OK");
        }
        String headerKey = null;
        String headerValue = null;
        // add HTTP headers, the list ends where both key and value are null
        for (int i = 0; ; i++) {
            headerKey = hc.getHeaderFieldKey(i);
            headerValue = hc.getHeaderField(i);
            if ((headerKey == null) && (headerValue == null)) {
                break;
            }
            if ((headerKey != null) && (headerValue != null)) {
                response.addHeader(headerKey, headerValue);
            }
        }
        int length = hc.getContentLength();
        byte[] buffer = null;
        InputStream inputStream = hc.getInputStream();
        // getContentLength returns -1 when the length is unknown. A length of 0 also takes the
        // read-all path, and any positive length reads exactly that many bytes.
        if (length < 1) {
            // Content-Length header does not exist, read the stream fully
            buffer = StreamUtils.readAll(inputStream);
        } else {
            buffer = StreamUtils.readFully(inputStream, length);
        }
        response.setBody(buffer);
        Runtime.getRuntime().gc();
    }

    /**
     * Reports the refusal as an IOException naming host and port, e.g. "No permission to connect
     * to example.org:443".
     */
    public void denied(int permission) throws Exception {
        throw new IOException("No permission to connect to " + targetAddressPortProvider.getHost() + ":" + targetAddressPortProvider.getPort());
    }

    public Socket getSocket() {
        throw new IllegalArgumentException("Cannot get baseSocket from HttpBrowserConnection");
    }

    public Vector getCertificateChain() {
        throw new IllegalArgumentException("Cannot get certificateChain from HttpBrowserConnection");
    }

    void close() {
        throw new IllegalArgumentException("Cannot close connection in HttpBrowserConnection");
    }
}
