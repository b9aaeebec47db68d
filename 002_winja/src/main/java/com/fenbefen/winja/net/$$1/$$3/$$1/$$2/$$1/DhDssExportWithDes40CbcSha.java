/*
 * Sets suite 0x0B (id 11): block type, exportable, DH_DSS_EXPORT key exchange, DES40_CBC cipher
 * and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DhDssExportWithDes40CbcSha extends CipherSuite
{
	public DhDssExportWithDes40CbcSha()
	{
		id = (byte)11;
		type = CipherSuite.TYPE_BLOCK;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_DH_DSS_EXPORT;
		cipher = CipherSuite.CIPHER_DES40_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
