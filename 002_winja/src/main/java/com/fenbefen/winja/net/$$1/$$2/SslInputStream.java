package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.system.$$2.StreamUtil;

import java.io.IOException;

/**
 * Input stream of an SslSocket: gives the decrypted application data of the socket. The data
 * arrives one record at a time; what a read does not take is kept for the next read.
 */
public class SslInputStream extends ProxyInputStream
{
	private SslSocket socket;
	private byte[] record;
	private int position;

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
		byte[] one = new byte[1];
		if (read(one, 0, 1) == -1)
			return -1;
		return one[0] & 0xff;
	}

	/**
	 * Gives the rest of the current record, at most len bytes, reading the next record when the
	 * current one is used up; -1 once the socket gives no more records.
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0)
			return 0;
		while (record == null || position >= record.length)
		{
			record = socket.readBytes(len);
			position = 0;
			if (record == null)
				return -1;
		}
		int count = Math.min(len, record.length - position);
		System.arraycopy(record, position, b, off, count);
		position += count;
		return count;
	}

	public int available() throws IOException
	{
		int left = (record == null) ? 0 : record.length - position;
		return left + socket.available();
	}

	public void close() throws IOException
	{
		socket.close();
	}
}
