package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$4.ImageListener;

/**
 * An image listener that tells the loader how its images are to be tinted. MultiImageRequest asks a
 * listener of this kind and passes the answer to the renderer when it tints a loaded image; other
 * listeners get the default.
 */
public interface ColorAwareListener extends ImageListener {

    /** True when the listener's images keep their own colours when tinted. */
    public boolean isColorAware();

}
