/*
 * Holds a mutable HTTP request (method, URI, version, headers and an optional body) and turns it
 * into wire bytes. toBytes puts Content-Length and Host into the header table before building the
 * request line and headers, so those entries remain in the object afterwards. getHeader ignores
 * case, but setHeader stores names exactly as given, so names that differ only in case are kept as
 * separate entries.
 */
package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$$1.Describable;
import com.fenbefen.winja.net.$$2.AddressPortProvider;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class indicates and contains the whole HTTP request entity.
 */
public class HttpRequest implements Describable {
    public static final String POST = "POST";
    public static final String GET = "GET";
    private String method;
    private String uri;
    private String httpVersion;
    private Hashtable headers;
    private byte[] body;
    /**
     * Holds the value last passed to setVersion; only 1 selects HTTP/1.1.
     */
    private int version;
    private boolean sendContentLength; // add a Content-Length header in toBytes

    public HttpRequest() {
        method = GET;
        uri = "/";
        httpVersion = "HTTP/1.0";
        version = 0;
        headers = new Hashtable();
        sendContentLength = false;
        // The header table must exist before reset runs, because reset clears it.
        reset();
    }

    /**
     * Restores GET, "/", HTTP/1.0 and empty headers and body; sendContentLength keeps its last
     * value.
     */
    public void reset() {
        method = GET;
        uri = "/";
        httpVersion = "HTTP/1.0";
        version = 0;
        clearHeaders();
        clearBody();
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setURI(String uri) {
        this.uri = uri;
    }

    public String getURI() {
        return uri;
    }

    /**
     * Version is 0 (HTTP/1.0) as default. Host header must be
     * aligned with uri (not done here)
     * 
     * @param version 1 is HTTP/1.1, any other value is HTTP/1.0
     */
    public void setVersion(int version) {
        this.version = version;
        this.httpVersion = ((version == 1) ? "HTTP/1.1"
                : "HTTP/1.0");
    }

    public void clearHeaders() {
        headers.clear();
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Returns the live table, so a caller's changes affect this request.
     */
    public Hashtable getHeaders() {
        return headers;
    }

    public void clearBody() {
        body = null;
    }

    /**
     * The array is stored, not copied. With sendContentLength true, toBytes derives a
     * Content-Length header from its length.
     */
    public void setBody(byte[] data, boolean sendContentLength) {
        body = data;
        this.sendContentLength = sendContentLength;
    }

    public byte[] getBody() {
        return body;
    }

	public byte[] toBytes(final AddressPortProvider target,
			final AddressPortProvider proxy) {
		byte[] bytes = null;
		// add HTTP Content-Length header,
		// if sendContentLength is true
		if ((this.sendContentLength) && (body != null)) {
			// Example: a 12-byte body gives "Content-Length: 12". Each call overwrites the header,
			// and a null body leaves any earlier value in place.
			setHeader("Content-Length", String.valueOf(body.length));
		}
		// add HTTP Host header, with the port only when it is not 80
		if (target.getPort() == 80) {
			setHeader("Host", target.getHost());
		} else {
			// Example: host example.org with port 8080 gives "Host: example.org:8080".
			setHeader("Host", target.getHost() + ":"
					+ target.getPort());
		}

		// create the request header
		StringBuffer s = new StringBuffer();
		s.append(method);
		s.append(' ');
		// request URI format is different when using proxy
		if (proxy != null) {
			String proxyHost = proxy.getHost();
			if (proxyHost != null) {
				String protocol = "http";
				s.append(protocol);
				s.append("://");
				s.append(target.getHost());
				if (target.getPort() != 80) {
					s.append(':');
					s.append(target.getPort());
				}
			}
		}
		s.append(uri);
		s.append(' ');
		s.append(httpVersion);
		s.append("\r\n");
		Enumeration enumx = headers.keys();
		String name = null;
		String value = null;
		// Each header is written as "Name: value" plus CRLF, in Hashtable iteration order.
		while (enumx.hasMoreElements()) {
			name = (String) enumx.nextElement();
			value = getHeader(name);
			s.append(name);
			s.append(':');
			s.append(' ');
			s.append(value);
			s.append("\r\n");
		}
		// This empty line ends the header block.
		s.append("\r\n");
		// getBytes uses the platform default charset.
		bytes = s.toString().getBytes();
		if (body == null) {
			return bytes;
		}
		// append the real content
		byte[] allbytes = new byte[bytes.length + body.length];
		System.arraycopy(bytes, 0, allbytes, 0, bytes.length);
		System.arraycopy(body, 0, allbytes, bytes.length, body.length);
		return allbytes;
	}

	/**
	 * Scans the keys linearly with a case-insensitive compare and returns the value of the first
	 * match found, or null when none matches.
	 */
	public String getHeader(String name) {
		Enumeration enumx = headers.keys();
		String key = null;
		boolean cont = false;
		while ((!cont) && (enumx.hasMoreElements())) {
			key = (String) enumx.nextElement();
			cont = key.equalsIgnoreCase(name);
		}
		if (!cont) {
			return null; // not found
		}
		return (String) headers.get(key);
	}

    /**
     * Gives a summary for logging: method, URI, version, each header as ["name"="value"], and the
     * body size in bytes or "empty".
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("requestMethod=\"");
        s.append(method);
        s.append("\", ");
        s.append("requestURI=\"");
        s.append(uri);
        s.append("\", ");
        s.append("requestVersion=\"");
        s.append(httpVersion);
        s.append("\", ");
        s.append("headers=(");
        Enumeration enumx = headers.keys();
        String name = null;
        String value = null;
        while (enumx.hasMoreElements()) {
            name = (String) enumx.nextElement();
            value = getHeader(name);
            s.append('[');
            s.append('\"');
            s.append(name);
            s.append('\"');
            s.append('=');
            s.append('\"');
            s.append(value);
            s.append('\"');
            s.append(']');
            if (enumx.hasMoreElements()) {
                s.append(", ");
            }
        }
        s.append("), ");
        s.append("body=");
        if (body == null) {
            s.append("empty");
        } else {
            s.append(body.length + " Bytes");
        }
        return s.toString();
    }
}
