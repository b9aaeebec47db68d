package com.fenbefen.winja.$$1.$$6;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

// The OutlineRenderer imports a Java image and creates
// an image of a desired type.  This program will facilitate
// background colors and border outlines.

public class OutlineRenderer
{
	private Image image;
	private Canvas observer= new Canvas();
	private MediaTracker tracker= new MediaTracker(observer);
	private int width, height;
	private int fillMarker;
	private int outlineColor;
	private int background;

	public OutlineRenderer(Image img,
		int borderColor, int fillMarker)
	{
		image= img;
		// Sizes come back as -1 if the image is not loaded yet; render() then returns null.
		width= img.getWidth(observer);
		height= img.getHeight(observer);
		this.fillMarker= fillMarker;
		this.outlineColor= borderColor;
	}

	// Render the image to a new Image object.

	public Image render(boolean load, boolean stripe)
	{
		if (width > 0 && height > 0)
		{
			// Pixels are row-major: pixel (x, y) sits at y*width + x.
			int[] pixels= new int[width*height];
			if (!grabPixels(image, pixels, width, height))
				return null;
			pixels= filter(pixels, stripe);
			// Scan size equals width, so the rows are packed with no padding.
			Image result= GuiUtil.createImage(
				new MemoryImageSource(
					width, height, pixels, 0, width));
			if (load) result= new LoadedImage(result).getImage();
			return result;
		}
		return null;
	}

	public static boolean grabPixels(Image img, int[] pixels,
		int width, int height)
	{
		PixelGrabber pg= new PixelGrabber(img, 0, 0, width, height,
			pixels, 0, width);
		try {pg.grabPixels();}
		catch (InterruptedException e) {return false;}
		// An aborted grab is treated as a failure; the pixels may be only partly filled.
		if ((pg.status() & ImageObserver.ABORT) != 0)
			return false;
		return true;
	}

	private void findBackground(int[] pixels, int topleft, int topright,
		int botleft, int botright)
	{
		int topCorner= pixels[topleft];
		int topRCorner= pixels[topright];
		int bottomCorner= pixels[botleft];
		int bottomRCorner= pixels[botright];

		// Since we can't trust one or the other corners, we will require
		// at least two corners to be identical to consider that color to
		// be the background color.

		int[] vals= new int[4];
		vals[0]= topCorner;
		vals[1]= topRCorner;
		vals[2]= bottomCorner;
		vals[3]= bottomRCorner;

		background= vals[0];
		// Picks the first corner that appears at least twice; if all four corners differ, the
		// top-left corner is used.
		for (int i= 0; i <= 3; i++)
		{
			int count= 1;
			for (int j= 0; j <= 3; j++)
			{
				if (i != j && vals[i] == vals[j])
				{
					count++;
					// Has no effect: background already equals vals[0].
					if (i == 0 && count == 2) background= vals[0];
				}
			}
			// If another equivalent was found, use that color
			// as the background color.
			if (count >= 2)
			{
				background= vals[i];
				break;
			}
		}
		// If it's black, that could be bad. However, if it is opaque (a
		// good chance), some sort of repair/hack will have to be done.

		// There is the possibility of an image headed for the text
		// data field. It is white, and some kind of hacking must be
		// done to cause the window control to erase the text branch.
		// A possible solution is making the background color white.
		// It would take some investigation.

		Color white= new Color(255, 255, 255);
		// Only RGB is tested, so any pure black, whatever its alpha, is replaced by opaque white.
		Color mask= new Color(background);
		if (mask.getRed() == 0 && mask.getGreen() == 0
			&& mask.getBlue() == 0)
		{
			background= white.getRGB();
		}
	}

	private int[] filter(int[] pixels, boolean shadow)
	{
		// The sampled points are the four corners. In a 10x4 image these are indices 0, 9, 30
		// and 39: (0,0), (9,0), (0,3) and (9,3).
		findBackground(pixels, 0, width - 1,
			(height - 1) * width, height * width - 1);
		return shadow ? shadow(pixels) : createOutline(pixels);
	}

	// Makes a colored outline in the image. The actual image will be replaced
	// with a single color.

	private int[] createOutline(int[] pixels)
	{
		int index= 0;

		// Replace all non-background colors with the fill marker
		// color, which is usually the color of the component that
		// this image is taking a place in.

		for (int j= 0; j < height; j++)
		{
			for (int i= 0; i < width; i++)
			{
				int color= pixels[index];
				// Pixels that are fully transparent or equal to the background become 0, which is
				// transparent black.
				if (color != background && (color & 0xff000000) != 0)
				{
					pixels[index]= fillMarker;
				}
				else pixels[index]= 0;
				index++;
			}
		}

		// run along the image casting shadows between
		// the fill marker. Wherever this occurs, and there
		// is no alpha channel, replace that pixel with the 
		// shadow color. HOWEVER, if material exists in the pixels,
		// it is a good practice to leave well enough alone.

		for (int j= 0; j < (height - 1); j++)
		{
			int index2= j*width;
			// Points one pixel down and to the right, so the outline falls like a drop shadow on
			// the lower-right side of the filled area.
			int index3= index2 + width + 1;
			for (int i= 0; i < (width - 1); i++)
			{
				if (pixels[index2] == fillMarker &&
					(pixels[index3] & 0xff000000) == 0)
				{
					// The outline is drawn only on transparent pixels, so filled pixels are never
					// overwritten.
					pixels[index3]= outlineColor;
				}
				index2++;
				index3++;
			}
		}
		return pixels;
	}

	// When iconifying an object, it's a good idea to produce a modified form of the image
	// to give the user a visual indication of iconic mode. The simplest thing to do is
	// to project a lattice over the image.

	private int[] shadow(int[] pixels)
	{
		int index= 0;
		for (int j= 0; j < height; j++)
		{
			for (int i= 0; i < width; i++)
			{
				// Pixels where x+y is odd are cleared to transparent, which leaves a checkerboard
				// pattern.
				if ((i + j & 1) == 1)
					pixels[index]= 0;
				index++;
			}
		}
		return pixels;
	}

}
