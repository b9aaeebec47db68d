package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.$$2.$120;
import com.fenbefen.winja.$$2.$$2.$127;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Wraps graphics in the Java 2D variant; fromImage expects a BufferedImage.
 */
public class BufferedGraphicsFactory implements GraphicsFactory
{
	public $120 fromGraphics(Graphics g)
	{
		return new $127(g);
	}
	
	public $120 fromImage(Image image)
	{
		// Throws ClassCastException for any other Image type.
		BufferedImage img= (BufferedImage)image;
		return new $127(img.createGraphics());		
	}
}
