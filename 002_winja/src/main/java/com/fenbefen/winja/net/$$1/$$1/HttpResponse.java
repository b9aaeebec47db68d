package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$$1.HttpConstants;

import java.util.Enumeration;
import java.util.Hashtable;

/** The <code>HttpResponse</code> class represent a HTTP response. It stores the status line and the headers.
 * Furthermore, it provides access to the body. */
public class HttpResponse implements HttpConstants
{
    /** The HTTP version string of the response. */
    private String httpVersion;

    /** The HTTP version as number: 0 for HTTP/1.0, 1 for HTTP/1.1, -1 otherwise. */
    private int versionNumber;

    /** The status code of the response. */
    private int statusCode;

    /** The reason phrase of the response. */
    private String reasonPhrase;

    /** The headers of the response. */
    private Hashtable headers;

    /** The body of the response. */
    private byte[] body;

    /** Creates a new <code>HttpResponse</code>.
     * <p>
     * The default HTTP version is "HTTP/-.-", the default status code is -1 and the status message "Unknown".
     */
    public HttpResponse()
    {
        httpVersion = "HTTP/-.-";
        versionNumber = -1;
        statusCode = -1;
        reasonPhrase = "Unknown";
        headers = new Hashtable();

        // reset repeats these defaults and also sets the body to null.
        reset();
    }

    /** Returns the version number of the response.
     * 
     * @return The version number of the response. */
    public int getVersion()
    {
        return versionNumber;
    }

    /** Returns the HTTP version identifier of the response.
     * 
     * @return The HTTP version of the response string. */
    public String getHttpVersion()
    {
        return httpVersion;
    }

    /** Returns the status code.
     * 
     * @return The status code of the response. */
    public int getStatusCode()
    {
        return statusCode;
    }

    /** Sets the status code of this response.
     * @param statusCode an <code>int</code> representing the status code
     */
    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    /** Returns the reason phrase.
     * @return A reason phrase. */
    public String getReasonPhrase()
    {
        return reasonPhrase;
    }

    /** Sets the reason phrase of this response.
     * @param reasonPhrase a <code>String</code> containing the reason phrase
     */
    public void setReasonPhrase(String reasonPhrase)
    {
        this.reasonPhrase = reasonPhrase;
    }

    /** Returns an enumeration of all the header names.
     * 
     * @return An enumeration of all the header names of this response. */
    public Enumeration getHeaderNames()
    {
        return headers.keys();
    }

    /** Returns the value of the specified header (case-insensitive) or null if the header is not in the response.
     * 
     * @param name The name of the header.
     * @return The value of the specified header. */
    public String getHeader(String name)
    {
        // A linear scan makes the lookup ignore case. If two keys differ only by case, the first
        // in Hashtable order wins.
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

    /** Returns the value of the specified header (case-insensitive) or -1 if the header is not in the response or is not
     * a number.
     * 
     * @param name The name of the header.
     * @return The value of the specified header or -1. */
    public int getIntHeader(String name)
    {
        String value = getHeader(name);
        if (value == null) {
            return -1;
        }

        // A missing header and a non-numeric value both give -1, so they cannot be told apart from
        // a literal "-1".
        int iValue = -1;
        try {
            iValue = Integer.parseInt(value);
        }
        catch (NumberFormatException nfe) {
        }

        return iValue;
    }

    /** Returns the body of the response.
     * 
     * @returns The body of the response. */
    public byte[] getBody()
    {
        return body;
    }

    /** Parses the first line of a response which has the form &lt;httpVersion&gt; &lt;statusCode&gt; &lt;reasonPhrase&gt;
     * CRLF.
     * 
     * @param line The first line of a response.
     * @exception HttpException if the first line does not have the right form. */
    public void parseStatusLine(String line) throws HttpException
    {
        // Format: <httpVersion> <statusCode> <reasonPhrase> CRLF

        // Get the position of the spaces and CR.
        int pos1 = line.indexOf(' ');
        if (pos1 == -1) {
            throw new HttpException("Incorrect response from the HTTP server: " + line);
        }

        // A second space is required, so a status line without a reason phrase is rejected.
        int pos2 = line.indexOf(' ', pos1 + 1);
        if (pos2 == -1) {
            throw new HttpException("Incorrect response from the HTTP server: " + line);
        }

        // The line must still carry its CR. For example, "HTTP/1.1 200 OK\r" gives version
        // "HTTP/1.1", code 200 and phrase "OK".
        int pos3 = line.indexOf('\r', pos2 + 1);
        if (pos3 == -1) {
            throw new HttpException("Incorrect response from the HTTP server: " + line);
        }

        // Read the HTTP version.
        httpVersion = line.substring(0, pos1);

        // Read the version.
        if (httpVersion.equals("HTTP/1.0")) {
            versionNumber = 0;
        }
        else if (httpVersion.equals("HTTP/1.1")) {
            versionNumber = 1;
        }
        else {
            // httpVersion has already been overwritten when this throws, so the response is left
            // partly updated.
            versionNumber = -1;
            throw new HttpException("Unknown HTTP version from the HTTP server: " + httpVersion);
        }

        // Read the status code.
        String statusCodeStr = line.substring(pos1 + 1, pos2);
        try {
            statusCode = Integer.parseInt(statusCodeStr);
        }
        catch (NumberFormatException nfe) {
            // The version fields are already set at this point, so a bad code leaves a partly
            // updated response.
            throw new HttpException("Invalid statusCode from the HTTP server: " + statusCodeStr);
        }

        // Read the reason phrase.
        reasonPhrase = line.substring(pos2 + 1, pos3);

        // Headers and body are cleared only after a successful parse, so each 100 Continue pass
        // starts empty.
        headers.clear();
        body = null;
    }

    /** Adds a new header.
     * 
     * @param name The name of the header.
     * @param value The value of the header.
     * @exception NullPointerException if name or value is null. */
    public void addHeader(String name, String value)
    {
        addHeader(name, value, false);
    }

    /** Adds or sets a header depending on a flag.
     * 
     * @param name The name of the header.
     * @param value The value of the header.
     * @param replace If true the value of the header will be replaced. Otherwise the value will be appended.
     * @exception NullPointerException if name or value is null. */
    public void addHeader(String name, String value, boolean replace)
    {
        if (replace) {
            headers.put(name, value);
            return;
        }

        // The lookup ignores case, but the merged value is stored under this call's spelling.
        // "Via: a" then "via: b" stores "via" = "a, b" while "Via" keeps "a".
        String currentValue = getHeader(name);
        if (currentValue == null) {
            headers.put(name, value);
            return;
        }

        // Repeated headers merge into a comma list: "a" then "b" gives "a, b".
        headers.put(name, currentValue + ", " + value);
    }

    /** Sets the body of the response.
     * @param body a <code>byte[]</code> that store the body
     */
    public void setBody(byte[] body)
    {
        this.body = body;
    }

    /** Resets all the variables of this response. */
    public void reset()
    {
        httpVersion = "HTTP/-.-";
        versionNumber = -1;
        statusCode = -1;
        reasonPhrase = "Unknown";
        headers.clear();
        body = null;
    }

    /** Returns the string representation of this response. */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("httpVersion=\"");
        buffer.append(httpVersion);
        buffer.append("\", statusCode=\"");
        buffer.append(statusCode);
        buffer.append("\", reasonPhrase=\"");
        buffer.append(reasonPhrase);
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
