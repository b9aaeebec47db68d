package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.$$2.$120;
import com.fenbefen.winja.$$2.$$2.$126;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Wraps graphics using only Image.getGraphics, so it works with any off-screen Image.
 */
public class ImageGraphicsFactory implements GraphicsFactory
{
	public $120 fromGraphics(Graphics g)
	{
		return new $126(g);		
	}

	public $120 fromImage(Image image)
	{
		return new $126(image.getGraphics());		
	}
}
