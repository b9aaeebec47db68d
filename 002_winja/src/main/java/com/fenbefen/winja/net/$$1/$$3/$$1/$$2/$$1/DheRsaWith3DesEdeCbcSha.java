/*
 * Sets suite 0x16 (id 22): block type, not exportable, DHE_RSA key exchange, 3DES_EDE_CBC cipher
 * and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DheRsaWith3DesEdeCbcSha extends CipherSuite
{
	public DheRsaWith3DesEdeCbcSha()
	{
		id = (byte)22;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_DHE_RSA;
		cipher = CipherSuite.CIPHER_3DES_EDE_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
