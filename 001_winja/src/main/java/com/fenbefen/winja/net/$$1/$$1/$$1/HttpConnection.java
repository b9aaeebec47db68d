/*
 * Owns one socket to an HTTP server or a proxy, plus the streams on it; the first writeRequest
 * opens the socket and writes the request, after which readLine and getInputStream serve the
 * response readers. The connected flag is the shared state: close clears it, and the next
 * writeRequest opens a fresh socket. The address list from the first socket that offers one is
 * kept across reopens.
 */
package com.fenbefen.winja.net.$$1.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.$43;
import com.fenbefen.winja.net.$$1.$$1.$49;
import com.fenbefen.winja.net.$$1.$$2.ProxySocket;
import com.fenbefen.winja.net.$$1.$164;
import com.fenbefen.winja.net.$$1.$82;
import com.fenbefen.winja.net.$$2.$65;
import com.fenbefen.winja.system.$$2.$116;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class HttpConnection
{
   private $65 targetAddress;
   private $65 proxyAddress;
   private $164 socketFactory;
   private Socket socket;
   private boolean secure = false;
   private boolean connected = false;
   private Vector addressList;
   private boolean addressListLoaded = false;
   
   private InputStream inputStream;
   private OutputStream outputStream;
   
   public
   HttpConnection
        ($65 targetAddress,
         $65 proxyAddress,
         $164 socketFactory, boolean flag)
      throws IOException
   {
      if (targetAddress == null)
      {
         throw new IOException("Invalid argument, 'targetAddressPortProvider'" +
                               " cannot be null");
      }

      this.targetAddress = targetAddress;
      this.proxyAddress = proxyAddress;
      this.socketFactory = socketFactory;
      // Passed as the last argument of every $1702 call made by open.
      this.secure = flag;
      this.connected = false;
   }
   
   public void
   writeRequest($49 request)
      throws IOException
   {
      if (!connected)
         open();
    
      // The bytes from $382 are written and flushed in one go, so the whole request is sent before
      // any readLine.
      byte [] bytes = request.$382(targetAddress, proxyAddress);
      outputStream.write(bytes);
      outputStream.flush();
   }
   
   public String
   readLine()
      throws IOException
   {
      // Throws before the first writeRequest and after close, since only open sets connected.
      if (!connected)
         throw new $43
            ("Cannot read responseline from HTTP server: no connection");
      return $116.$1060(inputStream, true);
   }
   
    public InputStream getInputStream()
    {
        return inputStream;
    }

    public Socket getSocket()
    {
        return socket;
    }

    /**
     * Closing twice is harmless. Close errors are swallowed, the socket is always closed, and
     * connected is always cleared.
     */
    public void
    close()
    {
        if (!connected)
            return;
        
        try
        {
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
        catch(IOException e) { }
        finally
        {
            connected = false;
            try
            {
                socket.close();
            }
            catch(IOException e) { }
        }
    }

    private void
    open()
        throws IOException
    {
        if (connected)
            throw new IOException("Connection already open");
        $164 proxy = socketFactory;
        // Walks the factory chain linked by $1703 until a $82 is found or the chain ends in null.
        while (proxy != null)
        {
            if (proxy instanceof $82)
                break;
            proxy = proxy.$1703();
        }

        $82 httpProxy = null;
        if (proxy != null)
        {
            if (proxy instanceof $82)
                httpProxy = ($82)proxy;
        }
        
        // With a $82 in the chain, or with no proxy address or host, the socket is requested for
        // the target; only otherwise is it requested for the proxy.
        if ((httpProxy != null) ||
            ((proxyAddress == null) ||
             (proxyAddress.$1658() == null)))
        {
            socket = socketFactory.$1702
                (targetAddress.$1658(),
                 targetAddress.$1874(), secure);
        }
        else
        {
            socket = socketFactory.$1702
                (proxyAddress.$1658(),
                 proxyAddress.$1874(), secure);
        }

        
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();

        // Taken only from a ProxySocket and retried on each open until a non-null list arrives;
        // after that it is kept, even across close.
        if (!addressListLoaded)
        {
            addressList = socket instanceof ProxySocket ? ((ProxySocket)socket).getAddressList() : null;

            if (addressList != null)
                addressListLoaded = true;
        }
        connected = true;
    }
    
    public Vector getAddressList()
    {
        return addressList;
    }
}
