package com.fenbefen.winja.$$1;

import java.util.Vector;

/**
* Cache manager which stores objects in two parallel vectors,
* looked up by a string key.
*
* To reduce memory usage, the maximum size of the
* cache can be set.
*
* When the cache fills up, the object at the last
* position is dropped when a new object is added,
* and a garbage collection is requested.
*
* Each lookup moves the found object one position
* towards the front, so often used elements tend to
* stay in the cache. This may not be suitable for very
* small cache sizes.
*
*/
public class ObjectCache {
	/**
	 * These are parallel vectors: a key and its object always share an index, so every move is
	 * done on both.
	 */
	private Vector values = new Vector();
	private Vector keys = new Vector();

	private int maxSize; // maximum number of objects in cache
	private int promoteThreshold; // caching heuristic
	
	/**
	* Constructor for ObjectCache.
	* Creates a cache with maximum size of 50 elements.
	*/
	public ObjectCache() {
		this(50, 0);
	}
	
	/**
	* Constructor for ObjectCache.
	* Creates a cache with maximum size of a specified number
	* of objects.
	*
	* @param maxObjects maximum number of objects to store
	*/
	public ObjectCache(int maxObjects) {
		this(maxObjects, 0);
	}
	
	/**
	* Constructor for ObjectCache.
	* Creates a cache with maximum size of a specified number
	* of objects, and also sets the cache replacement heuristic.
	*
	* @param maxObjects maximum number of objects to store
	* @param promote shifts the insert position of new objects
	* 		towards the end; objects at or before this index
	* 		are not moved on lookup
	*/
	public ObjectCache(int maxObjects, int promote) {
		this.maxSize = maxObjects;
		this.promoteThreshold = promote;
	}
	
	/**
	* Set the promote threshold, to change
	* caching behavior
	*
	* @param promote shifts the insert position of new objects
	* 		towards the end; objects at or before this index
	* 		are not moved on lookup
	*/
	public void setPromoteThreshold(int promote) {
		this.promoteThreshold = promote;
	}
	
	/**
	* Add an object to the cache, unless its key is already present.
	*/
	public void put(String key, Object obj) {
		// Null objects are ignored, so a null from get always means the key is absent.
		if (obj == null)
			return;
			
		// The lock order is always keys then values, in put and get alike, so the two methods
		// cannot deadlock each other.
		synchronized(keys) {				
			if (!this.keys.contains(key)) {
				synchronized(values) {	
					int size = this.values.size();
					// New objects go to the middle of the range, not the front. With promote 0, 10
					// entries give index 6, and an empty cache gives 1, clamped to 0.
					int where = 1 + (((promoteThreshold + size) >> 1));
					
					if (where > size)
						where = size;
					
					// A full cache drops its last entry before inserting. With maxSize 50 and
					// promote 0, 50 entries give where 26: index 49 is removed and the new object
					// lands at 26.
					if (size >= maxSize) {
						values.removeElementAt(maxSize - 1);
						keys.removeElementAt(maxSize - 1);
						Runtime.getRuntime().gc();
						if (where > values.size())
							where = values.size();
					}					
					values.insertElementAt(obj, where);
					keys.insertElementAt(key, where);
				}
			}
		}
	}
	
	/**
	* Get an object from the cache, or null if the key is not present.
	*/	
	public Object get(String key) {
		Object obj = null;
		synchronized(keys) {
			int idx = keys.indexOf(key);
			if (idx != -1) {
				synchronized(values) {								
					// Entries at index 0 or within the threshold stay put. Others swap one place
					// toward the front on every hit.
					if ((idx == 0) || (idx <= promoteThreshold))
						obj = values.elementAt(idx);								
					else {					
						obj = values.elementAt(idx);

						values.removeElementAt(idx);
						values.insertElementAt(obj, idx - 1);
						
						Object keyObj = keys.elementAt(idx);
						keys.removeElementAt(idx);
						keys.insertElementAt(keyObj, idx - 1);
					}
				}				
			}
		}		
		return obj;
	}
}
