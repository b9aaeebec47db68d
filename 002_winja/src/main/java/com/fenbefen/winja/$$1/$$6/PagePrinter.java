/*
 * Prints text and images through the Graphics of an AWT PrintJob, with every position given
 * relative to the top-left corner of a printable area inside fixed margins. The constructor works
 * out the margins and printable size from the reported page dimensions, and each draw method adds
 * the margins to the caller's coordinates. An image wider or taller than the printable area is
 * shrunk to fit and drawn as a grid of tiles up to 100 by 100 pixels, each resampled bilinearly
 * from the source by sampleTile. close disposes of the Graphics and ends the job, so it belongs
 * after all drawing.
 */
package com.fenbefen.winja.$$1.$$6;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class PagePrinter
    {
        /**
         * Edge length in pixels of the square tiles that drawImage splits an image into; tiles on
         * the right and bottom edges may be smaller.
         */
        private static int TILE_SIZE = 100;
        /**
         * A printable width below this is taken as an unusable page report, and the constructor
         * replaces it with FALLBACK_WIDTH.
         */
        private static int MIN_WIDTH = 300;
        private static int FALLBACK_WIDTH = 600;
        private static int SPARE_SIZE_A = 100;
        private static int SPARE_SIZE_B = 100;

        private Graphics graphics;
        private PrintJob printJob;
        /**
         * Printable area and margins in the print job's page units; the constructor sets them
         * once, and they serve as drawing offsets and as image fitting limits.
         */
        private int printableWidth, printableHeight, marginLeft, marginTop;
        /**
         * True when the constructor replaced the computed printable area with the fallback size.
         */
        private boolean adjusted = false; 

        /**
         * Throws if the job gives no Graphics. Example: a portrait page of 612 by 792 gives left
         * margin 36, top margin 54 and a printable area of 540 by 684.
         */
        public PagePrinter( PrintJob p_printJob)
            throws Throwable
            {
                Dimension v_pageSize;
                int v_xFudge, v_yFudge;
                boolean v_portrait;
                printJob = p_printJob;
                graphics = printJob.getGraphics();
                if (graphics == null) throw new Throwable("Unable to obtain a " +
                    "graphics context from the printer.");
                v_xFudge = v_yFudge = 0;
                v_pageSize = printJob.getPageDimension();
                // The test is strict, so a square page counts as landscape.
                v_portrait = (v_pageSize.width < v_pageSize.height);
                // Portrait pages get the wider margin at top and bottom, landscape pages at left
                // and right.
                marginLeft = (v_portrait) ? 36 : 54 ;
                marginTop = (v_portrait) ? 54 : 36 ;
                printableWidth = v_pageSize.width - (2*marginLeft);
                printableHeight = v_pageSize.height - (2*marginTop);
                
                adjusted = false;

                // The fallback keeps a rough portrait or landscape shape: width 600 gives height
                // (int)(600*1.33)=798 in portrait or (int)(600/1.33)=451 in landscape.
                if (printableWidth < MIN_WIDTH) 
                    {
                        System.out.println("Adjusting printout dimensions due to reported page " + 
                            "dimensions: (" + v_pageSize.width + "," + v_pageSize.height + ")");
                        adjusted = true;
                        printableWidth = FALLBACK_WIDTH;
                        if (v_portrait) 
                            printableHeight = (int)(printableWidth * 1.33);
                        else printableHeight = (int)(printableWidth / 1.33);
                    }
            }

        public void setFont( Font p_font)
            {
                graphics.setFont(p_font);
            }

        /**
         * Disposes of the Graphics and then ends the job; no drawing should follow.
         */
        public void close()
            {
                graphics.dispose();
                printJob.end();
            }

        /**
         * The y coordinate goes to drawString, so it marks the text baseline, not its top.
         */
        public void drawText( String p_text, int p_xIndent, int p_yCoord)
            {
                graphics.drawString(p_text, marginLeft + p_xIndent, marginTop + p_yCoord);
            }

        /**
         * p_width and p_height are the image's source size in pixels, used both for fitting and as
         * sampling bounds; p_warn asks for a one-line notice above a rescaled image. Drawing stops
         * at the first tile that fails to sample, and the tiles already drawn stay on the page.
         */
        public void drawImage( Image p_image, int p_xIndent, int p_yCoord, int p_width, int p_height, boolean p_warn)
            {
                boolean v_rescaled = false;
                int v_width = p_width;
                int v_height = p_height;
                FontMetrics v_metrics;
                int v_i, v_j;
                int rows, columns;
                int x, y;
                Image v_tile;
                int v_lowx, v_lowy, v_highx, v_highy;
                double v_ratio = 1.0;
                                    
                // Width is fitted first, and the height check then uses the reduced height, so
                // both limits hold. Example: 1080 by 2736 into 540 by 684 becomes 540 by 1368 and
                // then 270 by 684.
                if (p_width > printableWidth)
                    {
                        v_ratio = ((double)printableWidth/(double)p_width);
                        v_width = (int)(v_width * v_ratio);
                        v_height = (int)(v_height * v_ratio);
                        v_rescaled = true;
                    }

                if (v_height > printableHeight)
                    {
                        double v_ratio2 = ((double)printableHeight / (double)v_height);
                        v_width = (int)(v_width * v_ratio2);
                        v_height = (int)(v_height * v_ratio2);
                        v_rescaled = true;
                    }

                // The notice starts at the left margin whatever p_xIndent is, and the image moves
                // down by one line height of the current font so the two do not overlap.
                if (v_rescaled && p_warn)
                    {
                        graphics.drawString("(This image has been scaled to fit" +
                            " the page.)", marginLeft, marginTop+p_yCoord);
                        v_metrics = Toolkit.getDefaultToolkit().getFontMetrics(
                            graphics.getFont());
                        p_yCoord = p_yCoord + v_metrics.getHeight();
                    }
                    
                // Ceiling division: a height of 250 gives (249/100)+1 = 3 rows, and the last row
                // covers pixels 200 to 249.
                rows = ((v_height-1)/TILE_SIZE)+1;
                columns = ((v_width-1)/TILE_SIZE)+1;

                for( v_i=0; v_i<rows; v_i++)
                    {
                        v_lowy = v_i * TILE_SIZE;
                        // Clamps the last row or column of tiles to the scaled size; the low and
                        // high bounds are inclusive pixel indices.
                        v_highy = Math.min(v_height-1, v_lowy+TILE_SIZE-1);
                        for( v_j=0; v_j<columns; v_j++)
                            {
                                v_lowx = v_j * TILE_SIZE;
                                v_highx = Math.min(v_width-1, v_lowx+TILE_SIZE-1);
                                // Passes both the source size and the scaled size so sampleTile
                                // can map the tile back to source pixels.
                                v_tile = sampleTile(p_image, v_lowx, 
                                    v_lowy, v_highx, v_highy, p_width, p_height, 
                                    v_width, v_height);
                                if (v_tile == null) return;
                                // Each tile is placed at its offset within the scaled image;
                                // GuiUtil.pendingFocusOwner goes in as the image observer
                                // argument.
                                graphics.drawImage(v_tile, marginLeft+p_xIndent+v_lowx,
                                    marginTop+p_yCoord+v_lowy, GuiUtil.pendingFocusOwner);
                            }
                    }
                return;
            }

        /**
         * Builds one tile of the scaled image covering scaled pixels x1..x2 and y1..y2 inclusive,
         * or returns null if the source pixels cannot be grabbed or the new image does not finish
         * loading. Each output pixel maps back to a fractional source position and blends the four
         * source pixels around it.
         */
        private Image sampleTile( Image image, 
            int x1, int y1, int x2, int y2, 
            int origWidth, int origHeight, 
            int newWidth, int newHeight)
            {
                int outputWidth = x2 - x1 + 1;
                int outputHeight = y2 - y1 + 1;

                // Maps the tile corners into source space with integer division. Example: a source
                // width of 1000 scaled to 540 turns tile x 0..99 into source x 0..183, since
                // 99*1000/540 = 183.
                int inputX1 = x1 * origWidth / newWidth;
                int inputY1 = y1 * origHeight / newHeight;
                int inputX2 = x2 * origWidth / newWidth;
                int inputY2 = y2 * origHeight / newHeight;

                // The +2 is the inclusive span plus one extra column and row, so the right and
                // lower neighbours read by the blend lie inside the grabbed block; in the example
                // the block is 185 wide.
                int inputWidth = inputX2 - inputX1 + 2;
                int inputHeight = inputY2 - inputY1 + 2;
                           
                int[] inputPixels = new int[inputWidth * inputHeight];
                PixelGrabber grabber =
                    new PixelGrabber(image, inputX1, inputY1,
                        inputWidth, inputHeight,
                        inputPixels, 0, inputWidth);
                    
                try
                    {
                        // grabPixels blocks until the region arrives in inputPixels as default
                        // ARGB values, row by row with stride inputWidth.
                        grabber.grabPixels();
                    }
                catch (InterruptedException e)
                    {
                        System.err.println("ImagePrinting: Interrupted waiting for pixels");
                        return null;
                    }

                if ((grabber.status() & ImageObserver.ABORT) != 0)
                    {
                        System.err.println("ImagePrinting: Image fetch aborted or errored");
                        return null;
                    }
                                
                // Indexed by absolute scaled coordinate, so only entries x1..x2 are filled for
                // this tile. Example: x=99 gives 183.33, so index 183 and fraction 0.33.
                int[] xindex = new int[newWidth];
                double[] xfrac = new double[newWidth];
                for (int x = x1; x <= x2; x++)
                    {
                        double xx = (double)x * origWidth / newWidth;
                        xindex[x] = (int)xx;
                        xfrac[x]  = xx - xindex[x];
                    }

                int[] yindex = new int[newHeight];
                double[] yfrac = new double[newHeight];
                for (int y = y1; y <= y2; y++)
                    {
                        double yy = (double)y * origHeight / newHeight;
                        yindex[y] = (int)yy;
                        yfrac[y]  = yy - yindex[y];
                    }
                
                int p00, p01, p10, p11;
                double r00, g00, b00, r01, g01, b01, r10, g10, b10, r11, g11, b11;
                double r0, g0, b0, r1, g1, b1;
                int rgb, red, green, blue;
                double fx, fy;
                int x, y, xi, yi;
                int[] outputPixels = new int[outputWidth * outputHeight];
                int i = 0;

                for (y = y1; y <= y2; y++)
                    {
                        // Subtracting the block origin turns source indices into positions within
                        // the grabbed block.
                        yi = yindex[y] - inputY1;
                        fy = yfrac[y];

                        for (x = x1; x <= x2; x++)
                            {
                                xi = xindex[x] - inputX1;
                                fx = xfrac[x];

                                // p01 is one pixel to the right, p10 one row down and p11
                                // diagonal; in the example xi=183 reads columns 183 and 184, both
                                // inside the 185-wide block.
                                p00 = xi + yi * inputWidth;
                                p01 = p00 + 1;
                                p10 = p00 + inputWidth;
                                p11 = p10 + 1;

                                // The channels come from the packed ARGB value; the source alpha
                                // is ignored.
                                rgb = inputPixels[p00];
                                r00 = rgb >> 16 & 0x000000ff;
                                g00 = rgb >> 8 & 0x000000ff;
                                b00 = rgb & 0x000000ff;

                                rgb = inputPixels[p01];
                                r01 = rgb >> 16 & 0x000000ff;
                                g01 = rgb >> 8 & 0x000000ff;
                                b01 = rgb & 0x000000ff;

                                rgb = inputPixels[p10];
                                r10 = rgb >> 16 & 0x000000ff;
                                g10 = rgb >> 8 & 0x000000ff;
                                b10 = rgb & 0x000000ff;

                                rgb = inputPixels[p11];
                                r11 = rgb >> 16 & 0x000000ff;
                                g11 = rgb >> 8 & 0x000000ff;
                                b11 = rgb & 0x000000ff;

                                // bilinear blend: vertically within each column, then horizontally
                                r0 = r00 * (1-fy) + r10 * fy;
                                g0 = g00 * (1-fy) + g10 * fy;
                                b0 = b00 * (1-fy) + b10 * fy;
                                r1 = r01 * (1-fy) + r11 * fy;
                                g1 = g01 * (1-fy) + g11 * fy;
                                b1 = b01 * (1-fy) + b11 * fy;
                                // Adding 0.5 before truncating rounds each channel to the nearest
                                // integer.
                                red = (int)(r0 * (1-fx) + r1 * fx + 0.5);
                                green = (int)(g0 * (1-fx) + g1 * fx + 0.5);
                                blue = (int)(b0 * (1-fx) + b1 * fx + 0.5);
                                red = Math.min( 255, Math.max( 0, red));
                                green = Math.min( 255, Math.max( 0, green));
                                blue = Math.min( 255, Math.max( 0, blue));
                                // Repacks the pixel as fully opaque ARGB.
                                rgb = 0xff000000 + (red << 16) + (green << 8) + blue;
                                outputPixels[i++] = rgb;
                            }
                    }
      
                // The computed pixels become an Image through GuiUtil.createImage, and its state
                // is then awaited through ImageLoadObserver.
                Image v_scaledTile = GuiUtil.createImage(
                    new MemoryImageSource(outputWidth, outputHeight, 
                        outputPixels, 0, outputWidth));
                ImageLoadObserver v_load = new ImageLoadObserver(v_scaledTile);
                // The state check and wait() run while holding the observer's monitor, which
                // wait() requires; any exception from wait is ignored, and the state is checked
                // again below.
                synchronized( v_load)
                    {
                        v_load.startLoading();
                        if (v_load.getState() == ImageLoadObserver.STATE_PENDING)
                            try
                                {
                                    v_load.wait();
                                }
                            catch (Exception e) {};
                    }

                // Only STATE_DONE counts as success here; any other status gives null, and drawImage
                // then stops.
                if (v_load.getState() != ImageLoadObserver.STATE_DONE)
                    {
                        System.err.println("ImagePrinting: Error in converted image");
                        return null;
                    }
                else
                    return v_scaledTile;
            }

        /**
         * Draws the image at its own size with no fitting or tiling, offset by the margins like
         * the other draw methods.
         */
        public void drawImage( Image p_image, int p_xIndent, int p_yCoord)
            {
                graphics.drawImage( p_image, marginLeft+p_xIndent,
                    marginTop+p_yCoord, GuiUtil.pendingFocusOwner);
            }
    }
