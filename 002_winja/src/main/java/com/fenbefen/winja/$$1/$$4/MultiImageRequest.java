/*
 * Gathers up to 16 candidate image names and loads them as one request. Its listener receives the
 * image of the lowest-indexed candidate that decoded, or null when none did. Each candidate owns
 * one bit: receivedMask collects the candidates that have answered, from the image cache, a
 * GuiUtil registration or accept, and expectedMask covers them all. Every listener call is guarded
 * by notified, so it fires at most once. Call add for all names before load, since load fixes
 * expectedMask from count.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$6.OutlineRenderer;
import com.fenbefen.winja.$$1.$$6.LoadedImage;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.ColorAwareListener;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

public class MultiImageRequest implements Acceptor {
    /**
     * Only 16 bit flags exist, so add stops once another name would take the candidates past
     * BIT_FLAGS.length.
     */
    private static int MAX_IMAGES = 32;
    /**
     * BIT_FLAGS[i] is the bit of candidate i, that is 1 shifted left by i.
     */
    private static int[] BIT_FLAGS = {1 , 2 , 4 , 8 ,
            16 , 32 , 64 , 128 ,
            256 , 512 , 1024 , 2048 ,
            4096 , 8192 , 16384 , 32768};
    /**
     * FULL_MASKS[i] has the low i+1 bits set, covering candidates 0 to i; e.g. FULL_MASKS[2] is 7.
     */
    private static int[] FULL_MASKS = {1 , 3 , 7 , 15 ,
            31 , 63 , 127 , 255 ,
            511 , 1023 , 2047 , 4095 ,
            8191 , 16383 , 32767 , 65535};

    private ImageListener listener;
    /**
     * Parallel lists: index i holds a candidate's name, its Boolean colorize flag and its Color.
     */
    private Vector names, colorize, colors;
    private boolean notified;
    private Image bestImage;
    /**
     * Starts at 33, above any candidate index, so the first decoded image always becomes the best.
     */
    private int bestIndex;
    private int receivedMask;
    private int expectedMask;
    private int count;
    private WinJaMain context;

    public MultiImageRequest(WinJaMain context, ImageListener listener) {
        this.context = context;
        this.listener = listener;

        names = new Vector();
        colorize = new Vector();
        colors = new Vector();
        notified = false;
        expectedMask = 0;
        receivedMask = 0;
        bestIndex = 33;
        bestImage = null;
        count = 0;
    }

    public ImageListener getListener(){ return listener; }

    public String toString(){
        String s = "JMultiImageRequest (";
        for(int i = 0; i < names.size(); i++){
            s = s + (String)names.elementAt(i);
            if(i != names.size() - 1){
                s = s + ", ";
            }
        }
        return s + ")";
    }

    public void add(String name, boolean c, Color color){
        if(name == null){
            return;
        }
        else if(count >= BIT_FLAGS.length){
            return;
        }
        else{
            final String tmp = new String(name.trim().toUpperCase());
            // A name with an image extension or an http or https prefix is one candidate, and any
            // other name becomes two: logo gives logo.gif and then logo.jpg, so the GIF has the
            // lower index and wins when both load.
            if(tmp.endsWith(".GIF") || tmp.endsWith(".JPG") || tmp.endsWith(".JPEG") ||
                    tmp.startsWith("HTTP:") || tmp.startsWith("HTTPS:")){
                names.addElement(new String(name.trim()));
                colorize.addElement(new Boolean(c));
                colors.addElement(color);
                count = count + 1;
            }
            else if(count + 2 <= BIT_FLAGS.length){
                names.addElement(new String(name.trim() + ".gif"));
                colorize.addElement(new Boolean(c));
                colors.addElement(color);
                names.addElement(new String(name.trim() + ".jpg"));
                colorize.addElement(new Boolean(c));
                colors.addElement(color);
                count = count + 2;
            }
        }
    }

    /**
     * Returns false when nothing was added; otherwise it returns the result of the queueLocal or
     * requestCached call, or notified when nothing needed requesting.
     */
    public boolean load() {
        if(names.isEmpty()) {
            return false;
        }

        expectedMask = FULL_MASKS[count - 1];

        String toRequest = "";
        for(int i = 0; i < names.size(); i++){
            boolean cached = false;
            String name = (String)names.elementAt(i);
            String upperName = name.toUpperCase();
            boolean c = ((Boolean)colorize.elementAt(i)).booleanValue();
            Color color = (Color)colors.elementAt(i);

            // A URL candidate ends the loop at once and hands the whole request to queueLocal;
            // later candidates are not requested here.
            if(upperName.toLowerCase().startsWith("http:") || upperName.toLowerCase().startsWith("https:")){
                return GuiUtil.fileDistributer.queueLocal(name, this, context);
            }

            // The cache key is the colour's hex form, or XXXXXX when the candidate is not
            // colorized, then _ and the upper-cased name.
            String imageKey = (c ? SysInfo.toHex(color.getRGB()):"XXXXXX") + "_" + upperName.toUpperCase();
            Image image = (Image)GuiUtil.imageCache.get(imageKey);
            if(image != null){
                updateImage(upperName, image);
                cached = true;
            }
            else if(GuiUtil.isRegistered(upperName)){
                updateImage(upperName, null);
                cached = true;
            }

            if(!cached){
                boolean relative = true;
                Locator resourceName = new Locator(upperName, "");
                if(context.diskCache && relative) {
                    String originalRef = FileCache.find(context, resourceName.getPath());
                    if(originalRef != null) {
                        // On a disk-cache hit the name becomes ; plus the locator type, ; and the
                        // cached reference.
                        upperName = new StringBuffer().append(";")
                                .append(resourceName.getType())
                                .append(";").append(originalRef).toString();
                    }
                }
            }

            if(!cached){
                // Uncached names are joined into one string, each followed by a newline character.
                toRequest = toRequest + upperName + '\n';
            }
        }

        if(!toRequest.equals("") && !notified) {
            return GuiUtil.fileDistributer.requestCached(toRequest, this, context);
        }

        return notified;
    }

    public boolean accept(String name, byte[] data){
        Locator resourceName = new Locator(name);
        // The reply is matched to a candidate by its Locator key, ignoring case; an unknown name
        // returns false and changes nothing.
        int index = indexOf(resourceName.getKey());
        if(index == -1){
            return false;
        }

        receivedMask |= BIT_FLAGS[index];

        if(data == null){
            GuiUtil.register(resourceName.getKey());
            // A missing file notifies only when it is the last candidate to answer.
            if(receivedMask == expectedMask){
                if(!notified){
                    listener.imageLoaded(this, bestImage);
                    notified = true;
                }
                return true;
            }
            return false;
        }
        else if(data != null){
            boolean c = ((Boolean)colorize.elementAt(index)).booleanValue();
            int rgb = ((Color)colors.elementAt(index)).getRGB();
            String imageKey = (c ? SysInfo.toHex(rgb):"XXXXXX") + "_" + resourceName.getTypedPath().toUpperCase();
            Image image = GuiUtil.createImage(data);
            if(image != null){
                image = new LoadedImage(image).getImage();
                if(c){
                    boolean colorAware = false;
                    // Only a ColorAwareListener can ask for colour-aware rendering; any other
                    // listener gets false.
                    if(listener instanceof ColorAwareListener){
                        colorAware = ((ColorAwareListener)listener).isColorAware();
                    }
                    OutlineRenderer colorizer = new OutlineRenderer(image,
                            GuiUtil.lightenRgb(rgb), GuiUtil.darkenRgb(rgb));
                    image = colorizer.render(true, colorAware);
                }
                GuiUtil.imageCache.put(imageKey, image);
                if(index < bestIndex){
                    bestImage = image;
                    bestIndex = index;
                }
            }
        }
        // Notifies only once every candidate up to the best image has answered, or all have
        // answered when no image decoded.
        if(bestImage == null ? receivedMask != expectedMask
                : (receivedMask & FULL_MASKS[bestIndex]) != FULL_MASKS[bestIndex]){
            return false;
        }
        // E.g. with a.gif at 0 and a.jpg at 1: if a.gif decodes first, mask 1 covers FULL_MASKS[0]
        // and the listener fires at once. If a.jpg decodes first, accept waits, and a later null
        // reply for a.gif completes mask 3 and delivers the JPG.
        if(!notified){
            listener.imageLoaded(this, bestImage);
            notified = true;
        }
        return true;
    }

    /**
     * Applies accept's bookkeeping to images that load finds in the cache; a null image returns
     * early while candidates are still outstanding.
     */
    private void updateImage(String name, Image image){
        Locator resourceName = new Locator(name);
        int index = indexOf(resourceName.getKey());
        if(index == -1){
            return;
        }

        receivedMask |= BIT_FLAGS[index];

        if(image == null && receivedMask != expectedMask){
            return;
        }
        if(image != null){
            if(index < bestIndex){
                bestImage = image;
                bestIndex = index;
            }
        }

        // Checks the candidates up to this one's index, not up to bestIndex.
        int expected = FULL_MASKS[index];
        if((receivedMask & expected) != expected){
            return;
        }

        if(!notified){
            listener.imageLoaded(this, bestImage);
            notified = true;
        }
    }

    /**
     * Case-insensitive linear search in which the last match wins; returns -1 when none matches.
     */
    private int indexOf(String name){
        synchronized(names){
            int result = -1;
            for(int i = 0; i < names.size(); i++){
                String toCompare = (String)names.elementAt(i);
                if(name.equalsIgnoreCase(toCompare)){
                    result = i;
                }
            }
            return result;
        }
    }
}
