package com.fenbefen.winja.$$1.$$1;

import java.util.Hashtable;

public class NumberedEntry
{
	/**
	 * Numbers shown to users are id + 1, so id 0 is entry 1.
	 */
	public int id; // [0..n)
	public String name;

	/**
	 * Registers itself in the table under its id, replacing any entry already there with that id.
	 */
	public NumberedEntry(int id, String name, Hashtable table) {
		this.id = id;
		this.name = name;
		table.put(new Integer(id), this);
	}

	public int getNumber() { return id + 1; }

	// Convert "real" index [1..n] to array index [0..n)
	public static int toIndex(int n) {
		return n - 1;
	}
}
