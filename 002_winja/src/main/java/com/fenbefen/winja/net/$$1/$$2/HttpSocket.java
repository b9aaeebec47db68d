/*
 * Presents a java.net.Socket whose bytes travel through a TunnelConnection. Callers write through
 * SocketOutputStream into outPipe and read through SocketInputStream from inPipe, and every
 * TunnelConnection is handed both pipes. The constructor tries a fixed sequence of connection
 * strategies, replacing connection and tunnel on each attempt and returning on the first that
 * connects, so later calls act on that successful pair. Socket options go to the tunnel or the
 * input stream, or are accepted and ignored.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$1.Connection;
import com.fenbefen.winja.net.$$1.$$1.HttpConnectionFactory;
import com.fenbefen.winja.net.$$1.$$1.ConnectionTracker;
import com.fenbefen.winja.net.$$1.$$1.SocketState;
import com.fenbefen.winja.net.$$1.HttpProxyConnector;
import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$2.HostPortAddress;
import com.fenbefen.winja.net.$$2.HostAndPort;
import com.fenbefen.winja.system.Log;
import com.fenbefen.winja.system.$$3.CircularBuffer;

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

public class HttpSocket extends BaseSocket implements TunnelSocket
{
	/**
	 * When tryConnect finds this marker as the failure's message or its nested cause's message it
	 * rethrows, which ends the whole fallback sequence instead of trying the next strategy.
	 */
	public static final String CERT_PROBLEM_ID = "SSL_Certificate_Problem_Identifier";
	private SocketInputStream inputStream;
	private SocketOutputStream outputStream;
	private TunnelConnection tunnel;
	private Connection connection;
	/**
	 * state and tracker are created once and handed to every TunnelConnection attempt; tracker is
	 * reset before each createSocketConnection attempt.
	 */
	private SocketState state;
	private ConnectionTracker tracker;
	/**
	 * The pipes are shared by every attempt, so the streams made here stay valid whichever
	 * strategy succeeds.
	 */
	private CircularBuffer inPipe;
	private CircularBuffer outPipe;
	private String host;
	private int port;
	private HttpProxyConnector httpProxy;


	// Standard socket constructors are not available
	private HttpSocket()	{}

	private HttpSocket(SocketImpl impl) throws SocketException	{}

	private HttpSocket(String host, int port) throws UnknownHostException, IOException	{}

	private HttpSocket(InetAddress address, int port) throws IOException	{}

	private HttpSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException	{}

	private HttpSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException	{}

	private HttpSocket(String host, int port, boolean stream) throws IOException	{}

	private HttpSocket(InetAddress address, int port, boolean stream) throws IOException	{}


	/**
	 * Connects on construction and throws IOException if no strategy works. With tryDirect true
	 * the four createSocketConnection attempts are skipped and only the two
	 * createBrowserConnection attempts run; otherwise up to six run in order: POST without proxy,
	 * POST with proxy, GET without proxy, GET with proxy, then browser POST and browser GET. The
	 * proxy attempts run only when proxyServer has a non-null host.
	 */
	public HttpSocket(String host, int port, AbstractConnector proxyLink,
							HostAndPort proxyServer, HostAndPort fallbackProxy,
							String tunnelName, String urlPath, boolean secure,
							boolean anySSL, boolean tryDirect) throws IOException
	{
		this.host = host;
		this.port = port;
		state = new SocketState();
		tracker = new ConnectionTracker();
		inPipe = new CircularBuffer(4096, 16);
		outPipe = new CircularBuffer(4096, 16);
		inputStream = new SocketInputStream(inPipe, this);
		outputStream = new SocketOutputStream(outPipe);

		if (Log.isEnabled(Log.CLOG_FLAG))
		{
			Log.log(Log.CLOG_FLAG, "Tunnel Connection starting:");
			Log.log(Log.CLOG_FLAG, "    - TunnelDeamon at " + host + ":" + port);
			if (proxyServer != null && proxyServer.getHost()!=null && !"".equals(proxyServer.getHost()))
			{
				Log.log(Log.CLOG_FLAG, "    - HTTP Proxy at " + proxyServer.getHost() + ":" + proxyServer.getPort());
			}
		}

		// -----------------------------------------------------------------------------------
		// Search Tunnel Socket Http Proxy Link
		// -----------------------------------------------------------------------------------

		AbstractConnector link = proxyLink;
		// Walks the connector chain through getNext and keeps the first HttpProxyConnector;
		// httpProxy stays null when proxyLink is null or the chain has none.
		while (link != null && !(link instanceof HttpProxyConnector))
			link = link.getNext();
		if (link != null && link instanceof HttpProxyConnector)
			httpProxy = (HttpProxyConnector)link;

		// -----------------------------------------------------------------------------------
		// Try the Seagull network layer (POST, then GET; without and with HTTP proxy),
		// unless skipped, then fall back to the browser network layer
		// -----------------------------------------------------------------------------------

		state.setLevel(0);

		// The last TunnelConnection argument follows the log text: 0 for POST attempts, 1 for GET
		// attempts.
		if (!tryDirect)
		{
			// For a no-proxy attempt the chain's proxy connector is switched off and null is
			// passed in the proxy server position.
			if (httpProxy != null)
				httpProxy.setTunnelEnabled(false);
			tracker.reset();
			connection = HttpConnectionFactory.createSocketConnection(new HostPortAddress(host, port), null, proxyLink, fallbackProxy, secure);
			tunnel = new TunnelConnection(connection, state, tracker, outPipe, inPipe, tunnelName, 0);
			if (tryConnect(urlPath, "HTTP POST and Seagull network layer (no HTTP proxy)"))
				return;

			if (proxyServer != null && proxyServer.getHost() != null)
			{
				// With a proxy connector in the chain, the proxy is used by enabling that
				// connector while still passing null; without one, proxyServer goes to the factory
				// directly.
				if (httpProxy != null)
				{
					httpProxy.setTunnelEnabled(true);
					connection = HttpConnectionFactory.createSocketConnection(new HostPortAddress(host, port), null, proxyLink, fallbackProxy, secure);
				}
				else
				{
					connection = HttpConnectionFactory.createSocketConnection(new HostPortAddress(host, port), proxyServer, proxyLink, fallbackProxy, secure);
				}
				tracker.reset();
				tunnel = new TunnelConnection(connection, state, tracker, outPipe, inPipe, tunnelName, 0);
				if (tryConnect(urlPath, "HTTP POST and Seagull network layer (with HTTP proxy)"))
					return;
			}

			// Switched off again, since the preceding with-proxy attempt may have left the
			// connector enabled.
			if (httpProxy != null)
				httpProxy.setTunnelEnabled(false);
			tracker.reset();
			connection = HttpConnectionFactory.createSocketConnection(new HostPortAddress(host, port), null, proxyLink, fallbackProxy, secure);
			tunnel = new TunnelConnection(connection, state, tracker, outPipe, inPipe, tunnelName, 1);
			if (tryConnect(urlPath, "HTTP GET and Seagull network layer (no HTTP proxy)"))
				return;

			if (proxyServer != null && proxyServer.getHost() != null)
			{
				if (httpProxy != null)
				{
					httpProxy.setTunnelEnabled(true);
					connection = HttpConnectionFactory.createSocketConnection(new HostPortAddress(host, port), null, proxyLink, fallbackProxy, secure);
				}
				else
				{
					connection = HttpConnectionFactory.createSocketConnection(new HostPortAddress(host, port), proxyServer, proxyLink, fallbackProxy, secure);
				}
				tracker.reset();
				tunnel = new TunnelConnection(connection, state, tracker, outPipe, inPipe, tunnelName, 1);
				if (tryConnect(urlPath, "HTTP GET and Seagull network layer (with HTTP proxy)"))
					return;
			}
		}

		// Browser attempts run whatever tryDirect is and take secure and anySSL but none of the
		// proxy arguments.
		connection = HttpConnectionFactory.createBrowserConnection(new HostPortAddress(host, port), secure, anySSL);
		tunnel = new TunnelConnection(connection, state, tracker, outPipe, inPipe, tunnelName, 0);
		if (tryConnect(urlPath, "HTTP POST and Browser network layer"))
			return;

		connection = HttpConnectionFactory.createBrowserConnection(new HostPortAddress(host, port), secure, anySSL);
		tunnel = new TunnelConnection(connection, state, tracker, outPipe, inPipe, tunnelName, 1);
		if (tryConnect(urlPath, "HTTP GET and Browser network layer"))
			return;

		// Reached only when every attempt returned false; certificate problems leave earlier as an
		// exception from tryConnect.
		throw new IOException("HttpSocket cannot make a connection");
	}


	/**
	 * Runs one attempt on the current tunnel: sets the path, connects, then starts it. Returns
	 * false on an authentication request or any other TunnelException so the constructor moves on,
	 * but rethrows when CERT_PROBLEM_ID is the message of the AuthenticationException or of the
	 * TunnelException's nested exception.
	 */
	private boolean tryConnect(String urlPath, String toLog) throws TunnelException
	{
		boolean failed = false;

		tunnel.setPath(urlPath);

		if (Log.isEnabled(Log.CLOG_FLAG))
			Log.log(Log.CLOG_FLAG, "Tunnel Connection attempt to connect to TunnelDaemon using " + toLog);
		try
		{
			tunnel.connect();
		}
		catch (AuthenticationException ex)
		{
			if (CERT_PROBLEM_ID.equals(ex.getMessage()))
			{
				if (Log.isEnabled(Log.CLOG_FLAG))
					Log.log(Log.CLOG_FLAG, "Tunnel Connection failed, because there is a problem with the presented SSL certificate");
				throw ex;
			}
			if (Log.isEnabled(Log.CLOG_FLAG))
				Log.log(Log.CLOG_FLAG, "Tunnel Connection failed, because HTTP returns an authentication request");
			failed = true;
		}
		catch (TunnelException ex)
		{
			Throwable cause = ex.getNestedException();
			if (cause != null && CERT_PROBLEM_ID.equals(cause.getMessage()))
			{
				if (Log.isEnabled(Log.CLOG_FLAG))
					Log.log(Log.CLOG_FLAG, "Tunnel Connection was unable to make a connection, because there is " +
											"a problem with the presented SSL certificate");
				throw ex;
			}
			if (Log.isEnabled(Log.CLOG_FLAG))
				Log.log(Log.CLOG_FLAG, "Tunnel Connection was unable to make a " + "connection: " + ex.getMessage());
			failed = true;
		}

		if (failed)
			return false;

		tunnel.start();

		if (Log.isEnabled(Log.CLOG_FLAG))
			Log.log(Log.CLOG_FLAG, "Tunnel Connection with TunnelDaemon established using " + toLog);

		return true;
	}


	/**
	 * Reached from SocketInputStream.setBlocking; acts on whichever tunnel the constructor kept.
	 */
	public void setBlocking(boolean blocking)
	{
		tunnel.setBlocking(blocking);
	}



	// -----------------------------------------------------------------------------------
	// TunnelSocket implementation
	// -----------------------------------------------------------------------------------

	public Vector getHeaders()
	{
		// Answers the BaseSocket headers hook with the connection's certificate chain.
		return connection.getCertificateChain();
	}


	// -----------------------------------------------------------------------------------
	// Socket core implementation
	// -----------------------------------------------------------------------------------

	public Socket getSocket()
	{
		return connection.getBaseSocket();
	}


	public String getSocketType()
	{
		return "HttpSocket";
	}


	/**
	 * Resolves the constructor's host anew on every call; an unresolvable name gives null.
	 */
	public InetAddress getInetAddress()
	{
		InetAddress addr = null;
		try
		{
			addr = InetAddress.getByName(host);
		}
		catch (UnknownHostException e)
		{
			addr = null;
		}
		return addr;
	}


	public int getPort()
	{
		return port;
	}


	public InputStream getInputStream()
	{
		return inputStream;
	}


	public OutputStream getOutputStream()
	{
		return outputStream;
	}


	/**
	 * Closing goes through the tunnel; neither stream's close does more than check whether its
	 * pipe is already closed.
	 */
	public synchronized void close() throws IOException
	{
		tunnel.close();
	}


	public void setSoLinger(boolean on, int linger) throws SocketException
	{
		tunnel.setSoLinger(on, linger);
	}


	public int getSoLinger() throws SocketException
	{
		return tunnel.getSoLinger();
	}


	/**
	 * The timeout is kept by the input stream, which passes it to each blocking pipe read.
	 */
	public synchronized void setSoTimeout(int timeout) throws SocketException
	{
		inputStream.setTimeout(timeout);
	}


	public synchronized int getSoTimeout() throws SocketException
	{
		return inputStream.getTimeout();
	}


	public String toString()
	{
		return "HttpSocket[hostaddr=" + host + ",hostport=" + port + ",socket=" + connection.getBaseSocket() + "]";
	}


	// -----------------------------------------------------------------------------------
	// Socket Status Methods
	// -----------------------------------------------------------------------------------

	public InetAddress getLocalAddress()
	{
		// Local address and port come from the connection's underlying socket, not from this
		// object.
		return connection.getBaseSocket().getLocalAddress();
	}


	public int getLocalPort()
	{
		return connection.getBaseSocket().getLocalPort();
	}


	/**
	 * No-delay and buffer sizes never reach a real socket: the setters ignore their arguments,
	 * getTcpNoDelay reports true and the buffer getters report 0.
	 */
	public void setTcpNoDelay(boolean on) throws SocketException
	{
	}


	public boolean getTcpNoDelay() throws SocketException
	{
		return true;
	}


	public synchronized void setSendBuffer(int size) throws SocketException
	{
	}


	public synchronized int getSendBuffer() throws SocketException
	{
		return 0;
	}


	public synchronized void setReceiveBuffer(int size) throws SocketException
	{
	}


	public synchronized int getReceiveBuffer() throws SocketException
	{
		return 0;
	}


	// -----------------------------------------------------------------------------------
	// Security Methods
	// -----------------------------------------------------------------------------------

	public static synchronized void installSocketImplFactory(SocketImplFactory fac) throws IOException
	{
	}
}
