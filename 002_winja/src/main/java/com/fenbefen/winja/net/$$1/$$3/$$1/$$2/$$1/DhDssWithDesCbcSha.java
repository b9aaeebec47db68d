/*
 * Sets suite 0x0C (id 12): block type, not exportable, DH_DSS key exchange, DES_CBC cipher and SHA
 * MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DhDssWithDesCbcSha extends CipherSuite
{
	public DhDssWithDesCbcSha()
	{
		id = (byte)12;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_DH_DSS;
		cipher = CipherSuite.CIPHER_DES_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
