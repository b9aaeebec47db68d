/*
 * Reads inbound packets from a PacketReader into an Envelope and hands them to the Session.
 * readPacket fills the first slot, dispatches raw-data and ordinary packets, and, when the session
 * expects pairs, reads two follow-up packets. readExtra fills the fourth and fifth slots. Flag
 * bits build up in flags as follow-ups arrive and are cleared by takeFlags.
 */
package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.$$5.DataPacket;
import com.fenbefen.winja.$$1.$$5.Packet;
import com.fenbefen.winja.$$2.Envelope;
import com.fenbefen.winja.$$2.Session;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class PacketReceiver
{

public static final int FLAG_ONE = 1;
public static final int FLAG_TWO = 2;
public static final int FLAG_FOUR = 4;
private PacketReader reader;
private int flags;
private Session session;

public PacketReceiver(Session session, PacketReader reader)
{
	this.session = session;
	this.reader = reader;
}

public boolean hasPending() throws IOException
{
	if (reader.available() == 0)
	{
		return false;
	}
	return true;
}

/**
 * Returns false only when the first packet cannot be read or its announced raw length is too
 * large; a 0xF001 packet returns true with envelope.first left null and no further reads.
 */
public boolean readPacket(Envelope envelope) throws InterruptedException
{
	envelope.first = null;
	Packet packet;
	try
	{
		packet = Packet.read(reader);
	}
	catch (Exception ioException)
	{
		return false;
	}
	
	session.markActivity();
	
	if (packet.type == 0xF001)
	{
		return true;
	}
	
	envelope.first = (DataPacket)packet;
	
	if (envelope.first.type == 0xF080)
	{
		// Raw data of the announced length follows the packet.
		DataPacket d = envelope.first;
		// The mask reads the field as unsigned 32-bit, so a negative stored value becomes a large
		// length and is rejected below instead of wrapping.
		long len = d.getLongValue(0x4014) & 0xFFFFFFFFL;
		if (len > Integer.MAX_VALUE)
		{
			return false;
		}
		byte[] data = null;
		if (len != 0)
		{
			// Grow the buffer as the data arrives rather than trusting the announced length.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[(int)Math.min(len, 8192L)];
			long count = len;
			try
			{
				while(count > 0)
				{
					// Example: an announced length of 20000 is read as 8192, 8192 and 3616 bytes;
					// an early end or read error passes null data to onData.
					int n = reader.read(chunk, 0, (int)Math.min(count, (long)chunk.length));
					if (n < 0)
					{
						throw new EOFException();
					}
					buffer.write(chunk, 0, n);
					count -= n;
				}
				data = buffer.toByteArray();
			}
			catch(IOException ioException)
			{
				data = null;
			}
		}
		session.onData(d, data);
		return true;
	}
	else
	{
		session.onPacket(envelope.first);

		// A value of 2 returns before any follow-up packets are read.
		if (envelope.first.getIntValue(0x10D6) == 2)
		{
			return true;
		}
		
	    if (envelope.first.getIntValue(0x1026) > 0)
		{
			session.onMeta(envelope.first);
		}
	}
	
	
	if (session.expectsPairs())
	{
		envelope.second = null;
		envelope.third = null;
		Packet packet2;
		Packet packet3;
		try
		{
			packet2 = Packet.read(reader);
			packet3 = Packet.read(reader);
		}
		catch (Exception ioException)
		{
			throw new InterruptedException("Recv interrupted");
		}
		// A 0xF001 packet leaves its slot null; FLAG_ONE is set only if at least one follow-up
		// carries data.
		if (packet2.type != 0xF001)
		{
			envelope.second = (DataPacket)packet2;
		}
		if (packet3.type != 0xF001)
		{
			envelope.third = (DataPacket)packet3;
		}
		if (envelope.second != null || envelope.third != null)
		{
			flags |= FLAG_ONE;
		}
	}

	return true;
}

public void readExtra(Envelope envelope) throws InterruptedException
{
	envelope.fourth = null;
	envelope.fifth = null;
	Packet packet, packet2;
	try
	{
		packet = Packet.read(reader);
		packet2 = Packet.read(reader);
		flags |= FLAG_FOUR;
	}
	catch (Exception ioException)
	{
		throw new InterruptedException("Recv interrupted");
	}
	if (packet.type != 0xF001)
	{
		envelope.fourth = (DataPacket)packet;
	}
	if (packet2.type != 0xF001)
	{
		envelope.fifth = (DataPacket)packet2;
	}
}

public int takeFlags()
{
	// Reading and clearing in one step means each set flag is reported once.
	int taken = flags;
	if (taken != 0) flags = 0;
	return taken;
}

public int getFlags()
{
	return flags;
}

}
