/*
 * Caches values under string keys in two parallel Vectors kept at matching indices. New entries go
 * in near the middle, and each hit moves one place forward, so the most used entries drift to the
 * front. Both methods lock keys and then values, always in that order.
 */
package com.fenbefen.winja.$$1;

import java.util.Vector;

public class PromotingCache {

    private Vector values = new Vector();
    private Vector keys = new Vector();
    private int maxSize;
    private int promoteDistance;

    public PromotingCache() {
	this(50, 0);
    }

    public PromotingCache(int maxSize) {
	this(maxSize, 0);
    }

    public PromotingCache(int maxSize, int promoteDistance) {
	this.maxSize = maxSize;
	this.promoteDistance = promoteDistance;
    }

    public void setPromoteDistance(int promoteDistance) {
	this.promoteDistance = promoteDistance;
    }

    public void put(String key, Object value) {
	if (value == null) return;
	synchronized (keys) {
	    // An existing key keeps its old value.
	    if (keys.contains(key)) {
		return;
	    }
	    synchronized (values) {
		int size = values.size();
		// With promoteDistance 0 and 10 entries, pos is (10 >> 1) + 1 = 6; an empty cache gives 1,
		// which is capped to 0.
		int pos = ((promoteDistance + size) >> 1) + 1;
		if (pos > size) {
		    pos = size;
		}
		// Eviction removes index maxSize - 1, which needs a maxSize of at least 1.
		if (size >= maxSize) {
		    values.removeElementAt(maxSize - 1);
		    keys.removeElementAt(maxSize - 1);
		    Runtime.getRuntime().gc();
		    if (pos > values.size()) {
			pos = values.size();
		    }
		}
		values.insertElementAt(value, pos);
		keys.insertElementAt(key, pos);
	    }
	}
    }

    public Object get(String key) {
	synchronized (keys) {
	    int pos = keys.indexOf(key);
	    if (pos != -1) {
		synchronized (values) {
		    // Entries at or before index promoteDistance are never moved.
		    if ((pos == 0) || (pos <= promoteDistance)) {
			return values.elementAt(pos);
		    }

		    // move the hit one place towards the front
		    Object tmp = values.elementAt(pos);
		    values.removeElementAt(pos);
		    values.insertElementAt(tmp, pos - 1);

		    Object str = keys.elementAt(pos);
		    keys.removeElementAt(pos);
		    keys.insertElementAt(str, pos - 1);
		    return tmp;
		}
	    }
	    return null;
	}
    }
}
