/*
 * Shows one image centred in the panel. It falls back to a built-in image, drawn clipped and
 * shifted, when the named image can't be loaded.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$62;

import java.awt.Dimension;
import java.awt.Image;

/**
 * A panel that shows an image.
 */
public class ImagePanel extends $132
{
    private Image image;
    private boolean usingFallback = false;

    private int imageWidth;
    private int imageHeight;

    public ImagePanel($62 app)
    {
        super(app);

        image = $22.$215("WINJAMSG.1.GIF");
        if(image == null)
        {
            image = $174.$1835();
            usingFallback = true;
        }

        // The size is read once, here, and used for centring in every paint.
        imageWidth = image.getWidth(this);
        imageHeight = image.getHeight(this);

        setBackground(app.$652); 
    }

    public void $1488($71 g)
    {
        Dimension size = getSize();
        // A 100x50 panel with a 40x30 image draws at (30,10).
        int x = (size.width  - imageWidth)/2;
        int y = (size.height - imageHeight)/2;
        if(usingFallback)
        {
            // the fallback image is drawn clipped to 16x13 and shifted right
            g.$649(x, y, 16, 13);
            g.$636(image, x + 3, y, this);
        }
        else {
            g.$636(image, x, y, this);
        }
    }


    /**
     * The image is flushed and released before the superclass cleanup.
     */
    protected void $1501()
    {
        if(image != null)
        {
            image.flush();
            image = null;
        }

        super.$1501();
    }
}
