/*
 * Receives the decoded image, or null, when an image request completes.
 */
package com.fenbefen.winja.$$1.$$4;

import java.awt.Image;

public interface ImageListener {
    void imageLoaded(ImageRequest request, Image image);
    void imageLoaded(MultiImageRequest request, Image image);
}
