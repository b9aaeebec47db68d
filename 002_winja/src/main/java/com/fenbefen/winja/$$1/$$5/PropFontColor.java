/*
 * Holds a font with foreground and background colors; Prop.read builds one from eight stream
 * bytes, and the other constructors give defaults, merge two values or take explicit parts.
 */
package com.fenbefen.winja.$$1.$$5;

import com.fenbefen.winja.$$1.$$6.FontInfo;

import java.awt.Color;
import java.awt.Font;

//=============================================================================
public class PropFontColor {
    public FontInfo  font;
    public Color        foreground;
    public Color        background;

    //=========================================================================
    public PropFontColor() {
        // Defaults: plain 10-point TimesRoman marked cached, with both colors black.
        font = FontInfo.forFont("TimesRoman", Font.PLAIN, 10);
        font.cached = true;
        foreground = Color.black;
        background = Color.black;
    }

    //=========================================================================
    public PropFontColor( PropFontColor curFont, PropFontColor newFont) {
        // Keeps the current font unless newFont is non-null and matches it in family (compared
        // with ==), size and useBitmap, in which case newFont's font object is used; colors always
        // come from curFont.
        font = curFont.font;
        if ( newFont != null &&
            (curFont.font.family == newFont.font.family) &&
            (curFont.font.size == newFont.font.size) &&
            (curFont.font.useBitmap == newFont.font.useBitmap))
            font = newFont.font;
        foreground = curFont.foreground;
        background = curFont.background;
    }

    //=========================================================================
    public PropFontColor(FontInfo f, Color fgrnd, Color bkgrnd) {
        font = f;
        foreground = fgrnd;
        background = bkgrnd;
    }

    //=========================================================================
    public PropFontColor(int bytes,
                                                            int style,
                                                            int fr, int fg, int fb,
                                                            int br, int bg, int bb) {
        // The first argument is capped at 48 and 0 means 10, so 60 gives 48. Color components
        // outside 0 to 255 make the Color constructor throw.
        int size = Math.min(48, bytes);
        if ( size == 0 ) size = 10;
        font = FontInfo.forFamily(style, size);
        foreground = new Color(fr, fg, fb);
        background = new Color(br, bg, bb);
    }

    //=========================================================================
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("PropFontColor( foreground:");
        buf.append(foreground);
        buf.append(", background:");
        buf.append(background);
        buf.append(")");
        return buf.toString();
    }
}
