/*
 * A clickable button widget that takes its layout, caption, flag words and optional image path
 * from a record reader or from constructor arguments, and paints itself through a Surface,
 * normally into a cached off-screen image. Mouse, key and focus events move it between armed,
 * pressed and depressed states. Each change passes through refreshState to updateImage, which
 * picks numbered image variants whose loads come back through imageLoaded. fire() maps the action
 * code onto an ActionTarget found by name in the page registry, notifies the host, forwards menu
 * selection when a MenuPanel is attached, and posts an ActionEvent. Font resolution is tracked
 * through fontRequest, so fontChanged can ignore callbacks that are stale or that arrive after
 * release.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ActionTarget;
import com.fenbefen.winja.$$1.$$1.ImageListener;
import com.fenbefen.winja.$$1.$$4.FontListener;
import com.fenbefen.winja.$$1.$$4.LoadListener;
import com.fenbefen.winja.$$1.$$4.ImageLoader;
import com.fenbefen.winja.$$1.$$4.FontRequest;
import com.fenbefen.winja.$$1.$$4.Selectable;
import com.fenbefen.winja.$$1.$$5.Appearance;
import com.fenbefen.winja.$$1.$$5.Bounds;
import com.fenbefen.winja.$$1.$$5.RecordReader;
import com.fenbefen.winja.$$1.$$6.TextFont;
import com.fenbefen.winja.$$1.$$6.ButtonIcon;
import com.fenbefen.winja.$$1.$$6.ImageUtil;
import com.fenbefen.winja.$$1.TextUtil;
import com.fenbefen.winja.$$2.$$2.Surface;
import com.fenbefen.winja.$$2.$$4.ComponentHost;
import com.fenbefen.winja.$$2.$$4.Resolver;
import com.fenbefen.winja.$$2.Context;
import com.fenbefen.winja.$$2.ParentPane;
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Acts as its own mouse, motion, key, focus, font and image listener; the constructors register it
 * and release() removes every one of those registrations.
 */
public class ToolButton extends Widget
    implements MouseListener, MouseMotionListener, FocusListener, KeyListener, FontListener, Selectable,
        ImageListener
{
    // Alignment values
    private static final int VALIGN_TOP = 0;
    private static final int VALIGN_MIDDLE = 1;
    private static final int VALIGN_BOTTOM = 2;
    /**
     * Horizontal constants reuse the values 0 to 2 of the vertical ones, so halign and valign must
     * never be swapped; drawContent switches on each one separately.
     */
    private static final int HALIGN_LEFT = 0;
    private static final int HALIGN_CENTER = 1;
    private static final int HALIGN_RIGHT = 2;

    // Properties

    private int clickCount;

    /**
     * Mirrors the component size as shorts; setBounds rewrites width and height, and render sizes
     * the cached image from these fields rather than from getSize.
     */
    private Bounds bounds;
    /**
     * Holds the font and the colors; setForeground and setBackground write through to it, and
     * getForeground reads from it rather than from the AWT component.
     */
    private Appearance appearance;

    /**
     * The font actually used for drawing. It can differ from appearance.font after place() or
     * updateFont's resolveFont, or after a fontChanged callback whose font does not match.
     */
    private TextFont font;

    // Flags
    private long styleFlags;
    /**
     * These five flag words are read in readFrom and decoded bit by bit into the boolean fields
     * below; mouseReleased and requiresDoubleClick still test behaviorFlags bit 0x100 directly.
     */
    private long behaviorFlags;
    private long stateFlags;
    private long modeFlags;
    private long displayFlags;

    /**
     * The image currently drawn. Outside the constructors it is set only by imageLoaded and
     * cleared when readFrom reads a caption that is not an image.
     */
    private Image image;

    /**
     * While true, render fills with blue, the bevels are skipped, and getImageWidth reports 64.
     */
    private boolean highlighted = false; // set when an image-only button has no image

    // The image path is kept so that images may be managed for different states.
    private String imagePath;
    private String text = new String(); // can't be null

    /**
     * The character that follows the marker found by TextUtil.findMnemonic, or char 0 when there
     * is none.
     */
    private char mnemonic;
    /**
     * drawLabel underlines the character at this index of the stored text; -1 means plain drawing.
     */
    private int mnemonicIndex = -1;

    /**
     * Read from the record and returned by getIndex.
     */
    private int index;

    // UI State
    private boolean compactLeft = false;
    /**
     * A flat button gets no raised bevel from drawBevel unless it is active and the pointer is
     * inside.
     */
    private boolean flat = false;
    /**
     * When set on a non-flat, non-icon-only button, drawBevel adds a dark rectangle and insets the
     * bevel by one pixel, and drawFrame shrinks its box.
     */
    private boolean showFocusRing = false;

    private boolean readOnly = false; // State value indicating whether the button may take focus and fire.

    private boolean hover = false;
    /**
     * Copied into stretchImage by updateStretch. readFrom only sets it for icon-only image buttons
     * with styleFlags bit 0x2000.
     */
    private boolean wrapped = false;

    private boolean stretchImage = false;

    /**
     * Used with flat to derive active; it also changes which bevel is drawn for icon-only buttons
     * in paintRaised and paintFlat.
     */
    private boolean alternate = false;
    /**
     * An active button shows its bevel while the pointer is inside, and swaps images on enter and
     * exit.
     */
    private boolean active = false;
    private boolean borderless = false;
    /**
     * Tracked for active buttons and drags; drawBevel reads it to decide whether a flat active
     * button shows its bevel.
     */
    private boolean pointerInside = false;
    // Position of the last mouse event, so that duplicates may be eliminated
    private Point lastPoint = new Point(-1, -1);

    // Inferred State
    private boolean iconOnly = false; // indicates that only the image is to be displayed
    /**
     * Only takes effect inside a ToolBar, a menu or an embedded placement; render then paints the
     * parent background instead of a fill.
     */
    private boolean transparent = false;
    /**
     * Set only by placeEmbedded. It reverses the bevel and content order and stops refreshState
     * from swapping images.
     */
    private boolean embedded = false;
    private boolean showPlaceholder = true; // see image listener

    /**
     * Combined with flat, it enables the image swap on mouse enter and exit for buttons that are
     * not active.
     */
    private boolean hoverEnabled = false;
    /**
     * A locked toggle button is usable only while it is selected; see isUsable.
     */
    private boolean locked = false;
    /**
     * Set by a left-button press that was not already depressed. While set, mouse motion and drags
     * drive the depressed state.
     */
    private boolean armed = false;
    /**
     * Set by a mouse press or by focus gain, and cleared on focus loss. It feeds bit 1 of the
     * image state and the focus frame.
     */
    private boolean pressed = false;
    /**
     * The sunken look. Apart from the reset in readFrom, it changes only through setDepressed,
     * which also reloads the image.
     */
    private boolean depressed = false;
    private boolean underlined = false;
    /**
     * Lets a read-only button show the pressed frame on focus gain; focusLost clears it.
     */
    public boolean focusArmed = false; // For read-only buttons
    private boolean focusPressed = false; // To indicate pressed state only for the focus ring.

    private int drawState;

    /**
     * Off-screen copy of the painted button, sized from bounds; setBounds marks it stale through
     * cacheDirty so the next render rebuilds it.
     */
    private Image cachedImage;
    /**
     * For normal buttons it wraps cachedImage; for menu buttons it is the menu's surface passed
     * into render, which is why release disposes it only outside menu mode.
     */
    private Surface surface;
    private boolean cacheDirty = false;

    /**
     * Set only by the group-taking constructors; arrow keys move focus through it, and release
     * leaves it.
     */
    private ButtonGroup group;
    private boolean keyDown = false; // For multiple click suppression

    /**
     * Set by enterMenuMode. It makes render draw straight onto the caller's surface and forces
     * centered, bottom-aligned content.
     */
    private boolean inMenu = false;
    public boolean showing = true;
    /**
     * fire() reads this whenever menu is set, so it must be assigned before a menu button fires.
     */
    public MenuEntry menuEntry;

    /**
     * Attached by attachMenu; fontChanged and imageLoaded repaint it instead of the button while
     * in menu mode.
     */
    private MenuPanel menu;

    /**
     * The last combined state given to updateImage. Setting it to -1 forces the next call to
     * reload even if the state is unchanged.
     */
    private int lastState = -1;

    private ButtonIcon buttonIcon;
    private TextFont altFont;
    /**
     * Toggle buttons skip applyEnabled in setEnabled; their usability depends on selected and
     * locked instead.
     */
    private boolean toggle = false;
    private boolean selected = false;

    /**
     * The pending font request. Null means none or released, and fontChanged then ignores
     * callbacks.
     */
    private FontRequest fontRequest;
    /**
     * imageLoaded accepts callbacks only from this loader or from readyLoader, so loads from
     * superseded states are dropped.
     */
    private ImageLoader loader;
    /**
     * Kept only when the loader is still busy after updateImage queued its loads.
     */
    private ImageLoader readyLoader;

    /**
     * Chosen in readFrom from styleFlags; menus override it to center.
     */
    private int halign = HALIGN_CENTER;
    private int valign = VALIGN_MIDDLE;

    /**
     * Set from place()'s selected argument; at bottom alignment it lifts both the text and the
     * image by two pixels.
     */
    private boolean shifted = false; // Whether to draw text and icon in alternate location

    // Name of the widget acted on when the button fires
    private String target;

    /**
     * Reads the button's record. Font, bounds, anchor and hidden flag come first; a hidden button
     * returns there and keeps its earlier flags and text. Otherwise it decodes the flag words,
     * splits an image caption into path and text, extracts the mnemonic, sets bounds, and requests
     * the font.
     */
    public void readFrom(RecordReader reader)
    {
        super.readFrom(reader);

        // The earlier appearance is handed in, and it is null when called from the record
        // constructor.
        appearance = new Appearance(reader.readFont(), appearance);
        font = appearance.font;

        bounds = new Bounds(reader.readBounds());
        // The unscaled copy serves anchored layout through computeBounds and updateStretch's check
        // for sizes over 50.
        originalBounds = new Bounds(bounds);

        anchor = reader.readShort(4310);

        // The button is hidden when the short reads exactly 1.
        setHidden(reader.readShort(4096) == 1);

        if(isHidden())
        {
            setVisible(false);

            return;
        }

        resolved = Resolver.resolve(app, reader.readObject(61475));

        // The raw caption; for image buttons it takes the form path, tab, text.
        String s = new String(reader.readBytes(57344));

        styleFlags = reader.readLong(16384);

        behaviorFlags = reader.readLong(16385);
        stateFlags = reader.readLong(16405);
        modeFlags = reader.readLong(16391);
        displayFlags = reader.readLong(16408);

        // Each boolean below is one bit of a flag word; for example, stateFlags 0x8001 sets both
        // readOnly and compactLeft.
        readOnly = (stateFlags & 1L) != 0L;

        borderless = (stateFlags & 0x8000000L) != 0L;

        compactLeft = (stateFlags & 0x8000L) != 0L;

        showFocusRing = (behaviorFlags & 0x200L) != 0L;

        locked = (behaviorFlags & 0x8000L) != 0L;

        flat = (styleFlags & 0x8000L) != 0L;

        alternate = (styleFlags & 0x4000L) != 0L;
        // Active requires both bits, so alternate alone leaves a flat button without the hover
        // bevel.
        active = flat && alternate;
        showPlaceholder = (displayFlags & 8L) != 0L;
        toggle = (displayFlags & 4L) != 0L;
        transparent = (stateFlags & 0x400L) != 0L;
        underlined = (stateFlags & 0x4000L) != 0L;
        autoScale = (displayFlags & 0x20L) != 0L;

        hoverEnabled = false;
        interactive = (modeFlags & 0x100L) != 0L;

        // The center bit wins over the right bit, and neither gives left; for example, styleFlags
        // 0x18 yields center and 0x08 yields right.
        if((styleFlags & 0x10L) != 0L)
            halign = HALIGN_CENTER;
        else
        if((styleFlags & 8L) != 0L)
            halign = HALIGN_RIGHT;
        else
            halign = HALIGN_LEFT;

        // The bottom bit wins over the top bit, and neither gives middle.
        if((stateFlags & 0x20000L) != 0L)
            valign = VALIGN_BOTTOM;
        else
        if((stateFlags & 0x10000L) != 0L)
            valign = VALIGN_TOP;
        else
            valign = VALIGN_MIDDLE;

        if((stateFlags & 0x200L) != 0L)
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // Toggle buttons start unselected on every read.
        if(toggle)
            selected = false;

        // Menu buttons skip this because enterMenuMode keeps them hidden while the MenuPanel draws
        // them.
        if(inMenu == false)
            setVisible(reader.readShort(4096) != 1);

        target = new String(reader.readBytes(57355));

        if((styleFlags & 0x1000L) != 0L)
        { // This is an image button
            stretchImage = wrapped = ((styleFlags & 0x2000L) != 0L);
            // The button is icon-only when displayFlags bit 0x10 is clear.
            iconOnly = ((displayFlags & 0x10L) == 0L);

            // For example, "img/open.gif\tOpen" gives the path "img/open.gif" and the text "Open",
            // or empty text when icon-only; with no tab, the whole string is the path and the text
            // is empty.
            int sep = s.indexOf("\t");

            if(iconOnly == false)
            {
                wrapped = false; // Don't allow a rectangular image if it's not an iconOnly image.

                if(sep != -1)
                  text = new String(s.substring(sep + 1));
                else
                  text = "";
            }
            else
                text = "";

            if(sep != -1)
                imagePath = new String(s.substring(0, sep));
            else
                imagePath = new String(s);

            // Ensure fetch from state.
            lastState = -1;
        }
        else
        { // not an image
            image = null;

            imagePath = null;

            text = new String(s);
        }

        // Re-syncs stretchImage after the image branch may have cleared wrapped.
        stretchImage = wrapped;

        // For example, if findMnemonic returns 2, the mnemonic is text.charAt(3), the character
        // after the marker; the marker is then stripped from the text.
        mnemonicIndex = TextUtil.findMnemonic(text);

        if(mnemonicIndex >= 0)
            mnemonic = text.charAt(mnemonicIndex + 1); // mnemonic follows index
        else
            mnemonic = (char)0;

        text = TextUtil.stripMnemonic(text);

        index = reader.readInt(8198);

        reader.readInt(8199);

        // Passes displayFlags bit 2 as the boolean argument.
        setInfo(reader.readBytes(57368), reader.readInt(8199), (displayFlags & 2L) != 0L);

        // Clears any press state left from before, so a re-read does not start sunken or armed.
        depressed = false;
        armed = false;

        // Applies the toggle and locked rules through isUsable before the first paint.
        setEnabled(isUsable());

        // Bounds are applied only when this short reads 0. Anchored buttons compute theirs from
        // originalBounds; others use the stored bounds.
        if(reader.readShort(4310) == 0)
        {
            if(isAnchored())
            {
                Rectangle rc = computeBounds(originalBounds);

                setBounds(rc.x, rc.y, rc.width, rc.height);
            }
            else
                setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        // A font that is not yet resolved is requested; the callback can arrive during the call
        // itself.
        if(appearance.font.resolved == false)
            fontRequest = TextFont.requestFont(appearance.font, this, app); // may resolve immediately
        else
            fontRequest = null;

        // In menu mode the button stays hidden, so the menu is repainted instead.
        if(inMenu)
        {
            enterMenuMode();

            menu.repaint();
        }
        else
            repaint();
    }

    /**
     * Joins the group only after the delegated constructor has fully read the record.
     */
    public ToolButton(Context app, ParentPane listeners, RecordReader reader, ButtonGroup group)
    {
        this(app, listeners, reader, false);

        group.addElement(this);

        this.group = group;
    }

    public ToolButton(Context app, ParentPane listeners, RecordReader reader)
    {
        this(app, listeners, reader, false);
    }

    /**
     * Reads the action code, name, description and caption, then registers the listeners. When
     * embedded is true, readFrom is skipped and the layout fields stay unset until readFrom runs.
     */
    public ToolButton(Context app, ParentPane listeners, RecordReader reader, boolean embedded)
    {
        super(app, listeners, 61455);

        actionCode = reader.readInt(8312);
        name = new String(reader.readBytes(57345));
        description = new String(reader.readBytes(57897));
        caption = new String(reader.readBytes(57898));

        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        addFocusListener(this);

        if(embedded == false)
            readFrom(reader);
    }

    /**
     * A plain text button with no image and no focus ring.
     */
    public ToolButton(Context app, String label, TextFont f)
    {
        this(app, label, f, false, false);
    }

    public ToolButton(Context app, String label, TextFont f, boolean imageText, boolean showFocusRing, ButtonGroup group)
    {
        this(app, label, f, imageText, showFocusRing);

        group.addElement(this);

        this.group = group;
    }

    /**
     * Builds a button from a label. When imageText is true, the label is read as path, tab, text;
     * a tab is appended if missing, so "icons/x.gif" becomes an icon-only, flat, read-only button,
     * while "icons/x.gif\tSave" keeps the path and the text "Save".
     */
    public ToolButton(Context app, String label, TextFont f, boolean imageText, boolean showFocusRing)
    {
        super(app, null, 61455);

        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        addFocusListener(this);

        text = new String(label);

        // These placeholder bounds stay in use until a caller sets real ones.
        bounds = new Bounds(10, 10, 10, 10); // dummy

        appearance = new Appearance(f, app.getResource(44), app.faceColor);

        font = f;

        if(imageText)
        {
            image = null;

            if(text.indexOf("\t") == -1)
               text = new String(text + "\t");

            // The tab cannot be missing here because it was just appended.
            int tab = text.indexOf("\t");

            if(tab != -1)
            {
                lastState = -1;

                if(tab == text.length() - 1) // tab is last character
                {
                    imagePath = new String(text.substring(0, tab));
                    text = "";

                    flat = true;

                    iconOnly = true;

                    readOnly = true; // So it won't be interactive and take focus
                }
                else
                {
                    imagePath = new String(text.substring(0, tab));
                    text = new String(text.substring(tab + 1));

                    wrapped = false; // see comments in readFrom

                    iconOnly = false;
                }
            }
        }

        mnemonicIndex = TextUtil.findMnemonic(text);

        if(mnemonicIndex >= 0)
            mnemonic = text.charAt(mnemonicIndex + 1); // mnemonic follows index
        else
            mnemonic = (char)0;

        text = TextUtil.stripMnemonic(text);

        this.showFocusRing = showFocusRing;

        // Flat, non-active buttons shrink their width to the pixel width of the text; image is
        // still null at this point.
        if(flat && (image == null) && (active == false))
            bounds.width = (short)appearance.font.stringWidth(text);

        setEnabled(true);

        if(appearance.font.resolved == false)
            fontRequest = TextFont.requestFont(appearance.font, this, app);

        interactive = true;

        // Applies the bounds, marks the cache dirty and resolves the font through updateFont.
        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

        repaint();
    }

    // Property management
    public String getText(int type)
    {
        // The type argument is ignored.
        return text;
    }

    public int getAttribute(int type)
    {
        // Type 3 answers 15 and every other type answers 0.
        if(type == 3)
            return 15;

        return 0;
    }

    /**
     * Calls fire directly, with no usability or visibility check.
     */
    public void activate()
    {
        fire();
    }

    public void makeEditable()
    {
        readOnly = false;
    }

    /**
     * Making a button active also forces it flat, since drawBevel's hover case applies only to
     * flat buttons.
     */
    public void setActive()
    {
        if(flat == false)
            flat = true;

        active = true;
    }

    /**
     * Parses and strips the mnemonic marker the same way as the constructors, then repaints.
     */
    public void setText(String s)
    {
        text = s;

        mnemonicIndex = TextUtil.findMnemonic(text);

        if(mnemonicIndex >= 0)
            mnemonic = text.charAt(mnemonicIndex + 1); // mnemonic follows index
        else
            mnemonic = (char)0;

        text = TextUtil.stripMnemonic(text);

        repaint();
    }

    /**
     * The order matters: the AWT bounds first, then the font and stretch are re-derived for the
     * new size, then the short copies are stored and the cache is invalidated so render rebuilds
     * it.
     */
    public void setBounds(int x, int y, int w, int h)
    {
        super.setBounds(x, y, w, h);

        updateFont();

        updateStretch();

        // Narrowing to short wraps values above 32767; for example, 40000 becomes -25536.
        bounds.width = (short)w;
        bounds.height = (short)h;

        cacheDirty = true;

        repaint();
    }

    /**
     * Stores the color in both the component and appearance, because drawing reads appearance.
     */
    public void setForeground(Color c)
    {
        super.setForeground(c);

        appearance.foreground = c;

        repaint();
    }

    public Color getForeground()
    {
        return appearance.foreground;
    }

    public void setBackground(Color c)
    {
        super.setBackground(c);

        appearance.background = c;

        repaint();
    }

    // Convenience method.
    // Sets the background and foreground color and the text.
    public void setAppearance(Color back, Color fore, String text)
    {
        super.setBackground(back);

        appearance.background = back;

        super.setForeground(fore);

        appearance.foreground = fore;

        // The text is stored without mnemonic parsing, and mnemonicIndex is reset so drawLabel
        // draws it in one run.
        this.text = text;

        mnemonicIndex = -1;

        repaint();
    }

    /**
     * Keeps only the mouse listener, so clicks still reach mouseReleased and fire, while motion,
     * key and focus handling stop.
     */
    public void attachMenu(MenuPanel menu)
    {
        removeMouseMotionListener(this);
        removeKeyListener(this);
        removeFocusListener(this);

        this.menu = menu;

        enterMenuMode();
    }

    /**
     * The button becomes invisible as a component; the MenuPanel paints it by calling render with
     * its own surface.
     */
    private void enterMenuMode()
    {
        inMenu = true;

        flat = true;
        active = false;

        transparent = true;

        setVisible(false); // Different object is used to display the menu entries
    }

    /**
     * Lays the button out as a menu entry. The selected argument becomes shifted, which moves the
     * content up.
     */
    public void place(int x, int y, int w, int h, Color foreground, Color background, boolean selected, boolean underlined, TextFont font)
    {
        bounds.x = (short)x;
        bounds.y = (short)y;

        bounds.width = (short)w;
        bounds.height = (short)h;

        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

        appearance.foreground = foreground;
        appearance.background = background;

        // The font is assigned after setBounds because setBounds calls updateFont, which would
        // replace it.
        this.font = font;

        shifted = selected;

        this.underlined = underlined;
    }

    /**
     * Marks the button embedded, turns off refreshState's image swaps, and drops key handling;
     * flat takes the raised argument as it stands.
     */
    public void placeEmbedded(int x, int y, int w, int h, boolean raised, boolean underlined)
    {
        embedded = true;

        bounds.x = (short)x;
        bounds.y = (short)y;
        bounds.width = (short)w;
        bounds.height = (short)h;

        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

        flat = raised;

        active = false;

        removeKeyListener(this);

        this.underlined = underlined;
    }

    /**
     * Non-toggle buttons are usable when isAvailable says so. Toggles also need to be selected or
     * unlocked; for example, a locked, unselected toggle returns false even when available.
     */
    public boolean isUsable()
    {
        if(toggle)
        {
            if(isAvailable())
            {
                if(selected || !locked)
                    return true;
                else
                    return false;
            }
            else
                return false;
        }

        return isAvailable();
    }

    public void setHover(boolean v)
    {
        hover = v;

        repaint();
    }

    /**
     * Toggles skip applyEnabled. The image state is refreshed and the host is told the requested
     * value v, even for toggles.
     */
    public void setEnabled(boolean v)
    {
        if(!toggle)
            applyEnabled(v);

        refreshState();

        ((ComponentHost)app.host).notifyEnabled((WinJaSession)app.session, this, v);

        repaint();
    }

    /**
     * Recomputes usability because a locked toggle's usability depends on selected.
     */
    public void setSelected(boolean v)
    {
        selected = v;

        setEnabled(isUsable());
    }

    public String getImagePath()
    {
        return imagePath;
    }

    /**
     * Reports 64 when there is no image or when the highlighted placeholder is showing.
     */
    public int getImageWidth()
    {
        if((image != null) && (highlighted == false))
            return image.getWidth(this);
        else
            return 64;
    }

    /**
     * Embedded buttons never swap images. Otherwise a press or a focus press counts as pressed.
     */
    public void refreshState()
    {
        if(embedded)
            ;
        else
            updateImage(pressed || focusPressed, depressed, !isUsable());
    }

    // Sets the correct alternate image (for image buttons/toolbar buttons) according to the state.
    public void updateImage(boolean pressed, boolean depressed, boolean unavailable)
    {
        // Text-only buttons have no path and so no image states.
        if(imagePath == null)
            return;

        int base = 0;

        // Packs the state as pressed=1, depressed=2 and unavailable=4; for example, pressed and
        // unavailable gives 5.
        int state = (pressed ? 1 : 0) + (depressed ? 2 : 0) + (unavailable ? 4 : 0);

        // Returns early so repeated calls with the same state do not start new loads.
        if(state == lastState)
            return; // no change

        lastState = state;

        // A new loader for each state change; callbacks from older loaders are ignored by
        // imageLoaded unless the loader is still readyLoader.
        loader = new ImageLoader(app, this);

        // Web paths are loaded as given, whatever the state, since numbered variants are not
        // derived for them.
        if(imagePath.toLowerCase().startsWith("http:") || imagePath.toLowerCase().startsWith("https:"))
            loader.load(imagePath, false, appearance.background); // full path to file
        else
        switch(state)
        {
            // Each case loads numbered variants from the most specific down to the base path. For
            // example, state 3 on "img/open.gif" calls load for "img/open.3", "img/open.2",
            // "img/open.1" and then "img/open.gif"; cases 4 and 5 pass true for their later loads.
            case 0: // -----
                loader.load(numberedImagePath(base), false, appearance.background);
            break;

            case 1: // p---
                loader.load(numberedImagePath(1), false, appearance.background);
                loader.load(numberedImagePath(base), false, appearance.background);
            break;

            case 2: // -d--
                loader.load(numberedImagePath(2), false, appearance.background);
                loader.load(numberedImagePath(base), false, appearance.background);
            break;

            case 3: // pd--
                loader.load(numberedImagePath(3), false, appearance.background);
                loader.load(numberedImagePath(2), false, appearance.background);
                loader.load(numberedImagePath(1), false, appearance.background);
                loader.load(numberedImagePath(base), false, appearance.background);
            break;

            case 4: // ---u
                loader.load(numberedImagePath(4), false, appearance.background);
                loader.load(numberedImagePath(base), true, appearance.background);
            break;

            case 5: // p--u
                loader.load(numberedImagePath(5), false, appearance.background);
                loader.load(numberedImagePath(1), true, appearance.background);
                loader.load(numberedImagePath(base), true, appearance.background);
            break;

            case 6: // -du-
            // States 6 and 7 load only the base image.
            case 7: // pdu-
                loader.load(numberedImagePath(base), false, appearance.background);
            break;
        }

        // Kept only if loads are still pending, so imageLoaded can match the callback.
        if(loader.isBusy())
            readyLoader = loader;
    }

    // Determines whether the text is actually shown.
    public boolean isTextShown()
    {
        if(iconOnly)
            return false; // This is the rule for iconOnly image buttons.

        return true;
    }

    // Take the image path and translate it to numbered notation for a different state,
    // replacing the part after the last dot, e.g. "/x/y/new.gif" becomes "/x/y/new.1" for state 1.
    private String numberedImagePath(int state)
    {
        // Returns null when there is no path, when the path contains a double quote, or when it
        // has no dot.
        if(imagePath == null || (imagePath.indexOf('"') != -1))
            return null;

        int index;

        if((index = imagePath.lastIndexOf(".")) == -1)
            return null;

        if(state == 0)
            return new String(imagePath);

        String path = imagePath.substring(0, index + 1);

        int baseState = 0; // Account for previously numbered values

        try
        {
            // Adds to a numeric suffix that is already there; for example, "btn.2" with state 1
            // gives "btn.3", and "btn.gif" gives "btn.1".
            baseState = Integer.parseInt(imagePath.substring(index + 1));
        }
        catch(NumberFormatException e)
        {
            // no previous notation--ignore
        }

        path += Integer.toString(baseState + state);

        return new String(path);
    }

    public void setTransparent(boolean v)
    {
         transparent = v;
    }

    public boolean isTransparent()
    {
        return transparent;
    }

    // Renders to surface.
    public void render(Surface main)
    {
        // Normal buttons draw into the cached image and then copy it out; menu buttons draw
        // straight onto the menu's surface.
        if(inMenu == false)
        { // Standard button
            // A null cache or cacheDirty from setBounds forces a rebuild at the current bounds.
            if(cachedImage == null || cacheDirty)
            {
                cacheDirty = false;

                if(cachedImage != null)
                {
                    // The old image's resources are released before a new one is created.
                    cachedImage.flush();
                    cachedImage = null;
                }

                cachedImage = ImageUtil.createImage(bounds.width, bounds.height, this);

                // cacheDirty is already false, but the null cache makes the next call try again.
                if(cachedImage == null)
                    return;
                else
                {
                    surface = main.wrap(cachedImage); // redirect

                    if(surface == null)
                        return;
                }
            }
        }
        else
            surface = main; // draw over menu panel

        short width = bounds.width;
        short height = bounds.height;

        int fontHeight = font.height;

        // Emulate the parent's transparency.
        Container parent = getParent();

        // Transparency is honored only inside a ToolBar, a menu or an embedded placement, and
        // never while highlighted. A plain menu button paints no background at all, since the menu
        // has drawn it.
        if(transparent && ((parent instanceof ToolBar) || inMenu || embedded) && (highlighted == false))
        {
            if(inMenu == false || embedded)
                paintParentBackground(surface);
        }
        else
        {
            if(highlighted == false)
                surface.setColor(appearance.background);
            else
            {
                // A button in the highlighted placeholder state is filled solid blue.
                Color c = new Color(0, 0, 255);

                surface.setColor(c);
            }

            surface.fillRect(0, 0, width, height);
        }

        // The flat, sunken look needs both pressed and depressed. Icon-only buttons use a raised
        // bevel drawn as pressed instead.
        if(depressed && pressed)
        {
            if(iconOnly == false)
                paintFlat(surface, width, height, fontHeight);
            else
                paintRaised(surface, width, height, fontHeight, true);
        }
        else
            paintRaised(surface, width, height, fontHeight, false);

        // Copies the finished cache to the caller's surface.
        if(inMenu == false)
            main.drawImage(cachedImage, 0, 0, this);
    }

    // Draws the cached image if it is up to date, otherwise renders.
    public void paintCached(Surface surface)
    {
        // Renders only when the cache is missing or stale; otherwise it just blits the cache.
        if(cachedImage == null || cacheDirty)
            render(surface);
        else
            surface.drawImage(cachedImage, 0, 0, this);
    }

    /**
     * The pressed parameter only shades the bevel. The frame below tests the field this.pressed.
     * Embedded buttons draw the bevel under the content; others draw it over.
     */
    private void paintRaised(Surface surface, int width, int height, int fontHeight, boolean pressed)
    {
        // Icon-only buttons without alternate get the bevel first, so the image covers its inside.
        if(iconOnly && (alternate == false) && (highlighted == false))
            drawBevel(surface, width, height, pressed);

        if(embedded)
        {
            if(iconOnly == false || (alternate && (highlighted == false)))
                drawBevel(surface, width, height, pressed);

            drawContent(surface, width, height, fontHeight, false);
        }
        else
        {
            drawContent(surface, width, height, fontHeight, false);

            if(iconOnly == false || (alternate && (highlighted == false)))
                drawBevel(surface, width, height, pressed);
        }

        // Draws the focus frame when pressed and usable, or when pressed by focus, except inside
        // menus.
        if(((this.pressed && isUsable()) || focusPressed) && (inMenu == false))
            drawFrame(surface);
    }

    private void paintFlat(Surface surface, int width, int height, int fontHeight)
    {
        // Reads as (not flat or active) and icon-only without alternate and not highlighted.
        if((flat == false || active) && iconOnly && (alternate == false) && (highlighted == false))
            drawFlatBevel(surface, width, height);

        if(embedded)
        {
            // Because && binds tighter than ||, the bevel is skipped for flat non-active buttons,
            // for icon-only buttons without alternate, and for highlighted ones.
            if(flat && (active == false) || (iconOnly && (alternate == false)) || highlighted)
                ;
            else
                drawFlatBevel(surface, width, height);

            drawContent(surface, width, height, fontHeight, true);
        }
        else
        {
            drawContent(surface, width, height, fontHeight, true);

            if(flat && (active == false) || (iconOnly && (alternate == false)) || highlighted)
                ;
            else
                drawFlatBevel(surface, width, height);
        }

        if(((pressed && isUsable()) || focusPressed) && (inMenu == false))
            drawFrame(surface);
    }

    /**
     * With a focus ring the bevel moves in one pixel: x becomes 2, and w and h drop by 1.
     */
    private void drawBevel(Surface surface, int width, int height, boolean pressed)
    {
        int x = 1;
        int w = width;
        int h = height;

        if(showFocusRing && (flat == false) && (iconOnly == false))
        {
            surface.setColor(app.darkColor);
            surface.drawRect(1, 1, width - 3, height - 2);

            x++;
            w--;
            h--;
        }

        // The bevel is drawn for raised buttons, or for active flat buttons while the pointer is
        // over them.
        if((flat == false) || (active && pointerInside))
        {
            surface.setColor(app.faceColor);
            surface.drawLine(0, 0, width - 1, 0);
            surface.drawLine(0, 0, 0, height - 1);
            surface.drawLine(width - 1, 0, width - 1, height);

            // A pressed bevel uses the darker color on its inner top-left edge.
            if(pressed == false)
                surface.setColor(app.shadowColor);
            else
                surface.setColor(app.darkColor);

            surface.drawLine(x, x, w - 2, x);
            surface.drawLine(x, x, x, h - 1);

            surface.setColor(app.lightColor);

            surface.drawLine(x + 1, h - 2, w - 2, h - 2);
            surface.drawLine(w - 3, x + 1, w - 3, h - 2);

            // Unusable buttons draw the outer bottom-right edge in the light color, which inverts
            // the emboss.
            if(isUsable())
                surface.setColor(app.darkColor);
            else
                surface.setColor(app.lightColor); // inverse emboss

            surface.drawLine(x, h - 1, w - 2, h - 1);
            surface.drawLine(w - 2, x, w - 2, h - 1);
        }
    }

    /**
     * Dark and light on the top-left and shadow on the bottom-right give a sunken edge.
     */
    private void drawFlatBevel(Surface surface, int width, int height)
    {
        surface.setColor(app.darkColor);
        surface.drawLine(0, 0, width - 1, 0);
        surface.drawLine(0, 0, 0, height - 1);

        surface.setColor(app.lightColor);
        surface.drawLine(1, 1, width - 2, 1);
        surface.drawLine(1, 1, 1, height - 2);

        surface.setColor(app.shadowColor);
        surface.drawLine(width - 1, 1, width - 1, height - 1);
        surface.drawLine(1, height - 1, width - 1, height - 1);
    }

    // Draw image + text
    private void drawContent(Surface surface, int width, int height, int fontHeight, boolean flatness)
    {
        // Works out where the text (x, y) and the image (dx, dy) go. Empty text leaves textWidth
        // at 0, so no label is drawn.
        boolean available = text.length() == 0 ? false : true;
        int textWidth = 0;
        int textHeightOffset = 0;

        int x = 0;
        int y = 0;

        if(available)
        {
            textWidth = font.stringWidth(text);

            // Menus center the text. Left alignment uses 0 for flat, non-compact buttons outside
            // menus and a 4-pixel margin otherwise.
            switch((inMenu ? HALIGN_CENTER : halign))
            {
                case HALIGN_LEFT:
                    x = flat && (inMenu == false) && (compactLeft == false) ? 0 : 4;
                break;
                case HALIGN_CENTER:
                    // For example, a width of 80 and a text width of 30 give x = 25.
                    x = (width - textWidth) / 2;
                break;
                case HALIGN_RIGHT:
                    // Right alignment keeps a 4-pixel margin from the right edge.
                    x = width - textWidth - 4;
                break;
            }
        }

        boolean available2 = image == null ? false : true;

        int imageWidth = 0;
        int imageHeight = 0;
        int h = 0;
        int dx = 0, dy = 0;

        if(available2)
        {
            imageWidth = available2 ? image.getWidth(this) : 0;
            imageHeight = available2 ? image.getHeight(this) : 0;

            // The image is centered by default; for example, a width of 40 and an image width of
            // 16 give dx = 12.
            dx = (width - imageWidth) / 2;
            dy = (height - imageHeight) / 2;

            if(available)
            {
                switch((inMenu ? VALIGN_BOTTOM : valign)) // Menus always use bottom alignment.
                {
                    case VALIGN_TOP:
                        // For example, with fontHeight 12 the offset is 2 + 4 + 12 = 18, so y = 18
                        // minus the ascent, and the image is centered in the area below the text.
                        textHeightOffset = 2 + fontHeight / 3 + fontHeight;

                        y = textHeightOffset - font.ascent;

                        // area below the text
                        int h_ = (height - 4 - fontHeight / 3 - fontHeight);
                        int dh = (h_ - imageHeight) / 2;

                        dy = textHeightOffset + dh;
                    break;
                    case VALIGN_MIDDLE:
                        // For example, height 24 and fontHeight 12 give y = 18 minus the ascent.
                        y = (height + fontHeight) / 2 - font.ascent;
                    break;
                    case VALIGN_BOTTOM:
                        // For example, height 48, fontHeight 12 and descent 3 give y = 48 - 2 - 4
                        // - 12 + 3 = 33. The image area h is 28, so a 16-pixel image gets dh = 6
                        // and dy = 8, above the text.
                        textHeightOffset = height - 2 - fontHeight / 3 - fontHeight + font.descent;

                        y = textHeightOffset;

                        h = (height - 4 - fontHeight / 3 - fontHeight);
                        dh = (h - imageHeight) / 2;

                        dy = dh + 2; // image is vertically centered above the text

                        // Shifted content moves up two pixels together, so the text and the image
                        // stay aligned.
                        if(shifted)
                        {
                            y -= 2;
                            dy -= 2;
                        }
                    break;
                }
            }

            // Flat depression moves everything down and right by one pixel; icon-only buttons do
            // not move.
            if((iconOnly == false) && flatness)
            {
                // flat button depression mimic
                dx++;
                dy++;

                x++;
                y++;
            }
        }
        else
        {
            // Text only: the baseline depends on alignment, and menus force bottom.
            switch((inMenu ? VALIGN_BOTTOM : valign)) // Menus always use bottom alignment.
            {
                case VALIGN_TOP:
                    // The text sits 4 pixels below the top plus one font height, less the ascent.
                    textHeightOffset = 4 + fontHeight;
                    y = textHeightOffset - font.ascent;
                break;

                case VALIGN_MIDDLE:
                    y = (height + fontHeight) / 2 - font.ascent;
                break;

                case VALIGN_BOTTOM:
                    // Measured up from the bottom edge. Menus lift the text 3 pixels, or 5 when
                    // shifted; flat buttons drop it 3.
                    textHeightOffset = height - 4 - fontHeight + font.descent;
                    y = textHeightOffset;

                    if(inMenu)
                    {
                        y -= 3;

                        if(shifted)
                            y -= 2;
                    }
                    else
                    if(flat)
                        y += 3;
                break;
            }
        }

        // The image is drawn before the label, so the label stays on top.
        if(available2)
            drawImageAt(surface, dx, dy, width, height);

        if(textWidth != 0)
            drawLabel(surface, x, y);
    }

    private void drawImageAt(Surface surface, int x, int y, int width, int height)
    {
        // A stretched image fills the area from 1 to width-1 and ignores the centering offsets.
        if(stretchImage)
            surface.drawImageScaled(image, 1, 1, width - 1, height - 1, this);
        else
            surface.drawImage(image, x, y, this);
    }

    /**
     * When the text has a mnemonic and is not fully underlined, it is drawn in up to three runs,
     * with only the middle character underlined. Otherwise it is drawn in one run with the
     * underline setting. Disabled text uses darkColor.
     */
    private void drawLabel(Surface surface, int dx, int dy)
    {
        boolean enabled = isUsable();

        if(mnemonicIndex != -1 && (underlined == false))
        {
            int x = dx;
            int mnemonicEnd = mnemonicIndex + 1;

            // When the mnemonic is the first character, there is no prefix run.
            if(mnemonicIndex != 0) // else first character is mnemonic
            {
                String s = new String(text.substring(0, mnemonicIndex));

                font.drawText(surface, s, x, dy, !enabled, this, !enabled ? app.darkColor : appearance.foreground, appearance.background, true, false);

                x += font.stringWidth(s);
            }

            String s = new String(text.substring(mnemonicIndex, mnemonicEnd));

            font.drawText(surface, s, x, dy, !enabled, this, !enabled ? app.darkColor : appearance.foreground, appearance.background, true, true);

            x += font.stringWidth(s);

            // A suffix run is drawn only when the mnemonic is not the last character.
            if(mnemonicIndex != text.length() - 1) // text follows the mnemonic
            {
                s = new String(text.substring(mnemonicIndex + 1));

                font.drawText(surface, s, x, dy, !enabled, this, !enabled ? app.darkColor : appearance.foreground, appearance.background, true, false);
            }
        }
        else
            font.drawText(surface, text, dx, dy, !enabled, this, !enabled ? app.darkColor : appearance.foreground, appearance.background, true, underlined);
    }

    /**
     * Takes its size from getSize rather than bounds. Borderless buttons get no frame.
     */
    private void drawFrame(Surface surface)
    {
        if(borderless)
            return;

        Dimension d = getSize();
        int width = d.width;
        int height = d.height;

        surface.setLightColor(Color.white);
        surface.setDarkColor(Color.black);

        // Flat non-active buttons get a 1-pixel inset. With a focus ring, for example, width 60
        // gives a frame width of 52 when depressed and 51 otherwise.
        if(flat && (active == false))
            ImageUtil.drawBevel(surface, 1, 1, width - 2, height - 2);
        else
        if(showFocusRing)
            ImageUtil.drawBevel(surface, 4, 4, width - (4 + (depressed ? 4 : 5)), height - (4 + (depressed ? 3 : 4))); // account for box
        else
            ImageUtil.drawBevel(surface, 4, 4, width - 8, height - 7);

        surface.endDraw();
    }

    /**
     * Returns early when nothing changes, so repeated motion events do not reload images or
     * repaint.
     */
    private void setDepressed(boolean v)
    {
        if(v == depressed)
            return;

        depressed = v;

        refreshState();

        repaint();
    }

//Events
    public void mouseMoved(MouseEvent e)
    {
        super.mouseMoved(e);

        // Once armed, any motion inside the button sinks it.
        if(armed)
            setDepressed(true);
    }

    public void mouseDragged(MouseEvent e)
    {
        if(armed)
        {
            // The bounds check is inclusive, so x equal to bounds.width still counts as inside.
            // Leaving the button pops it up, so a later release will not fire.
            if(e.getX() < 0 || e.getX() > bounds.width)
            {
                pointerInside = false;
                setDepressed(false);

                return;
            }

            if(e.getY() < 0 || e.getY() > bounds.height)
            {
                pointerInside = false;
                setDepressed(false);

                return;
            }

            pointerInside = true;
            setDepressed(true);
        }
    }

    public void mousePressed(MouseEvent e)
    {
        // The point is recorded before anything else, so mouseExited can detect a duplicate exit
        // at the same position.
        lastPoint = e.getPoint();

        super.mousePressed(e);

        // Right-button presses do nothing beyond the base handling.
        if(((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0))
            return; // right button

        if(isUsable() == false || (readOnly == true))
            return;

        pressed = true;

        // Kept for the double-click rule checked in mouseReleased.
        clickCount = e.getClickCount();

        // A press arms the button only when it is not already depressed.
        if(depressed == false)
        {
            armed = true;
            setDepressed(true);
        }

        // Refreshed after pressed is set, so the image shows the pressed state.
        refreshState();
    }

    public void mouseReleased(MouseEvent e)
    {
        lastPoint = e.getPoint();

        super.mouseReleased(e);

        if(((e.getModifiers() & MouseEvent.BUTTON3_MASK) > 0))
            return; // right button

        if(isUsable() == false || (readOnly == true))
            return;

        armed = false;

        // The button fires only if it is still depressed, meaning the release happened inside it;
        // dragging out has already cleared that state.
        if(depressed)
        {
            // The button pops up before the double-click check. With behavior bit 0x100 set, a
            // click count of 2 fires, and counts of 1 or 3 do not.
            setDepressed(false);

            // Fire only on a double click when the behavior flag requires it
            if((behaviorFlags & 0x100L) > 0 && clickCount != 2)
                return;

            fire();
        }
    }

    public void mouseExited(MouseEvent e)
    {
        super.mouseExited(e);

        // A starting x of -1 turns the duplicate check off until the first recorded event.
        if(lastPoint.x >= 0 && lastPoint.x == e.getX() && lastPoint.y == e.getY())
            return; // duplicate suppression

        lastPoint = e.getPoint();

        clearHoverState();

        setDepressed(false); // disarmed

        // Active buttons reload the image with the current state and hide their bevel by clearing
        // pointerInside.
        if(active)
        {
            updateImage(pressed, depressed, !isUsable());

            pointerInside = false;

            repaint();
        }
        else
        if(flat && hoverEnabled)
        {
            updateImage(pressed, depressed, !isUsable());

            repaint();
        }
    }

    public void mouseEntered(MouseEvent e)
    {
        super.mouseEntered(e);

        lastPoint = e.getPoint();

        if(active)
        {
            // On enter, the image is loaded as if pressed, which gives the hover effect for active
            // buttons and for flat buttons with hover enabled.
            updateImage(true, depressed, !isUsable());

            pointerInside = true;

            repaint();
        }
        else
        if(flat && hoverEnabled)
        {
            updateImage(true, depressed, !isUsable());

            repaint();
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        lastPoint = e.getPoint();

        super.mouseClicked(e);
    }

    public void keyPressed(KeyEvent e)
    {
        // Set before the usability check, so keyReleased only acts on keys pressed while the
        // button had focus.
        keyDown = true;

        int which = e.getKeyCode();

        if(isUsable() == false)
            return;

        if(e.getKeyChar() == ' ')
        {
            // Space is turned into a left press with click count 1 at (0,0), using the normal
            // press path.
            mousePressed(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1, false));

            return;
        }

        // Arrow keys move focus within the group; without a group they do nothing.
        if((which == KeyEvent.VK_UP) || (which == KeyEvent.VK_LEFT))
        {
            if(group != null)
                group.focusPrevious(this);
        }
        else
        if((which == KeyEvent.VK_DOWN) || (which == KeyEvent.VK_RIGHT))
        {
            if(group != null)
                group.focusNext(this);
        }
    }

    /**
     * Enter fires directly and skips the depressed and double-click checks; space goes through
     * mouseReleased like a mouse click. Releases without a matching press are ignored.
     */
    public void keyReleased(KeyEvent e)
    {
        if(isUsable() == false)
            return;

        // Keyboard multiple click suppression
        if(keyDown == false)
            return; // Only if key was initially pressed down.

        keyDown = false;

        int which = e.getKeyCode();

        if(which == KeyEvent.VK_ENTER)
            fire();

        if(e.getKeyChar() == ' ')
            mouseReleased(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, 0L, 0, 0, 0, 1, false));
    }

    public void keyTyped(KeyEvent e) // not used
    {
    }

    public void focusGained(FocusEvent e)
    {
        // For multiple click avoidance
        keyDown = false;

        app.focusChanged(this, e);

        // Buttons that are not read-only show the pressed frame while focused. Read-only ones do
        // so only when focusArmed was set beforehand.
        if(isUsable())
        {
            if(readOnly == false)
                pressed = true;
            else
            {
                if(focusArmed)
                    focusPressed = true;
            }

            refreshState();
            repaint();
        }
    }

    public void focusLost(FocusEvent e)
    {
        // Clears every focus-driven press flag before the image refresh.
        focusArmed = false;
        focusPressed = false;

        pressed = false;

        super.focusLost(e);

        refreshState();
        repaint();
    }

    public boolean canFire()
    {
        // The button fires only when interactive, usable and visible.
        if((interactive == false) || (isUsable() == false) || (isVisible() == false))
            return false;

        return true;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean hasFocusRing()
    {
        return showFocusRing;
    }

    /**
     * Finds the target widget by name, or falls back to the registry default, then takes its
     * ActionTarget from the supported item kinds. No usability check is made here; the mouse and
     * key paths make it before calling.
     */
    public void fire()
    {
        if(target != null)
        {
            Widget w = null;
            Page page = app.findPage(this);

            if(page != null)
            {
                // Action code 60006 opens the menu just below the button, 4 pixels to the left.
                if(actionCode == 60006)
                    showMenuAt(new Point(-4, getSize().height));

                w = page.getRegistry().find(new String(target));

                if(w == null)
                    w = (Widget) page.getRegistry().getDefault();
            }

            if(w != null)
            {
                ActionTarget t = null;

                if(w instanceof ListItem)
                    t = ((ListItem)w).target;
                else
                if(w instanceof TreeItem)
                    t = ((TreeItem)w).target;
                else
                if(w instanceof GroupItem)
                    t = ((GroupItem)w).item.target;
                else
                if(w instanceof PanelItem)
                {
                    if(((PanelItem)w).item != null)
                        t = ((PanelItem)w).item.target;
                }
                else
                if(w instanceof TabItem)
                {
                    if(((TabItem) w).item != null)
                        t = ((TabItem)w).item.target;
                }

                // Codes 60001 to 60005 map to select, deselect, mark, unmark and reset; mark and
                // unmark also need canMark. Other codes do nothing here.
                if(t != null)
                    switch(actionCode)
                    {
                        case 60001:
                            t.select();
                        break;

                        case 60002:
                            t.deselect();
                        break;

                        case 60003:
                            if(t.canMark())
                                t.mark();
                        break;

                        case 60004:
                            if(t.canMark())
                                t.unmark();
                        break;

                        case 60005:
                            t.reset();
                        break;

                        default:
                        break;
                    }
            }
        }

        ((ComponentHost)app.host).notifyClicked((WinJaSession)app.session, this);

        // A submenu entry only selects its entry and returns, skipping the focus request and the
        // action event.
        if(menu != null)
        {
            if(menuEntry.hasChildren())
            { // submenu
                menu.select(menuEntry);

                return;
            }
            else
            if(menuEntry.getActionCode() == 60006)
            {
                menu.select(menuEntry);

                // Opens the menu 4 pixels above, at the offset worked out from the menu's entries.
                showMenuAt(new Point(menuOffset(), -4));
            }
        }

        // Requests focus only when the button is not already pressed, since focus gain itself sets
        // pressed.
        if(pressed == false)
            requestFocus();

        events.fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Button_Clk"));
    }

    // Determine the horizontal offset where to root a submenu.
    private int menuOffset()
    {
        // An empty menu gives -8. Otherwise it sums each entry's width plus i times 5; for
        // example, entries of width 40 and 50 give (50 + 5) + (40 + 0) = 95.
        int x = 0;
        int count = menu.count();

        if(count == 0)
            x = -8;
        else
        if(count > 0)
        {
            int xx = 0;

            for(int i = count - 1; i >= 0; i--)
                x += ((MenuEntry)menu.getItems().elementAt(i)).getWidth() + i * 5;

            return x;
        }

        return x;
    }

    /**
     * Tells the host, unregisters, drops the listeners and the group, flushes the cache, and
     * disposes the surface only when it wraps this button's own cache. It then clears the font and
     * loader references so late callbacks are ignored.
     */
    protected void release()
    {
        if(inMenu == false)
        {
            ((ComponentHost)app.host).notifyRemoved((WinJaSession)app.session, this);

            if(surface != null)
                surface.dispose();
        }

        app.unregister(this);

        removeFocusListener(this);
        removeKeyListener(this);
        removeMouseMotionListener(this);
        removeMouseListener(this);

        if(group != null)
            group.removeElement(this);

        if(cachedImage != null)
        {
            cachedImage.flush();
            cachedImage = null;
        }

        if(surface != null)
        {
            if(inMenu == false)
                surface.dispose();
            surface = null;
        }

        // With fontRequest cleared, fontChanged returns at once.
        fontRequest = null;
        loader = null;
        readyLoader = null;

        super.release();
    }

//FontListener
    public void fontChanged(FontRequest r, TextFont f)
    {
        // A cleared request means the button was released.
        if(fontRequest == null)
            return; // released

        // Ignores callbacks for a font other than the last one requested.
        if(r.getKey().equals(fontRequest.getKey()) == false)
            return; // different font

        // appearance.font is replaced only when the new font matches; the drawing font is replaced
        // every time.
        if(f.matches(appearance.font))
            appearance.font = f;

        font = f;

        if(inMenu && (menu != null))
            menu.repaint();
        else
            repaint();
    }

//ImageListener
    public void imageStarted(LoadListener l, Image img)
    {
    }

    public void imageLoaded(ImageLoader l, Image img)
    {
        // Drops loads started for earlier states.
        if((l != readyLoader) && (l != loader))
            return;

        if(imagePath == null)
            return;

        highlighted = false;

        // A failed load with the placeholder option gives text buttons a bundled placeholder
        // image, while icon-only buttons switch to the highlighted state. Without the option, the
        // null is stored.
        if(img == null && showPlaceholder)
        {
            if(iconOnly == false)
                image = ImageUtil.loadImage("blue_box.gif");
            else
            { // For image-only buttons, draw nothing
                highlighted = true;
                image = null;
            }
        }
        else
            image = img;

        if(inMenu && (menu != null))
            menu.repaint();
        else
            repaint();
    }

    public char getMnemonic()
    {
        return mnemonic;
    }

    public int getIndex()
    {
        return index;
    }

//[Selectable]
    public boolean isSelectable()
    {
        return isUsable();
    }

    /**
     * The argument is ignored; a usable button takes focus and fires.
     */
    public void choose(boolean v)
    {
        if(isUsable())
        {
            requestFocus();
            fire();
        }
    }

    public void focusSelf()
    {
        requestFocus();
    }

    public boolean isMenuOpen()
    {
        // Reports true whenever the button is in menu mode with a MenuPanel attached.
        if(inMenu && (menu != null))
            return true;

        return false;
    }

    public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height)
    {
        // Repaints only for frames of the image now in use, and returns true so AWT keeps sending
        // updates.
        if(image == img)
            repaint();

        return true;
    }

//Support
    // Update stretchImage from the wrap setting and the layout.
    private void updateStretch()
    {
        // Wrapping forces stretching. Otherwise image buttons whose original size is over 50 in
        // either direction, say 64 by 32, follow layoutInfo's stretchable setting; menu buttons
        // with text never stretch.
        stretchImage = wrapped;

        if(stretchImage)
            return;

        if(inMenu)
        {
            if(iconOnly == false)
                return; // not stretchable
        }

        if(imagePath != null && originalBounds != null && ((originalBounds.width > 50) || (originalBounds.height > 50)))
        {
            if(layoutInfo != null)
                stretchImage = layoutInfo.isStretchable();
        }
    }

    // Called upon setBounds to update the font.
    private void updateFont()
    {
        // Returns early while appearance is still unset.
        if(appearance == null)
            return;

        font = resolveFont(appearance.font);

        if(font.resolved == false)
            fontRequest = TextFont.requestFont(font, this, app); // may generate synchronous callback
    }

    public boolean isFocusable()
    {
        return true;
    }

    public String getTooltip(Rectangle bounds)
    {
        // The tooltip is the label, or null when the label is empty; the bounds argument is
        // ignored.
        String tip = getText(0);

        if(tip.length() == 0)
            return null;

        return tip;
    }

    public boolean isWrapped()
    {
        return wrapped;
    }

    public boolean isStretched()
    {
        return stretchImage;
    }

    public boolean isIconOnly()
    {
        return iconOnly;
    }

    public boolean isEditable()
    {
        if(readOnly)
            return false;

        return true;
    }

    public boolean isNotBorderless()
    {
        if(borderless)
            return false;

        return true;
    }

    public boolean requiresDoubleClick()
    {
        // Behavior bit 0x100 is the one mouseReleased tests.
        if((behaviorFlags & 0x100L) == 0L)
            return false;

        return true;
    }

    public boolean isRaised()
    {
        if(flat)
            return false;

        return true;
    }

    public boolean hasAlternate()
    {
        return alternate;
    }

    public boolean isActive()
    {
        return active;
    }

    public TextFont getTextFont()
    {
        return font;
    }

    public boolean isUnderlined()
    {
        return underlined;
    }

    public boolean isPressed()
    {
        return pressed;
    }

    /**
     * Used only by getClassName to obtain the runtime class name; it leaves every field at its
     * default value.
     */
    private ToolButton(){}

    public static String getClassName()
    {
        return new ToolButton().getClass().getName();
    }

    public boolean canClick()
    {
        // Like canFire, but ignores visibility.
        if((interactive == false) || (isUsable() == false))
            return false;

        return true;
    }

      public boolean isFocusReady()
      {
          // The button can take focus only when usable, not read-only and visible.
          if((isUsable() == false) || (readOnly == true) || (isVisible() == false))
              return false;

          return true;
      }
}
