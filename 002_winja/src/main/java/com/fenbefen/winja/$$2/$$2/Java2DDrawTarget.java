/*
 * Implements the mirrored draw target over Java 2D: both Graphics objects are cast to Graphics2D,
 * and lines, rectangles and clips are drawn as shapes. Colour and paint calls set the Graphics2D
 * paint. The image factories require a BufferedImage, whose createGraphics supplies the new
 * target's primary.
 */
package com.fenbefen.winja.$$2.$$2;

import com.fenbefen.winja.$$1.$$2.Log;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

public class Java2DDrawTarget extends AbstractDrawTarget
{
    public Java2DDrawTarget(Graphics java2DGraphics)
    {
		super(java2DGraphics);
    }

	private Java2DDrawTarget(Graphics primaryGraphics, Graphics mirrorGraphics)
    {
		super(primaryGraphics, mirrorGraphics);
    }
	
	private Graphics2D primary2D()
	{
		// Both casts throw ClassCastException unless the constructor was given Graphics2D
		// instances.
		return (Graphics2D)primary();
	}
	
	private Graphics2D mirror2D()
	{
		return (Graphics2D)mirror();
	}
	
    /* Line. */
    public void drawLine(int x1, int y1, int x2, int y2)
    {
		primary2D().drawLine(x1, y1, x2, y2);
	
		if(hasMirror()){
			mirror2D().drawLine(x1, y1, x2, y2);
		}
    }

    public void drawLine2D(int x1, int y1, int x2, int y2)
    {
		primary2D().draw(new Line2D.Double(x1,y1, x2,y2));
	
		if (hasMirror()){
			mirror2D().draw(new Line2D.Double(x1,y1, x2,y2));
		}
    }

    /* Rectangle. */
    public void drawRect(int x, int y, int width, int height)
    {
		primary2D().draw(new Rectangle(x, y, width, height));
		
		if(hasMirror()){
			mirror2D().draw(new Rectangle(x, y, width, height));
		}
    }

    public void fillRect(int x, int y, int width, int height)
    {
		primary2D().fill(new Rectangle(x, y, width, height));
	
		if(hasMirror())
		{
			mirror2D().fill(new Rectangle(x, y, width, height));
		}
    }

    /* Clip. */
    public void clipRect(int x, int y, int width, int height)
    {
		// Graphics2D.clip intersects the rectangle with the current clip, so repeated calls can
		// only shrink the drawable area.
		primary2D().clip(new Rectangle(x, y, width, height));
	
		if(hasMirror())
		{
			mirror2D().clip(new Rectangle(x, y, width, height));
		}
    }
	
    /* Colors. */
    public void setColor(Color c)
    {
		primary2D().setColor(c);
	
		if(hasMirror())
		{
			mirror2D().setColor(c);
		}
    }

    public void setPaintColor(Color c)
    {
	// Color implements Paint, so this cast always succeeds and the colour becomes the current
	// paint.
	Paint paint = (Paint)c;
	primary2D().setPaint(paint);
	
	if(hasMirror())
	{
	    mirror2D().setPaint(paint);
	}
    }


    public void setPaint(Object _paint)
    {
	// An object that is not a Paint fails this cast with ClassCastException.
	Paint paint = (Paint)_paint;
	primary2D().setPaint(paint);
	
	if(hasMirror()){
	    mirror2D().setPaint(paint);
	}
    }

    /* Factory. */
    public DrawTarget create()
    {
		return new Java2DDrawTarget(primary2D().create());
    }

    public DrawTarget create(int x, int y, int width, int height)
    {
		return new Java2DDrawTarget(primary2D().create(x, y, width, height));
    }

	public DrawTarget create(int x, int y, int width, int height, boolean linked)
	{
		if(linked && hasMirror())
			return new Java2DDrawTarget(primary2D().create(x, y, width, height), mirror2D().create(x, y, width, height));
		
		// Without linking this returns an unlinked Java 2D target wrapping a Graphics2D.
		return new Java2DDrawTarget(primary2D().create(x, y, width, height));
	}

    public DrawTarget createFromImage(Image image)
    {
		// Any Image that is not a BufferedImage throws ClassCastException here; the linked
		// overload casts the same way.
		BufferedImage b = (BufferedImage)image;
		return new Java2DDrawTarget(b.createGraphics());
    }
	
    public DrawTarget createFromImage(Image image, boolean linked)
    {
		BufferedImage b = (BufferedImage)image;
		// When linked, the buffered image becomes the primary and this target's primary becomes
		// the mirror, so drawing into the image is repeated on the current surface.
		if(linked)
			return new Java2DDrawTarget(b.createGraphics(), primary());
		
		return new Java2DDrawTarget(b.createGraphics());
    }

    public DrawTarget createSubimage(Image image, 
				     int x, int y, int width, int height)
    {
    	Log.report(image instanceof BufferedImage,
				"JGraphicsJava2.createAWTGraphics expected a " +
				"BufferedImage");
    	
    	// getSubimage shares pixel data with the original image, so drawing at (0, 0) in the new
    	// target lands at (x, y) in the image. For example, x 10, y 20, width 100 and height 50
    	// cover image columns 10 to 109 and rows 20 to 69. A rectangle outside the image raises
    	// RasterFormatException.
    	BufferedImage bufImage = ((BufferedImage)image).getSubimage(x, y, width, height);
		
		return new Java2DDrawTarget(bufImage.createGraphics());
    }
}
