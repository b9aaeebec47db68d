/*
 * Sets suite 0x07 (id 7): block type, not exportable, RSA key exchange, IDEA_CBC cipher and SHA
 * MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class RsaWithIdeaCbcSha extends CipherSuite
{
	public RsaWithIdeaCbcSha()
	{
		id = (byte)7;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_RSA;
		cipher = CipherSuite.CIPHER_IDEA_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
