package com.fenbefen.winja.net.$$1.$$3.$$1;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsMessage;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsRecord;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.ProtocolVersion;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes SSL records on the socket streams:
 * type (1 byte), version (2 bytes), length (2 bytes), then the fragment.
 */
public class RecordStream
{
	private static final int HEADER_LENGTH = 5;

	private InputStream input;
	private OutputStream output;
	private ProtocolVersion version;
	private boolean closed = false;

	public RecordStream(InputStream input, OutputStream output, ProtocolVersion version)
	{
		this.input = input;
		this.output = output;
		this.version = version;
	}

	public void send(TlsMessage message) throws IOException
	{
		byte[] data = new byte[message.getEncodedLength()];
		message.encode(data, 0);
		send(data, message.getContentType());
	}

	public void send(byte[] data, int type) throws IOException
	{
		byte[] record = new byte[HEADER_LENGTH + data.length];
		record[0] = (byte) type;
		this.version.write(record, 1);
		ByteUtil.longToBytes(data.length, record, 3, 2);
		System.arraycopy(data, 0, record, HEADER_LENGTH, data.length);
		this.output.write(record);
		this.output.flush();
	}

	/**
	 * Reads the next record, waiting for it; returns null when the stream has ended. The
	 * timeout is not used: every read waits.
	 */
	public TlsRecord receive(int timeout) throws IOException
	{
		byte[] header = new byte[HEADER_LENGTH];
		if (!readFully(header))
		{
			markClosed();
			return null;
		}
		int length = (int) ByteUtil.bytesToLong(header, 3, 2);
		byte[] data = new byte[length];
		if (!readFully(data))
		{
			markClosed();
			return null;
		}
		return new TlsRecord(header, data);
	}

	private boolean readFully(byte[] buffer) throws IOException
	{
		int pos = 0;
		while (pos < buffer.length)
		{
			int n = this.input.read(buffer, pos, buffer.length - pos);
			if (n < 0)
				return false;
			pos += n;
		}
		return true;
	}

	public void flush(boolean allowBlocking) throws IOException
	{
		if (allowBlocking)
			this.output.flush();
	}

	public boolean hasData() throws IOException
	{
		return this.input.available() > 0;
	}

	public boolean isClosed()
	{
		return this.closed;
	}

	public void markClosed()
	{
		this.closed = true;
	}
}
