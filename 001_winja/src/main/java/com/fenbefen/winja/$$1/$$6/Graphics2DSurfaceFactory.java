/*
 * Wraps AWT drawing targets in Graphics2DSurface objects, from a given Graphics or from a new
 * Graphics2D made on an image.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.$$2.Graphics2DSurface;
import com.fenbefen.winja.$$2.$$2.Surface;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * com.fenbefen.winja.$$1.$$6.Graphics2DSurfaceFactory
 */
public class Graphics2DSurfaceFactory implements SurfaceFactory {

	public Surface create(Graphics graphics) {
		return new Graphics2DSurface(graphics);
	}

	public Surface create(Image image) {
		// The image must be a BufferedImage, or this cast throws ClassCastException.
		BufferedImage bufferedImage = ((BufferedImage) image);
		return new Graphics2DSurface(bufferedImage.createGraphics());
	}
}
