package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.system.$$2.StreamUtil;

import java.io.IOException;

/**
 * Output stream of an SslSocket: bytes written are sent encrypted over the socket.
 */
public class SslOutputStream extends ControlledOutputStream
{
	private SslSocket socket;

	public SslOutputStream(SslSocket socket)
	{
		this.socket = socket;
	}

	/**
	 * Passes the auto flush mode on to the stream of the socket the SSL data runs over.
	 */
	public void setAutoFlush(boolean enable)
	{
		try {
			StreamUtil.configureOutput(enable, socket.getSocket().getOutputStream());
		} catch (IOException e) {
			// the underlying socket is closed; nothing to configure
		}
	}

	public void write(int b) throws IOException
	{
		socket.writeBytes(new byte[] {(byte) b});
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		byte[] data = new byte[len];
		System.arraycopy(b, off, data, 0, len);
		socket.writeBytes(data);
	}

	public void close() throws IOException
	{
		socket.close();
	}
}
