/*
 * Sets suite 0x09: block type, not exportable, RSA key exchange, DES_CBC cipher and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class RsaWithDesCbcSha extends CipherSuite
{
	public RsaWithDesCbcSha()
	{
		id = 9;
		type = TYPE_BLOCK;
		exportable = false;
		keyExchange = KEY_EXCHANGE_RSA;
		cipher = CIPHER_DES_CBC;
		mac = MAC_SHA;
	}
}
