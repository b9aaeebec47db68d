package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$103;
import com.fenbefen.winja.$$1.$$4.$342;
import com.fenbefen.winja.$$1.$$4.$95;
import com.fenbefen.winja.$$1.$$5.$22;
import com.fenbefen.winja.$$1.$$5.$382;
import com.fenbefen.winja.$$1.$$5.$98;
import com.fenbefen.winja.$$1.$$6.$169;
import com.fenbefen.winja.$$1.$$6.$38;
import com.fenbefen.winja.$$1.$352;
import com.fenbefen.winja.$$2.$$2.$120;
import com.fenbefen.winja.$$2.$$4.$23;
import com.fenbefen.winja.$$2.$$4.$5;
import com.fenbefen.winja.$$2.$109;
import com.fenbefen.winja.$$2.$142;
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

public class RadioButton extends $316 implements KeyListener,
        MouseListener, FocusListener, MouseMotionListener, $95, $103 {

    private $382 bounds = new $382(0, 0, 0, 0);
    private $22 colorScheme;
    private $169 textFont;
    private long flags;
    private long altFlags;
    private long textFlags;
    private long viewFlags;
    private long inputFlags;
    private $195 innerControl;
    private String caption;
    private Vector items = new Vector();
    private boolean hasInner = false;
    private boolean pressed = false;
    private boolean selected = false;
    private boolean focused = false;
    private boolean armed;
    private $197 group;
    private int indicatorSize = 11;
    private int clickCount;
    private boolean parentBackground = true;
    private String selectedValue = "";
    private String unselectedValue = "";
    private boolean suppressText = false;
    private boolean hideHighlight = false;
    private boolean customPaint = false;
    private boolean locked = false;
    private $342 fontRequest;
    private Image buffer;
    private $120 bufferGraphics;
    private boolean bufferDirty = false;
    private char mnemonic;
    private int mnemonicIndex = -1;
    private int shortcut;
    private boolean passive = false;

    public RadioButton($109 application,$142 parent,
            $98 st, $197 group) {

        super(application, parent, 61447);

        $3983 = st.$556(8312);

        $3987 = new String(st.$565(57345));
        $3988 = new String(st.$565(57897));
        $3989 = new String(st.$565(57898));

        // The button joins its group first, so the initial setSelected in $2432 can clear the
        // other members.
        group.addElement(this);
        this.group = group;

        setLayout(null);

        // flags
        flags = st.$571(16384);

        // Bit 0x1000 creates an inner control. Its mouse and focus events are routed to this
        // button so that pressing on it arms this button.
        if ((flags & 0x1000L) != 0) {
            innerControl = new $195($2232, parent, st, false);
            innerControl.addMouseListener(this);
            innerControl.addMouseMotionListener(this);
            innerControl.addFocusListener(this);
            add(innerControl);
        }
        else {
            caption = new String();
        }

        mnemonicIndex = 0;
        mnemonic = 0;

        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        addFocusListener(this);

        $2432(st);

    }

    public void $2432(final $98 ss) {

        super.$2432(ss);

        $3984 = new $382(ss.$558());

        colorScheme = new $22(ss.$574(), colorScheme);
        textFont = colorScheme.$152;

        $3986 = ss.$573(4310);

        $2422(ss.$573(4096) == 1);

        // When $2430 reports true, the control is hidden and the rest of the setup is skipped.
        // Flags, caption and values then keep what they held before this call.
        if ($2430()) {
            setVisible(false);
            return;
        }

        $3991 = $5.$14($2232,
                ss.$569(61475));

        flags = ss.$571(16384);
        altFlags = ss.$571(16385);
        textFlags = ss.$571(16405);
        viewFlags = ss.$571(16391);
        inputFlags = ss.$571(16408);

        parentBackground = (inputFlags & 8L) != 0;
        $3990 = (inputFlags & 0x20L) != 0;
        // Passive means inputFlags bit 1 is clear. Locked additionally needs flags bit 0x2000000.
        // Passive buttons are never cleared by another member's selection.
        passive = (inputFlags & 1L) == 0;
        locked = ((inputFlags & 1L) == 0)
                  && ((flags & 0x2000000L) != 0);

        selectedValue = ss.$565(57348);
        // An empty selected value falls back to "1", and an empty unselected value falls back to "
        // ".
        if (selectedValue.length() == 0) selectedValue = "1";

        unselectedValue = ss.$565(57349);
        if (unselectedValue.length() == 0) unselectedValue = " ";

        suppressText = (textFlags & 0x4000L) != 0;
        hideHighlight = (textFlags & 0x8000000L) != 0;
        customPaint = (textFlags & 0x400L) != 0;

        $3997 = (viewFlags & 0x100L) != 0;

        if ((flags & 0x1000L) != 0) {
            synchronized (innerControl) {
                innerControl.$2432(ss);
                innerControl.$1519(
                    customPaint);
                innerControl.$1508(!$3());
            }
            hasInner = true;
        }
        else {
            caption = new String(ss.$565(57344));
        }

        mnemonicIndex = $352.$2730(caption);
        if (mnemonicIndex >= 0) {
            // The mnemonic is the character after the index $2730 returns. It is read here, before
            // $2715 rewrites the caption.
            mnemonic = caption.charAt(mnemonicIndex + 1);
        }
        else {
            mnemonic = 0;
        }

        caption = $352.$2715(caption);

        shortcut = ss.$556(8198);

        setVisible(ss.$573(4096) != 1);

        // Bounds are applied only when key 4310 is 0; the same value is stored in $3986 above.
        if (ss.$573(4310) == 0) {
            if ($2398()) {
                setBounds($2428($3984));
            }
            else {
                setBounds($3984.$4430, $3984.$4431,
                    $3984.$4432, $3984.$4433);
            }
        }

        (($23)$2232.$2718).$95((WinJaSession)$2232.$2716, this, $3());

        if (innerControl == null) {
            $2397(ss.$565(57368), 
                ss.$556(8199),
                (inputFlags & 2L) != 0);
        }

        // Press state is cleared before the initial selection. Exclusive true makes sure that
        // state is applied even when it is false.
        pressed = false;
        armed = false;

        setSelected((ss.$573(4097) == 1), true);

        // A font request is made only when $1560 is false. $509 ignores replies when none is
        // pending.
        if (textFont.$1560) {
            fontRequest = null;
        }
        else {
            fontRequest = $169.$1160(textFont, this, $2232);
        }

        repaint();

    }

    public String $2411(final int eventCode) {
        if (selected) return selectedValue;
        return unselectedValue;
    }

    public $197 $1778() { return group; }

    public RadioButton $1769() {

        int s = group.size();
        RadioButton button;
        // The last selected member wins. If none is selected, the first member for which $2407
        // holds is returned, or null if there is none. This button itself is returned only when
        // the group is empty.
        for (int i = s-1; i >= 0; i--) {
            button = (RadioButton)group.elementAt(i);
            if (button.selected) return button;
        }

        if (s > 0) {
            for (int i = 0; i < s; i++) {
                button = (RadioButton)group.elementAt(i);
                if (button.$2407()) return button;
            }
            return null;
        }

        return this;

    }

    public int $2402(final int eventType) {

        if (eventType == 3) {
            return 7;
        }

        return 0;

    }

    public void $2399() {

        activate(1);

    }

    public void setBounds(final int x, final int y,
            final int width, final int height) {

        refreshFont();

        super.setBounds(x, y, width, height);

        // The bounds are narrowed to short, so sizes above 32767 wrap; a width of 40000 becomes
        // -25536.
        bounds = new $382((short)x, (short)y,
            (short)width, (short)height);

        if (innerControl != null) {
            // The inner control is inset one pixel on every side. For example, a 100x20 button
            // gives a 98x18 area at (1,1).
            innerControl.$1526(1, 1, bounds.$4432-2,
                bounds.$4433-2, false, suppressText);
        }

        bufferDirty = true;

    }

    public void $1734(final $120 g) {
        // The cached image is reused only while no resize has marked it dirty.
        if (buffer != null && !bufferDirty) {
            g.$761(buffer, 0, 0, this);
        }
        else {
            update(g.$766());
        }
    }

    public void $1746(final $120 g) {

        $120 og;

        // The buffer is rebuilt at the current size after any setBounds. If allocation yields
        // null, nothing is painted.
        if (buffer == null || bufferDirty) {
            bufferDirty = false;
            if (buffer != null) {
                buffer.flush();
                buffer = null;
            }
            buffer = $38.$266(bounds.$4432,
                bounds.$4433, this);
            if (buffer == null) return;
            bufferGraphics = g.$771(buffer);
        }

        og = bufferGraphics;

        $1762(og);

        // The indicator and caption are drawn here only without an inner control, which paints
        // itself. With a height of 21, middle is 10.
        if (hasInner == false) {

            int middle = bounds.$4433 / 2;

            $1763(og, middle);
            $1766(og, middle);

        }

        g.$761(buffer, 0, 0, this);

        if (innerControl != null) {
            innerControl.repaint();
        }

    }

    public void $1762(final $120 g) {

        if (customPaint) {
            $1731(g);
            return;
        }

        if (hasInner || parentBackground) {
            g.$754(getParent().getBackground());
        }
        else {
            g.$754(colorScheme.$154);
        }

        g.$770(0, 0, bounds.$4432, bounds.$4433);

    }

    private void $1766(final $120 g, final int y) {

        // The text starts after the indicator. For example, a $1556 of 6 gives 3 + 11 + 4 = 18.
        int x  = textFont.$1556 / 2 + indicatorSize + 4;
        int ty = y + textFont.$1555 / 2 - 1;

        // With no mnemonic, or with text suppressed, the caption is drawn in one call. Otherwise
        // it is drawn in three pieces, with the mnemonic character drawn alone and flagged.
        if (mnemonicIndex == -1 || suppressText) {
            textFont.$1149(g, caption, x, ty,
                (!$3() && !locked), this,
                colorScheme.$153,
                colorScheme.$154, true, suppressText);
        }
        else {

            int nx = x;
            String s = null;

            if (mnemonicIndex != 0) {
                s = new String(caption.substring(0,
                            mnemonicIndex));
                textFont.$1149(g, s, nx, ty,
                    (!$3() && !locked), this,
                    colorScheme.$153,
                    colorScheme.$154, true, false);
                nx += textFont.$1148(s);
            }

            s = new String(caption.substring(
                mnemonicIndex, mnemonicIndex+1));
            textFont.$1149(g, s, nx, ty,
                (!$3() && !locked), this,
                colorScheme.$153,
                colorScheme.$154, true, true);
            nx += textFont.$1148(s);

            // The tail is skipped when the mnemonic is the last character.
            if (mnemonicIndex != caption.length()-1) {
                s = new String(caption.substring(mnemonicIndex+1));
                textFont.$1149(g, s, nx, ty, (!$3() && !locked), this,
                    colorScheme.$153, colorScheme.$154, true, false);
            }

        }

        // The focus box is drawn only while $3() holds, the button has focus and the caption is
        // non-empty. The top edge is clamped at 0.
        if ($3() && focused == true && caption.length() > 0) {

            if (hideHighlight == true) return;

            x -= 1;
            int ry = Math.max(y-textFont.$1555/2-2, 0);

            g.$759(Color.white);
            g.$749(Color.black);

            $38.$269(g, x, ry,
                textFont.$1148(caption)+2, textFont.$1559+1);

            g.$753();

        }

    }

    public void $1763(final $120 g, final int middle) {

        int rx = 1;
        // The indicator is centred on the middle line. For example, a middle of 10 gives 10 - 5 -
        // 1 = 4.
        int ry = middle - indicatorSize / 2 - 1;

        // Bit 0x1000 marks a button built with an inner control. In that case only a plain fill is
        // drawn here, with no indicator.
        if ((flags & 0x1000L) == 0) {

            // BG
            if (($3() && armed == false) || locked) {
                g.$754($2232.$798);
            }
            else {
                g.$754($2232.$793);
            }
            g.$770(rx+2, ry+2, indicatorSize-3, indicatorSize-3);

            // Outline
            int idx = rx;
            int idy = ry;
            g.$754($2232.$795);

            g.$755(idx+8, idy+1, idx+9, idy+1);
            g.$755(idx+4, idy, idx+7, idy);
            g.$755(idx+2, idy+1, idx+3, idy+1);

            g.$755(idx+1, idy+2, idx+1, idy+3);
            g.$755(idx, idy+4, idx, idy+7);
            g.$755(idx+1, idy+8, idx+1, idy+9);

            g.$754($2232.$794);

            g.$755(idx+2, idy+10, idx+3, idy+10);
            g.$755(idx+4, idy+11, idx+7, idy+11);
            g.$755(idx+8, idy+10, idx+9, idy+10);

            g.$755(idx+10, idy+8, idx+10, idy+9);
            g.$755(idx+11, idy+7, idx+11, idy+4);
            g.$755(idx+10, idy+2, idx+10, idy+3);

            // Inset
            g.$754($2232.$792);

            g.$755(idx+8, idy+2, idx+9, idy+2);
            g.$755(idx+4, idy+1, idx+7, idy+1);
            g.$755(idx+2, idy+2, idx+3, idy+2);

            g.$755(idx+2, idy+2, idx+2, idy+3);
            g.$755(idx+1, idy+4, idx+1, idy+7);
            g.$755(idx+2, idy+8, idx+2, idy+8);

            g.$754($2232.$793);

            g.$755(idx+2, idy+9, idx+3, idy+9);
            g.$755(idx+4, idy+10, idx+7, idy+10);
            g.$755(idx+8, idy+9, idx+9, idy+9);

            g.$755(idx+9, idy+8, idx+9, idy+9);
            g.$755(idx+10, idy+7, idx+10, idy+4);
            g.$755(idx+9, idy+3, idx+9, idy+3);

            // In-Fill

            if (selected) {

                if (!$3() && !locked) {
                    g.$754($2232.$795);
                }
                else {
                    g.$754($2232.$792);
                }

                // These two overlapping rectangles, 4x2 and 2x4, form a rounded 4x4 dot.
                g.$770(rx+4, ry+5, 4, 2);
                g.$770(rx+5, ry+4, 2, 4);

            }

        }
        else {

            g.$754($2232.$793);
            g.$770(0, 0, bounds.$4432, bounds.$4433);

        }

    }


    public boolean $1744() { return customPaint; }

    public boolean $1771() {
        return selected; 
    }

    public byte $1773() {
        if (selected) return 1;
        return 2;
    }

    public void setSelected(final boolean s,
            final boolean exclusive) {

        // A deselect request is applied only when group.$2106 is set or exclusive is true;
        // otherwise the state stays as it is and the button only repaints, so a selected button
        // cannot be cleared this way.
        if (group.$2106 || s || exclusive) {
            setSelectedInternal(s);
        }
        else {
            repaint();
        }

        if (!selected) return;

        // Once this button is selected, every other non-passive member of the group is cleared.
        // Passive members keep their state. A member that is not a RadioButton fails the cast and
        // is skipped by the empty catch.
        for (int i = group.size()-1; i >= 0; i--) {
            try {
                RadioButton button = (RadioButton)group.elementAt(i);
                if (button != this && !button.passive) {
                    button.setSelectedInternal(false);
                }
            }
            catch (Exception e) {}
        }

    }

    public void setSelectedInternal(final boolean s) {
        selected = s;
        if (hasInner && innerControl != null) updateInner();
        repaint();
    }

    public void updateInner() {
        if (innerControl != null) {
            innerControl.$1530(selected, armed, !$3());
        }
    }

    public void mouseDragged(final MouseEvent e) {

        super.mouseDragged(e);

        if (pressed == false) return;
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) return;

        if (e.getX() < 0 || e.getX() > bounds.$4432
                || e.getY() < 0 || e.getY() > bounds.$4433) {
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
        if ($3() == false) return;

        // Read pressed and armed before they are reset. A drag that left the bounds cleared armed,
        // so releasing there sends no activation.
        boolean sendEvent = (pressed && armed);
        pressed = false;
        armed = false;
        updateInner();

        if (sendEvent) activate(clickCount);

    }

    private void activate(final int eventType) {

        (($23)$2232.$2718).$96(
            (WinJaSession)$2232.$2716, this);

        // This toggle goes through setSelected with exclusive false, so activating an already
        // selected button leaves it selected unless group.$2106 is set.
        setSelected(!selected, false);

        // 1 = single click, 2 = double click
        if (eventType == 1
                || eventType == 2) {

            $2241.$1896(new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED,
                (eventType == 1)
                ? "RADIO_CLICK" : "RADIO_DBLCLICK"));
        }

        repaint();

    }

    public void mousePressed(final MouseEvent e) {

        super.mousePressed(e);

        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;
        if ($3() == false) return;

        clickCount = e.getClickCount();
        pressed = true;
        armed = true;
        updateInner();
        repaint();

    }

    public void keyPressed(final KeyEvent e) {

        int keyCode = e.getKeyCode();

        if (e.getKeyChar() == ' ' || keyCode == KeyEvent.VK_ENTER) {

            // The keyboard path fakes a press at (0,0) with click count 1. That point is inside
            // the bounds, so the matching release always activates as a single click.
            MouseEvent me = new MouseEvent(this,
                MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1, false);

            if (innerControl != null) {
                innerControl.mousePressed(me);
            }
            mousePressed(me);

        }

        if (group == null) return;

        // Right and Down go to $1594, while Left and Up go to $1598.
        if (keyCode == KeyEvent.VK_LEFT
                || keyCode == KeyEvent.VK_UP
                || keyCode == KeyEvent.VK_RIGHT
                || keyCode == KeyEvent.VK_DOWN) {
            if (keyCode == KeyEvent.VK_RIGHT
                    || keyCode == KeyEvent.VK_DOWN) {
                group.$1594(this);
            }
            else {
                group.$1598(this);
            }
            return;
        }

    }

    public void keyReleased(final KeyEvent e) {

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

        $2232.$684(this, e);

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

        super.focusLost(e);

        focused = false;
        repaint();

    }

    public boolean $2407() {
        if ($3997 && $3() && isVisible()) {
            return true;
        }
        return false;
    }

    public void $509(final $342 r,
            final $169 f) {

        if (fontRequest == null) return;
        // Replies whose $2663 key differs from the pending request are stale and are dropped.
        if (r.$2663().equals(
                fontRequest.$2663()) == false) return;

        // The scheme font is replaced only when $1168 holds, while the drawn font always takes the
        // reply.
        if (f.$1168(colorScheme.$152)) {
            colorScheme.$152 = f;
        }

        textFont = f;
        repaint();

    }

    /**
     * The button unregisters, leaves its group, detaches all listeners and releases the buffer
     * before super.$1747 runs.
     */
    protected void $1747() {

        $2232.$641(this);

        (($23)$2232.$2718).$90(
            (WinJaSession)$2232.$2716, this);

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
            bufferGraphics.$750();
            bufferGraphics = null;
        }

        super.$1747();

    }

    public char $590() {
        return mnemonic;
    }

    public int $595() {
        return shortcut;
    }

    public boolean $593() {
        return $3();
    }

    public void $594(boolean toggle) {
        requestFocus();
        activate(1);
    }

    public void $592() {
        requestFocus();
    }

    public boolean $591() { return false; }

    public void $2429(final double scale) {

        if (innerControl != null) {
            innerControl.$2429(scale);
        }

        super.$2429(scale);

    }

    public void $2408(final double scale) {

        if (innerControl != null) {
            innerControl.$2408(scale);
        }

        super.$2408(scale);

    }

    private void refreshFont() {

        // colorScheme is null until $2432 first runs, so a setBounds call before then leaves the
        // font alone.
        if (colorScheme == null) return;

        textFont = $2423(colorScheme.$152);

        if (!textFont.$1560) {
            fontRequest = $169.$1160(textFont, this, $2232);
        }

    }

    public boolean $2420() { return true; }

    /**
     * An empty caption yields null rather than an empty string.
     */
    public String $2426(Rectangle r) {
        String s = caption;
        if (s.length() == 0) return null;
        return s;
    }

    public String $1774() { return caption; }

    public int $1779() {
        if (selected) return 1;
        return 0;
    }

    public boolean $1783() { return $3(); }

    public boolean $1781() {
        if (innerControl != null) {
            return innerControl.$1527();
        }
        return false;
    }

    public boolean $1775() {
        if (innerControl != null) {
            return innerControl.$1510();
        }
        return false;
    }

    public String $1776() {
        if (innerControl != null) {
            return innerControl.$1511();
        }
        return "";
    }

    public $169 $1782() {
        return textFont;
    }

    public boolean $1772() { return suppressText; }

    public boolean $1768() { return focused; }

    /**
     * This constructor leaves group null. It exists only so $1764 can read the class name.
     */
    private RadioButton() {}

    public static String $1764() {
        return (new RadioButton()).getClass().getName();
    }

    public boolean $2410() {
        if ($3997 && $3()) {
            return true;
        }
        return false;
    }

    public boolean $2404() {
        if ($3() && isVisible()) {
            return true;
        }
        return false;
    }

}
