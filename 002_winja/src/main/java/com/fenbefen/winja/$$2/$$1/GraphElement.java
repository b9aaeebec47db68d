/*
 * Shows one picture inside a two-tone frame, drawn through an offscreen buffer. setProperties
 * reads position, visibility, text, flags and colours from a PropSet. It places the component when
 * resizeEdges is zero and decodes a new picture when raw image bytes are present; otherwise the
 * previous picture, or the cached GRAPH.GIF at first, serves as placeholder. updateComponent fires
 * a "Graph" action once while no picture is loaded and rebuilds the buffer after a size change. It
 * then paints background, picture (centred or stretched) and frame before copying the buffer out.
 * paintComponent reuses the buffer unless the bounds changed.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.LoadedImage;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class GraphElement extends AbstractWidget implements MouseListener, MouseMotionListener, FocusListener {
    private PropPosSize bounds = new PropPosSize(0, 0, 0, 0);
    private PropFontColor style;
    private long flags;
    private long extraFlags;
    /** The component's contents. */
    private String text;
    private Image buffer;
    private DrawTarget bufferGraphics;
    private boolean boundsChanged = false;
    private Image graphic;
    private Image placeholder;
    private boolean stretched = false;
    private MediaTracker tracker;
    private int trackerId;
    private boolean loadRequested = false;
    private boolean bordered = false;

    public GraphElement(WinJaMain context, WinJaWindow owner, PropSet data) {
        super(context, owner, 61462);
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        id = data.getInt(8312);
        title = new String(data.getString(57345));
        placeholder = GuiUtil.getCachedImage("GRAPH.GIF");
        setProperties(data);
    }

    public void setProperties(PropSet data) {
        super.bounds = new PropPosSize(data.getPosSize());
        resizeEdges = data.getInt(4310);
        // A hidden element returns early, so it skips the listener, text, style, positioning and
        // picture updates.
        boolean hidden = data.getInt(4096) == 1;
        setFlagged(hidden);
        if (isFlagged()) {
            setVisible(false);
            return;
        }
        oisObject = OisListenerEntry.create(window, data.find(61475));
        text = data.getString(57344);
        flags = data.getLong(16384);
        extraFlags = data.getLong(16408);

        // Create the local style for the element.
        style = new PropFontColor(data.getFontColor(),style);
        // The frame is drawn only while bit 0x8000 of flags is clear.
        bordered = (flags & 0x8000L) == 0;
        selected = (extraFlags & 0x20L) != 0;
        super.setForeground(style.foreground);
        super.setBackground(style.background);
        // With a zero resizeEdges value the element places itself, using the zoomed rectangle when
        // zoom is active and the raw bounds otherwise.
        if (resizeEdges == 0) {
            // If there is positioning to be done, position the darn
            // thing.
            if (isZoomed()) {
                setBounds(toRectangle(super.bounds));
            } else {
                setBounds(super.bounds.x, super.bounds.y, super.bounds.cx, super.bounds.cy);
            }
        }
        showTip(data.getString(57368), data.getInt(8199), (extraFlags & 2L) != 0);
        // Visibility..
        setVisible(data.getInt(4096) != 1);
        // If the picture did not change, then we reuse the current one.
        if (graphic != null) {
            placeholder = graphic;
        }
        graphic = null;
        byte[] tmpData = data.getRaw(60934);
        if (tmpData != null) {
            // stretched is updated only when picture bytes arrive, so otherwise it keeps its
            // earlier value.
            stretched = (flags & 0x2000L) > 0;
            // Decode the graphic..
            graphic = new LoadedImage(GuiUtil.createImage(tmpData)).getImage();
            window.clientHandler.setMode((byte) 5);
        }
        repaint();
    }
    public String getText(int index) {
        return text;
    }
    public int getMetric(int metric) {
        if (metric == 3)
            return 22;
        return 0;
    }
    public void showTip(String s) {
        repaint();
    }
    /**
     * style is null until setProperties builds it, so earlier calls only update the AWT colour.
     */
    public void setForeground(Color fg) {
        super.setForeground(fg);
        if (style != null)
            style.foreground = fg;
        repaint();
    }
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (style != null)
            style.background = bg;
        repaint();
    }
    public void setBounds(int x, int y, int width, int height) {
        boundsChanged = true;
        super.setBounds(x, y, width, height);
        // Coordinates are cut to short, so values outside -32768..32767 wrap; for example, a width
        // of 40000 becomes -25536.
        bounds = new PropPosSize((short) x, (short) y, (short) width, (short) height);
        repaint();
    }
    public boolean isSelectable() {
        return false;
    }
    public void paintComponent(DrawTarget gc) {
        if (buffer != null && !boundsChanged) {
            gc.drawImage(buffer, 0, 0, this);
        } else {
            updateComponent(gc);
        }
    }
    public void updateComponent(DrawTarget gc) {
        Dimension area = getSize();
        int w = area.width;
        int h = area.height;

        // The load request is sent only once per missing picture, because loadRequested blocks
        // repeats until a picture is drawn. boundsChanged is set so the buffer is rebuilt on this
        // pass.
        if (graphic == null && isVisible() && !loadRequested) {
            // Post the Load Picture event..
            inputRouter.fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Graph"));
            boundsChanged = true;
            loadRequested = true;
        }
        if (buffer == null || boundsChanged) {
            if (w > 0 && h > 0) {
                if (buffer != null) {
                    buffer.flush();
                    buffer = null;
                }
                buffer = GuiUtil.createImage(w, h, this);
            }
            if (buffer == null) {
                return;
            }
            bufferGraphics = gc.createFromImage(buffer);
            boundsChanged = false;
        }
        area = getSize();
        bufferGraphics.setColor(getBackground());
        bufferGraphics.fillRect(0, 0, area.width, area.height);

        Image tmpImage = placeholder;
        if (graphic != null) {
            tmpImage = graphic;
            // Clearing the flag once a picture is present lets a later reset of graphic trigger a
            // new request.
            loadRequested = false;
        }
        if (tmpImage != null) {
            if (!stretched) {
                // As a centring example, a 100-pixel-wide area and a 40-pixel picture give x =
                // (100 - 40) / 2 = 30. A picture wider than the area gets a negative offset and is
                // clipped.
                bufferGraphics.drawImage(tmpImage, (w - tmpImage.getWidth(this)) / 2, (h - tmpImage.getHeight(this)) / 2, this);
            } else {
                bufferGraphics.drawImage(tmpImage, 0, 0, area.width, area.height, this);
            }
        }
        // The white rectangle at (0,0) and the gray one at (1,1) share the size w-2 by h-2. For a
        // 50x30 element, white covers x 0..48 and gray x 1..49, so the gray edge shows on the
        // bottom and right.
        if (bordered) {
            bufferGraphics.setColor(window.whiteColor);
            bufferGraphics.drawRect(0, 0, area.width - 2, area.height - 2);
            bufferGraphics.setColor(window.grayColor);
            bufferGraphics.drawRect(1, 1, area.width - 2, area.height - 2);
        }

        gc.drawImage(buffer, 0, 0, this);
    }

    protected void onDispose() {
        ((SessionNotifier) window.sessionStatus).handleFieldDestroyed((WinJaSession)window.hostSession,this);
        removeMouseListener(this);
        removeMouseMotionListener(this);
        removeFocusListener(this);
        if (buffer != null) {
            buffer.flush();
            buffer = null;
        }
        if (bufferGraphics != null) {
            bufferGraphics.dispose();
            bufferGraphics = null;
        }
        super.onDispose();
    }
    public boolean canFocus() {
        return true;
    }
    public PropFontColor getStyle() {
        return style;
    }
    /**
     * Builds an instance without any setup; className uses it only to obtain the class name.
     */
    private GraphElement() {
        // Dummy (non-functional) object..
    }
    public static String className() {
        return new GraphElement().getClass().getName();
    }
    public boolean isRoot() {
        return false;
    }
}
