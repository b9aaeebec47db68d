/*
 * Feeds an HttpSocket's reader from a CircularBuffer one block at a time. It keeps the block last
 * taken from the pipe with a read position and a count of bytes left, takes a new block through a
 * blocking readBlock bounded by timeout only when that count reaches zero, and reports end of
 * stream as soon as the pipe is closed, even if bytes of the current block were not yet read.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.system.$$3.CircularBuffer;

import java.io.IOException;
import java.net.SocketException;

public class SocketInputStream extends ProxyInputStream
{
	private CircularBuffer pipe;
	private HttpSocket socket;
	private byte[] buffer;
	/**
	 * After each refill position plus remaining equals the block length; the constructor sets
	 * remaining to 0 so the first read refills.
	 */
	private int position = -1, remaining = -1;
	private int timeout;


	public SocketInputStream(CircularBuffer pipe, HttpSocket s)
	{
		this.pipe = pipe;
		socket = s;
		remaining = 0;
	}


	public void setBlocking(boolean blocking)
	{
		socket.setBlocking(blocking);
	}


	public int read() throws IOException
	{
		if (pipe.isClosed())
			return -1;

		if (buffer == null || remaining == 0)
		{
			buffer = pipe.readBlock(true, timeout);
			position = 0;
			remaining = buffer.length;
		}
		int ret = (((int)buffer[position]) &0xff);
		++position;
		--remaining;
		return ret;
	}


	public int read(byte b[]) throws IOException
	{
		if (pipe.isClosed())
			return -1;

		return read(b, 0, b.length);
	}


	public int read(byte b[], int off, int len) throws IOException
	{
		if (b == null)
			throw new NullPointerException();

		if (pipe.isClosed())
			return -1;

		if (buffer == null || remaining == 0)
		{
			buffer = pipe.readBlock(true, timeout);
			position = 0;
			remaining = buffer.length;
		}

		// A read never spans blocks: with 10 bytes left and len 25, 10 are copied and returned,
		// and the next call takes a new block.
		if (remaining >= len)
		{
			System.arraycopy(buffer, position, b, off, len);
			position += len;
			remaining -= len;
			return len;
		}
		else
		{
			System.arraycopy(buffer, position, b, off, remaining);
			int ret = remaining;
			position += remaining;
			remaining = 0;
			return ret;
		}
	}


	public long skip(long n) throws IOException
	{
		if (pipe.isClosed())
			return 0;

		if (n < 0)
			throw new IOException("Cannot skip backwards");

		// Skips at most one block size by reading into a scratch array, so fewer than n bytes may
		// be skipped.
		byte b[] = new byte[(int)Math.min(n, pipe.getBlockSize())];
		return read(b);
	}


	public int available() throws IOException
	{
		if (pipe.isClosed())
			throw new IOException("Socket closed");

		// With no block in hand the estimate is the pipe's count capped at its block size.
		if (buffer == null || remaining == 0) {
			int ava = pipe.getCount();
			ava = Math.min(ava, pipe.getBlockSize());
			return ava;
		}
		else {
			return remaining;
		}
	}


	/**
	 * Does not close the pipe; it only fails when the pipe is already closed.
	 */
	public void close() throws IOException
	{
		if (pipe.isClosed())
			throw new IOException("Socket already closed");
	}


	public synchronized void mark(int readlimit)
	{
	}


	public synchronized void reset() throws IOException
	{
		throw new IOException("mark/reset not supported");
	}


	public boolean markSupported()
	{
		return false;
	}


	public synchronized void setTimeout(int timeout) throws SocketException
	{
		this.timeout = timeout;
	}


	public synchronized int getTimeout() throws SocketException
	{
		return timeout;
	}
}
