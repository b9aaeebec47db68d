package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$1.Connection;
import com.fenbefen.winja.net.$$1.$$1.ConnectionTracker;
import com.fenbefen.winja.net.$$1.$$1.HttpConnectionFactory;
import com.fenbefen.winja.net.$$1.$$1.HttpRequest;
import com.fenbefen.winja.net.$$1.$$1.HttpResponse;
import com.fenbefen.winja.net.$$1.$$1.SocketState;
import com.fenbefen.winja.system.$$2.ByteUtil;
import com.fenbefen.winja.system.$$3.CircularBuffer;
import com.fenbefen.winja.system.Log;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * One HTTP tunnel to the TunnelDaemon, used by HttpSocket.
 * <p>
 * connect() opens the tunnel with one request and takes the tunnel id from the response body.
 * start() then runs a pump thread: bytes written by the socket user are taken from the out pipe
 * and sent with the next request, either as the body of a POST (mode 0) or hex encoded in the
 * query of a GET (mode 1); the body of each response holds the bytes from the server and goes
 * to the in pipe. When there is nothing to send, an empty request is sent every poll interval so
 * that data from the server still arrives: a short one while the client waits for the host
 * (setBlocking(true)), a longer one while it is idle.
 */
public class TunnelConnection implements Runnable
{
	public static final int MODE_POST = 0;
	public static final int MODE_GET = 1;

	/** Time to wait for outgoing data before an empty poll request is sent. */
	private static final long POLL_INTERVAL = 200;

	/** The same while the client is idle. */
	private static final long IDLE_POLL_INTERVAL = 1000;

	/** User agent sent with every tunnel request; null sends none. */
	private static String userAgent;

	private Connection connection;
	private SocketState state;
	private ConnectionTracker tracker;
	private CircularBuffer outPipe;
	private CircularBuffer inPipe;
	private String tunnelName;
	private int mode;
	private String query;
	private String tunnelId;
	private boolean idle = false;
	private boolean closed = false;
	private boolean lingerOn = false;
	private int linger = -1;
	private Thread pump;


	public TunnelConnection(Connection connection, SocketState state, ConnectionTracker tracker,
							CircularBuffer outPipe, CircularBuffer inPipe, String tunnelName, int mode)
	{
		this.connection = connection;
		this.state = state;
		this.tracker = tracker;
		this.outPipe = outPipe;
		this.inPipe = inPipe;
		this.tunnelName = tunnelName;
		this.mode = mode;
	}


	/**
	 * Sets the user agent sent with the requests of every tunnel.
	 */
	public static synchronized void setUserAgent(String agent)
	{
		userAgent = agent;
	}


	/**
	 * Sets the query that identifies the client to the TunnelDaemon; it is sent with every request.
	 */
	public void setPath(String path)
	{
		query = path;
	}


	/**
	 * Opens the tunnel. An authentication request of the server or proxy raises
	 * AuthenticationException; any other failure raises TunnelException.
	 */
	public void connect() throws TunnelException
	{
		HttpResponse response = exchange("open", null);
		byte[] body = response.getBody();
		if (body == null || body.length == 0)
			throw new TunnelException("No tunnel id received from TunnelDaemon");
		tunnelId = new String(body).trim();
		state.setLevel(1);
		if (Log.isEnabled(Log.CLOG_FLAG))
			Log.log(Log.CLOG_FLAG, "Tunnel Connection opened tunnel " + tunnelId);
	}


	/**
	 * Starts the pump thread that carries the data of the pipes.
	 */
	public synchronized void start()
	{
		state.setLevel(2);
		pump = new Thread(this, "TunnelConnection");
		pump.setDaemon(true);
		pump.start();
	}


	/**
	 * Set while the client waits for the host: the pump polls at the short interval; cleared, it
	 * polls at the idle interval.
	 */
	public synchronized void setBlocking(boolean blocking)
	{
		idle = !blocking;
	}


	public synchronized void setSoLinger(boolean on, int linger)
	{
		lingerOn = on;
		this.linger = on ? linger : -1;
	}


	public synchronized int getSoLinger()
	{
		return linger;
	}


	/**
	 * Closes the tunnel and both pipes. With linger on, waits up to the linger time for the pump
	 * to send what is left in the out pipe.
	 */
	public void close() throws IOException
	{
		synchronized (this)
		{
			if (closed)
				return;
			if (lingerOn && linger > 0 && pump != null)
			{
				long end = System.currentTimeMillis() + linger * 1000L;
				while (outPipe.getCount() > 0 && System.currentTimeMillis() < end)
				{
					try {
						wait(POLL_INTERVAL);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			closed = true;
			notifyAll();
		}
		outPipe.close();
		inPipe.close();
		state.setLevel(0);
		if (tunnelId != null)
		{
			try {
				exchange("close", null);
			} catch (TunnelException e) {
				// the tunnel is gone anyway
			}
		}
		HttpConnectionFactory.closeConnection(connection);
	}


	/**
	 * The pump: sends the outgoing data and polls for incoming data until the tunnel is closed
	 * or a request fails.
	 */
	public void run()
	{
		try
		{
			while (!isClosed())
			{
				byte[] data = null;
				try {
					data = outPipe.readBlock(true, isIdle() ? IDLE_POLL_INTERVAL : POLL_INTERVAL);
				} catch (InterruptedIOException timeout) {
					data = null;
				}
				if (isClosed())
					break;
				HttpResponse response = exchange("data", data);
				byte[] body = response.getBody();
				if (body != null && body.length > 0)
					inPipe.write(body);
				synchronized (this)
				{
					notifyAll();
				}
			}
		}
		catch (Exception e)
		{
			if (Log.isEnabled(Log.CLOG_FLAG))
				Log.log(Log.CLOG_FLAG, "Tunnel Connection broken: " + e);
			try {
				close();
			} catch (IOException ignore) {}
		}
	}


	private synchronized boolean isClosed()
	{
		return closed;
	}


	private synchronized boolean isIdle()
	{
		return idle;
	}


	/**
	 * Sends one tunnel request with the given command and data and returns the response, which
	 * must have status 200.
	 */
	private HttpResponse exchange(String command, byte[] data) throws TunnelException
	{
		HttpRequest request = new HttpRequest();
		HttpResponse response = new HttpResponse();

		StringBuffer uri = new StringBuffer(tunnelName);
		uri.append('?');
		if (query != null && query.length() > 0)
			uri.append(query).append('&');
		uri.append("cmd=").append(command);
		if (tunnelId != null)
			uri.append("&id=").append(tunnelId);
		uri.append("&seq=").append(tracker.next());

		if (mode == MODE_GET)
		{
			request.setMethod(HttpRequest.GET);
			if (data != null && data.length > 0)
				uri.append("&data=").append(ByteUtil.toHex(data));
		}
		else
		{
			request.setMethod(HttpRequest.POST);
			request.setBody(data == null ? new byte[0] : data, true);
			request.setHeader("Content-Type", "application/octet-stream");
		}
		request.setUri(uri.toString());
		request.setVersion(1);
		request.setHeader("Connection", "keep-alive");
		request.setHeader("Cache-Control", "no-cache");
		String agent;
		synchronized (TunnelConnection.class)
		{
			agent = userAgent;
		}
		if (agent != null)
			request.setHeader("User-Agent", agent);

		try
		{
			connection.connect(request, response);
		}
		catch (IOException e)
		{
			throw new TunnelException("Tunnel request '" + command + "' failed: " + e.getMessage(), e);
		}

		int status = response.getStatusCode();
		if (status == 401 || status == 407)
			throw new AuthenticationException("Authentication requested by HTTP server (" + status + ")");
		if (status != 200)
			throw new TunnelException("Tunnel request '" + command + "' refused by HTTP server: " + status + " " + response.getReasonPhrase());
		return response;
	}
}
