package com.fenbefen.winja.$$1.$$5;

import com.fenbefen.winja.$$1.$$6.TextFont;

import java.awt.Color;

//=============================================================================
public class PropFontColor {
    public TextFont  font;
    public Color        foreground;
    public Color        background;

    //=========================================================================
    public PropFontColor() {
        font = TextFont.create("TimesRoman", 0, 10);
        font.bold = true;
        foreground = Color.black;
        background = Color.black;
    }

    //=========================================================================
    public PropFontColor( PropFontColor curFont, PropFontColor newFont) {
        font = curFont.font;
        if ( newFont != null &&
            (curFont.font.face == newFont.font.face) &&
            (curFont.font.size == newFont.font.size) &&
            (curFont.font.style == newFont.font.style))
            font = newFont.font;
        foreground = curFont.foreground;
        background = curFont.background;
    }

    //=========================================================================
    public PropFontColor(TextFont f, Color fgrnd, Color bkgrnd) {
        font = f;
        foreground = fgrnd;
        background = bkgrnd;
    }

    //=========================================================================
    public PropFontColor(int bytes,
                                                            int style,
                                                            int fr, int fg, int fb,
                                                            int br, int bg, int bb) {
        int size = Math.min(48, bytes);
        if ( size == 0 ) size = 10;
        font = TextFont.create(style, size);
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
