/*
 * Implements a radio-style toggle control that shares a FocusRing group with its siblings, takes
 * its settings from a PropSet of numeric keys, and paints itself through an off-screen image. The
 * constructor joins the group, optionally creates a ButtonElement child, and then runs
 * setProperties, which decodes flag words into booleans, loads the caption, mnemonic and bounds,
 * and sets the initial selection. Mouse and space/Enter input move the pressed and armed state; a
 * release while both hold calls activate, which notifies the session, toggles selection through
 * setSelected and fires an action event. Once this button ends up selected, setSelected clears
 * every other non-passive group member, so the group acts as a single choice.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.CharSource;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Image;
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
import java.util.Vector;

/**
 * When flag 0x1000 is set, a ButtonElement child draws the face and updateInner mirrors the state
 * into it. Otherwise this class draws the round indicator and the caption itself.
 */
public class RadioButton extends AbstractWidget implements KeyListener,
        MouseListener, FocusListener, MouseMotionListener, Listener, CharSource {

    /**
     * Local size cache that shadows super.bounds. setBounds rewrites it, casting each value to
     * short, and it sets the buffer size and the fill areas.
     */
    private PropPosSize bounds = new PropPosSize(0, 0, 0, 0);
    private PropFontColor colorScheme;
    private FontInfo textFont;
    /**
     * Word from key 16384. Bit 0x1000 selects the inner-control mode, and bit 0x2000000
     * contributes to locked.
     */
    private long flags;
    private long altFlags;
    /**
     * Bits 0x4000, 0x8000000 and 0x400 become suppressText, hideHighlight and customPaint in
     * setProperties.
     */
    private long textFlags;
    /**
     * Bit 0x100 becomes reserved, which isLocked and isChanged read.
     */
    private long viewFlags;
    /**
     * Bit 8 sets parentBackground, 0x20 sets super.selected, 1 decides passive and locked, and 2
     * is passed to showTip.
     */
    private long inputFlags;
    /**
     * Non-null only when the constructor saw flag 0x1000.
     */
    private ButtonElement innerControl;
    private String caption;
    private Vector items = new Vector();
    /**
     * Set true by setProperties in inner mode; when true, updateComponent skips the indicator and
     * the text.
     */
    private boolean hasInner = false;
    /**
     * pressed marks a press in progress, and armed tracks whether the pointer is still inside. A
     * release activates only when both are true.
     */
    private boolean pressed = false;
    private boolean selected = false;
    private boolean focused = false;
    private boolean armed;
    private FocusRing group;
    /**
     * Width in pixels of the drawn indicator, also used to offset the caption.
     */
    private int indicatorSize = 11;
    /**
     * Click count saved by mousePressed and passed to activate on release as its event type.
     */
    private int clickCount;
    private boolean parentBackground = true;
    /**
     * getTooltip returns these strings. setProperties replaces an empty value with "1" or " ".
     */
    private String selectedValue = "";
    private String unselectedValue = "";
    private boolean suppressText = false;
    private boolean hideHighlight = false;
    private boolean customPaint = false;
    private boolean locked = false;
    /**
     * Pending embedded-font load. handle matches replies against its name.
     */
    private JarRequest fontRequest;
    private Image buffer;
    private DrawTarget bufferGraphics;
    /**
     * Set by setBounds so the next updateComponent rebuilds the buffer at the new size.
     */
    private boolean bufferDirty = false;
    private char mnemonic;
    private int mnemonicIndex = -1;
    /**
     * Read from key 8198 and returned by getTabIndex.
     */
    private int shortcut;
    /**
     * True when inputFlags bit 1 is clear. A passive member is never cleared when another member
     * becomes selected.
     */
    private boolean passive = false;

    /**
     * Builds the button, registers it with its group and as its own listener, and applies the
     * property set last, because setProperties needs both the group and the inner control.
     */
    public RadioButton(WinJaMain application,WinJaWindow parent,
            PropSet st, FocusRing group) {

        super(application, parent, 61447);

        id = st.getInt(8312);

        title = new String(st.getString(57345));
        label = new String(st.getString(57897));
        hint = new String(st.getString(57898));

        // The button joins its group first, so the initial setSelected in setProperties can clear the
        // other members.
        group.addElement(this);
        this.group = group;

        // With no layout manager, the child is placed only by placeOverlay in setBounds.
        setLayout(null);

        // flags
        flags = st.getLong(16384);

        if ((flags & 0x1000L) != 0) {
            innerControl = new ButtonElement(window, parent, st, false);
            // The child forwards its mouse and focus events to this button, so presses on it drive
            // the same pressed and armed state.
            innerControl.addMouseListener(this);
            innerControl.addMouseMotionListener(this);
            innerControl.addFocusListener(this);
            add(innerControl);
        }
        else {
            caption = new String();
        }

        mnemonicIndex = -1;
        mnemonic = 0;

        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        addFocusListener(this);

        // Runs after group membership is set, so the initial setSelected call here can already
        // clear siblings.
        setProperties(st);

    }

    /**
     * Decodes the property set into fields and then reapplies visibility, bounds, the session's
     * enabled state, the tip, selection and the font. It can run again after construction to
     * reconfigure the button.
     */
    public void setProperties(final PropSet ss) {

        super.setProperties(ss);

        super.bounds = new PropPosSize(ss.getPosSize());

        // The previous scheme is passed along; on the first call it is null.
        colorScheme = new PropFontColor(ss.getFontColor(), colorScheme);
        textFont = colorScheme.font;

        resizeEdges = ss.getByte(4310);

        setFlagged(ss.getByte(4096) == 1);

        // When isFlagged reports true, the control is hidden and the rest of the setup is skipped.
        // Flags, caption and values then keep what they held before this call.
        if (isFlagged()) {
            setVisible(false);
            return;
        }

        oisObject = OisListenerEntry.create(window,
                ss.find(61475));

        flags = ss.getLong(16384);
        altFlags = ss.getLong(16385);
        textFlags = ss.getLong(16405);
        viewFlags = ss.getLong(16391);
        inputFlags = ss.getLong(16408);

        parentBackground = (inputFlags & 8L) != 0;
        // super.selected is a separate field from this class's selected, which holds the radio
        // state. For example, inputFlags 0x21 gives parentBackground false, super.selected true,
        // passive false and locked false.
        super.selected = (inputFlags & 0x20L) != 0;
        passive = (inputFlags & 1L) == 0;
        // locked needs inputFlags bit 1 clear and flags bit 0x2000000 set. It keeps the white
        // background and normal colors while the button is disabled.
        locked = ((inputFlags & 1L) == 0)
                  && ((flags & 0x2000000L) != 0);

        selectedValue = ss.getString(57348);
        if (selectedValue.length() == 0) selectedValue = "1";

        unselectedValue = ss.getString(57349);
        if (unselectedValue.length() == 0) unselectedValue = " ";

        suppressText = (textFlags & 0x4000L) != 0;
        hideHighlight = (textFlags & 0x8000000L) != 0;
        customPaint = (textFlags & 0x400L) != 0;

        reserved = (viewFlags & 0x100L) != 0;

        if ((flags & 0x1000L) != 0) {
            // The child's paint mode follows customPaint, and its disabled state mirrors
            // isEnabledInHierarchy.
            synchronized (innerControl) {
                innerControl.setProperties(ss);
                innerControl.setPaintToParent(
                    customPaint);
                innerControl.setDisabled(!isEnabledInHierarchy());
            }
            hasInner = true;
        }
        else {
            caption = new String(ss.getString(57344));
        }

        mnemonicIndex = SysInfo.mnemonicIndex(caption);
        if (mnemonicIndex >= 0) {
            // The mnemonic is the character after the index SysInfo.mnemonicIndex returns. It is read here, before
            // stripMnemonic rewrites the caption.
            mnemonic = caption.charAt(mnemonicIndex + 1);
        }
        else {
            mnemonic = 0;
        }

        caption = SysInfo.stripMnemonic(caption);

        shortcut = ss.getInt(8198);

        setVisible(ss.getByte(4096) != 1);

        // Bounds are applied only when key 4310 is 0; the same value is stored in resizeEdges above.
        if (ss.getByte(4310) == 0) {
            if (isZoomed()) {
                setBounds(toRectangle(super.bounds));
            }
            else {
                setBounds(super.bounds.x, super.bounds.y,
                    super.bounds.cx, super.bounds.cy);
            }
        }

        ((SessionNotifier)window.sessionStatus).handleFieldEnabledState((WinJaSession)window.hostSession, this, isEnabledInHierarchy());

        // A tip is shown only when there is no inner control.
        if (innerControl == null) {
            showTip(ss.getString(57368), 
                ss.getInt(8199),
                (inputFlags & 2L) != 0);
        }

        // Clearing both flags means a press begun before this call cannot activate on a later
        // release.
        pressed = false;
        armed = false;

        // exclusive is true, so even a deselect from key 4097 takes effect. A select clears the
        // other members.
        setSelected((ss.getByte(4097) == 1), true);

        // A font request is made only when cached is false. handle ignores replies when none is
        // pending.
        if (textFont.cached) {
            fontRequest = null;
        }
        else {
            fontRequest = FontInfo.loadEmbedded(textFont, this, window);
        }

        repaint();

    }

    /**
     * eventCode is not consulted; only the selection state picks the string.
     */
    public String getTooltip(final int eventCode) {
        if (selected) return selectedValue;
        return unselectedValue;
    }

    public FocusRing getGroup() { return group; }

    /**
     * Every group element is cast to RadioButton, so the group must hold only RadioButtons.
     */
    public RadioButton getSelectedButton() {

        int s = group.size();
        RadioButton button;
        // The last selected member wins. If none is selected, the first member for which isLocked
        // holds is returned, or null if there is none. This button itself is returned only when
        // the group is empty.
        for (int i = s-1; i >= 0; i--) {
            button = (RadioButton)group.elementAt(i);
            if (button.selected) return button;
        }

        if (s > 0) {
            for (int i = 0; i < s; i++) {
                button = (RadioButton)group.elementAt(i);
                if (button.isLocked()) return button;
            }
            return null;
        }

        return this;

    }

    public int getMargin(final int eventType) {

        // Only event type 3 gets a margin, of 7.
        if (eventType == 3) {
            return 7;
        }

        return 0;

    }

    /**
     * Behaves like a single click: it toggles selection and fires RADIO_CLICK.
     */
    public void prepare() {

        activate(1);

    }

    /**
     * refreshFont runs first so the font is rescaled before the new size is stored. The child is
     * inset by one pixel on each side; for example, 100x20 places it at (1,1) with size 98x18.
     */
    public void setBounds(final int x, final int y,
            final int width, final int height) {

        refreshFont();

        super.setBounds(x, y, width, height);

        bounds = new PropPosSize((short)x, (short)y,
            (short)width, (short)height);

        if (innerControl != null) {
            innerControl.placeOverlay(1, 1, bounds.cx-2,
                bounds.cy-2, false, suppressText);
        }

        bufferDirty = true;

    }

    /**
     * A clean buffer is blitted directly; otherwise painting goes through update with the
     * underlying graphics.
     */
    public void paintComponent(final DrawTarget g) {
        if (buffer != null && !bufferDirty) {
            g.drawImage(buffer, 0, 0, this);
        }
        else {
            update(g.getGraphics());
        }
    }

    /**
     * Rebuilds the off-screen image when it is missing or dirty, repaints the whole face into it,
     * and then blits it. If createImage returns null, buffer stays null, so the next call tries
     * again.
     */
    public void updateComponent(final DrawTarget g) {

        DrawTarget og;

        if (buffer == null || bufferDirty) {
            bufferDirty = false;
            if (buffer != null) {
                buffer.flush();
                buffer = null;
            }
            buffer = GuiUtil.createImage(bounds.cx,
                bounds.cy, this);
            if (buffer == null) return;
            bufferGraphics = g.createFromImage(buffer);
        }

        og = bufferGraphics;

        paintBackground(og);

        if (hasInner == false) {

            // Vertical center used by both the indicator and the text; for example, a height of 20
            // gives 10.
            int middle = bounds.cy / 2;

            paintIndicator(og, middle);
            paintText(og, middle);

        }

        g.drawImage(buffer, 0, 0, this);

        // The child repaints after the blit so it stays on top of the buffer.
        if (innerControl != null) {
            innerControl.repaint();
        }

    }

    /**
     * With customPaint the parent paints the area. Otherwise the parent's background is used in
     * inner mode or when parentBackground is set, and the scheme background is used in every other
     * case.
     */
    public void paintBackground(final DrawTarget g) {

        if (customPaint) {
            paintParent(g);
            return;
        }

        if (hasInner || parentBackground) {
            g.setPaintColor(getParent().getBackground());
        }
        else {
            g.setPaintColor(colorScheme.background);
        }

        g.fillRect(0, 0, bounds.cx, bounds.cy);

    }

    private void paintText(final DrawTarget g, final int y) {

        // The text starts after the indicator. For example, an xWidth of 6 gives 3 + 11 + 4 = 18.
        int x  = textFont.xWidth / 2 + indicatorSize + 4;
        // Baseline offset; for example, y 10 and ascent 12 give 10 + 6 - 1 = 15.
        int ty = y + textFont.ascent / 2 - 1;

        // With suppressText the whole caption is drawn in one run even when it has a mnemonic.
        if (mnemonicIndex == -1 || suppressText) {
            textFont.drawTabbed(g, caption, x, ty,
                (!isEnabledInHierarchy() && !locked), this,
                colorScheme.foreground,
                colorScheme.background, true, suppressText);
        }
        else {

            // The caption is drawn as up to three runs, and only the mnemonic character gets true
            // as the last argument. For "Save" with index 0, the first run is skipped and "S" then
            // "ave" are drawn; with index 3, "Sav" and "e" are drawn and the third run is skipped.
            int nx = x;
            String s = null;

            if (mnemonicIndex != 0) {
                s = new String(caption.substring(0,
                            mnemonicIndex));
                textFont.drawTabbed(g, s, nx, ty,
                    (!isEnabledInHierarchy() && !locked), this,
                    colorScheme.foreground,
                    colorScheme.background, true, false);
                nx += textFont.stringWidth(s);
            }

            s = new String(caption.substring(
                mnemonicIndex, mnemonicIndex+1));
            textFont.drawTabbed(g, s, nx, ty,
                (!isEnabledInHierarchy() && !locked), this,
                colorScheme.foreground,
                colorScheme.background, true, true);
            nx += textFont.stringWidth(s);

            if (mnemonicIndex != caption.length()-1) {
                s = new String(caption.substring(mnemonicIndex+1));
                textFont.drawTabbed(g, s, nx, ty, (!isEnabledInHierarchy() && !locked), this,
                    colorScheme.foreground, colorScheme.background, true, false);
            }

        }

        // The focus box is drawn only while isEnabledInHierarchy() holds, the button has focus and the caption is
        // non-empty. The top edge is clamped at 0.
        if (isEnabledInHierarchy() && focused == true && caption.length() > 0) {

            // With hideHighlight the focus box is not drawn at all.
            if (hideHighlight == true) return;

            x -= 1;
            // For example, y 10 and ascent 12 give 10 - 6 - 2 = 2.
            int ry = Math.max(y-textFont.ascent/2-2, 0);

            g.setColor(Color.white);
            // XOR drawing means a second pass over the same box erases it. setPaintMode restores
            // normal drawing afterwards.
            g.setXORMode(Color.black);

            GuiUtil.drawWalk(g, x, ry,
                textFont.stringWidth(caption)+2, textFont.lineHeight+1);

            g.setPaintMode();

        }

    }

    /**
     * Draws the round indicator in the 12-pixel square at (rx, ry). The gray and light-gray outer
     * arcs and the darker and control-colored inner arcs give a sunken look. For example, middle
     * 10 gives ry = 10 - 5 - 1 = 4.
     */
    public void paintIndicator(final DrawTarget g, final int middle) {

        int rx = 1;
        int ry = middle - indicatorSize / 2 - 1;

        if ((flags & 0x1000L) == 0) {

            // BG
            if ((isEnabledInHierarchy() && armed == false) || locked) {
                g.setPaintColor(window.whiteColor);
            }
            else {
                g.setPaintColor(window.controlColor);
            }
            // Fills the 8x8 interior inside the outline.
            g.fillRect(rx+2, ry+2, indicatorSize-3, indicatorSize-3);

            // Outline
            int idx = rx;
            int idy = ry;
            g.setPaintColor(window.grayColor);

            g.drawLine(idx+8, idy+1, idx+9, idy+1);
            g.drawLine(idx+4, idy, idx+7, idy);
            g.drawLine(idx+2, idy+1, idx+3, idy+1);

            g.drawLine(idx+1, idy+2, idx+1, idy+3);
            g.drawLine(idx, idy+4, idx, idy+7);
            g.drawLine(idx+1, idy+8, idx+1, idy+9);

            g.setPaintColor(window.lightGrayColor);

            g.drawLine(idx+2, idy+10, idx+3, idy+10);
            g.drawLine(idx+4, idy+11, idx+7, idy+11);
            g.drawLine(idx+8, idy+10, idx+9, idy+10);

            g.drawLine(idx+10, idy+8, idx+10, idy+9);
            g.drawLine(idx+11, idy+7, idx+11, idy+4);
            g.drawLine(idx+10, idy+2, idx+10, idy+3);

            // Inset
            g.setPaintColor(window.textColor);

            g.drawLine(idx+8, idy+2, idx+9, idy+2);
            g.drawLine(idx+4, idy+1, idx+7, idy+1);
            g.drawLine(idx+2, idy+2, idx+3, idy+2);

            g.drawLine(idx+2, idy+2, idx+2, idy+3);
            g.drawLine(idx+1, idy+4, idx+1, idy+7);
            g.drawLine(idx+2, idy+8, idx+2, idy+8);

            g.setPaintColor(window.controlColor);

            g.drawLine(idx+2, idy+9, idx+3, idy+9);
            g.drawLine(idx+4, idy+10, idx+7, idy+10);
            g.drawLine(idx+8, idy+9, idx+9, idy+9);

            g.drawLine(idx+9, idy+8, idx+9, idy+9);
            g.drawLine(idx+10, idy+7, idx+10, idy+4);
            g.drawLine(idx+9, idy+3, idx+9, idy+3);

            // In-Fill

            if (selected) {

                // The dot is gray only when disabled and not locked.
                if (!isEnabledInHierarchy() && !locked) {
                    g.setPaintColor(window.grayColor);
                }
                else {
                    g.setPaintColor(window.textColor);
                }

                // Two overlapping rectangles, 4x2 and 2x4, form a small rounded dot at the center.
                g.fillRect(rx+4, ry+5, 4, 2);
                g.fillRect(rx+5, ry+4, 2, 4);

            }

        }
        else {

            // In inner mode the whole control is filled with the control color instead.
            g.setPaintColor(window.controlColor);
            g.fillRect(0, 0, bounds.cx, bounds.cy);

        }

    }


    public boolean isPaintable() { return customPaint; }

    public boolean isChecked() {
        return selected; 
    }

    /**
     * Returns 1 for selected and 2 otherwise; getStateIndex uses 1 and 0.
     */
    public byte getState() {
        if (selected) return 1;
        return 2;
    }

    public void setSelected(final boolean s,
            final boolean exclusive) {

        // A deselect request is applied only when group.wrapAround is set or exclusive is true;
        // otherwise the state stays as it is and the button only repaints, so a selected button
        // cannot be cleared this way.
        if (group.wrapAround || s || exclusive) {
            setSelectedInternal(s);
        }
        else {
            repaint();
        }

        // The clearing loop runs whenever this button ends up selected, even if its state did not
        // change.
        if (!selected) return;

        for (int i = group.size()-1; i >= 0; i--) {
            try {
                RadioButton button = (RadioButton)group.elementAt(i);
                if (button != this && !button.passive) {
                    // setSelectedInternal changes the state without touching the group, so
                    // clearing never recurses. An exception on one member is swallowed so the rest
                    // are still cleared.
                    button.setSelectedInternal(false);
                }
            }
            catch (Exception e) {}
        }

    }

    /**
     * Sets the state, pushes it to the child in inner mode, and repaints.
     */
    public void setSelectedInternal(final boolean s) {
        selected = s;
        if (hasInner && innerControl != null) updateInner();
        repaint();
    }

    public void updateInner() {
        if (innerControl != null) {
            innerControl.showStateImage(selected, armed, !isEnabledInHierarchy());
        }
    }

    public void mouseDragged(final MouseEvent e) {

        super.mouseDragged(e);

        if (pressed == false) return;
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) return;

        // For example, with width 100, x = 101 disarms and x = 100 still counts as inside. Only a
        // change of armed triggers a repaint.
        if (e.getX() < 0 || e.getX() > bounds.cx
                || e.getY() < 0 || e.getY() > bounds.cy) {
            if (armed == true) {
                armed = false;
                updateInner();
                repaint();
            }
            return;
        }

        if (armed == false) {
            armed = true;
            updateInner();
            repaint();
        }

    }

    public void mouseReleased(final MouseEvent e) {

        super.mouseReleased(e);

        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) return;
        if (isEnabledInHierarchy() == false) return;

        // The decision is taken before both flags are reset.
        boolean sendEvent = (pressed && armed);
        pressed = false;
        armed = false;
        updateInner();

        if (sendEvent) activate(clickCount);

    }

    /**
     * The session is told of the command before selection changes. An event type of 3 or more,
     * such as a triple click, still toggles but fires no action.
     */
    private void activate(final int eventType) {

        ((SessionNotifier)window.sessionStatus).handleCommand(
            (WinJaSession)window.hostSession, this);

        // This toggle goes through setSelected with exclusive false, so activating an already
        // selected button leaves it selected unless group.wrapAround is set.
        setSelected(!selected, false);

        // 1 = single click, 2 = double click
        if (eventType == 1
                || eventType == 2) {

            inputRouter.fireAction(new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED,
                (eventType == 1)
                ? "RADIO_CLICK" : "RADIO_DBLCLICK"));
        }

        repaint();

    }

    public void mousePressed(final MouseEvent e) {

        super.mousePressed(e);

        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;
        if (isEnabledInHierarchy() == false) return;

        // Saved so the matching release can choose between a click and a double click.
        clickCount = e.getClickCount();
        pressed = true;
        armed = true;
        updateInner();
        repaint();

    }

    public void keyPressed(final KeyEvent e) {

        int keyCode = e.getKeyCode();

        if (e.getKeyChar() == ' ' || keyCode == KeyEvent.VK_ENTER) {

            // Space or Enter is turned into a synthetic left press with click count 1 and no
            // modifiers, so it passes the right-button check. The child receives it first.
            MouseEvent me = new MouseEvent(this,
                MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1, false);

            if (innerControl != null) {
                innerControl.mousePressed(me);
            }
            mousePressed(me);

        }

        if (group == null) return;

        // Right and Down go to focusNext, while Left and Up go to focusPrevious.
        if (keyCode == KeyEvent.VK_LEFT
                || keyCode == KeyEvent.VK_UP
                || keyCode == KeyEvent.VK_RIGHT
                || keyCode == KeyEvent.VK_DOWN) {
            if (keyCode == KeyEvent.VK_RIGHT
                    || keyCode == KeyEvent.VK_DOWN) {
                group.focusNext(this);
            }
            else {
                group.focusPrevious(this);
            }
            return;
        }

    }

    public void keyReleased(final KeyEvent e) {

        // The synthetic release finds pressed and armed still true and activates as a single
        // click.
        if (e.getKeyChar() == ' ' || e.getKeyCode() == KeyEvent.VK_ENTER) {

            MouseEvent me = new MouseEvent(this,
                MouseEvent.MOUSE_RELEASED, 0L, 0, 0, 0, 1, false);
            if (innerControl != null) {
                innerControl.mouseReleased(me);
            }
            mouseReleased(me);

        }

    }

    public void keyTyped(final KeyEvent e) {}

    public void focusGained(final FocusEvent e) {

        // The window is notified before the child and before focused is set.
        window.releaseFocus(this, e);

        if (innerControl != null) {
            innerControl.focusGained(e);
        }

        focused = true;
        repaint();

    }

    public void focusLost(final FocusEvent e) {

        if (innerControl != null) {
            innerControl.focusLost(e);
        }

        // The child is informed before super.focusLost runs.
        super.focusLost(e);

        focused = false;
        repaint();

    }

    /**
     * getSelectedButton uses this as its fallback when no member is selected.
     */
    public boolean isLocked() {
        if (reserved && isEnabledInHierarchy() && isVisible()) {
            return true;
        }
        return false;
    }

    public void handle(final JarRequest r,
            final FontInfo f) {

        // fontRequest is not cleared here, so a later reply under the same name is applied again.
        if (fontRequest == null) return;
        // Replies whose name key differs from the pending request are stale and are dropped.
        if (r.getName().equals(
                fontRequest.getName()) == false) return;

        // The scheme font is replaced only when sameAs holds, while the drawn font always takes the
        // reply.
        if (f.sameAs(colorScheme.font)) {
            colorScheme.font = f;
        }

        textFont = f;
        repaint();

    }

    /**
     * The button unregisters, leaves its group, detaches all listeners and releases the buffer
     * before super.onDispose runs.
     */
    protected void onDispose() {

        window.broadcast(this);

        ((SessionNotifier)window.sessionStatus).handleFieldDestroyed(
            (WinJaSession)window.hostSession, this);

        // After removal, the other members' getSelectedButton and setSelected no longer see this
        // button.
        if (group != null) {
            group.removeElement(this);
        }

        if (innerControl != null) {
            innerControl.removeMouseListener(this);
            innerControl.removeMouseMotionListener(this);
            innerControl.removeFocusListener(this);
        }

        removeMouseListener(this);
        removeMouseMotionListener(this);
        removeKeyListener(this);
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

    public char getMnemonic() {
        return mnemonic;
    }

    public int getTabIndex() {
        return shortcut;
    }

    public boolean isKeyEnabled() {
        return isEnabledInHierarchy();
    }

    /**
     * Focus is requested first, and then the button activates as a single click.
     */
    public void focusAndActivate(boolean toggle) {
        requestFocus();
        activate(1);
    }

    public void focusSelf() {
        requestFocus();
    }

    public boolean isMenuItem() { return false; }

    public void setZoomY(final double scale) {

        // The child is scaled before this control.
        if (innerControl != null) {
            innerControl.setZoomY(scale);
        }

        super.setZoomY(scale);

    }

    public void setZoomX(final double scale) {

        if (innerControl != null) {
            innerControl.setZoomX(scale);
        }

        super.setZoomX(scale);

    }

    private void refreshFont() {

        // colorScheme is null until setProperties first runs, so a setBounds call before then leaves the
        // font alone.
        if (colorScheme == null) return;

        textFont = scaleFormat(colorScheme.font);

        // A new request replaces the pending one, so handle drops a reply to the older request
        // when its name differs.
        if (!textFont.cached) {
            fontRequest = FontInfo.loadEmbedded(textFont, this, window);
        }

    }

    public boolean canFocus() { return true; }

    /**
     * An empty caption reports null. The rectangle is not consulted.
     */
    public String getStatus(Rectangle r) {
        String s = caption;
        if (s.length() == 0) return null;
        return s;
    }

    public String getText() { return caption; }

    public int getStateIndex() {
        if (selected) return 1;
        return 0;
    }

    public boolean isEnabledNow() { return isEnabledInHierarchy(); }

    public boolean isInnerIconStretched() {
        if (innerControl != null) {
            return innerControl.isIconStretched();
        }
        return false;
    }

    public boolean isInnerIconOnly() {
        if (innerControl != null) {
            return innerControl.isIconOnly();
        }
        return false;
    }

    public String getInnerCommand() {
        if (innerControl != null) {
            return innerControl.getCommand();
        }
        return "";
    }

    public FontInfo getTextFont() {
        return textFont;
    }

    public boolean isUnderlined() { return suppressText; }

    public boolean isFocused() { return focused; }

    /**
     * This constructor leaves group null. It exists only so getClassName can read the class name.
     */
    private RadioButton() {}

    public static String getClassName() {
        return (new RadioButton()).getClass().getName();
    }

    /**
     * Like isLocked, but visibility is not checked.
     */
    public boolean isChanged() {
        if (reserved && isEnabledInHierarchy()) {
            return true;
        }
        return false;
    }

    public boolean isFocusTarget() {
        if (isEnabledInHierarchy() && isVisible()) {
            return true;
        }
        return false;
    }

}
