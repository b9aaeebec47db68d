package com.fenbefen.winja.net.$$1.$$2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Base socket for proxied connections. Every accessor here returns null, and subclasses override
 * those that apply.
 */
public abstract class ProxySocket extends Socket // will be extended by DirectSocket
{
    /**
     * Unconnected socket, for subclasses that hold their own underlying socket.
     */
    protected ProxySocket()
    {
        super();
    }
    
    private ProxySocket(SocketImpl impl) throws SocketException
    {
    }
    
    private ProxySocket(String host, int port) throws UnknownHostException, IOException
    {
    }
    
    private ProxySocket(InetAddress address, int port) throws IOException
    {
    }
    
    private ProxySocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
    }
    
    private ProxySocket(String host, int port, boolean flag) throws IOException
    {
    }
    
    private ProxySocket(InetAddress address, int port, boolean flag) throws IOException
    {
    }
    
    /**
     * Connects directly to the target, optionally bound to a local address and port.
     */
    public ProxySocket(String targetHost, int targetPort, InetAddress localAddress, int localPort) throws IOException
    {
        super(targetHost, targetPort, localAddress, localPort);
    }
    
    /**
     * Returns the address list associated with the <i>ProxySocket</i>.
     * A <i>null</i> reference means that no address list is available.
     * @return the address list, or <i>null</i>
     */
    public Vector getAddressList()
    {
        // Returns null by default. HttpConnection then loads no address list.
        return null;
    }
    
    /**
     * @return the underlying <i>java.net.Socket</i> held by the
     * <i>ProxySocket</i>, or <i>null</i> if there is none
     */
    public Socket getUnderlyingSocket()
    {
        return null;
    }
    
    /**
     * Returns a <i>string</i> that names the socket type of the
     * concrete ProxySocket implementation.
     * @return the name of the socket type, or <i>null</i> here
     */
    public String getSocketType()
    {
        return null;
    }
}
