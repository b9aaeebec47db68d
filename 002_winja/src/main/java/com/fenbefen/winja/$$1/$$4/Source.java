/*
 * Holds either plain text or a fetched byte body with its Locator origin, name and HostConnection;
 * the text form leaves those fields null and the name empty.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$2.HostConnection;

public class Source {
	Locator origin;
	String text;
	byte[] data;
	String name;
	HostConnection handler;

	public Source(Locator url, String name, byte[] body, HostConnection handler) {
		origin = url;
		text = null;
		data = body;
		this.name = name;
		this.handler = handler;
	}

	public Source(String text) {
		origin = null;
		this.text = text;
		data = null;
		name = "";
		handler = null;
	}

	public boolean isText() {
		if (text == null) {
			return (false);
		}
		return (true);
	}

	/**
	 * Byte-body sources return their origin's string form.
	 */
	public String asString() {
		if (text != null) {
			return (text);
		}
		return (origin.toString());
	}

}
