package com.fenbefen.winja.net.$$1.$$2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class DirectSocket extends ProxySocket
{
    public DirectSocket(
        String host,
        int port,
        String localAddress,
        int localPort)
            throws IOException
    {
        // A null local address leaves the local binding to the system.
        super(host, 
              port, 
              localAddress == null ? null : InetAddress.getByName(localAddress),
              localPort);
    }
    
    /**
     * This <i>returns null</i> because the socket
     * extends Socket itself and holds no underlying Socket.
     * @return <i>null</i>
     */
    public Socket getUnderlyingSocket()
    {
        return null;
    }

    /**
     * Returns the name of this socket type.
     * @return &quot;DirectSocket&quot;
     */
    public String getSocketType()
    {
        return "DirectSocket";
    }

}
