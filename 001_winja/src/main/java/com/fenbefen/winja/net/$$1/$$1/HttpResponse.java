/*
 * Holds one HTTP response: version, status code, reason phrase, headers and body. parseStatusLine
 * fills the first three from a raw status line and empties headers and body, after which addHeader
 * and setBody fill in the rest. reset returns everything to the unknown state (-1 codes,
 * "HTTP/-.-", "Unknown") so one object can be reused across exchanges. Lookups ignore case, while
 * stored names keep the case they were added with.
 */
package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$$1.Describable;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a Class which indicates and contains the whole HTTP Response entity.
 */
public class HttpResponse implements Describable {
    private String httpVersion;
    private int statusCode;
    private String reasonPhrase;
    private Hashtable headers;
    private byte[] body;
    /**
     * Holds 0 for HTTP/1.0, 1 for HTTP/1.1 and -1 when unknown; SocketConnection reads it to
     * choose a response reader.
     */
    private int version;

    public HttpResponse() {
        httpVersion = "HTTP/-.-";
        version = -1;
        statusCode = -1;
        reasonPhrase = "Unknown";
        headers = new Hashtable();
        reset();
    }

    public int getVersion() {
        return version;
    }

    public String getHttpVersion() {
        return httpVersion;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int status) {
        statusCode = status;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public void setReasonPhrase(String phrase) {
        reasonPhrase = phrase;
    }

    /**
     * Returns an enumeration over the live header table's keys.
     */
    public Enumeration getHeaderNames() {
        return headers.keys();
    }

    /**
     * Case-insensitive linear scan that returns the value of the first matching key, or null.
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
     * Example: "Content-Length: 42" gives 42, while a missing header or a non-numeric value such
     * as "4x" gives -1, so -1 cannot be told apart from a header that really holds -1.
     */
    public int getIntHeader(String name) {
        String value = getHeader(name);
        if (value == null) {
            return -1;
        }
        int intValue = -1;
        try {
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
        }
        return intValue;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Expects the line to keep its trailing carriage return: "HTTP/1.1 200 OK" followed by CR
     * splits at the first space (version), the second space (code) and the CR (reason). A line
     * with no second space, such as "HTTP/1.1 200" plus CR, is rejected.
     */
    public void parseStatusLine(String statusLine) throws HttpException {
        int index0 = statusLine.indexOf(' ');
        if (index0 == -1) {
            throw new HttpException("Incorrect response from the HTTP server: " + statusLine);
        }
        int index1 = statusLine.indexOf(' ', index0 + 1);
        if (index1 == -1) {
            throw new HttpException("Incorrect response from the HTTP server: " + statusLine);
        }
        int index2 = statusLine.indexOf('\r', index1 + 1);
        if (index2 == -1) {
            throw new HttpException("Incorrect response from the HTTP server: " + statusLine);
        }
        httpVersion = statusLine.substring(0, index0);
        // Only the exact strings HTTP/1.0 and HTTP/1.1 are accepted; anything else sets version to
        // -1 and throws before statusCode and reasonPhrase change.
        if (httpVersion.equals("HTTP/1.0")) {
            version = 0;
        } else if (httpVersion.equals("HTTP/1.1")) {
            version = 1;
        } else {
            version = -1;
            throw new HttpException("Unknown HTTP version from the HTTP server: " + httpVersion);
        }
        String status = statusLine.substring(index0 + 1, index1);
        try {
            statusCode = Integer.parseInt(status);
        } catch (NumberFormatException nfe) {
            throw new HttpException("Invalid statusCode from the HTTP server: " + status);
        }
        reasonPhrase = statusLine.substring(index1 + 1, index2);
        // Headers and body are cleared only after a successful parse, so a rejected line leaves
        // the earlier headers and body in place.
        headers.clear();
        body = null;
    }

    public void addHeader(String name, String value) {
        addHeader(name, value, false);
    }

    /**
     * @param replace when false, the value is appended to an existing header of the same name
     */
    public void addHeader(String name, String value, boolean replace) {
        // With replace, put uses the name as given. Without it, an existing value found by
        // case-insensitive lookup is extended, e.g. adding "b" to an existing "a" under the same
        // name stores "a, b".
        if (replace) {
            headers.put(name, value);
        } else {
            String oldValue = getHeader(name);
            if (oldValue == null) {
                headers.put(name, value);
            } else {
                headers.put(name, oldValue + ", " + value);
            }
        }
    }

    public void setBody(byte[] data) {
        body = data;
    }

    /**
     * Sets the same values as the constructor; HttpBrowserConnection calls this before it fills
     * the response.
     */
    public void reset() {
        httpVersion = "HTTP/-.-";
        version = -1;
        statusCode = -1;
        reasonPhrase = "Unknown";
        headers.clear();
        body = null;
    }

    /**
     * Gives a summary for logging: version, status code, reason phrase, quoted headers, and the
     * body size or "empty".
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("httpVersion=\"");
        s.append(httpVersion);
        s.append("\", ");
        s.append("statusCode=\"");
        s.append(statusCode);
        s.append("\", ");
        s.append("reasonPhrase=\"");
        s.append(reasonPhrase);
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
