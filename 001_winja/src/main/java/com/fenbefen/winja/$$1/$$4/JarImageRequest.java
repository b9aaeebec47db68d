/*
 * Requests a jar of image data while it is being constructed, then turns the reply into a
 * CacheEntry shared under the requested width and height. The constructor builds a file key, may
 * rewrite it through ResourceIndex, and hands this object to ImageUtils.loader as the callback.
 * onData parses the bytes with ImageReader, creates or completes the entry and reports it to the
 * LoadListener. Any unusable reply removes that entry instead.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$6.CacheEntry;
import com.fenbefen.winja.$$1.$$6.ImageReader;
import com.fenbefen.winja.$$1.$$6.ImageUtils;
import com.fenbefen.winja.$$2.Session;

public class JarImageRequest implements DataCallback {

    private String name;
    private LoadListener listener;
    private Session session;
    private boolean done;
    private int width, height;

    public JarImageRequest(
       String name, LoadListener listener, Session session,
          int width, int height) {

       String jarName, key;
       ResourceSpec spec;
       int at;

       // All fields are assigned before the loader is called, so they are already set if the
       // callback runs.
       done = false;

       this.name = name;
       this.listener = listener;
       this.session = session;
       this.width = width;
       this.height = height;

       // For example, the name "icons" gives "icons.jar" and the default key ";F;icons.jar". A
       // null name becomes "null.jar" through String.valueOf.
       jarName = new StringBuffer(String.valueOf(name)).append(".jar").toString();
       key = new StringBuffer(";F;").append(jarName).toString();

       if (session.useCache) {
          String path = ResourceIndex.find(session, new StringBuffer(
                                   String.valueOf(session.prefix)).append("@")
                                         .append(jarName).toString());
          if (path != null) {
             spec = new ResourceSpec(path);
             path = spec.getPath();
             if ((at = path.indexOf("@")) >= 0)
                path = new String(path.substring(at+1));
             key = new StringBuffer(";F;").append(spec.getRef())
                                         .append(";").append(path).toString();
          }
       }
       ImageUtils.loader.load(key, this, session);
    }

    public String getName() {
       return name;
    }

    public LoadListener getListener() {
       return listener;
    }

    /**
     * True once onData has run, whether or not the reply was usable.
     */
    public boolean isDone() {
       return done;
    }

    public boolean onData(String req, byte[] data) {
       ResourceSpec spec;
       ImageReader reader;
       CacheEntry cachedEntry;
       String key;

       done = true;

       // The cache key depends only on the size, so 32 by 16 gives "32.16". Requests of the same
       // size therefore share one entry.
       key = new String(new StringBuffer(String.valueOf(width)).append(".")
                                           .append(String.valueOf(height)).toString());

       // Null data, a request without the ";F;" prefix and a reader that rejects the bytes all
       // drop the entry for this size, yet still return true.
       if (data == null) {
          CacheEntry.remove(key);
          return true;
       }

       cachedEntry = null;

       if (req.startsWith(";F;")) {
          // Cuts at the last '.', so ";F;abc;icons.jar" becomes ";F;abc;icons". That parses to
          // prefix "F", ref "abc" and path "icons".
          req = new String(req.substring(0, req.lastIndexOf('.')));
          spec = new ResourceSpec(req);
          reader = new ImageReader(spec.getPath(), data);
       } else {
          CacheEntry.remove(key);
          return true;
       }

       if (!reader.isValid()) {
          CacheEntry.remove(key);
          return true;
       }

       // A new entry covers the reader's range from start to end, so start 100 and end 600 give a
       // size of 500. Reading begins at start. An existing entry is only marked complete, and the
       // listener hears of it in both cases.
       if ((cachedEntry = CacheEntry.get(key)) == null) {
          cachedEntry = new CacheEntry();
          cachedEntry.ready = true;
          cachedEntry.image = null;
          cachedEntry.reader = reader;
          cachedEntry.start = reader.getStart();
          cachedEntry.dataStart = reader.getDataStart();
          cachedEntry.position = cachedEntry.start;
          cachedEntry.end = reader.getEnd();
          cachedEntry.size = cachedEntry.end - cachedEntry.start;
          cachedEntry.width = width;
          cachedEntry.height = height;
          cachedEntry.complete = true;
          CacheEntry.register(cachedEntry);
          CacheEntry.put(key, cachedEntry);

          if (listener != null)
             listener.onLoaded(this, cachedEntry);
       } else {
          cachedEntry.complete = true;
          if (listener != null)
             listener.onLoaded(this, cachedEntry);
       }

       return true;
    }

}
