package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$4.ImageListener;
import com.fenbefen.winja.$$1.$$4.ImageRequest;
import com.fenbefen.winja.$$1.$$4.MultiImageRequest;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class WinJaObject extends ScrollPanel implements MouseListener, MouseMotionListener, ImageListener
{
    public OutputField view;

    private TabPanel container;
    private PagePanel panel;

    private PropPosSize bounds;
    private String text;

    private Image loadedImage;

    private String label;

    private PropFontColor primaryColors;
    private PropFontColor secondaryColors;
    private PropFontColor panelColors;

    private boolean scaled = false;
    private boolean drawScaled = false;

    private boolean selectable = false;
    private boolean useBlueFallback = true;

    private boolean pinned = false;

    private MultiImageRequest pendingImage;
    private MultiImageRequest readyImage;

    private boolean enabled = false;

    public WinJaObject(WinJaMain app, WinJaWindow type, PropSet properties, TabPanel container)
    {
        // Runs before panel exists, so nothing the superclass constructor calls may use panel.
        super(app, type, MODE_DEFAULT, BORDER_DEFAULT, 0xf00e);

        panel = new PagePanel(app);
        panel.setLayout(null);
        this.container = container;
        panel.setBackground(this.app.BACKGROUND);
        layers.add(panel);

        objectId = properties.getInt(8312);
        objectName = new String(properties.getChars(0xe001));

        view = new OutputField(app, type, properties, true);

        applyProperties(properties);
        panel.loadProperties(properties);

        panel.addMouseMotionListener(this);

        if (this.container != null)
        {
            this.container.addChild(this);
        }
    }

    public WinJaObject(WinJaMain app, String text, FontInfo resources,
    TabPanel container)
    {
        super(app, null, MODE_DEFAULT, BORDER_DEFAULT, 0xf00e);

        this.container = container;
        this.text = SysInfo.normalize(text);

        panel = new PagePanel(app);
        panel.setBackground(this.app.BACKGROUND);  // default
        layers.add(panel);

        bounds = new PropPosSize(10, 10, 10, 10);

        view = new OutputField(app, this.text, resources);

        primaryColors = new PropFontColor(resources, this.app.FOREGROUND, this.app.BACKGROUND);
        secondaryColors = new PropFontColor(resources, this.app.FOREGROUND, this.app.BACKGROUND);
        panelColors = new PropFontColor(resources, this.app.FOREGROUND, this.app.BACKGROUND);

        view.setForeground(primaryColors.foreground);
        view.setBackground(primaryColors.background);
        view.owner = this;
        panel.setBackground(panelColors.background);

        setMode(MODE_DEFAULT);
        pinned = true;

        panel.addMouseMotionListener(this);

        if (container != null)
        {
            container.addChild(this);
        }
    }

    public boolean isAllowed(boolean quick)
    {
        return true;
    }

    public void applyProperties(PropSet properties)
    {
        bounds = properties.readBounds();
        initialBounds = new PropPosSize(bounds);
        anchor = properties.getWord(4310);

        setHidden(properties.getWord(4096) == 1);

        // A detached object with no container is hidden and left unconfigured: colors, text, flags
        // and view properties are not applied.
        if (isDetached() && container == null)
        {
            setVisible(false);

            return;
        }

        renderer = OisListenerEntry.create(app, properties.getIndex(0xf023));

        text = new String(properties.getChars(0xe000));

        long styleFlags = properties.getLong(16384);
        long styleFlags2 = properties.getLong(0x4015);
        long colorFlags = properties.getLong(0x4018);

        if ((styleFlags & 32768) != 0)
        {
            enabled = false;

            setMode(MODE_DEFAULT);
        }
        else
        {
            setMode(MODE_ALT);

            enabled = true;
        }

        primaryColors = new PropFontColor(properties.getSource(0x8203), primaryColors);
        secondaryColors = new PropFontColor(properties.getSource(0x8202), secondaryColors);
        panelColors = new PropFontColor(properties.getSource(0x8200), panelColors);

        useBlueFallback = (colorFlags & 0x0008) != 0;

        locked = (colorFlags & 0x0020) != 0;

        label = null;

        // Label mode needs bit 4096 in both style words; only then are label, scaling and
        // selectability read.
        if (((styleFlags2 & 4096) != 0) && ((styleFlags & 4096) != 0))
        {
            scaled = ((styleFlags & 8192) != 0);

            // Colour flag 16 set means not selectable, and a non-selectable object is never drawn
            // scaled whatever bit 8192 says.
            selectable = ((colorFlags & 16) == 0);

            if (!selectable)
            {
                scaled = false;
            }

            // The label precedes the user text, separated by a tab
            int delim = text.indexOf("\t");

            if (delim != -1)
            {
                label = new String(text.substring(0, delim));
            }
            else
            {
                label = new String(text);
            }

            drawScaled = scaled;

            // Must follow the drawScaled assignment, because a label image that loads immediately
            // calls imageReady, which draws with drawScaled.
            loadLabelImage(label);

            String userText = text.substring(delim + 1);
            // XOR clears the label bit only because this branch runs only when bit 4096 of
            // styleFlags is set; applying it again after the bit is cleared would set it back.
            long newFlags = styleFlags ^ 4096;  // turn off label flag

            // The properties now contain the user text only
            properties.setChars(0xe000, userText);
            properties.setLong(16384, newFlags);
        }

        view.applyProperties(properties);

        panel.setBackground(panelColors.background);

        // Bits 0x8000000 and 0x10000000 choose the border: both set gives C, only the first A,
        // only the second B, neither the default.
        if ((styleFlags & 0x8000000) != 0)
        {
            if ((styleFlags & 0x10000000L) != 0)
            {
                setBorderStyle(BORDER_C);
            }
            else
            {
                setBorderStyle(BORDER_A);
            }
        }
        else if ((styleFlags & 0x10000000L) != 0)
        {
            setBorderStyle(BORDER_B);
        }
        else
        {
            setBorderStyle(BORDER_DEFAULT);
        }

        setLabelStyle(properties.getChars(0xe018), properties.getInt(0x2007),
        ((colorFlags & 0x0002) != 0));

        if (container == null)
        {
            sizeHint = new Dimension(bounds.width, bounds.height);
        }

        origin = new Point(bounds.x, bounds.y);

        // A nonzero anchor word or a container means the bounds are not applied here.
        if (properties.getWord(4310) == 0 &&
        container == null)
        {
            if (usesInitialBounds())
            {
                setBounds(computeBounds(initialBounds));
            }
            else
            {
                setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            }
        }

        if (container != null)
        {
            view.shown = (properties.getWord(4096) != 1);
            view.owner = this;

            if (!container.isVisible())
            {
                setVisible(false);
            }

            // Only contained objects take their pinned state from colour flag 0x01; objects made
            // from text are always pinned.
            pinned = (colorFlags & 0x01) > 0;

            container.updateChild(this, view.shown);

            container.repaint();
        }
        else
        {
            setVisible(properties.getWord(4096) != 1);
        }
    }

    /**
     * The load may finish at once; readyImage is set only in that case, and later completion is
     * reported through imageReady.
     */
    private void loadLabelImage(String URL)
    {
        pendingImage = new MultiImageRequest(app, this);
        pendingImage.load(URL, false, new Color(0x00000000));

        if (pendingImage.isReady())
        {
            readyImage = pendingImage;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // For panel
    ///////////////////////////////////////////////////////////////////////////

    public Color getPrimaryBackground()
    {
        return primaryColors.background;
    }

    public Color getSecondaryBackground()
    {
        return secondaryColors.background;
    }

    public Color getPrimaryForeground()
    {
        return primaryColors.foreground;
    }

    public Color getSecondaryForeground()
    {
        return secondaryColors.foreground;
    }

    public boolean hasContainer()
    {
        if (container == null)
        {
            return false;
        }

        return true;
    }

    public boolean isPinned()
    {
        return pinned;
    }

    public String getText(int maxLength)
    {
        return text;
    }

    public boolean isFixedSize()
    {
        return false;
    }

    public int getMargin(int side)
    {
        // Only side 3 has a margin, 14; every other side returns 0.
        if (side == 3)
        {
            return 14;
        }

        return 0;
    }

    public void detach()
    {
        if (container != null)
        {
            container.removeChild(this);
        }
    }

    public PropPosSize getRect()
    {
        return bounds;
    }

    public void setRect(PropPosSize rect)
    {
        // Copies into the existing Bounds rather than keeping rect, so later changes to the
        // caller's object do not move this one.
        bounds.x = rect.x;
        bounds.y = rect.y;
        bounds.width = rect.width;
        bounds.height = rect.height;

        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public void setSize(int width, int height)
    {
        super.setSize(width, height);

        // Bounds holds shorts, so sizes beyond 32767 wrap to negative values in the stored copy
        // while the component keeps the int size.
        bounds = new PropPosSize(bounds.x, bounds.y, (short)width, (short)height);
    }

    public void setSize(Dimension d)
    {
        syncScale();

        super.setSize(d);

        bounds = new PropPosSize(bounds.x, bounds.y, (short)d.width, (short)d.height);
    }

    public void setLocation(int x, int y)
    {
        super.setLocation(x, y);

        bounds = new PropPosSize((short)x, (short)y, bounds.width, bounds.height);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        syncScale();

        super.setBounds(x, y, width, height);

        bounds = new PropPosSize((short) x, (short) y, (short)width, (short)height);
    }

    public void setShown(boolean shown)
    {
        view.shown = shown;
    }

    public boolean isShown()
    {
        if (hasContainer())
        {
            return view.shown;
        }
        else
        {
            return isVisible();
        }
    }

    public int getViewWidth()
    {
        return view.getSize().width;
    }

    public String getTitle()
    {
        return text;
    }

    public PagePanel getPanel()
    {
        return panel;
    }

    protected void destroy()
    {
        ((SessionNotifier) app.registry).unregister((WinJaSession) app.session, this);

        panel.removeMouseListener(this);
        panel.removeMouseMotionListener(this);
        container = null;

        view.destroy();
        view = null;

        super.destroy();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override from ImageLoadListener
    ///////////////////////////////////////////////////////////////////////////

    public void imageLoaded(ImageRequest source, Image image)
    {
    }

    public void imageLoaded(MultiImageRequest source, Image image)
    {
        // Ignores callbacks from images that are no longer current, so a stale load cannot replace
        // the newer label image.
        if ((source != readyImage) && (source != pendingImage))
        {
            return;
        }

        if (label == null)
        {
            return;
        }

        loadedImage = image;

        // Shows the label text only when it is non-empty and no image arrived; a null image with
        // the fallback flag also turns the panel blue.
        panel.setLabelVisible((label.length() != 0) && (loadedImage == null));

        if ((loadedImage == null) && useBlueFallback)
        {
            panel.setBackground(new Color(0x0000ff));
        }

        panel.setImage(loadedImage, drawScaled);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Local
    ///////////////////////////////////////////////////////////////////////////

    private void syncScale()
    {
        // Recomputed before every resize, so scaling for large labels follows the display policy's
        // current answer rather than a stored one.
        drawScaled = scaled;  // start with default state

        if (drawScaled)
        {
            return;  // unchanged
        }

        if (label != null)
        {
            // Only labels whose initial bounds exceed 50 in either dimension ask the display
            // policy; e.g. a 40x60 label asks, a 40x40 one stays unscaled.
            if (initialBounds != null &&
                ((initialBounds.width > 50) ||
                (initialBounds.height > 50)) &&
                displayPolicy != null)
            {
                drawScaled = displayPolicy.shouldScale();
            }

            panel.setImage(loadedImage, drawScaled);
        }
    }

    public boolean isBordered()
    {
        return true;
    }

    public TabPanel getContainer() { return container; }
    public boolean isSelectable() { return selectable; }
    public String getLabel() { return label; }
    public boolean isScaled() { return scaled; }
    public boolean isFallbackOff() { return !useBlueFallback; }
    public boolean isActive() { return enabled; }
    public PropFontColor getPanelColors() { return panelColors; }
    public PropFontColor getSecondaryColors() { return secondaryColors; }
    public PropFontColor getPrimaryColors() { return primaryColors; }

    ///////////////////////////////////////////////////////////////////////////
    // Private
    ///////////////////////////////////////////////////////////////////////////

    private WinJaObject() { }

    ///////////////////////////////////////////////////////////////////////////
    // Diagnostic
    ///////////////////////////////////////////////////////////////////////////

    public static String getClassName()
    {
        // Uses the private no-argument constructor, so no host, panel or view is built just to
        // read the class name.
        return new WinJaObject().getClass().getName();
    }
}
