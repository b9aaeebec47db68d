/*
 * Sets suite 0x1A (id 26): block type, not exportable, DH_anon key exchange, DES_CBC cipher and
 * SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DhAnonWithDesCbcSha extends CipherSuite
{
	public DhAnonWithDesCbcSha()
	{
		id = (byte)26;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_DH_ANON;
		cipher = CipherSuite.CIPHER_DES_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
