/*
 * Draws a read-only text label framed by a bevel or a flat border, configured either from a
 * property record or from a font and a text. Painting goes through an off-screen image sized to
 * margins: any change to bounds, properties or font sets dirty, and the next paint rebuilds the
 * image, draws the text into it and copies it on screen. Fonts that are not cached are loaded
 * through FontInfo.loadEmbedded, and handle applies a loaded font only when its request name
 * matches the stored key. Mouse presses, releases and drags go to inputRouter when one is set, and
 * right-button presses are replayed on a PagePanel parent.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class TextBox extends AbstractWidget implements Listener, MouseListener, MouseMotionListener, FocusListener {
  /**
   * Label text; paintText and getTooltip call length on it, so it must not be null when they run.
   */
  private String text;
  /**
   * Own copy of the position and size, whose width and height size the off-screen image.
   */
  private PropPosSize margins;
  private PropFontColor style;
  private FontInfo font;
  /**
   * Bit sets read from the record: alignBits picks the text position and the flat style, styleBits
   * the sunken style, and stateBits the raised, selected and tooltip flags.
   */
  private long alignBits, styleBits, stateBits;
  private boolean raised, sunken, flat;
  private boolean shadow = false;
  private Image buffer;
  private DrawTarget bufferPainter;
  /**
   * Set whenever the image must be rebuilt, and cleared at the start of a rebuild.
   */
  private boolean dirty = false;
  private boolean transparent = false;
  /**
   * Request key for a pending embedded font; while it is null, handle ignores all font updates.
   */
  private JarRequest fontKey;

  /**
   * Reads id and title, leaves the remaining state to setProperties, and registers for mouse,
   * motion and focus events.
   */
  public TextBox(WinJaMain window, WinJaWindow parent, PropSet dataRecord) {
    super(window, parent, 61443);
    id  = dataRecord.getInt(8312);
    title = new String(dataRecord.getString(57345));

    setProperties(dataRecord);

    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
  }


  public TextBox(WinJaMain window, FontInfo font) {
    this(window, "", font);
  }


  /**
   * Builds a sunken, non-flat box at 10,10 of size 10 by 10 with the window's colours 41 and 42;
   * the bounds go through the superclass version directly rather than this class's override, which
   * would also refresh the font.
   */
  public TextBox(WinJaMain window, String text, FontInfo font) {
    super(window, null, 61443);
    style = new PropFontColor(font, window.colorAt(41), window.colorAt(42));

    this.font = font;
    margins = new PropPosSize(10, 10, 10, 10);
    Color background = window.controlColor;

    sunken = true;
    flat = false;

    this.text = text;
    setVisible(true);
    super.setBounds(margins.x, margins.y, margins.cx, margins.cy);

    if (!font.cached) {
      fontKey = FontInfo.loadEmbedded(font, this, this.window);
    }

    addMouseListener(this);

    repaint();
  }


  /**
   *  Loads the box state from a data record.
   */
  public void setProperties(PropSet dataRecord) {
    // Position and size come from the record, and bounds gets a separate copy of the same values.
    margins = new PropPosSize(dataRecord.getPosSize());
    super.bounds = new PropPosSize(margins);
    resizeEdges = dataRecord.getByte(4310);

    setFlagged(dataRecord.getByte(4096) == 1);

    // A hidden record returns here, so text, style and font keep whatever they held before.
    if (isFlagged()) {
      setVisible(false);
      return;
    }

    text = dataRecord.getString(57344);
    alignBits = dataRecord.getLong(16384);
    styleBits = dataRecord.getLong(16385);
    long modifierBits = dataRecord.getLong(16405);
    stateBits = dataRecord.getLong(16408);
    shadow = (modifierBits & 0x4000L) != 0;
    style = dataRecord.getFontColor();
    font = this.style.font;

    raised = (stateBits & 8L) != 0;

    sunken = (styleBits & 0x40000L) != 0;
    flat = (alignBits & 0x40L) != 0;

    selected = (stateBits & 0x20L) != 0;
    transparent = (modifierBits & 0x400L) != 0;

    showTip(
        dataRecord.getString(57368),
        dataRecord.getInt(8199),
        (stateBits&0x2) != 0);

    // Visibility comes from the same hidden byte, so it matches setFlagged above.
    setVisible(dataRecord.getByte(4096) != 1);

    // Bounds are applied only when the resize byte read above is 0: the zoomed case uses the
    // stored bounds, the other case the record's margins.
    if (dataRecord.getByte(4310) == 0) {
      if (isZoomed()) {
        setBounds(toRectangle(super.bounds));
      }
      else {
        setBounds(margins.x, margins.y, margins.cx, margins.cy);
      }
    }

    // Only non built-in fonts get a key; handle ignores updates while the key is null.
    if (!font.cached) {
      fontKey = FontInfo.loadEmbedded(font, this, this.window);
    }
    else {
      fontKey = null;
    }

    dirty = true;
    repaint();
  }


  public String getText(int modified) {
    return text;
  }


  public boolean isFixedSize() {
    return false;
  }


  public void setForeground(Color color) {
    super.setForeground(color);
    style.foreground = color;
  }

  public int getPaintMode(int mode) {
    return mode == 3 ? 3 : 0;
  }


  /**
   *  Repaints the off-screen buffer and draws it.
   */
  public void updateComponent(DrawTarget painter) {
    // The image is rebuilt when it is missing or dirty, and the old one is flushed first so its
    // resources are released.
    if (buffer == null || dirty) {
      if (buffer != null) {
        buffer.flush();
        buffer = null;
      }

      // dirty is cleared before the image is created, so if creation returns null the method exits
      // and the next paint retries because buffer is still null.
      dirty = false;
      buffer = GuiUtil.createImage(margins.cx, margins.cy, this);

      if (buffer == null) {
        return;
      }

      bufferPainter = painter.createFromImage(buffer);
      bufferPainter.setFont(font.font);
    }

    // The text is redrawn into the image on every call, even when the image was reused.
    paintText(bufferPainter, margins.cx, margins.cy);
    painter.drawImage(buffer, 0, 0, this);
  }


  /**
   * A clean, existing image is only copied; anything else goes through updateComponent.
   */
  public void paintComponent(DrawTarget painter) {
    if (buffer == null || dirty) {
      updateComponent(painter);
    }
    else {
      painter.drawImage(buffer, 0, 0, this);
    }
  }


  /**
   *  Paints the aligned label over its frame.
   */
  private void paintText(DrawTarget painter, int width, int height) {
    // Example for a width of 210 and a text 50 wide: centred gives x 80, right-aligned gives 154,
    // and otherwise x is 6.
    int textWidth = font.stringWidth(text);
    int textX;

    if ((alignBits & 0x10L) != 0) {
      textX = (width-textWidth) / 2;
    }
    else if ((alignBits & 8L) != 0) {
      textX = width - textWidth - 6;
    }
    else {
      textX = 6;
    }

    Color fg = window.whiteColor;
    // When the style background equals the parent's, the window contrast colour is used so the bevel
    // stays visible.
    Color contrast = style.background.getRGB() == getParent().getBackground().getRGB() ?
        window.grayColor : style.background;
    if (transparent) {
      paintParent(painter);
    }
    else {
      painter.setColor(getParent().getBackground());
      painter.fillRect(0, 0, width, height);
    }

    if (text.length() > 0) {
      if (flat) {
        paintFlat(painter, window.whiteColor, window.grayColor, width, height, textX, raised, sunken);
      }
      else {
        // The frame starts half an ascent down so its top edge runs through the middle of the
        // label; for an ascent of 12 it starts at 6 and is 6 shorter than the box. The strip
        // behind the label, one pixel wider on each side, is then cleared so the line does not
        // cross the text.
        DrawTarget clipPainter = painter.createSubimage(buffer, textX - 1, 0, 2 + textWidth,
            font.ascent + font.descent);
        paintBevel(painter, fg, contrast, font.ascent / 2, width,
            height - (font.ascent / 2 + 2) + 2, sunken);

        if (transparent) {
          Point p = getLocation();
          // The sub-painter is shifted by the box's location and the strip's x, so the parent
          // draws the matching part of itself into the strip; it is then shifted back.
          clipPainter.translate(-p.x - (textX - 1), -p.y);
          getParent().update(clipPainter.getGraphics());
          clipPainter.translate(p.x + (textX - 1), p.y);
        }
        else {
          painter.setColor(getParent().getBackground());
          painter.fillRect(textX - 1, 0, 2 + textWidth, font.ascent + font.descent);
        }
        clipPainter.dispose();
        font.drawTabbed(painter, text, textX, font.ascent - 2, false, this,
            style.foreground, getParent().getBackground(), true, shadow);
      }
    }
    else if (flat) {
      paintFlat(painter, window.whiteColor, window.grayColor, width, height, 0, raised, sunken);
    }
    else {
      // Empty text gives a full-height frame starting at the top, with no gap left for a label.
      paintBevel(painter, fg, contrast, 0, width, height, sunken);
    }
  }


  /**
   * A height of 2 draws a two-line rule instead of a box. Otherwise two outlines one pixel apart
   * are drawn, with the order of fg and bg swapped between the sunken and the other case.
   */
  private void paintBevel(DrawTarget painter, Color fg, Color bg, int start, int width, int height,
      boolean sunken) {
    if (height == 2) {
      if (sunken) {
        painter.setColor(fg);
        painter.drawRect(0, start, width - 1, 1);
        painter.setColor(bg);
        painter.drawLine(0, start, width - 2, start);
      }
      else {
        painter.setColor(fg);
        painter.drawLine(0, start, width - 2, start);
        painter.setColor(bg);
        painter.drawLine(1, start + 1, width, start + 1);
      }
    }
    else {
      if (!sunken) {
        painter.setColor(fg);
        painter.drawRect(0, start, width - 2, height - 2);
        painter.setColor(bg);
        painter.drawRect(1, start + 1, width - 2, height - 2);
      }
      else {
        painter.setColor(fg);
        painter.drawRect(1, start + 1, width - 2, height - 2);
        painter.drawRect(0, start, width - 1, height - 1);
        painter.setColor(bg);
        painter.drawRect(0, start, width - 2, height - 2);
      }
    }
  }


  private void paintFlat(DrawTarget painter, Color fg, Color bg, int width, int height, int textX,
      boolean raised, boolean sunken) {
    // Callers reach this only when flat is set, so the header band of height ascent plus 3 is
    // filled exactly when raised is false.
    if (!flat || !raised) {
      painter.setColor(style.background);
      painter.fillRect(0, 0, width, font.ascent + 3);
    }
    if (text.length() > 0) {
      font.drawTabbed(painter, text, textX, font.ascent - 2, false, this,
          style.foreground, style.background, true, shadow);
    }

    // fg draws the top, the left edge of the header, the right edge below the header and the
    // bottom; bg draws two lines under the header, the right edge of the header and the left edge
    // below it.
    painter.setColor(fg);
    painter.drawLine(0, 0, width - 1, 0);
    painter.drawLine(0, 0, 0, font.ascent + 2);
    painter.drawLine(width - 1, font.ascent + 3, width - 1, height - 1);
    painter.drawLine(0, height - 1, width - 1, height - 1);
    painter.setColor(bg);
    painter.drawLine(0, font.ascent + 2, width - 1, font.ascent + 2);
    painter.drawLine(width - 1, 1, width - 1, font.ascent + 1);
    painter.drawLine(0, font.ascent + 3, width - 1, font.ascent + 3);
    painter.drawLine(0, font.ascent + 2, 0, height - 1);
  }


  public boolean isTransparent() {
    return transparent;
  }


  /**
   * Refreshes the font before storing the new margins, then marks the image dirty so the next
   * paint rebuilds it at the new size.
   */
  public void setBounds(int xpos, int ypos, int width, int height) {
    refreshFont();
    margins = new PropPosSize(xpos, ypos, width, height);
    super.setBounds(xpos, ypos, width, height);
    dirty = true;
    repaint();
  }


  /**
   * Callback for embedded font loads, ignored when no key is pending or the request name differs.
   * The style font is replaced only when spec matches it by sameAs, while the drawing font is
   * always replaced.
   */
  public void handle(JarRequest key, FontInfo spec) {
    if (fontKey == null) {
      return;
    }
    if (!key.getName().equals(fontKey.getName())) {
      return;
    }

    if (spec.sameAs(style.font)) {
      style.font = spec;
    }

    font = spec;
    dirty = true;

    repaint();
  }


  /**
   * Reports the box's removal to the session, then frees the image and its painter before removing
   * the listeners.
   */
  protected void onDispose() {
    ((SessionNotifier) window.sessionStatus).handleFieldDestroyed((WinJaSession) window.hostSession, this);

    if (buffer != null) {
      buffer.flush();
      buffer = null;
    }

    if (bufferPainter != null) {
      bufferPainter.dispose();
      bufferPainter = null;
    }

    removeMouseListener(this);
    removeMouseMotionListener(this);
    removeFocusListener(this);

    super.onDispose();
  }


  public void mousePressed(MouseEvent evt) {
    if (inputRouter != null) {
      inputRouter.mousePressed(evt);
    }

    EditPopupController.hideFor(window, (Component) evt.getSource());
    super.mousePressed(evt);

    // A right-button press is also passed to a PagePanel parent in the parent's coordinates, so a
    // box at x 20 clicked at x 5 gives 25.
    if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
      Container parent = getParent();
      if (parent != null) {
        if (parent instanceof PagePanel) {
          ((PagePanel) parent).simulatePress(x + evt.getX(), y + evt.getY());
        }
      }
    }
  }


  public void mouseReleased(MouseEvent evt) {
    if (inputRouter != null) {
      inputRouter.mouseReleased(evt);
    }

    super.mouseReleased(evt);
  }


  public void mouseDragged(MouseEvent evt) {
    if (inputRouter != null) {
      inputRouter.mouseDragged(evt);
    }
    super.mouseDragged(evt);
  }


  /**
   * Returns while no style exists yet. The scaled font gets a new load key only when it is not
   * cached; otherwise the previous key is left unchanged.
   */
  private void refreshFont() {
    if (style == null) {
      return;
    }

    font = scaleFormat(style.font);

    if (!font.cached) {
      fontKey = FontInfo.loadEmbedded(font, this, window);
    }
  }


  public boolean isSelectable() {
    return true;
  }


  /**
   * Empty text yields null, so no tooltip is offered.
   */
  public String getTooltip(Rectangle boundary) {
    String text = getText(0);
    if (text.length() == 0) {
      return null;
    }
    return text;
  }


  public boolean isSunken() {
    return sunken;
  }

  public boolean isFlat() {
    return flat;
  }

  public boolean isTransparentBg() {
    return transparent;
  }

  public FontInfo getFontSpec() {
    return font;
  }

  public boolean isShadow() {
    return shadow;
  }


  private TextBox() {
  }


  /**
   * Creates a throwaway instance just to read its class name.
   */
  public static String getClassName() {
    return (new TextBox()).getClass().getName();
  }


  public boolean isEditable() {
    return false;
  }
}
