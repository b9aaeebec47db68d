package com.fenbefen.winja.net.$$1.$$3.$$1.$$1;

/**
 * <p>
 * Superclass of all TLS messages.
 * </p>
 * 
 * <pre>
 *      enum {
 *        change_cipher_spec(20), alert(21), handshake(22),
 *        application_data(23), (255)
 *      } ContentType;
 * </pre>
 * 
 */
public abstract class TlsMessage
{
	public static final int CONTENT_CHANGE_CIPHER_SPEC = 20;
	public static final int CONTENT_ALERT = 21;
	public static final int CONTENT_HANDSHAKE = 22;
	public static final int CONTENT_APPLICATION_DATA = 23;

	/**
	 * A record type of exactly this value makes Handshake.parse decode the record as one
	 * SSLv2-compatible ClientHello.
	 */
	public static final int RECORD_SSLV2_FLAG = 128;

	public abstract int getContentType();

	public abstract int getEncodedLength();

	public abstract int getBodyLength();

	/**
	 * encode and decode both return the offset just past the bytes they handled. Handshake.parse
	 * relies on this to find the next message.
	 */
	public abstract int encode(byte buffer[], int offset);

	public abstract int decode(byte buffer[], int offset);
}
