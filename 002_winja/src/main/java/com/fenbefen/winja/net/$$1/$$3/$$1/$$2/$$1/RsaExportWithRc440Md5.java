/*
 * Sets suite 0x03 (id 3): stream type, exportable, RSA_EXPORT key exchange, RC4_40 cipher and MD5
 * MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class RsaExportWithRc440Md5 extends CipherSuite
{
	public RsaExportWithRc440Md5()
	{
		id = (byte)3;
		type = CipherSuite.TYPE_STREAM;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_RSA_EXPORT;
		cipher = CipherSuite.CIPHER_RC4_40;
		mac = CipherSuite.MAC_MD5;
	}
}
