/*
 * Sets suite 0x1E (id 30): stream type, not exportable, FORTEZZA_KEA key exchange, RC4_128 cipher
 * and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class FortezzaKeaWithRc4128Sha extends CipherSuite
{
	public FortezzaKeaWithRc4128Sha()
	{
		id = (byte)30;
		type = CipherSuite.TYPE_STREAM;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_FORTEZZA_KEA;
		cipher = CipherSuite.CIPHER_RC4_128;
		mac = CipherSuite.MAC_SHA;
	}
}
