package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$$1.HttpConstants;
import com.fenbefen.winja.net.$$2.HostAndPort;

import java.util.Enumeration;
import java.util.Hashtable;

/** The <code>HttpRequest</code> class represent a HTTP request. It stores the request parameter (method, URI,
 * version), the headers and an optional body. */
public class HttpRequest implements HttpConstants
{
    /** Identifier as default for the HTTP POST method. */
    final public static String POST = "POST";

    /** Identifier as default for the HTTP GET method. */
    final public static String GET = "GET";

    /** The HTTP request method. */
    private String method;

    /** The request URI. */
    private String uri;

    /** The HTTP request version string. */
    private String version;

    /** The HTTP request version as number: 1 for HTTP/1.1, otherwise HTTP/1.0. */
    private int versionNumber;

    /** The headers of the request. */
    private Hashtable headers;

    /** The body of the request. */
    private byte[] body;

    /**
     * Content-Length is added by toBytes only when this flag is set and a body exists.
     */
    private boolean sendContentLength = false;

    /** Creates a new <code>HttpRequest</code>.
     * <p>
     * The default method is "GET", the default URI is "/", the default HTTP version is "HTTP/1.0".
     */
    public HttpRequest()
    {
        method = GET;
        uri = "/";
        version = "HTTP/1.0";
        versionNumber = 0;
        headers = new Hashtable();

        reset();
    }

    /** Resets all variables of this request. */
    public void reset()
    {
        method = GET;
        uri = "/";
        version = "HTTP/1.0";
        versionNumber = 0;

        clearHeaders();
        clearBody();
    }

    /** Set the http request method.
     * 
     * @param theMethod The new HTTP request method [GET, POST, PUT, HEAD]. */
    public void setMethod(String theMethod)
    {
        method = theMethod;
    }

    /** Returns the http request method.
     * 
     * @return The HTTP request method currently set for this request. */
    public String getMethod()
    {
        return method;
    }

    /** Sets the URI of the request.
     * 
     * @param theUri The URI of the request. */
    public void setUri(String theUri)
    {
        uri = theUri;
    }

    /** Returns the URI of the request.
     * 
     * @return The URI of the request. */
    public String getUri()
    {
        return uri;
    }

    /** Sets the http request version.
     * 
     * @param theVersion The HTTP request version, 1 for HTTP/1.1, otherwise HTTP/1.0 */
    public void setVersion(int theVersion)
    {
        versionNumber = theVersion;
        // Only 1 selects "HTTP/1.1". Any other value gives "HTTP/1.0", while versionNumber keeps
        // the raw value.
        version = (versionNumber == 1 ? "HTTP/1.1" : "HTTP/1.0");
    }

    /** Removes all the headers. */
    public void clearHeaders()
    {
        headers.clear();
    }

    /** Adds a new header.
     * 
     * @param theName The name of the header.
     * @param theValue The value of the header. */
    public void setHeader(String theName, String theValue)
    {
        headers.put(theName, theValue);
    }

    /** Provides a reference to the internal hashtable to avoid copying of data.
     * 
     * @return A reference to the header hashtable */
    public java.util.Hashtable getHeaders()
    {
        // Callers get the live table, so changes they make apply to this request.
        return headers;
    }

    /** Removes the body. */
    public void clearBody()
    {
        body = null;
    }

    /** Sets the body of the request.
     *  
     * @param theData  The data of the request body.
     * @param addContentLength Whether add "Content-Length" */
    public void setBody(byte[] theData, boolean addContentLength)
    {
        // The array is kept by reference, not copied.
        body = theData;
        sendContentLength = addContentLength;
    }

    /** Returns the body of the request */
    public byte[] getBody()
    {
        return body;
    }

    /** Returns the http request as bytes ready to pass to the socket output stream.
     * @param target The address provider of the target.
     * @param proxy The address provider of the proxy, or null.
     * 
     * @return A byte array of the http request. */
    public byte[] toBytes(HostAndPort target, HostAndPort proxy)
    {
        // Set the content length if a body is present.
        if (sendContentLength && body != null) {
            // toBytes changes the header table. Content-Length and Host stay set after the call,
            // overwriting any entry with exactly that spelling.
            setHeader("Content-Length", String.valueOf(body.length));
        }

        // Set the host header; the port is left out when it is 80.
        if (target.getPort() == 80) {
            setHeader("Host", target.getHost());
        }
        else {
            // For example, port 8080 gives "Host: host:8080".
            setHeader("Host", target.getHost() + ":" + target.getPort());
        }

        // Write the request to the output stream.
        StringBuffer buffer = new StringBuffer();
        buffer.append(method);
        buffer.append(' ');

        // With a proxy the request line carries the absolute URI.
        if (proxy != null && proxy.getHost() != null) {
            String scheme = "http";
            buffer.append(scheme); // identify this as an http URL
            buffer.append("://");
            buffer.append(target.getHost());
            if (target.getPort() != 80) {
                buffer.append(':');
                buffer.append(target.getPort());
            }
        }

        buffer.append(uri);
        buffer.append(' ');
        buffer.append(version);
        buffer.append("\r\n");
        // Write the header.
        Enumeration names = headers.keys();
        String name = null;
        String value = null;
        while (names.hasMoreElements()) {
            name = (String) names.nextElement();
            value = getHeader(name);
            buffer.append(name);
            buffer.append(':');
            buffer.append(' ');
            buffer.append(value);
            buffer.append("\r\n");
        }

        // Write an empty line.
        buffer.append("\r\n");

        // getBytes uses the platform default charset, so non-ASCII header values depend on it.
        byte[] result = buffer.toString().getBytes();

        if (body == null) {
            return result;
        }

        // The body is appended raw after the blank line.
        byte[] totalResult = new byte[result.length + body.length];
        System.arraycopy(result, 0, totalResult, 0, result.length);
        System.arraycopy(body, 0, totalResult, result.length, body.length);
        return totalResult;
    }

    /** Returns the value of the specified header (case-insensitive) or null if the header is not in the request.
     * 
     * @param name The name of the header.
     * @return The value of the specified header. */
    public String getHeader(String name)
    {
        // A linear scan makes the lookup ignore case. The first match in Hashtable order wins.
        Enumeration headerNames = headers.keys();
        boolean match = false;
        String headerName = null;

        while (!match && headerNames.hasMoreElements()) {
            headerName = (String) headerNames.nextElement();
            match = headerName.equalsIgnoreCase(name);
        }

        if (!match) {
            return null;
        }

        return (String) headers.get(headerName);
    }

    /** Returns the string representation of this request. */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("requestMethod=\"");
        buffer.append(method);
        buffer.append("\", requestURI=\"");
        buffer.append(uri);
        buffer.append("\", requestVersion=\"");
        buffer.append(version);
        buffer.append("\", headers=(");
        Enumeration names = headers.keys();
        String name = null;
        String value = null;
        while (names.hasMoreElements()) {
            name = (String) names.nextElement();
            value = getHeader(name);
            buffer.append("[\"");
            buffer.append(name);
            buffer.append("\"=\"");
            buffer.append(value);
            buffer.append("\"]");

            if (names.hasMoreElements()) {
                buffer.append(", ");
            }
        }
        buffer.append("), body=");
        if (body == null) {
            buffer.append("empty");
        }
        else {
            buffer.append(body.length + " Bytes");
        }

        return buffer.toString();
    }
}
