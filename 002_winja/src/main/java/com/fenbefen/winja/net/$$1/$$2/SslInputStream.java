package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.system.$$2.StreamUtil;

import java.io.IOException;

/**
 * Input stream of an SslSocket: gives the decrypted application data of the socket.
 */
public class SslInputStream extends ProxyInputStream
{
	private SslSocket socket;

	public SslInputStream(SslSocket socket)
	{
		this.socket = socket;
	}

	/**
	 * Passes the blocking mode on to the stream of the socket the SSL data runs over.
	 */
	public void setBlocking(boolean blocking)
	{
		try {
			StreamUtil.configureInput(blocking, socket.getSocket().getInputStream());
		} catch (IOException e) {
			// the underlying socket is closed; nothing to configure
		}
	}

	public int read() throws IOException
	{
		byte[] data = socket.readBytes(1);
		if (data == null || data.length == 0)
			return -1;
		return data[0] & 0xff;
	}

	/**
	 * Reads what is available, at least one byte and at most len bytes.
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0)
			return 0;
		int count = Math.max(1, Math.min(len, socket.available()));
		byte[] data = socket.readBytes(count);
		if (data == null || data.length == 0)
			return -1;
		System.arraycopy(data, 0, b, off, data.length);
		return data.length;
	}

	public int available() throws IOException
	{
		return socket.available();
	}

	public void close() throws IOException
	{
		socket.close();
	}
}
