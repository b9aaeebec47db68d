package com.fenbefen.winja.net.$$1.$$2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Base for custom sockets; the standard constructors are hidden so subclasses use the protected
 * no-argument form or the four-argument one.
 */
public abstract class BaseSocket extends Socket
{
	protected BaseSocket()	{}

	// Standard socket constructors are not available
	private BaseSocket(SocketImpl impl) throws SocketException	{}

	private BaseSocket(String host, int port) throws UnknownHostException, IOException	{}

	private BaseSocket(InetAddress address, int port) throws IOException	{}

	private BaseSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException	{}

	private BaseSocket(String host, int port, boolean stream) throws IOException	{}

	private BaseSocket(InetAddress address, int port, boolean stream) throws IOException	{}

	/**
	 * This is the only constructor that actually opens a connection through Socket itself.
	 */
	public BaseSocket(String host, int port, InetAddress localAddr, int localPort)
																throws IOException
	{
		super(host, port, localAddr, localPort);
	}


	/**
	 * Returns null; overridden by HttpSocket.
	 */
	public Vector getHeaders() {
		return null;
	}

	/**
	 * Returns null; subclasses return the underlying socket.
	 */
	public Socket getSocket() {
		return null;
	}

	/**
	 * Returns null; subclasses return their socket type name.
	 */
	public String getSocketType()
	{
		return null;
	}
}
