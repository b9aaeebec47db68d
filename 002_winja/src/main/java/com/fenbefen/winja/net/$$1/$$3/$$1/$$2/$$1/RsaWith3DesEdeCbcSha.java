/*
 * Sets suite 0x0A (id 10): block type, not exportable, RSA key exchange, 3DES_EDE_CBC cipher and
 * SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class RsaWith3DesEdeCbcSha extends CipherSuite
{
	public RsaWith3DesEdeCbcSha()
	{
		id = 10;
		type = TYPE_BLOCK;
		exportable = false;
		keyExchange = KEY_EXCHANGE_RSA;
		cipher = CIPHER_3DES_EDE_CBC;
		mac = MAC_SHA;
	}
}
