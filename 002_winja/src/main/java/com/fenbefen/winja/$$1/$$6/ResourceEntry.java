package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.$$5.$98;
import com.fenbefen.winja.$$1.$129;
import com.fenbefen.winja.$$2.$109;

/**
 * Holds the bytes and settings read for a single named resource.
 */
public class ResourceEntry {
	private byte[] data;
	/**
	 * Default and minimum size; the constructor never stores a value below 80.
	 */
	private int size = 80;
	private String name;
	private $129 context;
	private $109 owner;

	public ResourceEntry($98 ps, byte[] data, $129 rc,
			$109 table) {
		String resname = ps.$565(57344);
		int desiredSize = ps.$556(8299);

		context = rc;
		owner = table;
		this.data = data;

		// Requests of 0, or anything under 80, are raised to 80. For example, 50 becomes 80 and
		// 120 stays 120.
		size = desiredSize == 0 ? 80 : Math.max(80, desiredSize);
		// An empty name is stored as null, so getName() returns either null or a non-empty string.
		name = resname.length() == 0 ? null : resname;
	}

	public byte[] getData() {
		return data;
	}
	public String getName() {
		return name;
	}
	public $129 getContext() {
		return context;
	}
	public int getSize() {
		return size;
	}
	
	public $109 getOwner() {
		return owner;
	}

}
