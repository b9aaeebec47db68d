package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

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

/**
 * The FontInfo class encapsulates font information. For a system font, this information is extracted from the underlying Font and FontMetrics. For an embedded font, a bitmap font (BitmapFont) is used for measuring and drawing.
 */
public class FontInfo {
  // Key to identify font family and size
  public int family;
  /**
   * Together with family, this forms the cache key. -1 means unset.
   */
  public int size;

  // If false, use java font methods. If true, use bitmap methods.
  public boolean useBitmap;

  // Java font, used when useBitmap is false
  public Font font;

  // This is set to null if a java font is used
  public BitmapFont bitmapFont;

  // Miscellaneous font details
  public int ascent;
  public int descent;
  public int lineHeight;
  public int xWidth;
  public int glyphOffset;

  // Underline position and thickness
  public int underlineOffset = 1;
  public int underlineThickness = 1;

  // If true, this font info was cached previously
  public boolean cached;

  // Panel used as image observer when drawing bitmap glyphs
  private Panel panel = new Panel();

  // MediaTracker on the panel, recreated after each bitmap draw
  private MediaTracker tracker = new MediaTracker(panel);

  // Default constructor
  public FontInfo() {
    // -1 marks family and size as unset, so sameAs never matches a real font.
    this.cached = false;
    this.family = -1;
    this.size = -1;
  }

  // Construct from an old FontInfo
  public FontInfo(FontInfo font) {
    copyFrom(font);
  }

  // Copy from another FontInfo
  private void copyFrom(FontInfo font) {
    this.useBitmap = font.useBitmap;
    // The Font and bitmap font objects are shared with the source, not duplicated.
    this.font = font.font;
    this.bitmapFont = font.bitmapFont;
    this.ascent = font.ascent;
    this.xWidth = font.xWidth;
    this.glyphOffset = font.glyphOffset;
    this.descent = font.descent;
    this.lineHeight = font.lineHeight;
    this.cached = font.cached;
    this.family = font.family;
    this.size = font.size;
    this.underlineOffset = font.underlineOffset;
    this.underlineThickness = font.underlineThickness;
  }

  // Return true if this font is the same family and size as another font
  public boolean sameAs(FontInfo font) {
    // Only family and size are compared, never the font or the bitmap mode.
    if (this.family == font.family && this.size == font.size) return true;
    else return false;
  }

  // Draw a text object
  public void drawText(DrawTarget g, StyledText text, int x, int y, ImageObserver obs, Color bg, Color fg,
                      int align, boolean emboss) {
    text.draw(g, x, y, this, false, obs, bg, fg, align, emboss);
  }

  // Draw a string
  public void drawString(DrawTarget g, String str, int x, int y, ImageObserver obs, Color bg, Color fg) {
    drawTabbed(g, str, x, y, false, obs, bg, fg, true, false);
  }

  // Draw a string
  public void drawString(DrawTarget g, String str, int x, int y, boolean emboss, ImageObserver obs,
                         Color bg, Color fg) {
    drawTabbed(g, str, x, y, emboss, obs, bg, fg, true, false);
  }

  // Draw a string with tabs
  public void drawTabbed(DrawTarget g, String str, int x, int y, boolean emboss,
                         ImageObserver obs, Color bg, Color fg, boolean transparent,
                         boolean underline) {
    // Compute string width
    int width = stringWidth(str);
    // Compute shadow colors for emboss operation
    Color highlight = GuiUtil.lighten(fg);
    Color shadow = GuiUtil.darken(fg);
    // Create metrics if necessary
    FontMetrics metrics = null;
    // Metrics exist only for AWT fonts. For bitmap fonts, font may be null and bitmapFont is used
    // instead.
    if (!useBitmap) metrics = GuiUtil.toolkit.getFontMetrics(font);
    // Loop through each string
    int tab = tabStop();
    int curx = x;
    StringTokenizer tokens = new StringTokenizer(str, "\t", true);
    while(tokens.hasMoreElements()) {
      String s = tokens.nextToken();
      int endx;
      // Calculate width
      if ("\t".equals(s)) {
        // Tabs advance to the next multiple of tab, measured from column 0 rather than from x. A
        // curx already on a stop still moves a full stop. With tab 77, curx 100 goes to 154 and
        // curx 154 goes to 231.
        endx = (curx / tab + 1) * tab;
        s = "";
      } else if (useBitmap) {
        endx = curx + bitmapFont.textWidth(toCp1252(s));
      } else {
        endx = curx + metrics.stringWidth(s);
      }
      // Draw glyphs
      if (useBitmap) {
        Image img = null;
        Image loadedImage = null;
        // Rendering, drawing and flushing of the glyph image all happen under the shared GuiUtil.pixelPool
        // lock.
        synchronized(GuiUtil.pixelPool) {
          img = bitmapFont.renderText(toCp1252(s), emboss, bg, fg, highlight, shadow, transparent);
          loadedImage = new LoadedImage(img).getImage();
          // y is the baseline, so the glyph image is placed with its top ascent pixels above it.
          g.drawImage(loadedImage, curx, y-ascent, panel);
          // Draw underline
          if (underline) drawUnderline(g, bg, highlight, shadow, curx, y, width, emboss);
          loadedImage.flush();
          // A new tracker is created after every bitmap draw.
          tracker = new MediaTracker(panel);
        }
      } else {		// Java AWT font
        if (!transparent) {
          // Fill only the background rectangle
          g.setPaintColor(fg);
          // The background is filled with fg and the text is drawn with bg. It covers this
          // token's span, from ascent above the baseline for lineHeight rows.
          g.fillRect(curx, y-ascent, endx-curx, lineHeight);
        }
        g.setFont(font);
        // The shadow is drawn first, 1 pixel right and down, so the highlight drawn after it lands
        // on top.
        if (emboss) {		// Shadow offset, then highlight
          g.setColor(shadow);
          g.drawString(s, curx+1, y+1);
          g.setColor(highlight);
          g.drawString(s, curx, y);
        } else {		// Normal
          g.setColor(bg);
          g.drawString(s, curx, y);
        }
      }
      curx = endx;
    }
    if (!useBitmap) {
      // Draw underline
      if (underline) drawUnderline(g, bg, highlight, shadow, x, y, width, emboss);
    }
  }

  // Draw a string with tabs. Bitmap glyphs are fitted into the width up to the X coordinate endx and into the height endy.
  public void drawTabbedFit(DrawTarget g, String str, int x, int y, int endx, int endy,
		          ImageObserver obs, Color bg, Color fg, boolean underline) {
    // Compute string width
    int width = stringWidth(str);
    // Compute shadow colors for emboss operation
    Color highlight = GuiUtil.lighten(fg);
    Color shadow = GuiUtil.darken(fg);
    if (!useBitmap) {
      // Fill only the background rectangle
      g.setPaintColor(fg);
      g.fillRect(x, y-ascent, width, lineHeight);
    }
    // Create metrics if necessary
    FontMetrics metrics = null;
    if (!useBitmap) metrics = GuiUtil.toolkit.getFontMetrics(font);
    // Loop through each string
    int tab = tabStop();
    int curx = x;
    StringTokenizer tokens = new StringTokenizer(str, "\t", true);
    while(tokens.hasMoreElements()) {
      String s = tokens.nextToken();
      int tokenEnd;
      // Calculate width
      if ("\t".equals(s)) {
        tokenEnd = (curx / tab + 1) * tab;
        s = "";
      } else if (useBitmap) {
        tokenEnd = curx + bitmapFont.textWidth(toCp1252(s));
      } else {
        tokenEnd = curx + metrics.stringWidth(s);
      }
      // Draw glyphs
      if (useBitmap) {
        Image img = null;
        Image loadedImage = null;
        synchronized(GuiUtil.pixelPool) {
          // The glyph image is fitted to the space left between curx and the right limit endx, and
          // to height endy.
          img = bitmapFont.renderText(toCp1252(s), endx - curx, endy, false,
                                bg, fg, highlight, shadow, false);
          loadedImage = new LoadedImage(img).getImage();
          g.drawImage(loadedImage, curx, y-ascent, panel);
          // Draw underline
          if (underline) drawUnderline(g, bg, highlight, shadow, curx, y, width, false);
          loadedImage.flush();
          tracker = new MediaTracker(panel);
        }
      } else {
	g.setFont(font);
	g.setColor(bg);
	g.drawString(s, curx, y);
      }
      // tokenEnd is the running token end and is separate from the endx limit parameter.
      curx = tokenEnd;
    }
    if (!useBitmap) {
      // Draw underline
      if (underline) drawUnderline(g, bg, highlight, shadow, x, y, width, false);
    }
  }

  // Draw underline
  private void drawUnderline(DrawTarget g, Color bg, Color highlight, Color shadow, int x, int y,
                             int width, boolean emboss) {
    int i;
    if (!emboss) {
      g.setPaintColor(bg);
      // Underline rows start underlineOffset pixels below the baseline, one line per pixel of
      // thickness. For example, offset 1 and thickness 2 fill rows y+1 and y+2.
      for (i=0; i<this.underlineThickness; i++) {
        g.drawLine(x, y+this.underlineOffset+i,
                     x+width, y+this.underlineOffset+i);
      }
    } else {
      // The embossed underline draws its shadow copy 1 pixel right and down first, then the
      // highlight copy on top.
      g.setPaintColor(shadow);
      for (i=0; i<this.underlineThickness; i++) {
        g.drawLine(x+1, y+1+this.underlineOffset+i,
                     1+x+width, 1+y+this.underlineOffset+i);
      }
      g.setPaintColor(highlight);
      for (i=0; i<this.underlineThickness; i++) {
        g.drawLine(x, y+this.underlineOffset+i,
                     x+width, y+this.underlineOffset+i);
      }
    }
  }

  // Convert a String object to a Cp1252 String. This method uses the Cp1252 encoding to convert each Unicode character to a one-byte character in the Windows Cp1252 codeset. The primary use is for converting a string to a representation we can use with
  // BitmapFont.
  public static String toCp1252(String str) {
    String result = null;
    try {
      byte[] b = str.getBytes("Cp1252");
      char[] chars = new char[b.length];
      for (int i=0; i<b.length; i++) {
        // Make it a positive byte value
        chars[i] = (char)(b[i] & 0xff);
      }
      result = new String(chars);
    } catch (UnsupportedEncodingException ex) {
      System.err.println(ex.toString());
    }
    // This is null when the Cp1252 charset is unavailable, and callers then pass null on to the
    // bitmap font.
    return result;
  }

  // Return tab stop width in pixels
  public int tabStop() {
    // For example, an xWidth of 7 gives stops every 77 pixels. An xWidth of 0 makes tab 0, and the
    // division in the tab step then fails.
    return 11 * xWidth;
  }

  // Calculate the width of a text object
  public int widthOf(StyledText str) {
    return stringWidth(str.toString());
  }

  // Calculate the width of a string
  public int stringWidth(String str) {
    // Create metrics if necessary
    FontMetrics metrics = null;
    // An empty string has no tokens and measures 0.
    if (!useBitmap) metrics = GuiUtil.toolkit.getFontMetrics(font);
    // Loop through each string
    int tab = tabStop();
    int x = 0;
    StringTokenizer tokens = new StringTokenizer(str, "\t", true);
    while(tokens.hasMoreElements()) {
      String s = tokens.nextToken();
      // Calculate width
      if ("\t".equals(s)) {
        // These stops are counted from 0, so this width matches what is drawn only when drawing
        // starts on a tab stop.
        x = (x / tab + 1) * tab;
      } else if (useBitmap) {
        x += bitmapFont.textWidth(toCp1252(s));
      } else {
        x += metrics.stringWidth(s);
      }
    }
    return x;
  }

  // Calculate the width of one character
  public int charWidth(char ch) {
    FontMetrics metrics = null;
    if (!useBitmap) metrics = GuiUtil.toolkit.getFontMetrics(font);
    // A tab here is 4 * lineHeight wide whatever the column, unlike the 11 * xWidth stops used by
    // stringWidth and the draw methods.
    if (ch == '\t') return 4 * lineHeight;
    if (useBitmap) return bitmapFont.getCharAdvance(ch);
    else return metrics.charWidth(ch);
  }

  /**-------------------------------------------------------------------------------
   Provide a FontInfo for the appropriate font family and size.
   @param family id
   @param size (point size)
   @return the FontInfo object
   -------------------------------------------------------------------------------*/
  public static FontInfo forFamily(int family, int size) {
    // The key is "family.size", for example "2.12" for family 2 at size 12.
    String key = new String(new StringBuffer().append(family).append(".").append(size).toString());
    FontInfo fontInfo = null;
    // Get the font info from the cache
    if ( (fontInfo = getCached(key)) != null) {
      // A cache hit returns the shared instance itself, so this flag is set on the stored entry.
      fontInfo.cached = true;
      return fontInfo;
    } else {
      // Calculate the font
      fontInfo = new FontInfo(selectFont(family, size));
      // Here cached reflects only the marked-font table, not the font map.
      fontInfo.cached = isCached(key);
      fontInfo.family = family;
      fontInfo.size = size;
      setUnderline(fontInfo);
      return fontInfo;
    }
  }

  // Set underline position and thickness
  public static void setUnderline(FontInfo font) {
    int family = font.family;
    int size = font.size;
    // Default
    font.underlineOffset = 1;
    font.underlineThickness = 1;
    // Modify for certain families
    switch(family) {
    // For family 5, sizes 7 and 18 get a 2-pixel line, and size 8 moves the line onto the baseline
    // (offset 0).
    case 5:
      if (size == 7) font.underlineThickness = 2;
      else if (size == 8) font.underlineOffset = 0;
      else if (size == 18) font.underlineThickness = 2;
      break;
    case 1:	// Courier
    case 8:	// Courier italic
      // Thickness grows in steps with size. For example, size 20 gives 2 and size 40 or more gives
      // 5.
      font.underlineThickness =
  			size < 16 ? 1 :
  			size < 24 ? 2 :
  			size < 32 ? 3 :
  			size < 40 ? 4 :
  			5;
      break;
    case 2:	// Helvetica
    case 11:	// Helvetica italic
      font.underlineThickness =
  			size < 14 ? 1 :
  			size < 24 ? 2 :
  			size < 30 ? 3 :
  			size < 36 ? 4 :
  			5;
      break;
    case 3:	// Times New Roman
    case 14:	// Times New Roman italic
      // Times plain and italic skip thickness 3: sizes 30 to 39 get 4.
      font.underlineThickness =
  			size < 16 ? 1 :
  			size < 30 ? 2 :
  			size < 40 ? 4 :
  			5;
      break;
    case 7:	// Courier bold
    case 9:	// Courier bold-italic
      font.underlineThickness =
  			size < 16 ? 1 :
  			size < 24 ? 2 :
  			size < 32 ? 3 :
  			size < 40 ? 4 :
  			5;
      break;
    case 10:	// Helvetica bold
    case 12:	// Helvetica bold-italic
      font.underlineThickness =
  			size < 16 ? 1 :
  			size < 24 ? 2 :
  			size < 30 ? 3 :
  			size < 36 ? 4 :
  			5;
      break;
    case 13:	// Times New Roman bold
    case 15:	// Times New Roman bold-italic
      font.underlineThickness =
  			size < 16 ? 1 :
  			size < 24 ? 2 :
  			size < 30 ? 3 :
  			size < 40 ? 4 :
  			5;
      break;
    default:
      break;
    }
  }

  // Return font info for a font
  public static FontInfo forFont(String family, int style, int size) {
    // Remap plain 13-point Helvetica to 12 points when SysInfo.remapHelvetica13 is set
    if (SysInfo.remapHelvetica13 && size == 13 && style == Font.PLAIN &&
        family.equals("Helvetica")) size = 12;
    // Return stored value, if available
    String key = new String(new StringBuffer().append(family).append(".").
                              append(style).append(".").append(size).toString());
    FontInfo info = getCached(key);
    if (info == null) {
      Font font = new Font(family, style, size);
      FontMetrics metrics = GuiUtil.toolkit.getFontMetrics(font);
      info = new FontInfo();
      info.useBitmap = false;
      info.font = font;
      info.bitmapFont = null;
      info.ascent = metrics.getAscent();
      if (GuiUtil.japaneseFonts) {
        // When GuiUtil.japaneseFonts is set, the width used for tab stops is measured on 'カ' instead of 'x'.
        info.xWidth = metrics.charWidth('カ');
      } else {
        info.xWidth = metrics.charWidth('x');
      }
      info.glyphOffset = measureGlyphOffset(font);
      info.lineHeight = metrics.getHeight();
      info.descent = metrics.getDescent();
      info.size = size;
      // System fonts built here carry family 0. forFamily sets the real family on its copy.
      info.family = 0;
      putCached(key, info);
    }
    return info;
  }

  // Load an embedded font into the font info, if available. Return the JarRequest
  // object containing the embedded font.
  public static JarRequest loadEmbedded(FontInfo fontInfo, Listener gsEnv, WinJaMain docEnv) {
    boolean bValid = true;
    // Get the filename corresponding to this font family
    String file = null;
    int family = fontInfo.family;
    int size = fontInfo.size;
    // Families past the end of the table have no file. The family must not be negative.
    if (family < FONT_FILES.length) file = FONT_FILES[family];
    if (file == null) bValid = false;
    // Get the raw font data from the font resource
    String data = null;
    if (bValid) {
      // Without static font data no family can load an embedded font.
      FontArchive staticFontData = GuiUtil.fontArchive;
      if (staticFontData == null) bValid = false;
      if (bValid) {
        data = staticFontData.lookup(file, size);
        if (data == null) bValid = false;
      }
    }
    if (!bValid) {
      // Marking the info as cached tells the caller no embedded font was loaded. The fields keep
      // their current values.
      fontInfo.cached = true;
      return null;
    }
    // Load embedded font
    JarRequest embeddedFont = new JarRequest(data, gsEnv, docEnv,
                                                           family, size);

    // Reuse cached font info for this family and size, if any
    if (embeddedFont.isFinished()) {
      String key = new String(new StringBuffer().append(family).
                                append(".").append(size).toString());
      FontInfo opFontInfo = getCached(key);
      if (opFontInfo != null) {
        // A cached entry for this family and size replaces all fields here, and the null return
        // tells the caller the embedded font is not needed.
        fontInfo.copyFrom(opFontInfo);
        fontInfo.cached = true;
        return null;
      }
    }
    return embeddedFont;
  }

  // Select a system font for a font family and size
  private static FontInfo selectFont(int family, int size) {
    FontInfo fontInfo = null;
    // Family 5 maps onto standard fonts by size
    if (family == 5) {
      // Sizes are clamped to 48 so they index the 49-entry size tables, and size 0 means 10. The
      // size must not be negative.
      size = Math.min(48, size);
      if (size == 0) size = 10;
      // With SysInfo.smallFonts set, the smaller alternate sizes and DialogInput or Helvetica are used.
      // Otherwise Courier is used at all sizes.
      if (SysInfo.smallFonts) {
        if (size <= 3) fontInfo = forFont("Helvetica", Font.PLAIN, 8);
        else if (size <= 5) fontInfo = forFont("Courier", Font.PLAIN, 10);
        else if (size <= 7) fontInfo = forFont("DialogInput", Font.PLAIN, 10);
        else if (size <= 13) fontInfo = forFont("DialogInput", Font.PLAIN, 10);
        else if (size <= 14) fontInfo = forFont("Helvetica", Font.PLAIN, 20);
        else fontInfo = forFont("DialogInput", Font.PLAIN, 20);
      } else {
        if (size <= 3) fontInfo = forFont("Courier", Font.BOLD, 9);
        else if (size <= 5) fontInfo = forFont("Courier", Font.BOLD, 10);
        else if (size <= 7) fontInfo = forFont("Courier", Font.PLAIN, 11);
        else if (size <= 13) fontInfo = forFont("Courier", Font.PLAIN, 14);
        else if (size <= 14) fontInfo = forFont("Courier", Font.PLAIN, 17);
        else fontInfo = forFont("Courier", Font.PLAIN, 20);
      }
    } else {
      // The index is clamped to 48 to stay within the 49-entry tables, and 0 is read as 10. A
      // negative size would index out of range.
      int index = Math.min(48, size);
      if (index == 0) index = 10;
      switch(family) {
        case 0: // dialog
          if (SysInfo.smallFonts) fontInfo = forFont("Dialog", Font.PLAIN, 10);
          else fontInfo = forFont("Dialog", Font.PLAIN, 14);
          break;
        case 1:	// Courier plain
          if (SysInfo.smallFonts) fontInfo = forFont("Courier", Font.PLAIN,
                                               COURIER_SIZES_ALT[index]);
          else fontInfo = forFont("Courier", Font.PLAIN, COURIER_SIZES[index]);
          break;
        case 2: // Helvetica plain
          if (SysInfo.smallFonts) fontInfo = forFont("Helvetica", Font.PLAIN,
                                               HELVETICA_SIZES_ALT[index]);
          else fontInfo = forFont("Helvetica", Font.PLAIN,
                                  HELVETICA_SIZES[index]);
          break;
        case 3: // Times New Roman plain
          if (SysInfo.smallFonts) fontInfo = forFont("TimesRoman", Font.PLAIN,
                                               TIMES_SIZES_ALT[index]);
          else fontInfo = forFont("TimesRoman", Font.PLAIN, TIMES_SIZES[index]);
          break;
        case 4: // Courier, fixed size
          if (SysInfo.smallFonts) fontInfo = forFont("Courier", Font.PLAIN, 12);
          else fontInfo = forFont("Courier", Font.PLAIN, 14);
          break;
        case 6: // dialog
          if (SysInfo.smallFonts) fontInfo = forFont("Dialog", Font.PLAIN, 10);
          else fontInfo = forFont("Dialog", Font.PLAIN, 14);
          break;
        case 7:	// Courier bold
          if (SysInfo.smallFonts) fontInfo = forFont("Courier", Font.BOLD,
                                               COURIER_STYLE1_SIZES_ALT[index]);
          else fontInfo = forFont("Courier", Font.BOLD,
                                  COURIER_STYLE1_SIZES[index]);
          break;
        case 8:	// Courier italic
          if (SysInfo.smallFonts) fontInfo = forFont("Courier", Font.ITALIC,
                                               COURIER_SIZES_ALT[index]);
          else fontInfo = forFont("Courier", Font.ITALIC, COURIER_SIZES[index]);
          break;
        case 9:	// Courier bold-italic
          if (SysInfo.smallFonts) fontInfo = forFont("Courier", Font.ITALIC|Font.BOLD,
                                               COURIER_STYLE1_SIZES_ALT[index]);
          else fontInfo = forFont("Courier", Font.ITALIC|Font.BOLD,
                                  COURIER_STYLE1_SIZES[index]);
          break;
        case 10:	// Helvetica bold
          if (SysInfo.smallFonts) fontInfo = forFont("Helvetica", Font.BOLD,
                                               HELVETICA_STYLE1_SIZES_ALT[index]);
          else fontInfo = forFont("Helvetica", Font.BOLD,
                                  HELVETICA_STYLE1_SIZES[index]);
          break;
        case 11:	// Helvetica italic
          if (SysInfo.smallFonts) fontInfo = forFont("Helvetica", Font.ITALIC,
                                               HELVETICA_SIZES_ALT[index]);
          else fontInfo = forFont("Helvetica", Font.ITALIC,
                                  HELVETICA_SIZES[index]);
          break;
        case 12:	// Helvetica bold-italic
          if (SysInfo.smallFonts) fontInfo = forFont("Helvetica", Font.ITALIC|Font.BOLD,
                                               HELVETICA_STYLE1_SIZES_ALT[index]);
          else fontInfo = forFont("Helvetica", Font.ITALIC|Font.BOLD,
                                  HELVETICA_STYLE1_SIZES[index]);
          break;
        case 13:	// Times New Roman bold
          if (SysInfo.smallFonts) fontInfo = forFont("TimesRoman", Font.BOLD,
                                               TIMES_STYLE1_SIZES_ALT[index]);
          else fontInfo = forFont("TimesRoman", Font.BOLD,
                                  TIMES_STYLE1_SIZES[index]);
          break;
        case 14:	// Times New Roman italic
          if (SysInfo.smallFonts) fontInfo = forFont("TimesRoman", Font.ITALIC,
                                               TIMES_SIZES_ALT[index]);
          else fontInfo = forFont("TimesRoman", Font.ITALIC,
                                  TIMES_SIZES[index]);
          break;
        case 15:	// Times New Roman bold-italic
          if (SysInfo.smallFonts) fontInfo = forFont("TimesRoman", Font.ITALIC|Font.BOLD,
                                               TIMES_STYLE1_SIZES_ALT[index]);
          else fontInfo = forFont("TimesRoman", Font.ITALIC|Font.BOLD,
                                  TIMES_STYLE1_SIZES[index]);
          break;
        // Unknown families fall back to a single fixed system font.
        default:
          if (GuiUtil.japaneseFonts) fontInfo = forFont(SysInfo.japaneseFontName, Font.PLAIN, 12);
          else fontInfo = forFont("Arial", Font.PLAIN, 10);
          break;
      }
    }
    return fontInfo;
  }

  // Measure the font's glyph offset by drawing text and searching the pixel array
  private static int measureGlyphOffset(Font font) {
    // Set up image to draw into, Graphics object for the image,
    // and array to hold image pixels
    int black = 0xff000000;
    char oneChar[] = new char[1];
    Graphics g = null;

    FontMetrics metrics = GuiUtil.toolkit.getFontMetrics(font);
    // The image is one 'W' wide and one line high. The baseline, at ascent, is the fallback
    // result.
    int width = metrics.charWidth('W');
    int height = metrics.getHeight();
    int base = metrics.getAscent();
    int imageBuf[] = new int[width * height];
    Image image = GuiUtil.createImage(width, height,
                                          GuiUtil.frame);
    g = image.getGraphics();
    g.setFont(font);
    DrawTarget g1 = null;

    // Wrap the AWT graphics
    try {
      // If wrapping throws, g1 stays null and the drawing below fails.
      g1 = GuiUtil.getGraphicsFactory().fromGraphics(g);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    g1.setPaintColor(Color.white);
    g1.fillRect(0, 0, width, height);
    g1.setColor(Color.black);
    char ch[] = null;
    // The printable characters 32 to 127 are all drawn over each other at the same spot, with the
    // baseline on the bottom edge. The union of their ink shows how high any glyph reaches. Glyphs
    // wider than 'W' are clipped to the image width.
    for (int i=0; i<96; i++) {
      ch = oneChar;
      ch[0] = (char)(i + 32);
      g1.drawChars(ch, 0, 1, 0, height);
    }
    PixelGrabber grabber = new PixelGrabber(image, 0, 0,
                                                width, height, imageBuf, 0, width);
    try {
      grabber.grabPixels();
    } catch (InterruptedException ex) {
      // When interrupted, the ascent is used in place of a measured offset.
      return base;
    }
    // Search buffer for the first opaque black pixel
    int offset = 0;
    for (offset=0; offset<imageBuf.length; offset++) {
      if (imageBuf[offset] == black) break;
    }
    // Convert offset to pixel row offset
    offset = height - (offset / width);
    return (offset != 0) ? offset : base;
  }

  // Cache a font in the font map
  public static void putCached(String key, FontInfo info) {
    // The font map is static state in GuiUtil, shared by every caller.
    GuiUtil.fontCache.put(key, info);
  }

  // Check if a font in the font map
  public static FontInfo getCached(String key) {
    return (FontInfo)GuiUtil.fontCache.get(key);
  }

  // Check if a key has been marked in the marked-font table
  public static boolean isCached(String key) {
    // This marked-font table is separate from the font map and is filled only by markCached.
    if (GuiUtil.markedFonts.get(key) == null) return false;
    return true;
  }

  // Mark a font is in the font map
  public static void markCached(String key) {
    GuiUtil.markedFonts.put(key, key);
  }

  // Font resource names, indexed by font family.
  // A null entry means no embedded font is available for that family.
  static final String FONT_FILES[] = {
    "sspro",	// 0, Dialog
    "scour",	// 1, Courier plain
    "shelv",	// 2, Helvetica plain
    "stmrm",	// 3, Times New Roman plain
    "ssmon",	// 4, Courier, fixed size
    "ssvio",	// 5, mapped by size onto standard fonts
    "sspro",	// 6, Dialog
    "scourb",	// 7, Courier bold
    null,	// 8, Courier italic
    null,	// 9, Courier bold-italic
    "shelvb",	// 10, Helvetica bold
    null,	// 11, Helvetica italic
    null,	// 12, Helvetica bold-italic
    "stmrmb",	// 13, Times New Roman bold
    null,	// 14, Times New Roman italic
    null	// 15, Times New Roman bold-italic
  };

  // Font sizes for fixed fonts; the requested size is the array index
  static final int TIMES_SIZES[] = {
    7, 7, 7, 7, 7, 7, 7, 7, 10, 10, // 0-9
    13, 13, 16, 16, 19, 19, 20,	// 10-16
    20, 24, 24, 26, 26, 26, 26,	// 17-23
    33, 33, 33, 33, 33, 33, 40,	// 24-30
    40, 41, 41, 41, 41, 48, 48,	// 31-37
    48, 48, 50, 50, 50, 50, 50,	// 38-44
    50, 50, 50, 50 // 45-48
  };
  /**
   * These tables are indexed by the requested size after it is clamped to 0..48. Each holds 49
   * entries, and the values are the AWT point sizes that get used.
   */
  static final int HELVETICA_SIZES[] = {
    7, 7, 7, 7, 7, 7, 7, 7, 10, 10, // 0-9
    13, 13, 16, 16, 19, 19, 20,	// 10-16
    20, 24, 24, 25, 25, 25, 25,	// 17-23
    33, 33, 33, 33, 33, 33, 38,	// 24-30
    38, 40, 40, 40, 40, 47, 47,	// 31-37
    47, 47, 51, 51, 51, 51, 51,	// 38-44
    51, 51, 51, 51 // 45-48
  };
  static final int COURIER_SIZES[] = {
    7, 7, 7, 7, 7, 7, 7, 7, 13, 13, // 0-9
    15, 15, 20, 20, 17, 17, 20,	// 10-16
    20, 23, 23, 25, 25, 25, 25,	// 17-23
    30, 30, 30, 30, 30, 30, 40,	// 24-30
    40, 41, 41, 41, 41, 46, 46,	// 31-37
    46, 46, 50, 50, 50, 50, 50,	// 38-44
    50, 50, 50, 50 // 45-48
  };
  static final int TIMES_STYLE1_SIZES[] = {
    7, 7, 7, 7, 7, 7, 7, 7, 9, 9, // 0-9
    12, 12, 16, 16, 17, 17, 20,	// 10-16
    20, 23, 23, 25, 25, 25, 25,	// 17-23
    31, 31, 31, 31, 31, 31, 39,	// 24-30
    39, 40, 40, 40, 40, 46, 46,	// 31-37
    46, 46, 51, 51, 51, 51, 51,	// 38-44
    51, 51, 51, 51 // 45-48
  };
  static final int HELVETICA_STYLE1_SIZES[] = {
    7, 7, 7, 7, 7, 7, 7, 7, 8, 8, // 0-9
    12, 12, 15, 15, 17, 17, 20,	// 10-16
    20, 22, 22, 25, 25, 25, 25,	// 17-23
    31, 31, 31, 31, 31, 31, 39,	// 24-30
    39, 41, 41, 41, 41, 46, 46,	// 31-37
    46, 46, 46, 46, 46, 46, 46,	// 38-44
    46, 46, 46, 46 // 45-48
  };
  static final int COURIER_STYLE1_SIZES[] = {
    6, 6, 6, 6, 6, 6, 6, 6, 10, 10, // 0-9
    11, 11, 15, 15, 16, 16, 20,	// 10-16
    20, 23, 23, 25, 25, 25, 25,	// 17-23
    31, 31, 31, 31, 31, 31, 40,	// 24-30
    40, 41, 41, 41, 41, 46, 46, // 31-37
    46, 46, 50, 50, 50, 50, 50, // 38-44
    50, 50, 50, 50 // 45-48
  };

  static final int COURIER_SIZES_ALT[] = {
    6, 6, 6, 6, 6, 6, 6, 6, 12, 12, // 0-9
    14, 14, 20, 20, 15, 15, 20,	// 10-16
    20, 20, 20, 24, 24, 24, 24,	// 17-23
    28, 28, 28, 28, 28, 28, 40,	// 24-30
    40, 40, 40, 40, 40, 40, 40,	// 31-37
    40, 40, 63, 63, 63, 63, 63, // 38-44
    63, 63, 63, 63 // 45-48
  };
  static final int COURIER_STYLE1_SIZES_ALT[] = {
    6, 6, 6, 6, 6, 6, 6, 6, 10, 10, // 0-9
    12, 12, 14, 14, 15, 15, 20,	// 10-16
    20, 20, 20, 24, 24, 24, 24,	// 17-23
    28, 28, 28, 28, 28, 28, 40,	// 24-30
    40, 40, 40, 40, 40, 40, 40,	// 31-37
    40, 40, 63, 63, 63, 63, 63, // 38-44
    63, 63, 63, 63 // 45-48
  };

  static final int HELVETICA_SIZES_ALT[] = {
    6, 6, 6, 6, 6, 6, 6, 6, 10, 10, // 0-9
    12, 12, 14, 14, 18, 18, 20,	// 10-16
    20, 20, 20, 24, 24, 24, 24,	// 17-23
    28, 28, 28, 28, 28, 28, 40,	// 24-30
    40, 40, 40, 40, 40, 63, 63,	// 31-37
    63, 63, 63, 63, 63, 63, 63,	// 38-44
    63, 63, 63, 63 // 45-48
  };

  static final int HELVETICA_STYLE1_SIZES_ALT[] = {
    6, 6, 6, 6, 6, 6, 6, 6, 9, 9, // 0-9
    11, 11, 14, 14, 15, 15, 20,	// 10-16
    20, 20, 20, 24, 24, 24, 24,	// 17-23
    28, 28, 28, 28, 28, 28, 40,	// 24-30
    40, 40, 40, 40, 40, 63, 63,	// 31-37
    63, 63, 63, 63, 63, 63, 63,	// 38-44
    63, 63, 63, 63 // 45-48
  };

  static final int TIMES_SIZES_ALT[] = {
    6, 6, 6, 6, 6, 6, 6, 6, 10, 10, // 0-9
    12, 12, 14, 14, 18, 18, 20,	// 10-16
    20, 21, 21, 24, 24, 24, 24,	// 17-23
    29, 29, 29, 29, 29, 29, 40,	// 24-30
    40, 40, 40, 40, 40, 63, 63,	// 31-37
    63, 63, 63, 63, 63, 63, 63,	// 38-44
    63, 63, 63, 63 // 45-48
  };

  static final int TIMES_STYLE1_SIZES_ALT[] = {
    6, 6, 6, 6, 6, 6, 6, 6, 8, 8, // 0-9
    12, 12, 14, 14, 15, 15, 20,	// 10-16
    20, 20, 20, 24, 24, 24, 24,	// 17-23
    27, 27, 27, 27, 27, 27, 40,	// 24-30
    40, 40, 40, 40, 40, 63, 63,	// 31-37
    63, 63, 63, 63, 63, 63, 63,	// 38-44
    63, 63, 63, 63 // 45-48
  };
}
