/*
 * A growable list of int values, boxed as Integer in a Vector, with a public modified flag. add
 * sets the flag, and only setModified or direct assignment clears it. get and toArray unbox the
 * values in insertion order.
 */
package com.fenbefen.winja.$$2;

import java.util.Vector;

public class IntList {
	private Vector values = new Vector();
	public boolean modified = false;			// set when a value is added
	
	public void setModified(boolean flag) {
		this.modified = flag;
	}
	
	public void add(int value) {
		modified = true;
		values.addElement(new Integer(value));		
	}
	
	public int get(int index) {
		return ((Integer) values.elementAt(index)).intValue();
	}

	public boolean isModified() {
		return modified;
	}
	
	public int[] toArray() {
		int[] array = new int[values.size()];
		for (int i=0; i < values.size(); i++) {
			array[i] = ((Integer) values.elementAt(i)).intValue();
		}
		return array;
	}
}
