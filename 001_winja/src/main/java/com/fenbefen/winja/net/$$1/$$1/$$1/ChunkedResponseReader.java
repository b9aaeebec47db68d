/*
 * Reads an HTTP response body after its headers are stored in the $45, choosing how from the
 * Transfer-Encoding, Content-Length and Connection headers, then closes the shared HttpConnection
 * when the server sent Connection: close.
 */
package com.fenbefen.winja.net.$$1.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$45;
import com.fenbefen.winja.system.$$2.$116;

import java.io.IOException;
import java.io.InputStream;

public class ChunkedResponseReader extends HttpResponseReader
{
   public
   ChunkedResponseReader(HttpConnection connection)
   {
      this.connection = connection;
   }
   
   public void
   readBody($45 response)
      throws IOException
   {
      int length = response.$341("Content-Length");
      String encoding = response.$354("Transfer-Encoding");
      String keepAlive = response.$354("Connection");
      InputStream inputStream = connection.getInputStream();

      // Chunked is tested first, so it wins over a Content-Length; with neither header and no
      // "close", no body is read at all.
      if ("chunked".equalsIgnoreCase(encoding))
      {
          response.$346($116.$1056
            (inputStream));
      }
      else if (length != -1)
      {
            response.$346($116.$1055
               (inputStream, length));
      }
      else
      {
         if ("close".equalsIgnoreCase(keepAlive))
         {
            response.$346($116.$1059
               (inputStream));
         }
      }
      
      if ("close".equalsIgnoreCase(keepAlive))
        connection.close();
   }
}
