package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.$$2.$120;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Builds the drawing wrapper either for an existing Graphics or for drawing into an Image.
 */
public interface GraphicsFactory
{
	public $120 fromGraphics(Graphics g);
	
	public $120 fromImage(Image image);
}
