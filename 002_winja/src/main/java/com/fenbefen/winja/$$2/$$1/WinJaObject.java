/*
 * Builds a scrollable panel whose view is a PagePanel, paired with a ButtonElement that serves as
 * its tab or menu entry, either from a property set or, for a pinned entry, from text and fonts.
 * setProperties decodes property flags into border and enabled state, three color sets, an
 * optional label whose image becomes the panel background, scroll bars, a tip, a hot key, bounds
 * and visibility. When there is an owning TabPanel it reports to it, and both constructors add the
 * object as a tab. The size and location overrides keep a short-based copy of the bounds, and
 * where they call syncScale they first decide whether the background image is drawn scaled.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.KeyUtils;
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class WinJaObject extends ScrollPanel implements MouseListener, MouseMotionListener, ImageListener
{
    /**
     * Created in both constructors, given its properties by setProperties, disposed and set to
     * null in onDispose.
     */
    public ButtonElement view;

    // Set when the view has a mnemonic: the key that reaches this subwindow and its OIS object.
    public HotKey hotKey;

    /**
     * Optional owning TabPanel; when it is null the object is standalone, and setProperties sizes,
     * places and shows it itself.
     */
    private TabPanel container;
    private PagePanel panel;

    /**
     * This class's copy of position and size, replaced by a new object on every setSize,
     * setLocation and setBounds; super.bounds is a separate copy set only in setProperties.
     */
    private PropPosSize bounds;
    private String text;

    private Image loadedImage;

    private String label;

    private PropFontColor primaryColors;
    private PropFontColor secondaryColors;
    private PropFontColor panelColors;

    private boolean scaled = false;
    /**
     * scaled comes from the flags, while drawScaled is the value actually used for the background
     * image and is recomputed by syncScale.
     */
    private boolean drawScaled = false;

    private boolean selectable = false;
    private boolean useBlueFallback = true;

    private boolean pinned = false;

    /**
     * imageLoaded accepts callbacks only from these two requests; loadLabelImage replaces
     * pendingImage on each call.
     */
    private MultiImageRequest pendingImage;
    private MultiImageRequest readyImage;

    private boolean enabled = false;

    public WinJaObject(WinJaMain window, WinJaWindow document, PropSet properties, TabPanel container)
    {
        super(window, document, BORDER_NONE, SCROLL_NONE, 0xf00e);

        panel = new PagePanel(window);
        panel.setLayout(null);
        this.container = container;
        panel.setBackground(this.window.controlColor);
        scrollLayout.setView(panel);

        id = properties.getInt(8312);
        title = new String(properties.getString(0xe001));

        // The view must exist before setProperties, which calls view.setProperties and reads the
        // view's mnemonic.
        view = new ButtonElement(window, document, properties, true);

        setProperties(properties);
        // Runs after setProperties, so in label mode the panel sees the property set already
        // rewritten to hold only the user text.
        panel.setAttributes(properties);

        panel.addMouseMotionListener(this);

        if (this.container != null)
        {
            // The tab is added last, once the properties have been applied.
            this.container.addTab(this);
        }
    }

    public WinJaObject(WinJaMain window, String text, FontInfo resources,
    TabPanel container)
    {
        // No property set here: bounds default to 10,10,10,10, all three color sets share the same
        // font and colors, and label stays null, so no image is loaded and hotKey stays null.
        super(window, null, BORDER_NONE, SCROLL_NONE, 0xf00e);

        this.container = container;
        // The mnemonic marker is stripped from the text given to the view and returned by
        // getTitle.
        this.text = SysInfo.stripMnemonic(text);

        panel = new PagePanel(window);
        panel.setBackground(this.window.controlColor);  // default
        scrollLayout.setView(panel);

        bounds = new PropPosSize(10, 10, 10, 10);

        view = new ButtonElement(window, this.text, resources);

        primaryColors = new PropFontColor(resources, this.window.textColor, this.window.controlColor);
        secondaryColors = new PropFontColor(resources, this.window.textColor, this.window.controlColor);
        panelColors = new PropFontColor(resources, this.window.textColor, this.window.controlColor);

        view.setForeground(primaryColors.foreground);
        view.setBackground(primaryColors.background);
        view.menuEntry = this;
        panel.setBackground(panelColors.background);

        setBorderType(BORDER_NONE);
        pinned = true;

        panel.addMouseMotionListener(this);

        if (container != null)
        {
            container.addTab(this);
        }
    }

    public boolean isAllowed(boolean quick)
    {
        // Always true, whatever quick is.
        return true;
    }

    public void setProperties(PropSet properties)
    {
        bounds = properties.getPosSize();
        // A separate copy, so replacing this.bounds later leaves super.bounds, which syncScale and
        // the zoomed branch read, unchanged.
        super.bounds = new PropPosSize(bounds);
        resizeEdges = properties.getByte(4310);

        setFlagged(properties.getByte(4096) == 1);

        // A flagged object with no container is hidden and the rest is skipped, so text, colors,
        // view properties and hotKey keep their previous values.
        if (isFlagged() && container == null)
        {
            setVisible(false);

            return;
        }

        oisObject = OisListenerEntry.create(window, properties.find(0xf023));

        text = new String(properties.getString(0xe000));

        long styleFlags = properties.getLong(16384);
        long behaviorFlags = properties.getLong(0x4015);
        long colorFlags = properties.getLong(0x4018);

        // Style bit 32768 marks the object inactive with no border; otherwise it gets a lowered
        // border and is active.
        if ((styleFlags & 32768) != 0)
        {
            enabled = false;

            setBorderType(BORDER_NONE);
        }
        else
        {
            setBorderType(BORDER_LOWERED);

            enabled = true;
        }

        // Each color set is rebuilt from its property entry together with the set currently held.
        primaryColors = new PropFontColor(properties.getFontColor(0x8203), primaryColors);
        secondaryColors = new PropFontColor(properties.getFontColor(0x8202), secondaryColors);
        panelColors = new PropFontColor(properties.getFontColor(0x8200), panelColors);

        useBlueFallback = (colorFlags & 0x0008) != 0;

        selected = (colorFlags & 0x0020) != 0;

        label = null;

        // Label mode needs bit 4096 in both flag words; only then are label, scaling and
        // selectability read.
        if (((behaviorFlags & 4096) != 0) && ((styleFlags & 4096) != 0))
        {
            // Scaling is kept only for selectable labels: with colorFlags bit 16 set, scaled ends
            // false even if style bit 8192 is set.
            scaled = ((styleFlags & 8192) != 0);

            selectable = ((colorFlags & 16) == 0);

            if (!selectable)
            {
                scaled = false;
            }

            // The label precedes the user text, separated by a tab
            int delim = text.indexOf("\t");

            // Example: "a\tb" gives label "a" and user text "b"; with no tab, delim is -1, so the
            // whole text serves as both the label and, through substring(0), the user text.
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
            // calls imageLoaded, which draws with drawScaled.
            loadLabelImage(label);

            String userText = text.substring(delim + 1);
            // XOR clears the bit here because this branch runs only when bit 4096 is set.
            long newFlags = styleFlags ^ 4096;  // turn off label flag

            // The properties now contain the user text only
            properties.setString(0xe000, userText);
            // These writes change the caller's property set, so view.setProperties and any later
            // reader see only the user text.
            properties.setLong(16384, newFlags);
        }

        view.setProperties(properties);

        // The view's mnemonic is this object's hot key: WinJaWindow registers the view with the
        // window's KeyUtils, which activates it on Alt+mnemonic.
        int hotKeyCode = KeyUtils.keyCodeOf(view.getMnemonic());
        // VK_UNDEFINED means the view has no usable mnemonic, so hotKey becomes null and hasHotKey
        // returns false.
        hotKey = (hotKeyCode != KeyEvent.VK_UNDEFINED) ? new HotKey(hotKeyCode, oisObject) : null;

        panel.setBackground(panelColors.background);

        // Bits 0x8000000 and 0x10000000 choose the scroll bars: both set gives both, only the first horizontal,
        // only the second vertical, neither none.
        if ((styleFlags & 0x8000000) != 0)
        {
            if ((styleFlags & 0x10000000L) != 0)
            {
                setScrollMode(SCROLL_BOTH);
            }
            else
            {
                setScrollMode(SCROLL_HORIZONTAL);
            }
        }
        else if ((styleFlags & 0x10000000L) != 0)
        {
            setScrollMode(SCROLL_VERTICAL);
        }
        else
        {
            setScrollMode(SCROLL_NONE);
        }

        // The third argument is colorFlags bit 0x0002.
        showTip(properties.getString(0xe018), properties.getInt(0x2007),
        ((colorFlags & 0x0002) != 0));

        if (container == null)
        {
            // Only a standalone object takes its property size as the minimum size.
            minimumSize = new Dimension(bounds.cx, bounds.cy);
        }

        origin = new Point(bounds.x, bounds.y);

        // Property byte 4310, also stored in resizeEdges, must be 0 for the object to place
        // itself; when zoomed it uses super.bounds instead of the property position.
        if (properties.getByte(4310) == 0 &&
        container == null)
        {
            if (isZoomed())
            {
                setBounds(toRectangle(super.bounds));
            }
            else
            {
                setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
            }
        }

        if (container != null)
        {
            // Flagged objects inside a container get here because the early return applies only
            // without a container, and their entry is hidden.
            view.menuVisible = (properties.getByte(4096) != 1);
            view.menuEntry = this;

            if (!container.isVisible())
            {
                setVisible(false);
            }

            // Pinned is colorFlags bit 0x01; the text-based constructor always pins.
            pinned = (colorFlags & 0x01) > 0;

            container.onTabRemoved(this, view.menuVisible);

            container.repaint();
        }
        else
        {
            // Standalone objects are shown unless flagged.
            setVisible(properties.getByte(4096) != 1);
        }
    }

    /**
     * The load may finish at once; readyImage is set only in that case, and later completion is
     * reported through imageLoaded.
     */
    private void loadLabelImage(String url)
    {
        // A new request on each call, so completions from requests other than this one and
        // readyImage are dropped by imageLoaded.
        pendingImage = new MultiImageRequest(window, this);
        pendingImage.add(url, false, new Color(0x00000000));

        if (pendingImage.load())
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
        // Side 3 gets a 14-pixel margin and every other side gets 0.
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
        // Returns the current object; the next setSize, setLocation or setBounds replaces it, so a
        // reference held by a caller stops tracking this object.
        return bounds;
    }

    public void setRect(PropPosSize rect)
    {
        // Copies into the existing bounds rather than keeping rect, so later changes to the
        // caller's object do not move this one.
        bounds.x = rect.x;
        bounds.y = rect.y;
        bounds.cx = rect.cx;
        bounds.cy = rect.cy;

        // This goes through this class's setBounds, which runs syncScale and then replaces bounds
        // with a new object built from the same values.
        setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
    }

    public void setSize(int width, int height)
    {
        super.setSize(width, height);

        // PropPosSize holds shorts, so sizes beyond 32767 wrap to negative values in the stored copy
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

        // Position is narrowed to short like the size, so x = 40000 is stored as -25536.
        bounds = new PropPosSize((short)x, (short)y, bounds.cx, bounds.cy);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        // Decides the scaling before the resize, so the background image is redrawn with the
        // scaling that matches the zoom state.
        syncScale();

        super.setBounds(x, y, width, height);

        bounds = new PropPosSize((short) x, (short) y, (short)width, (short)height);
    }

    public void setShown(boolean shown)
    {
        view.menuVisible = shown;
    }

    public boolean isShown()
    {
        // Inside a container the view's menu visibility decides whether the object counts as
        // shown; standalone, the component's own visibility does.
        if (hasContainer())
        {
            return view.menuVisible;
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

    protected void onDispose()
    {
        ((SessionNotifier) window.sessionStatus).handleFieldDestroyed((WinJaSession) window.hostSession, this);

        panel.removeMouseListener(this);
        panel.removeMouseMotionListener(this);
        container = null;

        view.onDispose();
        view = null;

        super.onDispose();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override from ImageListener
    ///////////////////////////////////////////////////////////////////////////

    public void imageLoaded(ImageRequest source, Image image)
    {
    }

    public void imageLoaded(MultiImageRequest source, Image image)
    {
        // Ignores callbacks from requests this object did not start most recently.
        if ((source != readyImage) && (source != pendingImage))
        {
            return;
        }

        // A null label means label mode is off, so no image is applied.
        if (label == null)
        {
            return;
        }

        loadedImage = image;

        // The background is kept when a label was given but no image arrived, for example label
        // "a" with a failed load; an empty label or a loaded image clears it.
        panel.setKeepBackground((label.length() != 0) && (loadedImage == null));

        if ((loadedImage == null) && useBlueFallback)
        {
            // Without an image the panel turns blue unless colorFlags bit 0x0008 was clear.
            panel.setBackground(new Color(0x0000ff));
        }

        panel.setBackgroundImage(loadedImage, drawScaled);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Local
    ///////////////////////////////////////////////////////////////////////////

    private void syncScale()
    {
        // A scaled label always draws scaled; otherwise only a labeled object with a document
        // whose super.bounds exceed 50 in width or height follows the zoom. For example, 60x20
        // follows isZoomedBeyondDefault, while 40x40 stays unscaled.
        drawScaled = scaled;  // start with default state

        if (drawScaled)
        {
            return;  // unchanged
        }

        if (label != null)
        {
            if (super.bounds != null &&
                ((super.bounds.cx > 50) ||
                (super.bounds.cy > 50)) &&
                document != null)
            {
                drawScaled = document.isZoomedBeyondDefault();
            }

            // Reapplied only when drawScaled is false at the start; the early return for scaled
            // objects leaves the current background image as it is.
            panel.setBackgroundImage(loadedImage, drawScaled);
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
    public boolean hasHotKey() { return hotKey != null; }

    /** A hot key: the key code (used with Alt) and the OIS object of the object it reaches. */
    public static class HotKey
    {
        /**
         * Set once in the constructor and only read afterwards; the package-private constructor
         * limits creation to this package.
         */
        private int keyCode;
        private OisListenerEntry oisObject;

        HotKey(int keyCode, OisListenerEntry oisObject)
        {
            this.keyCode = keyCode;
            this.oisObject = oisObject;
        }

        public int getKeyCode() { return keyCode; }
        public OisListenerEntry getOisObject() { return oisObject; }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private
    ///////////////////////////////////////////////////////////////////////////

    private WinJaObject() { }

    ///////////////////////////////////////////////////////////////////////////
    // Diagnostic
    ///////////////////////////////////////////////////////////////////////////

    public static String getClassName()
    {
        // Builds a throwaway instance with the private no-argument constructor, so none of the
        // fields are set.
        return new WinJaObject().getClass().getName();
    }
}
