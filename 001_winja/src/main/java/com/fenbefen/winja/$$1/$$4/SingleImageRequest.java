/*
 * Loads one image as soon as it is constructed and reports the decoded result to the listener. The
 * loader calls onData with the bytes. These are unpacked when PackedData recognises them as
 * packed, then decoded and wrapped by ImageWrapper before reaching the listener.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$6.ImageUtils;
import com.fenbefen.winja.$$1.$$6.ImageWrapper;
import com.fenbefen.winja.$$1.$$6.PackedData;
import com.fenbefen.winja.$$2.Session;

import java.awt.Image;

public class SingleImageRequest implements DataCallback {

	private Session session;
	private String url;
	private ImageLoadListener listener;

  public SingleImageRequest(
     Session session, String url, ImageLoadListener listener) {
     // Fields are assigned before loading starts, so onData can use the listener even if the
     // loader calls it at once.
     this.session = session;
     this.url = url;
     this.listener = listener;

     ImageUtils.loader.load(url, this, session);
	}

	public String getUrl() {
		return url;
	}

	public ImageLoadListener getListener() {
	 	return listener;
	}

  /**
   * A null data array, or data that fails to decode, reports null to the listener.
   */
  public boolean onData(String req, byte[] data) {
     Image image, wrapped;
     PackedData c;

     if (data != null) {
        c = new PackedData(data);
        // Unpacking comes before decoding because the decoder receives the raw array.
        if (c.isPacked())
           data = c.unpack();
        image = ImageUtils.decodeImage(data);
        wrapped = null;
        if (image != null)
           wrapped = new ImageWrapper(image).toImage();
        listener.onSingleImage(this, wrapped);
     } else
        listener.onSingleImage(this, null);         
 
     // Always returns true, whether an image or null was reported.
     return true;
  }

}
