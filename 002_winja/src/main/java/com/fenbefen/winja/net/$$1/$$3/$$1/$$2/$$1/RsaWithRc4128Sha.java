/*
 * Sets suite 0x05 (id 5): stream type, not exportable, RSA key exchange, RC4_128 cipher and SHA
 * MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class RsaWithRc4128Sha extends CipherSuite
{
	public RsaWithRc4128Sha()
	{
		id = (byte)5;
		type = CipherSuite.TYPE_STREAM;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_RSA;
		cipher = CipherSuite.CIPHER_RC4_128;
		mac = CipherSuite.MAC_SHA;
	}
}
