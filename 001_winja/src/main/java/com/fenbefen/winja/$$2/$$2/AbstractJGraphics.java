/*
 * Sends each drawing call to a primary AWT Graphics and, when a secondary one is set, repeats the
 * same call on it, so both surfaces receive the same output. The two Graphics objects are the
 * shared state. The primary comes from the constructor. The secondary may come from the
 * two-argument constructor or later from setSecondaryTarget, and stays null otherwise. Font
 * metrics, getGraphics and dispose act on the primary alone. Subclasses supply the shape, clip,
 * color and create operations, using the same primary-then-secondary order.
 */
package com.fenbefen.winja.$$2.$$2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Abstract wrapping of JGraphics object.
 * Implements the drawings shared by all implementations; drawing is repeated on the secondary
 * Graphics when one is set.
 * See {@link JGraphicsJava1} and {@link JGraphicsJava2} for details
 */
public abstract class AbstractJGraphics implements JGraphics {

	/**
	 * Target of every call; there is no setter, so it is never replaced after construction.
	 */
	private Graphics primary;
	/**
	 * Null means mirroring is off; hasSecondary tests exactly this.
	 */
	private Graphics secondary;

	protected AbstractJGraphics(Graphics graphics) {
		primary = graphics;
	}
	/**
	 * Chains to the one-argument constructor for the primary; passing a null secondary behaves
	 * like the one-argument form.
	 */
	protected AbstractJGraphics(Graphics primary, Graphics secondary) {
		this(primary);
		this.secondary = secondary;
	}

	/** Returns the primary standard Graphics object */
	protected Graphics getPrimary() {
        return primary;
    }
	/** Returns the secondary standard Graphics object */
	protected Graphics getSecondary() {
        return secondary;
    }
	/** Checks whether a secondary Graphics object is set */
	protected boolean hasSecondary() {
        return !(null == getSecondary());
    }

	public abstract void drawLine(int x1, int y1, int x2, int y2); 
	public abstract void drawLine2D(int x1, int y1, int x2, int y2);
	public abstract void drawRect(int x, int y, int width, int height);
	public abstract void fillRect(int x, int y, int width, int height);
	public abstract void clipRect(int x, int y, int width, int height);

	public abstract void setColor(Color color);
	public abstract void setPaint(Color paint);
	public abstract void setPaint(Object paint);

	public abstract JGraphics create();
	public abstract JGraphics create(int x, int y, int width, int height);
	public abstract JGraphics create(int x, int y, int width, int height, boolean clip);
	public abstract JGraphics create(Image image);
	public abstract JGraphics create(Image image, boolean clip);
	public abstract JGraphics create(Image image, int x, int y, int width, int height);

	public boolean drawImage(Image image, int x, int y, ImageObserver observer) {
		// The primary draws first; when a secondary exists, its return value replaces the
		// primary's, so the caller sees the secondary's result.
		boolean result = getPrimary().drawImage(image, x, y, observer);
		if(hasSecondary()) {
			result = getSecondary().drawImage(image, x, y, observer);
		}
		return result;
	}

	public boolean drawImage(Image image, int x, int y, Color color, ImageObserver observer) {
		boolean result = getPrimary().drawImage(image, x, y, color, observer);
		if(hasSecondary()) {
			result = getSecondary().drawImage(image, x, y, color, observer);
		}
		return result;
	}

	public boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver observer) {
		boolean result = getPrimary().drawImage(image, x, y, width, height, observer);
		if(hasSecondary()) {
			result = getSecondary().drawImage(image, x, y, width, height, observer);
		}
		return result;
	}

	public void setFont(Font font) {
		getPrimary().setFont(font);
		if(hasSecondary()) {
			getSecondary().setFont(font);
		}
	}

	public void drawString(String string, int x, int y) {
		getPrimary().drawString(string, x, y);
		if(hasSecondary()) {
			getSecondary().drawString(string, x, y);
		}
	}

	public void translate(int x, int y) {
		getPrimary().translate(x, y);
		if(hasSecondary()) {
			getSecondary().translate(x, y);
		}
	}

	public void setXORMode(Color color) {
		getPrimary().setXORMode(color);
		if(hasSecondary()) {
			getSecondary().setXORMode(color);
		}
	}

	public void setPaintMode() {
		getPrimary().setPaintMode();
		if(hasSecondary()) {
			getSecondary().setPaintMode();
		}
	}

	public void drawChars(char[] chars, int index, int range, int x, int y) {
		getPrimary().drawChars(chars, index, range, x, y);
		if(hasSecondary()) {
			getSecondary().drawChars(chars, index, range, x, y);
		}
	}

	/**
	 * Metrics come from the primary alone, even when a secondary is set.
	 */
	public FontMetrics getFontMetrics(Font font) {
		return getPrimary().getFontMetrics(font);
	}

	public Graphics getGraphics() {
		return getPrimary();
	}

	/**
	 * Mirrors onto the primary Graphics of g, not onto g's own secondary; a later call replaces
	 * the previous secondary.
	 */
	public void setSecondaryTarget(JGraphics g) {
		this.secondary = g.getGraphics();
	}

	/**
	 * Only the primary is disposed; the secondary Graphics is not touched.
	 */
	public void dispose() {
		getPrimary().dispose();
	}
}
