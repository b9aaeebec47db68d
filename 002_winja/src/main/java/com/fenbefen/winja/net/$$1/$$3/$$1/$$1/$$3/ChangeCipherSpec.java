/*
 * Models a change-cipher-spec message whose whole body is one byte, defaulting to 0x01, which
 * encode writes and decode reads.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$3;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsMessage;

public class ChangeCipherSpec extends TlsMessage {
	private static final int SPEC_DEFAULT = 0x01;

	private static final int SPEC_FIXED = 0x01;

	private int value = SPEC_DEFAULT;

	public int getContentType() {

		return CONTENT_CHANGE_CIPHER_SPEC;

	}

	public int getEncodedLength() {

		return this.getBodyLength();

	}

	public int getRecordType() {

		return CONTENT_CHANGE_CIPHER_SPEC;

	}

	public int getBodyLength() {

		return 1;

	}

	public int encode(byte[] buffer, int offset) {

		int pos = offset;
		// Writes one byte with no header, so encode returns offset + 1.
		buffer[pos++] = (byte) value;
		return pos;

	}

	public int decode(byte[] buffer, int offset) {

		int pos = offset;
		value = buffer[pos++];
		pos++;
		return pos;

	}

}
