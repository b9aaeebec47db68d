/*
 * Draws a horizontal bar of top-level menu items into an off-screen image and drives a chain of
 * popup windows from mouse and keyboard input. addItem registers each item with a shared $19 model
 * and runs an ACTION_6 pass over its child nodes; only items whose $460(4096) is zero are kept in
 * the bar. Painting, hit-testing and getItemBounds all lay the items out left to right, each as
 * wide as its text plus 10 pixels, so the 1-based selectedIndex maps to a horizontal span.
 * setPopups must be called before any popup handling: element 0 opens under the bar, and each
 * later element opens as a child of the one before it. Chosen commands reach dispatchCommand,
 * which runs an ACTION_5 pass, can fire an action event, then handles a fixed set of command
 * numbers or forwards the rest to the current tile.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$132;
import com.fenbefen.winja.$$1.$$1.$162;
import com.fenbefen.winja.$$1.$$1.$174;
import com.fenbefen.winja.$$1.$$1.$19;
import com.fenbefen.winja.$$1.$$3.$84;
import com.fenbefen.winja.$$1.$$4.$219;
import com.fenbefen.winja.$$1.$$5.$47;
import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$$4.$12;
import com.fenbefen.winja.$$2.$$4.$4;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Component;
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
import java.util.Vector;

/**
 * The constructor registers the bar as its own mouse, motion, focus and key listener, so all input
 * handling for the bar lives in this class.
 */
public class MenuBar extends $132 implements MouseListener,
    MouseMotionListener, FocusListener, KeyListener {
    /**
     * Holds only the items shown in the bar, in display order; vector index i corresponds to
     * selectedIndex i + 1.
     */
    private Vector items = new Vector();
    /**
     * While true, key and mouse handlers forward input to activePopup and deactivate has work to
     * do; within this class it is only ever cleared.
     */
    public boolean active = false;
    /**
     * Element 0 is the popup opened directly below the bar; element k + 1 is opened as a child of
     * element k. The popup methods use it without a null check.
     */
    private Vector popups;
    private $106 font;
    /**
     * Element 0 of popups once setPopups is given a non-null vector; most input handlers
     * dereference it without a null check.
     */
    private $165 activePopup;
    public static final int DEFAULT_ACTION = 5;

    /**
     * 1-based index of the highlighted item, with 0 meaning nothing is highlighted.
     */
    private int selectedIndex;
    /**
     * popupX is the left edge of the selected item and popupY is fixed at 18; together they anchor
     * the top popup, and mousePressed reuses them.
     */
    private int popupX;
    private int popupY;
    private static final int ACTION_1 = 1;
    private static final int ACTION_2 = 2;
    private static final int ACTION_3 = 3;
    private static final int ACTION_4 = 4;
    private static final int ACTION_5 = 5;
    private static final int ACTION_6 = 6;
    /**
     * Component that gets focus back when the menu closes; rememberFocus never stores a $174 here.
     */
    private Component lastFocused;
    /**
     * Only the first non-null model passed to addItem is kept; models passed to later calls are
     * ignored.
     */
    private $19 menuModel;

    public MenuBar($62 owner) {
        super(owner);
        addFocusListener(this);
        // Point size is 11 when $221.$3757 is set and 10 otherwise.
        font =
                $106.$1013("Dialog", 0, ($221.$3757 ? 11 :
                                                   10));
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        // The initial height of 19 matches the 19-pixel band that $1500 fills.
        this.setSize(1, 19);
        this.addKeyListener(this);
    }

    public void setPopups(Vector popups) {
        this.popups = popups;
        if (popups != null) {
            // A non-null vector must hold at least one element, because element 0 is read
            // unconditionally.
            activePopup = (($165)popups.elementAt(0));
        }
    }

    public void clear() {
        // Closing popups and restoring focus must come first, while the items still exist.
        deactivate(true);
        if (menuModel != null) {
            // Items are removed from the model in reverse order of addition.
            for (int i = items.size() - 1; i >= 0; i--) {
                menuModel.$137((($54)items.elementAt(i)));
            }
        }
        // Must run before removeAllElements, since applyToItems only visits items still in the
        // vector; command -1 means no early stop.
        applyToItems( -1, ACTION_2);
        items.removeAllElements();
    }

    /**
     * The bar is hidden by moving it to y -50 rather than by changing visibility. When items exist
     * and the bar is above y 0, it is moved back to y 0.
     */
    public boolean updateVisibility() {
        // Returns true when the bar has items and should be shown.
        if (items.size() > 0) {
            if (this.getLocation().y < 0) {
                this.setLocation(this.getLocation().x, 0);
            }
            return true;
        } else {
            this.setLocation(this.getLocation().x, -50);
            return false;
        }
    }

    /**
     * The first call must pass a non-null model, because this.menuModel is dereferenced right
     * after.
     */
    public void addItem($54 item, $19 menuModel) {
        if (this.menuModel == null) {
            this.menuModel = menuModel;
        }
        // The item is registered with the model even when it is hidden and left out of the bar.
        this.menuModel.$134(item);
        // Command -1 matches every direct child, so ACTION_6 runs on each of them.
        applyToNode(item, -1, ACTION_6);
        // A nonzero $460(4096) keeps the item out of items, so it is neither drawn nor selectable.
        boolean hidden = (item.$460(4096) == 0 ? false : true);
        if (!hidden) {
            items.addElement(item);
        }
    }

    private Image buffer;
    private $71 bufferGraphics;
    private boolean sizeChanged = false;

    /**
     * Rebuilds and redraws through $1500 when the buffer is missing or stale; otherwise it only
     * copies the existing image.
     */
    public void $1488($71 g) {
        if (buffer == null || sizeChanged) {
            setBackground($1959.$652);
            $1500(g);
        } else {
            g.$636(buffer, 0, 0, this);
        }
    }

    /**
     * Reallocates the off-screen image only when it is missing or the bounds changed, then redraws
     * every item into it and copies it to g.
     */
    public void $1500($71 g) {
        Dimension d = getSize();
        if (buffer == null || sizeChanged) {
            // The flag is cleared before the size check, but a zero-sized bar leaves buffer null,
            // so the next call still retries the allocation.
            sizeChanged = false;
            if (d.width <= 0 || d.height <= 0) {
                return;
            }
            if (buffer != null) {
                // Releases the old image's resources before a new one of the current size is made.
                buffer.flush();
                buffer = null;
            }
            buffer = $22.$231(d.width, d.height, this);
            // If no image could be created nothing is drawn, and buffer stays null so the next
            // paint tries again.
            if (buffer == null) {
                return;
            }
            bufferGraphics = g.$646(buffer);
            if (bufferGraphics == null) {
                return;
            }
        }
        bufferGraphics.$629( (($1959.$652)));
        // Only the top 19 pixels are filled, whatever the actual height.
        bufferGraphics.$645(0, 0, getSize().width, 19);
        bufferGraphics.$644(font.$1382);
        // Left edge of the current item, advanced by each item's width.
        int offset = 0;
        for (int i = 0; i < items.size(); i++) {
            $54 item = (($54)items.elementAt(i));
            String text = new String(item.$452(57344));
            // The mnemonic position is taken on the raw text, but after the next line it indexes
            // the text returned by $2299.
            int mnemonicPos = $221.$2314(text);
            text = $221.$2299(text);
            // An item counts as disabled when bit 2 of $460(4310) is set.
            boolean disabled =
                (item.$460(4310) &
                 2) != 0;
            // Width is text width plus 5 pixels of padding on each side; a 40-pixel label gives w
            // = 50, so the next item starts 50 pixels further right. navigate and getItemBounds
            // use the same formula, so hit-testing stays aligned with the drawing.
            int w = font.$997(text) + 5 + 5;
            // Only an enabled, selected item gets a frame; the two branches swap colours $654 and
            // $653 between the top/left and bottom/right edges depending on whether the bar is
            // active and activePopup.$2285 is set.
            if ( (selectedIndex == i + 1) && !disabled) {
                if (active && activePopup.$2285) {
                bufferGraphics.$629( (($1959.$654)));
                bufferGraphics.$630(offset, 1, offset + w - 1, 1);
                bufferGraphics.$630(offset, 2, offset, 16);
                bufferGraphics.$629( (($1959.$653)));
                bufferGraphics.$630(offset + w, 1, offset + w, 17);
                bufferGraphics.$630(offset, 17, offset + w, 17);
                } else {
                bufferGraphics.$629( (($1959.$653)));
                bufferGraphics.$630(offset, 1, offset + w - 1, 1);
                bufferGraphics.$630(offset, 2, offset, 16);
                bufferGraphics.$629( (($1959.$654)));
                bufferGraphics.$630(offset + w, 1, offset + w, 17);
                bufferGraphics.$630(offset, 17, offset + w, 17);
            }
            }
            bufferGraphics.$634(
                $1959.$651);
            // Without a mnemonic the label is drawn in one call; otherwise it is split into up to
            // three pieces, and only the middle one-character piece is drawn with the last flag
            // set to true.
            if (mnemonicPos == ( -1)) {
                font.$998(bufferGraphics, text,
                                 offset + 5 + 1,
                                 17 - font.$1387, disabled, this,
                                 (disabled ?
                                  $1959.$654 :
                                  $1959.$651),
                                 $1959.$652, true,
                                 false);
            } else {
                int xx = offset + 5 + 1;
                String text1 = null, text2 = null, text3 = null;
                // No leading piece when the mnemonic is the first character.
                if (mnemonicPos != 0) {
                    text1 = new String(text.
                                              substring(0,
                        mnemonicPos));
                    font.$998(bufferGraphics, text1, xx,
                                     17 - font.$1387,
                                     disabled, this,
                                     (disabled ?
                                      $1959.$654 :
                                      $1959.$651),
                                     $1959.$652,
                                     true, false);
                    // The next piece starts where the measured width of this one ends.
                    xx += font.$997(text1);
                }
                text2 = new String(text.substring(mnemonicPos,
                    mnemonicPos + 1));
                font.$998(bufferGraphics, text2, xx,
                                 17 - font.$1387, disabled,
                                 this,
                                 (disabled ? $1959.$654 :
                                  $1959.$651), $1959.$652,
                                 true, true);
                xx += font.$997(text2);
                // No trailing piece when the mnemonic is the last character.
                if (mnemonicPos != text.length() - 1) {
                    text3 =
                        new String(text.
                                   substring(mnemonicPos +
                            1));
                    font.$998(bufferGraphics, text3, xx,
                                     17 - font.$1387,
                                     disabled, this,
                                     (disabled ? $1959.$654 :
                                      $1959.$651),
                                     $1959.$652, true, false);
                }
            }
            offset += w;
        }
        // The finished image is copied to the target at the bar's origin.
        g.$636(buffer, 0, 0, this);
    }

    /**
     * Opens popup i + 1 as a child of popup i, placed 11 pixels inside popup i's right edge and
     * offset pixels below its top; for example, popup i at x 100 with width 150 gives x = 239.
     * Does nothing if popup i is the last one, and shows the child only if $1725 returns true.
     */
    public void openPopup(int i, int offset, $47 n) {
        if (i > popups.size() - 2) {
            return;
        }
        Component c1 = (($165)popups.elementAt(i));
        int x = c1.getLocation().x + c1.getSize().width - 5 - 6;
        int y = c1.getLocation().y + offset;
        $165 popup =
            (($165)popups.elementAt(i + 1));
        if (popup.$1725(x, y, (($54)n), i + 1, true,
                              c1.getSize().width)) {
            popup.setVisible(true);
        }
    }

    /**
     * hidePopupsAfter(0) hides every child popup and leaves the top one as it is.
     */
    public void hidePopupsAfter(int i) {
        for (int j = i + 1; j < popups.size(); j++) {
            (($165)popups.elementAt(j)).setVisible(false);
        }
    }

    /**
     * Returns false when popup i has no successor.
     */
    public boolean isPopupVisible(int i) {
        if (i > popups.size() - 2) {
            return false;
        }
        return (($165)popups.elementAt(i + 1)).isVisible();
    }

    /**
     * Returns null when popup i is the last one.
     */
    public $165 getNextPopup(int i) {
        if (i > popups.size() - 2) {
            return null;
        }
        return (($165)popups.elementAt(i + 1));
    }

    /**
     * Only an active bar does anything: it calls $1838 on the tile's $1116 if activePopup.$2286 is
     * set, hides every popup including the top one, clears the selection, and returns focus to
     * lastFocused only when b is true. It repaints in every case.
     */
    public void deactivate(boolean b) {
        if (active) {
            if (activePopup != null && activePopup.$2286) {
                $87 tile = ($1959.$544(this)).$1427();
                if (tile != null) {
                    tile.$1116.$1838();
                }
            }
            active = false;
            for (int i = 0; i < popups.size(); i++) {
                (($165)popups.elementAt(i)).
                    setVisible(false);
            }
            selectedIndex = 0;
            if (lastFocused != null && b) {
                lastFocused.requestFocus();
            }
        }
        repaint();
    }

    public void rememberFocus(Component c) {
        if (! (c instanceof $174)) {
            lastFocused = c;
        }
    }

    public Component getLastFocused() {
        return lastFocused;
    }

    /**
     * Removes the key and focus listeners (the mouse listeners stay), releases the off-screen
     * image, calls $625 on its graphics and then hands over to the superclass.
     */
    protected void $1501() {
        this.removeKeyListener(this);
        this.removeFocusListener(this);
        if (buffer != null) {
            buffer.flush();
            buffer = null;
        }
        if (bufferGraphics != null) {
            bufferGraphics.$625();
            bufferGraphics = null;
        }
        super.$1501();
    }

    private void selectItem(int i) {
        navigate(i, false, false, false);
    }

    private void selectAt(int where, boolean fromMouse) {
        navigate(where, fromMouse, false, false);
    }

    /**
     * In keyboard mode, where is a 1-based item index; in mouse mode (fromMouse), it is an x
     * coordinate matched against each item's span. When keyboard navigation lands on a disabled
     * item, where moves one step in the chosen direction and the scan starts over; with items 1 to
     * 3 and item 2 disabled, moving forward to 2 becomes 3. shouldOpen forces the top popup open
     * for the new item.
     */
    private void navigate(int where, boolean fromMouse,
                              boolean shouldOpen, boolean goingBackward) {
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            $54 item = (($54)items.elementAt(i));
            String text = new String(item.$452(57344));
            text = $221.$2299(text);
            boolean disabled =
                (item.$460(4310) &
                 2) != 0;
            int w = font.$997(text) + 5 + 5;
            if ( (!fromMouse && i + 1 == where) ||
                (fromMouse && where >= position &&
                 where < position + w)) {
                // The mouse branch returns early when the pointer is still over the selected item,
                // so hovering neither repaints nor reopens the popup.
                if (!fromMouse && i + 1 == where) {
                    if (disabled) {
                        // Skip the disabled item and restart the scan
                        if (!goingBackward) {
                            // Setting i to -1 makes the loop's increment restart the scan at the
                            // first item.
                            i = -1;
                            position = 0;
                            where++;
                            // Running past the last item leaves the menu only when something is
                            // selected; otherwise the scan just ends with no change.
                            if (where > items.size() &&
                                selectedIndex != 0) {
                                exitMenu();
                                break;
                            }
                        } else {
                            i = -1;
                            position = 0;
                            where--;
                            // Same rule going backward: running before the first item leaves the
                            // menu only when something is selected.
                            if (where < 1 &&
                                selectedIndex != 0) {
                                exitMenu();
                                break;
                            }
                        }
                        continue;
                    }
                    selectedIndex = where;
                } else if (selectedIndex == i + 1) {
                    return;
                } else {
                    // The mouse can select a disabled item, but the check below keeps its popup
                    // from opening.
                    selectedIndex = i + 1;
                }
                repaint();
                popupX = position;
                popupY = 18;
                // The popup is moved to the new item only when it was already showing on an active
                // bar or shouldOpen is set. It is hidden first, then reopened at popupX - 5 and y
                // 18, and shown only if $1711 returns true.
                if ( (active && activePopup.$2285) ||
                    shouldOpen) {
                    activePopup.setVisible(false);
                    if (!disabled &&
                        activePopup.$1711(popupX -
                            5, popupY, item, 0,
                                                true)) {
                        activePopup.setVisible(true);
                        activePopup.$1715();
                    }
                }
                return;
            }
            position += w;
        }
        // A pointer past the last item clears the highlight, but only while the bar is inactive.
        if ( (fromMouse) && !active &&
            (selectedIndex != 0)) {
            selectedIndex = 0;
            repaint();
        }
    }

    /**
     * Gives focus to the tile's $1116 and calls its mousePressed with null; the selection is
     * cleared only when a tile is found.
     */
    private void exitMenu() {
        $87 tile =
            ($1959.$544(this)).$1427();
        if (tile != null) {
            selectedIndex = 0;
            tile.$1116.requestFocus();
            tile.$1116.mousePressed(null);
        }
    }

    public void selectFirst() {
        requestFocus();
        // If the first item is disabled, navigate skips forward to the next enabled one.
        selectItem(1);
    }

    public void selectLast() {
        requestFocus();
        // Moving backward makes disabled items at the end skip toward the start.
        navigate(items.size(), false, false, true);
    }

    public void runCommand(int command, boolean callListener) {
        dispatchCommand(command, callListener);
    }

    /**
     * With an item selected, a press toggles its popup: on an active bar with $2285 set it hides
     * the child popups and the top popup, otherwise it tries to open the top popup at the stored
     * anchor. A press with nothing selected deactivates the bar.
     */
    public void mousePressed(MouseEvent e) {
        if (selectedIndex != 0) {
            $54 item = (($54)
                                           items.elementAt(selectedIndex -
                1));
            boolean disabled =
                ( (item.$460(4310) &
                  2) != 0);
            if (!disabled) {
                if (active && activePopup.$2285) {
                    hidePopupsAfter(0);
                    activePopup.setVisible(false);
                } else if (activePopup.$1711(popupX -
                    5, popupY, item, 0, true)) {
                    activePopup.setVisible(true);
                }
            }
            repaint();
            return;
        } else {
            deactivate(true);
        }
    }

    /**
     * A release below the bar goes to the active popup with translated coordinates: x minus the
     * popup's x plus 4, and y minus 18. For example, x 120 with the popup at x 100 gives 24, and y
     * 30 gives 12.
     */
    public void mouseReleased(MouseEvent e) {
        if (e.getY() > getSize().height) {
            if (active) {
                activePopup.mouseReleased(new MouseEvent(this,
                    0,
                    0, 0,
                    e.getX() -
                    activePopup.getLocation().x + 4,
                    e.getY() - 18, 0, false));
            }
        }
    }

    /**
     * The highlight stays while the bar is active, so it keeps following the open menu after the
     * pointer leaves.
     */
    public void mouseExited(MouseEvent e) {
        if (!active) {
            selectedIndex = 0;
            repaint();
        }
    }

    public void mouseEntered(MouseEvent e) {}

    public void mouseMoved(MouseEvent e) {
        int position = e.getX();
        // Motion below the bar height is ignored, so moving over an open popup does not change the
        // bar's selection.
        if (e.getY() > getSize().height) {
            return;
        }
        selectAt(position, true);
    }

    /**
     * Drags count only after an item was selected; mouseMoved updates the selection first, then
     * any drag below the bar goes to the active popup, translated as in mouseReleased.
     */
    public void mouseDragged(MouseEvent e) {
        if (selectedIndex == 0) {
            return;
        }
        mouseMoved(e);
        if (e.getY() > getSize().height) {
            if (active) {
                activePopup.mouseDragged(new MouseEvent(this,
                    0,
                    0, 0,
                    e.getX() -
                    activePopup.getLocation().x + 4,
                    e.getY() - 18, 0, false));
            }
        }
    }

    public void mouseClicked(MouseEvent e) {}

    public void setBounds(int x, int y, int width, int height) {
        // Marking the size as changed makes the next paint reallocate the off-screen image at the
        // new size.
        sizeChanged = true;
        super.setBounds(x, y, width, height);
    }

    public void focusGained(FocusEvent e) {}

    public void focusLost(FocusEvent e) {}

    /**
     * The first switch handles navigation keys whatever the bar's state and returns. Other keys go
     * either to the active popup (when Alt is not held) or, with Alt held from another component,
     * to mnemonic lookup.
     */
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        switch (keyCode) {
            case KeyEvent.VK_RIGHT:
                selectNext();
                return;
            case KeyEvent.VK_LEFT: {
                // The bar handles Left only when it is inactive or $1716 returns false. From the
                // first item, an inactive bar wraps to the last item and an active bar leaves the
                // menu.
                if (!active ||
                    !activePopup.$1716()) {
                    if (selectedIndex > 1) {
                        navigate(selectedIndex - 1,
                            false, false,
                            true);
                    } else if (selectedIndex == 1) {
                        if (!active) {
                            selectLast();
                        } else {
                            exitMenu();
                        }
                    }
                }
                return;
            }
            case KeyEvent.VK_DOWN:
                openCurrent();
                return;
            // Tab is acted on only when the event comes from another component; Tab pressed on the
            // bar itself is ignored.
            case KeyEvent.VK_TAB:
                if (e.getSource() != this) {
                    if (active) {
                        openCurrent();
                    } else {
                        selectNext();
                    }
                    return;
                }
                return;
            // Alt from another component closes an active bar, or focuses an inactive one and
            // opens the first item's popup; Alt pressed on the bar itself is ignored.
            case KeyEvent.VK_ALT: {
                if (active) {
                    if (e.getSource() != this) {
                        deactivate(true);
                    }
                    return;
                } else if (e.getSource() != this) {
                    requestFocus();
                    navigate(1, false, true, false);
                    return;
                }
                return;
            }
        }
        // On an active bar without Alt, Up goes to $1722, Enter to $1734(true), and any other
        // key's upper-case character to $1730; when $1730 returns false, $22.$229 is called.
        if (active &&
            ( (e.getModifiers() & KeyEvent.ALT_MASK) <=
             0)) {
            switch (keyCode) {
                case KeyEvent.VK_UP:
                    activePopup.$1722();
                    break;
                case KeyEvent.VK_ENTER:
                    activePopup.$1734(true);
                    break;
                case KeyEvent.VK_ALT:
                    if (e.getSource() !=
                        this) {
                        deactivate(true);
                        lastFocused.requestFocus();
                    }
                    break;
                default:
                    if (! (activePopup.$1730
                                         (Character.toUpperCase(e.getKeyChar())))) {
                        $22.$229();
                    }
                    break;
            }
            return;
        } else if ( (e.getSource() != this) &&
                   ( (e.getModifiers() &
                      KeyEvent.
                      ALT_MASK) > 0)) {
            // When no mnemonic matches and Ctrl is also held, $22.$229 is called.
            if (! (selectByMnemonic(e))) {
                if ( (e.getModifiers() &
                      KeyEvent.
                      CTRL_MASK) > 0) {
                    $22.$229();
                }
            }
            return;
        }
    }

    /**
     * Does nothing unless an item is selected and either the bar is inactive or $1724 returns
     * false. At the last item, an inactive bar wraps to the first and an active one leaves the
     * menu.
     */
    private void selectNext() {
        if ( (!active ||
              !activePopup.$1724()) &&
            (selectedIndex != 0)) {
            if (selectedIndex < items.size()) {
                selectItem(selectedIndex + 1);
            } else {
                if (!active) {
                    selectFirst();
                } else {
                    exitMenu();
                }
            }
        }
    }

    private void openCurrent() {
        if (active) {
            // On an active bar, Down goes to the popup; otherwise it opens the popup of the
            // selected item.
            activePopup.$1706();
        } else if (selectedIndex != 0) {
            navigate(selectedIndex, false, true, false);
        }
    }

    /**
     * Collects the 1-based indexes of enabled items whose mnemonic character equals the
     * upper-cased typed key. With one match, that item's popup is opened. With several, the
     * selection cycles without forcing a popup: for matches [2, 5, 7], selection 5 moves to 7,
     * selection 7 wraps to 2, and any other selection goes to 2. Returns false when nothing
     * matches.
     */
    private boolean selectByMnemonic(KeyEvent e) {
        char mnemonic =
            Character.toUpperCase(e.getKeyChar());
        Vector list = new Vector();
        for (int i = 0; i < items.size(); i++) {
            $54 item = (($54)
                                           items.elementAt(i));
            String text = new String(item.$452(57344));
            int pos = $221.$2314(text);
            boolean disabled =
                ( (item.$460(4310) &
                  2) != 0);
            if (pos == ( -1) || disabled) {
                continue;
            }
            // Compares the raw text's character one past the position from $2314, the same
            // character that painting shows as the mnemonic.
            if (Character.toUpperCase(text.charAt(pos + 1)) ==
                mnemonic) {
                list.addElement(new Integer(i + 1));
            }
        }
        int matches = list.size();
        if (matches == 0) {
            return false;
        } else if (matches == 1) {
            requestFocus();
            navigate( (Integer)list.
                                 elementAt(0), false, true, false);
        } else {
            int next;
            if ( (selectedIndex == 0) ||
                !list.contains(new Integer(selectedIndex))) {
                next = (Integer)list.elementAt(0);
            } else {
                int current =
                    list.indexOf(new Integer(selectedIndex));
                if (current == list.size() - 1) {
                    next = (Integer)list.elementAt(0);
                } else {
                    next =
                        (Integer)list.
                        elementAt(current + 1);
                }
            }
            requestFocus();
            navigate(next, false, false, false);
        }
        return true;
    }

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {}

    /**
     * Runs ACTION_5 on the first node whose command matches, can fire an action event named
     * "Menu_Item##" followed by the command, then handles the command.
     */
    public void dispatchCommand(int command, boolean doFireEvent) {
        applyToItems(command, ACTION_5);
        $127 domain = $1959.$544(
            this);
        $87 tile = null;
        // Without a domain the tile stays null, and the default branch drops the command.
        if (domain != null) {
            tile = domain.$1427();
        }
        if (doFireEvent) {
            $1968.$1636(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED
                                      , "Menu_Item##" + command));
        }
        switch (command) {
            case 2:
                // The first command 2 creates a $38 and stores it in $1959.$733; later ones call
                // $320 on the stored object.
                if ($1959.$733 == null) {
                    $1959.$733 = new $38(
                        $1959, tile);
                } else {
                    $1959.$733.$320();
                }
                break;
            case 3:
                $1959.$565(
                    $1959.$569(this),
                    $1959.$511(this));
                break;
            case 5:
                // Command 5 calls $219.$2289 only when $1959.$720 is set.
                if ($1959.$720) {
                    $219.$2289(
                        $1959);
                    break;
                }
                break;
            case 6:
                // Commands 6 and 7 each flip one of the two values passed to $537 ($434 or $430)
                // and pass the other one unchanged.
                $1959.$537(
                    !$1959.$676.$434(),
                    $1959.$676.$430());
                break;
            case 7:
                $1959.$537(
                    $1959.$676.$434(),
                    !$1959.$676.$430());
                break;
            case 8:
                $1959.$695.$1612(true);
                break;
            case 9:
                $1959.$695.
                    $1612(false);
                break;
            case 10:
                // Command 10 flips the value read by $414.
                $1959.$676.
                    $415(!$1959.$676.$414());
                break;
            // Commands 60001 to 60006 act only when lastFocused is a $162; each calls $1689(true)
            // and then one method of its own.
            case 60001:
                if (lastFocused instanceof $162) {
                (($162)lastFocused).$1689(true);
                (($162)lastFocused).$1691();
                }
                break;
            case 60002:
                if (lastFocused instanceof $162) {
                (($162)lastFocused).$1689(true);
                (($162)lastFocused).$1693();
                }
                break;
            case 60003:
                if (lastFocused instanceof $162) {
                (($162)lastFocused).$1689(true);
                (($162)lastFocused).$1692();
                }
                break;
            case 60004:
                if (lastFocused instanceof $162) {
                (($162)lastFocused).$1689(true);
                (($162)lastFocused).$1695();
                }
                break;
            case 60005:
                if (lastFocused instanceof $162) {
                (($162)lastFocused).$1689(true);
                (($162)lastFocused).$1696();
                }
                break;
            case 60006:
                if (lastFocused instanceof $162) {
                (($162)lastFocused).$1689(true);
                (($162)lastFocused).$1694();
                }
                break;
            default:
                // Any other command is wrapped in a $84 and passed to the tile's actionPerformed.
                $84 e = new $84(
                    this, 0, "", command);
                if (tile != null) {
                    tile.actionPerformed(e);
                }
        }
    }

    /**
     * With command -1 every item is visited; with any other command the scan stops at the first
     * item whose subtree matched.
     */
    private void applyToItems(int command, int action) {
        $54 item;
        for (int i = 0; i < items.size(); i++) {
            item = (($54)items.elementAt(i));
            if (applyToNode(item, command, action) &&
                command != -1) {
                break;
            }
        }
    }

    /**
     * Walks the children returned by $436(61464, i) until one whose $486 equals 61441. A child
     * matches when command is -1 or $443(8312) equals command, and a matching child is not
     * descended into. So command -1 reaches only direct children, while a specific command
     * searches non-matching children recursively. Returns true on the first match for a specific
     * command.
     */
    private boolean applyToNode($54 item, int command,
                                    int action) {
        int i = 0;
        // Walk the direct children of the item until the end marker
        $47 node = item.$436(61464, i++);
        while (node.$486 != 61441) {
            $54 child = (($54)node);
            if (command == -1 || command == child.$443(8312)) {
                String cmd = child.$452(57345);
                // A specific command that matches a child with an empty $452(57345) stops the
                // search with no action.
                if (cmd.length() == 0 && command != -1) {
                    return true;
                }
                // The $12 session calls run whether or not a script is returned; the script calls
                // are skipped when it is null.
                $4 script =
                    $4.$14($1959,
                        child.$456(61475));
                switch (action) {
                    case ACTION_1:
                    case ACTION_6:
                        (($12)$1959.
                                          $2349).$67( ((WinJaSession)
                            $1959.
                            $2347), cmd);
                        if (script != null) {
                            script.$7(cmd);
                        }
                        // ACTION_6 additionally reports the child's enabled state, using the same
                        // calls as ACTION_4 when disabled and as ACTION_3 otherwise.
                        if (action == ACTION_6) {
                            boolean disabled =
                                ( (child.$460(4310) &
                                   2) != 0);
                            if (disabled) {
                                (($12)$1959.
                                                  $2349).$74( ((WinJaSession)
                                    $1959.
                                    $2347), cmd);
                                if (script != null) {
                                    script.$11(cmd);
                                }
                            } else {
                                (($12)$1959.
                                                  $2349).$75( ((WinJaSession)
                                    $1959.
                                    $2347), cmd);
                                if (script != null) {
                                    script.$8(cmd);
                                }
                            }
                        }
                        break;
                    case ACTION_2:
                        (($12)$1959.$2349).$72((
                            WinJaSession)$1959.$2347, cmd);
                        if (script != null) {
                            script.$6(cmd);
                        }
                        break;
                    case ACTION_3:
                        (($12)$1959.$2349).$75((
                            WinJaSession)$1959.$2347, cmd);
                        if (script != null) {
                            script.$8(cmd);
                        }
                        break;
                    case ACTION_4:
                        (($12)$1959.$2349).$74((
                            WinJaSession)$1959.$2347, cmd);
                        if (script != null) {
                            script.$11(cmd);
                        }
                        break;
                    case ACTION_5:
                        (($12)$1959.$2349).$68((
                            WinJaSession)$1959.$2347, cmd);
                        if (script != null) {
                            script.$13(cmd);
                        }
                        break;
                }
                // With command -1 the loop goes on to the next sibling instead of returning.
                if (command != -1) {
                    return true;
                }
            } else if (applyToNode(child, command, action) &&
                command != -1) {
                return true;
            }
            node = item.$436(61464, i++);
        }
        return false;
    }

    /**
     * Indexes at or past the end give null.
     */
    public $54 getItem(int i) {
        if (i < items.size()) {
            return (($54)items.elementAt(i));
        } else {
            return null;
        }
    }

    public $54 getCurrentItem() {
        // Read from $1959.$647, not derived from selectedIndex.
        return ($54) $1959.$647;
    }

    /**
     * Adds up widths through item i and then subtracts the last one to get its left edge: widths
     * 50, 60 and 40 with i = 2 give x = 150 - 40 = 110, so the bounds are (110, 0, 40, height).
     */
    public Rectangle getItemBounds(int i) {
        if (i >= items.size()) {
            return null;
        }
        int x = 0;
        int w = 0;
        for (int n = 0; n <= i; n++) {
            String text = (($54)
                                    items.elementAt(n)).$457();
            w = font.$997($221.$2299(text)) + 5 +
                5;
            x += w;
        }
        x -= w;
        Dimension d = this.getSize();
        Dimension r = new Dimension(w, d.height);
        return new Rectangle(new Point(x, 0), r);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Indexes at or past the end give null.
     */
    public $165 getPopupAt(int i) {
        if (i >= popups.size()) {
            return null;
        } else {
            return (($165)popups.elementAt(i));
        }
    }

    // Used only to obtain the class name.
    private MenuBar() {}
    /**
     * The throwaway instance comes from the private constructor, which skips the listener and font
     * setup done by the public one.
     */
    public static String getClassName() {
        return new MenuBar().getClass().getName();
    }
}
