/*
 * Runs the application-data phase of a TLS-style connection and leaves the handshake itself to
 * subclasses through doHandshake. Outgoing data and close alerts go through handshakeStream. Reads
 * are driven by checkReadable, which flushes recordStream and pulls at most one record; it then
 * either parks application data in pending, answers a close_notify, or fails on any other alert or
 * record type. available only reports the length of pending, so a record it fetched is returned by
 * the next receiveApplicationData call. close sends close_notify and drains incoming records until
 * the peer answers, and only then shuts the handshake state down.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$1.Alert;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$2.ApplicationData;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsMessage;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsRecord;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.HandshakeState;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.Session;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4.Handshake;
import com.fenbefen.winja.system.$$2.ByteUtil;
import com.fenbefen.winja.system.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ApplicationProtocol 
{
	// helper
	protected ByteArrayOutputStream buffer;
	/**
	 * Holds one application-data record fetched by checkReadable until receiveApplicationData
	 * hands it out; null means nothing is waiting.
	 */
	protected TlsRecord pending;

	// protected
	protected RecordStream recordStream;
	protected HandshakeState state; 
	protected HandshakeStream handshakeStream;

	/**
	 * Wraps the caller's bytes in a single ApplicationData message and passes it to
	 * handshakeStream.
	 */
	public void sendApplicationData(byte[] buffer) throws IOException
	{
		ApplicationData data = new ApplicationData(buffer);
		if(Log.isEnabled(Log.SSL_FLAG))
			Log.log(Log.SSL_FLAG, "Transmit ApplicationData");
		if(Log.isEnabled(Log.SSLD_FLAG))
			Log.log(Log.SSLD_FLAG, "Transmit ApplicationData = \r\n"+ByteUtil.hexDump(buffer, 30));
		this.handshakeStream.send(data);
	}

	// if return null, data is not readable yet
	public byte[] receiveApplicationData(int timeout) throws IOException
	{
		// A record already fetched, for example by available, is returned first without touching
		// the stream again.
		if(this.pending != null)
		{
			byte[] data = this.pending.getData();
			this.pending = null;
			if(Log.isEnabled(Log.SSL_FLAG))
				Log.log(Log.SSL_FLAG, "Receive ApplicationData");
			if(Log.isEnabled(Log.SSLD_FLAG))
				Log.log(Log.SSLD_FLAG, "Receive ApplicationData = \r\n"+ByteUtil.hexDump(data, 30));
			return data;
		}
		else
		{
			// Otherwise at most one record is fetched; true means the connection is closed,
			// including a close_notify just answered, while other alerts and record types surface
			// as IOException.
			if(checkReadable(true) == true)		// closed
				return null;
			// pending stays null when no input was buffered, so the caller gets null both here and
			// on closure and cannot tell them apart from the return value.
			if(this.pending == null)
				return null;
			else								// pending has been fetched
			{
				byte[] data = this.pending.getData();
				this.pending = null;
				if(Log.isEnabled(Log.SSLD_FLAG))
					Log.log(Log.SSLD_FLAG, "Receive ApplicationData = \r\n"+ByteUtil.hexDump(data, 30));
				return data;			
			}
		}
	}

	public int available() throws IOException
	{
		// Passes false so the flush is not allowed to block, may still fetch one record into
		// pending, and reports its payload length; 0 covers both closed and nothing waiting.
		if(checkReadable(false) == true)
			return 0;
		if(this.pending == null)
			return 0;
		else
			return this.pending.getDataLength();
	}	

	/**
	 * Store the fragment data in the buffer.
	 */
	protected void bufferFragment(TlsMessage fragment) throws IOException
	{
		// Encodes the fragment into an array sized by its encoded length and appends it to buffer,
		// which must already be set.
		byte[] buf = new byte[fragment.getEncodedLength()];
		fragment.encode(buf, 0);
		this.buffer.write(buf);
	}

	public void close() throws IOException
	{
		// Returning early keeps a second close from sending another close_notify.
		if(this.recordStream.isClosed())
			return;						// already closed
		Alert alert = new Alert(Alert.LEVEL_WARNING, Alert.DESCRIPTION_CLOSE_NOTIFY);		// warning, close_notify
		if(Log.isEnabled(Log.SSL_FLAG))
			Log.log(Log.SSL_FLAG, "Server send CloseNotify");
		this.handshakeStream.send(alert);
		boolean ack = false;
		boolean poll = true;
		// Drains records until receive returns null or the peer's warning close_notify arrives;
		// non-alert records are dropped and other alerts are only logged.
		while(poll == true)
		{
			TlsRecord record = this.handshakeStream.receive(0);
			if(record == null)
				poll = false;
			else if(record.getType() == 21)		// alert
			{
				Alert alertReceived = new Alert(record);
				if((alertReceived.getLevel() == Alert.LEVEL_WARNING) && (alertReceived.getDescription() == Alert.DESCRIPTION_CLOSE_NOTIFY))
				{
					if(Log.isEnabled(Log.SSL_FLAG))
						Log.log(Log.SSL_FLAG, "Server received CloseNotify");
					ack = true;
					poll = false;
				}
				else
					if(Log.isEnabled(Log.SSL_FLAG))
						Log.log(Log.SSL_FLAG, "Server received Alert: "+alertReceived.getDescriptionText());
			}
		}
		// Shutdown is recorded only when the peer acknowledged; otherwise the state is left as it
		// was.
		if(ack == true)
			this.state.shutdown(true);
	}

	/**
	 * Check if we're ready to read some application data. If there is any
	 * incoming data, we want to read them. Returns true if the connection is
	 * closed.
	 */
	private boolean checkReadable(boolean allowBlocking) throws IOException
	{
		// allowBlocking goes to the flush: true from receiveApplicationData, false from available.
		this.recordStream.flush(allowBlocking);		// flush transmission buffer first

		if(this.recordStream.isClosed())
			return true;

		// No buffered input means nothing to read yet, which is not treated as closure.
		if(this.recordStream.hasData() == false)
			return false;

		TlsRecord record = this.handshakeStream.receive(0);
		if(record == null)		// Closed
		{
			return true;
		}
		else if(record.getType() == 21)		// alert
		{
			Alert alert = new Alert(record);
			// A warning close_notify is echoed back with the same alert object, then the stream is
			// marked closed and the state shut down.
			if(alert.getLevel() == Alert.LEVEL_WARNING && alert.getDescription() == Alert.DESCRIPTION_CLOSE_NOTIFY)
			{
				if(Log.isEnabled(Log.SSL_FLAG))
				{
					Log.log(Log.SSL_FLAG, "Server received CloseNotify");
					Log.log(Log.SSL_FLAG, "Server send CloseNotify");
				}
				this.handshakeStream.send(alert);
				this.recordStream.markClosed();
				this.state.shutdown(true);
				return true;
			}
			else
			{
				if(Log.isEnabled(Log.SSL_FLAG))
					Log.log(Log.SSL_FLAG, "Server received Alert: "+alert.getDescriptionText());
			}
			// Any other alert, warning level included, ends the read with an IOException after
			// logging.
			throw new IOException("Alert received: "+alert.getDescriptionText());
		}
		else if(record.getType() == 23)		// application data
		{
			// Application data is parked for the caller rather than returned from here.
			this.pending = record;
			return false;
		}
		else
		{
			// Any other content type, such as a handshake record, is answered with a fatal
			// unexpected_message alert before failing.
			Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNEXPECTED_MESSAGE);		// fatal, unexpected_message
			if(Log.isEnabled(Log.SSL_FLAG))
				Log.log(Log.SSL_FLAG, "Server send Alert");
			this.handshakeStream.send(alert);
			throw new IOException("Server made an error during applicationData");
		}
	}

	protected abstract void doHandshake() throws IOException;

	// the session negotiated by the handshake
	protected Session session;

	// all handshake messages sent and received so far, for the Finished hashes
	protected ByteArrayOutputStream handshakeMessages;

	/**
	 * Adds a handshake message, as it is sent on the wire, to the handshake messages hashed
	 * by the Finished messages.
	 */
	protected void updateHashes(Handshake message)
	{
		// Encodes the whole message and appends it to handshakeMessages, which must be set before
		// the first call; the hashed sequence follows the order of calls.
		byte[] encoded = new byte[message.getEncodedLength()];
		message.encode(encoded, 0);
		this.handshakeMessages.write(encoded, 0, encoded.length);
	}
}
