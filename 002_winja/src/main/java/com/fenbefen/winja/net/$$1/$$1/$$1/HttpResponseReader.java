/*
 * Lays out response reading over an HttpConnection: read parses the header block, then hands over
 * to the subclass's readBody, which sizes the body from the parsed headers. The caller must
 * already have consumed the status line, because a line like 'HTTP/1.1 200 OK' has no colon and
 * would be rejected as a header.
 */
package com.fenbefen.winja.net.$$1.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.HttpException;
import com.fenbefen.winja.net.$$1.$$1.HttpResponse;

import java.io.IOException;

abstract public class HttpResponseReader
{
    protected HttpConnection connection;

    /**
     * Leaves connection null; subclasses that use this constructor must assign the field
     * themselves, as both readers here do.
     */
    protected HttpResponseReader()
    {
    }

    protected HttpResponseReader(HttpConnection connection)
    {
        this.connection = connection;
    }

    public void read(HttpResponse response) throws IOException
    {
        readHeaders(response);
        readBody(response);
    }

    /**
     * Loops until readLine returns null or a bare CRLF, so each line must still carry its
     * terminator. Example: 'Content-Length: 42\r\n' gives the name 'Content-Length' and the value
     * '42'. The name is not trimmed, and the value stops at the first CR. A line without a colon
     * or without a CR throws HttpException.
     */
    private void readHeaders(HttpResponse response) throws IOException
    {
        String header;
        int colon;
        int cr;
        String name;
        String value;
        boolean readHeaders = true;

        while (readHeaders)
        {
            header = connection.readLine();
            if (header == null || "\r\n".equals(header))
                readHeaders = false;
            else
            {
                colon = header.indexOf(':');
                if (colon == -1)
                    throw new HttpException(
                        "Invalid response header from HTTP server: " + header);
                cr = header.indexOf('\r');
                if (cr == -1)
                    throw new HttpException(
                        "Invalid response header from HTTP server: " + header);
                // Splitting at the first colon keeps any later colons in the value, as in a time
                // inside a date header.
                name = header.substring(0, colon);
                value = header.substring(colon+1, cr).trim();
                response.addHeader(name, value);
            }
        }
    }

    abstract protected void readBody(HttpResponse response)
        throws IOException;

}
