/*
 * Receives the image, possibly null, that a single or multi image request produced.
 */
package com.fenbefen.winja.$$1.$$4;

import java.awt.Image;

public interface ImageLoadListener {

    void onSingleImage(SingleImageRequest req, Image image);

    void onMultiImage(MultiImageRequest req, Image image);

}
