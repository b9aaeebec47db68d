/*
 * Sets suite 0x12 (id 18): block type, not exportable, DHE_DSS key exchange, DES_CBC cipher and
 * SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DheDssWithDesCbcSha extends CipherSuite
{
	public DheDssWithDesCbcSha()
	{
		id = (byte)18;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_DHE_DSS;
		cipher = CipherSuite.CIPHER_DES_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
