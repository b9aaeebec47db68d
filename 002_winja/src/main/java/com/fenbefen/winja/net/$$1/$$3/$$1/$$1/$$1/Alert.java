/*
 * Holds one alert as a level and a description, either decoded from the first two bytes of a
 * record's data or given to the constructor, and writes them back as exactly two bytes with no
 * header. getDescriptionText passes the stored description to describe, which maps the known
 * description codes to readable text.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsMessage;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsRecord;

/**		<pre>
 * 	struct 
 * 	{
 *		AlertLevel level;
 *		AlertDescription description;
 *	} Alert;
 *  </pre>
*/
public class Alert extends TlsMessage {
	/**
	 * These are the wire values that level and description take; describe has a case for every
	 * DESCRIPTION_ constant and for no level constant.
	 */
	public static final int LEVEL_UNSET = -1;

	public static final int LEVEL_NONE = 0;

	public static final int LEVEL_WARNING = 1;

	public static final int LEVEL_FATAL = 2;

	public static final int DESCRIPTION_CLOSE_NOTIFY = 0;

	public static final int DESCRIPTION_UNEXPECTED_MESSAGE = 10;

	public static final int DESCRIPTION_BAD_RECORD_MAC = 20;

	public static final int DESCRIPTION_DECOMPRESSION_FAILURE = 30;

	public static final int DESCRIPTION_HANDSHAKE_FAILURE = 40;

	public static final int DESCRIPTION_NO_CERTIFICATE = 41;

	public static final int DESCRIPTION_BAD_CERTIFICATE = 42;

	public static final int DESCRIPTION_UNSUPPORTED_CERTIFICATE = 43;

	public static final int DESCRIPTION_CERTIFICATE_REVOKED = 44;

	public static final int DESCRIPTION_CERTIFICATE_EXPIRED = 45;

	public static final int DESCRIPTION_CERTIFICATE_UNKNOWN = 46;

	public static final int DESCRIPTION_ILLEGAL_PARAMETER = 47;

	private static final int LEVEL_DEFAULT = LEVEL_WARNING;

	private static final int DESCRIPTION_DEFAULT = 1;

	/**
	 * Both constructors overwrite level and description, the record constructor doing so through
	 * decode.
	 */
	private int level = LEVEL_NONE;
	
	private int description = LEVEL_UNSET;

	public Alert(TlsRecord record) {
		
		// Reads from offset 0, so the record's data must hold at least two bytes or the array
		// access throws.
		this.decode(record.getData(), 0);
	
	}

	public Alert(int inLevel, int inDescription) {
		this.level = inLevel;
		this.description = inDescription;
	}

	public int getContentType() {
		return CONTENT_ALERT;
	}

	public int getEncodedLength() {
		return this.getBodyLength();
	}

	public int getRecordType() {
		return CONTENT_ALERT;
	}

	public int getBodyLength() {
		// One byte of level plus one of description. getEncodedLength returns the same 2 because
		// an alert has no handshake-style header.
		return 1 + 1;
	}

	public int encode(byte[] buffer, int offset) {
		int pos = offset;
		// Only the low eight bits are written, so level 2 and description 40 become the bytes 0x02
		// 0x28 and the method returns offset + 2.
		buffer[pos++] = (byte) this.level;
		buffer[pos++] = (byte) this.description;
		return pos;
	}

	public int decode(byte[] buffer, int offset) {
		int pos = offset;
		
	
		// Java bytes are signed, so a wire byte of 0x80 or above reads as a negative int, and
		// describe then reports it as Unknown.
		this.level = buffer[pos++];
		this.description = buffer[pos++];
	
		return pos;
	}

	public int getLevel() {
		
		return this.level;
	
	}

	public int getDescription() {
		
		return this.description;
	
	}

	public String getDescriptionText() {
		
		return describe(getDescription());
	
	}

	/**
	 * Picks the text by exact match on the code. Any value without a case, such as 1 or -1, falls
	 * to Unknown.
	 */
	public String describe(int value) {
		
		StringBuffer sb = null;
		
		switch (value) {
		
		case DESCRIPTION_CLOSE_NOTIFY:
			sb = new StringBuffer("Close Notify");
			break;
		case DESCRIPTION_UNEXPECTED_MESSAGE:
			sb = new StringBuffer("Unexpected Message");
			break;
		case DESCRIPTION_BAD_RECORD_MAC:
			sb = new StringBuffer("Bad Record MAC");
			break;
		case DESCRIPTION_DECOMPRESSION_FAILURE:
			sb = new StringBuffer("Decompression Failure");
			break;
		case DESCRIPTION_HANDSHAKE_FAILURE:
			sb = new StringBuffer("Handshake Failure");
			break;
		case DESCRIPTION_NO_CERTIFICATE:
			sb = new StringBuffer("No Certificate");
			break;
		case DESCRIPTION_BAD_CERTIFICATE:
			sb = new StringBuffer("Bad Certificate");
			break;
		case DESCRIPTION_UNSUPPORTED_CERTIFICATE:
			sb = new StringBuffer("Unsupported Certificate");
			break;
		case DESCRIPTION_CERTIFICATE_REVOKED:
			sb = new StringBuffer("Certificate Revoked");
			break;
		case DESCRIPTION_CERTIFICATE_EXPIRED:
			sb = new StringBuffer("Certificate Expired");
			break;
		case DESCRIPTION_CERTIFICATE_UNKNOWN:
			sb = new StringBuffer("Certificate Unknown");
			break;
		case DESCRIPTION_ILLEGAL_PARAMETER:
			sb = new StringBuffer("Illegal Parameter");
			break;
		default:
			sb = new StringBuffer("Unknown");
		}
		
		return sb.toString();
	
	}

}
