/*
 * Reads an HTTP response body from an HttpConnection's input stream after the base class has
 * parsed the headers. It picks chunked decoding, a read of exactly Content-Length bytes, or a read
 * until the peer closes. Transfer-Encoding, Content-Length and the status code decide the mode,
 * and the same decision tells whether the connection must be closed afterwards. A connection left
 * open can carry the next request, because HttpConnection reopens a socket only after close has
 * cleared its connected flag.
 */
package com.fenbefen.winja.net.$$1.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.HttpException;
import com.fenbefen.winja.net.$$1.$$1.HttpResponse;
import com.fenbefen.winja.system.$$2.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class GeneralResponseReader extends HttpResponseReader
{
    /**
     * Assigns the inherited field directly; the protected no-argument superclass constructor runs
     * first and leaves it null.
     */
    public GeneralResponseReader(HttpConnection connection)
    {
        this.connection = connection;
    }

    public void readBody(HttpResponse response)
        throws IOException
    {
        int contentLength = response.getIntHeader("Content-Length");
        String transferEncoding = response.getHeader("Transfer-Encoding");
        String connectionHeader = response.getHeader("Connection");
        InputStream in = connection.getInputStream();
        int statusCode = response.getStatusCode();
        // Without chunking or a length, the body runs to close, except for 1xx, 204 and 304
        // responses, which have no body.
        boolean readToClose = !"chunked".equalsIgnoreCase(transferEncoding) && contentLength == -1
            && statusCode >= 200 && statusCode != 204 && statusCode != 304;
    
        // Chunked wins over Content-Length when both are present. Example: a 200 with neither
        // header sets readToClose, reads everything with readAll, then closes. A 204 with neither
        // header sets no body and keeps the connection unless Connection says close.
        if ("chunked".equalsIgnoreCase(transferEncoding))
            response.setBody(StreamUtil.readChunked(in));
        else
            if (contentLength != -1)
                response.setBody(readContent(in, contentLength));
            else
                if (readToClose)
                    response.setBody(StreamUtil.readAll(in));
    
        // Unlike the simple reader, this keeps the connection open unless the server explicitly
        // says close or the body was read to close.
        if ("close".equalsIgnoreCase(connectionHeader) || readToClose)
            connection.close();
    }

    /**
     * Reads exactly length bytes in slices of at most 8192. Example: 20000 is read as 8192, 8192,
     * then 3616, or in more reads if read returns short counts. A length of 0 skips the loop and
     * yields an empty array, and a negative length throws HttpException.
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
