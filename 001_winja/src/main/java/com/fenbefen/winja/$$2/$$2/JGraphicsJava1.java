/*
 * Implements the shared drawing contract on plain AWT Graphics, using only calls that Graphics
 * offers, so each operation goes to the primary and then, if present, to the secondary. Paint
 * objects have no plain-Graphics equivalent: a Color paint becomes setColor and any other paint is
 * ignored. The create methods build new wrappers over child Graphics and keep the secondary only
 * when a clip flag asks for it.
 */
package com.fenbefen.winja.$$2.$$2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Wrapping of JGraphics object on plain Graphics
 */
public class JGraphicsJava1 extends AbstractJGraphics {

	public JGraphicsJava1(Graphics graphics) {
		super(graphics);
	}
	private JGraphicsJava1(Graphics primary, Graphics secondary) {
		super(primary, secondary);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		getPrimary().drawLine(x1, y1, x2, y2);
		if(hasSecondary()) {
			getSecondary().drawLine(x1, y1, x2, y2);
		}
	}

	/**
	 * Plain Graphics has no separate 2D line, so this draws the same integer line as drawLine.
	 */
	public void drawLine2D(int x1, int y1, int x2, int y2) {
		getPrimary().drawLine(x1, y1, x2, y2);
		if(hasSecondary()) {
			getSecondary().drawLine(x1, y1, x2, y2);
		}
	}

	public void drawRect(int x, int y, int width, int height) {
		getPrimary().drawRect(x, y, width, height);
		if(hasSecondary()) {
			getSecondary().drawRect(x, y, width, height);
		}
	}

	public void fillRect(int x, int y, int width, int height) {
		getPrimary().fillRect(x, y, width, height);
		if(hasSecondary()) {
			getSecondary().fillRect(x, y, width, height);
		}
	}

	public void clipRect(int x, int y, int width, int height) {
		getPrimary().clipRect(x, y, width, height);
		if(hasSecondary()) {
			getSecondary().clipRect(x, y, width, height);
		}
	}

	public void setColor(Color color) {
		getPrimary().setColor(color);
		if(hasSecondary()) {
			getSecondary().setColor(color);
		}
	}

	public void setPaint(Color paint) {
		getPrimary().setColor(paint);
		if(hasSecondary()) {
			getSecondary().setColor(paint);
		}
	}

	/** Ignored: plain Graphics has no paint support */
	public void setPaint(Object paint) {
	}

	/**
	 * The copy wraps only a child of the primary; any secondary is dropped.
	 */
	public JGraphics create() {
		return new JGraphicsJava1(getPrimary().create());
	}

	public JGraphics create(int x, int y, int width, int height) {
		return new JGraphicsJava1(getPrimary().create(x, y, width, height));
	}

	/**
	 * Example: with clip true and a secondary set, both targets get a child at the same rectangle,
	 * so mirrored drawing continues inside that area.
	 */
	public JGraphics create(int x, int y, int width, int height, boolean clip) {
		if(clip && hasSecondary()) {
			return new JGraphicsJava1(
					getPrimary().create(x, y, width, height),
					getSecondary().create(x, y, width, height));
		} else {
			/* only the primary graphics is used */
			return new JGraphicsJava1(
					getPrimary().create(x, y, width, height));
		}
	}

	public JGraphics create(Image image) {
		return create(image, false);
	}

	public JGraphics create(Image image, boolean clip) {
		if(clip) {
			// The image Graphics becomes the primary and this object's primary becomes the
			// secondary, so drawing into the image is repeated on this surface.
			return new JGraphicsJava1(image.getGraphics(), getPrimary());
		} else {
			return new JGraphicsJava1(image.getGraphics());
		}
	}

	/**
	 * The returned object draws into a sub-area of the image, with its origin moved to x,
	 * y.
	 */
	public JGraphics create(Image image, int x, int y, int width, int height) {
		/* the area is taken from the image graphics */
		JGraphics graphics = new JGraphicsJava1(image.getGraphics().create(x, y, width, height));
		return graphics;
	}

}
