/*
 * A clickable button widget that can show text, a state-dependent image, or both. It is built
 * either from a property record through setProperties or directly from a caption and font.
 * Property loading decodes five flag words into style booleans, splits an image button's caption
 * on a tab into an image command and display text, and extracts the mnemonic. Mouse, key and focus
 * handlers update the pressed, hovered and armed state and call refreshImage, which issues a
 * MultiImageRequest for the matching state image; the reply arrives in imageLoaded. Painting goes
 * through an off-screen buffer sized from bounds and reallocated after setBounds, except in menu
 * mode, where it draws straight to the passed target. activate drives a media player on a named
 * target element, notifies the session, selects menu tabs and fires an action event.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.Lifecycle;
import com.fenbefen.winja.$$1.$$1.CharSource;
import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$4.ImageListener;
import com.fenbefen.winja.$$1.$$4.MultiImageRequest;
import com.fenbefen.winja.$$1.$$4.ImageRequest;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ButtonElement extends AbstractWidget implements MouseListener, MouseMotionListener, FocusListener, KeyListener, ImageListener, Listener, CharSource {
    /**
     * Alignment codes. horizontalAlign and verticalAlign hold these values, with 1 (center or
     * middle) as the default.
     */
    private static  final  int
        H_ALIGN_LEFT    = 0,
        H_ALIGN_CENTER  = 1,
        H_ALIGN_RIGHT   = 2,
        V_ALIGN_TOP     = 0,
        V_ALIGN_MIDDLE  = 1,
        V_ALIGN_BOTTOM  = 2;
        /**
         * Focus ring joined by the group constructors. Arrow keys move focus within it, and
         * onDispose removes this button from it.
         */
        private FocusRing group;
        /**
         * Tab object used by activate whenever a menu is attached; activate calls methods on it as
         * soon as menu is non-null.
         */
        public WinJaObject menuEntry;

    private Image
        icon;

    /**
     * imageRequest is the latest request issued by showStateImage. readyRequest is a request that
     * completed synchronously inside load(). imageLoaded accepts replies only from these two.
     */
    private MultiImageRequest
        imageRequest,
        readyRequest;

    /**
     * Set when an icon-only button with defaultIcon gets no image. Painting then fills the area
     * blue and skips bevels and the parent background.
     */
    private boolean iconMissing = false;

    /**
     * Pending embedded-font load. handle() accepts only a reply whose name matches it; null means
     * no load is awaited.
     */
    private JarRequest binding;
    /**
     * Starts at (-1, -1) so mouseExited's same-position check cannot match before any mouse event
     * has recorded a point.
     */
    private Point lastPoint = new Point(-1, -1);
    /**
     * currentFont is the scaled font used for painting; style.font is the unscaled source that
     * refreshFont scales from.
     */
    private FontInfo fallbackFont, currentFont;

    private int
        horizontalAlign = 1,    //Center
        verticalAlign = 1;      //Center

    /**
     * Click count of the last accepted press, checked by mouseReleased for double-click buttons.
     */
    private int clickCount;

    /**
     * Raw flag words from the property record; setProperties decodes only selected bits into the
     * booleans below.
     */
    private long
        styleFlags,
        stateFlags,
        behaviorFlags,
        featureFlags,
        extraFlags;

    private PropPosSize bounds;
    private PropFontColor style;

    /**
     * Last state code (0 to 7) requested by showStateImage. -1 means none, so the next call always
     * issues a request; it is reset to -1 whenever command changes.
     */
    private int stateBits = -1;

    private TabPanel menu;
    /**
     * command is an image name or an http(s) URL for image buttons, and null for text buttons,
     * which makes showStateImage return at once. targetName names the element that activate
     * controls.
     */
    private String command, text = new String(), targetName;
    private char mnemonic;
    /**
     * drawText underlines the character at this index of the stripped text; -1 means there is no
     * mnemonic.
     */
    private int mnemonicIndex = -1;

    private int tabIndex, reserved;
    /**
     * armed is set by a press that starts while not hovered and is cleared on release; only while
     * it is set do moves and drags change hovered. keyArmed is set on focus gain for read-only
     * buttons with focusPending.
     */
    private boolean
        noTextInset = false,
        borderless = false,
        focusRing = false,
        readOnly = false,
        highlighted = false,
        stretch = false,
        iconStretched = false,
        alwaysBordered = false,
        raised = false,
        noBackground = false,
        pointerInside = false,
        iconOnly = false,
        paintToParent = false,
        drawOnTop = false,
        defaultIcon = true,
        hoverEffect = false,
        exclusive = false,
        armed = false,
        pressed = false,
        hovered = false,
        noWrap = false,
        keyArmed = false,
        tightLayout = false,
        inMenu = false,
        keyDown = false,
        lockable = false,
        unlocked = false;

    /**
     * From featureFlags bit 0x100 in property mode and true in caption mode; isInteractive and
     * isSelectable both require it.
     */
    private boolean interactive = false;
    /**
     * When set before focus arrives, a read-only button becomes keyArmed in focusGained; focusLost
     * clears it.
     */
    public boolean focusPending = false;
    public boolean menuVisible = true;

    /**
     * Off-screen image of bounds.cx by bounds.cy. bufferInvalid forces updateComponent to
     * reallocate it, which setBounds requests after every size change.
     */
    private Image buffer;
    private DrawTarget bufferGraphics;
    private boolean bufferInvalid = false;

    /**
     * Registers in the group only after the full constructor chain has run.
     */
    public ButtonElement(WinJaMain window, WinJaWindow def, PropSet in, FocusRing group) {
        this(window, def, in, false);
        group.addElement(this);
        this.group = group;
    }

    public ButtonElement(WinJaMain window, WinJaWindow def, PropSet in) {
        this(window, def, in, false);
    }

    /**
     * Listeners are registered before properties are applied. With defer set, setProperties is
     * left for the caller to invoke.
     */
    public ButtonElement(WinJaMain window, WinJaWindow def, PropSet in, boolean defer) {
        super(window, def, 61455);
        // The numeric arguments in these reads are record tags. The order of reads must match
        // the record layout.
        id = in.getInt(8312);
        title = new String(in.getString(57345));
        label = new String(in.getString(57897));
        hint = new String(in.getString(57898));
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        addFocusListener(this);
        if(!defer) setProperties(in);
    }

    public ButtonElement(WinJaMain window, String caption, FontInfo font) {
        this(window, caption, font, false, false);
    }

    public ButtonElement(WinJaMain window,
        String caption,
        FontInfo font,
        boolean splittable,
        boolean drawFocus,
        FocusRing group)
    {
        this(window, caption, font, splittable, drawFocus);
        group.addElement(this);
        this.group = group;
    }

    /**
     * Caption mode uses a placeholder bounds of 10x10 at (10,10) and colors from the window. With
     * splittable, a caption "play.0\tPlay" gives command "play.0" and text "Play", while "save.1"
     * or "save.1\t" gives command "save.1" with empty text and a borderless, icon-only, read-only
     * button.
     */
    public ButtonElement(WinJaMain window, String caption, FontInfo font, boolean splittable, boolean drawFocus) {
        super(window, (WinJaWindow)null, 61455);
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        addFocusListener(this);
        text = new String(caption);
        bounds = new PropPosSize(10, 10, 10, 10);
        style = new PropFontColor(font, window.colorAt(44), window.controlColor);
        currentFont = font;
        if(splittable) {
            icon = null;
            // A caption without a tab gets one appended, so the whole caption becomes the image
            // command.
            if(text.indexOf("\t") == -1)
                text = new String(new StringBuffer(String.valueOf(text)).append("\t").toString());
            int pos = text.indexOf("\t");
            if(pos != -1) {
                // Forces the first refreshImage to issue a request for the new command.
                stateBits = -1;
                if(pos == text.length() - 1) {
                    command = new String(text.substring(0, pos));
                    text = "";
                    borderless = true;
                    iconOnly = true;
                    readOnly = true;
                } else {
                    command = new String(text.substring(0, pos));
                    text = new String(text.substring(pos + 1));
                    stretch = false;
                    iconOnly = false;
                }
            }
        }
        // The mnemonic character is the one after the marker position; the marker is then removed
        // from the text.
        mnemonicIndex = SysInfo.mnemonicIndex(text);
        if(mnemonicIndex >= 0) {
            mnemonic = text.charAt(mnemonicIndex + 1);
        } else
        {
            mnemonic = '\0';
        }
        text = SysInfo.stripMnemonic(text);

        focusRing = drawFocus;
        // A plain borderless text button is sized to its text width. The width is cast to short,
        // as all PropPosSize fields are.
        if(borderless && icon == null && !raised)
            bounds.cx = (short)style.font.stringWidth(text);
        // Besides enabling, this calls refreshImage, which issues the first image request, and
        // notifies the session.
        setEnabled(true);
        // An uncached font is loaded asynchronously; the result reaches handle() and replaces
        // currentFont.
        if(!style.font.cached)
            binding = FontInfo.loadEmbedded(style.font, this, window);
        interactive = true;
        // setBounds also rescales currentFont, recomputes stretch and invalidates the buffer.
        setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
        repaint();
    }

    /**
     * The style is rebuilt from the record on top of the previous style, then bounds is filled
     * from the position and size record.
     */
    public void setProperties(PropSet in) {
        super.setProperties(in);
        style = new PropFontColor(in.getFontColor(), style);
        currentFont = style.font;
        bounds = new PropPosSize(in.getPosSize());
        // A second PropPosSize is built for super.bounds; updateStretch and the zoomed branch
        // below read the size from it instead of from bounds, which setBounds rewrites.
        super.bounds = new PropPosSize(bounds);
        resizeEdges = in.getByte(4310);
        setFlagged(in.getByte(4096) == 1);
        // A flagged element is hidden and returns here, so every field read below keeps its
        // previous value.
        if(isFlagged()) {
            setVisible(false);
            return;
        }
        oisObject = OisListenerEntry.create(window, in.find(61475));
        String caption = new String(in.getString(57344));
        styleFlags = in.getLong(16384);
        stateFlags = in.getLong(16385);
        behaviorFlags = in.getLong(16405);
        featureFlags = in.getLong(16391);
        extraFlags = in.getLong(16408);
        readOnly = (behaviorFlags & 1L) != 0L;
        noBackground = (behaviorFlags & 0x8000000L) != 0L;
        noTextInset = (behaviorFlags & 0x8000L) != 0L;
        focusRing = (stateFlags & 0x200L) != 0L;
        exclusive = (stateFlags & 0x8000L) != 0L;
        borderless = (styleFlags & 0x8000L) != 0L;
        alwaysBordered = (styleFlags & 0x4000L) != 0L;
        // Raised needs both the borderless and the always-bordered bits set.
        raised = borderless && alwaysBordered;
        defaultIcon = (extraFlags & 8L) != 0L;
        lockable = (extraFlags & 4L) != 0L;
        paintToParent = (behaviorFlags & 0x400L) != 0L;
        noWrap = (behaviorFlags & 0x4000L) != 0L;
        selected = (extraFlags & 0x20L) != 0L;
        hoverEffect = false;
        interactive = (featureFlags & 0x100L) != 0L;
        // Horizontal alignment: bit 0x10 gives center (1), else bit 8 gives right (2), else left
        // (0). Vertical alignment below: 0x20000 gives bottom (2), else 0x10000 gives top (0),
        // else middle (1).
        if((styleFlags & 0x10L) != 0L)
            horizontalAlign = 1;
        else
        if((styleFlags & 8L) != 0L)
            horizontalAlign = 2;
        else
            horizontalAlign = 0;
        if((behaviorFlags & 0x20000L) != 0L)
            verticalAlign = 2;
        else
        if((behaviorFlags & 0x10000L) != 0L)
            verticalAlign = 0;
        else
            verticalAlign = 1;
        if((behaviorFlags & 0x200L) != 0L)
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Resetting unlocked leaves an exclusive lockable button inactive until setUnlocked(true).
        if(lockable)
            unlocked = false;
        // Outside menu mode, visibility follows the record; in menu mode, enterMenuMode hides the
        // button below.
        if(!inMenu)
            setVisible(in.getByte(4096) != 1);
        targetName = new String(in.getString(57355));
        // Bit 0x1000 marks an image button. Its caption is split on the first tab into image
        // command and text. Flag 0x10 in extraFlags keeps the text part; otherwise the button is
        // icon-only with empty text.
        if((styleFlags & 0x1000L) != 0L) {
            // Stretch comes from bit 0x2000 but is dropped when the text part is kept.
            iconStretched = stretch = (styleFlags & 0x2000L) != 0L;
            iconOnly = (extraFlags & 0x10L) == 0L;
            int pos = caption.indexOf("\t");
            if(!iconOnly) {
                stretch = false;
                if(pos != -1)
                    text = new String(caption.substring(pos + 1));
                else
                    text = "";
            } else
            {
                text = "";
            }
            // For a caption "btn.0\tOK", command becomes "btn.0" and text is "OK" with bit 0x10
            // set or empty without it. A caption with no tab becomes the whole command.
            if(pos != -1)
                command = new String(caption.substring(0, pos));
            else
                command = new String(caption);
            stateBits = -1;
        } else
        {
            // Text buttons clear icon and command, so no image requests are issued for them.
            icon = null;
            command = null;
            text = new String(caption);
        }
        iconStretched = stretch;
        mnemonicIndex = SysInfo.mnemonicIndex(text);
        if(mnemonicIndex >= 0) {
            mnemonic = text.charAt(mnemonicIndex + 1);
        } else
        {
            mnemonic = '\0';
        }
        text = SysInfo.stripMnemonic(text);
        tabIndex = in.getInt(8198);
        in.getInt(8199);
        // The tooltip comes from record 57368, with record 8199 and extraFlags bit 2 passed along.
        showTip(in.getString(57368), in.getInt(8199), (extraFlags & 2L) != 0L);
        hovered = false;
        armed = false;
        // For a lockable button, setEnabled skips the component state but still refreshes the
        // image for the current state.
        setEnabled(isActive());
        // Bounds are applied only when byte 4310, also read into resizeEdges, is zero. The zoomed
        // branch converts the original size from super.bounds.
        if(in.getByte(4310) == 0)
            if(isZoomed()) {
                Rectangle b = toRectangle(super.bounds);
                setBounds(b.x, b.y, b.width, b.height);
            } else
            {
                setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
            }
        // binding is cleared when the font is cached, so a late reply for an earlier font is
        // ignored by handle().
        if(!style.font.cached)
            binding = FontInfo.loadEmbedded(style.font, this, window);
        else
            binding = null;
        // In menu mode the button is hidden and drawn by the menu, so the menu is repainted
        // instead of the button.
        if(inMenu) {
            enterMenuMode();
            menu.repaint();
            return;
        } else
        {
            repaint();
            return;
        }
    }

    /**
     * The field argument is ignored; the stripped caption is returned.
     */
    public String getText(int field) {
        return text;
    }

    // The button's text, as the window sends it when the host asks for it.
    public String getTooltip(int field) {
        return getText(field);
    }

    /**
     * Returns 15 for index 3 and 0 for any other index.
     */
    public int getFlag(int index) {
        switch(index) {
        case 3:
            return 15;
        }
        return 0;
    }

    public void performAction() {
        activate();
    }

    public void clearReadOnly() {
        readOnly = false;
    }

    public void setRaised() {
        if(!borderless)
            borderless = true;
        raised = true;
    }

    /**
     * The new text is not stripped, and the mnemonic is cleared, so drawText draws it in one
     * piece.
     */
    public void setText(String text) {
        this.text = text;
        mnemonicIndex = -1;
        repaint();
    }

    /**
     * The font and stretch are recomputed before the cached size changes. Any size change
     * invalidates the back buffer, so the next updateComponent reallocates it at the new size.
     */
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        refreshFont();
        updateStretch();
        bounds.cx = (short)(w);
        bounds.cy = (short)(h);
        bufferInvalid = true;
        repaint();
    }
    
    /**
     * style is updated as well because painting reads style.foreground and style.background, not
     * the component colors.
     */
    public void setForeground(Color c) {
        super.setForeground(c);
        style.foreground = c;
        repaint();
    }
    
    public Color getForeground() {
        return style.foreground;
    }    

    public void setBackground(Color c) {
        super.setBackground(c);
        style.background = c;
        repaint();
    }
    
    /**
     * Sets both colors and the text in one step; the mnemonic is cleared as in setText.
     */
    public void setColorsAndText(Color bg, Color fg, String t) {
        super.setBackground(bg);
        style.background = bg;
        super.setForeground(fg);
        style.foreground = fg;
        text = t;
        mnemonicIndex = -1;
        repaint();
    }


    /**
     * Only the mouse listener stays, so clicks still reach mousePressed and mouseReleased while
     * hover, key and focus handling stop.
     */
    public void attachMenu(TabPanel menu) {
        removeMouseMotionListener(this);
        removeKeyListener(this);
        removeFocusListener(this);
        this.menu = menu;
        enterMenuMode();
    }

    /**
     * Hides the component; updateComponent then draws straight into the passed target with no
     * buffer, and activate and imageLoaded repaint the menu.
     */
    private void enterMenuMode() {
        inMenu = true;
        borderless = true;
        raised = false;
        paintToParent = true;
        setVisible(false);
    }

    /**
     * currentFont is assigned after setBounds because setBounds replaces it with the scaled
     * style.font; reversing the order would lose the passed font.
     */
    public void restyle(int x, int y, int w, int h, Color c,
        Color b, boolean txt, boolean wrap, FontInfo font)
    {
        bounds.x = (short)(x);
        bounds.y = (short)(y);
        bounds.cx = (short)(w);
        bounds.cy = (short)(h);
        setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
        style.foreground = c;
        style.background = b;
        currentFont = font;
        tightLayout = txt;
        noWrap = wrap;
    }

    /**
     * drawOnTop turns refreshImage into a no-op and makes painting draw the bevel before the
     * content; key handling is removed.
     */
    public void placeOverlay(int x, int y, int w, int h, boolean borderless,
        boolean wrap)
    {
        drawOnTop = true;
        bounds.x = (short)(x);
        bounds.y = (short)(y);
        bounds.cx = (short)(w);
        bounds.cy = (short)(h);
        setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
        this.borderless = borderless;
        raised = false;
        removeKeyListener(this);
        noWrap = wrap;
    }

    /**
     * A lockable button that is exclusive stays inactive until setUnlocked(true) is called. A
     * lockable button that is not exclusive follows the inherited isActive() alone.
     */
    public boolean isActive() {
        if(lockable)
            if(super.isActive() && (unlocked || !exclusive))
                return true;
            else
                return false;
        return super.isActive();
    }

    public void setHighlighted(boolean enabled) {
        highlighted = enabled;
        repaint();
    }

    /**
     * A lockable button leaves the component's enabled state untouched, but every call still
     * refreshes the image and notifies the session with the requested mode.
     */
    public void setEnabled(boolean mode) {
        if(!lockable)
            super.setEnabled(mode);
        refreshImage();
        ((SessionNotifier)window.sessionStatus).handleFieldEnabledState((WinJaSession)window.hostSession, this, mode);
        repaint();
    }

    /** Disables or enables the element (RadioButton/CheckBox inner controls follow their owner). */
    public void setDisabled(boolean disabled) {
        setEnabled(!disabled);
    }

    /**
     * Re-evaluates isActive, so unlocking an exclusive lockable button enables it; the component
     * state stays unchanged because the button is lockable.
     */
    public void setUnlocked(boolean value) {
        unlocked = value;
        setEnabled(isActive());
    }

    public String getCommand() {
        return command;
    }

    /**
     * Falls back to 64 when no icon is loaded or the icon is marked missing.
     */
    public int getIconWidth() {
        if(icon != null && !iconMissing)
            return icon.getWidth(this);
        else
            return 64;
    }

    /** The loaded icon, or null (TabPanel draws text-only tabs then). */
    public Image getIcon() {
        return icon;
    }

    public void refreshImage() {
        if(drawOnTop)
            return;
        // A key-armed button is shown in the down state just like a mouse press.
        showStateImage(pressed || keyArmed, hovered, !isActive());
    }

    public void showStateImage(boolean downState, boolean highlight,
        boolean insensitive)
    {
        if(command == null)
            return;
        // State code bits: 1 for down, 2 for highlighted, 4 for insensitive. For example, pressed
        // and hovered while active gives 1 + 2 = 3.
        int state = (downState ? 1 : 0) + (highlight ? 2 : 0) + (
            insensitive ? 4 : 0);
        if(state == stateBits)
            return;
        stateBits = state;
        // A new request replaces the old one. imageLoaded ignores any request other than
        // imageRequest or readyRequest, so late replies from older states are dropped.
        imageRequest = new MultiImageRequest(window, this);
        // Local names get a list of candidates that starts with the wanted state's image and is
        // followed by fallbacks down to the base image. Some fallbacks for insensitive states are
        // added with true. States 6 and 7 use only the base image.
        if(!command.toLowerCase().startsWith("http:") &&
                !command.toLowerCase().startsWith("https:"))
        {
            switch(state)
            {
            case 0:
                imageRequest.add(stateUrl(0), false, style.background);
                break;

            case 1:
                imageRequest.add(stateUrl(1), false, style.background);
                imageRequest.add(stateUrl(0), false, style.background);
                break;

            case 2:
                imageRequest.add(stateUrl(2), false, style.background);
                imageRequest.add(stateUrl(0), false, style.background);
                break;

            case 3:
                imageRequest.add(stateUrl(3), false, style.background);
                imageRequest.add(stateUrl(2), false, style.background);
                imageRequest.add(stateUrl(1), false, style.background);
                imageRequest.add(stateUrl(0), false, style.background);
                break;

            case 4:
                imageRequest.add(stateUrl(4), false, style.background);
                imageRequest.add(stateUrl(0), true, style.background);
                break;

            case 5:
                imageRequest.add(stateUrl(5), false, style.background);
                imageRequest.add(stateUrl(1), true, style.background);
                imageRequest.add(stateUrl(0), true, style.background);
                break;

            case 6:
            case 7:
                imageRequest.add(stateUrl(0), false, style.background);
                break;
            }
        } else
        {
            // A URL command uses the same image for every state.
            imageRequest.add(command, false, style.background);
        }
        // A request that completes synchronously is promoted at once, so imageLoaded also accepts
        // it as readyRequest.
        if(imageRequest.load())
            readyRequest = imageRequest;
    }

    public boolean hasText() {
        if(iconOnly)
            return false;
        else
            return true;
    }

    // Derives the image name for a state by adding the offset to the numeric extension
    private String stateUrl(int framesDiff) {
        if(command == null || command.indexOf('"') != -1)
            return null;
        int pos = command.lastIndexOf(".");
        if(pos == -1)
            return null;
        if(framesDiff == 0)
            return new String(command);
        // For "btn.10" with offset 2, the prefix "btn." plus 12 gives "btn.12". An extension that
        // is not a number parses as 0, so "btn.gif" with offset 1 gives "btn.1".
        String url = command.substring(0, pos + 1);
        int frames = 0;
        try
        {
            frames = Integer.parseInt(command.substring(pos + 1));
        }

        catch(NumberFormatException e)
        {
        }
        url = new StringBuffer(String.valueOf(url)).append(Integer.toString(frames +
                    framesDiff)).toString();
        return new String(url);
    }

    public void setPaintToParent(boolean value) {
        paintToParent = value;
    }

    public boolean isPaintToParent() {
        return paintToParent;
    }

    /**
     * If the image or its graphics cannot be created, it returns without painting, and the next
     * call retries because buffer stays null.
     */
    public void updateComponent(DrawTarget g) {
        if(!inMenu)
        {
            if(buffer == null || bufferInvalid) {
                bufferInvalid = false;
                if(buffer != null) {
                    buffer.flush();
                    buffer = null;
                }
                buffer = GuiUtil.createImage(bounds.cx, bounds.cy, this);
                if(buffer == null)
                    return;
                bufferGraphics = g.createFromImage(buffer);
                if(bufferGraphics == null)
                    return;
            }
        } else
        {
            // In menu mode it draws into the caller's target, and the final drawImage is skipped.
            bufferGraphics = g;
        }
        int w = bounds.cx;
        int h = bounds.cy;
        int lineHeight = currentFont.lineHeight;
        Container parent = getParent();
        // The parent is painted behind the button only when the button paints to its parent inside
        // a ContainerPanel, menu or overlay and the icon is not missing. In menu mode without
        // drawOnTop nothing is filled. Otherwise the area is filled with the background color, or
        // blue when the icon is missing.
        if(paintToParent && (parent instanceof ContainerPanel || inMenu || drawOnTop) &&
                !iconMissing)
        {
            if(!inMenu || drawOnTop)
                paintParent(bufferGraphics);
        } else
        {
            if(!iconMissing)
                bufferGraphics.setColor(style.background);
            else
            {
                Color b = new Color(0, 0, 255);
                bufferGraphics.setColor(b);
            }
            bufferGraphics.fillRect(0, 0, w, h);
        }
        // The sunken look is used only while hovered and pressed together. Icon-only buttons
        // instead use paintNormal with its menuState flag set, which darkens the bevel highlight.
        if(hovered && pressed)
            if(!iconOnly)
                paintMenuState(bufferGraphics, w, h, lineHeight);
            else
                paintNormal(bufferGraphics, w, h, lineHeight, true);
        else
            paintNormal(bufferGraphics, w, h, lineHeight, false);
        if(!inMenu)
            g.drawImage(buffer, 0, 0, this);
    }

    /**
     * Reuses the last buffer unless it is missing or invalid, in which case a full update is
     * drawn.
     */
    public void paintComponent(DrawTarget g) {
        if(buffer == null || bufferInvalid)
        {
            updateComponent(g);
            return;
        } else
        {
            g.drawImage(buffer, 0, 0, this);
            return;
        }
    }

    /**
     * Icon-only buttons that are not always bordered get the bevel first, so the image covers it.
     * drawOnTop also draws the bevel first, while normal buttons draw it over the content. A
     * pressed active or key-armed button then gets the XOR focus walk.
     */
    private void paintNormal(DrawTarget g, int width, int height, int lineHeight,
        boolean menuState)
    {
        if(iconOnly && !alwaysBordered && !iconMissing)
            drawBevel(g, width, height, menuState);
        if(drawOnTop)
        {
            if(!iconOnly || alwaysBordered && !iconMissing)
                drawBevel(g, width, height, menuState);
            drawContent(g, width, height, lineHeight, false);
        } else
        {
            drawContent(g, width, height, lineHeight, false);
            if(!iconOnly || alwaysBordered && !iconMissing)
                drawBevel(g, width, height, menuState);
        }
        if(pressed && isActive() || keyArmed)
            if(!inMenu)
                drawBackground(g);
    }

    /**
     * Sunken bevels are drawn only for bordered or raised buttons, in the same before-or-after
     * order as paintNormal.
     */
    private void paintMenuState(DrawTarget g, int width, int height, int lineHeight) {
        if((!borderless || raised) && iconOnly && !alwaysBordered && !iconMissing)
            drawSunkenBevel(g, width, height);
        if(drawOnTop)
        {
            if((!borderless || raised) && (!iconOnly || alwaysBordered) && !iconMissing)
                drawSunkenBevel(g, width, height);
            drawContent(g, width, height, lineHeight, true);
        } else
        {
            drawContent(g, width, height, lineHeight, true);
            if((!borderless || raised) && (!iconOnly || alwaysBordered) && !iconMissing)
                drawSunkenBevel(g, width, height);
        }
        if(pressed && isActive() || keyArmed)
            if(!inMenu)
                drawBackground(g);
    }

    /**
     * A focus ring on a bordered text button adds an inner black rectangle and shifts the bevel in
     * by one pixel. A borderless button gets a bevel only when raised and the pointer is inside.
     * The bottom-right edge is black when active and gray when inactive.
     */
    private void drawBevel(DrawTarget g, int width, int height, boolean menuState) {
        int xOffset = 1;
        int w = width;
        int h = height;
        if(focusRing && !borderless && !iconOnly)
        {
            g.setColor(window.blackColor);
            g.drawRect(1, 1, w - 3, h - 2);
            xOffset = 2;
            w--;
            h--;
        }
        if(!borderless || raised && pointerInside) {
            g.setColor(window.controlColor);
            g.drawLine(0, 0, width - 1, 0);
            g.drawLine(0, 0, 0, height - 1);
            g.drawLine(width - 1, 0, width - 1, height);
            if(!menuState)
                g.setColor(window.whiteColor);
            else
                g.setColor(window.blackColor);
            g.drawLine(xOffset, xOffset, w - 2, xOffset);
            g.drawLine(xOffset, xOffset, xOffset, h - 1);
            g.setColor(window.grayColor);
            g.drawLine(xOffset + 1, h - 2, w - 2, h - 2);
            g.drawLine(w - 3, xOffset + 1, w - 3, h - 2);
            if(isActive())
                g.setColor(window.blackColor);
            else
                g.setColor(window.grayColor);
            g.drawLine(xOffset, h - 1, w - 2, h - 1);
            g.drawLine(w - 2, xOffset, w - 2, h - 1);
        }
    }

    /**
     * Dark top-left edges and a white bottom-right edge give the pressed look.
     */
    private void drawSunkenBevel(DrawTarget g, int width, int height) {
        g.setColor(window.blackColor);
        g.drawLine(0, 0, width - 1, 0);
        g.drawLine(0, 0, 0, height - 1);
        g.setColor(window.grayColor);
        g.drawLine(1, 1, width - 2, 1);
        g.drawLine(1, 1, 1, height - 2);
        g.setColor(window.whiteColor);
        g.drawLine(width - 1, 1, width - 1, height - 1);
        g.drawLine(1, height - 1, width - 1, height - 1);
    }

    /**
     * Menu mode forces centered text and bottom alignment. For centered text of width 30 in a
     * width of 80, xText = 25. Middle alignment with height 24, lineHeight 12 and descent 3 gives
     * yText = 18 - 3 = 15.
     */
    private void drawContent(DrawTarget g, int width, int height, int lineHeight,
        boolean drawImage)
    {
        int textPresent = text.length() == 0 ? 0 : 1;
        int wText = 0;
        int xText = 0;
        int yText = 0;
        if(textPresent != 0) {
            wText = currentFont.stringWidth(text);
            switch(inMenu ? 1 : horizontalAlign) {
            case 0:
                // Left-aligned text is inset 4 pixels, except a borderless button outside a menu
                // without noTextInset, which starts at 0.
                xText = borderless && !inMenu && !noTextInset ? 0 : 4;
                break;

            case 1:
                xText = (width - wText) / 2;
                break;

            case 2:
                xText = (width - wText) - 4;
                break;
            }
        }
        int hasIcon = icon == null ? 0 : 1;
        int xImage = 0;
        int yImage = 0;
        if(hasIcon != 0)
        {
            int wImage = icon.getWidth(this);
            int hImage = icon.getHeight(this);
            xImage = (width - wImage) / 2;
            yImage = (height - hImage) / 2;
            if(textPresent != 0)
            {
                switch(inMenu ? 2 : verticalAlign)
                {
                case 0:
                {
                    // Top alignment puts the text baseline near the top and centers the image in
                    // the rest. With lineHeight 12, y = 2 + 4 + 12 = 18; with height 60 and hImage
                    // 32, yImage = ((60 - 4 - 4 - 12) - 32) / 2 + 18 = 22.
                    int y = 2 + lineHeight / 3 + lineHeight;
                    yText = y - currentFont.descent;
                    yImage = ((height - 4 - lineHeight / 3 - lineHeight) - hImage) / 2 +
                        y;
                    break;
                }

                case 1:
                    yText = ((height + lineHeight) / 2) - currentFont.descent;
                    break;

                case 2:
                    yText = (((height - 2) - lineHeight / 3) - lineHeight) +
                        currentFont.ascent;
                    yImage = ((height - 4 - lineHeight / 3 - lineHeight) - hImage) / 2 +
                        2;
                    if(tightLayout)
                    {
                        yText -= 2;
                        yImage -= 2;
                    }
                    break;
                }
            }
            // A pressed rendering shifts image and text by one pixel, except for icon-only
            // buttons.
            if(!iconOnly && drawImage)
            {
                xImage++;
                yImage++;
                xText++;
                yText++;
            }
        } else
        {
            // Text-only layout. Bottom alignment moves up 5 or 3 pixels in menu mode depending on
            // tightLayout, and down 3 for borderless buttons.
            switch(inMenu ? 2 : verticalAlign) {
            case 0:
                yText = 4 + lineHeight - currentFont.descent;
                break;

            case 1:
                yText = ((height + lineHeight) / 2) - currentFont.descent;
                break;

            case 2:
                yText = (height - 4 - lineHeight) + currentFont.ascent;
                if(inMenu)
                {
                    if(tightLayout)
                        yText -= 5;
                    else
                        yText -= 3;
                } else
                if(borderless)
                    yText += 3;
                break;
            }
        }
        // The icon is drawn before the text so the text lies on top; text of zero measured width
        // is skipped.
        if(hasIcon != 0)
            drawIcon(g, xImage, yImage, width, height);
        if(wText != 0)
            drawText(g, xText, yText);
    }

    private void drawIcon(DrawTarget g, int x, int y, int w, int h) {
        // A stretched icon fills the button from (1,1) with size w-1 by h-1, ignoring the computed
        // position.
        if(iconStretched) {
            g.drawImage(icon, 1, 1, w - 1, h - 1, this);
        } else
        {
            g.drawImage(icon, x, y, this);
        }
    }

    // Draws the caption, underlining the mnemonic character if there is one
    private void drawText(DrawTarget g, int x, int y) {
        boolean active = isActive();
        // The text is drawn in up to three pieces, with the final flag true only for the mnemonic
        // character. For "Open" at index 1, "O" is drawn at x, "p" after the width of "O", then
        // "en". With noWrap set, the mnemonic is not drawn and noWrap is passed as that flag.
        if(mnemonicIndex != -1 && !noWrap)
        {
            String text = null;
            int nextChar = x;
            if(mnemonicIndex != 0)
            {
                text = new String(this.text.substring(0, mnemonicIndex));
                currentFont.drawTabbed(g, text, x, y, !active, this, !active ? window.blackColor : style.foreground, style.background, true, false);
                nextChar += currentFont.stringWidth(text);
            }
            text = new String(this.text.substring(mnemonicIndex, mnemonicIndex + 1));
            currentFont.drawTabbed(g, text, nextChar, y, !active, this, !active ?
                window.blackColor : style.foreground, style.background, true, true);
            nextChar += currentFont.stringWidth(text);
            if(mnemonicIndex != this.text.length() - 1)
            {
                text = new String(this.text.substring(mnemonicIndex + 1));
                currentFont.drawTabbed(g, text, nextChar, y, !active, this, !active ?
                    window.blackColor : style.foreground, style.background, true, false);
            }
        } else
        {
            currentFont.drawTabbed(g, text, x, y, !active, this, !active ? window.blackColor : style.foreground, style.background, true, noWrap);
        }
    }

    /**
     * The walk is drawn in XOR mode against white, so drawing it twice removes it. setPaintMode
     * restores normal drawing for later calls.
     */
    private void drawBackground(DrawTarget g) {
        if(noBackground)
            return;
        Dimension d = getSize();
        int width = d.width;
        int height = d.height;
        g.setXORMode(Color.white);
        g.setColor(Color.black);
        if(borderless && !raised)
            GuiUtil.drawWalk(g, 1, 1, width - 2, height - 2);
        else
        if(focusRing)
            GuiUtil.drawWalk(g, 4, 4, (width - (hovered ? 8 : 9)), (height -
                (hovered ? 7 : 8)));
        else
            GuiUtil.drawWalk(g, 4, 4, width - 8, height - 7);
        g.setPaintMode();
    }

    /**
     * Unchanged values return early, avoiding redundant image requests and repaints.
     */
    private void setHovered(boolean value) {
        if(value == hovered)
            return;
        hovered = value;
        refreshImage();
        repaint();
    }

    /**
     * Movement sets hovered only while a press started here is still armed.
     */
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        if(!armed)
            return;
        else
            setHovered(true);
    }

    /**
     * Drags outside 0..bounds.cx or 0..bounds.cy clear hover, so a release outside does not
     * activate. The edges themselves count as inside.
     */
    public void mouseDragged(MouseEvent e) {
        if(!armed)
            return;
        if(e.getX() < 0 || e.getX() > bounds.cx)
        {
            pointerInside = false;
            setHovered(false);
            return;
        }
        if(e.getY() < 0 || e.getY() > bounds.cy)
        {
            pointerInside = false;
            setHovered(false);
            return;
        } else
        {
            pointerInside = true;
            setHovered(true);
            return;
        }
    }

    /**
     * Right-button presses are ignored, as are presses on inactive or read-only buttons.
     */
    public void mousePressed(MouseEvent e) {
        lastPoint = e.getPoint();
        super.mousePressed(e);
        if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
            return;
        if(!isActive() || readOnly)
            return;
        pressed = true;
        clickCount = e.getClickCount();
        if(!hovered) {
            armed = true;
            setHovered(true);
        }
        refreshImage();
    }

    /**
     * Activation happens only if the pointer is still hovered at release. Dragging out clears
     * hover, so releasing outside cancels the click.
     */
    public void mouseReleased(MouseEvent e) {
        lastPoint = e.getPoint();
        super.mouseReleased(e);
        if((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
            return;
        if(!isActive() || readOnly)
            return;
        armed = false;
        if(hovered)
        {
            setHovered(false);
            // Buttons flagged for double click (stateFlags 0x100) activate only on a release whose
            // press had click count 2.
            if((stateFlags & 0x100L) > 0L && clickCount != 2)
                return;
            activate();
        }
    }

    /**
     * An exit reported at the same point as the last recorded event is ignored; the x >= 0 test
     * keeps the initial (-1,-1) from matching.
     */
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        if(lastPoint.x >= 0 && lastPoint.x == e.getX() && lastPoint.y == e.getY())
            return;
        lastPoint = e.getPoint();
        clearHover();
        setHovered(false);
        if(raised) {
            showStateImage(pressed, hovered, !isActive());
            pointerInside = false;
            repaint();
        } else
        if(borderless && hoverEffect) {
            showStateImage(pressed, hovered, !isActive());
            repaint();
        }
    }

    /**
     * Raised buttons and borderless buttons with hover effect request the down-state image while
     * the pointer is inside.
     */
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
        lastPoint = e.getPoint();
        if(raised) {
            showStateImage(true, hovered, !isActive());
            pointerInside = true;
            repaint();
        } else
        if(borderless && hoverEffect) {
            showStateImage(true, hovered, !isActive());
            repaint();
        }
    }

    public void mouseClicked(MouseEvent e) {
        lastPoint = e.getPoint();
        super.mouseClicked(e);
    }

    /**
     * keyDown is set even when inactive. Space synthesizes a left press at (0,0); arrows move
     * focus within the group, if any.
     */
    public void keyPressed(KeyEvent event) {
        keyDown = true;
        int keyCode = event.getKeyCode();
        if(!isActive())
            return;
        if(event.getKeyChar() == KeyEvent.VK_SPACE)
            mousePressed(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1, false));
        else if(keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_LEFT)
        {
            if(group != null)
                group.focusPrevious(this);
        } else if((keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_RIGHT)
                && group != null)
            group.focusNext(this);
    }

    /**
     * Only a release that follows a press seen here is handled. A space release synthesizes
     * mouseReleased, which activates because the synthesized press set hovered.
     */
    public void keyReleased(KeyEvent event) {
        if(!isActive())
            return;
        if(!keyDown)
            return;
        keyDown = false;
        // Enter activates directly.
        if(event.getKeyCode() == KeyEvent.VK_ENTER)
            activate();
        if(event.getKeyChar() == ' ')
            mouseReleased(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, 0L, 0, 0, 0, 1, false));
    }

    public void keyTyped(KeyEvent keyevent) {
    }

    /**
     * The window is told of the focus change before the active check. A writable button is then
     * marked pressed, and a read-only one becomes key-armed only if focusPending is set.
     */
    public void focusGained(FocusEvent event) {
        keyDown = false;
        window.releaseFocus(this, event);
        if(!isActive())
            return;
        if(!readOnly)
            pressed = true;
        else
        if(focusPending)
            keyArmed = true;
        refreshImage();
        repaint();
    }

    /**
     * Clears every key and press state so the button repaints unpressed.
     */
    public void focusLost(FocusEvent event) {
        focusPending = false;
        keyArmed = false;
        pressed = false;
        super.focusLost(event);
        refreshImage();
        repaint();
    }

    public boolean isInteractive() {
        if(!interactive || !isActive() || !isVisible())
            return false;
        else
            return true;
    }

    public boolean hasFocusRing() {
        return focusRing;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Named-target handling runs first, then the session notification, menu tab selection, the
     * focus request and the action event.
     */
    public void activate() {
        if(targetName != null)
        {
            AbstractWidget target = null;
            // The target is looked up by name on the enclosing page, with the page's first enabled
            // item as fallback.
            PagePanel page = window.parentOf(this);
            if(page != null)
            {
                if(id == 60006)
                    moveTip(new Point(-4, getSize().height));
                target = (AbstractWidget)page.findComponentByName(new String(targetName));
                if(target == null)
                    target = (AbstractWidget)page.findFirstEnabledItem();
            }
            if(target != null)
            {
                Lifecycle mp = null;
                // A media player is found from the target's type; other types leave it null and
                // skip the control step.
                if(target instanceof SoundElement)
                    mp = ((SoundElement)target).player;
                else
                    if(target instanceof ClipElement)
                        mp = ((ClipElement)target).player;
                    else
                        if(target instanceof MediaElement)
                            mp = ((MediaElement)target).sound.player;
                        else
                            if(target instanceof ContainerElement)
                            {
                                if(((ContainerElement)target).sound != null)
                                    mp = ((ContainerElement)target).sound.player;
                            } else
                                if(target instanceof ItemElement && ((ItemElement)target).sound != null)
                                    mp = ((ItemElement)target).sound.player;
                // Pause (60003) and resume (60004) act only on an enabled player; ids outside
                // 60001 to 60005 do nothing.
                if(mp != null)
                    switch(id)
                    {
                    case 60001:
                        mp.begin();
                        break;

                    case 60002:
                        mp.end();
                        break;

                    case 60003:
                        if(mp.isEnabled())
                            mp.suspend();
                        break;

                    case 60004:
                        if(mp.isEnabled())
                            mp.resume();
                        break;

                    case 60005:
                        mp.reset();
                        break;
                    }
            }
        }
        ((SessionNotifier)window.sessionStatus).handleCommand((WinJaSession)window.hostSession, this);
        if(menu != null)
        {
            // The tab of a page in a tab container finishes after selecting its page, with no
            // focus request or action event.
            if(menuEntry.hasContainer())
            {
                menu.selectTab(menuEntry);
                return;
            }
            if(menuEntry.getId() == 60006)
            {
                menu.selectTab(menuEntry);
                moveTip(new Point(computeMenuOffset(), -4));
            }

        }
        // Focus is requested only when not already pressed, since a mouse press or focus gain sets
        // pressed.
        if (!pressed)
          requestFocus();
        inputRouter.fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Button_Clk"));
    }

    /**
     * Sums each tab's width plus i * 5 from the last tab down. Tabs of widths 40, 50 and 60 give
     * 40 + 55 + 70 = 165; no tabs gives -8.
     */
    private int computeMenuOffset() {
        WinJaObject m;
        int offset = 0;
        int count = menu.getTabCount();
        if(count == 0)
            offset = -8;
        else
        if(count > 0)
        {
            for(int i = count - 1; i >= 0; i--)
            {
                m = (WinJaObject)menu.getTabs().elementAt(i);
                offset += m.getWidth() + i * 5;
            }

        }
        return offset;
    }

    /**
     * The session notification and graphics disposal are skipped in menu mode, where
     * bufferGraphics is the menu's own target. The references cleared at the end make late font
     * and image replies return early.
     */
    protected void onDispose() {
        if(!inMenu) {
            ((SessionNotifier)window.sessionStatus).handleFieldDestroyed((WinJaSession)window.hostSession, this);
            if(bufferGraphics != null)
                bufferGraphics.dispose();
        }
        window.broadcast(this);
        removeFocusListener(this);
        removeKeyListener(this);
        removeMouseMotionListener(this);
        removeMouseListener(this);
        if(group != null)
            group.removeElement(this);
        if(buffer != null) {
            buffer.flush();
            buffer = null;
        }
        if(bufferGraphics != null) {
            if(!inMenu)
                bufferGraphics.dispose();
            bufferGraphics = null;
        }
        binding = null;
        imageRequest = null;
        readyRequest = null;
        super.onDispose();
    }

    /**
     * Only the reply matching the pending load is used. style.font is replaced only when the
     * loaded font is the same as it, but currentFont is replaced in any case.
     */
    public void handle(JarRequest b, FontInfo font) {
        if(binding == null)
            return;
        if(!b.getName().equals(binding.getName()))
            return;
        if(font.sameAs(style.font))
            style.font = font;
        currentFont = font;
        if(inMenu && menu != null)
        {
            menu.repaint();
        } else
        {
            repaint();
        }
    }

    /**
     * Single-image replies are ignored; images come only through MultiImageRequest.
     */
    public void imageLoaded(ImageRequest s, Image image) {
    }

    /**
     * Replies from older requests are dropped. A null image with defaultIcon gives a placeholder
     * for text buttons or marks icon-only buttons missing; without defaultIcon a null image simply
     * clears the icon.
     */
    public void imageLoaded(MultiImageRequest r, Image image) {
        if(r != readyRequest && r != imageRequest)
            return;
        if(command == null)
            return;
        iconMissing = false;
        if(image == null && defaultIcon)
        {
            if(!iconOnly)
                icon = GuiUtil.getCachedImage("blue_box.gif");
            else
            {
                iconMissing = true;
                icon = null;
            }
        } else
        {
            icon = image;
        }
        if(inMenu && menu != null)
        {
            menu.repaint();
        } else
        {
            repaint();
        }
    }

    public char getMnemonic() {
        return mnemonic;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public boolean isKeyEnabled() {
        return isActive();
    }

    /**
     * The toggle argument is ignored.
     */
    public void focusAndActivate(boolean toggle) {
        if(!isActive())
            return;
        requestFocus();
        activate();
    }

    public void focusSelf() {
        requestFocus();
    }

    public boolean isMenuItem() {
        if(inMenu && menu != null)
            return true;
        else
            return false;
    }

    /**
     * Repaints only for the current icon; returning true keeps the AWT loader sending updates.
     */
    public boolean imageUpdate(Image i, int flags, int x, int y, int w, int h) {
        if(icon == i)
            repaint();
        return true;
    }

    /**
     * Buttons in a menu that are not icon-only keep the configured stretch. Other image buttons
     * larger than 50 pixels in their original size stretch when the document is zoomed beyond its
     * default.
     */
    private void updateStretch() {
        iconStretched = stretch;
        if(iconStretched)
            return;
        if(inMenu && !iconOnly)
            return;
        // Only image buttons whose original size exceeds 50 pixels in either dimension ask
        // the document whether to stretch.
        if(command != null && super.bounds != null && (super.bounds.cx > 50 || super.bounds.cy > 50) &&
                document != null)

            iconStretched = document.isZoomedBeyondDefault();
    }

    /**
     * Returns early while style is still null, as it is for any call made before a constructor
     * assigns it.
     */
    private void refreshFont() {
        if(style == null)
            return;
        currentFont = scaleFormat(style.font);
        if(!currentFont.cached)
            binding = FontInfo.loadEmbedded(currentFont, this, window);
    }

    public boolean isFocusable() {
        return true;
    }

    /**
     * Empty text gives null, which shows no tooltip.
     */
    public String getTooltipText(Rectangle bounds) {
        String str = getText(0);
        if(str.length() == 0)
            return null;
        else
            return str;
    }

    public boolean isStretch() {
        return stretch;
    }

    public boolean isIconStretched() {
        return iconStretched;
    }

    public boolean isIconOnly() {
        return iconOnly;
    }

    public boolean isWritable() {
        if(readOnly)
            return false;
        else
            return true;
    }

    public boolean hasBackground() {
        if(noBackground)
            return false;
        else
            return true;
    }

    public boolean requiresDoubleClick() {
        if((stateFlags & 0x100L) == 0L)
            return false;
        else
            return true;
    }

    public boolean hasBorder() {
        if(borderless)
            return false;
        else
            return true;
    }

    public boolean isAlwaysBordered() {
        return alwaysBordered;
    }

    public boolean isRaised() {
        return raised;
    }

    public FontInfo getCurrentFont() {
        return currentFont;
    }

    public boolean isNoWrap() {
        return noWrap;
    }

    public boolean isPressed() {
        return pressed;
    }

    /**
     * Used only by getClassName, which builds an instance solely to read its class name.
     */
    private ButtonElement() {}

    public static String getClassName() {
        return (new ButtonElement()).getClass().getName();
    }

    /**
     * Same as isInteractive but without the visibility check.
     */
    public boolean isSelectable() {
        if(!interactive || !isActive())
            return false;
        return true;
    }

    /**
     * Shown as active only when it is active, writable and visible.
     */
    public boolean isShowingActive() {
        if(!isActive() || readOnly || !isVisible())
            return false;
        return true;
    }
}
