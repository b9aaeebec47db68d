package com.fenbefen.winja.net.$$1.$$2;

import java.io.OutputStream;

/**
 * OutputStream whose auto flush behaviour can be controlled.
 */

public abstract class ControlledOutputStream extends OutputStream
{
    /**
     * Does nothing by default; subclasses may override it.
     */
    public void setAutoFlush(boolean enable)
    {
    }
}
