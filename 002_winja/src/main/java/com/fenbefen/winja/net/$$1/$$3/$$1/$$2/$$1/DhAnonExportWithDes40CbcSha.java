package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

public class DhAnonExportWithDes40CbcSha extends CipherSuite
{
	public DhAnonExportWithDes40CbcSha()
	{
		// Key exchange here is KEY_EXCHANGE_DH_ANON_EXPORT, as in
		// DhAnonExportWithRc440Md5. Suite 0x00,0x19.
		id = (byte)25;
		type = CipherSuite.TYPE_BLOCK;
		exportable = true;
		keyExchange = CipherSuite.KEY_EXCHANGE_DH_ANON_EXPORT;
		cipher = CipherSuite.CIPHER_DES40_CBC;
		mac = CipherSuite.MAC_SHA;
	}
}
