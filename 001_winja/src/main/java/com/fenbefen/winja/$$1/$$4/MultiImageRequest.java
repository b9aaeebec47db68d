/*
 * Tries up to 16 candidate image names in order and reports one image to the ImageLoadListener, at
 * most once. add expands bare names into .gif and .jpg variants. load must be called after every
 * add: it sets the expected answer mask, takes hits from the shared image cache and the missing
 * list at once, and sends the remaining names to the loader. Both load and the asynchronous onData
 * set one bit per answered candidate. The image with the lowest index wins, and the listener is
 * told as soon as every candidate before it has answered, or when all have.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.Util;
import com.fenbefen.winja.$$1.$$6.ImageTint;
import com.fenbefen.winja.$$1.$$6.ImageUtils;
import com.fenbefen.winja.$$1.$$6.ImageWrapper;
import com.fenbefen.winja.$$2.$$1.ScaledRequest;
import com.fenbefen.winja.$$2.Session;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

public class MultiImageRequest implements DataCallback {

    /* One bit per requested name; MASKS[i] covers the names 0..i */
    private static int[] BITS = { 0x0001, 0x0002, 0x0004, 0x0008,
                                  0x0010, 0x0020, 0x0040, 0x0080,
                                  0x0100, 0x0200, 0x0400, 0x0800,
                                  0x1000, 0x2000, 0x4000, 0x8000 };

    private static int[] MASKS = { 0x0001, 0x0003, 0x0007, 0x000f,
                                   0x001f, 0x003f, 0x007f, 0x00ff,
                                   0x01ff, 0x03ff, 0x07ff, 0x0fff,
                                   0x1fff, 0x3fff, 0x7fff, 0xffff };

    /**
     * add stops at count 16, so MASK and BIT lookups stay within the 16-entry tables.
     */
    private static int MAX_COUNT = 16;

    private Session session;
    /**
     * names, tinted and colors are parallel: the same index describes one candidate.
     */
    private Vector names;
    private Vector tinted;
    private Vector colors;
    private ImageLoadListener listener;
    /**
     * Set on the first listener call, so later answers never report a second time.
     */
    private boolean notified;
    private int count;
    /**
     * expectedMask has one bit per candidate, set in load. receivedMask gathers the bits of
     * candidates that have answered, by hit, miss, data or failure.
     */
    private int expectedMask, receivedMask;
    /**
     * Starts above any valid index, so the first image found always becomes the best one.
     */
    private int bestIndex;
    private Image bestImage;

    public MultiImageRequest(Session session, ImageLoadListener listener) {
       this.session = session;
       this.listener = listener;

       names = new Vector();
       tinted = new Vector();
       colors = new Vector();

       notified = false;       
       expectedMask = 0x0000;
       receivedMask = 0x0000;
       count = 0;

       bestIndex = 17; /* MAX_COUNT + 1 */
       bestImage = null;
    }

    public ImageLoadListener getListener() {
       return listener;
    }

    /**
     * Lists the expanded names, for example "JMultiImageRequest (logo.gif, logo.jpg)".
     */
    public String toString() {
       int i;
       String s;

       s = "JMultiImageRequest (";
       for (i=0; i < names.size(); i++) {
          s += (String) names.elementAt(i);
          if (i != (names.size() - 1))
             s += ", ";
       }
       s += ")";
       return s;
    }

    /**
     * A name counts as explicit when its trimmed, upper-cased form ends in .GIF, .JPG or .JPEG, or
     * starts with HTTP: or HTTPS:. It is stored trimmed, in its own case. Any other name adds two
     * candidates: "logo" gives "logo.gif" and then "logo.jpg", so the GIF is preferred. A null
     * name is ignored.
     */
    public void add(String name, boolean tinted, Color color) {
       if (name == null)
          return;

       // Past MAX_COUNT - 2 there may be no room for a name that adds two entries.
       if (count > (MAX_COUNT - 2))
          return;

       // With count at 14 a pair still fits, which makes 16. At 15 every further name is refused.
       String s = new String(name.trim().toUpperCase());
 
       if (s.endsWith(".GIF") ||
           s.endsWith(".JPG") ||
           s.endsWith(".JPEG") ||
           s.startsWith("HTTP:") ||
           s.startsWith("HTTPS:")) {
          names.addElement(new String(name.trim()));
          this.tinted.addElement(new Boolean(tinted));
          this.colors.addElement(color);
          count++;
       } else {
          names.addElement((new String(name.trim()+".gif")));
          this.tinted.addElement(new Boolean(tinted));
          this.colors.addElement(color);
          names.addElement((new String(name.trim()+".jpg")));
          this.tinted.addElement(new Boolean(tinted));
          this.colors.addElement(color);
          count += 2;
       }
    }

    public boolean load() {
       Image image;
       int index;
       boolean status, t;
       Color color;
       String name, prefixedName, cacheKey, uppercasedName, req;

       if (names.isEmpty())
          return false;

       // Must be set before the loop, because notifyIfReady compares against it. Three candidates
       // give MASKS[2] = 0x0007.
       expectedMask = MASKS[count-1];

       req = "";

       for (index=0; index < names.size(); index++) {
          status = false;
          name = (String) names.elementAt(index);
          uppercasedName = name.toUpperCase();
          prefixedName = uppercasedName;

          t = ((Boolean) tinted.elementAt(index)).booleanValue();
          color = (Color) colors.elementAt(index);

          // The first http or https candidate hands the whole request to loadHttp. Names after it
          // are never examined.
          if (uppercasedName.toLowerCase().startsWith("http:") ||
              uppercasedName.toLowerCase().startsWith("https:"))
             return ImageUtils.loader.loadHttp(name, this, session);

          // The cache key is the tint colour in hex, or "XXXXXX" when untinted, then "_" and the
          // name: an untinted "LOGO.GIF" gives "XXXXXX_LOGO.GIF".
          cacheKey = new StringBuffer(t ? Util.toHex(color.getRGB()) : "XXXXXX").append("_")
                         .append(uppercasedName.toUpperCase()).toString();

          // A hit at index 0 satisfies MASKS[0] at once, so the listener is told before any
          // request goes out. notified then keeps the request from being sent.
          if ((image = (Image) ImageUtils.cache.get(cacheKey)) != null) {
             status = true;
             notifyIfReady(uppercasedName, image);
          } else if (ImageUtils.isMissing(uppercasedName)) {
             status = true;
             notifyIfReady(uppercasedName, null);
          } else {
             // The two-argument ResourceSpec does not split a ref. If the index knows the path,
             // the request line becomes ";prefix;found".
             if (session.useCache) {
                ResourceSpec spec = new ResourceSpec(prefixedName, "");
                String s;

                s = ResourceIndex.find(session, spec.getPath());
                if (s != null) {
                   StringBuffer buffer = new StringBuffer();
                   buffer.append(";").append(spec.getPrefix()).append(";").append(s);
                   prefixedName = buffer.toString();
                }
             }
          }

          // Unresolved names are requested as newline-separated lines. They are upper-cased, which
          // still matches the stored names because indexOf ignores case.
          if (!status)
             req = new StringBuffer(req).append(prefixedName).append('\n').toString();
       }

       // An empty request means every candidate was answered from the cache or the missing list.
       // The result then says whether the listener has already been told.
       if (!req.equals("") && !notified)
          /* load requested images, notification will be done asynchronously */
          return ImageUtils.loader.loadMulti(req, this, session);
       else
          /* nothing left to request: report whether the listener has been notified */
          return notified;
    }

    /**
     * Called when requested image data has arrived, or with null data if the
     * request has failed.
     */ 
    public boolean onData(String req, byte[] data) {
       // An answer whose key matches no candidate returns false and changes nothing.
       Image image, wrapped;
       String cacheKey;
       ResourceSpec spec = new ResourceSpec(req);
       boolean tinted;
       int rgb;
       int index;

       if ((index = indexOf(spec.getKey())) == -1)
          return false;

       receivedMask |= BITS[index];

       if (data == null) {
          // A failed candidate is recorded as missing, so a later load answers it at once through
          // ImageUtils.isMissing.
          ImageUtils.markFailed(spec.getKey());
        
          if (receivedMask != expectedMask)
             return false;

          // When every candidate has answered, the best image is reported, and it is null if none
          // decoded.
          if (!notified) {
             listener.onMultiImage(this, bestImage);
             notified = true;
          }
          return true;
       } 
       image = null;

       if (data != null) {
          tinted = ((Boolean) this.tinted.elementAt(index)).booleanValue();
          rgb = ((Color) colors.elementAt(index)).getRGB();
          // The cache key here is built from the prefixed path of the reply, upper-cased, after
          // the same colour part as in load.
          cacheKey = new StringBuffer(
            (tinted ? Util.toHex(rgb) : "XXXXXX"))
                .append("_").append(spec.getPrefixedPath().toUpperCase()).toString();

          // Data that fails to decode leaves the bit set but supplies no image.
          image = ImageUtils.decodeImage(data);
          if (image != null) {
             wrapped = new ImageWrapper(image).toImage();
             if (tinted) {
                boolean keepAspect = false;
                if (listener instanceof ScaledRequest)
                   keepAspect = ((ScaledRequest) listener).isKeepAspect();
                 // The tint uses light and dark shades derived from the colour. The aspect ratio
                 // is kept only when the listener is a ScaledRequest that asks for it.
                 wrapped = new ImageTint(
                   wrapped, ImageUtils.lightOf(rgb),
                            ImageUtils.darkOf(rgb)).render(true, keepAspect);
             }

             ImageUtils.cache.put(cacheKey, wrapped);
            /*
             * Keep the image with the lowest index, i.e. the first
             * one that was added
             */
             if (index < bestIndex) {
                // Example: with three candidates, an image for index 1 arriving first sets
                // receivedMask to 0b010. That does not cover MASKS[1] = 0b011, so the request
                // waits. When index 0 then fails, the mask becomes 0b011 and the index 1 image is
                // reported without waiting for index 2.
                bestImage = wrapped;
                bestIndex = index;
             }
          }
       }

       // Notifies only once every candidate before the best image has answered, or once all have.
       if (bestImage == null || (receivedMask & MASKS[bestIndex]) != MASKS[bestIndex]) {
          if (receivedMask != expectedMask)
             return false;
       }

       if (!notified) {
          listener.onMultiImage(this, bestImage);
          notified = true;
       }
       return true;
    }

    /**
     * Handles answers found synchronously in load. A hit reports once every candidate up to its
     * own index has answered. A miss reports only when all candidates have answered.
     */
    private void notifyIfReady(String name, Image image) {
       ResourceSpec spec = new ResourceSpec(name);
       int index;

       if ((index = indexOf(spec.getKey())) == -1)
          return;

       receivedMask |= BITS[index];

       if (image == null) {
          if (receivedMask != expectedMask)
             return;
       } else {
         if (index < bestIndex) {
            bestImage = image;
            bestIndex = index;
         }

          if ((receivedMask & MASKS[index]) != MASKS[index])
             return;
       }

       if (!notified) {
          listener.onMultiImage(this, bestImage);
          notified = true;
       }
   }

   /**
    * Returns the last matching index, because the loop does not stop at the first match. If a name
    * was added twice, answers therefore set the later bit.
    */
   private int indexOf(String name) {
      int i, index;

      index = -1;
      synchronized (names) {
         for (i=0; i < names.size(); i++)
            if (name.equalsIgnoreCase((String) names.elementAt(i)))
               index = i;
      }
      return index;
   }

}
