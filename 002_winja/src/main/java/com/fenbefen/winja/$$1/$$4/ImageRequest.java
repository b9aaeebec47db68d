/*
 * Asks GuiUtil.fileDistributer for one named file at construction and, when accept receives the
 * bytes, decodes them into an Image that is handed to the listener.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$6.GifEditor;
import com.fenbefen.winja.$$1.$$6.LoadedImage;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Image;

public class ImageRequest implements Acceptor {
    private String name;
    private ImageListener listener;
    private WinJaMain context;

    public ImageRequest(WinJaMain context, String name, ImageListener listener) {
        this.context = context;
        this.name = name;
        this.listener = listener;

        GuiUtil.fileDistributer.request(name, this, context);
    }

    public String getName() { return name; }

    public ImageListener getListener() { return listener; }

    /**
     * Null data, or data that yields no image, reports a null image to the listener.
     */
    public boolean accept(String name, byte[] data){
        if(data != null){
            // Bytes that GifEditor reports valid are replaced by its toBytes output before
            // decoding; other bytes are decoded as received.
            GifEditor compressedBytes = new GifEditor(data);
            if(compressedBytes.isValid()) {
                data = compressedBytes.toBytes();
            }
            Image image = GuiUtil.createImage(data);
            if(image != null){
                image = new LoadedImage(image).getImage();
            }
            listener.imageLoaded(this, image);
        }
        else{
            listener.imageLoaded(this, null);
        }
        // Returns true on every path, including null data.
        return true;
    }
}
