package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$1.EditTarget;
import com.fenbefen.winja.$$1.$$1.BusyIndicator;
import com.fenbefen.winja.$$1.$$1.KeyUtils;
import com.fenbefen.winja.$$1.$$3.ExtendedActionEvent;
import com.fenbefen.winja.$$1.$$4.FileCache;
import com.fenbefen.winja.$$1.$$5.Prop;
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

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
import java.util.Vector;

public class MenuBar extends ContainerPanel
    implements
        MouseListener,
        MouseMotionListener,
        FocusListener,
        KeyListener
{

    //protocol commands applied to menu items
    private static final int CMD_OPEN = 1;
    private static final int CMD_CLOSE = 2;
    private static final int CMD_LOAD = 3;
    private static final int CMD_EDIT = 4;
    private static final int CMD_SELECTED = 5;
    private static final int CMD_OPEN_LOAD = 6;

    public boolean menuOpen = false;

    private Component previousFocus;
    private Vector items = new Vector();
    private Vector submenus;
    /**
     * 1-based index of the highlighted item; 0 means none.
     */
    private int selected;
    private int lastIndex;
    private FontInfo font;
    private ContextMenu submenu;
    private boolean initialized = false;
    private int originX, originY;
    private int selectedX, selectedY;
    private Image buffer;
    private DrawTarget bufferGraphics;
    private boolean sizeChanged = false;

    public static final int SPACING = 5;

    //protocol support
    private KeyUtils registry;

    public MenuBar(WinJaMain parent) {
        super(parent);
        addFocusListener(this);
        // The font is 11 points when SysInfo.largeMenuFont is set and 10 otherwise. The initial height of 19 matches the
        // strip updateComponent fills.
        font = FontInfo.forFont("Dialog", Font.PLAIN, (SysInfo.largeMenuFont ? 11 : 10));
        addMouseListener(this);
        addMouseMotionListener(this);
        setSize(1, 19);
        addKeyListener(this);
    } //MenuBar()

    /**
     * Element 0 is the drop-down opened directly under the bar, and each later element is the next
     * cascading level. A non-null vector must not be empty.
     */
    public void setSubmenus(Vector v) {
        submenus = v;
        if (v != null)
            submenu = (ContextMenu)v.elementAt(0);
    } //setSubmenus()

    /** The drop-down menus of this bar, in item order (set by setSubmenus). */
    public Vector getSubmenus() {
        return submenus;
    }

    /**
     * Close the menu first, and send the close command before emptying items, because applyAll
     * walks items.
     */
    public void clear() {
        closeMenu(true);
        if (registry != null) {
            for (int i = items.size() - 1; i >= 0; --i)
                registry.remove((Prop)items.elementAt(i));
        }
        applyAll(-1, CMD_CLOSE);
        items.removeAllElements();
    } //clear()

    /**
     * An empty bar is moved to y -50 rather than hidden. The return value tells whether any items
     * exist.
     */
    public boolean updateVisibility() {
        if (items.size() > 0) {
            if (!isVisible() || getLocation().y != 0)
                setLocation(getLocation().x, 0);
            return true;
        } else {
            setLocation(getLocation().x, -50);
        }
        return false;
    } //updateVisibility()

    /**
     * Only the first registry passed in is kept. Separators (getFlags(4096) non-zero) are
     * registered and opened like other entries but never enter items, so they are not painted,
     * selected or counted by index.
     */
    public void addItem(PropSet item, KeyUtils registry) {
        if (this.registry == null)
            this.registry = registry;
        this.registry.add(item);
        //protocol
        applyRecursive(item, -1, CMD_OPEN_LOAD);
        boolean separator = ((item.getByte(4096) != 0));
        if (!separator) items.addElement(item);
    } //addItem()

    /** Paint */
    public void paintComponent(DrawTarget canvas) {
        // The back buffer is reused until setBounds flags a size change. Only then does updateComponent
        // rebuild it.
        if (buffer != null && sizeChanged == false) {
            canvas.drawImage(buffer, 0, 0, this);
        } else {
            setBackground(window.controlColor);
            updateComponent(canvas);
        }
    } //paintComponent()

    /** Paints items */
    public void updateComponent(DrawTarget canvas) {
        // Each item is its stripped label width plus SPACING on each side. For example, a 40-pixel
        // label takes 50 pixels, with its text starting 6 pixels in. A zero-sized bar returns with
        // no buffer, so the next paint tries again.
        Dimension size = getSize();
        //are we resizing?
        if (buffer == null || sizeChanged == true) {
            sizeChanged = false;
            //do nothing for invalid size
            if (size.width <= 0 || size.height <= 0) return;
            //avoid memory leaks
            if (buffer != null) {
                buffer.flush();
                buffer = null;
            }
            //create the buffer
            buffer = GuiUtil.createImage(size.width, size.height, this);
            if (buffer == null) return;
            bufferGraphics = canvas.createFromImage(buffer);
            if (bufferGraphics == null) return;
        }
        bufferGraphics.setColor(window.controlColor);
        bufferGraphics.fillRect(0, 0, getSize().width, 19);
        bufferGraphics.setFont(font.font);
        int x = 0;
        for (int i = 0; i < items.size(); i++) {
            PropSet item = (PropSet)items.elementAt(i);
            String wholeLabel = new String(item.getString(57344));
            int mnemonicIndex = SysInfo.mnemonicIndex(wholeLabel);
            String label = SysInfo.stripMnemonic(wholeLabel);
            boolean disabled =
                ((item.getByte(4310) &
                2) != 0);
            int width = font.stringWidth(label) + SPACING * 2;
            //paint the item's shadow
            if (selected == i + 1 && !disabled) {
                // Edges are drawn sunken while the item's drop-down is showing and raised for
                // hover only.
                if (menuOpen && submenu.forcedOpen) {
                    bufferGraphics.setColor(window.grayColor);
                    bufferGraphics.drawLine(x, 1, x + width - 1, 1);
                    bufferGraphics.drawLine(x, 2, x, 16);
                    bufferGraphics.setColor(window.lightGrayColor);
                    bufferGraphics.drawLine(x + width, 1, x + width, 17);
                    bufferGraphics.drawLine(x, 17, x + width, 17);
                } else {
                    bufferGraphics.setColor(window.lightGrayColor);
                    bufferGraphics.drawLine(x, 1, x + width - 1, 1);
                    bufferGraphics.drawLine(x, 2, x, 16);
                    bufferGraphics.setColor(window.grayColor);
                    bufferGraphics.drawLine(x + width, 1, x + width, 17);
                    bufferGraphics.drawLine(x, 17, x + width, 17);
                }
            }
            bufferGraphics.setColor(window.textColor);
            if (mnemonicIndex == -1) {
                font.drawTabbed(bufferGraphics, label, x + SPACING + 1,
                    17 - font.descent, disabled,
                    this, (disabled ? window.grayColor : window.textColor),
                    window.controlColor, true, false);
            } else {
                // The label is drawn in up to three pieces so that only the mnemonic character
                // gets the last flag set. The index is applied to the stripped label here, while
                // selectByMnemonic reads one past the same index in the unstripped label.
                int mnemonicX = x + SPACING + 1;
                //draw the pre-mnemonic part
                String pre = null;
                if (mnemonicIndex != 0) {
                    pre = new String(label.substring(0, mnemonicIndex));
                    font.drawTabbed(bufferGraphics, pre, mnemonicX, 17 -
                        font.descent, disabled, this, (disabled ? window.grayColor :
                        window.textColor), window.controlColor, true, false);
                    mnemonicX += font.stringWidth(pre);
                }
                //draw the mnemonic
                pre = new String(
                   label.substring(mnemonicIndex, mnemonicIndex + 1));
                font.drawTabbed(bufferGraphics, pre, mnemonicX,
                    17 - font.descent, disabled, this,
                    (disabled ? window.grayColor : window.textColor),
                    window.controlColor, true, true);
                mnemonicX += font.stringWidth(pre);
                //draw the post-mnemonic part
                if (mnemonicIndex != label.length() - 1) {
                    pre = new String(label.substring(mnemonicIndex + 1));
                    font.drawTabbed(bufferGraphics, pre, mnemonicX,
                        17 - font.descent, disabled, this,
                        (disabled ? window.grayColor : window.textColor),
                        window.controlColor, true, false);
                }
            }
            x += width;
        }
        //draw the layer to canvas
        canvas.drawImage(buffer, 0, 0, this);
    } //updateComponent()

    /** Open a submenu */
    public void openSubmenu(int submenuIndex, int itemY, Prop parentItem) {
        //get the current submenu - there must be one after it
        if (submenuIndex > submenus.size() - 2) return;
        // A child level exists only when submenuIndex + 1 is in range. The child overlaps the
        // parent's right edge by 11 pixels. For example, a parent at x 100 with width 150 puts the
        // child at x 239, at the parent's y plus itemY.
        ContextMenu currentSubmenu = (ContextMenu)submenus.elementAt(submenuIndex);
        int x = currentSubmenu.getLocation().x + currentSubmenu.getSize().width -
            5 - 6;
        int y = currentSubmenu.getLocation().y + itemY;
        ContextMenu childSubmenu = (ContextMenu)submenus.elementAt(submenuIndex + 1);
        if (childSubmenu.layoutAndShow(x, y, (PropSet)parentItem, submenuIndex + 1,
            true, currentSubmenu.getSize().width)) childSubmenu.setVisible(true);
    } //openSubmenu()

    /** Hide all immediate child submenus */
    public void hideSubmenusAfter(int submenuIndex) {
        for (int i = submenuIndex + 1; i < submenus.size(); i++)
            ((ContextMenu)submenus.elementAt(i)).setVisible(false);
    } //hideSubmenusAfter()

    public boolean isSubmenuVisible(int submenuIndex) {
        // Same range rule as openSubmenu: the last level never has a next submenu.
        if (submenuIndex > submenus.size() - 2) return false;
        return ((ContextMenu)submenus.elementAt(submenuIndex + 1)).isVisible();
    } //isSubmenuVisible()

    public ContextMenu getNextSubmenu(int submenuIndex) {
        if (submenuIndex > submenus.size() - 2) return null;
        return (ContextMenu)submenus.elementAt(submenuIndex + 1);
    } //getNextSubmenu()

    /** Close the menu */
    public void closeMenu(boolean focusBack) {
        // If the drop-down holds focus, the frame disposes its menu first. All levels are hidden
        // and the selection reset. The bar repaints even when it was already closed.
        if (menuOpen) {
            if (submenu != null && submenu.keepFocus) {
                WinJaWindow c = window.panelOf(this).getDocument();
                if (c != null) c.busyIndicator.disposeMenu();
            }
            menuOpen = false;
            for (int i = 0; i < submenus.size(); i++)
                ((ContextMenu)submenus.elementAt(i)).setVisible(false);
            selected = 0;
            //should we return to previous focus?
            if (previousFocus != null && focusBack)
                previousFocus.requestFocus();
        }
        repaint();
    } //closeMenu()

    /** Sets the previous focus */
    public void setFocusReturn(Component component) {
        // Popups are never remembered, so focus returns to the last non-popup component.
        if (!(component instanceof BusyIndicator)) previousFocus = component;
    } //setFocusReturn()

    /** Gets the previous focus */
    public Component getFocusReturn() {
        return previousFocus;
    } //getFocusReturn()

    /** Handle disposal properly */
    protected void onDispose() {
        // Listeners, the back buffer and its graphics are all released before the base class
        // release.
        removeKeyListener(this);
        removeFocusListener(this);
        //dispose of the back buffer
        if (buffer != null) {
            buffer.flush();
            buffer = null;
        }
        //rid ourselves of the graphics context
        if (bufferGraphics != null) {
            bufferGraphics.dispose();
            bufferGraphics = null;
        }
        super.onDispose();
    } //onDispose()

    //////////////////////////////////// Selection handling //

    private void selectItem(int index) {
        select(index, false, false, false);
    } //selectItem()

    /** Handle item selection */
    private void selectAt(int locationX, boolean abandonSubmenu) {
        select(locationX, abandonSubmenu, false, false);
    } //selectAt()

    /**
     * Handle item selection
     * @param index the mouse x-location to select if mouse used, otherwise the
     * 1-based selection index
     * @param abandonSubmenu true if index is a mouse x-location
     * @param forceOpen true if submenu should be opened even if closed
     * @param lastItem true if disabled items should be skipped backwards
     */
    private void select(int index, boolean abandonSubmenu, boolean forceOpen, boolean lastItem) {
        // Item x positions are rebuilt on every call with the same width rule as updateComponent, so
        // hit-testing always matches what is drawn.
        int x = 0;
        for (int i = 0; i < items.size(); i++) {
            PropSet item = (PropSet)items.elementAt(i);
            String label = SysInfo.stripMnemonic(new String(item.getString(57344)));
            boolean disabled = ((item.getByte(4310) &
                2) != 0);
            int width = font.stringWidth(label) + SPACING * 2;
            //see if the mouse x-location or the selected index corresponds
            if ((!abandonSubmenu && i + 1 == index) ||
               (abandonSubmenu && index >= x && index < x + width)) {
                //don't let keypad selections land on disabled items
                if (!abandonSubmenu && i + 1 == index && disabled) {
                    // A disabled keyboard target is replaced by the next index (or the previous
                    // one when lastItem is set), and the scan restarts from item 1. For example,
                    // with items 2 and 3 disabled, a request for 2 ends on 4.
                    if (!lastItem) {
                        //start over at the beginning and count up till we hit it
                        i = -1; x = 0; index = index + 1;
                        // Running off the end leaves the menu only when something was already
                        // selected. With nothing selected the scan finds no match and the
                        // selection stays at 0.
                        if (index > items.size()) {
                            //sorry, no luck, he left the end - exit the menu
                            if (selected != 0) {
                                exitToFrame();
                                return;
                            }
                        }
                    } else {
                        //start over at the beginning and count down till we hit it
                        i = -1; x = 0; index = index - 1;
                        if (index < 1) {
                            //sorry, no luck, he went before the beginning - exit the menu
                            if (selected != 0) {
                                exitToFrame();
                                return;
                            }
                        }
                    }
                    continue;
                //check to see if the item has already been selected
                // - will happen on mouse click if after hover
                } else {
                    //items which have been selected are not taken again
                    if (abandonSubmenu) {
                        // Hovering over the already selected item returns here, so an open
                        // drop-down is not hidden and reshown on every mouse move.
                        if (selected == i + 1) return;
                        selected = i + 1;
                    //keypad/mnemonic selection
                    } else {
                        selected = index;
                    }
                }
                repaint();
                selectedX = x;
                // The drop-down is placed just under the 19-pixel bar and shifted left by SPACING,
                // so its edge lines up with the item's padding.
                selectedY = 18;
                // The drop-down moves only if it was already showing or the caller forces it open.
                // Otherwise only the highlight changes.
                if ((menuOpen && submenu.forcedOpen) || forceOpen) {
                    //move the submenu under the selected item
                    submenu.setVisible(false);
                    if (!disabled) {
                        if (submenu.showAt(selectedX - SPACING, selectedY, item, 0, true)) {
                            submenu.setVisible(true);
                            submenu.selectFirst();
                        }
                    }
                }
                return;
            }
            x += width;
        }
        //no match - whack it to nothing
        if (abandonSubmenu && !menuOpen && selected != 0) {
            // Only mouse hover clears the selection on a miss, and only while the menu is closed,
            // so the highlight stays under an open drop-down.
            selected = 0;
            repaint();
        }
    } //select()

    /** Return focus to the frame */
    private void exitToFrame() {
        // The selection is cleared only when a view frame exists. Without one this does nothing.
        WinJaWindow c = window.panelOf(this).getDocument();
        if (c != null) {
            selected = 0;
            c.busyIndicator.requestFocus();
            c.busyIndicator.mousePressed(null);
        }
    } //exitToFrame()

    /** Activate the menu */
    public void activate() {
        requestFocus();
        selectItem(1);
    } //activate()

    /** Activate the menu at the last item */
    public void activateLast() {
        // Selects the last item, stepping backwards past disabled items.
        requestFocus();
        select(items.size(), false, false, true);
    } //activateLast()

    /** Run an action command */
    public void command(int command, boolean dispatch) {
        runCommand(command, dispatch);
    } //command()

    //////////////////////////////////// MouseListener //

    public void mousePressed(MouseEvent event) {
        //remember: we are in MenuBar here
        if (selected != 0) {
            //get the element
            PropSet item = (PropSet)items.elementAt(selected - 1);
            //if enabled open the next menu
            if ((item.getByte(4310) & 2) == 0) {
                // Clicking the selected enabled item toggles its drop-down. A disabled item only
                // repaints, and a click with nothing selected closes the menu.
                if (menuOpen && submenu.forcedOpen) {
                    hideSubmenusAfter(0);
                    submenu.setVisible(false);
                } else {
                    if (submenu.showAt(selectedX - SPACING, selectedY, item, 0, true))
                        submenu.setVisible(true);
                }
            }
            repaint();
        } else {
            //close the menu
            closeMenu(true);
        }
    } //mousePressed()

    /**
     * Releases below the bar belong to the drop-down. Coordinates are moved into its space by
     * subtracting its x (then adding 4) and the 18-pixel offset it is shown at. For example, a
     * release at (120, 40) with the drop-down at x 95 arrives as (29, 22).
     */
    public void mouseReleased(MouseEvent event) {
        //we need to translate mouse released below the menu back to the current submenu
        if (event.getY() > getSize().height && menuOpen)
            submenu.mouseReleased(new MouseEvent(this, 0,
                0, 0, event.getX() - submenu.getLocation().x + 4,
                event.getY() - 18, 0, false));
    } //mouseReleased()

    /**
     * The highlight survives leaving the bar while the menu is open.
     */
    public void mouseExited(MouseEvent event) {
        if (!menuOpen) {
            selected = 0;
            repaint();
        }
    } //mouseExited()

    public void mouseEntered(MouseEvent event) { } //mouseEntered()

    public void mouseClicked(MouseEvent event) { } //mouseClicked()

    //////////////////////////////////// MouseMotionListener //

    public void mouseMoved(MouseEvent event) {
        // Moves below the bar belong to the drop-down and must not change the bar's selection.
        int x = event.getX();
        //eat events below menu
       if (event.getY() > getSize().height) return;
        selectAt(x, true);
    } //mouseMoved()

    /**
     * Drags matter only once an item is selected. They update the hover selection first, then
     * forward the event translated as in mouseReleased.
     */
    public void mouseDragged(MouseEvent event) {
        if (selected == 0) return;
        mouseMoved(event);
        if (event.getY() > getSize().height && menuOpen)
            submenu.mouseDragged(new MouseEvent(this, 0,
                0, 0, event.getX() - submenu.getLocation().x + 4,
                event.getY() - 18, 0, false));
    } //mouseDragged()

    /**
     * Any bounds change forces the back buffer to be rebuilt on the next paint.
     */
    public void setBounds(int x, int y, int width, int height) {
        sizeChanged = true;
        super.setBounds(x, y, width, height);
    }

    //////////////////////////////////// FocusListener //

    public void focusGained(FocusEvent event) { } //focusGained()

    public void focusLost(FocusEvent event) { } //focusLost()

    //////////////////////////////////// KeyListener //

    /** Handle text input and menu selection */
    public void keyPressed(KeyEvent event) {
        // Key events also arrive from other components, so several cases test the source. Alt and
        // Tab act only when the key came from elsewhere.
        int keyCode = event.getKeyCode();
        switch(keyCode) {
            case KeyEvent.VK_LEFT:
                //let an open submenu handle it first
                if (!menuOpen || !submenu.closeChild()) {
                    // Left wraps from the first item to the last while the menu is closed. With
                    // the menu open it leaves to the frame instead.
                    if (selected > 1) {
                        select(selected - 1, false, false, true);
                    } else if (selected == 1) {
                        if (!menuOpen) {
                            activateLast();
                        } else {
                            //return to frame
                            exitToFrame();
                        }
                    }
                }
            break;
            case KeyEvent.VK_RIGHT:
                moveRight();
            break;
            case KeyEvent.VK_DOWN:
                moveDown();
            break;
            case KeyEvent.VK_TAB:
                //right when not from menu, but down if menu is open
                if (event.getSource() != MenuBar.this) {
                    if (menuOpen) moveDown();
                    else moveRight();
                    return;
                }
            break;
            case KeyEvent.VK_ALT:
                if (menuOpen) {
                    //alt closes menu
                    if (event.getSource() != MenuBar.this) closeMenu(true);
                //activate and open with alt
                } else if (event.getSource() != MenuBar.this) {
                    requestFocus();
                    select(1, false, true, false);
                }
                break;
            default:
                // Keys without Alt go to the open drop-down: Up, Enter, or a character matched
                // ignoring case, with a beep when nothing matches. With Alt held, a key from
                // another component is tried as a mnemonic, and a failed match beeps only if Ctrl
                // is held too.
                if (menuOpen && (event.getModifiers() & InputEvent.ALT_MASK) <= 0) {
                    switch(keyCode) {
                        case KeyEvent.VK_UP:
                            submenu.moveUp();
                        break;
                        case KeyEvent.VK_ENTER:
                            submenu.activateSelection(true);
                        break;
                        case KeyEvent.VK_ALT:
                            if (event.getSource() != MenuBar.this) {
                                closeMenu(true);
                                //return to the previous focus
                                previousFocus.requestFocus();
                            }
                            break;
                        default:
                            if (!submenu.selectByMnemonic(Character.toUpperCase(
                                event.getKeyChar()))) GuiUtil.beep();
                    }
            //mnemonic with keyboard (alt held)
            } else if (event.getSource() != MenuBar.this &&
                (event.getModifiers() & InputEvent.ALT_MASK) > 0) {
                //beep if no mnemonic matches while ctrl is held too
                if (!selectByMnemonic(event))
                    if ((event.getModifiers() & InputEvent.CTRL_MASK) > 0)
                        GuiUtil.beep();
            }
        }
    } //keyPressed()

    /**
     * Right wraps from the last item to the first while closed and leaves to the frame while open.
     * With nothing selected it does nothing.
     */
    private void moveRight() {
        if (menuOpen && submenu.selectedHasChildren()) return;
        if (selected != 0) { //(ignore if not needed)
            if (selected < items.size()) {
                selectItem(selected + 1);
            } else if (!menuOpen) {
                activate();
            } else {
                exitToFrame();
            }
        }
    } //moveRight()

    /**
     * With the menu closed, reselecting the current item with forceOpen opens its drop-down.
     */
    private void moveDown() {
        if (menuOpen) {
            submenu.moveDown();
        } else {
            if (selected != 0) select(selected, false, true, false);
        }
    } //moveDown()

    /**
     * Handle selection by mnemonic character
     * @param event the currently processing keyboard event
     */
    private boolean selectByMnemonic(KeyEvent event) {
        // Collects the 1-based indices of enabled items whose mnemonic matches, ignoring case. A
        // single match selects the item and forces its drop-down open. Several matches cycle from
        // the current selection without forcing it open. For example, with matches 2, 4 and 5, a
        // selection of 4 moves to 5, and a selection of 5 wraps to 2.
        char keyChar = Character.toUpperCase(event.getKeyChar());
        //if more than one item matches the key-char mnemonic, we'll put
        //them in ambiguity order and cycle through them sequentially from
        //after the current  selection
        Vector ambiguities = new Vector();
        for (int i = 0; i < items.size(); i++) {
            PropSet item = (PropSet)items.elementAt(i);
            String wholeLabel = new String(item.getString(57344));
            int mnemonicIndex = SysInfo.mnemonicIndex(wholeLabel);
            //no mnemonic or item is disabled
            boolean disabled =
                ((item.getByte(4310) &
                2) != 0);
            if (mnemonicIndex == -1 || disabled) continue;
            char mnemonic = Character.toUpperCase(wholeLabel.charAt(mnemonicIndex + 1));
            //if it's a match, add it
            if (mnemonic == keyChar) ambiguities.addElement(new Integer(i + 1));
        }
        //no match
        int size = ambiguities.size();
        if (size == 0) {
            return false;
        //exact match
        } else if (size == 1) {
            requestFocus();
            select(((Integer)ambiguities.elementAt(0)).intValue(), false, true, false);
        //ambiguity
        } else {
            int numberToSelect;
            //either select the first item in the set, or the one after the selected one
            if (selected != 0 && ambiguities.contains(new Integer(selected))) {
                int current = ambiguities.indexOf(new Integer(selected));
                if (current == ambiguities.size() - 1) {
                    numberToSelect = ((Integer)ambiguities.elementAt(0)).intValue();
                } else {
                    numberToSelect = ((Integer)ambiguities.elementAt(current + 1)).intValue();
                }
            } else {
                numberToSelect = ((Integer)ambiguities.elementAt(0)).intValue();
            }
            requestFocus();
            select(numberToSelect, false, false, false);
        }
        return true;
    } //selectByMnemonic()

    public void keyReleased(KeyEvent event) { } //keyReleased()

    public void keyTyped(KeyEvent event) { } //keyTyped()

    //////////////////////////////////// Utilities //


    /**
     * Run a command from a menu command id
     * @param command the menu command id
     * @param dispatch true if an action event should be dispatched
     */
    public void runCommand(int command, boolean dispatch) {
        // The item whose group equals the command id is notified first, then an ActionEvent is
        // optionally dispatched, and only then are the built-in ids handled.
        applyAll(command, CMD_SELECTED);
        //get the frame
        WindowController container = window.panelOf(MenuBar.this);
        WinJaWindow c = null;
        if (container != null) c = container.getDocument();
        //run the command
        if (dispatch) inputRouter.fireAction(new ActionEvent(MenuBar.this,
            ActionEvent.ACTION_PERFORMED, "Menu_Item##" + command));
        switch (command) {
            case 3:
                window.printComponent(window.containerOf(MenuBar.this), window.titleOf(MenuBar.this));
            break;
            case 60001:
                // Edit ids act on the remembered focus only if it is an EditTarget, which is made
                // editable before the operation.
                if (previousFocus instanceof EditTarget) {
                    ((EditTarget)previousFocus).setKeepSnapshot(true);
                    ((EditTarget)previousFocus).copy();
                }
            break;
            case 60002:
                if (previousFocus instanceof EditTarget) {
                    ((EditTarget)previousFocus).setKeepSnapshot(true);
                    ((EditTarget)previousFocus).paste();
                }
            break;
            case 60003:
                if (previousFocus instanceof EditTarget) {
                    ((EditTarget)previousFocus).setKeepSnapshot(true);
                    ((EditTarget)previousFocus).cut();
                }
            break;
            case 60004:
                if (previousFocus instanceof EditTarget) {
                    ((EditTarget)previousFocus).setKeepSnapshot(true);
                    ((EditTarget)previousFocus).deleteAndFocus();
                }
            break;
            case 60005:
                if (previousFocus instanceof EditTarget) {
                    ((EditTarget)previousFocus).setKeepSnapshot(true);
                    ((EditTarget)previousFocus).restoreFromSnapshot();
                }
            break;
            case 60006:
                if (previousFocus instanceof EditTarget) {
                    ((EditTarget)previousFocus).setKeepSnapshot(true);
                    ((EditTarget)previousFocus).selectAllAction();
                }
            break;
            case 2:
                // The dialog is created on first use and reshown afterwards.
                if (window.toolbarPanel == null) {
                    window.toolbarPanel = new FunctionKeysWindow(window, c);
                } else {
                   window.toolbarPanel.requestFocus();
                }
            break;
            case 8:
                window.printPanel.setRunning(true);
            break;
            case 9:
                window.printPanel.setRunning(false);
            break;
            case 6:
                // Cases 6 and 7 each toggle one layout flag and pass the other one unchanged.
                window.setScrollState(!window.userSettings.isPanelResize(), window.userSettings.isMapFonts());
            break;
            case 7:
                window.setScrollState(window.userSettings.isPanelResize(), !window.userSettings.isMapFonts());
            break;
            case 10:
                window.userSettings.setPersistEnabled(!window.userSettings.isPersistEnabled());
            break;
            case 5:
                if (window.diskCache) FileCache.clear(window);
            break;
            // Any id not handled above goes to the view frame as an ExtendedActionEvent.
            default://pass to the frame
                if (c != null) c.actionPerformed(new ExtendedActionEvent(MenuBar.this, 0, "", command));
        }
    } //runCommand()

    /**
     * Group -1 sends the command to the children of every top-level item. Any other value is a
     * group id, and the walk stops at the first top-level item whose subtree handles it.
     */
    private void applyAll(int group, int command) {
        for (int i = 0; i < items.size(); i++) {
            if (applyRecursive(((PropSet)items.elementAt(i)),
               group, command) && group != -1) {
                return;
            }
        }
    }

    /**
     * Walks the children of parent until the child whose type is 61441. With group -1 the command
     * goes to every child on this level without descending into it. With any other group the
     * search is depth-first and returns true at the first child whose group matches, so callers
     * can stop.
     */
    private boolean applyRecursive(PropSet parent, int group, int command) {
        int counter = 0;
        Prop item = parent.findNth(61464, counter++);
        while(item.id != 61441) {
            PropSet current = (PropSet)item;
            if (group != -1 && group != current.getInt(8312)) {
                //look for the group further down
                if (applyRecursive(current, group, command) && group != -1) return true;
            } else {
                //empty action may occur for node items too...
                String action = current.getString(57345);
                // A matching child with no action still ends the search as found, without sending
                // anything.
                if (action.length() == 0 && group != -1) return true;
                OisListenerEntry h = OisListenerEntry.create(window, current.find(61475));
                switch (command) {
                    case CMD_OPEN://fall through
                    case CMD_OPEN_LOAD:
                        ((SessionNotifier)window.sessionStatus).notifyFieldCreated(
                            (WinJaSession)window.hostSession, action);
                        if (h != null) h.fireFieldCreated(action);
                        // For load-on-open, flag bit 2 (the bit that marks an item disabled when
                        // painting) picks an edit request instead of a load request. The protocol
                        // request is always sent before the handler callback, and a missing
                        // handler only skips the callback.
                        if (command == CMD_OPEN_LOAD) {
                            if ((current.getByte(4310) &
                                2) != 0) {
                                ((SessionNotifier)window.sessionStatus).notifyFieldEnabled((WinJaSession)window.hostSession, action);
                                if (h != null) h.fireFieldEnabled(action);
                            } else {
                                ((SessionNotifier)window.sessionStatus).notifyFieldDisabled((WinJaSession)window.hostSession, action);
                                if (h != null) h.fireFieldDisabled(action);
                            }
                        }
                    break;
                    case CMD_CLOSE:
                        ((SessionNotifier)window.sessionStatus).notifyFieldDestroyed((WinJaSession)window.hostSession, action);
                        if (h != null) h.fireFieldDestroyed(action);
                    break;
                    case CMD_LOAD:
                        ((SessionNotifier)window.sessionStatus).notifyFieldDisabled((WinJaSession)window.hostSession, action);
                        if (h != null) h.fireFieldDisabled(action);
                    break;
                    case CMD_EDIT:
                        ((SessionNotifier)window.sessionStatus).notifyFieldEnabled((WinJaSession)window.hostSession, action);
                        if (h != null) h.fireFieldEnabled(action);
                    break;
                    case CMD_SELECTED:
                        ((SessionNotifier)window.sessionStatus).notifyCommand((WinJaSession)window.hostSession, action);
                        if (h != null) h.fireCommand(action);
                    break;
                }
                if (group != -1) return true;
            }
            item = parent.findNth(61464, counter++);
        }
        return false;
    }

    /**
     * i is 0-based. An index at or past the end gives null.
     */
    public PropSet getItem(int i) {
        if (i < items.size()) return (PropSet)items.elementAt(i);
        return null;
    } //getItem()

    public PropSet getCurrentItem() {
        return (PropSet)window.inputRecord;
    } //getCurrentItem()

    /**
     * i is 0-based. The loop leaves x past item i, so subtracting its width gives its left edge.
     * For example, widths 50, 60, 40 with i 1 give x 50 and width 60.
     */
    public Rectangle getItemBounds(int i) {
        if (i >= items.size()) return null;
        int customWidth = 0, x = 0;
        for (int j = 0; j <= i; j++) {
            String label = SysInfo.stripMnemonic(((PropSet)items.elementAt(j)).getString());
            customWidth = font.stringWidth(label) + (SPACING * 2);
            x = x + customWidth;
        }
        x -= customWidth;
        Dimension size = getSize();
        Dimension dim = new Dimension(customWidth, size.height);
        return new Rectangle(new Point(x, 0), dim);
    } //getItemBounds()

    public int getSelected() {
        return selected;
    }

    public ContextMenu getSubmenuAt(int i) {
        if (i >= submenus.size()) return null;
        return (ContextMenu)submenus.elementAt(i);
    }

    private MenuBar() { }

    /**
     * Creates a throwaway instance through the private constructor only to read the class name.
     */
    public static String getClassName() {
        return new MenuBar().getClass().getName();
    }
    
} //MenuBar
