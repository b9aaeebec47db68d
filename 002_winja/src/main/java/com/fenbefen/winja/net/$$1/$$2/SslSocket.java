package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.Session;
import com.fenbefen.winja.net.$$1.$$3.$$1.ClientHandshake;
import com.fenbefen.winja.net.$$1.DefaultConnector;
import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$1.PortalConnector;
import com.fenbefen.winja.net.$$2.HostAndPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketImplFactory;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * A BaseSocket that runs an SSL stream over a socket created
 * by a AbstractConnector.
 */
public class SslSocket extends BaseSocket implements SecureSocket
{
    /** factory used when no connection factory is given */
    private static AbstractConnector DEFAULT_FACTORY = new DefaultConnector();
    
    /** The cache the session of this socket is taken from and stored to */
    private PortalConnector sessionCache;
    
    /** The host name of the socket */
    private String host;
    
    /** The host port of the socket */
    private int port;
        
    /** Input stream handed out by getInputStream() */
    private SslInputStream sslInputStream;
    
    /** Output stream handed out by getOutputStream() */
    private SslOutputStream sslOutputStream;

    private java.net.Socket socket;
    
    private InputStream inputStream;
    
    private OutputStream outputStream;
    
    private String sessionKey;

    private Session session;
    
    private ClientHandshake sslStream;

    
   /**
    * Not supported.
    */
    private SslSocket()
    {
    }

   /**
    * Not supported.
    */
    private SslSocket(SocketImpl socketImpl) throws SocketException
    {
    }

   /**
    * Not supported.
    */
    private SslSocket(String host, int port) throws UnknownHostException, IOException
    {
    }

   /**
    * Not supported.
    */
    private SslSocket(InetAddress address, int port) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private SslSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private SslSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private SslSocket(String host, int port, boolean stream) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private SslSocket(InetAddress address, int port, boolean stream) throws IOException
    {
    }

	    
	/**
	 * Create a new instance of a SslSocket connected to the given host and port.
	 *
	 * @param sessionCache      The <code>PortalConnector</code> to return/cache
	 *                          an SSL session to/from.
	 * @param host              The host to connect to.
	 * @param port              The port to connect on.
	 * @param connFactory       The connection factory used to create the
     *                          underlying socket.
	 * @param proxy             The proxy handed to the connection factory.
	 * @param options           The SSL options for this SSL socket.
	 * @param sslRedirect       Passed to the connection factory when the socket is created.
     * @throws IOException      If the underlying socket cannot be created.
	 */
	public SslSocket(PortalConnector sessionCache,
	                 String host,
	                 int port,
	                 AbstractConnector connFactory,
	                 HostAndPort proxy,
	                 ConnectionSettings options,
	                 boolean sslRedirect) throws IOException
	{
	    this.sessionCache = sessionCache;
	    this.host = host;
	    this.port = port;

        AbstractConnector fac;
        if (connFactory != null)
            fac = connFactory;
        else
            fac = DEFAULT_FACTORY;

        synchronized (fac)
        {
        fac.setAddressPortProvider(proxy);

        // The session key identifies host, port, factory and proxy
	    StringBuffer buf = new StringBuffer();
	    buf.append(host);
	    buf.append(":");
	    buf.append(port);
	    buf.append(";");
	    // The factory's hashCode enters the key, so the same host and port through a different
	    // factory instance, including a new DefaultConnector each time, never shares a
	    // cached session.
	    buf.append(fac.hashCode());
	    buf.append(";");
	    // A null proxy gives the literal text "null:null"; for example
	    // "example.org:443;12345;null:null".
	    if (proxy == null)
            buf.append("null:null");
        else
        {
	        buf.append(proxy.getHost());
	        buf.append(":");
	        buf.append(proxy.getPort());
		}
        this.sessionKey = buf.toString();
	  	// The lookup happens before the connection, and a missing entry presumably yields null,
	  	// which is then handed to ClientHandshake as the starting session.
	  	this.session = sessionCache.getEntry(sessionKey);
        socket = fac.connect(host, port, sslRedirect);
        }
		inputStream  = socket.getInputStream();
		outputStream = socket.getOutputStream();
        // The SSL stream wraps the raw streams of the new socket, so these must be taken first;
        // the wrapper streams are built after it.
        sslStream = new ClientHandshake(this,inputStream,outputStream,session,options);
        sslOutputStream = new SslOutputStream(this);
        sslInputStream = new SslInputStream(this);
	}
	
	/**
	 * Set the session to use on this socket connection and store it in the session cache.
	 * 
	 * @param session   A Session object that can be used on this socket.
	 */
	public void setSession(Session session)
	{
	    this.session = session;
		// Each setSession overwrites the cached entry for this key, so the newest session wins for
		// later sockets to the same destination.
		sessionCache.putEntry(sessionKey,session);
	}
	   
    /**
     * Get the Session object currently negotiated for this socket.
     * 
     * @return          The Session currently negotiated.
     */
    public Session getSession()
    {
        return session;
    }
    
    /**
	 * Write the passed octets to the socket stream.
	 *
	 * @param octets         The octets to write.
	 * @throws IOException   If an I/O error occurs.
	 */
	public void writeBytes(byte[] octets) throws IOException
	{
        sslStream.sendApplicationData(octets);
	}

	/**
	 * Read from the SSL stream.
	 *
     * @param  len		    The number of bytes to read.
	 * @return 			    The bytes read.
	 * @throws IOException	If an I/O error occurs.
	 */
	public byte[] readBytes(int len) throws IOException
	{
        return sslStream.receiveApplicationData(len);
	}

    /**
     * Returns the sockets of the SSL stream.
     * </p>
     * @return socket vector or null
     */
    public Vector getHeaders()
    {
        return sslStream.getPeerCertificates();
    }
    
    /**
	 * Return the number of bytes available from the SSL stream.
	 * 
	 * @return  The number of bytes available from the socket stream.
	 */
    public int available() throws IOException
    {
        return sslStream.available();
    }

    // ------------------------------------------------------------
    // getInputStream
    // ------------------------------------------------------------

   /**
    * Returns this socket's input stream. 
    * </p>
    * @return The SSL input stream of this socket.
    */
    public InputStream getInputStream()
    {
        return sslInputStream;
    }

    // ------------------------------------------------------------
    // getOutputStream
    // ------------------------------------------------------------

   /**
    * Returns this socket's output stream.
    * </p>
    * @return The SSL output stream of this socket.
    */
    public OutputStream getOutputStream()
    {
        return sslOutputStream;
    }

    // ============================================================
    // TracedSockets object support
    // ============================================================

   /**
    * This method implements what Object's toString method
    * should do: Offer a textual representation of the object
    */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("SslSocket[");
        sb.append("hostaddr=" + host);
        sb.append(",hostport=" + port);
        sb.append(",socket=" + socket);
        sb.append("]");
        return sb.toString();
    }

    // ============================================================
    // BaseSocket Overload methods
    // ============================================================

   /**
    * closes this socket;
    * <p>
    * The SSL stream is closed first, then the socket is closed.
    * </p>
    * @throws IOException when the SSL stream or the socket throws it
    */
    public synchronized void close() throws IOException
    {
        // The SSL stream is closed first, while the socket is still open, so anything it sends on
        // close can still reach the peer; if it throws, the socket stays open.
        sslStream.close();
        socket.close();
    }

        // ============================================================
    // BaseSocket default access
    // ============================================================

   /**
    * returns the address the socket is connected to:
    * </p>
    * @returns the address the socket is connected to
    */
    public InetAddress getInetAddress()
    {
        // Unlike the proxy sockets, this reports the address actually connected, which is the
        // proxy when the factory routes through one.
        return socket.getInetAddress();
    }

   /**
    * returns the port the socket is connected to:
    * </p>
    * @returns the port the socket is connected to
    */
    public int getPort()
    {
        return socket.getPort();
    }
    
   /**
    * returns the local address the socket is bound to.
    * </p>
    * @returns the local address of the socket
    */
    public InetAddress getLocalAddress()
    {
        return socket.getLocalAddress();
    }

   /**
    * returns the local port the socket is bound to:
    * </p>
    * @returns the local port of the socket
    */
    public int getLocalPort()
    {
        return socket.getLocalPort();
    }
    
    /**
     * The method enables/disables Nagle's algorithm for the underlying
     * Socket.
     * </p>
     * @param on The argument passed to the underlying socket's
     *           setTcpNoDelay() method
     */
    public void setTcpNoDelay(boolean on) throws SocketException
    {
        socket.setTcpNoDelay(on);
    }

   /**
    * returns the setting of 'TcpNoDelay'
    * of the underlying 'Socket'
    * @see #setTcpNoDelay
    * </p>
    * @returns 'TCP_NODELAY' parameter set to the underlying socket
    */
    public boolean getTcpNoDelay() throws SocketException
    {
        return socket.getTcpNoDelay();
    }

   /**
    * Sets the linger time of the underlying Socket, i.e. how long close()
    * blocks while unsent data remains.
    * </p>
    * @param on the argument passed to the underlying socket's setSoLinger() method
    * @param linger the argument passed to the underlying setSoLinger() method
    */
    public void setSoLinger(boolean on, int linger) throws SocketException
    {
        socket.setSoLinger(on,linger);
    }

   /**
    * returns the setting of 'SoLinger'
    * of the underlying 'Socket'
    * @see #setSoLinger
    * </p>
    * @returns 'SO_LINGER' parameter set to the underlying socket
    */
    public int getSoLinger() throws SocketException
    {
        return socket.getSoLinger();
    }

    /**
     * Sets the read timeout in milliseconds of the underlying Socket.
     * </p>
     * @param to the argument passed to the underlying socket's setSoTimeout() method
     */
    public synchronized void setSoTimeout(int to) throws SocketException
    {
        socket.setSoTimeout(to);
    }

    /**
     * returns the setting of 'SoTimeout'
     * of the underlying 'Socket'
     * @see #setSoTimeout(int)
     * </p>
     * @returns 'SO_TIMEOUT' parameter set to the underlying socket
     */
    public synchronized int getSoTimeout() throws SocketException
    {
        return socket.getSoTimeout();
    }

   /**
    * Not supported, does nothing.
    */
    public synchronized void setSendBuffer(int size) throws SocketException
    {
    }

   /**
    * Not supported, always returns 0.
    */
    public synchronized int getSendBuffer() throws SocketException
    {
        return 0;
    }

   /**
    * Not supported, does nothing.
    */
    public synchronized void setReceiveBuffer(int size) throws SocketException
    {
    }

   /**
    * Not supported, always returns 0.
    */
    public synchronized int getReceiveBuffer() throws SocketException
    {
        return 0;
    }

   /**
    * Not supported, does nothing.
    */
    public static synchronized void setImplFactory(SocketImplFactory fac) throws IOException
    {
    }

   /**
    * Returns the underlying socket.
    * </p>
    * @return The inner java.net.Socket
    */
    public Socket getSocket()
    {
        return socket;
    }

   /**
    * Return the name of this Socket object.
    * The class name without the package prefix is returned
    * @return The class name without the package prefix is returned
    */
    public String getSocketType() { return "SslSocket"; }

}
