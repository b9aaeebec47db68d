/*
 * Opens a connection to host:port through a SOCKS4 server. The constructor checks the proxy host
 * and port and the username from $190, then calls $81.$711; proxyMode is only assigned in $1944
 * and $1945, which read the socksProxyHost system property. In direct mode, with the property
 * unset, a socket is opened to the SOCKS server itself and negotiate runs the SOCKS4 CONNECT
 * handshake over it. With the property set, the socket is opened to the target through the
 * factory, and no handshake is done here. Streams, timeouts, linger, Nagle and close are delegated
 * to that inner socket.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.$151;
import com.fenbefen.winja.net.$$1.$164;
import com.fenbefen.winja.net.$$2.$190;
import com.fenbefen.winja.net.$$2.$31;
import com.fenbefen.winja.net.$$2.$65;
import com.fenbefen.winja.security.$189;
import com.fenbefen.winja.security.$81;
import com.fenbefen.winja.system.$213;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketImplFactory;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Vector;

public class Socks4Socket extends ProxySocket implements $189
{
    private static final int SOCKS_VERSION = 0x04;
    private static final int PROXY_MODE_DIRECT = 0x00000000;
    private static final int PROXY_MODE_JVM = 0x00000001;
    private static final int PROXY_MODE_UNKNOWN = 0x00000002;
    /**
     * Reply codes read from the second byte of the SOCKS4 reply; negotiate accepts only
     * REPLY_GRANTED.
     */
    private static final int REPLY_GRANTED = 0x0000005A;
    private static final int REPLY_REJECTED = 0x0000005B;
    private static final int REPLY_NO_IDENTD = 0x0000005C;
    private static final int REPLY_IDENT_MISMATCH = 0x0000005D;
    /**
     * Standard Java networking property names; $1944 and $1945 read the host property, and $1944
     * can also write both.
     */
    private static final String SOCKS_PROXY_HOST_PROPERTY = "socksProxyHost";
    private static final String SOCKS_PROXY_PORT_PROPERTY = "socksProxyPort";
    private static final int FLAG_OFF = 0x00000000;
    private static final int FLAG_ON = 0x00000001;
    private static final int STATE_OFF = 0x00000000;
    private static final int STATE_ON = 0x00000001;
    /**
     * The connection actually used: to the SOCKS server in direct mode, or to the target in JVM
     * mode. This object's own Socket state stays unconnected, because it is built through the
     * no-argument super constructor.
     */
    private Socket socket;
    /**
     * Stays 0, which is PROXY_MODE_DIRECT, unless $1944 or $1945 sets it, so when neither runs the
     * constructor negotiates directly.
     */
    private int proxyMode;
    /**
     * host and port are the final destination, not the SOCKS server; getInetAddress and getPort
     * report them.
     */
    private String host;
    private int port;
    private $65 proxy;
    private String username;
    private InputStream inputStream;
    private OutputStream outputStream;
    
    private
    Socks4Socket()
    {
        super();
    }

    private
    Socks4Socket(SocketImpl impl)
        throws SocketException
    {
        // Nothing to do here.
    }

    private
    Socks4Socket(String host, int port) // local constructor
        throws UnknownHostException, IOException
    {
        // Nothing to do here.
    }

    private
    Socks4Socket(InetAddress address, int port) // local constructor
        throws IOException
    {
        // Nothing to do here.
    }

    private
    Socks4Socket(String host, int port,
                 InetAddress address, int port1)// local constructor
    throws IOException
    {
        // Nothing to do here.
    }

    private
    Socks4Socket(InetAddress address, int port,
                 InetAddress address1, int port1) // local constructor
    throws IOException
    {
        // Nothing to do here.
    }
    
    private
    Socks4Socket(String host, int port, boolean flag)
    throws IOException
    {
        // Nothing to do here.
    }
    
    private
    Socks4Socket(InetAddress address, int port,
                 boolean flag)  // local constructor
    throws IOException
    {
        // Nothing to do here.
    }

    /**
     * Any failure is thrown out of the constructor, and a failed negotiation first closes the
     * socket it just opened.
     */
    public
    Socks4Socket(String host, int port,
                 $164 socketFactory,
                 $65 proxy,
                 $65 target,
                 $190 auth,
                 boolean flag)
        throws Exception
    {
        this.host = host;
        this.port = port;

        // A missing host, or a port outside 0 to 65535, fails here with a SocketException before
        // any socket is made.
        String socksHost = proxy.$1658();
        
        if (null == socksHost)
            throw new SocketException("No SOCKS4 server address parameter available");
        
        int socksPort = proxy.$1874();
        
        if ((socksPort < 0) | (socksPort > 0xffff))
            throw new SocketException("No SOCKS4 server port parameter available");
        
        this.proxy = proxy;
        // A null username is rejected too, since negotiate puts it into the request, terminated by
        // a zero byte.
        this.username = auth.$1946();

        if (null == username)
            throw new SocketException("No SOCKS4 username parameter available");

        // A null factory is replaced by a new $151, and the chosen factory receives the target
        // through $1704 before any socket is made.
        $164 mySocketFactory = (null == socketFactory) ? new $151() : socketFactory;

        mySocketFactory.$1704(target);

        if ($213.$2245(4096))
        {
            $213.$2247(4096, 
                "SOCKS4 Redirect Connection starting:");
            $213.$2247(4096, 
                "    - SOCKS4 server at " + socksHost + ":" + socksPort);
            $213.$2247(4096,
                "    - Requesting connection for user: " + username);
            $213.$2247(4096, "    - Requesting redirection to " + host + ":" + port);
        } 

        // Determines the proxy mode from the JVM's SOCKS settings.
        $81.$711(this, 1L, 0);

        // Direct mode: connect to the SOCKS server and run the handshake over that socket.
        if (proxyMode == PROXY_MODE_DIRECT)
        {
            socket = mySocketFactory.$1702(socksHost, socksPort, flag);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();

            try
            {
                negotiate();
            }
            catch (IOException e)
            {
                // The socket is closed before rethrowing, so a failed handshake leaves no open
                // connection; a close error is dropped, so the caller sees the handshake error.
                try { socket.close(); } catch (IOException ce) {}
                throw e;
            }

            if ($213.$2245(4096))
            {
                $213.$2247(4096, "SOCKS4 Redirect Connection established to " + host + ":" + port + ", using direct SOCKS4 negotiation");
            }
        }
        else
        {
            // JVM mode: no handshake is run here; the factory is asked for the target host and
            // port while the socksProxyHost property is set.
            socket = mySocketFactory.$1702(host, port, flag);
			
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
		
            if ($213.$2245(4096))
            {
                $213.$2247(4096, "SOCKS4 Redirect Connection established to " + host + ":" + port + ", using SOCKS4 connection of JVM");
            }
        }
    }

    public void
    $1944(int functionIdentifier)
        throws Exception
    {
        // Identifier 0 only reads the property to pick the mode; any other identifier copies the
        // proxy host and port into the system properties.
        if (functionIdentifier == 0)
        {
            String socksProxyHost = System.getProperty(SOCKS_PROXY_HOST_PROPERTY);
            
            if ($213.$2245(2))
            {
                $213.$2247(2, "System Property 'socksProxyHost' returns '" + socksProxyHost + "'");
            }
            
            // A missing socksProxyHost means direct mode and returns early, so the second $81.$711
            // call is skipped.
            if (null == socksProxyHost)
            {
                proxyMode = PROXY_MODE_DIRECT;
                return;
            }
            
            proxyMode = PROXY_MODE_JVM;

            if (false == (proxy instanceof $31))
            {
                $81.$711(this, 2L, 1);
            }
        }
        else
        {
            // System.getProperties returns the live Properties object, so the puts apply to it,
            // and setProperties installs that same object.
            Properties properties = System.getProperties();
            String socksProxyHost = proxy.$1658();
            // The port is stored as a string, so 1080 becomes "1080", because getProperty only
            // returns String values.
            String socksProxyPort = String.valueOf(proxy.$1874());
            
            properties.put(SOCKS_PROXY_HOST_PROPERTY, socksProxyHost);
            
            if ($213.$2245(2))
            {
                $213.$2247(2, "System Property 'socksProxyHost' set to '" + socksProxyHost + "'");
            }
            
            properties.put(SOCKS_PROXY_PORT_PROPERTY, socksProxyPort);
            
            if ($213.$2245(2))
            {
                $213.$2247(2, "System Property 'socksProxyPort' set to '" + socksProxyPort + "'");
            }
            
            System.setProperties(properties);
        }
    }
    
    public void
    $1945(int functionIdentifier)
    throws Exception
    {
        // Picks the mode the same way as identifier 0 in $1944, but makes no second $81.$711 call;
        // other identifiers do nothing.
        if (functionIdentifier == 0)
        {
            String socksProxyHost = System.getProperty(SOCKS_PROXY_HOST_PROPERTY);
            
            if ($213.$2245(2))
            {
                $213.$2247(2, "System Property 'socksProxyHost' returns '" + socksProxyHost + "'");
            }
            
            if (null == socksProxyHost)
            {
                proxyMode = PROXY_MODE_DIRECT;
                return;
            }
            
            proxyMode = PROXY_MODE_JVM;
        }
    }

    private void negotiate()
    throws IOException
    {
        // The target name is resolved on this side, because the SOCKS4 request carries only a
        // 4-byte IPv4 address.
        byte[] ipAddress = InetAddress.getByName(host).getAddress();
        // getBytes uses the platform default charset.
        byte[] usernameBytes = username.getBytes();
	// Eight fixed bytes (version, command, port, IPv4 address), then the username and a
	// terminating zero: user "bob" gives 12 bytes, with the zero at index 11.
	byte[] request = new byte[9 + usernameBytes.length];

	request[0] = SOCKS_VERSION;
	// Command 1 is CONNECT.
	request[1] = 1;
	// The port goes in network byte order: 8080 gives 31 (0x1F) and then 144 (0x90), since 31 ×
	// 256 + 144 = 8080.
	request[2] = (byte)((port >> 8) & 0xff);
	request[3] = (byte)(port & 0xff);
	request[4] = ipAddress[0];
	request[5] = ipAddress[1];
	request[6] = ipAddress[2];
	request[7] = ipAddress[3];
	System.arraycopy(usernameBytes, 0, request, 8, usernameBytes.length);
	// A new byte array is already zeroed, so this only makes the terminator explicit.
	request[request.length - 1] = 0;

        if ($213.$2245(4096))
        {
            $213.$2247(4096, "SOCKS4 Redirect Connection negotiation started");
        }
	
	// Send request to proxy server.
    	outputStream.write(request);
	outputStream.flush();

	// Read response.
	byte[] reply = new byte[8];

        // read may return fewer bytes than asked, so the loop keeps reading until all 8 reply
        // bytes are in; end of stream before that throws.
        int offset = 0;
        int bytesRemaining = reply.length;
        int bytesRead = 0;

        while (bytesRemaining > 0)
        {
            bytesRead = inputStream.read(reply, offset, bytesRemaining);
            if (bytesRead < 0)
                throw new SocketException("SOCKS4 server closed the connection");
            bytesRemaining -= bytesRead;
            offset += bytesRead;
        }

        // The first reply byte is the reply version, which a SOCKS4 server sends as 0; anything
        // else is not a SOCKS4 reply.
        if (reply[0] != 0)
        {
            if ($213.$2245(4096))
            {
                $213.$2247(4096, "SOCKS4 Redirect Connection negotiation failed because of an invalid reply: " + reply[0]);
            }
            
            throw new SocketException("invalid reply from SOCKS4 server");
        }
    	
    	// reply[1] is a signed byte, but all four codes are below 128, so they match the int
    	// constants; only REPLY_GRANTED returns normally.
    	switch (reply[1])
        {
            case REPLY_GRANTED:
            {
                if ($213.$2245(4096))
                {
                    $213.$2247(4096, "SOCKS4 Redirect Connection negotiation successfull");
                }
            
                break;
            }
            case REPLY_REJECTED:
            {
                if ($213.$2245(4096))
                {
                    $213.$2247(4096, "SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'connection rejected or failed'");
                }
                
                throw new SocketException("connection rejected or failed");
            }
            case REPLY_NO_IDENTD:
            {
                if ($213.$2245(4096))
                {
                    $213.$2247(4096, "SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'SOCKS4 server cannot connect to identd'");
                }
                
                throw new SocketException("SOCKS4 server cannot connect to identd");
            }
            case REPLY_IDENT_MISMATCH:
            {
                if ($213.$2245(4096))
                {
                    $213.$2247(4096, "SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'username does not match identd name'");
                }
                
                throw new SocketException("username does not match identd name");
            }
            default:
            {
                if ($213.$2245(4096))
                {
                    $213.$2247(4096, "SOCKS4 Redirect Connection negotiation failed because of invalid reply from SOCKS4 server");
                }
                
                throw new SocketException("invalid reply from SOCKS4 server");
            }
        }
    }
    
    /**
     * Returns the address list of the underlying socket, or <i>null</i>
     * if it is no <i>ProxySocket</i>.
     * @return the address list, or <i>null</i>
     */
    public Vector
    getAddressList()
    {
        if (socket instanceof ProxySocket)
            return ((ProxySocket)socket).getAddressList();
        else 
            return null;
    }
    
    /**
     * Returns the address of the target host, not that of the SOCKS4
     * server, or null if it cannot be resolved.
     * @see java.net.Socket#getInetAddress()
     */
    public InetAddress
    getInetAddress()
    {
        try
        {
            // The name is resolved again on every call.
            return InetAddress.getByName(host);
        }
        catch (UnknownHostException e)
        {
            return null;
        }
    }
    
    public int
    getPort()
    {
        // In both modes this is the destination port, never the port of the SOCKS server.
        return port;
    }
    
    public InputStream
    getInputStream()
    {
	// These streams were taken from the inner socket once, in the constructor, so reads and writes
	// never touch this object's own Socket state.
	return inputStream;
    }
    
    public OutputStream
    getOutputStream()
    {
	return outputStream;
    }
    
    /**
     * @see java.net.Socket#toString()
     */
    public String
    toString()
    {
        return "Socks4Socket[hostaddr=" + host + 
                            ",hostport=" + port + 
                            ",socket="   + socket + 
                            "]";
    }

    /**
     * Returns the local address of the underlying socket.
     * */
    public InetAddress
    getLocalAddress()
    {
        // In direct mode this is the local end of the link to the SOCKS server.
        return socket.getLocalAddress();
    }

    /**
     * Returns the local port of the underlying socket.
     * */
    public int
    getLocalPort()
    {
        return socket.getLocalPort();
    }

    /**
     * Enables/disables the Nagle algorithm on the underlying socket.
     * */
    public void
    setTcpNoDelay(boolean on)
        throws SocketException
    {
        socket.setTcpNoDelay(on);
    }

    /**
     * Gets the setting for the Nagle algorithm of the underlying socket.
     * */
    public boolean
    getTcpNoDelay()
        throws SocketException
    {
        return socket.getTcpNoDelay();
    }

    /**
     * Enables/disables the linger option on the underlying socket.
     * */
    public void
    setSoLinger(boolean on, int linger)
        throws SocketException
    {
        socket.setSoLinger(on, linger);
    }

    /**
     * Gets the linger time of the underlying socket.
     * */
    public int
    getSoLinger()
        throws SocketException
    {
        return socket.getSoLinger();
    }

    /**
     * Sets the SO timeout of the underlying socket.
     * @throws SocketException
     */
    public synchronized void
    setSoTimeout(int timeout)
        throws SocketException
    {
	    // The timeout governs reads on the inner socket, which is where getInputStream's stream
	    // comes from.
	    socket.setSoTimeout(timeout);
    }  

    /**
     * Gets the SO timeout of the underlying socket.
     * @throws SocketException
     */
    public synchronized int
    getSoTimeout()
        throws SocketException
    {
	    return socket.getSoTimeout();
    }

    /**
     * Closes the socket.
     * @see java.net.Socket#close()
     */
    public synchronized void
    close()
        throws IOException
    {
        // Only the inner socket is closed; the outer Socket was never connected.
        socket.close();
    }

    /**
     * Does nothing.
     * @throws SocketException 
     * */
    public synchronized void
    $1684(int on)
        throws SocketException
    {
    }

    /**
     * Always returns 0.
     * @throws SocketException
     */
    public synchronized int
    $1683()
        throws SocketException
    {
        return 0;
    }

    /**
     * Does nothing.
     * @throws SocketException
     */
    public synchronized void
    $1685(int data)
        throws SocketException
    {
    }

    /**
     * Always returns 0.
     * @throws SocketException
     * */
    public synchronized int
    $1686()
        throws SocketException
    {
        return 0;
    }

    /**
     * Does nothing.
     * @throws IOException
     */
    public synchronized static void
    setSocketFactory(SocketImplFactory factory)
        throws IOException
    {
    }
    
    /**
     * @return the underlying <i>java.net.Socket</i> held by this socket
     */
    public Socket getUnderlyingSocket()
    {
        // Never null after the constructor succeeds, because both modes assign it.
        return socket;
    }

    /**
     * Returns the name of this socket type.
     * @return &quot;Socks4Socket&quot;
     */
    public String getSocketType()
    {
        return "Socks4Socket";
    }
}
