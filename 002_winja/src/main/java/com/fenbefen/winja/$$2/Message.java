package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$5.PropSet;

/**
 * One message received from the server: the header packet and the data packets read after it.
 * A null field means that packet was not sent (or was an empty packet).
 */
public class Message {

	/** The header packet; null when only an empty packet was received. */
	public PropSet head;
	/** First and second data packet, read after the header when the session expects data. */
	public PropSet first;
	public PropSet second;
	/** Third and fourth data packet, read as extra data. */
	public PropSet third;
	public PropSet fourth;

	public Message() {
	}
}
