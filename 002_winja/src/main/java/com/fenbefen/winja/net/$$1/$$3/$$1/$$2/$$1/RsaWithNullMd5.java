/*
 * Sets suite 0x01 (id 1): stream type, exportable, RSA key exchange, NULL cipher and MD5 MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class RsaWithNullMd5 extends CipherSuite
{
	public RsaWithNullMd5()
	{
		id = (byte)1;
		type = CipherSuite.TYPE_STREAM;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_RSA;
		cipher = CipherSuite.CIPHER_NULL;
		mac = CipherSuite.MAC_MD5;
	}
}
