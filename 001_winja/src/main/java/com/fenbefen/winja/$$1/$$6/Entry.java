/*
 * Holds one entry's data bytes, style and host, plus a label and width read from the given
 * properties; all fields are set in the constructor and only read afterwards.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.$$5.Props;
import com.fenbefen.winja.$$1.Style;
import com.fenbefen.winja.$$2.Host;

public class Entry {
	private String label;
	private byte[] data;
	private Host host;
	private Style style;
	private int width = 80;

	public Entry(Props props, byte[] data, Style style, Host host) {
		String label = props.getString(0xe000);
		int width = props.getInt(0x206b);

		this.style = style;
		this.host = host;
		this.data = data;
		// Width is never below 80: 0 or 50 gives 80, while 120 stays 120.
		this.width = width == 0 ? 80 : Math.max(80, width);
		// An empty label is stored as null.
		this.label = label.length() == 0 ? null : label;
	}

	public byte[] getData() {
		return data;
	}

	public String getLabel() {
		return label;
	}

	public Style getStyle() {
		return style;
	}

	public int getWidth() {
		return width;
	}

	public Host getHost() {
		return host;
	}
}
