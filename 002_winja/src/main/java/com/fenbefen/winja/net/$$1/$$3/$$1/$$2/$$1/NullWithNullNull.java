/*
 * Sets suite 0x00 (id 0): stream type, exportable, and NULL key exchange, cipher and MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class NullWithNullNull extends CipherSuite
{
	public NullWithNullNull()
	{
		id = (byte)0;
		type = CipherSuite.TYPE_STREAM;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_NULL;
		cipher = CipherSuite.CIPHER_NULL;
		mac = CipherSuite.MAC_NULL;
	}
}
