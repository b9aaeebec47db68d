/*
 * Draws a caption label whose text sits over a bevelled or flat frame, rendering into an
 * off-screen image that is copied to the screen. The label is set up either from an attribute
 * reader, where readAttributes pulls in text, flag words, colors, style and bounds, or directly
 * from a text and a style. paint reuses the cached image unless dirty is set; otherwise
 * paintBuffer rebuilds the image and drawText lays out the frame and the text. setBounds,
 * styleChanged and readAttributes all set dirty, so the next paint redraws. Mouse presses are
 * forwarded to handler, and a press with the meta modifier opens the parent ContainerPanel's
 * popup.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$4.$215;
import com.fenbefen.winja.$$1.$$4.$52;
import com.fenbefen.winja.$$1.$$5.$11;
import com.fenbefen.winja.$$1.$$5.$242;
import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$$4.ComponentRegistry;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;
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

public class CaptionLabel extends BaseLabel implements $52, MouseListener, MouseMotionListener, FocusListener {
    private String          text;
    private $242         bounds;
    private $11           colors;
    private $106            style;
    /**
     * Bit 0x10 of this word centers the text, bit 8 right-aligns it, and bit 0x40 selects the flat
     * frame.
     */
    private long            flags;
    /**
     * Bit 0x40000 of this word sets bevelled.
     */
    private long            moreFlags;
    /**
     * Bit 8 sets underline and bit 0x20 sets flag; bit 2 is passed on to setTooltip.
     */
    private long            extraFlags;
    private boolean         underline;
    private boolean         bevelled;
    private boolean         flat;
    private boolean         highlighted;
    /**
     * Holds the last drawn caption and is rebuilt whenever it is null or dirty is set.
     */
    private Image           buffer;
    private $71      bufferPainter;
    private boolean         dirty;
    private boolean         transparent;
    /**
     * Set only for non-fixed styles; styleChanged ignores any event whose key differs from this
     * one.
     */
    private $215     styleEvent;

    /**
     * Title and description are read first, then readAttributes reads bounds, flags and colors,
     * and the listeners are added last.
     */
    public CaptionLabel($62 p, $87 f, $54 a) {
	super(p, f, 61443);
	highlighted = false;
	dirty = false;
	transparent = false;
	title = a.readString(8312);
	String data = a.readText(57345);
	description = new String(data);
	readAttributes(a);
	addMouseListener(this);
	addMouseMotionListener(this);
	addFocusListener(this);
    }

    public CaptionLabel($62 p, $106 s) {
	this(p, "", s);
    }

    /**
     * Builds the label without an attribute reader, using 10,10,10,10 bounds and the context
     * colors, with bevelled true and flat false.
     */
    public CaptionLabel($62 p, String s, $106 style) {
	super(p, null, 61443);
	Color c = null;

	highlighted = false;
	dirty = false;
	colors = new $11(style, context.textColor, context.shadow);
	this.style = style;
	bounds = new $242(10, 10, 10, 10);
	Color bg = null;
	bg = context.background;
	bevelled = true;
	flat = false;
	text = s;
	setVisible(true);
	// Calls super directly, so this class's setBounds, with its refreshStyle and dirty marking, is
	// not run.
	super.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	if (!this.style.fixed)
	    styleEvent = $106.register(this.style, this, context);
	addMouseListener(this);
	repaint();
    }

    /**
     * Bounds and savedBounds are read first so that a hidden label can return early with only its
     * bounds, layout mode and hidden state set, leaving text, flags and colors untouched.
     */
    public void readAttributes($54 a) {
	bounds = new $242(a.readBox());
	savedBounds = new $242(bounds);
	layoutMode = a.readInt(4310);
	setHidden(a.readInt(4096) == 1);
	if (isHidden()) {
	    setVisible(false);
            return;
        }
        text = a.readText(57344);
        flags = a.readLong(16384);
        moreFlags = a.readLong(16385);
        // This flag word supplies highlighted and transparent but is not kept in a field.
        long flagsA = a.readLong(16405);
        extraFlags = a.readLong(16408);
        highlighted = (flagsA & 0x4000L) != 0L;
        colors = a.readColors();
        style = colors.style;
        underline = (extraFlags & 8L) != 0L;
        bevelled = (moreFlags & 0x40000L) != 0L;
        flat = (flags & 0x40L) != 0L;
        flag = (extraFlags & 0x20L) != 0L;
        transparent = (flagsA & 0x400L) != 0L;
        setTooltip(a.readText(57368), a.readString(8199), (extraFlags & 2L) != 0L);
        // Reads the same key as the hidden check above.
        setVisible(a.readInt(4096) != 1);
        // When key 4310 reads 0, bounds are applied: savedBounds through boundsOf when a layout is
        // set, otherwise the bounds just read.
        if (a.readInt(4310) == 0) {
            // use original bounds from layout
            if (isLayoutSet()) {
                setBounds(boundsOf(savedBounds));
            } else {
                // use the bounds read from the attributes
                setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            }
        }
        if (!style.fixed)
            styleEvent = $106.register(style, this, context);
        else styleEvent = null;
        dirty = true;
        repaint();
    }

    public String getText(int ctx) {
	return text;
    }

    public boolean isEditable() {
	return false;
    }

    public void setForeground(Color c) {
	super.setForeground(c);
	colors.foreground = c;
    }

    /**
     * Only alignment 3 gets a spacing of 3 pixels; every other value gets 0.
     */
    public int getSpacing(int align) {
        if (align == 3)
            return 3;
        return 0;
    }

    /**
     * The text is redrawn into the buffer on every call, then the buffer is copied at 0,0; the
     * image and its painter are recreated only when missing or dirty.
     */
    public void paintBuffer($71 g) {
	if (buffer == null || dirty) {
	    if (buffer != null) {
		buffer.flush();
		buffer = null;
	    }

	    // dirty is cleared before the image is created, but a null result leaves buffer null, so
	    // the next paint tries again.
	    dirty = false;
	    buffer = $22.createImage(bounds.width, bounds.height, this);
	    if (buffer == null)
		return;

	    bufferPainter = g.createPainter(buffer);
	    bufferPainter.setFont(style.font);
        }

        drawText(bufferPainter, bounds.width, bounds.height);
        g.drawImage(buffer, 0, 0, this);
    }

    // use the buffered text drawn off screen
    public void paint($71 g) {
	if (buffer != null && !dirty) {
	    g.drawImage(buffer, 0, 0, this);
	    return;
	}

	paintBuffer(g);
    }

    private void drawText($71 g, int w, int h) {
	// Starts at a 6-pixel left margin.
	int x = 6;
	int pw = style.measureWidth(text);
	Color c = (Color) context.foreground;
	Color d = null;

	// With width 200 and text width 80, flag 0x10 gives x = (200-80)/2 = 60, while flag 8 gives
	// 200-80-6 = 114.
	if ((flags & 0x10L) != 0L)
	    x = (w - pw)/2; 
	else if ((flags & 8L) != 0L)
	    x = w - pw - 6;
	// When the label's background matches its parent's, the context shadow is used as the dark
	// frame color; otherwise the label background is used.
	if (colors.background.getRGB() == getParent().getBackground().getRGB())
	    d = (Color) context.shadow;
	else d = (Color) colors.background;

	if (transparent)
	    clearBackground(g);
	else {
	    // erase the old contents
	    g.setColor(getParent().getBackground());
	    g.fillRect(0, 0, w, h);
	}

	// With text, the frame starts half an ascent down, and the strip behind the text is cleared
	// before the text is drawn over it.
	if (text.length() > 0) {
	    if (flat) {
	        drawFlat(g, (Color) context.foreground,
		    (Color) context.shadow, w, h, x,
		    underline, bevelled);
            } else {
	      // clip the area behind the caption text
	      $71 clipped = g.clipImage(buffer,
	        x - 1, 0, pw + 2, style.ascent + style.descent);

	      // The top line runs at ascent/2; for example, ascent 12 gives top 6 and height h-6.
	      drawBevel(g, c, d, style.ascent/2,
		w, h - (style.ascent/2 + 2) + 2, bevelled);

	      if (transparent) {
		// The clip is shifted into the parent's coordinates, using the label's location and the
		// text offset, so the parent repaints what lies behind the text; it is then shifted back.
		Point pt = getLocation();
                // let the parent repaint the clipped area
		clipped.translate(-pt.x - (x - 1), -pt.y);
		getParent().update(clipped.getGraphics());
		clipped.translate(pt.x + (x - 1), pt.y);
	      } else {

	        // clear the bevel behind the text
	        g.setColor(getParent().getBackground());
	        g.fillRect(x - 1, 0, pw + 2, style.ascent + style.descent);
	      }

	      clipped.dispose();

	      style.draw(g, text, x, style.ascent - 2,
		    false, this, colors.foreground,
		     getParent().getBackground(), true, highlighted);
            }
        } else {
            // Without text, the frame starts at the very top.
            if (flat) {
                drawFlat(g, (Color) context.foreground,
		     (Color) context.shadow, w, h, 0, underline, bevelled);
            }
            else drawBevel(g, c, d, 0, w, h, bevelled);
        }
    }


    /**
     * A height of exactly 2 draws an etched pair of lines at top; otherwise two rectangles offset
     * by one pixel form the frame, and the raised case draws the light color twice before the dark
     * one.
     */
    private void drawBevel($71 g, Color topLight, Color bottomDark,
			    int top, int w, int h, boolean raised)
    {
        if (h == 2) {
	  // etched bevel
	  if (raised) {
	    g.setColor(topLight);
	    g.drawRect(0, top, w - 1, 1);
	    g.setColor(bottomDark);
	    g.drawLine(0, top, w - 2, top);
	  } else {
	    g.setColor(topLight);
	    g.drawLine(0, top, w - 2, top);
	    g.setColor(bottomDark);
	    g.drawLine(1, top + 1, w, top + 1);
	  }
	  return;
	}	

	if (!raised) {
	    g.setColor(topLight);
	    g.drawRect(0, top, w - 2, h - 2);
	    g.setColor(bottomDark);
	    g.drawRect(1, top + 1, w - 2, h - 2);
	} else {
	    g.setColor(topLight);
	    g.drawRect(1, top + 1, w - 2, h - 2);
	    g.drawRect(0, top, w - 1, h - 1);
	    g.setColor(bottomDark);
	    g.drawRect(0, top, w - 2, h - 2);
	}
    }

    /**
     * Fills the title strip, of height ascent+3, unless flat and underline are both set, then
     * draws the text, light lines around the strip and body, and dark lines under the strip.
     */
    private void drawFlat($71 g, Color topLight, Color bottomDark, 
			   int w, int h, int x, boolean underline,
			   boolean raised)
    {
        if (!flat || !underline) {
	    g.setColor(colors.background);
            g.fillRect(0, 0, w, style.ascent + 3);
        }
        if (text.length() > 0)
            style.draw
            (
            g, text, x, style.ascent - 2, false, this,
            colors.foreground, colors.background, true,
            highlighted
            );

        g.setColor(topLight); // nw
        // top edge
        g.drawLine(0, 0, w - 1, 0);
        // left edge of the title area
        g.drawLine(0, 0, 0, style.ascent + 2);
        // right edge below the title area
        g.drawLine(w - 1, style.ascent + 3, w - 1, h - 1);
        // bottom edge
        g.drawLine(0, h - 1, w - 1, h - 1);
        g.setColor(bottomDark); // se
        // line under the title area
        g.drawLine(0, style.ascent + 2, w - 1, style.ascent + 2);
        // right edge of the title area
        g.drawLine(w - 1, 1, w - 1, style.ascent + 1);

        g.drawLine(0, style.ascent + 3, w - 1, style.ascent + 3);
        g.drawLine(0, style.ascent + 2, 0, h - 1);
    }

    public boolean isTransparent() {
	return transparent;
    }

    /**
     * refreshStyle runs before the new bounds are stored, and dirty is set because the buffer size
     * follows bounds.
     */
    public void setBounds(int x, int y, int w, int h) {
	refreshStyle();
	bounds = new $242(x, y, w, h);
	super.setBounds(x, y, w, h);
	dirty = true;
	repaint();
    }

    /**
     * colors.style takes the new style only when it is compatible, but style is always replaced.
     */
    public void styleChanged($215 e, $106 s) {
	if (styleEvent == null)
            return;

	if (!e.getKey().equals(styleEvent.getKey()))
	    return;

	if (s.isCompatibleWith(colors.style)) 
	    colors.style = s;

	style = s;
	dirty = true;
	repaint();
    }

    /**
     * Unregisters from the session registry and releases the buffer and its painter before
     * removing the listeners and calling super.destroy.
     */
    protected void destroy()
    {
        ((ComponentRegistry) context.registry).unregister
        (
            (WinJaSession) context.session, this
        );
        if (buffer != null)
        {
            buffer.flush();
            buffer = null;
        }
        if (bufferPainter != null)
        {
            bufferPainter.dispose();
            bufferPainter = null;
        }
        removeMouseListener(this);
        removeMouseMotionListener(this);
        removeFocusListener(this);
        super.destroy();
    }

    // a right-click on a caption opens the parent panel's popup
    public void mousePressed(MouseEvent ev) {

        if (handler != null)
            handler.press(ev);
        FocusUtil.request(context, (Component) ev.getSource());
        super.mousePressed(ev);
        int a = ev.getModifiers();
        // In AWT the meta mask marks a right-button press; the popup position adds baseX and baseY
        // to the event point.
        if ((a & MouseEvent.META_MASK) != 0) {
            Container p = getParent();
            if (p != null && p instanceof ContainerPanel) {
                ContainerPanel panel =
                    (ContainerPanel) p;
                // show popup menu
                panel.popupAt(
                    baseX + (int) ev.getX(), baseY + (int) ev.getY());
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (handler != null)
            handler.release(e);
        super.mouseReleased(e);
    }

    public void mouseDragged(MouseEvent e) {
        if (handler != null)
            handler.drag(e);
        super.mouseDragged(e);
    }


    /**
     * Does nothing until colors is set; for non-fixed styles it registers again on every call.
     */
    private void refreshStyle() {
	if (colors == null)
            return;

	style = resolveStyle(colors.style);
	if (!style.fixed)
	    styleEvent = $106.register(style, this, context);
    }

    public boolean acceptsFocus() {
	return true;
    }

    /**
     * Empty text returns null, so a blank caption gives no tooltip.
     */
    public String getToolTip(Rectangle r) {
	String s = getText(0);
	if (s.length() == 0)
	    return null;

	return s;
    }

    public static String getClassName() {
        return (new CaptionLabel()).getClass().getName();
    }

    private CaptionLabel() { super(); }

    public boolean isRaised() {
	return bevelled;
    }

    public boolean isFlat() {
	return flat;
    }

    public boolean isTransparentBackground() {
	return transparent;
    }

    public $106 getStyle() {
	return style;
    }

    public boolean isHighlighted() {
	return highlighted;
    }

    public boolean isTabStop() { return false; }

}
