/*
 * Sets suite 0x15 (id 21): block type, not exportable, DHE_RSA key exchange, DES_CBC cipher and
 * SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DheRsaWithDesCbcSha extends CipherSuite
{
	public DheRsaWithDesCbcSha()
	{
		id = (byte)21;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_DHE_RSA;
		cipher = CipherSuite.CIPHER_DES_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
