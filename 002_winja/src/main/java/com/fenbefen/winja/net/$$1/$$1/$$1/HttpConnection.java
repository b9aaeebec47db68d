/*
 * Holds one socket to an HTTP server or proxy, opened lazily by the first send and reused until
 * close. send writes the serialized request. A response reader then pulls header lines through
 * readLine and the body through getInputStream, and readLine refuses to run before a connection
 * exists. close tears down both streams and the socket and clears the connected flag, so the next
 * send opens a fresh socket through the same connector chain. The first non-null header list a
 * BaseSocket offers is kept and exposed as the tunnel list.
 */
package com.fenbefen.winja.net.$$1.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$1.HttpException;
import com.fenbefen.winja.net.$$1.$$1.HttpRequest;
import com.fenbefen.winja.net.$$1.$$2.BaseSocket;
import com.fenbefen.winja.net.$$1.HttpProxyConnector;
import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.system.$$2.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class HttpConnection
{
    private HostAndPort target;
    private HostAndPort proxy;
    private AbstractConnector connector;
    private boolean secure = false;
    private Vector tunnels;
    private boolean connected = false;
    private boolean tunnelsKnown = false; // set once a tunnel list has been obtained

    private Socket socket;
    private InputStream input;
    private OutputStream output;

    /**
     * Only target is checked here; connector must be non-null by the time open runs, since open
     * calls connect on it whichever host it picks.
     */
    public HttpConnection(HostAndPort target, HostAndPort proxy, 
        AbstractConnector connector, boolean useTls)
        throws IOException
    {
        if (target == null)
            throw new IOException("Invalid argument, 'targetAddressPortProvider' cannot be null");
        this.target = target;
        this.proxy = proxy;
        this.connector = connector;
        this.secure = useTls;
        this.connected = false;
    }

    public void send(HttpRequest request)
        throws IOException
    {
        // Opens on demand, so a connection that a reader closed after a response is reopened on
        // the next request.
        if (!connected)
            open();
        byte[] stream = request.toBytes(target, proxy);
        output.write(stream);
        output.flush();
    }

    public String readLine()
        throws IOException
    {
        // Throws when no send has opened the socket yet, or after close.
        if (!connected)
            throw new HttpException(
                "Cannot read responseline from HTTP server: no connection");
        return StreamUtil.readLine(input, true);
    }

    public InputStream getInputStream()
    {
        return input;
    }

    public Socket getSocket()
    {
        return socket;
    }
        
    /**
     * Does nothing when not connected. The nested finally blocks give each of output, input and
     * socket a close attempt even if an earlier one throws, and any IOException is swallowed.
     */
    public void close()
    {
        if (!connected)
            return;
        try
        {
            try
            {
                output.flush();
                output.close();
            }
            finally
            {
                try
                {
                    input.close();
                }
                finally
                {
                    socket.close();
                }
            }
        }
        catch (IOException e)
        {
            // ignore
        }
        finally
        {
            // The flag is cleared even if a close throws, so the next send reconnects.
            connected = false;
        }
    }
    
    private void open()
        throws IOException
    {
        // Refuses to reopen while connected, since the fields holding the live socket and its
        // streams would otherwise be overwritten.
        if (connected)
            throw new IOException("Connection already open");
        
        AbstractConnector localSocketConnector = connector;
        HttpProxyConnector localProxyConnector = null;
        
        // Looks through the connector chain for a HttpProxyConnector; if one is present it handles the
        // proxy hop itself.
        while (localSocketConnector != null)
            if (localSocketConnector instanceof HttpProxyConnector)
                break;
            else
                localSocketConnector = localSocketConnector.getNext();
        // After the loop the variable is either null or an HttpProxyConnector, so the instanceof
        // test only confirms the cast.
        if (localSocketConnector != null)
            if (localSocketConnector instanceof HttpProxyConnector)
                localProxyConnector = (HttpProxyConnector) localSocketConnector;

        // Connects to the proxy host only when a proxy with a host is configured and no
        // HttpProxyConnector is in the chain. Otherwise the target host is passed, and an
        // HttpProxyConnector in the chain deals with the proxy hop itself.
        if (localProxyConnector == null && 
            proxy != null && proxy.getHost() != null)
            socket = connector.connect(proxy.getHost(), proxy.getPort(), secure);
        else
            socket = connector.connect(target.getHost(), target.getPort(), secure);
            
        input = socket.getInputStream();
        output = socket.getOutputStream();
        
        // The tunnel list is captured only until a non-null one is found; later reopens keep that
        // first list even if the new socket reports different headers.
        if (!tunnelsKnown)
        {
            tunnels = (socket instanceof BaseSocket) ? ((BaseSocket) socket).getHeaders() : null;
            if (tunnels != null)
                tunnelsKnown = true;
        }
        
        connected = true;
    }
    
    /**
     * Null until an open has used a BaseSocket whose getHeaders returned a list.
     */
    public Vector getTunnels()
    {
        return tunnels;
    }
}
