package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.DefaultConnector;
import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.net.$$2.Named;
import com.fenbefen.winja.net.$$2.SocksProxy;
import com.fenbefen.winja.security.PrivilegeGuard;
import com.fenbefen.winja.security.PermissionCallback;
import com.fenbefen.winja.system.Log;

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

/**
 * SOCKS4 socket implementation:
 *<p>
 * This class connects to a destination host through a SOCKS4 server. Either
 * the SOCKS4 negotiation is done by this class, or, when the JVM's SOCKS
 * support is used (system property socksProxyHost), the connection is made
 * directly to the destination and the JVM handles SOCKS.
 * </p><p>
 * The CONNECT request sent to the SOCKS4 server has the form:
 *</p>
 *
 *<pre>
 *                       +----+----+----+----+----+----+----+----+----+----+....+----+
 *                       | VN | CD | DSTPORT |      DSTIP        | USERID       |NULL|
 *                       +----+----+----+----+----+----+----+----+----+----+....+----+
 * # of bytes               1    1      2              4           variable       1
 *
 * VN   is the SOCKS protocol version number and should be 4
 * CD   is the SOCKS command code and should be 1 for CONNECT request
 * NULL is a byte of all zeroes
 *</pre>
 *<p>
 * The reply of the SOCKS4 server has the form:
 *</p>
 *<pre>
 *              +----+----+----+----+----+----+----+----+
 *              | VN | CD | DSTPORT |      DSTIP        |
 *              +----+----+----+----+----+----+----+----+
 * # of bytes:     1    1      2              4
 *
 * VN is the version of the reply code and should be 0. CD is the result
 * code with one of the following values:
 *
 *   90: request granted
 *   91: request rejected or failed
 *   92: request rejected because SOCKS server cannot connect to
 *       identd on the client
 *   93: request rejected because the client program and identd
 *       report different user-ids
 *
 * The remaining fields are ignored.
 *</pre>
 */
public class Socks4Socket
 extends BaseSocket
 implements PermissionCallback
{

    /** SOCKS V4 version numbers */
    private static final int SOCKS4_VERSION = 4;
    private static final int REPLY_VERSION = 0;

    /** SOCKS V4 command and reply codes */
    private static final int COMMAND_CONNECT  = 1;
    private static final int COMMAND_BIND     = 2;
    private static final int REPLY_GRANTED    = 90;
    private static final int REPLY_REJECTED   = 91;
    private static final int REPLY_NO_IDENTD  = 92;
    private static final int REPLY_IDENTD_MISMATCH = 93;

    /** System properties of the JVM's SOCKS support */
    private static final String SOCKS_PROXY_HOST_PROPERTY = "socksProxyHost";
    private static final String SOCKS_PROXY_PORT_PROPERTY = "socksProxyPort";

   /** The delegate socket all socket operations are passed to */
    private Socket socket;

    /** the input stream of the socket */
    private InputStream  inputStream;

    /** the output stream of the socket */
    private OutputStream  outputStream;

    /** The host name of the socket */
    private String host;

    /** The host port of the socket */
    private int port;

    /** Indicates whether the JVM's SOCKS support (system property
     *  socksProxyHost) is used instead of the SOCKS4 negotiation of this class.
     */
    private int proxyMode;

    // valid values of proxyMode
    private static final int PROXY_MODE_OFF =  0;
    private static final int PROXY_MODE_ON =  1;

    // modes of onGranted / onDenied
    private static final int SYSTEM_PROXY_READ = 0;
    private static final int SYSTEM_PROXY_WRITE = 1;

    // Socks server connection information
    private HostAndPort socksServer;

    // Socks user will be used by the SOCKS4 negotiation
    private String username;

    // =======================================================
    // Default Constructors (NOT SUPPORTED)
    // =======================================================

   /**
    * Not supported.
    */
    private Socks4Socket()
    {
    }

   /**
    * Not supported.
    */
    private Socks4Socket(SocketImpl impl) throws SocketException
    {
    }

   /**
    * Not supported.
    */
    private Socks4Socket(String host, int port) throws java.net.UnknownHostException, IOException
    {
    }

   /**
    * Not supported.
    */
    private Socks4Socket(InetAddress host, int port) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private Socks4Socket(String host, int port, InetAddress localAddress, int localPort) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private Socks4Socket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private Socks4Socket(String host, int port, boolean stream) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private Socks4Socket(InetAddress address, int port, boolean stream) throws IOException
    {
    }

    // =======================================================
    // CONSTRUCTORS
    // =======================================================

   /**
    * Creates a Socks4Socket connected to the specified remote host on the
    * specified remote port through the given SOCKS4 server.
    *
    * @param host the host name of the remote host to which the socket should connect
    * @param port the port number of the remote host to which the socket should connect
    * @param connFactory the AbstractConnector that should be used to establish the connection to the SOCKS Proxy.
    * @param socksServer the address of the SOCKS server ("host:port")
    * @param httpProxy   the proxy handed to the connection factory
    * @param credentials provides the user name sent to the Socks server.
    * @param sslRedirect passed to the connection factory when the socket is created.
    * @throws Exception if the parameters are missing, an I/O error occurs or the SOCKS4 server sends an invalid or a negative reply.
    */
    public Socks4Socket(String host, int port, AbstractConnector connFactory, HostAndPort socksServer, HostAndPort httpProxy, Named credentials, boolean sslRedirect) throws Exception
    {
        // Cache the host and port to connect to:
        this.host = host;
        // The host and port are kept as given, since negotiate() resolves the host only later and
        // the getters report these values rather than the address of the socket actually
        // connected.
        this.port = port;

        // Cache the SOCKS server parameters:
        String socksHost = socksServer.getHost();
        // Only a null host is rejected here, and an empty string passes on to the factory.
        if (socksHost == null )
            throw new SocketException("No SOCKS4 server address parameter available");

        int socksPort = socksServer.getPort();
        // The non-short-circuit | evaluates both comparisons, which has no side effect here, so
        // the check simply accepts ports 0 through 65535 inclusive.
        if (socksPort < 0 | socksPort > 65535)
            throw new SocketException("No SOCKS4 server port parameter available");
        this.socksServer = socksServer;

        // The username is required even when the JVM handles SOCKS, because this check runs before
        // proxyMode is examined; a null username fails the constructor in both modes.
        this.username = credentials.getName();
        if (username == null)
            throw new SocketException("No SOCKS4 username parameter available");

        AbstractConnector fac;
        if (connFactory != null)
            fac = connFactory;
        else
            fac = new DefaultConnector();

        // The proxy is set on the factory before its connect call, and when connFactory is
        // given this changes the caller's factory, not a private copy.
        fac.setAddressPortProvider(httpProxy);
        if (Log.isEnabled(Log.CLOG_FLAG))
        {
            Log.log(Log.CLOG_FLAG, "SOCKS4 Redirect Connection starting:");
            Log.log(Log.CLOG_FLAG, "    - SOCKS4 server at "+socksHost+":"+socksPort);
            Log.log(Log.CLOG_FLAG, "    - Requesting connection for user: "+username);
            Log.log(Log.CLOG_FLAG, "    - Requesting redirection to "+host+":"+port);
        }
        // The event is reported before any socket exists, so a listener sees it even if the
        // connection or negotiation later fails.
        PrivilegeGuard.request(this, 1L, 0);

        // Use the appropriate SOCKS negotiation, depending on whether JVM or winja should be used:
        if (proxyMode == PROXY_MODE_OFF)
        {
            // Connect to the SOCKS server that will give us a SOCKS4 tunnel:
            socket = fac.connect(socksHost, socksPort, sslRedirect);

            // ========================================================================================
            // Determine the input/output stream of the delegation socket:
            // ========================================================================================

            inputStream = socket.getInputStream();
            // The streams must be taken before negotiate(), which writes the request and reads the
            // reply through these fields.
            outputStream = socket.getOutputStream();

            // ========================================================================================
            // Initialize socket with negotiate
            // ========================================================================================
            try
            {
                negotiate();
            }
            catch (Exception e)
            {
                try { socket.close(); } catch (IOException ce) {}
                throw e;
            }
            // negotiate() either returns after a granted reply or throws, so reaching this line
            // means the tunnel is open; after a throw the socket to the SOCKS server is closed
            // before the exception is passed on.
            if (Log.isEnabled(Log.CLOG_FLAG))
                Log.log(Log.CLOG_FLAG, "SOCKS4 Redirect Connection established to "+host+":"+port+", using direct SOCKS4 negotiation");
        }
        else
        {
            // Connect directly to the final destination, the JVM handles SOCKS:
            socket = fac.connect(host, port, sslRedirect);

            // ========================================================================================
            // Determine the input/output stream of the delegation socket:
            // ========================================================================================

            inputStream = socket.getInputStream();
            // In this mode no bytes are exchanged before the streams are handed out, so the first
            // data the caller writes goes straight to the destination.
            outputStream = socket.getOutputStream();
            if (Log.isEnabled(Log.CLOG_FLAG))
                Log.log(Log.CLOG_FLAG, "SOCKS4 Redirect Connection established to "+host+":"+port+", using SOCKS4 connection of JVM");

            // ========================================================================================
            // No negotiate needed when JVM SOCKS support is used
            // ========================================================================================
        }
    }

    /**
     * Reads or sets the SOCKS proxy system properties of the JVM.
     *<p>
     * If useJVM is 0, the system property socksProxyHost decides whether the
     * JVM's SOCKS support is used. If it is set and the SOCKS server of this
     * socket is not a {@link SocksProxy}, an event is reported.
     * Otherwise the SOCKS server of this socket is written into the system
     * properties socksProxyHost and socksProxyPort.
     *</p>
     *
     * @param useJVM 0 to read the system property, any other value to set the system properties
     * @throws Exception if the system properties cannot be read or set
     */
    public void onGranted(int useJVM) throws Exception
    {
        // proxyMode is only changed by this method and onDenied; the constructor reads it
        // without calling either, so a freshly built socket sees PROXY_MODE_OFF (0) unless one ran
        // first.
        if (useJVM == SYSTEM_PROXY_READ)
        {
            String socksHost = System.getProperty(SOCKS_PROXY_HOST_PROPERTY);
            if (Log.isEnabled(Log.PROP_FLAG))
                Log.log(Log.PROP_FLAG,"System Property '" + SOCKS_PROXY_HOST_PROPERTY + "' returns '" + socksHost + "'");
            if (socksHost == null)
            {
                proxyMode = PROXY_MODE_OFF;
                return;
            }
            else
                proxyMode = PROXY_MODE_ON;
            // When socksHost is set, proxyMode is already ON before this type check, so the JVM
            // path is taken even when the configured server is not a SocksProxy and only an
            // event is reported.
            if (!(socksServer instanceof SocksProxy))
            {
                // A specific socks server configuration was provided by the caller of the constructor.
                PrivilegeGuard.request(this, 2L, 1);
                return;
            }
            // A "system proxy" socks configuration was asked for, so we use what's in the system property.
        }
        else
        {
            // set the socks proxy to what the caller asks for:
            Properties props = System.getProperties();

            // Get the socks config we are going to set:
            String socksHost = socksServer.getHost();
            // String.valueOf turns the port into decimal text, for example 1080 becomes "1080"; a
            // negative port would be written unchecked.
            String socksPort = String.valueOf(socksServer.getPort());
            // store that in the system properties ...
            props.put(SOCKS_PROXY_HOST_PROPERTY, socksHost);
            if (Log.isEnabled(Log.PROP_FLAG))
                Log.log(Log.PROP_FLAG,"System Property '" + SOCKS_PROXY_HOST_PROPERTY + "' set to '" + socksHost + "'");
            props.put(SOCKS_PROXY_PORT_PROPERTY, socksPort);
            if (Log.isEnabled(Log.PROP_FLAG))
                Log.log(Log.PROP_FLAG,"System Property '" + SOCKS_PROXY_PORT_PROPERTY + "' set to '" + socksPort + "'");
            // The properties are written to the JVM-wide set, so every later socket in the process
            // that uses JVM SOCKS is affected, not only this one.
            System.setProperties(props);
        }
    }

    /**
     * Checks whether the SOCKS proxy of the JVM is configured.
     * <p>
     * If useJVM is 0 and the system property socksProxyHost is set, the
     * JVM's SOCKS support is used, otherwise the SOCKS4 negotiation of this
     * class is used. Other values of useJVM change nothing.
     * </p>
     */
    public void onDenied(int useJVM) throws Exception
    {
       // This repeats the read branch of onGranted without the SocksProxy check
       // or the event; any value other than 0 returns without change.
       if (useJVM == SYSTEM_PROXY_READ)
       {
            String socksHost = System.getProperty(SOCKS_PROXY_HOST_PROPERTY);
            if (Log.isEnabled(Log.PROP_FLAG))
                Log.log(Log.PROP_FLAG,"System Property '" + SOCKS_PROXY_HOST_PROPERTY + "' returns '" + socksHost + "'");
            if (socksHost == null)
            {
                proxyMode = PROXY_MODE_OFF;
                return;
            }
            else
                proxyMode = PROXY_MODE_ON;
       }
    }

   /**
    * negotiate with the SOCKS4 Proxy:
    * @throws IOException if an I/O error occurs or the SOCKS4 server does not grant the request.
    */
    private void negotiate() throws IOException
    {
        /////////////////////////////////////////////////////////////////////////////////
        // Get the IP address in a four byte array from host:
        /////////////////////////////////////////////////////////////////////////////////
        byte[] addrBytes;
        // getAddress() returns 16 bytes for an IPv6 host; only the first four are copied, so the
        // request assumes the host resolves to IPv4.
        addrBytes = InetAddress.getByName(host).getAddress();

        /////////////////////////////////////////////////////////////////////////////////
        // Allocate space for the SOCKS4 negotiation protocol:
        /////////////////////////////////////////////////////////////////////////////////

        // The user Name in a byte array:
        byte[] userBytesWithZero = username.getBytes();

        // The negotiation protocol to get a SOCKS4 tunnel over the
        // SOCKS4 proxy ...
        byte[] buf = new byte[8 + userBytesWithZero.length+1];

        /////////////////////////////////////////////////////////////////////////////////
        // Assembly of SOCKS4 protocol
        /////////////////////////////////////////////////////////////////////////////////
        // 'version of SOCKS'
        buf[0] = 4;
        // 'connect' (CMD == 1)
        buf[1] = COMMAND_CONNECT;
        // DST PORT, Network order (highorder byte first)
        buf[2] = (byte) ((port >> 8) & 0xff);
        // The port goes out high byte first; for example 8080 (0x1F90) becomes bytes 0x1F then
        // 0x90. Ports above 65535 lose their upper bits.
        buf[3] = (byte) (port & 0xff);
        // 'address'
        buf[4] = addrBytes[0];
        buf[5] = addrBytes[1];
        buf[6] = addrBytes[2];
        // The user ID starts at offset 8, right after the fixed header. Its length is 8 plus the
        // username bytes plus 1 for the trailing zero, so an empty username gives a 9-byte
        // request.
        buf[7] = addrBytes[3];

        // 'user'
        System.arraycopy(userBytesWithZero, 0, buf, 8, userBytesWithZero.length);
        // Plus the trailing zero.
        buf[buf.length-1] = 0;

        // Finally we send it!
        if (Log.isEnabled(Log.CLOG_FLAG))
            Log.log(Log.CLOG_FLAG,"SOCKS4 Redirect Connection negotiation started");
        // Send the connect request:
        outputStream.write(buf);
        // The flush makes sure the whole request reaches the server before the blocking reply read
        // below, which would otherwise wait on data still sitting in a buffer.
        outputStream.flush();

        // Read response now
        buf = new byte[8];
        int i= 0, len= 8, j= 0;
        while (len > 0)
        {
            // read may return fewer bytes than asked, so the loop continues until all 8 reply
            // bytes are in; a -1 before that means the server closed early.
            j= inputStream.read(buf, i, len);
            // A return of 0 is not treated as an error and the loop retries; only end of stream
            // aborts.
            if (j < 0)
                throw new SocketException("invalid reply from SOCKS4 server");
            len -= j;
            i += j;
        }

        // Check if we couldn't get agreement
        if (buf[0] != REPLY_VERSION)
        {
            // The first reply byte must be 0, not the 4 that was sent; any other value is treated
            // as a malformed reply.
            if (Log.isEnabled(Log.CLOG_FLAG))
                Log.log(Log.CLOG_FLAG,"SOCKS4 Redirect Connection negotiation failed because of an invalid reply: "+buf[0]);
            throw new SocketException("invalid reply from SOCKS4 server");
        }
        // Check if we couldn't get agreement
        switch(buf[1])
        {
            // The comparisons are on signed bytes; 90 to 93 fit in a byte, so they match directly.
            // The remaining 6 reply bytes (port and address) are ignored.
            case REPLY_GRANTED:
                if (Log.isEnabled(Log.CLOG_FLAG))
                    Log.log(Log.CLOG_FLAG,"SOCKS4 Redirect Connection negotiation successfull");
                // Reply satisfied us. Nothing else to read.
                return;
            case REPLY_REJECTED :
                if (Log.isEnabled(Log.CLOG_FLAG))
                    Log.log(Log.CLOG_FLAG,"SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'connection rejected or failed'");
                String reason = "connection rejected or failed";
                SocketException e = new SocketException(reason);
                throw e;
            case REPLY_NO_IDENTD :
                if (Log.isEnabled(Log.CLOG_FLAG))
                    Log.log(Log.CLOG_FLAG,"SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'SOCKS4 server cannot connect to identd'");
                reason = "SOCKS4 server cannot connect to identd";
                e = new SocketException(reason);
                throw e;
            case REPLY_IDENTD_MISMATCH:
                if (Log.isEnabled(Log.CLOG_FLAG))
                    Log.log(Log.CLOG_FLAG,"SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'username does not match identd name'");
                reason = "username does not match identd name";
                e = new SocketException(reason);
                throw e;
        }
        // Any result code outside 90 to 93 ends up here as an invalid reply.
        if (Log.isEnabled(Log.CLOG_FLAG))
            Log.log(Log.CLOG_FLAG,"SOCKS4 Redirect Connection negotiation failed because of invalid reply from SOCKS4 server");
       throw new SocketException("invalid reply from SOCKS4 server");
    }

   /**
    * Returns the sockets of the delegate socket if it is a BaseSocket,
    * null otherwise.
    * </p>
    * @return the sockets of the delegate BaseSocket or null
    */
    public Vector getHeaders()
    {
        // Only a BaseSocket delegate can report its nested sockets; a plain java.net.Socket yields
        // null.
        if (socket instanceof BaseSocket)
            return ((BaseSocket)socket).getHeaders();
        else
            return null;
    }

   /**
    * Returns the address to which the socket is connected.
    * The method returns an InetAddress object with the address
    * extracted from the 'host' string.
    * </p>
    * @return the address when no UnknownHostException occured, null otherwise
    */
    public InetAddress getInetAddress()
    {
        InetAddress hostAddr = null;
        try
        {
            // This resolves the host again on every call, a lookup that can block; an unresolvable
            // host returns null rather than throwing.
            hostAddr = InetAddress.getByName(host);
        }
        catch (UnknownHostException e){}
        return hostAddr;
    }
    // ============================================================
    // Access to Socket Data
    // ============================================================

    /**
    * Returns the port of the remote host.
    * </p>
    * @return the value of 'port'
    */
    public int getPort()
    {
        return port;
    }

    // ------------------------------------------------------------
    // getInputStream
    // ------------------------------------------------------------

   /**
    * Returns this socket's input stream.
    *</p>
    * @return the input stream of 'socket'.
    */
    public InputStream getInputStream()
    {
        return inputStream;
    }

    // ------------------------------------------------------------
    // getOutputStream
    // ------------------------------------------------------------

   /**
    * Returns this socket's output stream.
    * </p>
    * @return the output stream of 'socket'.
    */
    public OutputStream getOutputStream()
    {
        return outputStream;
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
        sb.append("Socks4Socket[");
        sb.append("hostaddr=" + host);
        sb.append(",hostport=" + port);
        sb.append(",socket=" + socket);
        sb.append("]");
        return sb.toString();
    }

    // ============================================================
    // BaseSocket default access
    // ============================================================

   /**
    * get the local adress the socket is bound to
    */
    public InetAddress getLocalAddress()
    {
        // This and the other delegate calls throw NullPointerException if the constructor failed
        // before socket was assigned.
        return socket.getLocalAddress();
    }

   /**
    * get the local port the socket is bound to
    * </p>
    * @return port
    */
    public int getLocalPort()
    {
        // In SOCKS mode this is the local end of the connection to the SOCKS server, not to the
        // destination.
        return socket.getLocalPort();
    }

    // ============================================================
    // BaseSocket Overload methods
    // ============================================================

   /**
    * The method enables/disables Nagle's algorithm for the underlying
    * Socket.
    * </p>
    * @param on the argument passed to the underlying socket's setTcpNoDelay() method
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
    * @returns 'TCP_NODELAY' parameter set to the delegate socket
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
    * @returns 'SO_LINGER' parameter set to the delegate socket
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
    * @see #setSoTimeout
    * </p>
    * @returns 'SO_TIMEOUT' parameter set to the delegate socket
    */
    public synchronized int getSoTimeout() throws SocketException
    {
        return socket.getSoTimeout();
    }

   /**
    * closes this socket;
    * <p>
    * Only the underlying socket is closed, which closes its streams too.
    * </p>
    * @throws IOException when the underlying socket throws it
    */
    public synchronized void close() throws IOException
    {
        // The tunnel has no shutdown exchange, so closing the delegate socket ends both the SOCKS
        // session and its streams.
        socket.close();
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
        // The buffer sizes are never passed to the delegate; callers always see 0.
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
    * @return the delegate socket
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
    public String getSocketType() { return "Socks4Socket"; }

}
