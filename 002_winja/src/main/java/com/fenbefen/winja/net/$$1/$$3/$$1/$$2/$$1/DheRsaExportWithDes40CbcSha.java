/*
 * Sets suite 0x14 (id 20): block type, exportable, DHE_RSA_EXPORT key exchange, DES40_CBC cipher
 * and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DheRsaExportWithDes40CbcSha extends CipherSuite
{
	public DheRsaExportWithDes40CbcSha()
	{
		id = (byte)20;
		type = CipherSuite.TYPE_BLOCK;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_DHE_RSA_EXPORT;
		cipher = CipherSuite.CIPHER_DES40_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
