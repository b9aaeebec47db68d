/*
 * Loads an image from a URL, a file name or an existing Image and blocks until loading ends. The
 * image is kept only if loading completes; otherwise getImage returns null.
 */
package com.fenbefen.winja.$$1.$$6;

import java.awt.Image;
import java.net.URL;

public class LoadedImage
{
	private Image image;

	public LoadedImage(URL url)
	{
		Image image= null;
		try { image= GuiUtil.toolkit.
			getImage(url); }
		catch (Exception e) {return;}
		load(image);
	}

	public LoadedImage(String filename)
	{
		Image image= null;
		try { image= GuiUtil.toolkit.
			getImage(filename); }
		catch (Exception e) {return;}
		load(image);
	}

	public LoadedImage(Image image)
	{
		load(image);
	}

	public Image getImage()
	{
		return image;
	}

	private void load(Image image)
	{
		image= GuiUtil.createImage(
			image.getSource());
		ImageLoadObserver observer= new ImageLoadObserver(image);
		// The observer's monitor is taken before loading starts, so imageUpdate, which
		// synchronizes on the same object, cannot notify before wait begins.
		synchronized(observer)
		{
			observer.startLoading();
			if (observer.getState() == ImageLoadObserver.
				STATE_PENDING)
			{
				try {observer.wait();}
				catch (Exception e) {}
			}
		}
		// On ERROR or ABORTED the field stays null.
		if (observer.getState() == ImageLoadObserver.
			STATE_DONE)
		{
			this.image= image;
		}
	}
}
