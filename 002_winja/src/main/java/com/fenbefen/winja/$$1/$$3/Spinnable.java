package com.fenbefen.winja.$$1.$$3;

/**
 * A control that follows the zoom of its window on each axis.
 */
public interface Spinnable {

    /**
     * Sets the vertical zoom factor, 1.0 being unzoomed.
     */
    public void setZoomY(double scale);

    /**
     * Sets the horizontal zoom factor, 1.0 being unzoomed.
     */
    public void setZoomX(double scale);
}
