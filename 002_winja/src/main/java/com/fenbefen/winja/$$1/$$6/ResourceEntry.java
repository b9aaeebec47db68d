/*
 * Holds a byte array together with a name, a size, a DateStamp and its WinJaMain owner. The name
 * and size are read from a PropSet at construction.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.DateStamp;
import com.fenbefen.winja.$$2.WinJaMain;

public class ResourceEntry {
	private byte[] data;
	private int size = 80;
	private String name;
	private DateStamp context;
	private WinJaMain owner;

	public ResourceEntry(PropSet ps, byte[] data, DateStamp rc,
			WinJaMain table) {
		String resname = ps.getString(57344);
		int desiredSize = ps.getInt(8299);

		context = rc;
		owner = table;
		this.data = data;

		// The size is never below 80: 0 or 50 gives 80, while 120 stays 120.
		size = desiredSize == 0 ? 80 : Math.max(80, desiredSize);
		// An empty name is stored as null.
		name = resname.length() == 0 ? null : resname;
	}

	public byte[] getData() {
		return data;
	}
	public String getName() {
		return name;
	}
	public DateStamp getContext() {
		return context;
	}
	public int getSize() {
		return size;
	}
	
	public WinJaMain getOwner() {
		return owner;
	}

}
