package com.fenbefen.winja.net.$$1.$$3;

/**
 * The two-byte codes of the cipher suites the client offers, strongest first.
 */
public class KeyTypes {

    /** SSL_RSA_WITH_RC4_128_SHA */
    public static final byte[] RSA_WITH_RC4_128_SHA = { 0x00, 0x05 };

    /** SSL_RSA_WITH_RC4_128_MD5 */
    public static final byte[] RSA_WITH_RC4_128_MD5 = { 0x00, 0x04 };

    /** SSL_RSA_WITH_DES_CBC_SHA */
    public static final byte[] RSA_WITH_DES_CBC_SHA = { 0x00, 0x09 };

    /** SSL_RSA_EXPORT_WITH_RC4_40_MD5 */
    public static final byte[] RSA_EXPORT_WITH_RC4_40_MD5 = { 0x00, 0x03 };

    /** SSL_RSA_EXPORT_WITH_DES40_CBC_SHA */
    public static final byte[] RSA_EXPORT_WITH_DES40_CBC_SHA = { 0x00, 0x08 };
}
