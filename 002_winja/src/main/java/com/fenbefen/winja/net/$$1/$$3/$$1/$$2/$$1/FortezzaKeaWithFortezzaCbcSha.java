/*
 * Sets suite 0x1D (id 29): block type, not exportable, FORTEZZA_KEA key exchange, FORTEZZA_CBC
 * cipher and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class FortezzaKeaWithFortezzaCbcSha extends CipherSuite
{
	public FortezzaKeaWithFortezzaCbcSha()
	{
		id = (byte)29;
		type = CipherSuite.TYPE_BLOCK;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_FORTEZZA_KEA;
		cipher = CipherSuite.CIPHER_FORTEZZA_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
