/*
 * Builds request frames on a shared PacketOutput. Each write method appends 16-bit fields, low
 * byte first, and UTF-8 strings each preceded by its byte length; most methods then flush the
 * frame. Every method that writes is synchronized, so frames from different threads do not mix in
 * the one buffer. The time of the last send is kept so that dispatch sends a one-byte ping frame
 * once the connection has been idle longer than the timeout.
 */
package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.$$3.Dispatchable;
import com.fenbefen.winja.$$2.$$4.Request;
import com.fenbefen.winja.$$2.HostConnection;

import java.io.IOException;

public class PacketWriter implements Dispatchable
{
	private HostConnection session;
	private long lastActivity;
	private long timeoutMillis = 300000; // 5 minutes in milliseconds
	private PacketOutput output;

	public PacketWriter(HostConnection session, PacketOutput output)
	{
		this.session = session;
		this.output = output;
		lastActivity = System.currentTimeMillis();
	}

	public synchronized void sendPing()
		throws IOException
	{
		output.writeByte(0);
		output.flush();
		lastActivity = System.currentTimeMillis();
	}

	/**
	 * Neither flushes nor updates lastActivity, so the caller must flush the frame.
	 */
	public synchronized void writeFixedHeader(int type,
		int length, int p1, int arg)
		throws IOException
	{
		// short length
		output.writeByte(length % 256);
		output.writeByte(length / 256);

		// short type
		output.writeByte(type % 256);
		output.writeByte(type / 256);

		// short p1
		output.writeByte(p1 % 256);
		output.writeByte(p1 / 256);

		// short argument
		output.writeByte(arg % 256);
		output.writeByte(arg / 256);

		// short length2 (??? what is this length for ???)
		output.writeByte(0);
		output.writeByte(0);
	}

	public synchronized void writeRequest(int type, int p1,
		int p2, int arg, String text)
		throws IOException
	{
		writeRequest(type, p1, p2, arg, text, true);
	}

	/**
	 * With flush false the fields stay buffered and go out with the next flushed frame, but
	 * lastActivity is still updated.
	 */
	public synchronized void writeRequest(int type, int p1,
		int p2, int arg, String text, boolean flush)
		throws IOException
	{
		// short length
		output.writeByte(p1 % 256);
		output.writeByte(p1 / 256);

		// short type
		output.writeByte(type % 256);
		output.writeByte(type / 256);

		// short p2
		output.writeByte(p2 % 256);
		output.writeByte(p2 / 256);

		// short argument
		output.writeByte(arg % 256);
		output.writeByte(arg / 256);

		// short length2
		if (text != null) {
			// Text "ab" gives the bytes 2, 0, 'a', 'b'; null text gives just 0, 0.
			byte[] data = text.getBytes("UTF8");
			int length = data.length;
			output.writeByte(length % 256);
			output.writeByte(length / 256);
			output.writeBytes(data);
		} else {
			output.writeByte(0);
			output.writeByte(0);
		}

		if (flush) output.flush();
		lastActivity = System.currentTimeMillis();
	}

	public synchronized void writeTargetRequest(Request target, int type,
		int arg, String tableName, String objectName)
		throws IOException
	{
		// Sets the top bit of the kind, so a target type of 3 goes out as 0x8003, the bytes 3 and
		// 128.
		int targetTypeWithFlag = target.type | 0x8000;
		// short target kind
		output.writeByte(targetTypeWithFlag % 256);
		output.writeByte(targetTypeWithFlag / 256);

		// short target id
		output.writeByte(target.id % 256);
		output.writeByte(target.id / 256);

		// short value, why the value of type instead type ???
		output.writeByte(type % 256);
		output.writeByte(type / 256);

		// short argument
		output.writeByte(arg % 256);
		output.writeByte(arg / 256);

		byte[] data;
		int length;

		// short length & tag
		if (tableName != null) {
			data = tableName.getBytes("UTF8");
			length = data.length;
			output.writeByte(length % 256);
			output.writeByte(length / 256);
			output.writeBytes(data);
		} else {
			output.writeByte(0);
			output.writeByte(0);
		}

		if (objectName != null) {
			data = objectName.getBytes("UTF8");
			length = data.length;
			output.writeByte(length % 256);
			output.writeByte(length / 256);
			output.writeBytes(data);
		} else {
			output.writeByte(0);
			output.writeByte(0);
		}

		output.flush();

		lastActivity = System.currentTimeMillis();
	}


	/**
	 * Sends a fixed header, the data with its length and two trailing zero bytes as one flushed
	 * frame; it leaves lastActivity unchanged, so a blob does not put off the next ping.
	 */
	public synchronized void writeBlob(byte[] data)
		throws IOException
	{
		// short length
		int type = 32768; // default MSG_TYPE
		output.writeByte(type % 256);
		output.writeByte(type / 256);

		// short type
		output.writeByte(28);
		output.writeByte(0);

		// short p1
		output.writeByte(0);
		output.writeByte(0);

		// short argument
		output.writeByte(0);
		output.writeByte(0);

		// short length2
		int length = data.length;
		output.writeByte(length % 256);
		output.writeByte(length / 256);
		output.writeBytes(data);

		// final two zero-filled bytes
		output.writeByte(0);
		output.writeByte(0);

		output.flush();
	}


	/**
	 * Joins two bytes into a 16-bit value, low byte first: toWord(0x34, 0x12) is 0x1234.
	 */
	public static int toWord(int a, int b)
	{
		return (((b) & 0xFF) * 256) + ((a) & 0xFF);
	}

	public void setTimeoutMinutes(int minutes)
	{
		timeoutMillis = minutes * (60 * 1000);
	}

	public void dispatch()
	{
		// A timeout of zero, as set by setTimeoutMinutes(0), turns pinging off.
		if (timeoutMillis == 0) return;
		if (System.currentTimeMillis() - lastActivity > timeoutMillis) {
			try {
				// A failed ping is ignored and leaves lastActivity as it was, so the next dispatch
				// tries again.
				sendPing();
			} catch (IOException x) {
			}
		}
	}
}
