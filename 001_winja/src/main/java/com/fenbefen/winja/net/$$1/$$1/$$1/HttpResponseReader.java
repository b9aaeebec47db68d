/*
 * Base for reading one HTTP response from an HttpConnection: readResponse first parses the header
 * lines into the $45, then calls the subclass's readBody, which can read those stored headers. The
 * connection field must be set before readResponse, because the no-argument constructor leaves it
 * null for subclasses to assign.
 */
package com.fenbefen.winja.net.$$1.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$43;
import com.fenbefen.winja.net.$$1.$$1.$45;

import java.io.IOException;

public abstract class HttpResponseReader
{
   protected HttpConnection connection;
   
   protected HttpResponseReader(HttpConnection connection)
   {
      this.connection = connection;
   }
   
   protected HttpResponseReader()
   {
      // Nothing to do here.
   }
   
   public void readResponse($45 response) throws IOException
   {
      readHeaders(response);
      readBody(response);
   }
   
   private void readHeaders($45 response) throws IOException
   {
      boolean headersAreLoaded = false;
      while (!headersAreLoaded)
      {
         int indexOfColon = -1;
         int indexOfCR = -1;
         
         String header = connection.readLine();
         
         // If no line is left, or if it is the CRLF at the end
         // of headers, we do nothing, we simply exit the loop.
         if ((header == null) || "\r\n".equals(header)) 
         {
            headersAreLoaded = true;
         }
         else
         {
            // Now we extract the header information.
            indexOfColon = header.indexOf(':');
            if (indexOfColon == -1)
            {
               throw new $43("Invalid response header from " +
                                       "HTTP server: " + header);
            }

            // Both checks throw $43 and end the loop, so one malformed line aborts the whole
            // response.
            indexOfCR = header.indexOf('\r');
            if (indexOfCR == -1)
            {
               throw new $43("Invalid response header from " +
                                       "HTTP server: " + header);
            }
   
            // For "Content-Length: 42\r\n" the colon is at 14 and the CR at 18, so the name is
            // "Content-Length" and the value " 42" trims to "42"; the name itself is never
            // trimmed.
            response.$347
               (header.substring(0, indexOfColon),
                header.substring(indexOfColon + 1, indexOfCR).trim());
         } 
      }
   }
   
   protected abstract void readBody($45 response) throws IOException;
}
