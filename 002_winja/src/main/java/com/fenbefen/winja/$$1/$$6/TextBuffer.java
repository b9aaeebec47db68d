/*
 * Holds the characters of an editable text line together with width data for its current font.
 * When fill is nonzero, fillText keeps the real characters and text keeps one fill character for
 * each, so both stay the same length; append, insert, delete and setText update them in step, and
 * length tracks that shared length. With useStrings set, edits rebuild the buffers through
 * intermediate strings and also refresh textString; otherwise they edit the StringBuffers in
 * place. Widths come from a cache filled in setSpec or from the font's metrics on each call.
 */
package com.fenbefen.winja.$$1.$$6;

import java.awt.FontMetrics;
import java.io.UnsupportedEncodingException;

public class TextBuffer {

  public StringBuffer text;
  public String textString = new String("");
  public StringBuffer fillText;
  public FontInfo spec;
  public char fill;
  public int length;
  public int lastIndex;
  /**
   * Advance widths indexed by Cp1252 byte value, taken from the bitmap font's getCharAdvances when
   * one is used and measured from FontMetrics otherwise.
   */
  private int widthCache[];
  public boolean useStrings;

  /**
   * Only copy uses this constructor; copy then sets spec, widthCache and the rest.
   */
  private TextBuffer() {
    fill = 0;
    text = null;
    lastIndex = -1;
    textString = new String("");
    fillText = null;
  }

  public TextBuffer(FontInfo spec) {
    text = new StringBuffer();
    fillText = new StringBuffer();
    // Nothing has set useStrings yet, so it is false here and the width cache is always allocated;
    // setSpec needs that array before it fills in widths.
    if (useStrings)
      textString = new String("");
    else
      widthCache = new int[256];
    setSpec(spec);
    lastIndex = -1;
  }

  public TextBuffer copy() {
    TextBuffer copy;

    copy = new TextBuffer();
    copy.spec = spec;
    copy.text = new StringBuffer(text.toString());
    copy.fillText = new StringBuffer(fillText.toString());
    copy.fill = fill;
    copy.length = length;
    copy.lastIndex = lastIndex;
    copy.useStrings = useStrings;
    if (useStrings)
      copy.textString = new String(textString);
    else if (GuiUtil.japaneseFonts == false) {
      copy.widthCache = new int[widthCache.length];
      System.arraycopy(widthCache, 0, copy.widthCache, 0, widthCache.length);
    }
    return copy;
  }

  public void setText(String s) {
    int i;

    // With a fill, s goes to fillText and text becomes the same number of fill characters: fill
    // '*' and 'abc' give fillText 'abc' and text '***'.
    if (fill != 0) {
      fillText = new StringBuffer(s);
      if (useStrings)
	textString = new String();
      else
	text = new StringBuffer();
      for (i = 0; i < fillText.length(); i++) {
	if (useStrings) {
	  textString = new String(textString + "" + fill);
	  text = new StringBuffer(textString);
	} else
	  text.append(fill);
      }
    } else
      text = new StringBuffer(s);
    length = text.length();
  }

  private void appendChar(StringBuffer s, char v) {
    final char catArray[] = new char[1];
    char cat[];

    if (useStrings == false) {
      s.append(v);
      return;
    }
    cat = catArray;
    cat[0] = v;
    // The target is picked by identity with fillText because rebuilding replaces the field rather
    // than the buffer that was passed in.
    if (s == fillText)
      fillText = new StringBuffer(toStringWith(s, cat));
    else
      text = new StringBuffer(toStringWith(s, cat));
  }

  public void append(char v) {
    if (fill != 0) {
      appendChar(fillText, v);
      v = fill;
    }
    appendChar(text, v);
    length += 1;
  }

  public void insert(int pos, char v) {
    char values[] = new char[1];

    values[0] = v;
    insert(pos, values, 1);
  }

  private void insertInto(StringBuffer s, int pos, char v[]) {
    if (useStrings) {
      if (s == fillText)
	fillText = new StringBuffer(splice(s, pos, v));
      else
	text = new StringBuffer(splice(s, pos, v));
    } else
      s.insert(pos, v);
  }

  public void insert(int pos, char v[], int count) {
    int i;
    i = 0;
    // After the array goes into fillText, the caller's array is overwritten with fill characters.
    // The whole array is inserted each time; count only sets how many entries are overwritten and
    // how much length grows.
    if (fill != 0) {
      insertInto(fillText, pos, v);
      for (i = 0; i < count; i++) {
	v[i ] = fill;
      }
    }
    insertInto(text, pos, v);
    length += count;
  }

  private String toStringWith(StringBuffer s, char v[]) {
    String one, two;

    one = s.toString();
    two = one + new String(v);
    textString = new String(two);
    return two;
  }

  private String splice(StringBuffer s, int pos, char v[]) {
    String sb;
    String newSB;
    char segment[];
    String one, two, three;
    // Splits at pos against length, not the buffer's own size, then joins head, v and tail: 'abcd'
    // with pos 2 and v 'X' gives 'abXcd'.
    if (pos < 0 || pos > length)
      throw new StringIndexOutOfBoundsException();
    sb = s.toString();
    segment = null;
    one = "";
    if (pos >= 0) {
      segment = new char[pos];
      sb.getChars(0, pos, segment, 0);
      one = new String(segment);
    }
    segment = null;
    if (pos < length) {
      segment = new char[length - pos];
      sb.getChars(pos, length, segment, 0);
      two = new String(segment);
    } else
      two = "";
    if (v != null)
      three = new String(v);
    else
      three = "";
    newSB = new String(one + "" + three + "" + two);
    textString = new String(newSB);

    return newSB;
  }

  private void appendChars(StringBuffer s, char v[]) {
    if (useStrings == false) {
      s.append(v);
      return;
    }
    if (s == fillText)
      fillText = new StringBuffer(toStringWith(s, v));
    else
      text = new StringBuffer(toStringWith(s, v));
  }

  public void delete(int pos, int count) {
    int additional;
    char values[];
    int i;

    // Number of characters after the removed range; pos plus count must not exceed length, or the
    // array allocation throws. With length 5, pos 1 and count 2, indices 3 and 4 are kept.
    additional = length - pos - count;
    values = new char[additional];
    i = 0;
    for (i = 0; i < additional; i++)
      values[i] = text.charAt(pos + count + i);
    if (fill != 0) {
      for (i = 0; i < additional; i++)
        values[i] = fillText.charAt(pos + count + i);
      fillText.setLength(pos);
      appendChars(fillText, values);
      // values now holds the real characters from fillText, so the masked tail is read back from
      // text before text is cut, which keeps real characters out of text.
      if (additional > 0)
	text.getChars(pos + count, pos + count + additional, values, 0);
    }
    text.setLength(pos);
    appendChars(text, values);
    length -= count;
  }

  public void setSpec(FontInfo spec) {
    FontMetrics fm;
    int i;

    this.spec = spec;
    // A bitmap font supplies its own advances; for other fonts the 256 widths are measured once
    // here, and the step is skipped when useStrings is set.
    if (this.spec.useBitmap) {
      widthCache = this.spec.bitmapFont.getCharAdvances();
    } else {
      if (!useStrings) {
	fm = GuiUtil.toolkit.getFontMetrics(this.spec.font);
	for (i = 0; i < 256; i++) {
	  widthCache[i] = fm.charWidth((char)i);
	}
      }
    }
  }

  public void setFill(char v) {
    fill = v;
    // Clears fillText but keeps text, so characters already in text have no matching real
    // characters.
    fillText = new StringBuffer();
  }

  public String toLatin1(String s) {
    byte converted[];
    char chars[];
    int i;

    try {
      // Each char becomes its Cp1252 byte, and that byte, read unsigned, becomes a char from 0 to
      // 255; chars the encoding cannot map get the encoder's substitute. The method returns null
      // if the runtime lacks Cp1252.
      converted = s.getBytes("Cp1252");
      chars = new char[converted.length];
      for (i = 0; i < converted.length; i++) {
	chars[i] = (char)(converted[i] & 0xff);
      }
      return new String(chars);
    } catch (UnsupportedEncodingException e) {
      System.err.println("" + e.toString());
    }
    return null;
  }

  public int cachedWidth(char c) {
    char oneCArray[] = new char[1];
    char oneC[];

    oneC = oneCArray;
    oneC[0] = c;
    c = toLatin1(new String(oneCArray)).charAt(0);
    // The cache index is the Cp1252 byte value, so with a 256-entry cache every code fits; a
    // shorter bitmap advance table uses the width of 'W' for codes past its end.
    if (c < widthCache.length)
      return widthCache[c];
    return widthCache['W']; // for others
  }

  public int charWidth(char c) {
    FontMetrics fm;

    // Outline fonts are measured through FontMetrics on every call, so here the cache serves only
    // bitmap fonts.
    if (!spec.useBitmap) {
      fm = GuiUtil.toolkit.getFontMetrics(spec.font);
      return fm.charWidth(c);
    } else
      return cachedWidth(c);
  }
}
