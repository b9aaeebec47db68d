/*
 * Sets suite 0x17 (id 23): stream type, exportable, DH_anon_EXPORT key exchange, RC4_40 cipher and
 * MD5 MAC.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DhAnonExportWithRc440Md5 extends CipherSuite
{
	public DhAnonExportWithRc440Md5()
	{
		id = (byte)23;
		type = CipherSuite.TYPE_STREAM;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_DH_ANON_EXPORT;
		cipher = CipherSuite.CIPHER_RC4_40;
		mac = CipherSuite.MAC_MD5;
	}
}
