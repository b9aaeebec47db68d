/*
 * Sets suite 0x0F (id 15): block type, not exportable, DH_RSA key exchange, DES_CBC cipher and SHA
 * MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DhRsaWithDesCbcSha extends CipherSuite
{
	public DhRsaWithDesCbcSha()
	{
		id = (byte)15;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_DH_RSA;
		cipher = CipherSuite.CIPHER_DES_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
