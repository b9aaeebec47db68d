package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$2.Log;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$2.DrawTarget;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

// A Panel that caches the result of a paint() operation in an offscreen buffer,
// and then on subsequent paint()s, just paints the buffer.

public class CachedPanel extends ContainerPanel {
	
	private ListBox host;
	private Image cache;
	private DrawTarget cacheGraphics;
	private Vector children = new Vector();
	private boolean cacheStale = true;

	public CachedPanel(ListBox parent) {
		super(parent.window);
		host = parent;
		setLayout(null);
	}
	
	// Paints the cached image, building the cache first if there is none or it is stale.
	public void paintComponent(DrawTarget g) {
		if ((cache == null) || (cacheStale == true))
			updateComponent(g);
		else
			g.drawImage(cache, 0, 0, this);
	}
	
	// Rebuilds the cache if needed, paints the host's column headers into it and draws it.
	public void updateComponent(DrawTarget g) {
		// Runs before the cache is checked, so it sees the cacheGraphics from the last build,
		// which may still be null.
		Log.copy(cacheGraphics, g);
		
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
			cache = GuiUtil.createImage(dim.width, dim.height, this);
			if (cache == null)
				return;
			// cacheGraphics is made again with each new image, so the host always paints into the
			// current cache.
			if (cacheGraphics != null)
				cacheGraphics.dispose();
			cacheGraphics = g.createFromImage(cache, false);
		}
		
		host.paintHeader(cacheGraphics);
		g.drawImage(cache, 0, 0, this);
	}
	
	public TextCell addChild(TextCell child) {
		children.addElement(child);
		return child;
	}
	
	public int childCount() {
		return children.size();
	}
	
	public TextCell getChild(int index) {
		return (TextCell)children.elementAt(index);
	}
	
	protected void onDispose() {
		if (cache != null) {
			cache.flush();
			cache = null;
		}
		if (cacheGraphics != null) {
			cacheGraphics.dispose();
			cacheGraphics = null;
		}
		super.onDispose();
	}

	/**
	 * Any change of bounds forces the next paint to build a new image at the new size.
	 */
	public void setBounds(int x, int y, int width, int height) {
		cacheStale = true;
		super.setBounds(x, y, width, height);
	}	
}
