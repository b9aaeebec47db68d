/*
 * Collects the bytes of one outgoing frame in memory, then sends the frame on flush behind a
 * two-byte length prefix. When encryption is on, the whole frame, prefix included, goes through
 * Scrambler with a per-frame sequence number as seed, so frames must be decoded in the order they
 * were flushed.
 */
package com.fenbefen.winja.$$2.$$3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PacketOutput
{
	private OutputStream out;
	private ByteArrayOutputStream buffer;
	private int sequence;
	private boolean encrypted;

	public PacketOutput(OutputStream out, boolean encrypt)
	{
		this.out = out;
		this.buffer = new ByteArrayOutputStream();
		this.sequence = 0;
		this.encrypted = encrypt;
	}

	public void close()
		throws IOException
	{
		out.close();
	}

	public void flush()
		throws IOException
	{
		int i, len = buffer.size();
		int[] bytes = new int[len + 2];

		// Low byte first, so a 300-byte payload gives 44 then 1; the prefix can carry lengths only
		// up to 65535.
		bytes[0] = len % 256;
		bytes[1] = len / 256;

		byte[] src = buffer.toByteArray();
		for (i = 0; i < len; i++) {
			bytes[i+2] = src[i] & 0xFF;
		}

		if (encrypted) Scrambler.encode(bytes, sequence);

		byte[] dest = new byte[bytes.length];
		for (i = 0; i < bytes.length; i++) {
			dest[i] = (byte) (bytes[i] & 0xFF);
		}
		out.write(dest);

		buffer.reset();
		out.flush(); // turn off for speed?
		// Moves on only after a write that did not throw, so each frame sent gets the next seed.
		sequence++;
	}

	public void writeByte(int val)
		throws IOException
	{
		buffer.write(val);
	}

	public void writeBytes(byte[] buff)
		throws IOException
	{
		buffer.write(buff);
	}

	public void writeChars(char[] buff)
		throws IOException
	{
		writeChars(buff, 0, buff.length);
	}

	public void writeChars(char[] buff, int offset, int size)
		throws IOException
	{
		for (int i = 0; i < size; i++) {
			// Only the low eight bits of each char reach the buffer, so chars above 255 lose their
			// high bits.
			buffer.write((int) buff[offset + i]);
		}
	}

	public void writeChar(char ch)
		throws IOException
	{
		buffer.write(ch);
	}
}
