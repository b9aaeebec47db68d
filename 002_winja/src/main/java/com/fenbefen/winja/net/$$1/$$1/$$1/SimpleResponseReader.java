/*
 * Reads a response body using only Content-Length and the Connection header, with no chunked
 * decoding or status-code rules. With a length, it reads exactly that many bytes and closes the
 * connection unless the server said keep-alive. Without a length, it reads to the end of the
 * stream unless keep-alive was sent, in which case no body is set.
 */
package com.fenbefen.winja.net.$$1.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.HttpException;
import com.fenbefen.winja.net.$$1.$$1.HttpResponse;
import com.fenbefen.winja.system.$$2.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class SimpleResponseReader extends HttpResponseReader
{
    public SimpleResponseReader(HttpConnection connection)
    {
        this.connection = connection;
    }

    public void readBody(HttpResponse response)
        throws IOException
    {
        int contentLength = response.getIntHeader("Content-Length");
        String connectionHeader = response.getHeader("Connection");
        InputStream in = connection.getInputStream();
    
        // Example: Content-Length 0 gives an empty body and, without keep-alive, a close. With no
        // length and keep-alive, the body stays unset and the connection stays open.
        if (contentLength != -1)
        {
            response.setBody(readContent(in, contentLength));
            if (!"keep-alive".equalsIgnoreCase(connectionHeader))
                connection.close();
        }
        else
            if (!"keep-alive".equalsIgnoreCase(connectionHeader))
                response.setBody(StreamUtil.readAll(in));
    }

    /**
     * Same exact-length loop as in GeneralResponseReader: slices of at most 8192 bytes,
     * EOFException if the stream ends early, HttpException for a negative length, and an empty
     * array for 0.
     */
    private static byte[] readContent(InputStream in, int length)
        throws IOException
    {
        if (length < 0)
            throw new HttpException(
                "Invalid Content-Length from HTTP server: " + length);
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream body =
            new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0)
        {
            int count = in.read(buffer, 0, Math.min(remaining, buffer.length));
            if (count == -1)
                throw new EOFException(
                    "Unexpected end of response body from HTTP server");
            body.write(buffer, 0, count);
            remaining -= count;
        }
        return body.toByteArray();
    }
}
