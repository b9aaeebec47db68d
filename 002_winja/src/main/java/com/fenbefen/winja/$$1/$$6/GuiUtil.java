/*
 * Holds process-wide AWT state and helpers as static members. The last static field builds the
 * single private instance, whose constructor fills the toolkit, screen size, hidden frame and
 * dialog, clipboard, file distributer, font cache and spool printer. Other helpers draw dotted
 * lines and rectangles, derive lighter, darker and inverted colours, classify keys, turn
 * out-of-memory during image creation into null, and load zip entries into imageCache under keys
 * that getCachedImage rebuilds the same way.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.$$1.ResizableFrame;
import com.fenbefen.winja.$$1.$$4.FileDistributer;
import com.fenbefen.winja.$$1.ClassRegistry;
import com.fenbefen.winja.$$1.ObjectCache;
import com.fenbefen.winja.$$1.DateStamp;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.SpoolfilePrinter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

 public  class GuiUtil   {

  private GuiUtil()   {
    toolkit = Toolkit.getDefaultToolkit();
    screenSize = toolkit.getScreenSize();
    frame = new ResizableFrame();
    frame.addNotify();
    dialog = new Dialog(frame, false);
    dialog.addNotify();
    clipboard = new ClipboardAccess();
    fileDistributer = new FileDistributer();
    fontCache = new ObjectCache(15);
    spoolPrinter = new SpoolfilePrinter();
    // Disable lightweight popups when Swing is available
    disableLightweightPopups();
  }

  /**
   * Reflection keeps this class loadable without Swing: a missing JPopupMenu class ends the
   * method, and any failure of the lookup or of the static call is ignored.
   */
  private static void disableLightweightPopups()   {
    Class pmClass = null;
    try   {
      pmClass = Class.forName("javax.swing.JPopupMenu");
    }
    catch (Exception x)   {
      return;
    }
    try   {
      Class[] argC = new Class[1];
      argC[0] = Boolean.TYPE;
      Method m = pmClass.getMethod("setDefaultLightWeightPopupEnabled",argC);
      Object[] args = new Object[1];
      args[0] = new Boolean(false);
      m.invoke(null,args);
    }
    catch (Exception x)   {
    }
  }

  /**
   * Plots single pixels at every second x from the smaller end to the larger, so xStart 5 and xEnd
   * 1 are swapped and give x = 1, 3, 5. The far end is drawn only when the distance is even.
   * drawVerticalLine does the same along y.
   */
  public static void drawHorizontalLine(DrawTarget dc, int xStart, int y, int xEnd)   {
    if (xStart > xEnd)   {
      int temp = xStart;
      xStart = xEnd;
      xEnd = temp;
    }
    
    for (; xStart <= xEnd; xStart+=2)  {
      dc.drawLine(xStart,y,xStart,y);
    }
  }

  public static void drawVerticalLine(DrawTarget dc, int x, int yStart, int yEnd)   {
    if (yStart > yEnd)   {
      int temp = yStart;
      yStart = yEnd;
      yEnd = temp;
    }
    
    for (; yStart <= yEnd; yStart+=2) 
      dc.drawLine(x,yStart,x,yStart);
  }

  /**
   * Walks the border of a width by height box clockwise from the top-left, drawing every other
   * step so the border is dotted; state selects the edge. At each corner the overshoot is undone
   * and the walk moves one pixel along both axes, so for width 3 and height 2 the plotted offsets
   * are (0,0), (2,0), (1,1) and (0,0) again. The loop returns once y passes above the top row.
   */
  public static void drawWalk(DrawTarget dc, int startX, int startY, int width, int height)   {
    int state = 0;
    int x = 0;
    int y = 0;
    boolean plot = true;
    dc.drawLine(startX,startY,startX,startY);
    while (true)   {
      if (plot)  {
        dc.drawLine(startX + x,startY + y,startX + x,startY + y);
      }
      plot = !plot;
      switch (state)   {
        case 0:
          x++;
          if (x >= width)   {
            x--;
            y++;
            state++;
          }
          break;
        case 1:
          y++;
          if (y >= height)   {
            y--;
            x--;
            state++;
          }
          break;
        case 2:
          x--;
          if (x <= -1)   {
            x++;
            y--;
            state++;
          }
          break;
        case 3:
          y--;
          if (y <= -1)   {
            return;
          }
          break;
      }
    }
  }

  /**
   * Flips each channel, so (255,100,7) becomes (0,155,248); the result is opaque whatever alpha c
   * had.
   */
  public static Color invert(Color c)   {
    int r = 255 - c.getRed();
    int g = 255 - c.getGreen();
    int b = 255 - c.getBlue();
    return new Color(r,g,b);
  }

  public static void beep()   {
    toolkit.beep();
  }

  /**
   * Each createImage variant prints a message and returns null instead of letting OutOfMemoryError
   * through, so callers must check for null.
   */
  public static Image createImage(int width, int height, Component c)   {
    Image image = null;
    try   {
      image = c.createImage(width,height);
    }
    catch(java.lang.OutOfMemoryError err)   {
      System.err.println("OutOfMemoryError while creating an Image");
    }
    return image;
  }

  public static Image createImage(ImageProducer ip, Component c)   {
    Image image = null;
    try   {
      image = c.createImage(ip);
    }
    catch(java.lang.OutOfMemoryError err)   {
      System.err.println("OutOfMemoryError while creating an Image");
    }
    return image;
  }

  public static Image createImage(ImageProducer ip)   {
    Image image = null;
    try   {
      image = toolkit.createImage(ip);
    }
    catch(java.lang.OutOfMemoryError err)   {
      System.err.println("OutOfMemoryError while creating an Image");
    }
    return image;
  }

  public static Image createImage(byte[] imageAsBytes)   {
    Image image = null;
    try   {
      image = toolkit.createImage(imageAsBytes);
    }
    catch(java.lang.OutOfMemoryError err)   {
      System.err.println("OutOfMemoryError while creating an Image");
    }
    return image;
  }

  /**
   * Passes each non-directory entry to loadEntry and counts it, then closes the stream. Any
   * exception ends the loop silently and leaves the entries read so far in imageCache. The count
   * includes entries whose bytes produced no image. Only with useCacheName does the count become
   * imageCache's promote threshold and loaded get set.
   */
  public static void loadZip(ZipInputStream zis, boolean useCacheName) throws IOException   {
    ZipEntry entry;
    int numImages = 0;
    try   {
      entry = zis.getNextEntry();
      while (entry != null)   {
        if (!entry.isDirectory())   {
          loadEntry(entry,zis);
          numImages++;
        }
        entry = zis.getNextEntry();
      }
      zis.close();
    }
    catch(Exception ex)   {
    }
    if (useCacheName)   {
      imageCache.setPromoteThreshold(numImages);
      loaded = true;
    }
  }

  /**
   * Reads until zis signals the end of the current entry with -1. The array starts at 1024 bytes
   * and is replaced by one of exactly the running total whenever a read overflows it, so reads of
   * 1024 then 500 copy the first 1024 bytes into a new 1524-byte array. An entry shorter than 1024
   * bytes is passed on with zero padding after its data.
   */
  public static void loadEntry(ZipEntry entry, ZipInputStream zis) throws IOException   {
    byte[] imageAsBytes = new byte[1024];
    int capacity = 1024;
    byte[] buf = new byte[capacity];
    int nbytes = 0;
    int current = 0;
    while (nbytes != -1)   {
      nbytes = zis.read(buf);
      if (nbytes != -1)  {
        int temp = current;
        current += nbytes;
        if (current > capacity)   {
          capacity = current;
          byte[] resized = new byte[current];
          System.arraycopy(imageAsBytes,0,resized,0,temp);
          imageAsBytes = resized;
        }
        System.arraycopy(buf,0,imageAsBytes,temp,nbytes);
      }
    }
    Image image = createImage(imageAsBytes);
    if (image != null)   {
      image = new LoadedImage(image).getImage();
      // The key is the fixed prefix plus the upper-cased entry name, path included, built the same
      // way as in getCachedImage, so lookups ignore case.
      String key = "XXXXXX_" + entry.getName().toUpperCase();
      imageCache.put(key,image);
    }
  }

  public static Image getCachedImage(String baseName)   {
    String key = "XXXXXX_" + baseName.toUpperCase();
    Image cached = (Image) imageCache.get(key);
    return cached;
  }

  /**
   * registeredNames maps each key to itself as a set. Hashtable throws NullPointerException for a
   * null key, so neither method accepts null.
   */
  public static boolean isRegistered(String key)   {
    Object names = registeredNames.get(key);
    if (names == null)
      return false;
    
    return true;
  }

  public static void register(String key)   {
    registeredNames.put(key,key);
  }

  /**
   * Halves each channel with truncation, so (255,100,7) becomes (127,50,3). Light gray
   * (192,192,192) maps to (128,128,128) instead of (96,96,96), null gives black, and alpha is
   * dropped.
   */
  public static Color darken(Color c)   {
    if (c == null)
      return Color.black;
    
    if (c.equals(new Color(192,192,192)))
      return new Color(128,128,128);
    
    return new Color((int) (c.getRed() / 2.0), (
      int) (c.getGreen() / 2.0), (int) (c.getBlue() / 2.0));
  }

  /**
   * Moves each channel halfway toward 255 with truncation, so (0,100,7) becomes (127,177,131).
   * Light gray and null both give white.
   */
  public static Color lighten(Color c)   {
    if (c == null)
      return Color.white;
    
    if (c.equals(new Color(192,192,192)))
      return new Color(255,255,255);
    
    return new Color((int) ((c.getRed() + 255) / 2.0), (
      int) ((c.getGreen() + 255) / 2.0), (int) ((c.getBlue() + 255) / 2.0));
  }

  /**
   * Each channel is shifted right one bit and re-masked so no bit spills into the channel below,
   * and alpha is forced to 0xff; 0x00ff6408 gives 0xff7f3204.
   */
  public static int darkenRgb(int rgb)   {
    if (rgb == 0xffc0c0c0)
      return 0xff808080;
    
    rgb = (rgb & 0xff0000) >> 1 & 0xff0000 | (rgb & 0xff00) >> 1 & 0xff00 |
      (rgb & 0xff) >> 1 & 0xff | 0xff000000;
    return rgb;
  }

  /**
   * + binds tighter than >> and >> tighter than &, so each channel is averaged with 0xff before
   * masking; 0xff006408 gives 0xff7fb183.
   */
  public static int lightenRgb(int rgb)   {
    if (rgb == 0xffc0c0c0)
      return 0xffffffff;
    
    rgb = (rgb & 0xff0000) + 0xff0000 >> 1 & 0xff0000 | (rgb & 0xff00) + 0xff00 >>
      1 & 0xff00 | (rgb & 0xff) + 0xff >> 1 & 0xff | 0xff000000;
    return rgb;
  }

  public static boolean isPrintable(char ch)   {
    return isPrintable(ch,ch);
  }

  public static boolean isPrintable(KeyEvent evt)   {
    return isPrintable(evt.getKeyCode(),evt.getKeyChar());
  }

  /**
   * An undefined key code is judged by keyChar alone, printable from space upward. Otherwise F1 to
   * F12, Scroll Lock, Delete, Page Up, Page Down and every code below space are rejected, and all
   * other codes are accepted.
   */
  public static boolean isPrintable(int keyCode, char keyChar)   {
    if ((keyCode == keyChar) && (keyCode == KeyEvent.VK_SHIFT))
      return false;
    
    if (keyCode == KeyEvent.VK_UNDEFINED)   {
      if (keyChar < KeyEvent.VK_SPACE)
	return false;
      
      return true;
    }
    if ((keyCode >= KeyEvent.VK_F1) && (keyCode <= KeyEvent.VK_F12))
      return false;
    
    if (keyCode == KeyEvent.VK_SCROLL_LOCK)
      return false;
    
    if ((keyCode < KeyEvent.VK_SPACE) || (keyCode == KeyEvent.VK_DELETE) ||
        (keyCode == KeyEvent.VK_PAGE_DOWN) || (keyCode == KeyEvent.VK_PAGE_UP))
      return false;
    
    return true;
  }

  /**
   * The factory is chosen on the first call and kept. With SysInfo.useJava2Graphics set, the class
   * named by the "Java2graphics" lookup is instantiated by reflection; otherwise
   * ImageGraphicsFactory is used. If reflection fails, the stack trace is printed, null is
   * returned and the next call tries again.
   */
  public static GraphicsFactory getGraphicsFactory() throws ClassNotFoundException   {
    if (graphicsFactory == null)   {
      if (com.fenbefen.winja.$$1.SysInfo.useJava2Graphics)   {
        try   {
          ClassRegistry.register();
          graphicsFactory = (GraphicsFactory) Class.forName(ClassRegistry.lookup("Java2graphics")).newInstance();
        }
        catch(Exception ex)   {
          ex.printStackTrace();
        }
      }
      else   {
        graphicsFactory = new ImageGraphicsFactory();
      }
    }
    
    return graphicsFactory;
  }

  public static Toolkit toolkit = null;

  public static Dimension screenSize = null;

  public static ResizableFrame frame = null;

  public static Dialog dialog = null;

  public static Insets insets = null;

  public static Insets altInsets = null;

  public static boolean insetsWithBanner = false;

  /** Set where fields use the platform's own input skin, read by InputField. */
  public static boolean nativeSkin = false;

  public static ObjectCache fontCache = null;

  public static IntPool pixelPool = null;

  public static FontArchive fontArchive = null;

  public static Hashtable markedFonts = new Hashtable();

  public static boolean sessionInitialized = false;

  public static boolean japaneseFonts = false;

  public static ObjectCache imageCache = new ObjectCache();

  public static boolean loaded = false;

  private static Hashtable registeredNames = new Hashtable();

  public static ClipboardAccess clipboard = null;

  public static DateStamp dateStamp = new DateStamp();

  public static FileDistributer fileDistributer = null;

  public static SpoolfilePrinter spoolPrinter = null;

  public static Component pendingFocusOwner = null;

  private static GraphicsFactory graphicsFactory = null;

  public static boolean skipNextRefocus = false;

  private static ClassRegistry classRegistry = new ClassRegistry();

  /**
   * This must stay the last static field, because initializers run in textual order. A field
   * declared after it with an initializer would overwrite what the constructor stored; toolkit,
   * for instance, would be reset to null.
   */
  private static GuiUtil instance = new GuiUtil();
}
