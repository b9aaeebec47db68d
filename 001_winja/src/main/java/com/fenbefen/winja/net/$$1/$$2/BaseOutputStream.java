/*
 * Abstract OutputStream whose setFlag hook ignores its value unless overridden.
 */
package com.fenbefen.winja.net.$$1.$$2;

import java.io.OutputStream;

public abstract class BaseOutputStream extends OutputStream
{
    public void setFlag(boolean value)
    {
    }
}
