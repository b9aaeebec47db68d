/*
 * Sends an HTTP request through the platform URLConnection instead of a raw socket, once the
 * security layer has granted permission. connect stores the request and response in fields and
 * hands itself to PrivilegeGuard.request, which can call back onGranted or onDenied. onGranted
 * builds the URL from the target and secure flag, copies the request headers, writes a POST body,
 * then fills the response with headers and body. A non-null exception returned by the guard
 * reaches the caller as an IOException. Socket-level operations throw IllegalArgumentException.
 */
package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.security.PrivilegeGuard;
import com.fenbefen.winja.security.PermissionCallback;
import com.fenbefen.winja.system.$$2.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An http connection which sends the request through a <code>java.net.URLConnection</code>.
 */
public class HttpBrowserConnection extends Connection implements PermissionCallback
{

    private HostAndPort target;

    private boolean useProxy = false;

    private boolean secure = false;

    private HttpRequest request;

    private HttpResponse response;

    HttpBrowserConnection(HostAndPort target, boolean useProxy, boolean secure) throws SocketException
    {
        // The constructor is package-private and repeats the factory's null check, because
        // onGranted reads target's host and port without checking for null.
        if (target == null) {
            throw new SocketException("mandatory targetAddressPortProvider is null");
        }

        this.target = target;
        this.useProxy = useProxy;

        this.secure = secure;

    }

    /**
     * Set the base socket factory.
     * 
     * @param theFactory - The base socket factory to use.
     */
    public void setBaseSocketFactory(AbstractConnector theFactory)
    {
        throw new IllegalArgumentException("Cannot set baseSocketFactory in HttpBrowserConnection");
    }

    /**
     * Set the proxy provider.
     * 
     * @param proxyProvider - The proxy provider to use.
     */
    public void setProxyProvider(HostAndPort proxyProvider)
    {
        throw new IllegalArgumentException("Cannot set proxyAddressPortProvider in HttpBrowserConnection");
    }

    /**
     * Request and response are kept in fields because the security layer calls back into
     * onGranted or onDenied without them. Concurrent calls on one instance would overwrite
     * each other.
     */
    public void connect(HttpRequest request, HttpResponse response) throws IOException
    {
        this.request = request;
        this.response = response;

        // Runs the request through the security layer.
        Exception ex = PrivilegeGuard.request(this, 8L, 0);
        // An IOException keeps its type for the caller; any other exception is wrapped, and only
        // its string form survives in the message.
        if (ex != null) {

            if (ex instanceof IOException) {
                throw (IOException) ex;
            }
            throw new IOException("Error during HTTP request: " + ex);
        }
    }

    public void onGranted(int perm) throws Exception
    {
        URLConnection uc;
        uc = new URL(secure ? "https" : "http", target.getHost(), target.getPort(), request.getUri()).openConnection();

        uc.setAllowUserInteraction(true);

        uc.setUseCaches(false);

        // Only POST enables output, so that getOutputStream below can be used for the body.
        if (request.getMethod().equalsIgnoreCase("POST")) {
            uc.setDoOutput(true);
        }
        else {
            uc.setDoInput(true);
        }

        // Add the headers
        String key, value;
        Hashtable headersHT = request.getHeaders();
        // Keys come from the request's own hashtable, while values are fetched by the
        // case-insensitive getHeader lookup.
        for (Enumeration e = headersHT.keys(); e.hasMoreElements();) {
            key = (String) e.nextElement();
            value = request.getHeader(key);
            uc.setRequestProperty(key, value);
        }

        // The body is written and the stream closed before the response is read. For POST, getBody
        // must be non-null here.
        if (request.getMethod().equalsIgnoreCase("POST")) {
            OutputStream out = uc.getOutputStream();
            out.write(request.getBody());
            out.close();
        }

        // Clears any status, headers or body left in the response object from earlier use.
        response.reset();

        try {
            uc.connect();
        }
        catch (IOException e) {
            throw e;
        }

        int resultCode = 0;
        String resultMsg = null;

        boolean resultCodeOK = true;

        // Status code and reason phrase are always set to 200 and OK here, whatever the server
        // answered.
        if (resultCodeOK) {
            resultCode = 200;
            resultMsg = "OK";
            response.setStatusCode(resultCode);
            response.setReasonPhrase(resultMsg);
        }

        int idx = 0;

        // Copy the response headers until both key and value are null.
        while (true)
        {
            // For HTTP connections, index 0 usually holds the status line with a null key. The
            // both-non-null test skips it without ending the loop.
            String hkey = uc.getHeaderFieldKey(idx);
            String hval = uc.getHeaderField(idx);
            idx++;
            if (hkey == null && hval == null) {
                break;
            }

            if (hkey != null && hval != null) {
                // With replace off, a repeated name is joined. For example, values a and b for one
                // name become "a, b".
                response.addHeader(hkey, hval);
            }
        }

        int contentLength = uc.getContentLength();
        InputStream is = uc.getInputStream();
        byte[] body;

        // A length below 1, such as -1 when it is unknown, reads to end of stream. A positive
        // length reads exactly that many bytes.
        if (contentLength < 1) {
            body = StreamUtil.readAll(is);
        }
        else {
            body = StreamUtil.readFully(is, contentLength);
        }

        response.setBody(body);
        Runtime.getRuntime().gc();
    }

    public void onDenied(int perm) throws Exception
    {
        // The message names the target as host:port.
        throw new IOException("No permission to connect to " + target.getHost() + ":" + target.getPort());
    }

    /**
     * Get the base socket.
     * 
     * @return the base socket or null.
     */
    public Socket getBaseSocket()
    {
        throw new IllegalArgumentException("Cannot get baseSocket from HttpBrowserConnection");
    }

    public Vector getCertificateChain()
    {
        throw new IllegalArgumentException("Cannot get certificateChain from HttpBrowserConnection");
    }

    /**
     * Close this socket connection.
     */
    void close()
    {
        // HttpConnectionFactory.closeConnection only closes SocketConnection instances, so it
        // never reaches this method.
        throw new IllegalArgumentException("Cannot close connection in HttpBrowserConnection");
    }
}
