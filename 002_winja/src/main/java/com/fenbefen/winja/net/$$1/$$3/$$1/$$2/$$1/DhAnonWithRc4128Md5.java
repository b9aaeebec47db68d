/*
 * Sets suite 0x18 (id 24): stream type, not exportable, DH_anon key exchange, RC4_128 cipher and
 * MD5 MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DhAnonWithRc4128Md5 extends CipherSuite
{
	public DhAnonWithRc4128Md5()
	{
		id = (byte)24;
		type = CipherSuite.TYPE_STREAM;
		exportable = false;
		keyExchange = CipherSuite.KEY_EXCHANGE_DH_ANON;
		cipher = CipherSuite.CIPHER_RC4_128;
		mac = CipherSuite.MAC_MD5;
	}
}
