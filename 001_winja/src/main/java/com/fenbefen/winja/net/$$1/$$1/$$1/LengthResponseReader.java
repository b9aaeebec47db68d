/*
 * Reads an HTTP response body using Content-Length alone. With a length, the stream and length go
 * to $116.$1055, and the connection is then closed unless the server sent Connection: keep-alive;
 * with no length, keep-alive means no body is read, and otherwise the stream goes to $116.$1059
 * with the connection left open.
 */
package com.fenbefen.winja.net.$$1.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$45;
import com.fenbefen.winja.system.$$2.$116;

import java.io.IOException;
import java.io.InputStream;

public class LengthResponseReader extends HttpResponseReader
{
   public
   LengthResponseReader(HttpConnection connection)
   {
      this.connection = connection;
   }
   
   public void
   readBody($45 response)
      throws IOException
   {
      int length = response.$341("Content-Length");
      String keepAlive = response.$354("Connection");
      InputStream inputStream = connection.getInputStream();
      
      if (length == -1)
      {
         if ("keep-alive".equalsIgnoreCase(keepAlive))
            return;
         
         response.$346($116.$1059
            (inputStream));
      }
      else
      {
         response.$346($116.$1055
            (inputStream, length));
      
         if (!"keep-alive".equalsIgnoreCase(keepAlive))
           connection.close();
      }
   }
}
