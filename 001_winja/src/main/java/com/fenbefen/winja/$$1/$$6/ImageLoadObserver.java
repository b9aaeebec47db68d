/*
 * Tracks one image's asynchronous preparation. prepare asks the default Toolkit to prepare the
 * image at its natural size, with this object as observer, and marks it done at once if it is
 * already complete. Otherwise imageUpdate records the outcome later and notifies a thread waiting
 * on this object's monitor.
 */
package com.fenbefen.winja.$$1.$$6;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

public  class ImageLoadObserver implements ImageObserver   {

 
  public ImageLoadObserver(Image image)   {
    super();
    source = image;
  }

  public int getStatus()   {
    return status;
  }

  public void prepare()   {
    if (Toolkit.getDefaultToolkit().prepareImage(source,-1,-1,this))   {
      status = STATUS_DONE;
    }
  }

  public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h)   {
    // 0x40, 0x80 and 0x30 are ImageObserver's ERROR, ABORT and FRAMEBITS|ALLBITS bits. Returning
    // false ends further updates; returning true asks for more.
    if ((flags & 0x40) != 0)   {
      synchronized (this)   {
        status = STATUS_ERROR;
        this.notify();
        return false;
      }
    }
    if ((flags & 0x80) != 0)   {
      synchronized (this)   {
        status = STATUS_ABORTED;
        this.notify();
        return false;
      }
    }
    if ((flags & 0x30) != 0)   {
      synchronized (this)   {
        status = STATUS_DONE;
        this.notify();
        return false;
      }
    }
    
    return true;
  }

  private int status = STATUS_PENDING;

  private Image source = null;

  public static final int STATUS_PENDING = 1;

  public static final int STATUS_ABORTED = 2;

  public static final int STATUS_ERROR = 4;

  public static final int STATUS_DONE = 8;

  private boolean flag = false;
}
