/*
 * Represents the fixed cipher suites with first code byte 0x00, and maps each two-byte code to an
 * object describing it. The abstract base holds the id byte, stream or block type, export flag,
 * key exchange, bulk cipher and MAC as int codes. Each subclass's constructor sets all six of
 * these protected fields once. fromBytes picks the subclass from the second code byte. The getters
 * read the fields back, and the name methods turn the codes into text for display.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1;

/**
 * Subclasses differ only in the constructor values they assign, so comparing two suites means
 * comparing getId() or the individual codes, not object identity, since fromBytes builds a new
 * instance each time.
 */
public abstract class CipherSuite
{
	//Cipher suite number (second byte of the two-byte code)
	protected byte id;

	//Cipher types
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_STREAM = 0;
	public static final int TYPE_BLOCK = 1;

	//Key exchange
	public static final int KEY_EXCHANGE_UNKNOWN = -1;
	/**
	 * Key exchange codes run consecutively from 0 to 13, and keyExchangeName has one case for
	 * each. A new code without a matching case there is printed as "UNKNOWN (n)".
	 */
	public static final int KEY_EXCHANGE_NULL = 0;
	public static final int KEY_EXCHANGE_RSA = 1;
	public static final int KEY_EXCHANGE_RSA_EXPORT = 2;
	public static final int KEY_EXCHANGE_DH_DSS = 3;
	public static final int KEY_EXCHANGE_DH_DSS_EXPORT = 4;
	public static final int KEY_EXCHANGE_DH_RSA = 5;
	public static final int KEY_EXCHANGE_DH_RSA_EXPORT = 6;
	public static final int KEY_EXCHANGE_DHE_DSS = 7;
	public static final int KEY_EXCHANGE_DHE_DSS_EXPORT = 8;
	public static final int KEY_EXCHANGE_DHE_RSA = 9;
	public static final int KEY_EXCHANGE_DHE_RSA_EXPORT = 10;
	public static final int KEY_EXCHANGE_DH_ANON = 11;
	public static final int KEY_EXCHANGE_DH_ANON_EXPORT = 12;
	public static final int KEY_EXCHANGE_FORTEZZA_KEA = 13;

	//Symmetric encryption
	public static final int CIPHER_UNKNOWN = -1;
	/**
	 * Bulk cipher codes 0 to 8 line up one-to-one with the cases in cipherName. A code added here
	 * without a case there is printed as "UNKNOWN (n)".
	 */
	public static final int CIPHER_NULL = 0;
	public static final int CIPHER_FORTEZZA_CBC = 1;
	public static final int CIPHER_IDEA_CBC = 2;
	public static final int CIPHER_RC2_CBC_40 = 3;
	public static final int CIPHER_RC4_40 = 4;
	public static final int CIPHER_RC4_128 = 5;
	public static final int CIPHER_DES40_CBC = 6;
	public static final int CIPHER_DES_CBC = 7;
	public static final int CIPHER_3DES_EDE_CBC = 8;

	//MAC
	public static final int MAC_UNKNOWN = -1;
	/**
	 * MAC codes 0 to 2 are the only values macName names. Anything else, including the -1 default,
	 * is printed as "UNKNOWN (n)".
	 */
	public static final int MAC_NULL = 0;
	public static final int MAC_MD5 = 1;
	public static final int MAC_SHA = 2;

	/**
	 * These hold values from the constant groups above and start at the -1 UNKNOWN codes. Subclass
	 * constructors replace them, and nothing shown here writes them afterwards.
	 */
	protected int type;
	protected boolean exportable;
	protected int keyExchange;
	protected int cipher;
	protected int mac;

	/**
	 * This runs as the implicit super() before every subclass constructor, which then overwrites
	 * all six fields. The id default of 0 is the same as NullWithNullNull's id, so a subclass that
	 * left id unset would report "SSL_NULL_WITH_NULL_NULL" from getName.
	 */
	public CipherSuite()
	{
		id = 0;
		type = TYPE_UNKNOWN;
		exportable = false;
		keyExchange = KEY_EXCHANGE_UNKNOWN;
		cipher = CIPHER_UNKNOWN;
		mac = MAC_UNKNOWN;
	}

	public int getType()
	{
		return type;
	}

	public boolean isExportable()
	{
		return exportable;
	}

	public int getKeyExchange()
	{
		return keyExchange;
	}

	public int getCipher()
	{
		return cipher;
	}

	public int getMac()
	{
		return mac;
	}

	public byte getId()
	{
		return id;
	}

	/**
	 * The byte id widens to int for the lookup. Every id set here lies in 0 to 30, so no sign
	 * extension occurs. For example, id 10 gives "SSL_RSA_WITH_3DES_EDE_CBC_SHA".
	 */
	public String getName()
	{
		return suiteName(id);
	}

	/**
	 * Cases 0 to 30 use the same numbering as the second byte in fromBytes and the ids set by the
	 * subclasses. Any other value, such as 31 or -1, returns "UNKNOWN (31)" or "UNKNOWN (-1)". A
	 * raw byte above 0x7F passed as a byte arrives negative, so (byte)0x80 gives "UNKNOWN (-128)".
	 */
	public static String suiteName(int cipherSuite)
	{
		switch(cipherSuite)
		{
			case 0:
				return "SSL_NULL_WITH_NULL_NULL";
			case 1:
				return "SSL_RSA_WITH_NULL_MD5";
			case 2:
				return "SSL_RSA_WITH_NULL_SHA";
			case 3:
				return "SSL_RSA_EXPORT_WITH_RC4_40_MD5";
			case 4:
				return "SSL_RSA_WITH_RC4_128_MD5";
			case 5:
				return "SSL_RSA_WITH_RC4_128_SHA";
			case 6:
				return "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5";
			case 7:
				return "SSL_RSA_WITH_IDEA_CBC_SHA";
			case 8:
				return "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA";
			case 9:
				return "SSL_RSA_WITH_DES_CBC_SHA";
			case 10:
				return "SSL_RSA_WITH_3DES_EDE_CBC_SHA";
			case 11:
				return "SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA";
			case 12:
				return "SSL_DH_DSS_WITH_DES_CBC_SHA";
			case 13:
				return "SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA";
			case 14:
				return "SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA";
			case 15:
				return "SSL_DH_RSA_WITH_DES_CBC_SHA";
			case 16:
				return "SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA";
			case 17:
				return "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA";
			case 18:
				return "SSL_DHE_DSS_WITH_DES_CBC_SHA";
			case 19:
				return "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA";
			case 20:
				return "SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA";
			case 21:
				return "SSL_DHE_RSA_WITH_DES_CBC_SHA";
			case 22:
				return "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA";
			case 23:
				return "SSL_DH_anon_EXPORT_WITH_RC4_40_MD5";
			case 24:
				return "SSL_DH_anon_WITH_RC4_128_MD5";
			case 25:
				return "SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA";
			case 26:
				return "SSL_DH_anon_WITH_DES_CBC_SHA";
			case 27:
				return "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA";
			case 28:
				return "SSL_FORTEZZA_KEA_WITH_NULL_SHA";
			case 29:
				return "SSL_FORTEZZA_KEA_WITH_FORTEZZA_CBC_SHA";
			case 30:
				return "SSL_FORTEZZA_KEA_WITH_RC4_128_SHA";
			default:
				return "UNKNOWN ("+cipherSuite+")";
		}
	}

	public String getKeyExchangeName()
	{
		return keyExchangeName(keyExchange);
	}

	/**
	 * The result depends only on the argument and never on this instance's fields, so it can label
	 * any key exchange code. An unset suite's -1 gives "UNKNOWN (-1)".
	 */
	public String keyExchangeName(int keyExch)
	{
		switch(keyExch)
		{
			case KEY_EXCHANGE_NULL:
				return "NULL";
			case KEY_EXCHANGE_RSA:
				return "RSA";
			case KEY_EXCHANGE_RSA_EXPORT:
				return "RSA_EXPORT";
			case KEY_EXCHANGE_DH_DSS:
				return "DH_DSS";
			case KEY_EXCHANGE_DH_DSS_EXPORT:
				return "DH_DSS_EXPORT";
			case KEY_EXCHANGE_DH_RSA:
				return "DH_RSA";
			case KEY_EXCHANGE_DH_RSA_EXPORT:
				return "DH_RSA_EXPORT";
			case KEY_EXCHANGE_DHE_DSS:
				return "DHE_DSS";
			case KEY_EXCHANGE_DHE_DSS_EXPORT:
				return "DHE_DSS_EXPORT";
			case KEY_EXCHANGE_DHE_RSA:
				return "DHE_RSA";
			case KEY_EXCHANGE_DHE_RSA_EXPORT:
				return "DHE_RSA_EXPORT";
			case KEY_EXCHANGE_DH_ANON:
				return "DH_anon";
			case KEY_EXCHANGE_DH_ANON_EXPORT:
				return "DH_anon_EXPORT";
			case KEY_EXCHANGE_FORTEZZA_KEA:
				return "FORTEZZA_KEA";
			default:
				return "UNKNOWN ("+keyExch+")";
		}
	}

	public String getCipherName()
	{
		return cipherName(cipher);
	}

	/**
	 * The parameter shadows the cipher field, so the switch reads only the argument. getCipherName
	 * passes the field in explicitly for that reason.
	 */
	public String cipherName(int cipher)
	{
		switch(cipher)
		{
			case CIPHER_NULL:
				return "NULL";
			case CIPHER_FORTEZZA_CBC:
				return "FORTEZZA_CBC";
			case CIPHER_IDEA_CBC:
				return "IDEA_CBC";
			case CIPHER_RC2_CBC_40:
				return "RC2_CBC_40";
			case CIPHER_RC4_40:
				return "RC4_40";
			case CIPHER_RC4_128:
				return "RC4_128";
			case CIPHER_DES40_CBC:
				return "DES40_CBC";
			case CIPHER_DES_CBC:
				return "DES_CBC";
			case CIPHER_3DES_EDE_CBC:
				return "3DES_EDE_CBC";
			default:
				return "UNKNOWN ("+cipher+")";
		}
	}

	public String getMacName()
	{
		return macName(mac);
	}

	/**
	 * The parameter shadows the mac field in the same way, which is why getMacName hands the field
	 * over explicitly.
	 */
	public String macName(int mac)
	{
		switch(mac)
		{
			case MAC_NULL:
				return "NULL";
			case MAC_MD5:
				return "MD5";
			case MAC_SHA:
				return "SHA";
			default:
				return "UNKNOWN ("+mac+")";
		}
	}

	/**
	 * The array needs at least two elements, and any after index 1 are ignored. A null array
	 * throws NullPointerException, and a shorter one throws ArrayIndexOutOfBoundsException. Each
	 * call returns a new subclass instance whose getId() equals the second byte that selected it.
	 */
	public static CipherSuite fromBytes(byte[] cipherSuite)
	{
		// Only codes starting with 0x00 are recognised, so for example {0x01, 0x00} yields null
		// rather than an exception.
		if(cipherSuite[0] != 0x00)
			return null;
		// The signed byte is compared directly against 0x00 through 0x1E. Values 0x1F to 0x7F, and
		// 0x80 to 0xFF, which read as negative, fall to the null default. For example, {0x00,
		// 0x0A} returns RsaWith3DesEdeCbcSha, whose getName is "SSL_RSA_WITH_3DES_EDE_CBC_SHA".
		switch(cipherSuite[1])
		{
			case 0x00:
				return new NullWithNullNull();
			case 0x01:
				return new RsaWithNullMd5();
			case 0x02:
				return new RsaWithNullSha();
			case 0x03:
				return new RsaExportWithRc440Md5();
			case 0x04:
				return new RsaWithRc4128Md5();
			case 0x05:
				return new RsaWithRc4128Sha();
			case 0x06:
				return new RsaExportWithRc2Cbc40Md5();
			case 0x07:
				return new RsaWithIdeaCbcSha();
			case 0x08:
				return new RsaExportWithDes40CbcSha();
			case 0x09:
				return new RsaWithDesCbcSha();
			case 0x0A:
				return new RsaWith3DesEdeCbcSha();
			case 0x0B:
				return new DhDssExportWithDes40CbcSha();
			case 0x0C:
				return new DhDssWithDesCbcSha();
			case 0x0D:
				return new DhDssWith3DesEdeCbcSha();
			case 0x0E:
				return new DhRsaExportWithDes40CbcSha();
			case 0x0F:
				return new DhRsaWithDesCbcSha();
			case 0x10:
				return new DhRsaWith3DesEdeCbcSha();
			case 0x11:
				return new DheDssExportWithDes40CbcSha();
			case 0x12:
				return new DheDssWithDesCbcSha();
			case 0x13:
				return new DheDssWith3DesEdeCbcSha();
			case 0x14:
				return new DheRsaExportWithDes40CbcSha();
			case 0x15:
				return new DheRsaWithDesCbcSha();
			case 0x16:
				return new DheRsaWith3DesEdeCbcSha();
			case 0x17:
				return new DhAnonExportWithRc440Md5();
			case 0x18:
				return new DhAnonWithRc4128Md5();
			case 0x19:
				return new DhAnonExportWithDes40CbcSha();
			case 0x1A:
				return new DhAnonWithDesCbcSha();
			case 0x1B:
				return new DhAnonWith3DesEdeCbcSha();
			case 0x1C:
				return new FortezzaKeaWithNullSha();
			case 0x1D:
				return new FortezzaKeaWithFortezzaCbcSha();
			case 0x1E:
				return new FortezzaKeaWithRc4128Sha();
			default:
				return null;
		}
	}
}
