/*
 * Wraps AWT drawing targets in GraphicsSurface objects, using a given Graphics directly or the one
 * an image returns.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.$$2.GraphicsSurface;
import com.fenbefen.winja.$$2.$$2.Surface;

import java.awt.Graphics;
import java.awt.Image;

public class GraphicsSurfaceFactory implements SurfaceFactory {

	public GraphicsSurfaceFactory() {
		super();
	}

	/*
	 * @see com.fenbefen.winja.$$1.$$6.SurfaceFactory#create(java.awt.Graphics)
	 */
	public Surface create(Graphics graphics) {
		return new GraphicsSurface(graphics);
	}

	/*
	 * @see com.fenbefen.winja.$$1.$$6.SurfaceFactory#create(java.awt.Image)
	 */
	public Surface create(Image bitmap) {
		// Image.getGraphics only works for off-screen images; others throw
		// UnsupportedOperationException.
		return new GraphicsSurface(bitmap.getGraphics());
	}
}
