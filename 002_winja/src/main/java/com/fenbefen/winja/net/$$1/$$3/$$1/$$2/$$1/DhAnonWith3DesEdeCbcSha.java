/*
 * Sets suite 0x1B (id 27): block type, not exportable, DH_anon key exchange, 3DES_EDE_CBC cipher
 * and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DhAnonWith3DesEdeCbcSha extends CipherSuite
{
	public DhAnonWith3DesEdeCbcSha()
	{
		id = (byte)27;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_DH_ANON;
		cipher = CipherSuite.CIPHER_3DES_EDE_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
