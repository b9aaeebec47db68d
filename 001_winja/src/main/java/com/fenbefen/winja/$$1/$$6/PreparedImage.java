/*
 * Yields an image that has finished loading before it is used. Each constructor hands an Image to
 * prepare, which builds a fresh image from that image's producer and blocks until the toolkit
 * reports an outcome. getImage returns null if loading fails or is aborted, or if the toolkit
 * could not supply the URL or file image.
 */
package com.fenbefen.winja.$$1.$$6;

import java.awt.Image;
import java.net.URL;

public  class PreparedImage   {

 
  public PreparedImage(URL url)   {
    super();
    Image image = null;
    try   {
      image = GuiUtil.toolkit.getImage(url);
    }
    catch(Exception ex)   {
      return;
    }
    prepare(image);
  }

  public PreparedImage(String fileName)   {
    super();
    Image image = null;
    try   {
      image = GuiUtil.toolkit.getImage(fileName);
    }
    catch(Exception ex)   {
      return;
    }
    prepare(image);
  }

  public PreparedImage(Image image)   {
    super();
    prepare(image);
  }

  public Image getImage()   {
    return image;
  }

  private void prepare(Image image)   {
    Image previousImage = image;
    Image producedImage = GuiUtil.createImage(previousImage.getSource());
    ImageLoadObserver observer = new ImageLoadObserver(producedImage);
    // The observer's monitor is held from before prepare until wait releases it, and imageUpdate
    // synchronizes on the same object, so the notify cannot arrive before this thread waits.
    synchronized (observer)   {
      observer.prepare();
      if (observer.getStatus() == ImageLoadObserver.STATUS_PENDING)   {
        try   {
          observer.wait();
        }
        catch(Exception ex)   {
        }
      }

    }
    if (observer.getStatus() == ImageLoadObserver.STATUS_DONE)   {
      this.image = producedImage;
    }
  }

  private Image image = null;
}
