package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.DefaultConnector;
import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.system.$$2.StreamUtil;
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
 * This class is a BaseSocket implementation which connects to the
 * destination host through an HTTP proxy using the HTTP CONNECT method.
 * </p>
 * The request sent to the HTTP proxy looks like:
 *<pre>
 * CONNECT host:port HTTP/1.0\r\n
 * Host: host:port\r\n
 * \r\n
 *</pre>
 * The proxy has to answer with a status line like "HTTP/1.0 200 Connected",
 * followed by header lines up to an empty line. After that the socket is
 * connected to the destination host.
 * </p>
 * In transparent mode the CONNECT request is skipped and the socket
 * connects directly to the destination host.
 * </p>
 */
public class HttpConnectSocket
 extends BaseSocket
{
   /**
    * Line delimiter of the HTTP protocol.
    */
    private static final String  CRLF = "\r\n";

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

    // =======================================================
    // Default Constructors (NOT SUPPORTED)
    // =======================================================

   /**
    * Not supported.
    */
    private HttpConnectSocket()
    {
    }

   /**
    * Not supported.
    */
    private HttpConnectSocket(SocketImpl impl) throws SocketException
    {
    }

   /**
    * Not supported.
    */
    private HttpConnectSocket(String host, int port) throws java.net.UnknownHostException, IOException
    {
    }

   /**
    * Not supported.
    */
    private HttpConnectSocket(InetAddress host, int port) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private HttpConnectSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private HttpConnectSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private HttpConnectSocket(String host, int port, boolean stream) throws IOException
    {
    }

   /**
    * Not supported.
    */
    private HttpConnectSocket(InetAddress address, int port, boolean stream) throws IOException
    {
    }

    // =======================================================
    // CONSTRUCTORS
    // =======================================================

   /**
    * Creates a HttpConnectSocket connected to the specified remote host
    * on the specified remote port, through the HTTP proxy unless
    * httpTunnel is false.
    *
    * @param host the host name of the remote host to which the socket should connect
    * @param port the port number of the remote host to which the socket should connect
    * @param connFactory the AbstractConnector that should be used to create the socket.
    * @param httpProxy   the address of the HTTP proxy server that handles the CONNECT request ("host:port")
    * @param proxy       the proxy handed to the connection factory
    * @param sslRedirect passed to the connection factory when the socket is created.
    * @param httpTunnel  If false, the socket connects directly to host:port without the CONNECT request.
    * @throws IOException if an I/O error occurs or the HTTP proxy sends an invalid or a negative reply.
    */
    public HttpConnectSocket(String host,
                             int port,
                             AbstractConnector connFactory,
                             HostAndPort httpProxy,
                             HostAndPort proxy,
                             boolean sslRedirect,
                             boolean httpTunnel) throws IOException
    {
        // Cache the host and port to connect to:
        this.host = host;
        this.port = port;
        AbstractConnector fac;
        if (connFactory != null)
            fac = connFactory;
        else
            fac = new DefaultConnector();
        fac.setAddressPortProvider(proxy);
        // Transparent mode: just create a direct connection
        // without the HTTP CONNECT request.
        if (!httpTunnel)
        {
            // The streams are taken from the socket directly, with nothing read or written first,
            // so data flows from the start.
            socket = fac.connect(host, port, sslRedirect);
            if (Log.isEnabled(Log.CLOG_FLAG))
            {
                Log.log(Log.CLOG_FLAG,"HTTP CONNECT in transparent mode (i.e. skipping HTTP CONNECT protocol)");
                Log.log(Log.CLOG_FLAG,"    - Connecting to "+host+":"+port);
            }
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            return;
        }

        // Using an HTTP proxy, a HTTP CONNECT request is sent to the given host:port,
        // and the returned http response code identifies whether we can use the tunnel or not.
        String httpProxyServer = httpProxy.getHost();
        // httpProxy is only used when tunnelling, so in transparent mode it may be null; here a
        // null argument would throw NullPointerException before this check.
        if ( httpProxyServer == null)
            throw new SocketException("No HTTP Proxy server address parameter available");

        int httpProxyPort = httpProxy.getPort();

        // Both comparisons always run because of |; the valid range is 0 through 65535.
        if (httpProxyPort < 0 | httpProxyPort > 65535)
            throw new SocketException("No HTTP Proxy server port parameter available");

        // Establish a connection to the http proxy server:
        socket = fac.connect(httpProxyServer, httpProxyPort, sslRedirect);
        try
        {
        if (Log.isEnabled(Log.CLOG_FLAG))
        {
            Log.log(Log.CLOG_FLAG,"HTTP CONNECT to HTTP proxy starting:");
            Log.log(Log.CLOG_FLAG,"    - HTTP proxy at "+httpProxyServer+":"+httpProxyPort);
            Log.log(Log.CLOG_FLAG,"    - Requesting redirection to "+host+":"+port);
        }

        // delegate stream handling to the delegation socket:
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();

        // Build the CONNECT request
        StringBuffer request = new StringBuffer();
        request.append("CONNECT ");
        request.append(host);
        request.append(':');
        request.append(port);
        request.append(" HTTP/1.0");
        request.append(CRLF);

        request.append("Host: ");
        request.append(host);
        request.append(':');
        request.append(port);
        request.append(CRLF); // end of header

        request.append(CRLF); // end of request.

        // Send the request.
        byte[] outBytes = request.toString().getBytes();
        outputStream.write(outBytes);
        outputStream.flush();

        // Analyzing the http proxy response
        String response = StreamUtil.readLine(inputStream,false);

        int responseCodeEndIndex;
        // First get the trailing ' ' of the version.
        responseCodeEndIndex = response == null ? -1 : response.indexOf(" ");
        if (responseCodeEndIndex == -1)
        {
            if (Log.isEnabled(Log.CLOG_FLAG))
                Log.log(Log.CLOG_FLAG,"HTTP CONNECT to HTTP proxy received wrong response (1): "+response);
            throw new IOException("Invalid response from HTTP Proxy (1)");
        }

        // Get the response message.
        int responseMsgEndIndex = response.indexOf(" ", responseCodeEndIndex+1);
        // A status line without a reason phrase, such as "HTTP/1.1 200", has no second space and
        // is rejected.
        if (responseMsgEndIndex == -1)
        {
            if (Log.isEnabled(Log.CLOG_FLAG))
                Log.log(Log.CLOG_FLAG,"HTTP CONNECT to HTTP proxy received wrong response (2): "+response);
            throw new IOException("Invalid response from HTTP Proxy (2)");
        }

        String version = response.substring(0, responseCodeEndIndex);
        // For "HTTP/1.0 200 Connection established", version is "HTTP/1.0", the code is "200" and
        // the message is "Connection established".
        String responseCode = response.substring(responseCodeEndIndex+1, responseMsgEndIndex);
        String responseMsg = response.substring(responseMsgEndIndex+1);

        if (!version.startsWith("HTTP/1."))
        {
            if (Log.isEnabled(Log.CLOG_FLAG))
                Log.log(Log.CLOG_FLAG,"HTTP CONNECT to HTTP proxy received wrong response (3): "+response);
            throw new IOException("Invalid response from HTTP Proxy (3)");
        }

        int nResponseCode = 0;
        try
        {
            nResponseCode = Integer.parseInt(responseCode);
        }
        catch(NumberFormatException e)
        {
            if (Log.isEnabled(Log.CLOG_FLAG))
                Log.log(Log.CLOG_FLAG,"HTTP CONNECT to HTTP proxy received wrong response (4): "+response);
            throw new IOException("Invalid response from HTTP Proxy (4)");
        }

        // Only exactly 200 opens the tunnel; any other 2xx code is refused. A 407 response also
        // fails here because no proxy credentials are sent.
        if (nResponseCode != 200)
        {
            if (Log.isEnabled(Log.CLOG_FLAG))
                Log.log(Log.CLOG_FLAG,"HTTP CONNECT to HTTP proxy could not established a connection to "+host+":"+port+", procy response: "+responseMsg);
            throw new IOException("Unable to connect: '"+responseMsg+"'");
        }

        // The status line is fine; skip the remaining response
        // headers up to the empty line:
        String headerLine;
        headerLine = StreamUtil.readLine(inputStream,false);
        // The headers must be read up to the blank line so they do not show up as the first bytes
        // from the destination; end of stream also ends the loop.
        while (headerLine != null && !"".equals(headerLine))
            headerLine = StreamUtil.readLine(inputStream,false);

        // At this point the HTTP CONNECT Protocol ended!
        if (Log.isEnabled(Log.CLOG_FLAG))
            Log.log(Log.CLOG_FLAG,"HTTP CONNECT to HTTP proxy established a connection to "+host+":"+port);
        }
        catch (IOException e)
        {
            try { socket.close(); } catch (IOException ce) {}
            throw e;
        }
    }

   /**
    * Returns the address of the remote host, resolved from the 'host' string.
    * </p>
    * @return the address when no UnknownHostException occured, null otherwise
    */
    public InetAddress getInetAddress()
    {
        InetAddress hostAddr = null;
        try
        {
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
        sb.append("HttpCONNECTSocket[");
        sb.append("hostaddr=" + host);
        sb.append(",hostport=" + port);
        sb.append(",socket=" + socket);
        sb.append("]");
        return sb.toString();
    }

   /**
    * get the local adress the socket is bound to
    */
    public InetAddress getLocalAddress()
    {
        return socket.getLocalAddress();
    }

   /**
    * get the local port the socket is bound to
    * </p>
    * @return port
    */
    public int getLocalPort()
    {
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
    public String getSocketType() { return "HttpCONNECTSSocket"; }

}
