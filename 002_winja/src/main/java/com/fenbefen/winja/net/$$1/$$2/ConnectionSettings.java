package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.Codec;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.Framing;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.Transport;
import com.fenbefen.winja.net.$$2.ClientOptions;
import com.fenbefen.winja.security.$$5.Credentials;

/**
 * Immutable bundle of connection parameters; values are stored as given with no checks.
 */
public class ConnectionSettings
{
	private String host;
	private Transport transport;
	private Codec codec;
	private Framing framing;
	private Credentials credentials;
	private boolean secure = false;
	/**
	 * Field defaults are always replaced by the constructor; the port of -1 is never seen by
	 * callers.
	 */
	private int port = -1;
	private ClientOptions options;


	public ConnectionSettings(	String host, Transport transport, Codec codec, Framing framing,
								Credentials credentials, boolean secure, int port, ClientOptions options)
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
	public Transport getTransport()	{ return transport; }
	public Codec getCodec()			{ return codec; }
	public Framing getFraming() 	{ return framing; }
	public Credentials getCredentials()	{ return credentials; }
	public boolean isSecure()		{ return secure; }
	public int getPort()			{ return port; }
	public ClientOptions getOptions()		{ return options; }

}
