/*
 * Writes a caller's bytes straight into a CircularBuffer, failing with IOException once that pipe
 * is closed.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.system.$$3.CircularBuffer;

import java.io.IOException;
import java.io.OutputStream;

public class SocketOutputStream extends OutputStream
{
	private CircularBuffer pipe;
	private byte[] oneByte;

	
	public SocketOutputStream(CircularBuffer pipe)
	{
		// write(int) reuses this one-byte array, so that call must stay inside the lock.
		oneByte = new byte[1];
		this.pipe=pipe;
	}

	public void write(int b) throws IOException
	{
		// Locking on this serializes the closed check and pipe write of concurrent callers and
		// keeps them from sharing oneByte at once.
		synchronized (this)
		{
			if (pipe.isClosed())
				throw new IOException("Unable to write, socket closed");
			oneByte[0] = (byte)b;
			pipe.write(oneByte);
		}
	}

	public void write(byte b[]) throws IOException
	{
		synchronized (this)
		{
			if (pipe.isClosed())
				throw new IOException("Unable to write, socket closed");
			pipe.write(b);
		}
	}

	public void write(byte b[], int off, int len) throws IOException
	{
		synchronized (this)
		{
			if (pipe.isClosed())
				throw new IOException("Unable to write, socket closed");
			pipe.write(b, off, len);
		}
	}

	/**
	 * Nothing is buffered here, so flush only checks that the pipe is still open.
	 */
	public void flush() throws IOException
	{
		if (pipe.isClosed())
			throw new IOException("Unable to flush, socket closed");
	}

	public void close() throws IOException
	{
		if (pipe.isClosed())
			throw new IOException("Socket already closed");
	}

}
