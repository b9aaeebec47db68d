/*
 * Provides an AWT panel with no layout manager that routes its input and painting through its own
 * hooks. Listeners registered on the panel go to its EventRouter, and addNotify() registers that
 * router once with AWT; removeNotify() unregisters it. paint() and update() hold a shared lock
 * around paintComponent() and updateComponent(). disposePanel() takes the exclusive lock, runs
 * onDispose() to tear down child panels, the repaint scheduler and the router, and then marks the
 * panel disposed so later paints do nothing. Repaints can go through a RepaintThread created on
 * first use when SysInfo.deferredPainting is set, and the focus, hover and hit-testing helpers
 * walk the component tree.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$4.ReadWriteLock;
import com.fenbefen.winja.$$1.$$6.RepaintThread;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.PagePanel;
import com.fenbefen.winja.$$2.$$1.ObjectScrollBar;
import com.fenbefen.winja.$$2.$$1.TextPanel;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/*
 A component container without a layout manager.
 Input listeners are routed through an EventRouter, and painting
 goes through paintComponent() and updateComponent().
 */

public class ContainerPanel extends Panel {

    /**
     * Owning main window; its monitor guards the shared hover target in exitHover() and
     * clearHover().
     */
    public WinJaMain window;
    /**
     * Last bounds passed to setBounds(). They start at 0, so setBounds(0, 0, 0, 0) on a new panel
     * changes nothing.
     */
    public int x, y, width, height;

    private boolean initialized = false;
    private boolean ready = false;

    // paint variables
    private boolean skipRepaint = false;
    /**
     * Created on first need by repaint(long) or repaintLater(), shared by both, and asked to stop
     * in onDispose().
     */
    private RepaintThread repaintScheduler;

    /**
     * Receives every listener added through the overridden add methods; it is null when only the
     * protected constructor ran.
     */
    public EventRouter inputRouter;
    /**
     * Mirrors the router's suspended state, so setFocusSuspended() returns early when the value
     * already matches.
     */
    private boolean focusSuspended = false;
    /**
     * Re-entry guard for paintParent(), which calls into the parent's painting while this panel
     * paints.
     */
    public boolean painting = false;

    /* Our lock helps us cleanly exit the paint() and update()
     methods.
     */
    private ReadWriteLock paintLock;
    /**
     * Set by disposePanel() under the exclusive lock; paint() and update() read it under the
     * shared lock.
     */
    private boolean disposed;

    // listener count protection
    private boolean listenersAttached;

    /**
     * Leaves window and inputRouter null; the public constructor fills them in.
     */
    protected ContainerPanel() {

        disposed = false;
        paintLock = new ReadWriteLock();
        listenersAttached = false;
        focusSuspended = false;
        painting = false;

    }

    public ContainerPanel(WinJaMain window) {

        this();

        this.window = window;
        inputRouter = new EventRouter(window);
        // With no layout manager, children keep whatever bounds they are given through
        // setBounds().
        setLayout(null);

    }

    public void setFocusSuspended(boolean suspended) {

        if (focusSuspended == suspended) {

            return;

        }

        focusSuspended = suspended;
        inputRouter.setSuspended(suspended);

        // recursively propagate
        for (int i = getComponentCount(); i >= 0; i--) {

            // Any exception thrown while fetching or updating a child is swallowed, so one failing
            // child does not stop the walk over the rest.
            try {

                Component c = getComponent(i);
                if (c instanceof ContainerPanel) {

                    ContainerPanel p = (ContainerPanel) c;
                    p.setFocusSuspended(suspended);

                }

            } catch (Exception e) {
            }

        }

    }

    public void requestFocus() {

        // Only a visible panel whose focus is not suspended takes the AWT focus. Otherwise it is
        // just recorded as GuiUtil.pendingFocusOwner for later.
        if ((!focusSuspended) && isVisible()) {

            // only if visible will we become the AWT focus owner
            super.requestFocus();

            // clear any pending focus owner
            GuiUtil.pendingFocusOwner = null;

        } else {

            GuiUtil.pendingFocusOwner = this;

        }

    }

    /**
     * Returns the global SysInfo flag for every panel; the method is final, so subclasses cannot
     * vary it.
     */
    public final boolean isFocusTraversable() {

        return SysInfo.focusTraversable;

    }

    public boolean isEnabledInHierarchy() {

        Component c = this;

        // The walk stops at the first WindowContainer or Applet, so state above the window or applet
        // does not count.
        while (c != null) {

            if (!c.isEnabled()) {

                return false;

            }

            // don't proceed beyond ours or the outer applet's hierarchy
            if ((c instanceof WindowContainer) || (c instanceof Applet)) {

                return true;

            }

            c = c.getParent();

        }

        return true;

    }

    /**
     * Uses the same walk as isEnabledInHierarchy() but checks visibility. Reaching the top of the
     * tree without meeting a window container or applet also yields true.
     */
    public boolean isVisibleInHierarchy() {

        Component c = this;

        while (c != null) {

            if (!c.isVisible()) {

                return false;

            }

            // don't proceed beyond ours or the outer applet's hierarchy
            if ((c instanceof WindowContainer) || (c instanceof Applet)) {

                return true;

            }

            c = c.getParent();

        }

        return true;

    }

    // adding and positioning

    public void addComponents(Vector comps, Color containerColor) {

        // Adds the members of comps in one of two orders chosen by SysInfo.lastChildOnTop. Among
        // TextPanels only those whose model is standalone are added, and only ObjectScrollBars
        // take containerColor as their background.
        Component c = null;

        // Without lastChildOnTop both passes walk comps from its end, and standalone TextPanels
        // come before all others; e.g. comps [A, T, B] with T standalone are added as T, B, A.
        if (!SysInfo.lastChildOnTop) {

            // add the early-add deferred panels first

            for (int i = comps.size() - 1; i >= 0; i--) {

                c = (Component) comps.elementAt(i);

                if (c instanceof TextPanel) {

                    if (((TextPanel) c).getModel().standalone) {

                        add(c);

                    }

                }

            }

            // now add all non-deferred panels
            for (int i = comps.size() - 1; i >= 0; i--) {

                c = (Component) comps.elementAt(i);

                if (!(c instanceof TextPanel)) {

                    add(c);

                    // Non-deferred children are laid out as soon as they are added; deferred
                    // panels that are not early-add are never added here.
                    c.doLayout();

                    if (c instanceof ObjectScrollBar) {

                        c.setBackground(containerColor);

                    }

                }

            }

        } else {

            // here the early-add panels are added last

            for (int i = 0; i < comps.size(); i++) {

                c = (Component) comps.elementAt(i);

                if (!(c instanceof TextPanel)) {

                    add(c);

                    c.doLayout();

                    if (c instanceof ObjectScrollBar) {

                        c.setBackground(containerColor);

                    }

                }

            }

            // In this branch both passes walk forward, so the same [A, T, B] is added as A, B, T,
            // with standalone TextPanels after everything else.
            for (int i = 0; i < comps.size(); i++) {

                c = (Component) comps.elementAt(i);

                if (c instanceof TextPanel) {

                    if (((TextPanel) c).getModel().standalone) {

                        add(c);

                    }

                }

            }

        }

    }

    /**
     * Sends a synthetic MOUSE_EXITED to the window's current hover target when that target is
     * another panel. The event carries e's time and modifiers and sits at (-2, -2), outside the
     * target. The target is cast to ContainerPanel, and this method leaves window.pendingComponent
     * unchanged.
     */
    public void exitHover(MouseEvent e) {

        // send mouse exit to an old hover target, if any
        synchronized (window) {

            if (window.pendingComponent != this) {

                if ((window.pendingComponent != null) && (((ContainerPanel)window.pendingComponent).inputRouter != null)) {

                    ((ContainerPanel)window.pendingComponent).inputRouter.mouseExited(new MouseEvent(window.pendingComponent, MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiers(), -2, -2, 0, false));

                }

            }

        }

    }

    public void clearHover() {

        // clear the hover target if we're it.

        synchronized (window) {

            // Clears the target only when it is this panel, so a target already taken over by
            // another panel is kept.
            if (window.pendingComponent == this) {

                window.pendingComponent = null;

            }

        }

    }

    /**
     * Each add and remove method hands the listener to the router instead of AWT; the router
     * itself is registered with AWT in addNotify(). With a null router the call does nothing.
     */
    public void addActionListener(ActionListener l) {

        if (inputRouter != null) {

            inputRouter.addActionListener(l);

        }

    }

    public void removeActionListener(ActionListener l) {

        if (inputRouter != null) {

            inputRouter.removeActionListener(l);

        }

    }

    /**
     * Like the other add methods this one checks for null, so a panel built with the protected
     * constructor ignores the call.
     */
    public void addFocusListener(FocusListener l) {

        if (inputRouter != null) {

            inputRouter.addFocusListener(l);

        }

    }

    public void removeFocusListener(FocusListener l) {

        if (inputRouter != null) {

            inputRouter.removeFocusListener(l);

        }

    }

    public void addKeyListener(KeyListener l) {

        if (inputRouter != null) {

            inputRouter.addKeyListener(l);

        }

    }

    public void removeKeyListener(KeyListener l) {

        if (inputRouter != null) {

            inputRouter.removeKeyListener(l);

        }

    }

    public void addMouseListener(MouseListener l) {

        if (inputRouter != null) {

            inputRouter.addMouseListener(l);

        }

    }

    public void removeMouseListener(MouseListener l) {

        if (inputRouter != null) {

            inputRouter.removeMouseListener(l);

        }

    }

    public void addMouseMotionListener(MouseMotionListener l) {

        if (inputRouter != null) {

            inputRouter.addMouseMotionListener(l);

        }

    }

    public void removeMouseMotionListener(MouseMotionListener l) {

        if (inputRouter != null) {

            inputRouter.removeMouseMotionListener(l);

        }

    }

    public void repaint(long tm) {

        // With deferred painting the request goes to the scheduler, and no AWT repaint is
        // requested here.
        if (SysInfo.deferredPainting) {

            if (repaintScheduler == null) {

                repaintScheduler = new RepaintThread(this);

            }

            repaintScheduler.repaintLater(tm);

            return;
        }

        super.repaint(tm);

    }

    // delayed repaints only pass when requested through repaintLater()
    public void repaint(long tm, int x, int y, int width, int height) {

        // A delayed request (tm != 0) is dropped unless repaintLater() has set skipRepaint, while
        // tm == 0 always passes. E.g. after repaintLater(50), one repaint(50, ...) passes and
        // clears the flag, and the next repaint(50, ...) is dropped.
        if (!skipRepaint && (tm != 0)) {

            return;

        }

        skipRepaint = false;

        super.repaint(tm, x, y, width, height);

    }

    // always repaint the whole panel
    public void repaint(int x, int y, int width, int height) {

        // Any region request is widened to the whole panel.
        repaint();

    }

    /**
     * Allows the next delayed repaint, then either asks AWT directly or, with deferred painting,
     * hands the delay to the shared scheduler.
     */
    public void repaintLater(long ms) {

        skipRepaint = true;

        if (!SysInfo.deferredPainting) {

            super.repaint(ms);

            return;

        }

        if (repaintScheduler == null) {

            repaintScheduler = new RepaintThread(this);

        }

        repaintScheduler.repaintLater(ms);

    }

    /**
     * Builds a name from a dot, the simple class name and the current location. E.g. a
     * ContainerPanel at (10, 20) is named ".ContainerPanel_x10_y20", so two panels of one class at
     * the same spot share a name.
     */
    public String getName() {

        StringBuffer name = new StringBuffer("");
        String str;

        name.append(".");

        str = getClass().getName();

        int period = str.lastIndexOf(".");
        if (period>=0) {

            name.append(new String(str.substring(period+1)));

        }
        else {

            name.append(str);

        }

        Point p = getLocation();

        name.append("_x").append(p.x);

        name.append("_y").append(p.y);

        return name.toString();

    }

    /**
     * listenersAttached keeps the router from being registered twice if addNotify() runs again
     * without removeNotify(). The super calls are needed because this class's own add methods
     * would hand the router to itself rather than to AWT.
     */
    public void addNotify() {

        super.addNotify();

        if (!listenersAttached) {

            listenersAttached = true;

            super.addFocusListener(inputRouter);
            super.addKeyListener(inputRouter);
            super.addMouseListener(inputRouter);
            super.addMouseMotionListener(inputRouter);

        }

    }

    // disposal

    public final void removeNotify() {

        // Undoes addNotify(): the router is unregistered from AWT and the flag is cleared, so a
        // later addNotify() registers it again.
        super.removeNotify();

        if (listenersAttached) {

            listenersAttached = false;

            super.removeFocusListener(inputRouter);
            super.removeKeyListener(inputRouter);
            super.removeMouseListener(inputRouter);
            super.removeMouseMotionListener(inputRouter);

        }

    }

    /**
     * Returns false here, so paintParent() does nothing unless a subclass returns true.
     */
    public boolean isPaintable() {

        return false;

    }

    /**
     * Draws the parent's content under this panel into gw by shifting the origin by minus this
     * panel's location, then shifting it back. E.g. at location (30, 40) the parent draws with an
     * offset of (-30, -40). The parent must be a ContainerPanel, because it is cast without a
     * check, and a PagePanel draws through paintBackground().
     */
    public void paintParent(DrawTarget gw) {

        if (!isPaintable()) {

            return;

        }

        if (painting) {

            return;

        }

        painting = true;

        Container parent = getParent();
        Point p = getLocation();

        if (parent != null) {

            gw.translate(-p.x, -p.y);

            ContainerPanel parentPanel = (ContainerPanel) parent;

            if (parentPanel instanceof PagePanel) {

                ((PagePanel) parentPanel).paintBackground(gw);

            } else {

                // other panels are painted directly with the Graphics

                parentPanel.paint(gw.getGraphics());

            }

            gw.translate(p.x, p.y);

        }

        painting = false;

    }

    public final void paint(Graphics g) {

        // The shared lock lets paints run alongside each other while keeping disposePanel()
        // waiting until they finish. Exceptions from paintComponent() are swallowed.
        paintLock.lockShared();

        try {

            if (!disposed) {

                paintComponent(GuiUtil.getGraphicsFactory().fromGraphics(g));

            }
        } catch (Exception e) {
        }

        // The unlock runs after the catch, so it balances lockShared whenever paintComponent throws
        // an Exception; an Error skips it.
        paintLock.unlockShared();

    }

    /**
     * Uses the same locking and disposal check as paint(), but runs updateComponent(), which does
     * nothing unless overridden.
     */
    public final void update(Graphics g) {

        paintLock.lockShared();

        try {

            if (!disposed) {

                updateComponent(GuiUtil.getGraphicsFactory().fromGraphics(g));

            }
        } catch (Exception e) {
        }

        paintLock.unlockShared();

    }

    /**
     * Taking the exclusive lock waits for running paint() and update() calls. disposed is set even
     * when onDispose() throws, because its exceptions are swallowed.
     */
    public final void disposePanel() {

        // subclasses override paintComponent() and updateComponent()
        // to implement panel graphics, and onDispose() to clean up.

        paintLock.lockExclusive();

        try {

            onDispose();

        } catch (Exception e) {
        }

        disposed = true;

        paintLock.unlockExclusive();

    }

    /**
     * By default, Panel.paint() draws the children.
     */
    public void paintComponent(DrawTarget g) {

        super.paint(g.getGraphics());

    }

    public void updateComponent(DrawTarget g) {
    }

    /**
     * Stops the scheduler, hides the panel, disposes each child ContainerPanel (whose own
     * onDispose() recurses further) and removes all children before disposing the router. It runs
     * while this panel holds its exclusive paint lock.
     */
    protected void onDispose() {

        if (repaintScheduler != null) {

            repaintScheduler.requestStop();

        }

        setVisible(false);

        for (int i = 0; i < getComponentCount(); i++) {

            // recursively dispose child panels

            Component c = getComponent(i);

            if (c instanceof ContainerPanel) {

                ContainerPanel p = (ContainerPanel) c;
                p.disposePanel();

            }

        }

        removeAll();

        inputRouter.dispose();

    }

    // Avoid redundant setBounds() calls.

    public void setBounds(int x, int y, int width, int height) {

        // Only a change in at least one of the four values reaches AWT; e.g. calling setBounds(5,
        // 5, 100, 50) twice updates once.
        if ((this.height != height) || (this.width != width) || (this.x != x) || (this.y != y)) {

            this.x = x;
            this.y = y;
            this.height = height;
            this.width = width;

            super.setBounds(x, y, width, height);

        }

    }

    /**
     * Matches Ctrl+A, or, with SysInfo.charEditShortcuts, any other key whose char is '!'. The
     * char check runs only in the default branch, so a plain A never matches.
     */
    protected boolean isSelectAllKey(KeyEvent event) {

        boolean ctrl = (event.getModifiers() & InputEvent.CTRL_MASK) != 0;

        switch (event.getKeyCode()) {
            case KeyEvent.VK_A:
                return (ctrl);
            default:
                if (SysInfo.charEditShortcuts) {
                    if (event.getKeyChar() == '!') {
                        return true;
                    }
                }
        }

        return false;

    }

    /**
     * Matches Ctrl+C or Ctrl+Insert, or, with charEditShortcuts, a key whose char is '#'.
     */
    protected boolean isCopyKey(KeyEvent event) {

        boolean ctrl = (event.getModifiers() & InputEvent.CTRL_MASK) != 0;

        switch (event.getKeyCode()) {
            case KeyEvent.VK_INSERT:
            case KeyEvent.VK_C:
                return (ctrl);
            default:
                if (SysInfo.charEditShortcuts) {
                    if (event.getKeyChar() == '#') {
                        return true;
                    }
                }
        }

        return false;

    }

    /**
     * Matches Ctrl+V or Shift+Insert; Ctrl+Insert is not a paste, because the Insert case checks
     * only Shift. With charEditShortcuts, a '6' char also counts.
     */
    protected boolean isPasteKey(KeyEvent event) {

        boolean shift = (event.getModifiers() & InputEvent.SHIFT_MASK) != 0;
        boolean ctrl = (event.getModifiers() & InputEvent.CTRL_MASK) != 0;

        switch (event.getKeyCode()) {

            case KeyEvent.VK_INSERT:
                return shift;
            case KeyEvent.VK_V:
                return (ctrl);
            default:
                if (SysInfo.charEditShortcuts) {
                    if (event.getKeyChar() == '6') {
                        return true;
                    }
                }
        }

        return false;

    }

    /**
     * Matches Ctrl+X or Shift+Delete, or, with charEditShortcuts, a key whose char is '8'.
     */
    protected boolean isCutKey(KeyEvent event) {

        boolean shift = (event.getModifiers() & InputEvent.SHIFT_MASK) != 0;
        boolean ctrl = (event.getModifiers() & InputEvent.CTRL_MASK) != 0;

        switch (event.getKeyCode()) {

            case KeyEvent.VK_DELETE:
                return shift;
            case KeyEvent.VK_X:
                return (ctrl);
            default:
                if (SysInfo.charEditShortcuts) {
                    if (event.getKeyChar() == '8') {
                        return true;
                    }
                }
        }

        return false;

    }

    /**
     * Collects each descendant ContainerPanel whose bounds meet r, which is given in this panel's
     * coordinates; non-panel children and their subtrees are skipped. Each match is followed by
     * its own matches, appended in the reverse of the order the recursive call returned them.
     */
    public Vector findComponentsIn(Rectangle r) {

        Vector v = new Vector();
        int count = getComponentCount();

        for (int i=0; i < count; i++) {

            Component c = getComponent(i);

            if (c instanceof ContainerPanel) {

                // is child even touched by rect?
                Rectangle bounds = c.getBounds();

                if (bounds.intersects(r)) {

                    // yes, add me
                    v.addElement(c);

                    // now adjust rect for recursive child search
                    Rectangle r2 = new Rectangle(r.x - bounds.x, r.y - bounds.y,
							r.width, r.height);

                    // r is first shifted into the child's coordinates, e.g. r at (50, 50) and a
                    // child at (40, 40) give (10, 10) with the same size.
                    Vector vr = ((ContainerPanel) c).findComponentsIn(r2);

                    for (int j=vr.size(); j>0; j--) {

                        v.addElement(vr.elementAt(j-1));

                    }

                }

            }

        }

        return v;

    }

}
