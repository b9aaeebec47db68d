/*
 * Wraps either an existing Graphics, or a new graphics context that draws into a BufferedImage, in
 * a Java2DDrawTarget.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$2.Java2DDrawTarget;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class BufferedGraphicsFactory implements GraphicsFactory
{
	public DrawTarget fromGraphics(Graphics g)
	{
		return new Java2DDrawTarget(g);
	}
	
	public DrawTarget fromImage(Image image)
	{
		// The cast needs a BufferedImage; any other Image type throws ClassCastException here.
		BufferedImage img= (BufferedImage)image;
		return new Java2DDrawTarget(img.createGraphics());		
	}
}
