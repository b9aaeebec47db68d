/*
 * Sets suite 0x02 (id 2): stream type, exportable, RSA key exchange, NULL cipher and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class RsaWithNullSha extends CipherSuite
{
	public RsaWithNullSha()
	{
		id = (byte)2;
		type = CipherSuite.TYPE_STREAM;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_RSA;
		cipher = CipherSuite.CIPHER_NULL;
		mac = CipherSuite.MAC_SHA;
	}
}
