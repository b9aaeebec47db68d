/*
 * Sets suite 0x1C (id 28): stream type, exportable, FORTEZZA_KEA key exchange, NULL cipher and SHA
 * MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class FortezzaKeaWithNullSha extends CipherSuite
{
	public FortezzaKeaWithNullSha()
	{
		id = (byte)28;
		type = CipherSuite.TYPE_STREAM;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_FORTEZZA_KEA;
		cipher = CipherSuite.CIPHER_NULL;
		mac = CipherSuite.MAC_SHA;
	}
}
