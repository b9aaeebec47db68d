/*
 * Builds a font-jar reference, rewritten through the disk cache when it holds an entry, and
 * requests it from the constructor. accept checks that the reply carries a ;F; name and bytes that
 * load as a BitmapFont. It then reuses the FontInfo already cached under the key or builds one
 * from the font's metrics, and passes it to the callback if one was given.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.BitmapFont;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.WinJaMain;

/**
 * Loads a font jar by name and records it in FontInfo's cache under the key "group.index"; every
 * outcome returns true, so the loader treats the request as finished.
 */
public class JarRequest implements Acceptor {
    private String name;
    private Listener callback;
    private WinJaMain context;
    private int group, index;
    /**
     * Set at the start of accept, whatever the outcome.
     */
    private boolean finished = false;

    public JarRequest(String name, Listener callback, WinJaMain context, int group, int index) {
        this.name = name;
        this.callback = callback;
        this.context = context;
        this.group = group;
        this.index = index;

        String fileName = name + ".jar";
        String jarRef = ";F;" + fileName;
        if(context.diskCache){
            String jarLink = new StringBuffer().append(context.lowerTitle)
                    .append("@").append(fileName).toString();
            String originalRef = FileCache.find(context, jarLink);
            if(originalRef != null) {
                Locator resourceName = new Locator(originalRef);
                String nestedPath = resourceName.getPath();
                int at = nestedPath.indexOf("@");
                if(at >= 0) {
                    nestedPath = new String(nestedPath.substring(at + 1));
                }
                jarRef = new StringBuffer().append(";F;")
                        .append(resourceName.getServer())
                        .append(";").append(nestedPath).toString();
            }
        }

        GuiUtil.fileDistributer.request(jarRef, this, context);
    }

    public String getName() { return name; }

    public Listener getCallback() { return callback; }

    public boolean isFinished() { return finished; }

    public boolean accept(String name, byte[] data) {
        // E.g. group 3 and index 12 give the key 3.12.
        String key = new String(group + "." + index);
        finished = true;

        if(data == null) {
            // On missing data, an invalid archive, or a reference not in ";F;" form, the key is
            // only marked in FontInfo and no callback fires.
            FontInfo.markCached(key);
            return true;
        }

        if(name.startsWith(";F;")) {
            // Cuts the name at its last dot, so ;F;sans.jar becomes ;F;sans; a name with no dot
            // makes substring throw StringIndexOutOfBoundsException.
            String embeddedPath = new String(name.substring(0, name.lastIndexOf('.')));
            Locator resourceName = new Locator(embeddedPath);
            BitmapFont jar = new BitmapFont(resourceName.getPath(), data);
            if(!jar.isLoaded()) {
                FontInfo.markCached(key);
                return true;
            }
            // An entry already under the key wins: the newly loaded font is not stored, and the
            // existing entry is flagged cached and handed on.
            FontInfo entry = FontInfo.getCached(key);
            if(entry != null) {
                entry.cached = true;
                if(callback != null) {
                    callback.handle(this, entry);
                }
                return true;
            }
            entry = new FontInfo();
            entry.useBitmap = true;
            entry.font = null;
            entry.bitmapFont = jar;
            entry.ascent = jar.getAscent();
            entry.descent = jar.getDescent();
            // glyphOffset equals the ascent and xWidth is the height minus the ascent, e.g. a
            // height of 14 and an ascent of 11 give an xWidth of 3.
            entry.glyphOffset = entry.ascent;
            entry.lineHeight = jar.getHeight();
            entry.xWidth = entry.lineHeight - entry.ascent;
            entry.family = group;
            entry.size = index;
            entry.cached = true;
            FontInfo.setUnderline(entry);
            FontInfo.putCached(key, entry);
            if(callback != null) {
                callback.handle(this, entry);
            }
            return true;
        }

        FontInfo.markCached(key);
        return true;
    }
}
