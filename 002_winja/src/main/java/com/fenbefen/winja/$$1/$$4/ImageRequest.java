package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$6.CompressedBytes;
import com.fenbefen.winja.$$1.$$6.ImageConverter;
import com.fenbefen.winja.$$1.$$6.ImageLoader;
import com.fenbefen.winja.$$2.AppContext;

import java.awt.Image;

/**
 * Requests one image by name at construction time; the loader calls back through onData.
 */
public class ImageRequest implements DataCallback {
    private String name;
    private ImageListener listener;
    private AppContext context;

    public ImageRequest(AppContext context, String name, ImageListener listener) {
        this.context = context;
        this.name = name;
        this.listener = listener;

        // The request is issued from the constructor, so onData may run before the caller holds
        // the reference.
        ImageLoader.loader.requestImage(name, this, context);
    }

    public String getName() { return name; }

    public ImageListener getListener() { return listener; }

    /**
     * Null data reports a null image to the listener. If decoding yields null, the listener is
     * never called.
     */
    public boolean onData(String name, byte[] data){
        if(data != null){
            CompressedBytes compressedBytes = new CompressedBytes(data);
            if(compressedBytes.isCompressed()) {
                data = compressedBytes.decompress();
            }
            Image image = ImageLoader.decodeImage(data);
            if(image != null){
                image = new ImageConverter(image).toImage();
                listener.imageLoaded(this, image);
            }
        }
        else{
            listener.imageLoaded(this, null);
        }
        // Always true, whether or not an image was produced.
        return true;
    }
}
