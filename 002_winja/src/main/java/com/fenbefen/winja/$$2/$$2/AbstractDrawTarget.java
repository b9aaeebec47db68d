/*
 * Base for draw targets that send each drawing call to a primary Graphics and, when one is set,
 * repeat it on a mirror Graphics so that two surfaces receive the same output. Image, font, text,
 * translate, mode and character calls are implemented here against both Graphics objects. Shapes,
 * clipping, colours and the factories are left to subclasses, which reach the two Graphics through
 * primary(), mirror() and hasMirror(). The mirror comes from the two-argument constructor or from
 * setMirror.
 */
package com.fenbefen.winja.$$2.$$2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

public abstract class AbstractDrawTarget implements DrawTarget
{
    /* Primary and mirror Graphics objects. */
    private Graphics primary;
    /**
     * Null when no mirror is attached; every mirrored call checks hasMirror before using it.
     */
    private Graphics mirror;

    protected AbstractDrawTarget(Graphics primary)
	{
		this.primary = primary;
    }
	
	protected AbstractDrawTarget(Graphics primary, Graphics mirror)
	{
		this(primary);
		this.mirror = mirror;
	}
	
	protected Graphics primary()
	{
		return primary;
	}
	
	protected Graphics mirror()
	{
		return mirror;
	}
	
	protected boolean hasMirror()
	{
		if(mirror() == null) return false;
		
		return true;
	}
	
    public abstract void drawLine(int x1, int y1, int x2, int y2);
    public abstract void drawLine2D(int x1, int y1, int x2, int y2);

    /* Rectangle. */

    public abstract void drawRect(int x, int y, int width, int height);
    public abstract void fillRect(int x, int y, int width, int height);

    /* Clip. */
    public abstract void clipRect(int x, int y, int width, int height);

    /* Colors. */
    public abstract void setColor(Color c);
    public abstract void setPaintColor(Color c);
    public abstract void setPaint(Object paint);

    /* Factory. */
    public abstract DrawTarget create();
    public abstract DrawTarget create(int x, int y, int width, int height);
	public abstract DrawTarget create(int x, int y, int width, int height, boolean linked);
    public abstract DrawTarget createFromImage(Image image);
    public abstract DrawTarget createFromImage(Image image, boolean linked);
    public abstract DrawTarget createSubimage(Image compositeImage, int x, int y,
					      int width, int height);
    /* Get font metrics. */
    public FontMetrics getFontMetrics(Font font)
    {
		// Metrics come from the primary alone; the mirror's font is not consulted.
		return primary.getFontMetrics(font);
    }

		
    /* Get the underlying Graphics. */
    public Graphics getGraphics()
    {
		return primary();
    }


    /* Image drawing. */
    public boolean drawImage(Image image, int x, int y, ImageObserver imageObserver)
    {

		// When a mirror exists, its result replaces the primary's, so the returned value reflects
		// only the mirror's draw.
		boolean drawn = primary.drawImage(image, x, y, imageObserver);

		if(hasMirror())
		{
			drawn = mirror.drawImage(image, x, y, imageObserver);
		}

		return drawn;
    }

    public boolean drawImage(Image image, int x, int y, Color bgColor, ImageObserver imageObserver)
    {
        boolean drawn = primary.drawImage(image,  x, y,  bgColor, imageObserver);

		if(hasMirror())
		{
			drawn = mirror.drawImage(image, x, y, bgColor, imageObserver);
		}

		return drawn;
    }
    

    public  boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver imageObserver)
    {
	boolean drawn = primary.drawImage(image, x, y, width, height, 
							   imageObserver);

	if(hasMirror())
	{
	    drawn = mirror.drawImage(image, x, y, width, height, imageObserver);
	}

	return drawn;
    }

    /* Fonts. */
    public void setFont(Font font)
    {
	// The font is applied to the primary and, when present, to the mirror.
	primary.setFont(font);

	if(hasMirror())
	{
	    mirror.setFont(font);
	}
    }

    /* Drawing text. */
    public void drawString(String str, int x, int y)
    {
	primary.drawString(str, x, y);
	
	if(hasMirror())
	{
	    mirror.drawString(str, x, y);
	}
    }

    /* Translate. */
    public void translate(int x, int y)
    {
	// Translating both keeps their origins in step, so later coordinates land at the same place on
	// each surface.
	primary.translate(x, y);

	if(hasMirror())
	{
	    mirror.translate(x, y);
	}
    }
    
    /* Modes. */
    public void setXORMode(Color color)
    {
	primary.setXORMode(color);

	if(hasMirror())
	{
	    mirror.setXORMode(color);
	}
    }

    public void setPaintMode()
    {
	primary.setPaintMode();

	if(hasMirror())
		{
	    mirror.setPaintMode();
	}
    }

    /* Draw chars. */
    public void drawChars(char[] data, int offset, int length, int x, int y)
    {
	primary.drawChars(data, offset, length, x, y);

	if(hasMirror())
	{
	    mirror.drawChars(data, offset, length, x, y);
	}
    }

    /* Mirror. */
    public void setMirror(DrawTarget mirrorTarget)
    {
	// Stores the Graphics returned by the other target's getGraphics and replaces any earlier
	// mirror; for targets built on this class, that Graphics is their primary.
	mirror = mirrorTarget.getGraphics();
    }

    /* Dispose. */
    public void dispose()
    {
	// Only the primary is disposed; this call does not dispose the mirror Graphics.
	primary.dispose();
    }
}
