/*
 * Implements the shared drawing contract on Graphics2D, turning lines, rectangles and clips into
 * Shape objects passed to draw, fill and clip, so each operation goes to the primary and then, if
 * present, to the secondary. Every wrapped Graphics must be a Graphics2D, because each call casts
 * it. The image-based create methods also require a BufferedImage. As in the plain version, create
 * keeps the secondary only when a clip flag asks for it. Creating from an image with clip set
 * mirrors image drawing onto this object's primary.
 */
package com.fenbefen.winja.$$2.$$2;

import com.fenbefen.winja.$$1.$$2.Assertions;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

/**
 * Wrapping of JGraphics object on Graphics2D
 */
public class JGraphicsJava2 extends AbstractJGraphics {

	public JGraphicsJava2(Graphics graphics) {
		super(graphics);
	}
	private JGraphicsJava2(Graphics primary, Graphics secondary) {
		super(primary, secondary);
	}

	/**
	 * Throws ClassCastException if the wrapped primary is not a Graphics2D.
	 */
	private Graphics2D getPrimary2D() {
		return (Graphics2D)getPrimary();
	}
	private Graphics2D getSecondary2D() {
		return (Graphics2D)getSecondary();
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		getPrimary2D().drawLine(x1, y1, x2, y2);
		if(hasSecondary()) {
			getSecondary2D().drawLine(x1, y1, x2, y2);
		}
	}

	/**
	 * Drawing a Line2D.Double shape goes through Graphics2D shape rendering rather than the
	 * integer drawLine call.
	 */
	public void drawLine2D(int x1, int y1, int x2, int y2) {
		getPrimary2D().draw(new Line2D.Double(x1, y1, x2, y2));
		if(hasSecondary()) {
			getSecondary2D().draw(new Line2D.Double(x1, y1, x2, y2));
		}
	}

	public void drawRect(int x, int y, int width, int height) {
		getPrimary2D().draw(new Rectangle(x, y, width, height));
		if(hasSecondary()) {
			getSecondary2D().draw(new Rectangle(x, y, width, height));
		}
	}

	public void fillRect(int x, int y, int width, int height) {
		getPrimary2D().fill(new Rectangle(x, y, width, height));
		if(hasSecondary()) {
			getSecondary2D().fill(new Rectangle(x, y, width, height));
		}
	}

	public void clipRect(int x, int y, int width, int height) {
		getPrimary2D().clip(new Rectangle(x, y, width, height));
		if(hasSecondary()) {
			getSecondary2D().clip(new Rectangle(x, y, width, height));
		}
	}

	public void setColor(Color color) {
		getPrimary2D().setColor(color);
		if(hasSecondary()) {
			getSecondary2D().setColor(color);
		}
	}

	public void setPaint(Color paint) {
		getPrimary2D().setPaint(paint);
		if(hasSecondary()) {
			getSecondary2D().setPaint(paint);
		}
	}

	/**
	 * The object must implement Paint; otherwise the first cast throws ClassCastException before
	 * anything is set.
	 */
	public void setPaint(Object paint) {
		getPrimary2D().setPaint((Paint)paint);
		if(hasSecondary()) {
			getSecondary2D().setPaint((Paint)paint);
		}
	}

	public JGraphics create() {
		return new JGraphicsJava2(getPrimary2D().create());
	}

	public JGraphics create(int x, int y, int width, int height) {
		return new JGraphicsJava2(getPrimary2D().create(x, y, width, height));
	}

	public JGraphics create(int x, int y, int width, int height, boolean clip) {
		if(clip && hasSecondary()) {
			return new JGraphicsJava2(
					getPrimary2D().create(x, y, width, height),
					getSecondary2D().create(x, y, width, height));
		} else {
			/* only the primary graphics is used */
			return new JGraphicsJava2(
					getPrimary2D().create(x, y, width, height));
		}
	}

	public JGraphics create(Image image) {
		// Throws ClassCastException for any image that is not a BufferedImage.
		Graphics2D g2d = (Graphics2D)((BufferedImage)image).createGraphics();
		return new JGraphicsJava2(g2d);
	}

	public JGraphics create(Image image, boolean clip) {
		Graphics2D g2d = (Graphics2D)((BufferedImage)image).createGraphics();
		JGraphics graphics;
		if(clip) {
			graphics = new JGraphicsJava2(g2d, getPrimary());
		} else {
			graphics = new JGraphicsJava2(g2d);
		}
		return graphics;
	}

	public JGraphics create(Image image, int x, int y, int width, int height) {
		/* Subimage of an image */
		Assertions.check(image instanceof BufferedImage,
			"JGraphicsJava2.createAWTGraphics expected a BufferedImage");
		BufferedImage bi_image = (BufferedImage) image;
		// getSubimage shares the parent's pixel data, so drawing through the new wrapper changes
		// that region of the original image, with (x, y) as the new origin; an area outside the
		// image makes getSubimage throw.
		bi_image = bi_image.getSubimage(x, y, width, height);
		JGraphics graphics = new JGraphicsJava2(bi_image.createGraphics());
		return graphics;
	}
}
