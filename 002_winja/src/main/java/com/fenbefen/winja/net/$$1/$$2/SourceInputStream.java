/*
 * Adapts a ByteSource to InputStream by taking one block at a time from readBlock with the stored
 * timeout and serving bytes from it. A null block marks end of stream, which eof remembers so no
 * later read asks the source again.
 */
package com.fenbefen.winja.net.$$1.$$2;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

public class SourceInputStream extends InputStream
{
	private ByteSource source;
	private byte[] buffer;
	private int position = -1, remaining = -1;
	private int timeout;
	private boolean eof = false;

	
	public SourceInputStream(ByteSource source)
	{
		this.source = source;
		remaining = 0;
		eof = false;
	}


	public int read() throws IOException
	{
		if (eof)
			return -1;

		if (buffer == null || remaining == 0)
		{
			buffer = source.readBlock(timeout);
			if (buffer == null)
			{
				eof = true;
				return -1;
			}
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
		return read(b, 0, b.length);
	}


	public int read(byte b[], int off, int len) throws IOException
	{
		if (b == null)
			throw new NullPointerException();

		if (eof)
			return -1;

		if (buffer == null || remaining == 0)
		{
			buffer = source.readBlock(timeout);
			if (buffer == null)
			{
				eof = true;
				return -1;
			}
			position = 0;
			remaining = buffer.length;
		}

		// Reads stop at the end of the current block: with 5 bytes left and len 8, 5 are copied
		// and returned.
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
		if (n < 0)
			throw new IOException("Cannot skip backwards");

		// The zero-length read fetches a new block if the current one is used up, so remaining
		// then counts bytes actually in hand; the skip is capped at that count, e.g. n 100 with a
		// fresh 30-byte block skips 30.
		read(new byte[0], 0, 0);
		byte b[] = new byte[(int)Math.min(n, remaining)];
		return read(b);
	}


	/**
	 * The source's own count is used only when no unread bytes remain in the current block.
	 */
	public int available() throws IOException
	{
		if (buffer == null || remaining == 0)
			return source.available();
		else
			return remaining;
	}


	/**
	 * Closing leaves the source open.
	 */
	public void close() throws IOException
	{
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
