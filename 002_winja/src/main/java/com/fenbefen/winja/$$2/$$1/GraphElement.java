package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.Style;
import com.fenbefen.winja.$$1.$$5.Bounds;
import com.fenbefen.winja.$$1.$$5.RecordReader;
import com.fenbefen.winja.$$1.$$6.ImageDecoder;
import com.fenbefen.winja.$$1.$$6.ImageUtil;
import com.fenbefen.winja.$$2.$$2.GraphicsContext;
import com.fenbefen.winja.$$2.$$4.Fonts;
import com.fenbefen.winja.$$2.$$4.SessionManager;
import com.fenbefen.winja.$$2.Context;
import com.fenbefen.winja.$$2.Definition;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Shows a decoded picture, or a placeholder image until one arrives. It can ask for the picture
 * through a posted action event.
 */
public class GraphElement extends WinJaComponent implements MouseListener, MouseMotionListener, FocusListener {
    private Bounds bounds = new Bounds(0, 0, 0, 0);
    private Style style;
    private long flags;
    private long extraFlags;
    /** The component's contents. */
    private String text;
    private Image buffer;
    private GraphicsContext bufferGraphics;
    private boolean boundsChanged = false;
    private Image graphic;
    private Image placeholder;
    private boolean stretched = false;
    private MediaTracker tracker;
    private int trackerId;
    private boolean loadRequested = false;
    private boolean bordered = false;

    public GraphElement(Context context, Definition owner, RecordReader data) {
        super(context, owner, 61462);
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        kind = data.readInt(8312);
        label = new String(data.readString(57345));
        // The placeholder is shown until real picture data has been decoded.
        placeholder = ImageUtil.loadImage("GRAPH.GIF");
        load(data);
    }

    public void load(RecordReader data) {
        savedBounds = new Bounds(data.readBounds());
        positionMode = data.readSmallInt(4310);
        boolean hidden = data.readSmallInt(4096) == 1;
        setHidden(hidden);
        if (isHidden()) {
            setVisible(false);
            // Hidden elements skip the rest of the record entirely, so font, text, flags and the
            // picture keep their earlier values.
            return;
        }
        font = Fonts.get(app, data.readReference(61475));
        text = data.readString(57344);
        flags = data.readLong(16384);
        extraFlags = data.readLong(16408);

        // Create the local style for the element.
        style = new Style(data.readStyle(),style);
        // Bit 0x8000 turns the border off; when it is clear, the element is bordered.
        bordered = (flags & 0x8000L) == 0;
        transparent = (extraFlags & 0x20L) != 0;
        super.setForeground(style.foreground);
        super.setBackground(style.background);
        if (positionMode == 0) {
            // If there is positioning to be done, position the darn
            // thing.
            if (isRelative()) {
                setBounds(resolveBounds(savedBounds));
            } else {
                setBounds(savedBounds.x, savedBounds.y, savedBounds.width, savedBounds.height);
            }
        }
        configure(data.readString(57368), data.readInt(8199), (extraFlags & 2L) != 0);
        // Visibility..
        setVisible(data.readSmallInt(4096) != 1);
        // If the picture did not change, then we reuse the current one.
        if (graphic != null) {
            // The previous picture becomes the placeholder, so something is still shown if this
            // record carries no picture bytes.
            placeholder = graphic;
        }
        graphic = null;
        byte[] tmpData = data.readBytes(60934);
        if (tmpData != null) {
            stretched = (flags & 0x2000L) > 0;
            // Decode the graphic..
            graphic = new ImageDecoder(ImageUtil.toStream(tmpData)).decode();
            // Sends a notification byte to the controller once the picture is decoded.
            app.controller.send((byte) 5);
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
    public void setCaption(String s) {
        repaint();
    }
    public void setForeground(Color fg) {
        super.setForeground(fg);
        style.foreground = fg;
        repaint();
    }
    public void setBackground(Color bg) {
        super.setBackground(bg);
        style.background = bg;
        repaint();
    }
    public void setBounds(int x, int y, int width, int height) {
        boundsChanged = true;
        super.setBounds(x, y, width, height);
        // Sizes are stored as shorts and wrap above 32767. Painting uses getSize() instead.
        bounds = new Bounds((short) x, (short) y, (short) width, (short) height);
        repaint();
    }
    public boolean isSelectable() {
        return false;
    }
    public void paint(GraphicsContext gc) {
        if (buffer != null && !boundsChanged) {
            gc.drawImage(buffer, 0, 0, this);
        } else {
            paintBuffer(gc);
        }
    }
    public void paintBuffer(GraphicsContext gc) {
        Dimension area = getSize();
        int w = area.width;
        int h = area.height;

        // The load request is posted only once, until a picture is actually painted. Setting
        // boundsChanged forces a rebuild of the buffer on this pass.
        if (graphic == null && isVisible() && !loadRequested) {
            // Post the Load Picture event..
            eventQueue.postEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Graph"));
            boundsChanged = true;
            loadRequested = true;
        }
        if (buffer == null || boundsChanged) {
            // For a zero-sized component no new image is made. An old buffer is kept and reused as
            // long as one exists.
            if (w > 0 && h > 0) {
                if (buffer != null) {
                    buffer.flush();
                    buffer = null;
                }
                buffer = ImageUtil.createImage(w, h, this);
            }
            if (buffer == null) {
                return;
            }
            bufferGraphics = gc.createGraphics(buffer);
            boundsChanged = false;
        }
        // The size is read again in case it changed after w and h were taken; centring still uses
        // the earlier w and h.
        area = getSize();
        bufferGraphics.setColor(getBackground());
        bufferGraphics.fillRect(0, 0, area.width, area.height);

        Image tmpImage = placeholder;
        if (graphic != null) {
            tmpImage = graphic;
            loadRequested = false;
        }
        if (tmpImage != null) {
            if (!stretched) {
                // Centring can give negative offsets when the image is bigger than the element,
                // which crops it evenly on both sides.
                bufferGraphics.drawImage(tmpImage, (w - tmpImage.getWidth(this)) / 2, (h - tmpImage.getHeight(this)) / 2, this);
            } else {
                bufferGraphics.drawImage(tmpImage, 0, 0, area.width, area.height, this);
            }
        }
        if (bordered) {
            bufferGraphics.setColor(app.highlight);
            // The two rectangles are offset by one pixel, giving a two-colour etched edge. The
            // highlight is drawn first so the shadow covers it where they overlap.
            bufferGraphics.drawRect(0, 0, area.width - 2, area.height - 2);
            bufferGraphics.setColor(app.shadow);
            bufferGraphics.drawRect(1, 1, area.width - 2, area.height - 2);
        }

        gc.drawImage(buffer, 0, 0, this);
    }

    protected void dispose() {
        ((SessionManager) app.sessionManager).unregister((WinJaSession)app.session,this);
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
        super.dispose();
    }
    public boolean canFocus() {
        return true;
    }
    public Style getStyle() {
        return style;
    }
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
