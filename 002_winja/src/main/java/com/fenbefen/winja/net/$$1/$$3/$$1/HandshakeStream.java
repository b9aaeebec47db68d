package com.fenbefen.winja.net.$$1.$$3.$$1;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsMessage;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsRecord;

import java.io.IOException;

/**
 * Sends protocol messages and receives records through the cipher layer, so that they are
 * protected once a cipher spec is active.
 */
public class HandshakeStream
{
	private CipherLayer cipherLayer;

	public HandshakeStream(CipherLayer cipherLayer)
	{
		this.cipherLayer = cipherLayer;
	}

	public void send(TlsMessage message) throws IOException
	{
		this.cipherLayer.send(message);
	}

	public TlsRecord receive(int timeout) throws IOException
	{
		return this.cipherLayer.receive(timeout);
	}
}
