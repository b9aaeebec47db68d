/*
 * Growable list of ints, boxed as Integer in a Vector, with a public dirty flag that add sets and
 * only setDirty clears. toArray copies the values into a new array of the current size.
 */
package com.fenbefen.winja.$$2;

import java.util.Vector;

public class IntList {

	private Vector items;
	public boolean dirty;
	
	public IntList() {
		items = new Vector();
		dirty = false;
	}

    public void setDirty(boolean dirty) {
      this.dirty = dirty;
    }
    
	public void add(int i) {
		dirty = true;
		items.addElement(new Integer(i));
	}
	
	public int get(int index) {
		return ((Integer) items.elementAt(index)).intValue();
	}

    public boolean isDirty() {
        return dirty;
    }

	public int[] toArray() {
		int [] result = new int[items.size()];
		for (int i = 0; i < items.size(); ++i) {
			result[i] = ((Integer) items.elementAt(i)).intValue();
		}
		return result;
	}
}
