/*
 * Draws text and images onto the pages of an AWT PrintJob, offsetting every coordinate by page
 * margins chosen from the page's orientation. The constructor fixes the Graphics context, the
 * margins and the usable area. drawScaledImage shrinks an image to fit that area and paints it as
 * a grid of tiles. Each tile comes from resampleRegion, which bilinearly interpolates pixels
 * grabbed from the source image. All drawing must happen before finish(), which disposes the
 * Graphics and ends the job.
 */
package com.fenbefen.winja.$$1.$$6;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class ImagePrinter
{

    /**
     * Throws a plain Throwable when the job supplies no Graphics, so callers must catch Throwable
     * rather than only Exception.
     */
    public ImagePrinter(PrintJob printjob)
        throws Throwable
    {
        dimensionsAdjusted = false;
        printJob = printjob;
        graphics = printJob.getGraphics();
        if (graphics == null)
            throw new Throwable("Unable to obtain a graphics context from the printer.");
        int defltHMargin = 0;
        int defltVMargin = 0;
        Dimension d = printJob.getPageDimension();
        // A page at least as wide as it is tall counts as landscape, with 54-unit side margins and
        // 36-unit top and bottom margins; portrait swaps them. E.g. a 612x792 page is portrait,
        // giving a 540x684 usable area offset by (36,54).
        boolean isLandscape = d.width >= d.height;
        int hMargin = isLandscape ? 0x36 : 0x24;
        int vMargin = isLandscape ? 0x24 : 0x36;
        usableWidth = d.width - hMargin * 2;
        usableHeight = d.height - vMargin * 2;
        marginX = hMargin;
        marginY = vMargin;
        dimensionsAdjusted = false;
        // When the usable width comes out below minWidth, it is replaced by fallbackWidth (600)
        // and the height follows a 1.33 ratio, about 451 for landscape or 798 for portrait; the
        // margins keep their computed values.
        if (usableWidth < minWidth)
        {
            System.out.println(new StringBuffer("Adjusting printout dimensions due to reported page dimensions: (").append(d.width).append(",").append(d.height).append(")").toString());
            dimensionsAdjusted = true;
            usableWidth = fallbackWidth;
            if (isLandscape)
                usableHeight = (int)((double)usableWidth / 1.3300000000000001D);
            else
                usableHeight = (int)((double)usableWidth * 1.3300000000000001D);
        }
    }

    public void setFont(Font font)
    {
        graphics.setFont(font);
    }

    /**
     * Disposes the Graphics and then ends the print job; every drawing method goes through that
     * Graphics, so none may be called afterwards.
     */
    public void finish()
    {
        graphics.dispose();
        printJob.end();
    }

    /**
     * Coordinates are relative to the top-left corner of the usable area, not the page edge.
     */
    public void drawString(String str, int x, int y)
    {
        graphics.drawString(str, marginX + x, marginY + y);
    }

    /**
     * Shrinks the image to fit the usable area, never enlarging it and keeping its aspect ratio,
     * with its top-left at (startX,startY) inside the margins. origImageWidth/Height must be the
     * image's real pixel size, because resampleRegion maps back through them to read source
     * pixels.
     */
    public void drawScaledImage(Image image, int startX, int startY, int origImageWidth, int origImageHeight, 
            boolean noteScaling)
    {
        double scale = 1.0D;
        boolean scaled = false;
        int imageWidth = origImageWidth;
        int imageHeight = origImageHeight;
        // Width is fitted first, then the already-reduced height; e.g. 1080x500 into 540x684
        // becomes 540x250 at scale 0.5, and the height step is then skipped.
        if (imageWidth > usableWidth)
        {
            scale = (double)usableWidth / (double)imageWidth;
            imageWidth = (int)((double)imageWidth * scale);
            imageHeight = (int)((double)imageHeight * scale);
            scaled = true;
        }
        if (imageHeight > usableHeight)
        {
            scale = (double)usableHeight / (double)imageHeight;
            imageWidth = (int)((double)imageWidth * scale);
            imageHeight = (int)((double)imageHeight * scale);
            scaled = true;
        }
        // The note is drawn at the left margin, and the image is pushed down by one line of the
        // current font so they do not overlap.
        if (scaled && noteScaling)
        {
            graphics.drawString("(This image has been scaled to fit the page.)", marginX, marginY + startY);
            startY += Toolkit.getDefaultToolkit().getFontMetrics(graphics.getFont()).getHeight();
        }
        // The image is resampled and drawn in square tiles of tileSize pixels.
        int nxb = (imageWidth - 1) / tileSize + 1;
        // Tile counts round up, so a 540-pixel width gives 539/100+1 = 6 columns, with the last
        // one covering x 500..539.
        int nyb = (imageHeight - 1) / tileSize + 1;
        label0:
        for (int iy = 0; iy < nyb; iy++)
        {
            int yi = iy * tileSize;
            int y2i = Math.min(imageHeight - 1, yi + tileSize - 1);
            int ix = 0;
            do
            {
                // Jumping to label0 starts the next row of tiles.
                if (ix >= nxb)
                    continue label0;
                int xi = ix * tileSize;
                int x2i = Math.min(imageWidth - 1, xi + tileSize - 1);
                Image bfit = resampleRegion(image, xi, yi, x2i, y2i, origImageWidth, origImageHeight, imageWidth, imageHeight);
                // A failed tile stops this tile and all remaining tiles, so the image may be
                // printed only in part.
                if (bfit == null)
                    break label0;
                graphics.drawImage(bfit, marginX + startX + xi, marginY + startY + yi, ImageUtil.OBSERVER);
                ix++;
            } while (true);
        }

    }

    /**
     * Builds the tile covering destination pixels x1i..x2i by y1i..y2i, which are inclusive and in
     * scaled-image coordinates. Returns null if grabbing source pixels is interrupted or aborted,
     * or if the built image fails to load.
     */
    private Image resampleRegion(Image region, int x1i, int y1i, int x2i, int y2i, int origImageWidth, int origImageHeight, 
            int imageWidth, int imageHeight)
    {
        int tubWidth = (x2i - x1i) + 1;
        int tubHeight = (y2i - y1i) + 1;
        // Tile corners map back to source pixels by integer proportion. With source width 1080
        // drawn at 540, tile x 0..99 maps to source 0..198. One extra column and one extra row are
        // grabbed so that the right and bottom neighbours used in blending exist, which makes
        // pxWidth 200 here.
        int x1t = (x1i * origImageWidth) / imageWidth;
        int y1t = (y1i * origImageHeight) / imageHeight;
        int x2t = (x2i * origImageWidth) / imageWidth;
        int y2t = (y2i * origImageHeight) / imageHeight;
        int pxWidth = (x2t - x1t) + 2;
        int pxHeight = (y2t - y1t) + 2;
        int pixels[] = new int[pxWidth * pxHeight];
        PixelGrabber pxGrabber = new PixelGrabber(region, x1t, y1t, pxWidth, pxHeight, pixels, 0, pxWidth);
        try
        {
            pxGrabber.grabPixels();
        }
        catch (InterruptedException e)
        {
            System.err.println("ImagePrinting: Interrupted waiting for pixels");
            return null;
        }
        // 0x80 is the ImageObserver ABORT bit of the grabber status.
        if ((pxGrabber.status() & 0x80) != 0)
        {
            System.err.println("ImagePrinting: Image fetch aborted or errored");
            return null;
        }
        // These arrays span the whole scaled width, but only this tile's indices are filled. Each
        // entry holds the source column a destination column lands on and the fraction past it;
        // e.g. xi=3 with source 1000 drawn at 540 gives 5.556, so column 5 and fraction 0.556.
        int leftArray[] = new int[imageWidth];
        double leftDistArray[] = new double[imageWidth];
        int xi = x1i;
        do
        {
            if (xi > x2i)
                break;
            double x1a = ((double)xi * (double)origImageWidth) / (double)imageWidth;
            leftArray[xi] = (int)x1a;
            leftDistArray[xi] = x1a - (double)leftArray[xi];
            xi++;
        } while (true);
        int topArray[] = new int[imageHeight];
        double topDistArray[] = new double[imageHeight];
        int yi = y1i;
        do
        {
            if (yi > y2i)
                break;
            double y1a = ((double)yi * (double)origImageHeight) / (double)imageHeight;
            topArray[yi] = (int)y1a;
            topDistArray[yi] = y1a - (double)topArray[yi];
            yi++;
        } while (true);
        int pixTagLeft = 0;
        int pixTagTop = 0;
        double pixX2Fraction = 0.0D;
        double pixY2Fraction = 0.0D;
        int pixTag_TL = 0;
        int pixTag_TR = 0;
        int pixTag_BL = 0;
        int pixTag_BR = 0;
        int newPixTag_TL = 0;
        int newPixTag_TR = 0;
        int newPixTag_BL = 0;
        int newPixTag_BR = 0;
        double pixTag_TL_Red = 0.0D;
        double pixTag_TL_Grn = 0.0D;
        double pixTag_TL_Blu = 0.0D;
        double pixTag_TR_Red = 0.0D;
        double pixTag_TR_Grn = 0.0D;
        double pixTag_TR_Blu = 0.0D;
        double pixTag_BL_Red = 0.0D;
        double pixTag_BL_Grn = 0.0D;
        double pixTag_BL_Blu = 0.0D;
        double pixTag_BR_Red = 0.0D;
        double pixTag_BR_Grn = 0.0D;
        double pixTag_BR_Blu = 0.0D;
        double pixesThisRowLeft_Red = 0.0D;
        double pixesThisRowLeft_Grn = 0.0D;
        double pixesThisRowLeft_Blu = 0.0D;
        double pixesThisRowRight_Red = 0.0D;
        double pixesThisRowRight_Grn = 0.0D;
        double pixesThisRowRight_Blu = 0.0D;
        int newCol_Red = 0;
        int newCol_Grn = 0;
        int newCol_Blu = 0;
        int newPix = 0xff000000;
        int pixelsOut[] = new int[tubWidth * tubHeight];
        int pixOut = 0;
        // Each output pixel is a bilinear blend of the four neighbouring source pixels.
        yi = y1i;
        do
        {
            if (yi > y2i)
                break;
            // Indices are made relative to the grabbed block, which starts at (x1t,y1t) and holds
            // pxWidth pixels per row.
            pixTagTop = topArray[yi] - y1t;
            pixY2Fraction = topDistArray[yi];
            xi = x1i;
            do
            {
                if (xi > x2i)
                    break;
                pixTagLeft = leftArray[xi] - x1t;
                pixX2Fraction = leftDistArray[xi];
                pixTag_TL = pixTagLeft + pixTagTop * pxWidth;
                pixTag_TR = pixTag_TL + 1;
                pixTag_BL = pixTag_TL + pxWidth;
                pixTag_BR = pixTag_BL + 1;
                newPixTag_TL = pixels[pixTag_TL];
                newPixTag_TR = pixels[pixTag_TR];
                newPixTag_BL = pixels[pixTag_BL];
                newPixTag_BR = pixels[pixTag_BR];
                pixTag_TL_Red = newPixTag_TL >> 16 & 0xff;
                pixTag_TL_Grn = newPixTag_TL >> 8 & 0xff;
                pixTag_TL_Blu = newPixTag_TL & 0xff;
                pixTag_TR_Red = newPixTag_TR >> 16 & 0xff;
                pixTag_TR_Grn = newPixTag_TR >> 8 & 0xff;
                pixTag_TR_Blu = newPixTag_TR & 0xff;
                pixTag_BL_Red = newPixTag_BL >> 16 & 0xff;
                pixTag_BL_Grn = newPixTag_BL >> 8 & 0xff;
                pixTag_BL_Blu = newPixTag_BL & 0xff;
                pixTag_BR_Red = newPixTag_BR >> 16 & 0xff;
                pixTag_BR_Grn = newPixTag_BR >> 8 & 0xff;
                pixTag_BR_Blu = newPixTag_BR & 0xff;
                // Each channel is first blended between the top and bottom pixels of both columns
                // by the vertical fraction, then between the columns by the horizontal fraction.
                // Adding 0.5 before truncating rounds to nearest; e.g. red 100 on the left and 200
                // on the right, with horizontal fraction 0.25 and vertical fraction 0, gives 125.
                pixesThisRowLeft_Red = (pixTag_TL_Red * (1.0D - pixY2Fraction)) + (pixTag_BL_Red * pixY2Fraction);
                pixesThisRowLeft_Grn = (pixTag_TL_Grn * (1.0D - pixY2Fraction)) + (pixTag_BL_Grn * pixY2Fraction);
                pixesThisRowLeft_Blu = (pixTag_TL_Blu * (1.0D - pixY2Fraction)) + (pixTag_BL_Blu * pixY2Fraction);
                pixesThisRowRight_Red = (pixTag_TR_Red * (1.0D - pixY2Fraction)) + (pixTag_BR_Red * pixY2Fraction);
                pixesThisRowRight_Grn = (pixTag_TR_Grn * (1.0D - pixY2Fraction)) + (pixTag_BR_Grn * pixY2Fraction);
                pixesThisRowRight_Blu = (pixTag_TR_Blu * (1.0D - pixY2Fraction)) + (pixTag_BR_Blu * pixY2Fraction);
                newCol_Red = (int)((pixesThisRowLeft_Red * (1.0D - pixX2Fraction)) + (pixesThisRowRight_Red * pixX2Fraction) + 0.5D);
                newCol_Grn = (int)((pixesThisRowLeft_Grn * (1.0D - pixX2Fraction)) + (pixesThisRowRight_Grn * pixX2Fraction) + 0.5D);
                newCol_Blu = (int)((pixesThisRowLeft_Blu * (1.0D - pixX2Fraction)) + (pixesThisRowRight_Blu * pixX2Fraction) + 0.5D);
                newCol_Red = Math.min(255, Math.max(0, newCol_Red));
                newCol_Grn = Math.min(255, Math.max(0, newCol_Grn));
                newCol_Blu = Math.min(255, Math.max(0, newCol_Blu));
                // Output pixels are always opaque, since source alpha is dropped and 0xff is set.
                newPix = 0xff000000 + (newCol_Red << 16) + (newCol_Grn << 8) + newCol_Blu;
                pixelsOut[pixOut++] = newPix;
                xi++;
            } while (true);
            yi++;
        } while (true);
        // Wraps the row-major tile pixels in an Image and loads it through ImageLoader, waiting
        // only when the first status read is 1; any final status other than 8 is rejected.
        Image regionOut = ImageUtil.createImage(new MemoryImageSource(tubWidth, tubHeight, pixelsOut, 0, tubWidth));
        ImageLoader load = new ImageLoader(regionOut);
        synchronized (load)
        {
            load.load();
            if (load.getStatus() == 1)
            {
                try
                {
                    load.wait();
                }
                catch (Exception exception) { }
            }
        }
        if (load.getStatus() != 8)
        {
            System.err.println("ImagePrinting: Error in converted image");
            return null;
        } else
            return regionOut;
    }

    /**
     * Draws at natural size with no scaling, offset only by the margins.
     */
    public void drawImage(Image image, int x, int y)
    {
        graphics.drawImage(image, marginX + x, marginY + y, ImageUtil.OBSERVER);
    }

    /**
     * Edge length in pixels of the square tiles that drawScaledImage resamples and draws.
     */
    private static int tileSize = 100;
    /**
     * A computed usable width below this switches the constructor to fallbackWidth.
     */
    private static int minWidth = 300;
    private static int fallbackWidth = 600;
    private static int spareSize1 = 100;
    private static int spareSize2 = 100;
    private Graphics graphics;
    private PrintJob printJob;
    private int usableWidth;
    private int usableHeight;
    private int marginX;
    private int marginY;
    private boolean dimensionsAdjusted;

}
