/*
 * Reads incoming messages as Prop records and hands them to the connection object. readMessage
 * reads a header record and acknowledges it to the session. Then, by its id and fields, it stops,
 * reads a raw escape payload, or reads two data records. readExtra reads two more records. Flags
 * set by these reads build up until takeFlags collects and clears them.
 */
package com.fenbefen.winja.$$2.$$3;

import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$2.HostConnection;
import com.fenbefen.winja.$$2.Message;

import java.io.IOException;

public class PacketReader
{
	public final static int FLAG_DATA	= 1;
	public final static int FLAG_STATUS	= 2;
	public final static int FLAG_EXTRA	= 4;

	private HostConnection session;
	private FramedInputStream transport;
	private int flags;

	public PacketReader(HostConnection session, FramedInputStream transport)
	{
		this.session = session;
		this.transport = transport;
	}

	public boolean hasMore()
		throws IOException
	{
		// available() counts only bytes that can be read without blocking, so false does not mean
		// the stream has ended.
		if (transport.available() == 0) return false;
		else return true;
	}

	public boolean readMessage(Message msg)
		throws InterruptedException
	{
		Prop pp;
		Prop p1 = null, p2 = null;
		msg.head = null;

		try {
			pp = Prop.read(transport);
		} catch (Exception e) {
			// False means the header record itself could not be read; later read failures are
			// raised as InterruptedException instead.
			return false;
		}

		session.acknowledge();

		// For a record with id 61441 the call succeeds with msg.head left null and nothing more
		// read.
		if (pp.id == 61441) {
			return true;
		}

		msg.head = (PropSet) pp;

		// handle MpTelnet escape sequences
		if (msg.head.id == 61568) {
			int size = (int) (msg.head.getLong(16404) & 0xFFFFFFFF);
			byte[] esData = null;
			if (size != 0) { // can it be otherwise?
				esData = new byte[size];
				int offset = 0;
				int n = 0;
				int toRead = size;
				try {
					// read may return fewer bytes than asked, so this loops until size bytes have
					// arrived; on any failure the session gets null instead of a partial payload.
					while (toRead > 0) {
						n = transport.read(esData, offset, toRead);
						if (n < 0) throw new IOException("Unexpected end of stream");
						offset += n;
						toRead -= n;
					}
				} catch (IOException e) {
					esData = null;
				}
			}
			session.handleMessage(msg.head, esData);
			return true;
		}

		session.handleHeader(msg.head);

		if (msg.head.getIntValue(4310) == 2) { // short type == 2
			return true;
		}

		if (msg.head.getIntValue(4134) > 0) { // numAttach > 0
			session.readMarketNames(msg.head);
		}

		if (session.isAuthenticated()) {
			msg.first = msg.second = null;
			try {
				p1 = Prop.read(transport);
				p2 = Prop.read(transport);
			} catch (Exception e) {
				throw new InterruptedException("Recv interrupted");
			}
			// An id-61441 record leaves its slot null, and FLAG_DATA is set only when at least one
			// slot was filled.
			if (p1.id != 61441) msg.first = (PropSet) p1;
			if (p2.id != 61441) msg.second = (PropSet) p2;
			if (msg.first != null || msg.second != null) flags |= FLAG_DATA;
		}

		return true;
	}

	public void readExtra(Message msg)
		throws InterruptedException
	{
		Prop p1 = null, p2 = null;
		msg.third = null;
		msg.fourth = null;
		try {
			p1 = Prop.read(transport);
			p2 = Prop.read(transport);
			flags |= FLAG_EXTRA;
		} catch (Exception e) {
			throw new InterruptedException("Recv interrupted");
		}
		if (p1.id != 61441) msg.third = (PropSet) p1;
		if (p2.id != 61441) msg.fourth = (PropSet) p2;

	}

	public int takeFlags()
	{
		int data = flags;
		if (data != 0) {
			flags = 0;
		}
		return data;
	}

	public int peekFlags()
	{
		return flags;
	}
}
