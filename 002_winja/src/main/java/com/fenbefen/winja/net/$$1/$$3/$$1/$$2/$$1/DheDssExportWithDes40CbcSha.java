/*
 * Sets suite 0x11 (id 17): block type, exportable, DHE_DSS_EXPORT key exchange, DES40_CBC cipher
 * and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DheDssExportWithDes40CbcSha extends CipherSuite
{
	public DheDssExportWithDes40CbcSha()
	{
		id = (byte)17;
		type = CipherSuite.TYPE_BLOCK;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_DHE_DSS_EXPORT;
		cipher = CipherSuite.CIPHER_DES40_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
