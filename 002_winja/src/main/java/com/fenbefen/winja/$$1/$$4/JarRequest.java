package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$6.CacheEntry;
import com.fenbefen.winja.$$1.$$6.JarArchive;
import com.fenbefen.winja.$$1.$$6.ImageLoader;
import com.fenbefen.winja.$$2.AppContext;

/**
 * Loads a jar by name and records it in CacheEntry under the key "group.index"; every outcome
 * returns true, so the loader treats the request as finished.
 */
public class JarRequest implements DataCallback {
    private String name;
    private JarCallback callback;
    private AppContext context;
    private int group, index;
    private boolean finished = false;

    public JarRequest(String name, JarCallback callback, AppContext context, int group, int index) {
        this.name = name;
        this.callback = callback;
        this.context = context;
        this.group = group;
        this.index = index;

        String fileName = name + ".jar";
        // The default reference is ";F;name.jar"; a registry hit replaces it with the archive name
        // plus the path after the first "@".
        String jarRef = ";F;" + fileName;
        if(context.cacheEnabled){
            String jarLink = new StringBuffer().append(context.cachePrefix)
                    .append("@").append(fileName).toString();
            String originalRef = Registry.lookup(context, jarLink);
            if(originalRef != null) {
                ResourceName resourceName = new ResourceName(originalRef);
                String nestedPath = resourceName.getPath();
                int at = nestedPath.indexOf("@");
                if(at >= 0) {
                    nestedPath = new String(nestedPath.substring(at + 1));
                }
                jarRef = new StringBuffer().append(";F;")
                        .append(resourceName.getArchiveName())
                        .append(";").append(nestedPath).toString();
            }
        }

        ImageLoader.loader.requestImage(jarRef, this, context);
    }

    public String getName() { return name; }

    public JarCallback getCallback() { return callback; }

    public boolean isFinished() { return finished; }

    public boolean onData(String name, byte[] data) {
        String key = new String(group + "." + index);

        if(data == null) {
            // On missing data, an invalid archive, or a reference not in ";F;" form, the cache key
            // is removed and no callback fires.
            CacheEntry.remove(key);
            return true;
        }

        if(name.startsWith(";F;")) {
            // Strips the final extension before parsing; this throws if the name has no dot.
            String embeddedPath = new String(name.substring(0, name.lastIndexOf('.')));
            ResourceName resourceName = new ResourceName(embeddedPath);
            JarArchive jar = new JarArchive(resourceName.getPath(), data);
            if(!jar.isValid()) {
                CacheEntry.remove(key);
                return true;
            }
            // An existing entry under the key is only marked loaded and reused; the newly parsed
            // archive is discarded.
            CacheEntry entry = CacheEntry.find(key);
            if(entry != null) {
                entry.loaded = true;
                if(callback != null) {
                    callback.onJarLoaded(this, entry);
                }
                return true;
            }
            entry = new CacheEntry();
            entry.valid = true;
            entry.data = null;
            entry.archive = jar;
            entry.start = jar.getStart();
            entry.size = jar.getSize();
            entry.position = entry.start;
            entry.end = jar.getEnd();
            // remaining starts as the full span from start to end, with position at start.
            entry.remaining = entry.end - entry.start;
            entry.group = group;
            entry.index = index;
            entry.loaded = true;
            // The entry is both added and bound to its key; callers may look it up either way.
            CacheEntry.add(entry);
            CacheEntry.put(key, entry);
            if(callback != null) {
                callback.onJarLoaded(this, entry);
            }
            return true;
        }

        CacheEntry.remove(key);
        return true;
    }
}
