package com.fenbefen.winja.$$2.$$2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * All primitives used by WinJa to draw. Available as an independent interface and implemented
 * on plain Graphics in {@link JGraphicsJava1} and on Graphics2D in {@link JGraphicsJava2}.
 */
public interface JGraphics {

	/** Draws a line */
	public void drawLine(int x1, int y1, int x2, int y2);
	/** Draws a line in 2D */
	public void drawLine2D(int x1, int y1, int x2, int y2);
	/** Draws a rectangle */
	public void drawRect(int x, int y, int width, int height);
	/** Fills a rectangle */
	public void fillRect(int x, int y, int width, int height);
	/** Sets the clip rectangle */
	public void clipRect(int x, int y, int width, int height);

	/** Sets the drawing color */
	public void setColor(Color color);
	/** Sets the paint with a color */
	public void setPaint(Color paint);
	/** Sets the paint with an object */
	public void setPaint(Object paint);

	/** Returns the primary standard Graphics object */
	public Graphics getGraphics();

	/** Creates a copy of this graphics */
	public JGraphics create();
	/** Create a new JGraphics in a specific context */
	public JGraphics create(int x, int y, int width, int height);
	/** Create a new JGraphics in a specific context, optionally also on the secondary target */
	public JGraphics create(int x, int y, int width, int height, boolean clip);
	/** Create a new JGraphics from an image */
	public JGraphics create(Image image);
	/** Create a new JGraphics from an image, optionally drawing also on this primary graphics */
	public JGraphics create(Image image, boolean clip);
	/** Create a new JGraphics in a specific context of a given image */
	public JGraphics create(Image image, int x, int y, int width, int height);

	/** Draws an image */
	public boolean drawImage(Image image, int x, int y, ImageObserver observer);
	/** Draws an image with a background color for transparent pixels */
	public boolean drawImage(Image image, int x, int y, Color color, ImageObserver observer);
	/** Draws an image scaled to a new size */
	public boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver observer);

	/** Sets the font to use for the subsequent text drawing */
	public void setFont(Font font);
	/** Draws a string */
	public void drawString(String string, int x, int y);

	/** Translates the graphic object */
	public void translate(int translate1, int translate2);
	/** Sets the XOR drawing mode */
	public void setXORMode(Color color);
	/** Sets default drawing mode */
	public void setPaintMode();

	/** Draws a range of characters from a given array */
	public void drawChars(char[] chars, int index, int range, int x, int y);

	/** Gets font metrics */
	public FontMetrics getFontMetrics(Font font);

	/** Sets the secondary target graphics */
	public void setSecondaryTarget(JGraphics g);

	/** Frees allocated resources */
	public void dispose();
}
