/*
 * Wraps either a given Graphics or the Image's own getGraphics context in an AwtDrawTarget; any
 * Image type is accepted, with no cast.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$2.AwtDrawTarget;

import java.awt.Graphics;
import java.awt.Image;

public class ImageGraphicsFactory implements GraphicsFactory
{
	public DrawTarget fromGraphics(Graphics g)
	{
		return new AwtDrawTarget(g);		
	}

	public DrawTarget fromImage(Image image)
	{
		return new AwtDrawTarget(image.getGraphics());		
	}
}
