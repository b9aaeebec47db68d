package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.DefaultProxySocketFactory;
import com.fenbefen.winja.net.$$1.ProxySocketFactory;
import com.fenbefen.winja.net.$$2.ProxyConfig;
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
 * Tunnels any TCP connection through an HTTP proxy server using the HTTP CONNECT method protocol.
 * 
 */
public class HttpConnectSocket extends BaseSocket {

  /** stands for 'CRLF' (i.e. carriage return, line feed) */
  private static final String CRLF = "\r\n";

  /** if created, refers to the encapsulated socket */
  private Socket socket;

  /** remembers the final host the socket tries to connect to */
  private String host;

  /** remembers the final port the socket tries to connect to */
  private int port;

  /** if created, refers to the encapsulated socket's input stream */
  private InputStream inputStream;

  /** if created, refers to the encapsulated socket's output stream */
  private OutputStream outputStream;

  /**
   * Creates a TCP connection through a HTTP proxy using the HTTP CONNECT method.
   * <p>
   * In case the useProxy switch is set to false, the HTTP CONNECT logic is omitted and the final host is connected directly.
   * 
   * @param switchHost
   *          the final host to connect to
   * @param switchPort
   *          the final port to connect to
   * @param socketFactory
   *          the factory used to create the underlying socket; if null, a default factory is used
   * @param proxyConfig
   *          supplies the HTTP proxy host and port
   * @param serverConfig
   *          the configuration passed to the socket factory
   * @param secure
   *          when true the socket created is secure
   * @param useProxy
   *          when true the connection is tunneled through the HTTP proxy using HTTP CONNECT
   * @exception IOException
   *              if an I/O Error occurs or if the HTTP proxy refuses or mishandles the CONNECT request
   */
  public HttpConnectSocket(String switchHost, int switchPort, ProxySocketFactory socketFactory, ProxyConfig proxyConfig,
      ProxyConfig serverConfig, boolean secure, boolean useProxy) throws IOException {
    super();
    this.host = switchHost;
    this.port = switchPort;
    if (socketFactory == null) {
      socketFactory = new  DefaultProxySocketFactory();
    }
    // The factory is configured before either branch creates a socket, so the proxy and direct
    // paths both get sockets built with the server configuration.
    socketFactory.configure(serverConfig);
    if (useProxy) {
      ///////////////////////////////////////////////////////////
      // Extract configuration data
      /////////////////////////////////////////////////////////////
      String httpProxyHost = proxyConfig.getHost();
      if (httpProxyHost == null) {
        throw new SocketException("No HTTP Proxy server address parameter available");
      }
      int httpProxyPort = proxyConfig.getPort();
      // Any port from 0 to 65535 is accepted, and a value outside that range aborts before any
      // connection is attempted.
      if (httpProxyPort < 0 | httpProxyPort > 65535) {
        throw new SocketException("No HTTP Proxy server port parameter available");
      }
      /////////////////////////////////////////////////////////////////
      // Attempt to connect it with the remote HTTP proxy server
      /////////////////////////////////////////////////////////////////
      socket = socketFactory.createSocket(httpProxyHost, httpProxyPort, secure);
      try {
      if (Log.isEnabled(4096)) {
        Log.log(4096,
            "HTTP CONNECT to HTTP proxy starting:");
        Log.log(4096, "    - HTTP proxy at "
            + httpProxyHost + ":" + httpProxyPort);
        Log.log(4096,
            "    - Requesting redirection to " + switchHost + ":" + switchPort);
      }
      // These streams are kept for the life of the object and handed out as they are by
      // getInputStream and getOutputStream. After the handshake they carry the tunneled traffic.
      inputStream = socket.getInputStream();
      outputStream = socket.getOutputStream();
      //////////////////////////////////////////////////////////////////////////////
      // Send HTTP CONNECT request to tell it to connect to the redirection switch
      /////////////////////////////////////////////////////////////////////////////
      StringBuffer temp = new StringBuffer();
      // For host "hostA" and port 23 this builds "CONNECT hostA:23 HTTP/1.0\r\nHost:
      // hostA:23\r\n\r\n". The trailing empty line ends the header block, and the proxy waits for
      // it before acting.
      temp.append("CONNECT ");
      temp.append(switchHost);
      temp.append(':');
      temp.append(switchPort);
      temp.append(" HTTP/1.0");
      temp.append(CRLF);
      temp.append("Host: ");
      temp.append(switchHost);
      temp.append(':');
      temp.append(switchPort);
      temp.append(CRLF);
      // Finishes request
      temp.append(CRLF);
      // getBytes() with no argument encodes with the platform default charset.
      byte command[] = temp.toString().getBytes();
      ///////////////////////////////////////////
      // Perform the CONNECT request execution
      //////////////////////////////////////////
      outputStream.write(command);
      // Flushing pushes the request to the proxy before the blocking read of its reply below.
      outputStream.flush();
      ////////////////////////////////////////////////////////////////
      // Waits for response of the execution of the request
      /////////////////////////////////////////////////////////////
      String response = StreamUtils.readLine(inputStream, false);
      if (response == null) {
        throw new IOException("No response from HTTP Proxy");
      }
      final String errorMessage;
      final int firstSpace = response.indexOf(" ");
      if (firstSpace == -1) {
        errorMessage = "Invalid response from HTTP Proxy (1)";
        if (Log.isEnabled(4096)) {
          Log.log(
              4096,
              "HTTP CONNECT to HTTP proxy received wrong response (1): "
                  + response);
        }
        throw new IOException(errorMessage);
      }
      final int secondSpace = response.indexOf(" ", firstSpace + 1);
      if (secondSpace == -1) {
        errorMessage = "Invalid response from HTTP Proxy (2)";
        if (Log.isEnabled(4096)) {
          Log.log(
              4096,
              "HTTP CONNECT to HTTP proxy received wrong response (2): "
                  + response);
        }
        throw new IOException(errorMessage);
      }
      final String version = response.substring(0, firstSpace);
      final String code = response.substring(firstSpace + 1, secondSpace);
      final String message = response.substring(secondSpace + 1);
      // Only HTTP/1.x status lines are accepted.
      if (!version.startsWith("HTTP/1.")) {
        errorMessage = "Invalid response from HTTP Proxy (3)";
        if (Log.isEnabled(4096)) {
          Log.log(
              4096,
              "HTTP CONNECT to HTTP proxy received wrong response (3): "
                  + response);
        }
        throw new IOException(errorMessage);
      }
      // Each parse failure throws with a numbered message (1 to 4) so the log shows which check
      // failed.
      int responseCode = 0;
      try {
        responseCode = Integer.parseInt(code);
      } catch (NumberFormatException nfe) {
        errorMessage = "Invalid response from HTTP Proxy (4)";
        if (Log.isEnabled(4096)) {
          Log.log(
              4096,
              "HTTP CONNECT to HTTP proxy received wrong response (4): "
                  + response);
        }
        throw new IOException(errorMessage);
      }
      //////////////////////////////////////////////////////////////
      // Verifies the response and if not successful, extracts error
      ///////////////////////////////////////////////////////////////
      if (responseCode != 200) {
        errorMessage = "Unable to connect: '" + message + "'";
        if (Log.isEnabled(4096)) {
          Log.log(
              4096,
              "HTTP CONNECT to HTTP proxy could not established a connection to "
                  + switchHost + ":" + switchPort
                  + ", procy response: " + message);
        }
        throw new IOException(errorMessage);
      }
      /////////////////////////////////////////////////////////////////
      // everything fine, connected through HTTP proxy, Wait for an empty line
      ////////////////////////////////////////////////////////////////
      response = StreamUtils.readLine(inputStream, false);
      while (response != null && !"".equals(response)) {
        response = StreamUtils.readLine(inputStream, false);
      }
      ///////////////////////////////////////////////
      // Firewall barriers succeded
      ///////////////////////////////////////////////
      if (Log.isEnabled(4096)) {
        Log.log(4096,
            "HTTP CONNECT to HTTP proxy established a connection to "
                + switchHost + ":" + switchPort);
      }
      } catch (IOException e) {
        try {
          socket.close();
        } catch (IOException ignored) {
          // ignore
        }
        throw e;
      }
    } else {
      // In direct mode no bytes are exchanged before the streams are handed out. The final host
      // and port are connected as given.
      socket = socketFactory.createSocket(switchHost, switchPort, secure);
      if (Log.isEnabled(4096)) {
        Log.log(4096,
            "HTTP CONNECT in transparent mode (i.e. skipping HTTP CONNECT protocol)");
        Log.log(4096,
            "    - Connecting to " + switchHost + ":" + switchPort);
      }
      inputStream = socket.getInputStream();
      outputStream = socket.getOutputStream();
    }
  }

  /************************************************************************/
  /*                   CONSTRUCTORS NOT SUPPORTED BY THIS CLASS           */
  /************************************************************************/
  private HttpConnectSocket() {
    // not supported
  }

  
  /**
   * These private constructors make the full public constructor the only way to create an
   * instance, so every instance has host, port and a socket set.
   */
  private HttpConnectSocket(SocketImpl impl) throws SocketException {
    // not supported
  }

  private HttpConnectSocket(String host, int port) throws UnknownHostException,
      IOException {
    // not supported
  }

  private HttpConnectSocket(InetAddress address, int port) throws IOException {
    // not supported
  }

  private HttpConnectSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException {
    // not supported
  }

  private HttpConnectSocket(InetAddress address, int port,
      InetAddress localAddr, int localPort) throws IOException {
    // not supported
  }

  private HttpConnectSocket(String host, int port, boolean stream)
      throws IOException {
    // not supported
  }

  private HttpConnectSocket(InetAddress host, int port, boolean stream)
      throws IOException {
    // not supported
  }

  /*************************************************************************/
  /*                 REMAINING FUNCTION METHODS                            */
  /************************************************************************/

  public Socket getSocket() {
    // In tunnel mode this socket is connected to the proxy, not to the final host.
    return socket;
  }

  public String getName() {
    return "HttpCONNECTSSocket";
  }

  /** Returns the address of the final host, or null if it cannot be resolved. */
  public InetAddress getInetAddress() {
    InetAddress tempAddress = null;
    try {
      // This resolves the final host, not the proxy, and does a fresh lookup on every call.
      tempAddress = InetAddress.getByName(host);
    } catch (UnknownHostException _e) {
      // ignore
    }
    return tempAddress;
  }

  /** Returns the port of the final host. */
  public int getPort() {
    // This is the final port that was requested, not the proxy port.
    return port;
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public OutputStream getOutputStream() {
    return outputStream;
  }

  public String toString() {
    return "HttpCONNECTSocket[" + "hostaddr=" + this.host + "," + "hostport=" + this.port + ","
        + "socket=" + socket + "]";
  }

  ///////////////////////////////////////////////
  // METHODS MIRRORED FROM SOCKET
  ///////////////////////////////////////////////
  /** Gets the local address to which the socket is bound. */
  public InetAddress getLocalAddress() {
    // The local end comes from the underlying socket, whichever host that socket connected to.
    return socket.getLocalAddress();
  }

  /** Returns the local port to which this socket is bound. */
  public int getLocalPort() {
    return socket.getLocalPort();
  }

  public void setTcpNoDelay(boolean on) throws SocketException {
    socket.setTcpNoDelay(on);
  }

  public boolean getTcpNoDelay() throws SocketException {
    return socket.getTcpNoDelay();
  }

  public void setSoLinger(boolean on, int wait) throws SocketException {
    socket.setSoLinger(on, wait);
  }

  public int getSoLinger() throws SocketException {
    return socket.getSoLinger();
  }

  public synchronized void setSoTimeout(int timeout) throws SocketException {
    socket.setSoTimeout(timeout);
  }

  public synchronized int getSoTimeout() throws SocketException {
    return socket.getSoTimeout();
  }

  public synchronized void close() throws IOException {
    // Closing the underlying socket ends the tunnel as well.
    socket.close();
  }

  /**
   * Buffer size calls are ignored, and the matching getters report 0 instead of the real size.
   */
  public synchronized void setSendBufferSize(int size) throws SocketException {
    // Not supported
  }

  public synchronized int getSendBufferSize() throws SocketException {
    // Not supported
    return 0;
  }

  public synchronized void setReceiveBufferSize(int size) throws SocketException {
    // Not supported
  }

  public synchronized int getReceiveBufferSize() throws SocketException {
    // Not supported
    return 0;
  }

  /**
   * This static method does nothing, so no factory is installed.
   */
  public static synchronized void setSocketImplFactory(SocketImplFactory sif) throws IOException {
    // Not supported
  }

}
