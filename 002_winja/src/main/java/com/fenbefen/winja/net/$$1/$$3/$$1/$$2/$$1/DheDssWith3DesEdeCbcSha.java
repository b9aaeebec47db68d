/*
 * Sets suite 0x13 (id 19): block type, not exportable, DHE_DSS key exchange, 3DES_EDE_CBC cipher
 * and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DheDssWith3DesEdeCbcSha extends CipherSuite
{
	public DheDssWith3DesEdeCbcSha()
	{
		id = (byte)19;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_DHE_DSS;
		cipher = CipherSuite.CIPHER_3DES_EDE_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
