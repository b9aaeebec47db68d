/*
 * Turns an image into a flat silhouette or a checkerboard-thinned copy. create grabs the pixels
 * into a row-major array (index = row * width + column), guesses the background from the four
 * corners, rewrites the array in place and wraps it in a MemoryImageSource. Width and height are
 * read once in the constructor, so if the image's size is not yet known, create returns null.
 */
package com.fenbefen.winja.$$1.$$6;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public  class ImageProcessor   {

 
  public ImageProcessor(Image image, int outline, int fill)   {
    super();
    this.image = image;
    width = image.getWidth(canvas);
    height = image.getHeight(canvas);
    fillColor = fill;
    outlineColor = outline;
  }

  public Image create(boolean useFlashColor, boolean checkerboard)   {
    if (width <= 0 || height <= 0)
      return null;
    
    int pixels[] = new int[width * height];
    if (!grab(image,pixels,width,height))
      return null;
    
    int starter[] = process(pixels,checkerboard);
    MemoryImageSource mis =
      new MemoryImageSource(width,height,starter,0,width);
    Image result = GuiUtil.createImage(mis);
    if (useFlashColor)   {
      // PreparedImage blocks until the new image is fully prepared, and its getImage gives null if
      // preparation ends in error or abort.
      return (new PreparedImage(result)).getImage();
    }
    
    return result;
  }

  public static boolean grab(Image image, int pixels[],
			     int width, int height)   {
    PixelGrabber pg =
      new PixelGrabber(image,0,0,width,height,pixels,0,width);
    try   {
      pg.grabPixels();
    }
    catch(InterruptedException e)   {
      return false;
    }
    // Only an interrupt or the ABORT bit counts as failure.
    if ((pg.status() & ImageObserver.ABORT) != 0)   {
      return false;
    }
    else     {
      return true;
    }
  }

  /**
   * The first corner colour shared by at least two corners becomes the background, checked in the
   * order upper-left, upper-right, lower-left, lower-right. For example, corners A, B, B, C give
   * B, and four different colours leave the upper-left one.
   */
  private void detectBackground(int pixels[], int ul, int ur, int bl,
				int br)   {
    int colors[] = new int[4];
    colors[0] = pixels[ul];
    colors[1] = pixels[ur];
    colors[2] = pixels[bl];
    colors[3] = pixels[br];
    background = colors[0];
    for (int i = 0; i <= 3; i++)    {
      int colorCount = 1;
      for (int j = 0; j <= 3; j++)     {
        if (i == j)
          continue;
        if (colors[i] != colors[j])
	  continue;
	
        colorCount++;
        if (i == 0 && colorCount == 2)
          background = colors[0];
      }

      if (colorCount >= 2)     {
        background = colors[i];
        break;
      }
    }

    Color flashColor = new Color(255,255,255);
    Color bgColor = new Color(background);
    // Any background whose RGB is black, whatever its alpha, is replaced by opaque white.
    if (bgColor.getRed() == 0 && bgColor.getGreen() == 0 && bgColor.getBlue() == 0)   {
      background = flashColor.getRGB();
    }
  }

  /**
   * For a 4 by 3 image the corners are indices 0, 3, 8 and 11. Both modes compute the background,
   * but only the outline mode uses it.
   */
  private int[] process(int starter[], boolean checkerboard)   {
    // Samples the four corner pixels.
    detectBackground(starter,0,width - 1,width * (height - 1),
      width * height - 1);
    if (checkerboard)
      return applyCheckerboard(starter);
    
    return applyOutline(starter);
  }

  private int[] applyOutline(int starter[])   {
    int index = 0;
    for (int row = 0; row < height; row++)   {
      for (int column = 0; column < width; column++)   {
        // A pixel with nonzero alpha that differs from the background becomes fillColor; every
        // other pixel becomes fully transparent 0.
        if (starter[index] != background && (starter[index] & 0xff000000) != 0)	  
          starter[index] = fillColor;
        else   
          starter[index] = 0;
          
        index++;
      }

    }

    // Adds a one-pixel shadow down and to the right. For each pixel outside the last row and
    // column, the diagonal neighbour at index + width + 1 takes outlineColor if that neighbour has
    // zero alpha and the pixel is fillColor; a fill pixel at (0,0) over an empty (1,1) marks
    // (1,1).
    for (int row = 0; row < height - 1; row++)   {
      int upperleft = row * width;
      int lowerright = upperleft + width + 1;
      for (int column = 0; column < width - 1; column++)     {
        if (starter[upperleft] == fillColor && (starter[lowerright] & 0xff000000) == 0)
          starter[lowerright] = outlineColor;
          
        upperleft++;
        lowerright++;
      }

    }

    return starter;
  }

  private int[] applyCheckerboard(int starter[])   {
    int index = 0;
    for (int row = 0; row < height; row++)   {
      for (int column = 0; column < width; column++)   {
        // + binds tighter than &, so this clears pixels where row plus column is odd, such as
        // (0,1) and (1,0), and keeps the rest with their colours.
        if ((column + row & 1) == 1)
          starter[index] = 0;
	  
        index++;
      }

    }

    return starter;
  }

  private Image image = null;

  private Canvas canvas = new Canvas();

  private MediaTracker tracker = new MediaTracker(canvas);

  private int width = 0;

  private int height = 0;

  private int fillColor = 0;

  private int outlineColor = 0;

  private int background = 0;
}
