/*
 * Declares the two ways callers obtain a DrawTarget: from an existing Graphics or from an Image.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.$$2.DrawTarget;

import java.awt.Graphics;
import java.awt.Image;

public interface GraphicsFactory
{
	public DrawTarget fromGraphics(Graphics g);
	
	public DrawTarget fromImage(Image image);
}
