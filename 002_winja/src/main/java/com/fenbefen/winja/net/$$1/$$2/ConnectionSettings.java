/*
 * Holds the settings of one connection as a fixed set of values: host, port, secure flag, a cipher
 * suite list, a compression method list, a protocol version, random bytes and an identity. Every
 * field is set once in the constructor and afterward only read through getters, since none has a
 * setter, so one instance can be passed along without changing. The getters hand back the stored
 * references as they are.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CompressionMethodList;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.ProtocolVersion;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CipherSuiteList;
import com.fenbefen.winja.net.$$2.Identity;
import com.fenbefen.winja.security.$$5.RandomBytes;

public class ConnectionSettings
{
	private String host;
	private CipherSuiteList transport;
	private CompressionMethodList codec;
	private ProtocolVersion framing;
	private RandomBytes credentials;
	/**
	 * These false and -1 defaults are always overwritten by the constructor, the only one
	 * declared.
	 */
	private boolean secure = false;
	private int port = -1;
	private Identity options;


	public ConnectionSettings(	String host, CipherSuiteList transport, CompressionMethodList codec, ProtocolVersion framing,
								RandomBytes credentials, boolean secure, int port, Identity options)
	{
		this.host = host;
		this.transport = transport;
		this.codec = codec;
		this.framing = framing;
		this.credentials = credentials;
		this.secure = secure;
		this.port = port;
		this.options = options;
	}


	public String getHost()			{ return host; }
	public CipherSuiteList getTransport()	{ return transport; }
	public CompressionMethodList getCodec()			{ return codec; }
	public ProtocolVersion getFraming() 	{ return framing; }
	public RandomBytes getCredentials()	{ return credentials; }
	public boolean isSecure()		{ return secure; }
	public int getPort()			{ return port; }
	public Identity getOptions()		{ return options; }

}
