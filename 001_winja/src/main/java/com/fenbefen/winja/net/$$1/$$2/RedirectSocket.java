package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.Connector;
import com.fenbefen.winja.net.$$1.DirectConnector;
import com.fenbefen.winja.net.$$2.ProxyServer;
import com.fenbefen.winja.system.$$2.ByteUtils;
import com.fenbefen.winja.system.$$2.StreamUtils;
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

/**
 * socket that connects to a tunnel daemon and asks it to redirect the
 * connection to the host and port of the redirect server. Thus messages are
 * redirected through the tunnel daemon
 */
public class RedirectSocket extends AbstractProxySocket {

    /**
     * magic number exchanged with the tunnel daemon
     */
    public static final int MAGIC = 0xb05e2000;

    /**
     * major = upper 16, minor = lower 16
     */
    public static final int VERSION = 0x00010000;

    /**
     * socket to the tunnel daemon
     */
    private Socket socket = null;

    /** the stream */
    private InputStream inputStream = null;

    /** the stream */
    private OutputStream outputStream = null;

    /** host to which I want to connect */
    private String host = null;

    /** port to which I want to connect */
    private int port = 0;

    /**
     * the ProxyServer for the redirect server
     */
    private ProxyServer redirectServer = null;

    /** response status: the daemon could not connect to the requested host */
    public static final int STATUS_FAILED = 0;

    /** response status: the redirection was established */
    public static final int STATUS_OK = 1;

    // constructors matching those of java.net.Socket, not usable from outside
    private RedirectSocket() {
    }

    /**
     * These private constructors block every java.net.Socket-style constructor. The public one
     * below is the only way to build this socket.
     */
    private RedirectSocket(SocketImpl impl) throws SocketException {
    }

    private RedirectSocket(String host, int port)
        throws UnknownHostException, IOException {
    }

    private RedirectSocket(InetAddress address, int port) throws IOException {
    }

    private RedirectSocket(String host, int port, InetAddress localAddress,
        int localPort) throws IOException {
    }

    private RedirectSocket(InetAddress address, int port,
        InetAddress localAddress, int localPort) throws IOException {
    }

    private RedirectSocket(String host, int port, boolean stream)
        throws IOException {
    }

    private RedirectSocket(InetAddress address, int port, boolean stream)
        throws IOException {
    }

    /**
     * construct a RedirectSocket and connect to the daemon
     *
     * @param host the tunnel daemon host
     * @param port the tunnel daemon port
     * @param connection the Connector to use to create the connection
     * @param redirectServer the ProxyServer for the redirect server
     * @param ps the ProxyServer holding the information for the proxy to use
     *      if any
     * @param useDirect flag passed on to the connector
     * @exception UnknownHostException if the host cannot be found
     * @exception IOException if the connection or the redirect handshake fails
     */
    public RedirectSocket(String host, int port, Connector connection,
        ProxyServer redirectServer, ProxyServer ps, boolean useDirect)
        throws IOException {
        // Handshake request: MAGIC (4 bytes), VERSION (4 bytes), redirect port (2 bytes, high byte
        // first), host length (2 bytes, high byte first), then the host bytes. Reply: MAGIC,
        // VERSION, then one status byte.
        int length = 0;
        byte[] theBytes = null;
        int magic = 0;
        int version = 0;
        int response = 0;
        int msb = 0;
        int lsb = 0;
        String redirectHost = null;
        int redirectPort = 0;

        // initialize the socket
        this.host = host;
        // host and port name the tunnel daemon, not the redirect target. getInetAddress and
        // getPort report these.
        this.port = port;

        /////////////
        // if the redirect server address is null, then throw an exception
        redirectHost = redirectServer.getHost();
        if (redirectHost == null) {
            throw new SocketException("No redirect address parameter"
                + " available");
        }

        // if the redirect server port is not valid, then throw an exception
        redirectPort = redirectServer.getPort();
        // Ports 0..65535 are accepted. Port 0 passes this check.
        if ((redirectPort < 0)
            | (redirectPort > 65535)) {
            throw new SocketException("No redirect port parameter"
                + " available");
        }
        this.redirectServer = redirectServer;

        /////////////
        // connect to the TunnelDaemon
        connection = (connection != null) ? connection : new DirectConnector();
        connection.setProxy(ps);
        socket = connection.connect(host, port, useDirect);
        try {

        if (Log.isEnabled(4096)) {
            Log.log(4096, "TunnelDaemon Redirect Connection starting:");
            Log.log(4096, "    - TunnelDeamon at " + host + ":" + port);
            Log.log(4096, "    - Requesting redirection to " + redirectHost + ":" + redirectPort + " (relative to TunnelDaemon)");
        }
        // save the streams
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();

        // send the tunnel daemon the redirect server parameters
        theBytes = redirectHost.getBytes();
        length = theBytes.length;

        // write magic number, 4 bytes
        outputStream.write(ByteUtils.toBytes(MAGIC, 4));

        // write the version
        outputStream.write(ByteUtils.toBytes(VERSION, 4));

        // get low bits and high bits of 16-bit port number
        msb = redirectPort;
        // Example: port 8080 = 0x1F90 gives msb 0x1F and lsb 0x90, sent in that order.
        lsb = msb;
        msb &= 0x0000ff00;
        msb >>= 8;
        lsb &= 0x000000ff;

        // write port as 16 bits, most significant byte (MSB) first
        outputStream.write(msb);
        outputStream.write(lsb);

        // get low bits and high bits of 16-bit length
        msb = length;
        // Only the low 16 bits of the length are sent. A host name of 65536 bytes or more would be
        // announced with a wrong length.
        lsb = msb;
        msb &= 0x0000ff00;
        msb >>= 8;
        lsb &= 0x000000ff;

        // write length of redirect host with 16 bits
        outputStream.write(msb);
        outputStream.write(lsb);

        // write redirect host name
        outputStream.write(theBytes);

        // flush the stream
        outputStream.flush();

        // Get response from daemon
        // - read magic number from stream
        magic = (int) ByteUtils.fromBytes(StreamUtils.readFully(inputStream, 4));

        // - if the magic is not correct, then throw an exception
        if (magic != MAGIC) {
            if (Log.isEnabled(4096)) {
                Log.log(4096, "TunnelDaemon Redirect Connection failed due to protocol error");
            }
            throw new IOException("RedirectSocket received wrong magic ('0x"
                + Integer.toHexString(magic) + "' instead of '"
                        + Integer.toHexString(MAGIC) + "')");
        }
        // - read version from stream
        version = (int) ByteUtils.fromBytes(StreamUtils.readFully(inputStream, 4));

        // - if the version is not correct, then throw an exception
        if (version != VERSION) {
            if (Log.isEnabled(4096)) {
                Log.log(4096, "TunnelDaemon Redirect Connection failed due wrong protocol version");
            }
            throw new IOException("RedirectSocket received wrong version ('0x"
                + Integer.toHexString(version) + "' instead of '"
                        + Integer.toHexString(VERSION) + "')");
        }

        // - read the response
        response = inputStream.read();

        // - if the response is STATUS_FAILED, then throw an exception
        if (response == STATUS_FAILED) {
            if (Log.isEnabled(4096)) {
                Log.log(4096, "TunnelDaemon Redirect Connection failed because the TunnelDaemon could not create the requested connection");
            }
            throw new IOException("The Redirect Server was unable to"
                + " connect to requested host");
        }
        else {
            // if the response is not STATUS_OK, then throw an exception
            if (response != STATUS_OK) {
                if (Log.isEnabled(4096)) {
                    Log.log(4096, "TunnelDaemon Redirect Connection failed due wrong protocol response");
                }
                throw new IOException("RedirectSocket received wrong response"
                    + " ('0x"
                    + Integer.toHexString(response)
                    + "')");
            }
        }
        if (Log.isEnabled(4096)) {
            Log.log(4096, "TunnelDaemon Redirect Connection established to " + redirectHost + ":" + redirectPort + " (relative to TunnelDaemon)");
        }
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
    }

    /**
     * get the remote address of the socket
     *
     * @return the remote address of the socket
     */
    public InetAddress getInetAddress() {
        // Resolves the daemon host name on each call. Returns null if it cannot be resolved.
        InetAddress address = null;

        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            address = null;
        }
        return address;
    }

    /**
     * returns the remote port to which this socket is connected
     *
     * @return the remote port
     */
    public int getPort() {
        return port;
    }

    /**
     * Gets the input stream
     *
     * @return the input stream
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Gets the output stream
     *
     * @return the output stream
     */
    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * prints the verbose String
     *
     * @return the verbose String
     */
    public String toString() {
        String output = "RedirectSocket[" + "hostaddr=" + host + ",hostport="
            + port + ",socket=" + socket + "]";

        return output;
    }

    // delegating methods
    public InetAddress getLocalAddress() {
        // These calls delegate to the daemon socket, so local address, options and close apply to
        // that connection.
        return socket.getLocalAddress();
    }

    public int getLocalPort() {
        return socket.getLocalPort();
    }

    public void setTcpNoDelay(boolean on) throws SocketException {
        socket.setTcpNoDelay(on);
    }

    public boolean getTcpNoDelay() throws SocketException {
        return socket.getTcpNoDelay();
    }

    public void setSoLinger(boolean on, int linger) throws SocketException {
        socket.setSoLinger(on, linger);
    }

    public int getSoLinger() throws SocketException {
        return socket.getSoLinger();
    }

    public synchronized void setSoTimeout(int timeout) throws SocketException {
        socket.setSoTimeout(timeout);
    }

    public synchronized int getSoTimeout()
        throws SocketException {
        return socket.getSoTimeout();
    }

    public synchronized void close() throws IOException {
        socket.close();
    }

    /**
     * Buffer sizes are ignored. The getters always return 0, not the daemon socket's values.
     */
    public synchronized void setSendBufferSize(int size)
        throws SocketException {
    }

    public synchronized int getSendBufferSize() throws SocketException {
        return 0;
    }

    public synchronized void setReceiveBufferSize(int size)
        throws SocketException {
    }

    public synchronized int getReceiveBufferSize()
        throws SocketException {
        return 0;
    }

    /**
     * No factory is installed, so this call has no effect.
     */
    public static synchronized void setSocketImplFactory(
        SocketImplFactory fac)
        throws IOException {
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Return the name of the proxy method.
     */
    public String getName() {
        return "RedirectSocket";
    }
}
