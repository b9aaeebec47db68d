/*
 * Sets suite 0x06 (id 6): block type, exportable, RSA_EXPORT key exchange, RC2_CBC_40 cipher and
 * MD5 MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class RsaExportWithRc2Cbc40Md5 extends CipherSuite
{
	public RsaExportWithRc2Cbc40Md5()
	{
		id = (byte)6;
		type = CipherSuite.TYPE_BLOCK;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_RSA_EXPORT;
		cipher = CipherSuite.CIPHER_RC2_CBC_40;
		mac = CipherSuite.MAC_MD5;
	}
}
