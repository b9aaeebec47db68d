/*
 * Draws through plain AWT Graphics calls on the primary and, when one is present, on the mirror.
 * drawLine2D and setPaintColor behave exactly like drawLine and setColor, and setPaint does
 * nothing. Each factory wraps a derived Graphics in a new target, which is mirrored only when
 * linking is requested.
 */
package com.fenbefen.winja.$$2.$$2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class AwtDrawTarget extends AbstractDrawTarget
{
	/*
	 * Draws through plain java.awt.Graphics calls.
	 */
    public AwtDrawTarget(Graphics awtGraphics)
    {
		super(awtGraphics);
    }

	private AwtDrawTarget(Graphics primaryGraphics, Graphics mirrorGraphics)
    {
		super(primaryGraphics, mirrorGraphics);
    }
	
    /* Line. */
    public void drawLine(int x1, int y1, int x2, int y2)
    {
		primary().drawLine(x1, y1, x2, y2);
	
		if(hasMirror())
		{
			mirror().drawLine(x1, y1, x2, y2);
		}
    }

    /**
     * No 2D shape is used here, so this draws the same pixels as drawLine.
     */
    public void drawLine2D(int x1, int y1, int x2, int y2)
    {
		/* Delegate. */
		primary().drawLine(x1, y1, x2, y2);
	
		if(hasMirror()){
			mirror().drawLine(x1, y1, x2, y2);
		}
    }

    /* Rectangle. */
    public void drawRect(int x, int y, int width, int height)
    {
		primary().drawRect(x, y, width, height);
	
		if(hasMirror()){
			mirror().drawRect(x, y, width, height);
		}
    }

    public void fillRect(int x, int y, int width, int height)
    {
		primary().fillRect(x, y, width, height);
	
		if(hasMirror())
		{
			mirror().fillRect(x, y, width, height);
		}
    }

    /* Clip. */
    public void clipRect(int x, int y, int width, int height)
    {
		primary().clipRect(x, y, width, height);
	
		if(hasMirror())
		{
			mirror().clipRect(x, y, width, height);
		}
    }
	
    /* Colors. */
    public void setColor(Color c)
    {
		primary().setColor(c);
	
		if (hasMirror()){
			mirror().setColor(c);
		}
    }

    public void setPaintColor(Color c)
    {
		primary().setColor(c);
	
		if (hasMirror()){
			mirror().setColor(c);
		}
    }

    /**
     * Paint objects are dropped, so colour changes on this target must go through setColor or
     * setPaintColor.
     */
    public void setPaint(Object paint)
    {
	/* Ignored for plain Graphics. */
    }

    /* Factory. */
    public DrawTarget create()
    {
		// The copy has no mirror, so drawing through it reaches only the primary surface.
		return new AwtDrawTarget(primary().create());
    }

    public DrawTarget create(int x, int y, int width, int height)
    {
		return new AwtDrawTarget(primary().create(x, y, width, height));
    }

	public DrawTarget create(int x, int y, int width, int height, boolean linked)
	{
		// Linking needs an existing mirror, and both copies get the same origin shift and clip,
		// which keeps the pair aligned; without a mirror the linked flag has no effect.
		if(linked && hasMirror())
			return new AwtDrawTarget(primary().create(x, y, width, height), mirror().create(x, y, width, height));
			
		return new AwtDrawTarget(primary().create(x, y, width, height));
	}

    public DrawTarget createFromImage(Image image)
    {
    	return createFromImage(image, false);
    }
	
	public DrawTarget createFromImage(Image image, boolean linked)
    {
		// When linked, the image's Graphics becomes the primary and this target's primary becomes
		// the mirror, so drawing into the image is repeated on the current surface.
		if(linked)
			return new AwtDrawTarget(image.getGraphics(), primary());
		
		return new AwtDrawTarget(image.getGraphics());
    }

    /**
     * Draws into the given rectangle of the image, with its origin moved to x, y.
     */
    public DrawTarget createSubimage(Image compositeImage, int x, int y,
				     int width, int height)
    {
		return new AwtDrawTarget(compositeImage.getGraphics().create(x, y, width, height));
    }
}
