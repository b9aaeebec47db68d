package com.fenbefen.winja.net.$$1.$$2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Just a direct Socket.
 */
public class DirectSocket extends BaseSocket
{
	    
   /**
    * Creates a DirectSocket and connects it to the specified remote host
    * on the specified remote port, bound to the given local address and port.
    */    
    public DirectSocket (String destIp, int destPort, String localIp, int localPort) throws IOException
    {
   	    // A null localIp passes a null local address, leaving the local address choice to the
   	    // socket; a non-null name is resolved here and can throw.
   	    super (destIp,destPort,localIp== null? null:InetAddress.getByName(localIp),localPort );
    }
    
	/**
	 * A direct socket has no underlying socket.
	 * @return null
	 */
	public Socket getSocket()
	{
		return null;
	}
		
   /**
    * Return the name of this Socket object.
    * The class name without the package prefix is returned
    */
    public String getSocketType() { return "DirectSocket";}
}
