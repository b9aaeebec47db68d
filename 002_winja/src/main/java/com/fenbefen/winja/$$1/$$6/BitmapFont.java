/*
 * Loads a bitmap font from a named entry inside an in-memory ZIP archive and renders strings with
 * it into AWT images. The constructor finds the entry and hands its stream to readHeader, which
 * fills the metric fields and three 256-slot glyph tables (advance, bitmap offset, bytes per row)
 * before reading the packed one-bit bitmap. renderText fills a pooled int pixel buffer with the
 * background. drawText or drawTextClipped then walks the string left to right, calling one glyph
 * drawer per char and stopping after the first glyph that crosses the right edge. textWidth and
 * getCharAdvance measure with the same advance table, so a width from textWidth fits the drawing
 * exactly.
 */
package com.fenbefen.winja.$$1.$$6;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BitmapFont {

    private RandomAccessFile file;

    // Header

    private String signature;           // Five-character signature string
    private String author;
    private String fontName;

    private int version;

    private int height;                  // Line height
    private int style;                   // Style

    private int ascent;
    private int descent;

    private int spacing;

    private int firstChar;
    private int lastChar;

    private int flags;

    // Data tables

    private int bitmapSize;
    /**
     * Indexed by char code 0..255; charOffset is the glyph's first byte in bitmap and charRowBytes
     * the bytes each glyph row takes.
     */
    private int[]  charAdvance;
    private int[]  charOffset;
    private int[]  charRowBytes;
    private byte[] bitmap;

    private String label;

    /**
     * Taken from the static GuiUtil.pixelPool, so the pixel array comes from a pool shared beyond
     * this font.
     */
    private IntPool pixelBuffer;

    private URL url;
    private String sourceName;

    private Image    cachedImage;

    /**
     * Starts true and is cleared by the constructor or readHeader on any failure.
     */
    private boolean loaded = true;
    private String note;

    /**
     * Never throws on bad input; a missing entry or read failure leaves loaded false, and a header
     * that fails part way through also leaves loaded false with tables possibly unset.
     */
    public BitmapFont(String name, byte[] zipBuffer) {
        sourceName = name;
        pixelBuffer = GuiUtil.pixelPool;

        // Read the font entry named by 'name' from the ZIP data in zipBuffer.
        try {
            // Entries are scanned in order and the first non-directory entry whose name matches
            // ignoring case wins; the stream is then positioned at that entry's data, so
            // readHeader reads the font bytes directly.
            boolean found = false;
            ByteArrayInputStream bais = new ByteArrayInputStream(zipBuffer);
            ZipInputStream zis = new ZipInputStream(bais);
            ZipEntry zipEntry = zis.getNextEntry();
            while (zipEntry != null && !found) {
                if (!zipEntry.isDirectory() && zipEntry.getName().equalsIgnoreCase(name))
                    found = true;
                else
                    zipEntry = zis.getNextEntry();
            }
            // readHeader catches its own read errors, so the catch below sees only failures from
            // the ZIP handling itself.
            if (found)
                readHeader(zis);
            else
                loaded = false;
            zis.close();
            bais.close();
        }
        catch (IOException e) {
            loaded = false;
        }
    }

    /**
     * Stream layout: 5 signature bytes, a length-prefixed author, a length-prefixed font name,
     * nine single bytes from version to flags, a 4-byte bitmap size, one record per char in
     * firstChar..lastChar, then the bitmap bytes.
     */
    private void readHeader(InputStream is) {
        try {
            // Each byte becomes the char with the same code, so these strings only hold codes
            // 0..255.
            signature = "";
            for (int i = 0; i < 5; ++i)
                signature = signature + (char)readByte(is);

            author = "";
            // A length byte of 0 leaves the string empty.
            int length = readByte(is);
            for (int i = 0; i < length; ++i)
                author = author + (char)readByte(is);

            fontName = "";
            length = readByte(is);
            for (int i = 0; i < length; ++i)
                fontName = fontName + (char)readByte(is);

            version = readByte(is);
            height  = readByte(is);
            style   = readByte(is);

            ascent  = readByte(is);
            descent = readByte(is);

            spacing = readByte(is);

            firstChar = readByte(is);
            lastChar  = readByte(is);

            flags = readByte(is);

            // Big-endian; a first byte of 128 or more makes the value negative and the font is
            // rejected.
            bitmapSize = readInt(is);
            if (bitmapSize < 0)
                throw new IOException("Invalid bitmap size");

            // The tables always hold 256 entries because firstChar and lastChar come from single
            // bytes, so any char 0..255 indexes them; chars above 255 have no glyph and are
            // measured and drawn as nothing.
            charAdvance  = new int[256];
            charOffset   = new int[256];
            charRowBytes = new int[256];

            // Each record is an advance byte and a 4-byte offset; if firstChar exceeds lastChar no
            // records are read. Chars outside firstChar..lastChar keep advance 0 from the new
            // array and draw nothing.
            for (int ch = firstChar; ch <= lastChar; ++ch) {
                int adv = readByte(is);
                int off = readInt(is);

                // Each glyph row occupies the advance width rounded up to whole bytes.
                int rowBytes = (adv+7)>>3;

                // A glyph whose rows do not lie within the bitmap is left empty.
                if (off < 0 || (long)off + (long)rowBytes * height > bitmapSize) {
                    // E.g. height 12 and advance 10 give rowBytes 2 and 24 bytes per glyph, so
                    // offset 100 needs a bitmapSize of at least 124; the long arithmetic keeps a
                    // huge offset from wrapping to a small sum.
                    adv = 0;
                    off = 0;
                    rowBytes = 0;
                }

                charAdvance[ch]  = adv;
                charOffset[ch]   = off;
                charRowBytes[ch] = rowBytes;
            }

            // Read only after every record, matching the stream order.
            bitmap = readBitmap(is, bitmapSize);
        }
        catch (java.io.IOException e) {
            loaded = false;
            return;
        }
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns sourceName up to its first underscore, e.g. "serif_12.fnt" gives "serif"; a name
     * without an underscore is returned whole.
     */
    public String getBaseName() {
        return stripSuffix(sourceName);
    }

    private String stripSuffix(String pathName) {
        int underscore = pathName.indexOf('_');

        if (underscore == -1)
            return new String(pathName);
        else
            return new String(pathName.substring(0, underscore));
    }

    /**
     * Renders s into an image exactly textWidth(s) wide and height tall; an empty string still
     * yields a 1-pixel-wide strip of background. When bold is true each glyph pixel takes sight
     * and the pixel one down and right takes stamp, and foreground is not used; otherwise glyphs
     * use foreground.
     */
    public Image renderText(String  s,
            boolean  bold,
            Color    foreground,
            Color    background,
            Color    sight,
            Color    stamp,
            boolean  convertAlpha)
    {
        int  i;

        int  w  = Math.max(textWidth(s), 1);
        int  h  = height;
        int bw  = w * h;

        pixelBuffer.ensure(bw);
        int[] buffer = pixelBuffer.get();

        int valueFill = background.getRGB();
        // Clearing the top byte gives the background alpha 0, so it is transparent in the default
        // ARGB pixel layout, while glyph colours keep their own alpha.
        if (convertAlpha)
            valueFill &= 0xffffff;
        // Only the first bw entries are filled; the pooled array may be longer, and the image
        // reads just w*h of it from offset 0 with scan width w.
        for (i = 0; i < bw; ++i)
            buffer[i] = valueFill;

        drawText(s, buffer, w, bold, foreground.getRGB(), stamp.getRGB(), sight.getRGB());

        return GuiUtil.createImage(new MemoryImageSource(w, h, buffer, 0, w));
    }

    /**
     * Renders into a ww by wh box instead of the text's own size. Text wider than ww is cut at the
     * right edge; a font taller than wh loses its lower rows, and a shorter font leaves the rows
     * below it as background.
     */
    public Image renderText(String  s,
            int      ww,
            int      wh,
            boolean  bold,
            Color    foreground,
            Color    background,
            Color    sight,
            Color    stamp,
            boolean  convertAlpha)
    {
        int  i;

        int  w  = Math.max(ww, 1);
        int  h  = wh;
        int bw  = w * h;

        pixelBuffer.ensure(bw);
        int[] buffer = pixelBuffer.get();

        int valueFill = background.getRGB();
        if (convertAlpha)
            valueFill &= 0xffffff;
        for (i = 0; i < bw; ++i)
            buffer[i] = valueFill;

        // drawText writes height rows, so it is used only when they all fit in the h rows of the
        // buffer; otherwise the clipped variant stops at h.
        if (height <= h)
            drawText(s, buffer, w, bold, foreground.getRGB(), stamp.getRGB(), sight.getRGB());
        else
            drawTextClipped(s, buffer, w, h, bold, foreground.getRGB(), stamp.getRGB(), sight.getRGB());
        
        return GuiUtil.createImage(new MemoryImageSource(w, h, buffer, 0, w));
    }

    /**
     * l is the x position of the current glyph; chars above 255 are skipped without advancing,
     * matching textWidth. The loop ends after the first glyph that reports truncation, so no glyph
     * is started past the right edge.
     */
    private void drawText(String s, int[] buffer, int rowWidth, boolean bold, int fg, int tex, int out)
    {
        int l = 0;
        int i = 0, length = s.length();
        char c;
        boolean truncated = false;

        if (bold)
            for (; i < length && !truncated; ++i) {
                c = s.charAt(i);
                if (c > 255) continue;
                truncated = drawGlyphShadow(c, buffer, l, rowWidth, tex, out);
                l += charAdvance[c];
            }
        else
            for (; i < length && !truncated; ++i) {
                c = s.charAt(i);
                if (c > 255) continue;
                truncated = drawGlyph(c, buffer, l, rowWidth, fg);
                l += charAdvance[c];
            }
    }

    /**
     * Same walk as drawText, but each glyph is limited to rows rows.
     */
    private void drawTextClipped(String s, int[] buffer, int rowWidth, int rows, boolean bold, int fg, int tex, int out)
    {
        int l = 0;
        int i = 0, length = s.length();
        char c;
        boolean truncated = false;

        if (bold)
            for (; i < length && !truncated; ++i) {
                c = s.charAt(i);
                if (c > 255) continue;
                truncated = drawGlyphShadowClipped(c, buffer, l, rowWidth, rows, tex, out);
                l += charAdvance[c];
            }
        else
            for (; i < length && !truncated; ++i) {
                c = s.charAt(i);
                if (c > 255) continue;
                truncated = drawGlyphClipped(c, buffer, l, rowWidth, rows, fg);
                l += charAdvance[c];
            }
    }

    /**
     * Draws glyph c with its top-left corner at x left in row 0 and returns true when it was cut
     * at the right edge. Each row starts on a fresh byte because column restarts at 0, and bits
     * are read high bit first; e.g. width 10 takes columns 0..7 from one byte and 8..9 from the
     * two top bits of the next, ignoring its other six bits.
     */
    private boolean drawGlyph(int c, int[] buffer, int left, int rowWidth, int fg) {
        int b = 0;
        int width = charAdvance[c];
        int br = charOffset[c];
        int l = left;
        int room = rowWidth - left;
        int row, column;

        // When the whole advance fits, no per-pixel edge test is needed.
        if (room >= width) {
            for (row = 0; row < height; ++row) {
                for (column = 0; column < width; ++column) {
                    // b holds a sign-extended byte, but masking with 0x80 and shifting left still
                    // tests each of its eight bits in turn.
                    if ((column & 7) == 0)
                        b = bitmap[br++];
                    if ((b & 0x80) != 0)
                        // branch if high bit is set
                        buffer[l] = fg;
                    l++;
                    b <<= 1;
                }
                // Moves l from just past the glyph in this row to x left in the next row.
                l += rowWidth-width;
            }
            return false;
        }
        else {
            for (row = 0; row < height; ++row) {
                for (column = 0; column < width; ++column) {
                    if ((column & 7) == 0)
                        b = bitmap[br++];
                    // Pixels at or beyond room lie past the end of the buffer row and are skipped,
                    // yet l and b still advance so the next row stays aligned.
                    if (column < room)
                        if ((b & 0x80) != 0)
                            // branch if high bit is set
                            buffer[l] = fg;
                    l++;
                    b <<= 1;
                }
                l += rowWidth-width;
            }
            return true;
        }
    }

    /**
     * Bold drawing: each set bit paints out at its own pixel and fg one pixel down and right. Rows
     * are drawn top to bottom, so a later row's out pixel overwrites an earlier offset pixel and
     * glyph pixels win within a glyph; the next glyph, drawn afterwards, can overwrite this
     * glyph's offset pixels.
     */
    private boolean drawGlyphShadow(int c, int[] buffer, int left, int rowWidth, int fg, int out)
    {
        int b = 0;
        int width = charAdvance[c];
        int br = charOffset[c];
        int l = left;
        int room = rowWidth - left;
        int row, column;

        if (room >= width) {
            for (row = 0; row < height; ++row) {
                for (column = 0; column < width; ++column) {
                    if ((column & 7) == 0)
                        b = bitmap[br++];
                    if ((b & 0x80) != 0) {
                        // branch if high bit is set
                        buffer[l] = out;
                        // The column test stops the offset pixel wrapping to the start of the row
                        // below, and the row test stops it passing the last row; e.g. with
                        // rowWidth 20 a set bit at x 19 gets no offset pixel.
                        if (column+left+1 < rowWidth && row+1 < height)
                            buffer[l + rowWidth + 1] = fg;
                    }
                    l++;
                    b <<= 1;
                }
                l += rowWidth-width;
            }
            return false;
        }
        else {
            for (row = 0; row < height; ++row) {
                for (column = 0; column < width; ++column) {
                    if ((column & 7) == 0)
                        b = bitmap[br++];
                    if (column < room)
                        if ((b & 0x80) != 0) {
                            // branch if high bit is set
                            buffer[l] = out;
                            if (column+left+1 < rowWidth && row+1 < height)
                                buffer[l + rowWidth + 1] = fg;
                        }
                    l++;
                    b <<= 1;
                }
                l += rowWidth-width;
            }
            return true;
        }
    }

    /**
     * Like drawGlyph but draws only the top rows rows, for a buffer shorter than the font height;
     * the bytes of the skipped rows are never read.
     */
    private boolean drawGlyphClipped(int c, int[] buffer, int left, int rowWidth, int rows, int fg) {
        int b = 0;
        int width = charAdvance[c];
        int br = charOffset[c];
        int l = left;
        int room = rowWidth - left;
        int row, column;

        if (room >= width) {
            for (row = 0; row < rows; ++row) {
                for (column = 0; column < width; ++column) {
                    if ((column & 7) == 0)
                        b = bitmap[br++];
                    if ((b & 0x80) != 0)
                        // branch if high bit is set
                        buffer[l] = fg;
                    l++;
                    b <<= 1;
                }
                l += rowWidth-width;
            }
            return false;
        }
        else {
            for (row = 0; row < rows; ++row) {
                for (column = 0; column < width; ++column) {
                    if ((column & 7) == 0)
                        b = bitmap[br++];
                    if (column < room)
                        if ((b & 0x80) != 0)
                            // branch if high bit is set
                            buffer[l] = fg;
                    l++;
                    b <<= 1;
                }
                l += rowWidth-width;
            }
            return true;
        }
    }

    /**
     * Combines the offset painting of drawGlyphShadow with the row limit of drawGlyphClipped.
     */
    private boolean drawGlyphShadowClipped(int c, int[] buffer, int left, int rowWidth, int rows, int fg, int out)
    {
        int b = 0;
        int width = charAdvance[c];
        int br = charOffset[c];
        int l = left;
        int room = rowWidth - left;
        int row, column;

        if (room >= width) {
            for (row = 0; row < rows; ++row) {
                for (column = 0; column < width; ++column) {
                    if ((column & 7) == 0)
                        b = bitmap[br++];
                    if ((b & 0x80) != 0) {
                        // branch if high bit is set
                        buffer[l] = out;
                        // The bottom edge is tested against rows, the last line drawn.
                        if (column+left+1 < rowWidth && row+1 < rows)
                            buffer[l + rowWidth + 1] = fg;
                    }
                    l++;
                    b <<= 1;
                }
                l += rowWidth-width;
            }
            return false;
        }
        else {
            for (row = 0; row < rows; ++row) {
                for (column = 0; column < width; ++column) {
                    if ((column & 7) == 0)
                        b = bitmap[br++];
                    if (column < room)
                        if ((b & 0x80) != 0) {
                            // branch if high bit is set
                            buffer[l] = out;
                            if (column+left+1 < rowWidth && row+1 < rows)
                                buffer[l + rowWidth + 1] = fg;
                        }
                    l++;
                    b <<= 1;
                }
                l += rowWidth-width;
            }
            return true;
        }
    }

    // Text to pixel mapping

    public int textWidth(String s) {
        // Sums the advances of chars below 256 with no extra spacing; e.g. advances 7 and 8 for
        // "AB" give 15, and an empty string gives 0.
        int w = 0;
        int i, l;

        synchronized (s) {
            l = s.length();

            for (i = 0; i < l; ++i)
                if (s.charAt(i) < 256)
                    w += charAdvance[s.charAt(i)];

            return w;
        }
    }

    /**
     * Chars above 255 measure 0, the same rule the drawing loops use.
     */
    public int getCharAdvance(char c) {
        return c < 256 ? charAdvance[c] : 0;
    }

    public int getHeight() {
        return height;
    }

    public int getAscent() {
        return ascent;
    }

    public int getDescent() {
        return descent;
    }

    /**
     * False when the entry was not found or any read failed; the metric fields and tables are
     * fully set only when it is true.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Turns end of stream into EOFException, so a short header aborts readHeader instead of
     * producing -1 values.
     */
    private int readByte(InputStream is) throws IOException {
        int b = is.read();
        if (b < 0)
            throw new EOFException();
        return b;
    }

    /**
     * Big-endian: bytes 0, 0, 1, 0 give 256. ORing the four results is negative when any read hit
     * end of stream.
     */
    private int readInt(InputStream is) throws IOException {
        int b0 = is.read();
        int b1 = is.read();
        int b2 = is.read();
        int b3 = is.read();

        if ((b0|b1|b2|b3) < 0)
            throw new EOFException();

        return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
    }

    private void readFully(InputStream is, byte[] b) throws IOException {
        readFully(is, b, 0, b.length);
    }

    /**
     * Reads size bytes in 8 KB chunks into a growing buffer whose first capacity is capped at 64
     * KB, so memory follows the bytes actually present. A declared size longer than the entry ends
     * in EOFException after reading what is there, and size 0 gives an empty array.
     */
    private byte[] readBitmap(InputStream is, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 65536));
        byte[] chunk = new byte[8192];
        int remaining = size;

        while (remaining > 0) {
            int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0)
                throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Loops because read may return fewer bytes than asked; end of stream before len bytes throws
     * EOFException.
     */
    private void readFully(InputStream is, byte[] b, int off, int len) throws IOException {
        int bytesRead, n = 0;

        while (n < len) {
            bytesRead = is.read(b, off + n, len - n);
            if (bytesRead < 0)
                throw new EOFException();
            n += bytesRead;
        }
    }

    /**
     * Returns a fresh copy, so changes by the caller do not affect measuring or drawing.
     */
    public int[] getCharAdvances() {
        int[] advance = new int[256];

        for (int i = 0; i < 256; ++i)
            advance[i] = charAdvance[i];

        return advance;
    }

    // Characteristics

    public String getFontName() {
        return fontName;
    }
}
