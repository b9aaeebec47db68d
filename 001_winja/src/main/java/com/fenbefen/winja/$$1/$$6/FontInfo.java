/*
 * Describes one font choice for drawing text. It holds either an AWT Font measured through
 * FontMetrics or an image font used when useImages is set, plus the metrics and underline settings
 * used for layout. forFamily turns a family code and requested size into a FontInfo: defaultFont
 * maps the pair onto a named AWT font and point size through forName, then setRules picks the
 * underline thickness and offset. forFamily and forName both use a shared cache keyed by strings
 * built from their arguments, and renderer may overwrite an instance with a cached entry. The
 * drawing and measuring methods split text on tabs and advance a running x position to tab stops
 * at multiples of tabWidth, measuring each block with the image font or FontMetrics.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.$$4.$215;
import com.fenbefen.winja.$$1.$$4.$52;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$62;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

public class FontInfo {
    
    /**
     * Distance in pixels from the baseline to the first underline row; setRules sets it to 0 only
     * for family 5 at size 8.
     */
    public int ruleOffset = 1;
    /**
     * Number of one-pixel underline rows that drawUnderline stacks downward; setRules raises it
     * with size for most families.
     */
    public int ruleThickness = 1;
    /**
     * True when forFamily found the key in the FontInfo cache, when isCached reports the key, or
     * when renderer produced no renderer; a fresh instance starts false.
     */
    public boolean cached;
    /**
     * Family code read by setRules, renderer and sameFont; -1 marks an unassigned instance, and
     * forName always stores 0.
     */
    public int family;
    /**
     * forFamily stores the requested size here, while forName stores the actual point size, so the
     * unit depends on which factory filled it.
     */
    public int size;

    // Component used as the image observer when drawing image-based
    // text.  These are not referenced from outside this class.
    private Panel panel = new Panel();
    /**
     * Replaced by a new MediaTracker after every image-mode block is drawn; no code here adds
     * images to it.
     */
    private MediaTracker tracker
	= new MediaTracker(panel);

    public Font font;
    /**
     * Used for measuring and rendering only when useImages is true; forName leaves it null, so
     * AWT-mode instances must keep useImages false.
     */
    public $118 imageFont;
    public boolean useImages;
    public int ascent;
    public int lineHeight;
    public int descent;
    public int avgCharWidth;
    public int checkOffset;

    // Table to map font family codes to image font face names.
    static final String[] FACE_CODES = { 
	"sspro", "scour", "shelv", "stmrm",
	"ssmon", "ssvio", "sspro", "scourb",
	null, null, "shelvb", null,
	null, "stmrmb", null, null };
    
    // Point-size tables, indexed by the requested size.
    static final int[] SIZE_TABLE_1 
	= { 7, 7, 7, 7, 7, 7, 7, 7, 10, 10, 13,
	    13, 16, 16, 19, 19, 20, 20, 24, 24, 26,
	    26, 26, 26, 33, 33, 33, 33, 33, 33, 40,
	    40, 41, 41, 41, 41, 48, 48, 48,
	    48, 50, 50, 50, 50, 50, 50, 50, 50, 50 };

    /**
     * Each size table holds 49 entries, indices 0 to 48, matching the clamp in defaultFont; tables
     * 1 to 6 are used when $221.$3710 is false and tables 7 to 12 when it is true, e.g.
     * SIZE_TABLE_2[12] is 16.
     */
    static final int[] SIZE_TABLE_2 
	= { 7, 7, 7, 7, 7, 7, 7, 7, 10, 10, 13,
	    13, 16, 16, 19, 19, 20, 20, 24, 24, 25,
	    25, 25, 25, 33, 33, 33, 33, 33, 33, 38,
	    38, 40, 40, 40, 40, 47, 47, 47, 47, 51,
	    51, 51, 51, 51, 51, 51, 51, 51  };

    static final int[] SIZE_TABLE_3 
	= { 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 15,
	    15, 20, 20, 17, 17, 20, 20, 23, 23, 25,
	    25, 25, 25, 30, 30, 30, 30, 30, 30, 40,
	    40, 41, 41, 41, 41, 46, 46, 46, 46, 50,
	    50, 50, 50, 50, 50, 50, 50, 50  };

    static final int[] SIZE_TABLE_4 
	= { 7, 7, 7, 7, 7, 7, 7, 7, 9, 9, 12, 
	    12, 16, 16, 17, 17, 20, 20, 23, 23, 25,
	    25, 25, 25, 31, 31, 31, 31, 31, 31, 39,
	    39, 40, 40, 40, 40, 46, 46, 46, 46, 51,
	    51, 51, 51, 51, 51, 51, 51, 51 };

    static final int[] SIZE_TABLE_5 
	= { 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 12,
	    12, 15, 15, 17, 17, 20, 20, 22, 22, 25,
	    25, 25, 25, 31, 31, 31, 31, 31, 31, 39,
	    39, 41, 41, 41, 41, 46, 46, 46, 46, 46,
	    46, 46, 46, 46, 46, 46, 46, 46 };

    static final int[] SIZE_TABLE_6 
	= { 6, 6, 6, 6, 6, 6, 6, 6, 10, 10, 11,
	    11, 15, 15, 16, 16, 20, 20, 23, 23, 25,
	    25, 25, 25, 31, 31, 31, 31, 31, 31, 40,
	    40, 41, 41, 41, 41, 46, 46, 46, 46, 50,
	    50, 50, 50, 50, 50, 50, 50, 50 };

    static final int[] SIZE_TABLE_7 
	= { 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 14,
	    14, 20, 20, 15, 15, 20, 20, 20, 20, 24,
	    24, 24, 24, 28, 28, 28, 28, 28, 28, 40,
	    40, 40, 40, 40, 40, 40, 40, 40, 40, 63,
	    63, 63, 63, 63, 63, 63, 63, 63 };

    static final int[] SIZE_TABLE_8 
	= { 6, 6, 6, 6, 6, 6, 6, 6, 10, 10, 12,
	    12, 14, 14, 15, 15, 20, 20, 20, 20, 24,
	    24, 24, 24, 28, 28, 28, 28, 28, 28, 40,
	    40, 40, 40, 40, 40, 40, 40, 40, 40, 63,
	    63, 63, 63, 63, 63, 63, 63, 63  };

    static final int[] SIZE_TABLE_9 
	= { 6, 6, 6, 6, 6, 6, 6, 6, 10, 10, 12,
	    12, 14, 14, 18, 18, 20, 20, 20, 20, 24, 
	    24, 24, 24, 28, 28, 28, 28, 28, 28, 40, 
	    40, 40, 40, 40, 40, 63, 63, 63, 63, 63, 
	    63, 63, 63, 63, 63, 63, 63, 63 };

    static final int[] SIZE_TABLE_10
	= { 6, 6, 6, 6, 6, 6, 6, 6, 9, 9, 11,
	    11, 14, 14, 15, 15, 20, 20, 20, 20, 24, 
	    24, 24, 24, 28, 28, 28, 28, 28, 28, 40, 
	    40, 40, 40, 40, 40, 63, 63, 63, 63, 63, 
	    63, 63, 63, 63, 63, 63, 63, 63 };

    static final int[] SIZE_TABLE_11
	= { 6, 6, 6, 6, 6, 6, 6, 6, 10, 10, 12,
	    12, 14, 14, 18, 18, 20, 20, 21, 21, 24,
	    24, 24, 24, 29, 29, 29, 29, 29, 29, 40,
	    40, 40, 40, 40, 40, 63, 63, 63, 63, 63,
	    63, 63, 63, 63, 63, 63, 63, 63 };

    static final int[] SIZE_TABLE_12
	= { 6, 6, 6, 6, 6, 6, 6, 6, 8, 8, 12,
	    12, 14, 14, 15, 15, 20, 20, 20, 20, 24, 
	    24, 24, 24, 27, 27, 27, 27, 27, 27, 40,
	    40, 40, 40, 40, 40, 63, 63, 63, 63, 63,
	    63, 63, 63, 63, 63, 63, 63, 63 };

    /**
     * Leaves family and size at -1 as an unassigned marker; the factories overwrite both.
     */
    public FontInfo() {
	cached = false;
	family = -1;
	size = -1;
    }

    /**
     * Shares the font and imageFont references with f, while this instance gets its own panel and
     * tracker.
     */
    public FontInfo(FontInfo f) {
	copyFrom(f);
    }

    /**
     * Copies every public field, including cached, family, size and the underline rules, so
     * renderer can overwrite an instance in place with a cached entry.
     */
    private void copyFrom(FontInfo f) {
	useImages = f.useImages;
	font = f.font;
	imageFont = f.imageFont;
	ascent = f.ascent;
	avgCharWidth = f.avgCharWidth;
	checkOffset = f.checkOffset;
	descent = f.descent;
	lineHeight = f.lineHeight;
	cached = f.cached;
	family = f.family;
	size = f.size;
	ruleOffset = f.ruleOffset;
	ruleThickness = f.ruleThickness;
    }

    /**
     * Only family and size are compared; every forName result has family 0, so two of them with
     * equal size but different names or styles are reported the same.
     */
    public boolean sameFont(FontInfo f) {
	if (family != f.family || size != f.size)
	    return false;
	return true;
    }



    /***************************************************************************
     * Below are the shortcut methods for drawing stuff
     *
     **************************************************************************/

    public void drawWith(
	$71 g,
	$250 delegate, int x, int y,
	ImageObserver obs,
	Color fg, Color bg,
	int w, boolean flat) {
	
	// The delegate does the drawing and receives this FontInfo and a false flag; obs is forwarded
	// unchanged.
	delegate.$2437(g, x, y, this, false,
		       obs, fg, bg, w, flat);
    }

    /**
     * Draws with flat false, no background fill and no underline.
     */
    public void drawText(
	$71 gr, String str,
	int loc_y, int loc_x,
	ImageObserver obs,
	Color fgcolor, Color bgcolor) {
	drawText(gr, str, loc_y, loc_x,
		 false, obs, fgcolor, bgcolor,
		 true, false);
    }

    public void drawText(
	$71 gr, String str,
	int loc_y, int loc_x, boolean flat,
	ImageObserver obs,
	Color fgcolor, Color bgcolor) {
	drawText(gr, str, loc_y, loc_x,
		 flat, obs, fgcolor, bgcolor,
		 true, false);
    }
 
    public void drawText(
	$71 gr, String str,
	int loc_y, int loc_x, boolean flat,
	ImageObserver obs,
	Color fgcolor, Color bgcolor,
	boolean transparent, boolean underline) {

	// Width of the whole string, reused below as the underline length.
	int span = stringWidth(str);
	Image img;
	String blah;
	// bright and shadow are derived from the background color and serve the flat two-pass drawing
	// and the underline.
	Color bright = $22.$226(bgcolor);
	Color shadow = $22.$228(bgcolor);
	FontMetrics metrics = null;

	// loc_y supplies the horizontal start and loc_x the baseline.
	int x = loc_y;
	int y = loc_x;
	int w = span;
	
	if (!useImages)
	    metrics = $22.$211.getFontMetrics(font);
	
	int width = x;
	// Must be nonzero when str contains a tab, because the tab stop formula divides by it.
	int tabWidth = tabWidth();
	StringTokenizer tok = 
	    new StringTokenizer(str, "\t", true);
	
	while (tok.hasMoreElements()) {

	    int newWidth;
	    String blocks = tok.nextToken();
	    
	    // Hunt for tabs.
	    if ("\t".equals(blocks)) {
		// Next multiple of tabWidth strictly beyond width: with tabWidth 44, width 30 moves to 44
		// and width 44 moves to 88.
		newWidth =
		    ((width / tabWidth + 1) * tabWidth);
		// The tab itself draws nothing, but in AWT mode the background fill below still covers the
		// gap from width to newWidth.
		blocks = "";
	    } else if (useImages) {
		blah = toLatin1(blocks);
		newWidth = width
		    + imageFont.$1083(blah);
	    } else {
		newWidth = width
		    + metrics.stringWidth(blocks);
	    }

	    // Using images:
	    if (useImages) {
		// Holding the shared lock keeps rendering and drawing one block from interleaving with
		// other code synchronized on the same object.
		synchronized ($22.$219) {
		    blah = toLatin1(blocks);
		    img = imageFont.$1078(blah, flat,
					      fgcolor, bgcolor,
					      bright, shadow,
					      transparent);
		    
		    img = new $240(img).$2376();
		    // The block image is placed with its top at the baseline minus ascent.
		    gr.$636(img, width, loc_x - ascent, panel);
		    
		    // Image-mode underlines are drawn per block from the block's start, each with length
		    // w, the width of the whole string.
		    if (underline)
			drawUnderline(gr,
				      fgcolor, shadow, bright,
				      width, loc_x, w, flat);

		    // Releases the image's resources once it has been drawn.
		    img.flush();
		    
		    tracker = new MediaTracker(panel);
		}
	    } else {
		// In AWT mode each tab-separated block is drawn at its own tab stop computed here.
		if (!transparent) {
		    gr.$629(bgcolor);
		    // Covers one line of height lineHeight from the block start to its end, so adjacent
		    // blocks and tab gaps form one continuous band.
		    gr.$645(width, y - ascent,
					       newWidth - width, lineHeight);
		}

		gr.$644(font);

		// Flat text is drawn twice: in shadow one pixel right and down, then in bright at the true
		// position on top.
		if (flat) {
		    gr.$634(shadow);
		    gr.$631(blocks, width + 1, y + 1);
		    gr.$634(bright);
		    gr.$631(blocks, width, y);
		}
		else {
		    gr.$634(fgcolor);
		    gr.$631(blocks, width, y);
		}
	    }
	    width = newWidth;
	}
	
	// In AWT mode the underline is drawn once for the whole string from the start position.
	if ((!useImages) && underline)
	    drawUnderline(gr, fgcolor, shadow, bright,
			  loc_y, loc_x, w, flat);
    }

    /**
     * Text laid out like drawText but bounded by a box: AWT mode fills the background once, and
     * image blocks go through a box-aware image call.
     */
    public void drawTextBox(
	$71 gr, String str, int x, int y,
	int width, int height,
	ImageObserver obs, Color fgcolor,
	Color bgcolor, boolean underline) {
	
	int w = stringWidth(str);
	int w2 = 0;
	Color bright = $22.$226(bgcolor);
	Color shadow = $22.$228(bgcolor);
	FontMetrics metrics = null;
	Image img;
	String blah;

	// The fill spans w, the full string width, not the box width.
	if (!useImages) {
	    gr.$629(bgcolor);
	    gr.$645(x, y - ascent,
					       w, lineHeight);
	}
	
	if (!useImages)
	    metrics = $22.$211.getFontMetrics(font);
	
	int width2 = x;
	int tabWidth = tabWidth();
	StringTokenizer tok = 
	    new StringTokenizer(str, "\t", true);
	
	while (tok.hasMoreElements()) {

	    int newWidth;
	    String blocks = tok.nextToken();
	    
	    // Hunt for tabs.
	    if ("\t".equals(blocks)) {
		newWidth = ((width2 / tabWidth + 1) * tabWidth);
		blocks = "";
	    } else if (useImages) {
		blah = toLatin1(blocks);
		newWidth = width2
		    + imageFont.$1083(blah);
	    } else {
		newWidth = width2
		    + metrics.stringWidth(blocks);
	    }

	    // Using images:
	    if (useImages) {
		// Example: with x 100 and width 200, a block starting at width2 160 is given 200 - 60 =
		// 140 pixels.
		synchronized ($22.$219) {

		    blah = toLatin1(blocks);
		    // The space left for each block is width minus the current offset from x.
		    img = imageFont.
			$1087(blah,
			      width - (width2 - x),
			      height, false,
			      fgcolor, bgcolor,
			      bright, shadow,
			      false);
		    
		    img = new $240(img).$2376();
		    gr.$636(img, width2, y - ascent, panel);
		    
		    // Same per-block underline as drawText, never in the two-pass style.
		    if (underline)
			drawUnderline(gr, fgcolor, shadow, bright,
				      width2, y, w, false);

		    img.flush();
		    
		    tracker = new MediaTracker(panel);
		}
	    } else {
		// AWT blocks here get neither the flat option nor a per-block background fill.
		gr.$644(font);
		gr.$634(fgcolor);
		// This method draws each tab-separated block at its own tab stop, like drawText.
		gr.$631(blocks, width2, y);
	    }
	    
	    width2 = newWidth;
	}
	
	if ((!useImages) && underline) {
	    drawUnderline(gr, fgcolor, shadow, bright,
			  x, y, w, false);
	}
    }

    /**
     * With check false, draws ruleThickness lines in fgcolor starting ruleOffset below y; with
     * check true, draws them in shadow one pixel right and down, then in bright on top. Example:
     * ruleOffset 1, thickness 2, y 50 gives rows 51 and 52.
     */
    private void drawUnderline(
	$71 g, Color fgcolor, Color shadow, 
	Color bright, int x, int y, int w, boolean check) {
	
	if (!check) {
	    g.$629(fgcolor);
	    
	    for (int i = 0; i < ruleThickness; i++)
		g.$630(x, y + ruleOffset + i,
					     x + w, y + ruleOffset + i);
	} else {
	    g.$629(shadow);
	    
	    for (int i = 0; i < ruleThickness; i++)
		g.$630(x + 1, y + 1 + ruleOffset + i,
					     x + 1 + w, y + 1 + ruleOffset + i);
	    
	    g.$629(bright);
	    
	    for (int i = 0; i < ruleThickness; i++)
		g.$630(x, y + ruleOffset + i,
					     x + w, y + ruleOffset + i);
	}
    }

    /**
     * Encodes s as Cp1252 and widens each byte to a char from 0 to 255, giving one char per
     * encoded byte, e.g. the euro sign becomes U+0080. Characters Cp1252 cannot hold become the
     * encoder's replacement byte; if the charset is unavailable the error is printed and null is
     * returned.
     */
    public static String toLatin1(String s) {
	String utf8 = s;
	String latin1 = null;
	
	try {
	    byte[] utf8Bytes = utf8.getBytes("Cp1252");
	    char[] latin1Chars = new char[utf8Bytes.length];
	    
	    for (int i = 0; i < utf8Bytes.length; i++)
		latin1Chars[i] = (char)(utf8Bytes[i] & 0xFF);
	    
	    latin1 = new String(latin1Chars);
	} catch (UnsupportedEncodingException exc) {
	    System.err.println(exc.toString());
	}
	
	return latin1;
    }

    // Assume characters are for the most part constant size
    public int tabWidth() {
	// Example: avgCharWidth 4 gives stops every 44 pixels.
	return 11 * avgCharWidth;
    }

    /**
     * Measures the delegate's toString form under the same tab rules as stringWidth.
     */
    public int widthOf($250 delegate) {
	return stringWidth(delegate.toString());
    }

    /**
     * Starts at 0 and sums block widths, jumping to tab stops: with tabWidth 44 and "ab" 14 wide,
     * "ab\tc" measures 44 plus the width of "c". An empty string yields 0.
     */
    public int stringWidth(String blah) {
	FontMetrics metrics = null;
	if (!useImages)
	    metrics = $22.$211.getFontMetrics(font);
	
	int x = 0;
	int tabWidth = tabWidth();
	StringTokenizer str = 
	    new StringTokenizer(blah, "\t", true);
	
	while (str.hasMoreElements()) {
	    
	    String token = str.nextToken();
	    
	    if ("\t".equals(token))
		x = ((x / tabWidth + 1) * tabWidth);
	    else {
		if (useImages) {
		    token = toLatin1(token);
		    x += imageFont.$1083(token);
		} else
		    x += metrics.stringWidth(token);
	    }
	}
	
	return x;
    }

    public int charWidth(char c) {
	FontMetrics metrics = null;
	if (!useImages)
	    metrics = $22.$211.getFontMetrics(font);
	// A tab counts as 4 times lineHeight here, not the tabWidth that stringWidth uses.
	if (c == '\t')
	    return 4 * lineHeight;
	else if (useImages)
	    return imageFont.$1091(c);
	else
	    return metrics.charWidth(c);
    }
    
    /***************************************************************************
     * Below are the static methods
     *
     **************************************************************************/

    public static FontInfo forFamily(int family, int size) {

	// On a hit the shared cached object itself is returned with cached set; on a miss a new copy
	// of the defaultFont result is built, so edits to it do not reach the forName cache, and it is
	// not stored here.
	String familyStr = 
	    new String(family + "." + size);

	// First check if we have font info cached.
	FontInfo info = FontInfo.cacheGet(familyStr);
	if (info != null) {
	    info.cached = true;
	    return info;
	}

	info = new FontInfo(FontInfo.defaultFont(family, size));
	// The flag comes from the separate markCached table, because no FontInfo was stored under the
	// key.
	info.cached = FontInfo.isCached(familyStr);
	info.family = family;
	info.size = size;
	// Must follow the family and size assignments, since setRules reads them.
	FontInfo.setRules(info);
	return info;
    }

    /**
     * Resets both rules to 1, then picks thickness from per-family size thresholds; families
     * without a case keep 1 and 1. Example: family 2 at size 26 is not below 24 but is below 30,
     * giving 3.
     */
    public static void setRules(FontInfo info) {
	int family = info.family;
	int size = info.size;

	info.ruleOffset = 1;
	info.ruleThickness = 1;

	switch (family) {
	case 1:
	case 8:
	    info.ruleThickness
		= size < 16 ? 1
		: size < 24 ? 2
		: size < 32 ? 3
		: size < 40 ? 4
		: 5;
	    break;
	    
	case 2:
	case 11:
	    info.ruleThickness
		= size < 14 ? 1
		: size < 24 ? 2
		: size < 30 ? 3
		: size < 36 ? 4
		: 5;
	    break;

	case 7:
	case 9:
	    info.ruleThickness
		= size < 16 ? 1
		: size < 24 ? 2
		: size < 32 ? 3
		: size < 40 ? 4
		: 5;
	    break;
	case 3:
	case 14:
	    info.ruleThickness
		= size < 16 ? 1
		: size < 30 ? 2
		: size < 40 ? 4
		: 5;
	    break;
	    
	// Family 5 uses no thresholds: sizes 7 and 18 get thickness 2, and size 8 puts the underline
	// on the baseline row with offset 0.
	case 5:
	    if (size == 7)
		info.ruleThickness = 2;
	    else if (size == 8)
		info.ruleOffset = 0;
	    else if (size == 18)
		info.ruleThickness = 2;
	    break;

	case 10:
	case 12:
	    info.ruleThickness
		= size < 16 ? 1
		: size < 24 ? 2
		: size < 30 ? 3
		: size < 36 ? 4
		: 5;
	    break;

	case 13:
	case 15:
	    info.ruleThickness
		= size < 16 ? 1
		: size < 24 ? 2
		: size < 30 ? 3
		: size < 40 ? 4
		: 5;
	    break;
	}
    }

    /**
     * Returns a shared cached FontInfo for an AWT font, building and caching its metrics on the
     * first request for a name, style and size.
     */
    public static FontInfo forName(
	String fontName, 
	int fontStyle, int fontSize) {

	// When $221.$3735 is set, plain 13-point Helvetica is requested at 12 points, and the cache
	// key uses the adjusted size.
	if ($221.$3735
	    && fontSize == 13
	    && fontStyle == Font.PLAIN)
	    if (fontName.equals("Helvetica"))
		fontSize = 12;	

	// Cache key built from name, style and size.
	String fontName2 =
	    new String(fontName + "."
		       + fontStyle + "."
		       + fontSize);
	
	FontInfo info = FontInfo.cacheGet(fontName2);

	if (info == null) {

	    Font font = new Font(fontName, fontStyle, fontSize);
	    FontMetrics metrics
		= $22.$211.getFontMetrics(font);
	    
	    info = new FontInfo();
	    
	    info.useImages = false;
	    info.font = font;
	    info.imageFont = null;
	    info.ascent = metrics.getAscent();

	    // avgCharWidth is measured on a katakana character when $22.$223 is set and on 'x'
	    // otherwise; tabWidth depends on it.
	    if ($22.$223)
		info.avgCharWidth = metrics.charWidth('\u30ab');
	    else
		info.avgCharWidth = metrics.charWidth('x');

	    info.checkOffset = FontInfo.measureOffset(font);
	    info.lineHeight = metrics.getHeight();
	    info.descent = metrics.getDescent();
	    // Stores the point size and family 0 rather than the requesting family code; forFamily
	    // overwrites both on its copy.
	    info.size = fontSize;
	    info.family = 0;
	    
	    FontInfo.cachePut(fontName2, info);
	}
	
	return info;
    }

    /**
     * Takes the face name for the family from FACE_CODES and asks $22.$220 for a source at this
     * size. It returns null and marks info cached when there is no face, no lookup object or no
     * source. It does the same when the new renderer's $2258 check passes and a FontInfo is cached
     * under "family.size", in which case info takes that entry's fields. Otherwise the new
     * renderer is returned.
     */
    public static $215 renderer(FontInfo info,
				      $52 cache, $62 ros) {
	
	int family = info.family;
	int size = info.size;
	String fontFamily = null;
	
	// Families at or above FACE_CODES.length, which is 16, leave fontFamily null and take the
	// not-found path.
	if (family < FontInfo.FACE_CODES.length)
	    fontFamily = FACE_CODES[family];

	String fontSource = null;
	boolean found = true;

	if (fontFamily == null)
	    found = false;
	else {
	    $98 reps = $22.$220;
	    if (reps == null) {
		found = false;
	    } else {
		fontSource = reps.$927(fontFamily, size);
		found = fontSource != null;
	    }
	}
	
	$215 renderer = null;
	if (found) {
	    renderer = new $215(
		fontSource,
		cache, ros, family, size);
	    
	    if (renderer.$2258()) {
		FontInfo info2
		    = FontInfo.cacheGet(
			new String(family + "." + size));
		
		if (info2 != null) {
		    // Replaces every field of info, family and size included, with the cached entry's
		    // values.
		    info.copyFrom(info2);
		    info.cached = true;
		    return null;
		}
	    }
	} else {
	    info.cached = true;
	    return null;
	}
	
	return renderer;
    }

    /**
     * Figure out where the character cell is vertically for the 
     * font.
     *
     */
    private static int measureOffset(Font font) {

	$71 gr;
	char[] check = new char[1];

	Image chess = null;
	Image omg = null;

	FontMetrics metrics = 
	    $22.$211.getFontMetrics(font);

	int charWidth = metrics.charWidth('W');
	int charHeight = metrics.getHeight();
	int baselineOfs = metrics.getAscent();

	int[] buf = new int[charWidth * charHeight];

	Image image;
	image = $22.$231(charWidth, charHeight,
					  $22.$213);

	Graphics temp = image.getGraphics();

	temp.setFont(font);

	gr = null;
	try {
	    gr = $22.$236().$2326(temp);
	} catch (Exception e) {
	    e.printStackTrace();
	}

	gr.$629(Color.white);
	gr.$645(0, 0, charWidth, charHeight);

	gr.$634(Color.black);
	// Draws characters 32 through 127 at x 0 with the baseline on the image's bottom edge,
	// overprinting them so the image holds the union of their ink.
	for(int i = 0; i < (128 - 32); i++) {
	    check[0] = ((char)(i + 32));
	    gr.$633(check, 0, 1, 0, charHeight);
	}
    
	PixelGrabber grabber =
	    new PixelGrabber(image, 0, 0, 
			     charWidth, charHeight, buf,
			     0, charWidth);

	try {
	    grabber.grabPixels();
	} catch (InterruptedException exc) {
	    // If the grab is interrupted, the ascent is used instead of a measurement.
	    return baselineOfs;
	}

	// Find the first opaque black pixel.
	int cnt;
	// -16777216 is 0xFF000000, opaque black in the default ARGB layout; buf is scanned row by row
	// from the top.
	for (cnt = 0; cnt < buf.length; cnt++) {
	    if (buf[cnt] == -16777216)
		break;
	}

	// cnt / charWidth is the row of the first inked pixel, so diff is its height above the bottom
	// edge: charHeight 16, charWidth 10 and a first black pixel at index 35 give row 3 and diff
	// 13. With no black pixel, cnt equals buf.length, diff is 0 and the ascent is returned.
	int diff = charHeight - cnt / charWidth;
	
	if (diff != 0)
	    return diff;
	else
	    return baselineOfs;
    }

    
    /********************************************************
     * Passthroughs to the shared font cache
     *
     ********************************************************/

    
    public static void cachePut(String key, FontInfo info) {
	// Stores into the shared table $22.$218, which cacheGet reads for forFamily, forName and
	// renderer.
	$22.$218.$310(key, info);
    }

    public static FontInfo cacheGet(String key) {
	return (FontInfo) $22.$218.$312(key);
    }

    /**
     * Checks a second table, $22.$221, that markCached fills; the presence of any value counts.
     */
    public static boolean isCached(String key) {
	if ($22.$221.get(key) == null)
	    return false;
	return true;
    }

    public static void markCached(String key) {
	// The key is stored as its own value, since only its presence is checked.
	$22.$221.put(key, key);
    }

    /**
     * Maps a family code and requested size to a forName result. Sizes above 48 are clamped to 48
     * and 0 becomes 10, keeping table indices within 0 to 48. Example: family 2, size 12,
     * $221.$3710 false gives SIZE_TABLE_2[12] = 16, so plain Helvetica at 16.
     */
    public static FontInfo defaultFont(int family, int size) {
	int size2 = Math.min(48, size);
	if (size2 == 0) size2 = 10;
	FontInfo info = null;
	    
	switch (family) {
	case 14:
	    info = $221.$3710
		? forName("TimesRoman", Font.ITALIC, SIZE_TABLE_11[size2])
		: forName("TimesRoman", Font.ITALIC, SIZE_TABLE_1[size2]);
	    break;
	case 13:
	    info = $221.$3710
		? forName("TimesRoman", Font.BOLD, SIZE_TABLE_12[size2])
		: forName("TimesRoman", Font.BOLD, SIZE_TABLE_4[size2]);
	    break;
	case 15:
	    info = $221.$3710
		? forName("TimesRoman", Font.BOLD + Font.ITALIC, SIZE_TABLE_12[size2])
		: forName("TimesRoman", Font.BOLD + Font.ITALIC, SIZE_TABLE_4[size2]);
	    break;
	case 3:
	    info = $221.$3710
		? forName("TimesRoman", Font.PLAIN, SIZE_TABLE_11[size2])
		: forName("TimesRoman", Font.PLAIN, SIZE_TABLE_1[size2]);
	    break;

	case 11:
	    info = $221.$3710
		? forName("Helvetica", Font.ITALIC, SIZE_TABLE_9[size2])
		: forName("Helvetica", Font.ITALIC, SIZE_TABLE_2[size2]);
	    break;
	case 10:
	    info = $221.$3710
		? forName("Helvetica", Font.BOLD, SIZE_TABLE_10[size2])
		: forName("Helvetica", Font.BOLD, SIZE_TABLE_5[size2]);
	    break;
	case 12:
	    info = $221.$3710
		? forName("Helvetica", Font.ITALIC + Font.BOLD, SIZE_TABLE_10[size2])
		: forName("Helvetica", Font.ITALIC + Font.BOLD, SIZE_TABLE_5[size2]);
	    break;
	case 2:
	    info = $221.$3710
		? forName("Helvetica", Font.PLAIN, SIZE_TABLE_9[size2])
		: forName("Helvetica", Font.PLAIN, SIZE_TABLE_2[size2]);
	    break;

	case 8:
	    info = $221.$3710
		? forName("Courier", Font.ITALIC, SIZE_TABLE_7[size2])
		: forName("Courier", Font.ITALIC, SIZE_TABLE_3[size2]);
	    break;
	case 7:
	    info = $221.$3710
		? forName("Courier", Font.BOLD, SIZE_TABLE_8[size2])
		: forName("Courier", Font.BOLD, SIZE_TABLE_6[size2]);
	    break;
	case 9:
	    info = $221.$3710
		? forName("Courier", Font.BOLD + Font.ITALIC, SIZE_TABLE_8[size2])
		: forName("Courier", Font.BOLD + Font.ITALIC, SIZE_TABLE_6[size2]);
	    break;
	case 1:
	    info = $221.$3710
		? forName("Courier", Font.PLAIN, SIZE_TABLE_7[size2])
		: forName("Courier", Font.PLAIN, SIZE_TABLE_3[size2]);
	    break;

	// Families 0, 6, 4 and 5 ignore the size tables and use fixed point sizes; family 5 chooses
	// among them by ranges of size2.
	case 0:
	case 6:
	    info = $221.$3710
		? forName("Dialog", Font.PLAIN, 10)
		: forName("Dialog", Font.PLAIN, 14);
	    break;
	case 5:
	    if ($221.$3710) {
		if (size2 <= 3)
		    info = forName("Helvetica", Font.PLAIN, 8);
		else if (size2 <= 5)
		    info = forName("Courier", Font.PLAIN, 10);
		else if (size2 <= 7)
		    info = forName("DialogInput", Font.PLAIN, 10);
		else if (size2 <= 13)
		    info = forName("DialogInput", Font.PLAIN, 10);
		else if (size2 <= 14)
		    info = forName("Helvetica", Font.PLAIN, 20);
		else
		    info = forName("DialogInput", Font.PLAIN, 20);
	    } else {
		if (size2 <= 3)
		    info = forName("Courier", Font.BOLD, 9);
		else if (size2 <= 5)
		    info = forName("Courier", Font.BOLD, 10);
		else if (size2 <= 7)
		    info = forName("Courier", Font.PLAIN, 11);
		else if (size2 <= 13)
		    info = forName("Courier", Font.PLAIN, 14);
		else if (size2 <= 14)
		    info = forName("Courier", Font.PLAIN, 17);
		else
		    info = forName("Courier", Font.PLAIN, 20);
	    }
	    break;
	case 4: // "monospace"
	    info = $221.$3710
		? forName("Courier", Font.PLAIN, 12)
		: forName("Courier", Font.PLAIN, 14);
	    break;
	// Any other family code falls back to a plain 12-point font named by $221.$3768 when $22.$223
	// is set, or to 10-point Arial otherwise.
	default:
	    info = $22.$223
		? forName($221.$3768, Font.PLAIN, 12)
		: forName("Arial", Font.PLAIN, 10);
	}

	return info;
    }

}
