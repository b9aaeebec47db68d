/*
 * Writes outbound packets through a PacketWriter, each starting with four little-endian 16-bit
 * words and followed by length-prefixed UTF-8 strings. It records the time of the last send so
 * pingIfIdle can emit a one-byte ping after an idle interval. The send methods are synchronized,
 * so bytes from concurrent callers do not interleave within a packet.
 */
package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.$$3.Heartbeat;
import com.fenbefen.winja.$$2.Session;
import com.fenbefen.winja.$$2.$$4.Request;

import java.io.IOException;

public class PacketSender implements Heartbeat
{

private PacketWriter writer;
private Session session;
private long idleMillis = 5*60*1000;
private long lastSent;

public PacketSender(Session session, PacketWriter writer)
{
	this.session = session;
	this.writer = writer;
	lastSent = System.currentTimeMillis();
}

/**
* Send a ping consisting of a single zero byte.
*/

public synchronized void sendPing() throws IOException
{
	writer.writeByte(0);
	writer.endPacket();
	lastSent = System.currentTimeMillis();
}

public synchronized void sendHeader(int code, int id, int nparms, int nspares) throws IOException
{
	// Each word is split low byte first: id 300 gives 44 then 1, which toWord(44, 1) rebuilds.
	writer.writeByte(id % 256);
	writer.writeByte(id / 256);
	writer.writeByte(code % 256);
	writer.writeByte(code / 256);
	writer.writeByte(nparms % 256);
	writer.writeByte(nparms / 256);
	writer.writeByte(nspares % 256);
	writer.writeByte(nspares / 256);
	// Writes a zero text length but never calls endPacket or updates lastSent, so the caller must
	// complete the packet.
	writer.writeByte(0);
	writer.writeByte(0);
}

public synchronized void sendMessage(int code, int id, int nparms, int nspares, String text) throws IOException
{
	sendMessage(code, id, nparms, nspares, text, true);
}

public synchronized void sendMessage(int code, int id, int nparms, int nspares, String text, boolean mark) throws IOException
{
	writer.writeByte(id % 256);
	writer.writeByte(id / 256);
	writer.writeByte(code % 256);
	writer.writeByte(code / 256);
	writer.writeByte(nparms % 256);
	writer.writeByte(nparms / 256);
	writer.writeByte(nspares % 256);
	writer.writeByte(nspares / 256);
	// A null text is sent as a zero length with no bytes, the same as an empty string.
	if (text != null)
	{
		byte[] textbytes = text.getBytes("UTF8");
		int len = textbytes.length;
		writer.writeByte(len % 256);
		writer.writeByte(len / 256);
		writer.writeBytes(textbytes);
	}
	else
	{
		writer.writeByte(0);
		writer.writeByte(0);
	}
	// With mark false the packet stays open for further writes, though lastSent is still
	// refreshed.
	if (mark) writer.endPacket();
	lastSent = System.currentTimeMillis();
}

public synchronized void sendRequest(Request request, int nparms, int nspares, String p1, String idString)
															throws IOException
{
	// The high bit marks the packet as a request; with flags 0x0001 the first word is 0x8001,
	// written as 1 then 128.
	int fullFlags = 0x8000 | request.flags;
	writer.writeByte(fullFlags % 256);
	writer.writeByte(fullFlags / 256);
	writer.writeByte(request.id % 256);
	writer.writeByte(request.id / 256);
	writer.writeByte(nparms % 256);
	writer.writeByte(nparms / 256);
	writer.writeByte(nspares % 256);
	writer.writeByte(nspares / 256);

	byte[] textbytes;
	int len;

	if (p1 != null)
	{
		textbytes = p1.getBytes("UTF8");
		len = textbytes.length;
		writer.writeByte(len % 256);
		writer.writeByte(len / 256);
		writer.writeBytes(textbytes);
	}
	else
	{
		writer.writeByte(0);
		writer.writeByte(0);
	}

	if (idString != null)
	{
		textbytes = idString.getBytes("UTF8");
		len = textbytes.length;
		writer.writeByte(len % 256);
		writer.writeByte(len / 256);
		writer.writeBytes(textbytes);
	}
	else
	{
		writer.writeByte(0);
		writer.writeByte(0);
	}

	writer.endPacket();
	lastSent = System.currentTimeMillis();
}

public synchronized void sendRaw(byte[] data) throws IOException
{
	// Header with request id 28 and no parameters, then the raw bytes.
	writer.writeByte(0x8000 % 256);
	writer.writeByte(0x8000 / 256);
	writer.writeByte(28);
	writer.writeByte(0);
	writer.writeByte(0);
	writer.writeByte(0);
	writer.writeByte(0);
	writer.writeByte(0);
	
	int len =data.length;
	writer.writeByte(len % 256);
	writer.writeByte(len / 256);
	writer.writeBytes(data);
	
	// Two zero bytes give an empty second string; unlike the other senders, this one leaves
	// lastSent unchanged.
	writer.writeByte(0);
	writer.writeByte(0);
	writer.endPacket();
}

public static int toWord(int loByte, int hiByte)
{
	return ((hiByte & 255) * 256) + (loByte & 255);
}

/**
	Set the idle interval in minutes.
*/

public void setIdleMinutes(int minutes)
{
	this.idleMillis = minutes * 60 * 1000;
}

/**
	Send a ping if nothing has been sent during the idle interval.
*/

public void pingIfIdle()
{
	// An interval of zero, set through setIdleMinutes(0), disables pinging; a failed ping is
	// ignored and lastSent is then not advanced.
	if (idleMillis == 0) return;
	if (System.currentTimeMillis() - lastSent > idleMillis)
	{
		try
		{
			sendPing();
		}
		catch(IOException ioException)
		{
		}
	}
}

}
