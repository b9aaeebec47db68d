package com.fenbefen.winja.$$1.$$6;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A simple font format that is desiged to be easy to access and render.
 */
public class BitmapFont {
    /** File containing font information. */
    private RandomAccessFile file;
    /** Font file magic cookie. */
    private String magic;
    /** Name of font family. */
    private String family;
    /** Name of font style. */
    private String style;
    /** Font height in pixels. */
    private int height;
    /** Pixel height of glyphs. */
    private int glyphHeight;
    /** Vertical space between lines. */
    private int spacing;
    /** Ascent above baseline. */
    private int ascent;
    /** Descent below baseline. */
    private int descent;
    /** Reserved for later use. */
    private int reserved;
    /** First char in set. */
    private int firstChar;
    /** Last char in set. */
    private int lastChar;
    /** Default char. */
    private int defaultChar;
    /** Number of bytes in bitmap data array. */
    private int dataSize;
    /** Array of advance widths (one for each character). */
    private int[] advances;
    /** Offsets to bitmaps. */
    private int[] dataOffsets;
    /** Row bytes for each glyph. */
    private int[] rowBytes;
    /** Combined bitmap data. */
    private byte[] bitmapData;
    /** Render buffer. */
    private PixelBuffer buffer;
    /** Font path. */
    private String path;
    /** Source URL for font. */
    private URL url;
    /** Resource information for font. */
    private String resourceName;
    /** Rendered text image. */
    private Image image;
    /** Flag to mark if load is completed. */
    private boolean loaded = true;
    /** The last string drawn */
    private String lastText;

    /**
     * Creates a BitmapFont from the named entry of zipped font data.
     *
     * @param name Name of font file.
     * @param fontData Zip archive containing the font file.
     */
    public BitmapFont(String name, byte []fontData) {
        resourceName = name;
        // The render buffer is the shared ImageUtil pixel buffer, so images created from different
        // fonts overwrite the same pixel storage.
        buffer = ImageUtil.sharedPixels;

	try {
	    InputStream is = new ByteArrayInputStream(fontData);
	    ZipInputStream zis = new ZipInputStream(is);
	    ZipEntry zipEntry = zis.getNextEntry();
	    boolean found = false;
	    // Scans the archive entries for the first file whose name matches, ignoring case;
	    // directories are skipped.
	    while (zipEntry != null && found == false) {
		if (!zipEntry.isDirectory()) {
		    if (zipEntry.getName().equalsIgnoreCase(name)) {
			found = true;
		    } else {
			zipEntry = zis.getNextEntry();
		    }
		} else {
		    zipEntry = zis.getNextEntry();
		}
	    }
	    if(found) {
		// The stream is left positioned at the matching entry, so readFont reads that entry's
		// data.
		readFont(zis);
	    } else {
		// If the entry is not found, loaded is false and every table stays null.
		loaded = false;
	    }
	    zis.close();
	    is.close();
	} catch (IOException ioe) {
	    // Any I/O failure while opening the archive also marks the font as not loaded.
	    loaded = false;
	}
    }

    /**
     * Reads the font file.
     *
     * @param is An InputStream to read from.
     */
    private void readFont(InputStream is) {
        int length;

	// Header layout: five magic bytes, then the family and style as strings prefixed by a length
	// byte, then nine single-byte metrics and a four-byte data size.
	try {
	    /* Read in the header. */
	    magic = "";
	    for (int i = 0; i < 5; i++) {
		// Every byte maps directly to a char, so the names are effectively Latin-1.
		magic += (char)readByte(is);
	    }
	    family = "";
	    length = readByte(is);
	    for (int i = 0; i < length; i++) {
		family += (char)readByte(is);
	    }
	    style = "";
	    length = readByte(is);
	    for (int i = 0; i < length; i++) {
		style += (char)readByte(is);
	    }
	    height = readByte(is);
	    glyphHeight = readByte(is);
	    spacing = readByte(is);
	    ascent = readByte(is);
	    descent = readByte(is);
	    reserved = readByte(is);
	    firstChar = readByte(is);
	    lastChar = readByte(is);
	    defaultChar = readByte(is);
	    dataSize = readInt(is);

	    /* Setup and read tables. */
	    advances = new int[256];
	    dataOffsets = new int[256];
	    rowBytes = new int[256];
	    // The bitmap array is sized from the stored dataSize; a corrupt header can ask for a very
	    // large or negative array.
	    bitmapData = new byte[dataSize];
	    // Only characters firstChar..lastChar get table entries; any other character keeps a zero
	    // advance and zero offset, so it is drawn as nothing.
	    for (int i = firstChar; i <= lastChar; i++) {
		int width = readByte(is);
		advances[i] = width;
		dataOffsets[i] = readInt(is);
		// Each glyph row is padded to whole bytes; for example, a width of 10 gives 2 bytes per
		// row.
		rowBytes[i] = (width + 7) >> 3;
	    }

	    /* Read bitmap data. */
	    readFully(is, bitmapData);
	} catch (IOException ioe) {
	}
    }

    /**
     * Returns the height of the font in pixels.
     *
     * @return The pixel height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the font file name without its suffix.
     *
     * @return The base name of the font.
     */
    public String getBaseName() {
        return stripSuffix(resourceName);
    }

    /**
     * Strips a filename suffix.
     *
     * @param name Name to strip.
     * @return Basename of file.
     */
    private String stripSuffix(String name) {
	// The suffix is everything from the first underscore onward, so "name_12.fnt" becomes "name".
	int sfxIndex = name.indexOf('_');

        if (sfxIndex == -1) return new String(name);
        return new String(name.substring(0, sfxIndex));
    }

    /**
     * Creates an image of the given text, sized to fit the text.
     *
     * @param text Text to rasterize.
     * @param outline Flag to indicate whether the text is drawn with a shadow.
     * @param plainColor Color to use for the text without shadow.
     * @param backgroundColor Color to use for the background.
     * @param foregroundColor Color to use for the text with shadow.
     * @param shadowColor Color to use for the text shadow.
     * @param useAlpha Use the backgroundColor as a transparent color.
     * @return A rasterized string image.
     */
    public Image createImage(String text, boolean outline, Color plainColor,
            Color backgroundColor, Color foregroundColor,
            Color shadowColor, boolean useAlpha) {
        // The width is at least 1, so an empty string still gives a 1 by glyphHeight image.
        int width = Math.max(textWidth(text), 1);

        int size = width * glyphHeight;
        // Needs width times glyphHeight pixels; the buffer is shared, so the returned image is
        // only valid until the next render.
        buffer.ensureCapacity(size);
        int[] pixels = buffer.getPixels();
        int backgroundRgb = backgroundColor.getRGB();
        // With useAlpha, clearing the top byte makes the background fully transparent.
        if (useAlpha) backgroundRgb = backgroundRgb & 0x00ffffff;
        for (int i = 0; i < size; i++) pixels[i] = backgroundRgb;

        drawText(text, pixels, width, outline, plainColor.getRGB(),
            shadowColor.getRGB(), foregroundColor.getRGB());

        /* Return the image. */
        Image image = ImageUtil.toImage(new MemoryImageSource(width,
            glyphHeight, pixels, 0, width));
        return image;
    }

    /**
     * Creates a background image with text and a clipping rectangle.
     *
     * @param text Text to rasterize.
     * @param width Width of the image.
     * @param height Height of the image.
     * @param outline Flag to indicate whether the text is drawn with a shadow.
     * @param plainColor Color to use for the text without shadow.
     * @param backgroundColor Color to use for the background.
     * @param foregroundColor Color to use for the text with shadow.
     * @param shadowColor Color to use for the text shadow.
     * @param useAlpha Use the backgroundColor as a transparent color.
     * @return A rasterized string image.
     */
    public Image createImage(String text, int width, int height,
            boolean outline, Color plainColor, Color backgroundColor,
            Color foregroundColor, Color shadowColor, boolean useAlpha) {
        int actualWidth = Math.max(width, 1);

        int size = actualWidth * height;
        buffer.ensureCapacity(size);
        int[] pixels = buffer.getPixels();
        int backgroundRgb = backgroundColor.getRGB();
        if (useAlpha) backgroundRgb = backgroundRgb & 0x00ffffff;
        for (int i = 0; i < size; i++) pixels[i] = backgroundRgb;

        // Glyphs taller than the target area use the clipped path, which draws only the first
        // height rows.
        if (glyphHeight <= height) drawText(text, pixels, actualWidth,
            outline, plainColor.getRGB(), shadowColor.getRGB(),
            foregroundColor.getRGB());
        else drawTextClipped(text, pixels, actualWidth, height,
            outline, plainColor.getRGB(), shadowColor.getRGB(),
            foregroundColor.getRGB());

        /* Return the image. */
        Image image = ImageUtil.toImage(new MemoryImageSource(actualWidth,
            height, pixels, 0, actualWidth));
        return image;
    }

    /**
     * Draws the given string into the provided pixel buffer. Does a shadowed
     * rendering if the provided outlined flag is true.
     *
     * @param text Text to rasterize.
     * @param pixels Pixel buffer to modify.
     * @param width Width of the text area.
     * @param outlined Render with a shadow.
     * @param plainRgb RGB value of the text without shadow.
     * @param shadowRgb RGB value of shadow.
     * @param foregroundRgb RGB value of the text with shadow.
     */
    private void drawText(String text, int[] pixels, int width,
            boolean outlined, int plainRgb, int shadowRgb, int foregroundRgb) {
        int position = 0;
        int i = 0;
        char ch;
        boolean done = false;
        int limit = text.length();

        if (outlined) {
            while (!done) {
                // Stops at the end of the string, or after the first glyph that hits the right
                // edge.
                if (i >= limit) return;
                ch = text.charAt(i++);
                if (ch > 255) continue;
                done = drawGlyphShadow(ch, pixels, position, width,
                    foregroundRgb, shadowRgb);
                // Characters are used directly as indexes; a char of 256 or more is skipped and
                // drawn as nothing.
                position += advances[ch];
            }
        } else {
            while (!done && i < limit) {
                ch = text.charAt(i++);
                if (ch > 255) continue;
                done = drawGlyph(ch, pixels, position, width, plainRgb);
                position += advances[ch];
            }
        }
    }

    /**
     * Draws the given string into the provided pixel buffer, clipped to the
     * given height. Does a shadowed rendering if the provided outlined flag
     * is true.
     *
     * @param text Text to rasterize.
     * @param pixels Pixel buffer to modify.
     * @param width Width of the text area.
     * @param oheight Height of the text area.
     * @param outlined Render with a shadow.
     * @param plainRgb RGB value of the text without shadow.
     * @param shadowRgb RGB value of shadow.
     * @param foregroundRgb RGB value of the text with shadow.
     */
    private void drawTextClipped(String text, int[] pixels, int width,
            int oheight, boolean outlined, int plainRgb, int shadowRgb,
            int foregroundRgb) {
        int position = 0;
        int i = 0;
        char ch;
        boolean done = false;
        int limit = text.length();

        if (outlined) {
            while (!done) {
                if (i >= limit) return;
                ch = text.charAt(i++);
                if (ch > 255) continue;
                done = drawGlyphShadowClipped(ch, pixels, position, width,
                    oheight, foregroundRgb, shadowRgb);
                position += advances[ch];
            }
        } else {
            while (!done && i < limit) {
                ch = text.charAt(i++);
                if (ch > 255) continue;
                done = drawGlyphClipped(ch, pixels, position, width, oheight,
                    plainRgb);
                position += advances[ch];
            }
        }
    }


    /**
     * Draws a glyph at the given offset using the given color.
     *
     * @param ch Character to draw.
     * @param pixels The pixels to draw into.
     * @param position The offset into the pixels to draw into.
     * @param lineStride The number of pixels between lines in the pixel buffer.
     * @param color The RGB color to use for the glyph.
     * @return A flag indicated if the right edge for the glyph has clipped.
     */
    private boolean drawGlyph(int ch, int[] pixels, int position,
            int lineStride, int color) {
        int buffer = 0;
        int width = advances[ch];
        int pos = position;
        int h = dataOffsets[ch];
        // limit is the number of columns left before the right edge; a narrower glyph is drawn
        // partly and reported as clipped.
        int limit = lineStride - position;

        if (limit >= width) {
            for (int i = 0; i < glyphHeight; i++) {
                for (int j = 0; j < width; j++) {
                    // Every eighth column loads the next bitmap byte, most significant bit first,
                    // so each row uses rowBytes bytes.
                    if ((j & 7) == 0) buffer = bitmapData[h++];
                    if ((buffer & 0x80) != 0) pixels[pos] = color;
                    pos++;
                    buffer <<= 1;
                }
                // Moves back to the glyph's left edge and down one row.
                pos = pos - width + lineStride;
            }
            return false;
        } else {
            for (int i = 0; i < glyphHeight; i++) {
                for (int j = 0; j < width; j++) {
                    if ((j & 7) == 0) buffer = bitmapData[h++];
                    if (j < limit) {
                        if ((buffer & 0x80) != 0) pixels[pos] = color;
                    }
                    pos++;
                    buffer <<= 1;
                }
                pos = pos - width + lineStride;
            }
            return true;
        }
    }

    /**
     * Draws a shadowed glyph at the given offset using the given colors.
     *
     * @param ch Character to draw.
     * @param pixels The pixels to draw into.
     * @param position The offset into the pixels to draw into.
     * @param lineStride The number of pixels between lines in the pixel buffer.
     * @param foregroundRgb The RGB color to use for foreground.
     * @param backgroundRgb The RGB color to use for the shadow.
     * @return A flag indicated if the right edge for the glyph has clipped.
     */
    private boolean drawGlyphShadow(int ch, int[] pixels, int position,
            int lineStride, int foregroundRgb, int backgroundRgb) {
        int buffer = 0;
        int width = advances[ch];
        int pos = position;
        int h = dataOffsets[ch];
        int limit = lineStride - position;

        if (limit >= width) {
            for (int i = 0; i < glyphHeight; i++) {
                for (int j = 0; j < width; j++) {
                    if ((j & 7) == 0) buffer = bitmapData[h++];
                    if ((buffer & 0x80) != 0) {
                        pixels[pos] = foregroundRgb;
                        // The shadow pixel goes one row down and one column right, only when that
                        // spot is inside the stride and above the last glyph row.
                        if (((j + position + 1) < lineStride) &&
                                ((i + 1) < glyphHeight)) {
                            pixels[lineStride + pos + 1] = backgroundRgb;
                        }
                    }
                    pos++;
                    buffer <<= 1;
                }
                pos = pos - width + lineStride;
            }
            return false;
        } else {
            for (int i = 0; i < glyphHeight; i++) {
                for (int j = 0; j < width; j++) {
                    if ((j & 7) == 0) buffer = bitmapData[h++];
                    if (j < limit) {
                        if ((buffer & 0x80) != 0) {
                            pixels[pos] = foregroundRgb;
                            if (((j + position + 1) < lineStride) &&
                                    ((i + 1) < glyphHeight)) {
                                pixels[lineStride + pos + 1] = backgroundRgb;
                            }
                        }
                    }
                    pos++;
                    buffer <<= 1;
                }
                pos = pos - width + lineStride;
            }
            return true;
        }
    }

    /**
     * Draws a clipped glyph at the given offset using the given color.
     *
     * @param ch Character to draw.
     * @param pixels The pixels to draw into.
     * @param position The offset into the pixels to draw into.
     * @param lineStride The number of pixels between lines in the pixel buffer.
     * @param height The height of the drawing area.
     * @param color The RGB color to use for the glyph.
     * @return A flag indicated if the right edge for the glyph has clipped.
     */
    private boolean drawGlyphClipped(int ch, int[] pixels, int position,
            int lineStride, int height, int color) {
        int buffer = 0;
        int width = advances[ch];
        int pos = position;
        int h = dataOffsets[ch];
        int limit = lineStride - position;

        if (limit >= width) {
            // Draws only height rows, but h still advances row by row, so the glyph data stays
            // aligned.
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if ((j & 7) == 0) buffer = bitmapData[h++];
                    if ((buffer & 0x80) != 0) pixels[pos] = color;
                    pos++;
                    buffer <<= 1;
                }
                pos = pos - width + lineStride;
            }
            return false;
        } else {
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if ((j & 7) == 0) buffer = bitmapData[h++];
                    if (j < limit) {
                        if ((buffer & 0x80) != 0) pixels[pos] = color;
                    }
                    pos++;
                    buffer <<= 1;
                }
                pos = pos - width + lineStride;
            }
            return true;
        }
    }

    /**
     * Draws a clipped shadowed glyph at the given offset using the given
     * colors.
     *
     * @param ch Character to draw.
     * @param pixels The pixels to draw into.
     * @param position The offset into the pixels to draw into.
     * @param lineStride The number of pixels between lines in the pixel buffer.
     * @param height The height of the drawing area.
     * @param foregroundRgb The RGB color to use for foreground.
     * @param backgroundRgb The RGB color to use for the shadow.
     * @return A flag indicated if the right edge for the glyph has clipped.
     */
    private boolean drawGlyphShadowClipped(int ch, int[] pixels, int position,
            int lineStride, int height, int foregroundRgb, int backgroundRgb) {
        int buffer = 0;
        int width = advances[ch];
        int pos = position;
        int h = dataOffsets[ch];
        int limit = lineStride - position;

        if (limit >= width) {
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if ((j & 7) == 0) buffer = bitmapData[h++];
                    if ((buffer & 0x80) != 0) {
                        pixels[pos] = foregroundRgb;
                        // The shadow test uses the clipped height, so the shadow stays inside
                        // the area.
                        if (((j + position + 1) < lineStride) &&
                                ((i + 1) < height)) {
                            pixels[lineStride + pos + 1] = backgroundRgb;
                        }
                    }
                    pos++;
                    buffer <<= 1;
                }
                pos = pos - width + lineStride;
            }
            return false;
        } else {
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if ((j & 7) == 0) buffer = bitmapData[h++];
                    if (j < limit) {
                        if ((buffer & 0x80) != 0) {
                            pixels[pos] = foregroundRgb;
                            if (((j + position + 1) < lineStride) &&
                                    ((i + 1) < height)) {
                                pixels[lineStride + pos + 1] = backgroundRgb;
                            }
                        }
                    }
                    pos++;
                    buffer <<= 1;
                }
                pos = pos - width + lineStride;
            }
            return true;
        }
    }

    /**
     * Returns the pixel width of the provided string.
     *
     * @param text String to measure.
     * @return Pixel width of the given string.
     */
    public int textWidth(String text) {
        int i, n;
        int width = 0;

        // Locking on the string does not guard the font's own state.
        synchronized (text) {
            n = text.length();
            // The sum of advances; characters outside the loaded range add zero.
            for (i = 0; i < n; i++) if (text.charAt(i) < 256) width += advances[text.charAt(i)];
            return width;
        }
    }

    /**
     * Returns the pixel width of the provided character.
     *
     * @param ch The character to measure.
     * @return The width of the given character.
     */
    public int charWidth(char ch) {
        return ch < 256 ? advances[ch] : 0;
    }

    /**
     * Returns the glyph height in pixels.
     *
     * @return Returns the glyph height in pixels.
     */
    public int getGlyphHeight() {
        return glyphHeight;
    }

    /**
     * Returns the font ascent.
     *
     * @return Returns the ascent.
     */
    public int getAscent() {
        return ascent;
    }

    /**
     * Returns the font descent.
     *
     * @return Returns the descent.
     */
    public int getDescent() {
        return descent;
    }

    /**
     * Returns a flag indicating if the font was loaded successfully.
     *
     * @return Returns the status of the laod.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Reads one byte, failing at the end of the stream.
     *
     * @return The value of the byte.
     * @exception IOException Unable to read file.
     */
    private int readByte(InputStream in) throws IOException {
        int ch = in.read();
        if (ch < 0) throw new EOFException();
        return ch;
    }

    /**
     * Reads a big-endian integer, failing at the end of the stream.
     *
     * @return The value of the integer.
     * @exception IOException Unable to read file.
     */
    private int readInt(InputStream in) throws IOException {
	int p1, p2, p3, p4;

	p1 = in.read();
	p2 = in.read();
	p3 = in.read();
	p4 = in.read();
	// An OR of the four values is negative if any read hit the end of the stream.
	if ((p1 | p2 | p3 | p4) < 0) throw new EOFException();
	// Big-endian; for example, bytes 0,0,1,2 give 258.
	return (p1 << 24) + (p2 << 16) + (p3 << 8) + p4;
    }

    /**
     * Read enough bytes to fill the array.
     */
    private void readFully(InputStream in, byte[] buffer) throws IOException {
        readFully(in, buffer, 0, buffer.length);
    }

    /**
     * Reads exactly length bytes into the buffer at the given offset.
     */
    private void readFully(InputStream in, byte[] buffer, int offset,
            int length) throws IOException {
	int n = 0;

	while (n < length) {
	    // read may return fewer bytes than asked, so this loops until length is reached.
	    int count = in.read(buffer, offset + n, length - n);
	    if (count < 0) throw new EOFException();
	    n += count;
	}
    }

    /**
     * Get the character widths of the font.
     *
     * @return The pixel widths of the font.
     */
    public int[] getWidths() {
        int[] widths = new int[256];

        // Returns a copy, so callers cannot change the font's advances; this fails if the font
        // never loaded.
        for (int i = 0; i < 256; i++) widths[i] = advances[i];
        return widths;
    }

    /**
     * Returns the style of the font.
     *
     * @return The style name.
     */
    public String getStyle() {
        return style;
    }
}
