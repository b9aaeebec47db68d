/*
 * Routes widget focus, key and mouse events into the shared focus state of a WinJaMain desktop and
 * then on to listener chains built with AWTEventMulticaster. The focus handlers keep the desktop's
 * focus component, currentFocus, cursorTarget and lastFocus in step. When focus moves between
 * widgets, the old owner's router gets a synthetic focus-lost event before the new owner takes
 * over. Each key event is translated, then goes to the key listener, the pane's document item and
 * the layout adapter, or is queued on desktop.dataHandler while keys are waiting there or the
 * router is suspended. The mouse handlers can drop events at (-1,-1), and a press can close open
 * popups and move focus.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.ScrollLayout;
import com.fenbefen.winja.$$2.$$1.PagePanel;
import com.fenbefen.winja.$$2.$$1.InputField;
import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.$$1.ContextMenu;
import com.fenbefen.winja.$$2.$$1.ItemList;
import com.fenbefen.winja.$$2.$$1.ComboBox;
import com.fenbefen.winja.$$2.$$1.OwnerPane;
import com.fenbefen.winja.$$2.$$1.OutputField;
import com.fenbefen.winja.$$2.$$1.MenuBar;
import com.fenbefen.winja.$$2.$$1.ScrollPanel;
import com.fenbefen.winja.$$2.$$1.WinJaObject;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.AbstractKeyListenerAdapter;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Routes AWT focus, key and mouse events from widgets to the desktop, the focused item and the
 * registered listeners. Mouse handlers cast the source to ContainerPanel, so it must be attached only to
 * widgets.
 */
public class EventRouter
implements FocusListener, KeyListener, MouseListener, MouseMotionListener
{
    /**
     * Holds the shared focus fields that the focus and mouse handlers read and write. dispose()
     * sets it to null, and after that the disposed checks keep every handler from touching it.
     */
    private WinJaMain desktop;
    private ActionListener actionListener;
    private FocusListener focusListener;
    private KeyListener keyListener;
    private MouseListener mouseListener;
    private MouseMotionListener mouseMotionListener;
    /**
     * Pointer position of the last press or the last forwarded drag. mouseDragged compares against
     * it to drop drags that do not move.
     */
    private Point lastPoint = new Point(-1, -1);
    /**
     * Set when this router makes its source the desktop's focus component, in focusGained or on a
     * focusing press. Every mousePressed that gets past the suspend check clears it.
     */
    private boolean focusGrabbed = false;
    /**
     * Document of the pane that holds the source. It is looked up lazily on the first key event
     * and then cached. updateItem replaces it only when desktop.panelOf finds a pane.
     */
    private WinJaWindow item;
    /**
     * Key adapter from desktop.dataOf. It is fetched on the first pressed key that is delivered
     * and reused after that.
     */
    private AbstractKeyListenerAdapter layout;
    private boolean disposed = false;
    /**
     * Cleared by setSuspended(true). While it is false, typed keys, clicks, enters, moves and
     * drags are dropped, pressed keys are queued and focus is pushed back.
     */
    private boolean enabled = true;

    public EventRouter(WinJaMain desktop)
    {
	this.desktop = desktop;
    }

    /**
     * Only the references are cleared, and the listener chains stay. The disposed flag makes the
     * registration, dispatch and handler methods return at once, so nothing is delivered after
     * this call.
     */
    public synchronized void dispose()
    {
	desktop = null;
	disposed = true;
	item = null;
	layout = null;
    }

    /**
     * Not synchronized. It only flips enabled, which the handlers read on their next call.
     */
    public void setSuspended(boolean suspended)
    {
	enabled = !suspended;
    }

    /**
     * AWTEventMulticaster.add with a null chain yields l itself. Registration after dispose is
     * ignored.
     */
    public synchronized void addActionListener(ActionListener l)
    {
	if (disposed)
	    return;
	actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l)
    {
	if (disposed)
	    return;
	actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    /**
     * The listeners run on the caller's thread while this router's lock is held.
     */
    public synchronized void fireAction(ActionEvent e)
    {
	if (disposed)
	    return;
	if (actionListener != null)
	    actionListener.actionPerformed(e);
    }

    /**
     * Focus goes to the last focus target of the pane document holding toFocus, not to toFocus
     * itself. It is called from focusGained with the lock already held.
     */
    private void requestFocusOn(Component toFocus)
    {
	if (toFocus != null)
	{
	    updateItem(toFocus);
	    if (item != null && item.getLastFocusTarget() != null)
		item.getLastFocusTarget().requestFocus();
	}
    }

    public synchronized void focusGained(FocusEvent e)
    {
	if (disposed)
	    return;

	// The source is recorded as lastFocus even when the router is suspended.
	desktop.lastFocus = (Component) e.getSource();

	// While suspended, focus is sent back to the remembered desktop.currentFocus if it is visible,
	// unless focusOnClick is set.
	if (!enabled)
	{
	    if (!SysInfo.focusOnClick
		&& desktop.currentFocus != null
		&& desktop.currentFocus.isVisible())
		desktop.currentFocus.requestFocus();
	    return;
	}

	WindowController pane = null;
	PagePanel content = null;
	Container parent = null;
	Component comp = (Component) e.getSource();
	// An inactive Activatable source is ignored entirely.
	if ((comp instanceof Activatable) && !((Activatable) comp).isActive())
	    return;
	Component focusOwner = desktop.getFocusComponent();
	// A repeat gain on the current owner stops here, except for a BusyIndicator. If its dropDown
	// is showing it requests focus again, and it then falls through to the steps below.
	if (focusOwner == comp)
	{
	    if (!(comp instanceof BusyIndicator))
		return;
	    BusyIndicator cell = (BusyIndicator) comp;
	    if (cell.dropDown.isShowing())
		cell.requestFocus();
	}
	// An open combo list or item-list popup on the current owner is closed before focus can move
	// away.
	if (focusOwner != null)
	{
	    if (focusOwner instanceof ComboBox)
		((ComboBox) focusOwner).closeList();
	    else if (focusOwner instanceof ItemList)
		((ItemList) focusOwner).closePopup();
	}
	// The component that lost focus is kept as the menu bar's or scroll panel's focus target.
	// focusLost() later reads it back into desktop.currentFocus.
	if (comp instanceof MenuBar)
	    ((MenuBar) comp).setFocusReturn(desktop.cursorTarget);
	else if (comp instanceof ScrollPanel)
	    ((ScrollPanel) comp).innerComponent = desktop.cursorTarget;
	// The pane content and the grandparent container feed the no-focus test further down.
	pane = desktop.panelOf(comp);
	
	if (pane != null)
	    content = pane.getContentLayer();
	parent = comp.getParent();
	if (parent != null)
	    parent = parent.getParent();

	// cursorTarget is the component that last lost focus, set in focusLost. If it was a
	// BusyIndicator, focus goes to this source's pane target; if it was a ContextMenu, focus goes
	// to the menu's pane target unless noContextMenuRefocus is set.
	if (desktop.cursorTarget instanceof BusyIndicator)
	    requestFocusOn(comp);
	if (!SysInfo.noContextMenuRefocus
	    && (desktop.cursorTarget instanceof ContextMenu))
	    requestFocusOn(desktop.cursorTarget);
	// A ScrollPanel without a ScrollLayout, or one whose view is null or an OwnerPane, is not
	// allowed to keep focus.
	boolean suppress = false;
	if (comp instanceof ScrollPanel)
	{
	    ScrollLayout binding = ((ScrollPanel) comp).getScrollLayout();
	    if (binding != null)
	    {
		PagePanel c = binding.getView();
		suppress = (c == null || c instanceof OwnerPane);
	    }
	    else
		suppress = true;
	}
	// The owner is read again because the closing and refocus steps above may have changed it.
	focusOwner = desktop.getFocusComponent();
	// Separators, the pane content itself, fields with no binding or with missing or read-only
	// content, and toolbar children don't keep focus. Focus goes back to the current owner, or to
	// the desktop fallback when there is none.
	if (comp instanceof OutputField
	    || comp == content
	    || suppress
	    || (parent instanceof WinJaObject))
	{
	    if (focusOwner == null)
		desktop.restoreFocus(false, comp);
	    else
		focusOwner.requestFocus();
	    return;
	}
	focusOwner = desktop.getFocusComponent();
	// With no owner, the source takes over directly. If it was the remembered focus, or a
	// ContextMenu held that role, listeners get a copy of the event marked temporary instead of
	// the original.
	if (focusOwner == null)
	{
	    desktop.setFocusComponent(comp);
	    focusGrabbed = true;
	    if (desktop.currentFocus == comp
		|| desktop.currentFocus instanceof ContextMenu)
	    {
		FocusEvent fe = new FocusEvent(comp, e.getID(), true);
		if (focusListener != null && enabled)
		    focusListener.focusGained(fe);
	    }
	    else if (focusListener != null && enabled)
		focusListener.focusGained(e);
	    return;
	}
	else if (focusOwner != comp)
	{
	    if (focusOwner instanceof ContainerPanel)
	    {
		EventRouter router = ((ContainerPanel) focusOwner).inputRouter;
		if (router != null)
		{
		    FocusEvent lost =
			new FocusEvent(focusOwner, FocusEvent.FOCUS_LOST,
				       false);
		    router.focusLost(lost);
		}
	    }
	    desktop.setFocusComponent(comp);
	    focusGrabbed = true;
	    if (focusListener != null && enabled)
		focusListener.focusGained(e);
	}
    }

    /**
     * cursorTarget is set before any exclusion test, so it records every component that loses
     * focus. focusGained reads it later.
     */
    public synchronized void focusLost(FocusEvent e)
    {
	if (disposed)
	    return;

	WindowController pane = null;
	PagePanel content = null;
	Container parent = null;
	Component comp = (Component) e.getSource();
	desktop.cursorTarget = comp;
	// ScrollBar and OutputField sources never become owner in focusGained, so there is nothing to
	// hand over.
	if (comp instanceof ScrollBar
	    || comp instanceof OutputField)
	    return;
	pane = desktop.panelOf(comp);
	if (pane != null)
	    content = pane.getContentLayer();
	parent = comp.getParent();

	if (parent != null)
	    parent = parent.getParent();

	// These exclusions mirror those in focusGained, so the lost side matches what was gained.
	if (comp == content || (parent instanceof WinJaObject))
	    return;
	if (comp instanceof ScrollPanel)
	{
	    ScrollLayout binding = ((ScrollPanel) comp).getScrollLayout();
	    if (binding != null)
	    {
		PagePanel c = binding.getView();
		if (c == null || c instanceof OwnerPane)
		    return;
	    }
	    else
		return;
	}
	Component focusOwner = desktop.getFocusComponent();
	// Only the current owner hands over. For a menu bar or scroll panel, desktop.currentFocus is
	// the focus target remembered at gain time, not the component itself.
	if (focusOwner == comp)
	{
	    if (comp instanceof MenuBar)
		desktop.currentFocus = ((MenuBar) comp).getFocusReturn();
	    else if (comp instanceof ScrollPanel)
		desktop.currentFocus = ((ScrollPanel) comp).innerComponent;
	    else
		desktop.currentFocus = comp;
	    // Clearing the owner makes the next focusGained in any router take the no-owner path. Only
	    // the owner reports a loss to the listener.
	    desktop.setFocusComponent(null);
	    if (focusListener != null)
		focusListener.focusLost(e);
	}
    }

    /**
     * Goes straight to the listener chain and skips all focus bookkeeping. Any id other than
     * FOCUS_GAINED is delivered as focusLost.
     */
    public synchronized void dispatchFocus(FocusEvent e)
    {
	if (disposed)
	    return;
	if (focusListener != null)
	{
	    if (e.getID() == FocusEvent.FOCUS_GAINED)
		focusListener.focusGained(e);
	    else
		focusListener.focusLost(e);
	}
    }

    public synchronized void addFocusListener(FocusListener l)
    {
	if (disposed)
	    return;
	focusListener = AWTEventMulticaster.add(focusListener, l);
    }

    public synchronized void removeFocusListener(FocusListener l)
    {
	if (disposed)
	    return;
	focusListener = AWTEventMulticaster.remove(focusListener, l);
    }

    /**
     * Typed keys are neither translated nor queued, and while suspended they are dropped. The key
     * listener runs before the pane document.
     */
    public synchronized void keyTyped(KeyEvent e)
    {
	if (disposed || !enabled)
	    return;

	if (keyListener != null)
	    keyListener.keyTyped(e);
	if (item == null)
	    updateItem((Component) e.getSource());
	if (item != null)
	    item.keyTyped(e);
    }

    public void keyPressed(KeyEvent e)
    {
	dispatchKeyPressed(e, false);
    }

    /**
     * Returns true only when the event was delivered, and then the original event is consumed.
     * Suspended: the event is queued unless force is set, and false is returned. With force set
     * while suspended, the event is neither queued nor delivered. Otherwise keys already waiting
     * in dataHandler push this one onto the queue too, which keeps the order unless force is set.
     */
    public synchronized boolean dispatchKeyPressed(KeyEvent e, boolean force)
    {
	if (disposed)
	    return false;

	KeyEvent translated = translateKeyEvent(e);
	if (!enabled)
	{
	    if (!force)
		desktop.dataHandler.enqueue(translated);
	    return false;
	}
	if (desktop.dataHandler.isEmpty() || force)
	{
	    if (keyListener != null)
		keyListener.keyPressed(translated);
	    if (item == null)
		updateItem((Component) translated.getSource());
	    if (item != null)
		item.keyPressed(translated);
	    // The layout adapter gets the key after the listener and the document, and only for
	    // pressed keys.
	    if (layout == null && desktop != null)
		layout = desktop.dataOf(translated.getSource());
	    if (layout != null)
		layout.keyPressed(translated);
	}
	else
	{
	    desktop.dataHandler.enqueue(translated);
	    return false;
	}
	e.consume();
	return true;
    }
	

    public void keyReleased(KeyEvent e)
    {
	dispatchKeyReleased(e, false);
    }

    /**
     * Released keys are not blocked by suspension. They still wait behind queued keys unless force
     * is set. The layout adapter is not told.
     */
    public synchronized boolean dispatchKeyReleased(KeyEvent e, boolean force)
    {
	if (disposed)
	    return false;

	KeyEvent translated = translateKeyEvent(e);
	if (desktop.dataHandler.isEmpty() || force)
	{
	    if (keyListener != null)
		keyListener.keyReleased(translated);
	    if (item == null)
		updateItem((Component) translated.getSource());
	    if (item != null)
		item.keyReleased(translated);
	}
	else
	{
	    desktop.dataHandler.enqueue(translated);
	    return false;
	}
	e.consume();
	return true;
    }

    /**
     * Untranslated and sent only to the key listener. Any id other than pressed or released is
     * delivered as typed.
     */
    public synchronized void dispatchKey(KeyEvent e)
    {
	if (disposed)
	    return;
	if (keyListener != null)
	{
	    if (e.getID() == KeyEvent.KEY_PRESSED)
		keyListener.keyPressed(e);
	    else if (e.getID() == KeyEvent.KEY_RELEASED)
		keyListener.keyReleased(e);
	    else
		keyListener.keyTyped(e);
	}
    }

    /**
     * item is left unchanged when the source has no pane.
     */
    private void updateItem(Component source)
    {
	if (disposed)
	    return;
	WindowController pane = desktop.panelOf(source);
	if (pane != null)
	    item = pane.getDocument();
    }

    public synchronized void addKeyListener(KeyListener l)
    {
	if (disposed)
	    return;
	keyListener = AWTEventMulticaster.add(keyListener, l);
    }

    public synchronized void removeKeyListener(KeyListener l)
    {
	if (disposed)
	    return;
	keyListener = AWTEventMulticaster.remove(keyListener, l);
    }

    /**
     * exitHover runs before the stray-point filter, so even a filtered click ends the hover.
     */
    public synchronized void mouseClicked(MouseEvent e)
    {
	if (disposed || !enabled)
	    return;
	ContainerPanel source = (ContainerPanel) e.getSource();
	source.exitHover(e);
	Point p = e.getPoint();
	if (SysInfo.ignoreStrayMouseEvents && p.x == -1 && p.y == -1)
	    return;
	if (mouseListener != null)
	    mouseListener.mouseClicked(e);
    }

    /**
     * A press while suspended only beeps and reaches no listener.
     */
    public synchronized void mousePressed(MouseEvent e)
    {
	if (disposed)
	    return;
	if (!enabled)
	{
	    GuiUtil.beep();
	    return;
	}
	Component comp = (Component) e.getSource();
	ContainerPanel widget = (ContainerPanel) comp;
	widget.exitHover(e);

	// Recording the press point means a drag that has not yet left it is dropped.
	lastPoint.x = e.getX();
	lastPoint.y = e.getY();
	// Open popups are closed only for presses outside the editor.
	if (!desktop.isInEditor(comp))
	{
	    Component focusOwner = desktop.getFocusComponent();
	    // With useRememberedFocus, the remembered previous focus stands in for the owner when deciding
	    // which popup or menu to close.
	    if (SysInfo.useRememberedFocus)
		focusOwner = desktop.currentFocus;
	    // A text input inside an InputField in pick mode within a ComboBox closes that combo's
	    // list.
	    if (focusOwner instanceof TextInput
		&& focusOwner.getParent() instanceof InputField)
	    {
		InputField holder = (InputField) focusOwner.getParent();
		if (holder.isPickMode()
		    && holder.getParent() instanceof ComboBox)
		    ((ComboBox) holder.getParent()).closeList();
	    }
	    else if (focusOwner instanceof ComboBox)
		((ComboBox) focusOwner).closeList();
	    else if (focusOwner instanceof ItemList)
		((ItemList) focusOwner).closePopup();
	}

	Point p = e.getPoint();
	if (SysInfo.ignoreStrayMouseEvents && p.x == -1 && p.y == -1)
	    return;
	int nClicks = e.getClickCount();
	if (focusGrabbed)
	{
	    if (nClicks > 1)
		nClicks = 1;
	}
	else if (nClicks > 2)
	    nClicks = 2;
	
	focusGrabbed = false;
	if (mouseListener != null)
	    mouseListener.mousePressed(e);
	// The listener has already seen the press. An inactive Activatable only skips the focus move.
	if ((comp instanceof Activatable) && !((Activatable) comp).isActive())
	    return;
	// Focus moves on click when focusOnClick is set or the right button (BUTTON3_MASK) is down.
	// The previous owner's focus listener is called directly, which bypasses its focusLost
	// bookkeeping. Then this listener gets a gain event, and the desktop owner is set last.
	if (SysInfo.focusOnClick
	    || ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0))
	    if (desktop.getFocusComponent() != comp)
	    {
		comp.requestFocus();
		Component focusOwner = desktop.getFocusComponent();
		if (focusOwner != null && (focusOwner instanceof ContainerPanel))
		{
		    ContainerPanel w = (ContainerPanel) focusOwner;
		    EventRouter router = w.inputRouter;
		    if (router != null && router.focusListener != null)
		    {
			// The focus-lost event carries focusOwner, the previous owner, as its source.
			FocusEvent fe = new FocusEvent(focusOwner,
						       FocusEvent.FOCUS_LOST);
			router.focusListener.focusLost(fe);
		    }
		}
		focusGrabbed = true;
		if (focusListener != null)
		{
		    FocusEvent fe = new FocusEvent(comp,
						   FocusEvent.FOCUS_GAINED);
		    focusListener.focusGained(fe);
		}
		desktop.setFocusComponent(comp);
	    }
    }

    /**
     * Unlike a press or a click, a release is forwarded even while suspended.
     */
    public synchronized void mouseReleased(MouseEvent e)
    {
	if (disposed)
	    return;
	ContainerPanel source = (ContainerPanel) e.getSource();
	source.exitHover(e);
	Point p = e.getPoint();
	if (SysInfo.ignoreStrayMouseEvents && p.x == -1 && p.y == -1)
	    return;
	if (mouseListener != null)
	    mouseListener.mouseReleased(e);
    }

    /**
     * The entered widget is recorded as the desktop's pendingComponent before the listener is
     * told.
     */
    public synchronized void mouseEntered(MouseEvent e)
    {
	if (disposed || !enabled)
	    return;
	Component source = (Component) e.getSource();
	if (source == null) return;
	((ContainerPanel) source).exitHover(e);
	Point p = e.getPoint();
	if (SysInfo.ignoreStrayMouseEvents && p.x == -1 && p.y == -1)
	    return;
	desktop.pendingComponent = source;
	if (mouseListener != null)
	    mouseListener.mouseEntered(e);
    }

    /**
     * Not blocked by suspension, and it calls no exitHover.
     */
    public synchronized void mouseExited(MouseEvent e)
    {
	if (disposed)
	    return;
	Point p = e.getPoint();
	if (SysInfo.ignoreStrayMouseEvents && p.x == -1 && p.y == -1)
	    return;
	if (mouseListener != null)
	    mouseListener.mouseExited(e);
    }

    /**
     * Raw forwarding; ids other than the five listed are ignored.
     */
    public synchronized void dispatchMouse(MouseEvent e)
    {
	if (disposed)
	    return;
	if (mouseListener != null)
	{
	    if (e.getID() == MouseEvent.MOUSE_CLICKED)
		mouseListener.mouseClicked(e);
	    else if (e.getID() == MouseEvent.MOUSE_PRESSED)
		mouseListener.mousePressed(e);
	    else if (e.getID() == MouseEvent.MOUSE_RELEASED)
		mouseListener.mouseReleased(e);
	    else if (e.getID() == MouseEvent.MOUSE_ENTERED)
		mouseListener.mouseEntered(e);
	    else if (e.getID() == MouseEvent.MOUSE_EXITED)
		mouseListener.mouseExited(e);
	}
    }

    public synchronized void addMouseListener(MouseListener l)
    {
	if (disposed)
	    return;
	mouseListener = AWTEventMulticaster.add(mouseListener, l);
    }

    public synchronized void removeMouseListener(MouseListener l)
    {
	if (disposed)
	    return;
	mouseListener = AWTEventMulticaster.remove(mouseListener, l);
    }

    public synchronized void mouseMoved(MouseEvent e)
    {
	if (disposed || !enabled)
	    return;
	Point p = e.getPoint();
	if (SysInfo.ignoreStrayMouseEvents && p.x == -1 && p.y == -1)
	    return;
	if (mouseMotionListener != null)
	    mouseMotionListener.mouseMoved(e);
    }

    /**
     * Example: after a press at (10,5), a drag at (10,5) is dropped, while a drag at (11,5) is
     * forwarded and lastPoint becomes (11,5).
     */
    public synchronized void mouseDragged(MouseEvent e)
    {
	if (disposed || !enabled)
	    return;
	Point p = e.getPoint();
	if (SysInfo.ignoreStrayMouseEvents && p.x == -1 && p.y == -1)
	    return;

	// ignore drags that don't move the pointer
	if (p.x == lastPoint.x && p.y == lastPoint.y)
	    return;
	lastPoint.x = p.x;
	lastPoint.y = p.y;
	if (mouseMotionListener != null)
	    mouseMotionListener.mouseDragged(e);
    }

    /**
     * Ids other than MOVED and DRAGGED are ignored.
     */
    public synchronized void dispatchMouseMotion(MouseEvent e)
    {
	if (disposed)
	    return;
	if (mouseMotionListener != null)
	{
	    if (e.getID() == MouseEvent.MOUSE_MOVED)
		mouseMotionListener.mouseMoved(e);
	    else if (e.getID() == MouseEvent.MOUSE_DRAGGED)
		mouseMotionListener.mouseDragged(e);
	}
    }

    public synchronized void addMouseMotionListener(MouseMotionListener l)
    {
	if (disposed)
	    return;
	mouseMotionListener = AWTEventMulticaster.add(mouseMotionListener, l);
    }

    public synchronized void removeMouseMotionListener(MouseMotionListener l)
    {
	if (disposed)
	    return;
	mouseMotionListener = AWTEventMulticaster.remove(mouseMotionListener, l);
    }

    /**
     * Builds a new event with the same source, id, time and modifiers; the caller consumes the
     * original. VK_KANA becomes VK_ALT. An undefined code takes the char's value, so 'a' gives 97.
     * VK_DECIMAL gets the decimal separator from SysInfo.symbols as its char when that is set.
     */
    private static KeyEvent translateKeyEvent(KeyEvent e)
    {
	char keyChar = e.getKeyChar();
	int keyCode = e.getKeyCode();
	if (keyCode == KeyEvent.VK_KANA)
	    keyCode = KeyEvent.VK_ALT;
	if (keyCode == KeyEvent.VK_UNDEFINED)
	    keyCode = e.getKeyChar();
	if (keyCode == -1)
	    keyCode = KeyEvent.VK_UNDEFINED;
	if (keyCode == KeyEvent.VK_DECIMAL && SysInfo.symbols != null)
	    keyChar = SysInfo.symbols.getDecimalSeparator();
	return new KeyEvent((Component) e.getSource(), e.getID(), e.getWhen(),
			    e.getModifiers(), keyCode, keyChar);
    }
}
