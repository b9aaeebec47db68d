package com.fenbefen.winja.net.$$1.$$3.$$1;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$1.Alert;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$2.ApplicationData;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4.Fragment;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.Record;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.ConnectionState;
import com.fenbefen.winja.system.$$2.ByteUtil;
import com.fenbefen.winja.system.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ApplicationProtocol 
{
	// helper
	protected ByteArrayOutputStream buffer;
	protected Record pending;

	// protected
	protected RecordLayer recordLayer;
	protected ConnectionState state; 
	protected Channel channel;

	public void sendApplicationData(byte[] buffer) throws IOException
	{
		ApplicationData data = new ApplicationData(buffer);
		if(Debug.isEnabled(16))
			Debug.log(16, "Transmit ApplicationData");
		if(Debug.isEnabled(128))
			Debug.log(128, "Transmit ApplicationData = \r\n"+ByteUtil.toHex(buffer, 30));
		this.channel.send(data);
	}

	// if return null, data is not readable yet
	public byte[] receiveApplicationData(int timeout) throws IOException
	{
		if(this.pending != null)
		{
			byte[] data = this.pending.getData();
			this.pending = null;
			if(Debug.isEnabled(16))
				Debug.log(16, "Receive ApplicationData");
			if(Debug.isEnabled(128))
				Debug.log(128, "Receive ApplicationData = \r\n"+ByteUtil.toHex(data, 30));
			return data;
		}
		else
		{
			if(checkReadable(true) == true)		// closed
				return null;
			if(this.pending == null)
				return null;
			else								// pending has been fetched
			{
				byte[] data = this.pending.getData();
				this.pending = null;
				if(Debug.isEnabled(128))
					Debug.log(128, "Receive ApplicationData = \r\n"+ByteUtil.toHex(data, 30));
				return data;			
			}
		}
	}

	public int available() throws IOException
	{
		if(checkReadable(false) == true)
			return 0;
		if(this.pending == null)
			return 0;
		else
			return this.pending.getRemaining();
	}	

	/**
	 * Store the fragment data in the buffer.
	 */
	protected void bufferFragment(Fragment fragment) throws IOException
	{
		byte[] buf = new byte[fragment.length()];
		fragment.copyTo(buf, 0);
		this.buffer.write(buf);
	}

	public void close() throws IOException
	{
		if(this.recordLayer.isClosed())
			return;						// already closed
		Alert alert = new Alert(1, 0);		// warning, close_notify
		if(Debug.isEnabled(16))
			Debug.log(16, "Server send CloseNotify");
		this.channel.send(alert);
		boolean ack = false;
		boolean poll = true;
		while(poll == true)
		{
			Record record = this.channel.receive(0);
			if(record == null)
				poll = false;
			else if(record.getType() == 21)		// alert
			{
				Alert alertReceived = new Alert(record);
				if((alertReceived.getLevel() == 1) && (alertReceived.getDescription() == 0))
				{
					if(Debug.isEnabled(16))
						Debug.log(16, "Server received CloseNotify");
					ack = true;
					poll = false;
				}
				else
					if(Debug.isEnabled(16))
						Debug.log(16, "Server received Alert: "+alertReceived.describe());
			}
		}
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
		this.recordLayer.flush(allowBlocking);		// flush transmission buffer first

		if(this.recordLayer.isClosed())
			return true;

		if(this.recordLayer.hasData() == false)
			return false;

		Record record = this.channel.receive(0);
		if(record == null)		// Closed
		{
			return true;
		}
		else if(record.getType() == 21)		// alert
		{
			Alert alert = new Alert(record);
			if(alert.getLevel() == 1 && alert.getDescription() == 0)
			{
				if(Debug.isEnabled(16))
				{
					Debug.log(16, "Server received CloseNotify");
					Debug.log(16, "Server send CloseNotify");
				}
				this.channel.send(alert);
				this.recordLayer.markClosed();
				this.state.shutdown(true);
				return true;
			}
			else
			{
				if(Debug.isEnabled(16))
					Debug.log(16, "Server received Alert: "+alert.describe());
			}
			throw new IOException("Alert received: "+alert.describe());
		}
		else if(record.getType() == 23)		// application data
		{
			this.pending = record;
			return false;
		}
		else
		{
			Alert alert = new Alert(2, 10);		// fatal, unexpected_message
			if(Debug.isEnabled(16))
				Debug.log(16, "Server send Alert");
			this.channel.send(alert);
			throw new ApplicationDataException("Server made an error during applicationData");
		}
	}

	protected abstract void performHandshake() throws IOException;
}
