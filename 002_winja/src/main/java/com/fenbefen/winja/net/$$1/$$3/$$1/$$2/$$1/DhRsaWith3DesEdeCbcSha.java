/*
 * Sets suite 0x10 (id 16): block type, not exportable, DH_RSA key exchange, 3DES_EDE_CBC cipher
 * and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DhRsaWith3DesEdeCbcSha extends CipherSuite
{
	public DhRsaWith3DesEdeCbcSha()
	{
		id = (byte)16;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_DH_RSA;
		cipher = CipherSuite.CIPHER_3DES_EDE_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
