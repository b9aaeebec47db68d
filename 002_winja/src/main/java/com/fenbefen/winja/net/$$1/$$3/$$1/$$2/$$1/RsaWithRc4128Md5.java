/*
 * Sets suite 0x04 (id 4): stream type, not exportable, RSA key exchange, RC4_128 cipher and MD5
 * MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class RsaWithRc4128Md5 extends CipherSuite
{
	public RsaWithRc4128Md5()
	{
		id = (byte)4;
		type = CipherSuite.TYPE_STREAM;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_RSA;
		cipher = CipherSuite.CIPHER_RC4_128;
		mac = CipherSuite.MAC_MD5;
	}
}
