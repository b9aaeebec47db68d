package com.fenbefen.winja.$$2.$$2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Drawing surface that may hold a second Graphics, a mirror, which gets every drawing call made on
 * the primary.
 */
public interface DrawTarget
{
	/* Line. */
    public void drawLine(int x1, int y1, int x2, int y2);
    /**
     * Differs from drawLine only in implementations that can draw a geometric line.
     */
    public void drawLine2D(int x1, int y1, int x2, int y2);

    /* Rectangle. */
    public void drawRect(int x, int y, int width, int height);
    public void fillRect(int x, int y, int width, int height);

    /* Clip. */
    public void clipRect(int x, int y, int width, int height);

    /* Colors. */
    public void setColor(Color c);
    /**
     * Sets the fill paint from a color; setPaint takes a Paint typed as Object so this interface
     * does not depend on Java 2D.
     */
    public void setPaintColor(Color c);
    public void setPaint(Object paint);

    /* Factory. */
    public Graphics getGraphics();
    public DrawTarget create();
    public DrawTarget create(int x, int y, int width, int height);
	/**
	 * When linked is true and a mirror exists, the new target keeps drawing into a matching region
	 * of the mirror as well.
	 */
	public DrawTarget create(int x, int y, int width, int height, boolean linked);
    public DrawTarget createFromImage(Image image);
    /**
     * With linked true the new image target uses this target's own graphics as its mirror.
     */
    public DrawTarget createFromImage(Image image, boolean linked);
    public DrawTarget createSubimage(Image mapImage, int mapX, int mapY,
				     int mapWidth, int mapHeight);

    /* Image drawing. */
    public boolean drawImage(Image img, int x, int y, ImageObserver observer);
    public boolean drawImage(Image img, int x, int y, Color bgcolor,
			     ImageObserver observer);
    public boolean drawImage(Image img, int x, int y, int width, int height,
			     ImageObserver observer);
    
    /* Fonts. */
    public void setFont(Font font);

    /* Drawing text. */
    public void drawString(String str, int x, int y);

    /* Translate. */
    public void translate(int x, int y);

    /* Modes. */
    public void setXORMode(Color color);
    public void setPaintMode();

    /**
     * Draws the specified characters. The baseline of the
     * first character starts at (x, y).
     *
     * @param data the characters to be drawn.
     * @param offset the start offset of the data.
     * @param length the number of characters to be drawn.
     * @param x the x coordinate of the baseline of the text.
     * @param y the y coordinate of the baseline of the text.
     */
    public void drawChars(char[] data, int offset, int length, int x, int y);

    /* Font metrics. */
    public FontMetrics getFontMetrics(Font font);
    
	/* Use the other target's Graphics as the mirror. */
	public void setMirror(DrawTarget otherTarget);

    /* Dispose. */
    public void dispose();
}
