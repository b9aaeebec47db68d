package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Renders a bevelled or flat box into an off-screen buffer that is rebuilt only after a resize; it
 * has no text or selectable state of its own.
 */
public class BorderedBox extends AbstractWidget implements MouseListener,MouseMotionListener,FocusListener {
    private PropPosSize bounds;
    private PropFontColor style;
    private long flags;
    private int borderWidth;
    private Image buffer;
    private DrawTarget bufferGraphics;
    private boolean dirty = false;
    /** True if the box should be always flat. */
    private boolean flat = false;

    /** Creates a new, empty, border */
    public BorderedBox(WinJaMain context,WinJaWindow owner,PropSet data) {
        super(context,owner,61445);
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        id = data.getInt(8312);
        title = new String(data.getString(57345));
        setProperties(data);
    }

    public void setProperties(PropSet data) {
        // Get the border width and sign-extend it from 16 bits.
        borderWidth = data.getInt(8193);
        // Values above 0x8000 are read as negative 16-bit numbers, e.g. 0xFFFE becomes -2. Exactly
        // 0x8000 is left positive.
        if (borderWidth > 0x8000) {
            borderWidth = 0xffff0000 + borderWidth;
        }
        bounds = new PropPosSize(data.getPosSize());
        if (data.hasFontColor()) {
            style = data.getFontColor();
        } else {
            style = null;
        }
        // Take note of the bounds we will need for later.
        super.bounds = new PropPosSize(bounds);
        // Figure out how we're positioned (bounds, further alignment, anchors, etc).
        resizeEdges = data.getInt(4310);
        // Should we be darn flat?
        flat = (data.getLong(16405) & 0x400L) != 0;
        flags = data.getLong(16408);
        // Set up the component proper.
        showTip(data.getString(57368),data.getInt(8199),(flags & 2L) != 0);
        // A stored value of 1 means hidden; any other value makes the box visible.
        setVisible(data.getInt(4096) != 1);
        // PropPosSize should be known by now so we can do some juggling
        // with the dimensions if the item is relative.
        if (data.getInt(4310) == 0) {
            // If there is positioning to be done, position the darn thing.
            if (isZoomed()) {
                // Relative items get their bounds from the saved copy, so later changes to bounds
                // do not change where the box is placed.
                setBounds(toRectangle(super.bounds));
            } else {
                setBounds(bounds.x,bounds.y,bounds.cx,bounds.cy);
            }
        }
        // Repaint is requested even when no setBounds call was made, so reloaded style and flags
        // still reach the screen.
        repaint();
    }
    
    public String getText(int index) {
        return "";
    }
    public boolean isSelectable() {
        return false;
    }
    public int getMetric(int metric) {
        if(metric == 3) {
            // Metric 3 is 5 for this box; every other metric is 0.
            return 5;
        }
        return 0;
    }
    public void setBounds(int x,int y,int width,int height) {
        super.setBounds(x,y,width,height);
        // The cast to short wraps sizes above 32767, and the buffer is created from these stored
        // values, not from the component size.
        bounds.cx = (short) width;
        bounds.cy = (short) height;
        // Marks the buffer as stale so the next paint makes a new image at the new size.
        dirty = true;
        repaint();
    }

    public void paintComponent(DrawTarget cx) {
        // The cached image is reused only while the size is unchanged. The bevel is drawn again
        // only when updateComponent runs.
        if(buffer != null && !dirty) {
            cx.drawImage(buffer,0,0,this);
        } else {
            updateComponent(cx);
        }
    }
    public void updateComponent(DrawTarget cx) {
        if(buffer == null || dirty) {
            // The old image is flushed first so its native resources are released before a new one
            // is made.
            if(buffer != null) {
                buffer.flush();
                buffer = null;
            }
            dirty = false;
            buffer = GuiUtil.createImage(bounds.cx,bounds.cy,this);
            if(buffer == null) {
                // If image creation fails, nothing is drawn this pass. Dirty was already cleared,
                // so a later paint retries only because buffer is still null.
                return;
            }
            bufferGraphics = cx.createFromImage(buffer);
        }
        // The bevel is redrawn on every updateComponent call, even when the buffer is reused, because
        // the parent background may have changed.
        drawBevel(bufferGraphics,bounds.cx,bounds.cy);
        cx.drawImage(buffer,0,0,this);
    }
    private void drawBevel(DrawTarget cx,int width,int height) {
        Color hi = window.whiteColor;
        Color sh = window.grayColor;

        // First paint the background depending on the flat status of
        // the item. If it is a flat one, we may be able to paint a simple
        // backdrop. Otherwise, paint the parent background.
        if(flat) {
            // Flat boxes paint a backdrop rather than filling with the parent's colour.
            paintParent(cx);
        } else {
            cx.setColor(getParent().getBackground());
            cx.fillRect(0,0,width,height);
        }
        Color border = null;
        if(style != null) {
            border = style.foreground;
        }

        // Check for a minimal rectangle border definition.  Paint a
        // highlight and a shadow intermixed.
        if(borderWidth == 0) {
            // A zero width gives a one-pixel highlight rectangle, then a rectangle in the border
            // colour offset by one pixel. Together they look like an etched line.
            border = (border != null) ? border : window.grayColor;
            int x2 = width - 2;
            int y2 = height - 2;
            boolean xl = false;
            boolean yl = false;
            // For boxes narrower than 2 pixels, the right edge is clamped to 0 and the shape
            // collapses to a line, e.g. width 1 gives x2 = 0.
            if(x2 < 0) {
                x2 = 0;
                xl = true;
            }
            if(y2 < 0) {
                y2 = 0;
                yl = true;
            }
            cx.setColor(window.whiteColor);
            if(x2 == 0 || y2 == 0) {
                cx.drawLine(0,0,x2,y2);
            } else {
                cx.drawRect(0,0,x2,y2);
            }
            cx.setColor(border);
            if(xl || yl) {
                // When either side was clamped, the second stroke is kept on the same collapsed
                // line so it stays inside the box.
                cx.drawLine(xl ? 0 : 1,yl ? 0 : 1,xl ? 0 : x2,yl ? 0 : y2);
            } else {
                if(x2 == 0 || y2 == 0) {
                    cx.drawLine(1,1,x2 + 1,y2 + 1);
                } else {
                    cx.drawRect(1,1,x2,y2);
                }
            }
            return;
        }

        // This is not a minimal rectangular border.
        border = border != null ? border : getParent().getBackground();
        // If we don't have much space (w or h < 4), don't do much with
        // the bevelling and get out of our way.
        if(width < 4 || height < 4) {
            // Very small boxes get only an outline here, but drawing still falls through to the
            // bevel code below.
            if(!flat) {
                cx.setColor(border);
                cx.drawRect(0,0,Math.max(1,width - 1),Math.max(1,height - 1));
            }
        }

        // First paint the bevel.
        int bw;
        if(borderWidth > 0) {
            // A positive width swaps the colours so the box looks sunken; a negative width keeps
            // the highlight on top and left, so it looks raised.
            Color t = hi; hi = sh; sh = t;
            bw = borderWidth;
        } else {
            bw = -borderWidth;
        }

        // Paint the bevel sides.
        cx.setColor(hi);
        // Each pass draws one inset ring from the outside in. For example, bw = 2 draws rings at
        // offsets 2 and 1, leaving offset 0 free for the frame.
        for(int i = bw; i > 0; i--) {
            cx.drawLine(i,i,width - i - 1,i);
            cx.drawLine(i,i,i,height - i - 1);
        }
        cx.setColor(sh);
        for(int i = bw; i > 0; i--) {
            // Bottom lines start at i + 1 so they do not overwrite the top-left corner pixel drawn
            // in the highlight colour.
            cx.drawLine(i + 1,height - i - 1,width - i - 1,height - i - 1);
            cx.drawLine(width - i - 1,i,width - i - 1,height - i - 1);
        }

        // Paint the frame around the bevel.
        if(width > 2 && height > 2 && !flat) {
            cx.setColor(border);
            cx.drawRect(0,0,width - 1,height - 1);
        }

        // Boxes narrower than 3 pixels are drawn as a single vertical line inset by the bevel
        // width at both ends.
        if(width < 3 && !flat) { // Draw a vertical divider for a narrow border.
            cx.setColor(border);
            cx.drawLine(width - 1,bw + 1,width - 1,height - bw - 1);
        }
    }
    public boolean isFlat() {
        return flat;
    }
    public void mousePressed(MouseEvent evt) {
        super.mousePressed(evt);
        if(inputRouter != null) {
            inputRouter.mousePressed(evt);
        }
        // The press is first passed to the root's current selection, with this box as the target.
        // The target is reset afterwards so the box is not kept referenced.
        EditPopupController selectable = ((PagePanel)getParent()).getDocument().getTip();
        if(selectable != null) {
            selectable.setAnchor(this);
            selectable.mousePressed(evt);
            selectable.setAnchor(null);
            selectable = null;
        }
    }
    public void mouseReleased(MouseEvent evt) {
        super.mouseReleased(evt);
        if(inputRouter != null) {
            inputRouter.mouseReleased(evt);
        }
    }
    public void mouseDragged(MouseEvent evt) {
        if(inputRouter != null) {
            inputRouter.mouseDragged(evt);
        }
        // The handler sees the drag before the superclass does; press and release use the opposite
        // order.
        super.mouseDragged(evt);
    }
    public void focusGained(FocusEvent evt) {
    }
    protected void onDispose() {
        ((SessionNotifier)window.sessionStatus).handleFieldDestroyed((WinJaSession)window.hostSession,this);
        removeMouseListener(this);
        removeMouseMotionListener(this);
        removeFocusListener(this);
        if(buffer != null) {
            buffer.flush();
            buffer = null;
        }
		if(bufferGraphics != null) {
	        bufferGraphics.dispose();
            bufferGraphics = null;
        }
        super.onDispose();
    }
    public boolean canFocus() {
        return true;
    }
    public int getBorderWidth() {
        return borderWidth;
    }
    public PropFontColor getStyle() {
        return style;
    }
    private BorderedBox() {
        // Dummy (non-functional) object..
    }
    public static String className() {
        // Builds a throwaway instance only to read the runtime class name.
        return new BorderedBox().getClass().getName();
    }
    public boolean isRoot() {
    	return false;
    }
}
