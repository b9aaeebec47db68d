/*
 * Sets suite 0x0D (id 13): block type, not exportable, DH_DSS key exchange, 3DES_EDE_CBC cipher
 * and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DhDssWith3DesEdeCbcSha extends CipherSuite
{
	public DhDssWith3DesEdeCbcSha()
	{
		id = (byte)13;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_DH_DSS;
		cipher = CipherSuite.CIPHER_3DES_EDE_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
