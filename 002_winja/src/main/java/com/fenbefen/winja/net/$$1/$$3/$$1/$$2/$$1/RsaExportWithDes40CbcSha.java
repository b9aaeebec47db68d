/*
 * Sets suite 0x08: block type, exportable, RSA_EXPORT key exchange, DES40_CBC cipher and SHA MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class RsaExportWithDes40CbcSha extends CipherSuite
{
	public RsaExportWithDes40CbcSha()
	{
		id = 8;
		type = TYPE_BLOCK;
		exportable = true;
		keyExchange = KEY_EXCHANGE_RSA_EXPORT;
		cipher = CIPHER_DES40_CBC;
		mac = MAC_SHA;
	}
}
