/*
 * Sets suite 0x0E (id 14): block type, exportable, DH_RSA_EXPORT key exchange, DES40_CBC cipher
 * and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DhRsaExportWithDes40CbcSha extends CipherSuite
{
	public DhRsaExportWithDes40CbcSha()
	{
		id = (byte)14;
		type = CipherSuite.TYPE_BLOCK;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_DH_RSA_EXPORT;
		cipher = CipherSuite.CIPHER_DES40_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
