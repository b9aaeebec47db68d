package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$207;
import com.fenbefen.winja.$$1.$$2.$189;
import com.fenbefen.winja.$$1.$$6.$38;
import com.fenbefen.winja.$$2.$$2.$120;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

// A Panel that caches the result of a paint() operation in an offscreen buffer,
// and then on subsequent paint()s, just paints the buffer.

public class CachedPanel extends $207 {
	
	private $194 host;
	private Image cache;
	private $120 cacheGraphics;
	private Vector children = new Vector();
	private boolean cacheStale = true;

	public CachedPanel($194 parent) {
		super(parent.$2232);
		host = parent;
		setLayout(null);
	}
	
	// Paints the cached image, building the cache first if there is none.
	public void $1734($120 g) {
		if (cache == null)
			$1746(g);
		else
			g.$761(cache, 0, 0, this);
	}
	
	// Rebuilds the cache if needed, paints the host into it and draws it.
	public void $1746($120 g) {
		// Runs before the cache is checked, so it sees the cacheGraphics from the last build,
		// which may still be null.
		$189.$1284(cacheGraphics, g);
		
		// The stale flag is cleared before the size check, so a zero-sized panel leaves the cache
		// unbuilt and unmarked until setBounds marks it again.
		if ((cache == null) || (cacheStale == true)) {
			cacheStale = false;
			Dimension dim = getSize();
			if ((dim.width <= 0) || (dim.height <= 0))
				return;
			if (cache != null) {
				cache.flush();
				cache = null;
			}
			cache = $38.$266(dim.width, dim.height, this);
			if (cache == null)
				return;
			// cacheGraphics is made again with each new image, so the host always paints into the
			// current cache.
			cacheGraphics = g.$760(cache, false);
		}
		
		host.$1481(cacheGraphics);
		g.$761(cache, 0, 0, this);
	}
	
	public $211 addChild($211 child) {
		children.addElement(child);
		return child;
	}
	
	public int childCount() {
		return children.size();
	}
	
	public $211 getChild(int index) {
		return ($211)children.elementAt(index);
	}
	
	protected void $1747() {
		if (cache != null) {
			cache.flush();
			cache = null;
		}
		if (cacheGraphics != null) {
			cacheGraphics.$750();
			cacheGraphics = null;
		}
		super.$1747();
	}

	/**
	 * Any change of bounds forces the next paint to build a new image at the new size.
	 */
	public void setBounds(int x, int y, int width, int height) {
		cacheStale = true;
		super.setBounds(x, y, width, height);
	}	
}
