package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$4.$44;
import com.fenbefen.winja.$$1.$$6.$194;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$1.$138;
import com.fenbefen.winja.$$2.$$1.$199;
import com.fenbefen.winja.$$2.$$1.$88;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$62;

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

/**
 * Base class for component-level panels.  It extends the
 * Panel class so that it can hold child components, and routes
 * its events through a shared event router.
 */
public class ComponentPanel extends Panel {
    
    public $62 context;
    
    public int boundsX, boundsY, boundsWidth, boundsHeight;
    
    private boolean hovered = false;
    
    private boolean pressed = false;
    
    private boolean immediateRepaint = false;
    
    private $194 repaintScheduler;

    public $152 eventRouter;
    
    private boolean focusSuspended = false;
    
    public boolean painting = false;
    
    private $44 paintLock = new $44();
    
    private boolean destroyed = false;
    
    private boolean listening = false;
    
    /**
     * Constructor for subclasses without a context.
     */
    protected ComponentPanel() {
    }

    /**
     * Constructor for subclasses registered in the context.
     */
    public ComponentPanel($62 context) {
        this.context = context;
        // The event router is created only by this constructor; the no-argument constructor leaves
        // it null, which the listener methods below guard against.
        eventRouter = new $152(context);
        
        // Null layout: children keep the bounds they are given.
        setLayout(null);
    }
    
    /**
     * Propagates the focus-suspended state to the event router
     * and to child panels.
     */
    public void setFocusSuspended(boolean flag) {
        // Repeating the current state does nothing, which also stops the recursion into children.
        if (focusSuspended == flag) return;
        focusSuspended = flag;
        eventRouter.$1653(flag);
        // Starts at getComponentCount(), one past the last index; the exception from that and from
        // children removed mid-loop is swallowed.
        for (int i = getComponentCount(); i >= 0; i--) {
            try {
                Component c = getComponent(i);
                if (c instanceof ComponentPanel) {
                    ((ComponentPanel)c).setFocusSuspended(flag);
                }
            } catch (Exception e) {}
        }
    }
    
    /**
     * Overridden so that focus is only taken while focus is not
     * suspended and the panel is visible.  Otherwise the request
     * is only "saved".
     */
    public void requestFocus() {
        // A request that cannot be honoured now is remembered in a shared field so it can be
        // replayed later; a successful request clears it.
        if (focusSuspended == true || isVisible() == false) {
            $22.$231 = this;
            return;
        }
        super.requestFocus();
        $22.$231 = null;
    }
    
    /**
     * Overriden to either allow or block focus using a static 
     * flag.
     */
    public final boolean isFocusTraversable() {
        // Every panel answers the same global flag, and subclasses cannot change this.
        return $221.$3749;
    }
    
    /**
     * Checks whether this panel and its ancestors, up to the
     * enclosing window or applet, are enabled.
     */
    public boolean isEnabledInHierarchy() {
        Component c = this;
        while (c != null) {
            if (c.isEnabled() == false) return false;
            // The walk stops at the enclosing top-level window or applet, so containers above it
            // are not checked.
            if (c instanceof $103 ||
                c instanceof Applet) {
                break;
            }
            c = c.getParent();
        }
        return true;
    }

    /**
     * Checks whether this panel and its ancestors, up to the
     * enclosing window or applet, are visible.
     */
    public boolean isVisibleInHierarchy() {
        Component c = this;
        while (c != null) {
            if (c.isVisible() == false) return false;
            if (c instanceof $103 ||
                c instanceof Applet) {
                break;
            }
            c = c.getParent();
        }
        return true;
    }

    /**
     * Adds the given children, ordering z-topped children
     * relative to the others.
     */
    public void addComponents(Vector child, Color parentColor) {
        Component c = null;
        
        // With this flag set, normal children are added first and z-topped children after;
        // otherwise both groups are added in reverse order with z-topped children first. Add order
        // sets AWT stacking, so the two branches stack differently.
        if ($221.$3709 == true) {
            for (int i = 0; i < child.size(); i++) {
                c = (Component)child.elementAt(i);
                if ((c instanceof $199) == false) {
                    add(c);
                    c.doLayout();
                    if (c instanceof $138) {
                        c.setBackground(parentColor);
                    }
                }
            }
            for (int i = 0; i < child.size(); i++) {
                c = (Component)child.elementAt(i);
                if (c instanceof $199) {
                    // z-topped children are added only when their flag is set; the others are left
                    // out entirely.
                    if (((($199)c).$2004()).$3403) {
                        add(c);
                    }
                }
            }
            return;
        }

        for (int i = (child.size() - 1); i >= 0; i--) {
            c = (Component)child.elementAt(i);
            if (c instanceof $199) {
                if (((($199)c).$2004()).$3403) {
                    add(c);
                }
            }
        }

        for (int i = (child.size() - 1); i >= 0; i--) {
            c = (Component)child.elementAt(i);
            if ((c instanceof $199) == false) {
                add(c);
                c.doLayout();
                if (c instanceof $138) {
                    c.setBackground(parentColor);
                }
            }
        }
    }
    
    public void exitHoveredComponent(MouseEvent evt) {
        // The hovered panel is shared through the context, so access is synchronised on it.
        synchronized (this.context) {
            if (this.context.$666 != this) {
                if (this.context.$666 != null) {
                    // Sends a synthetic exit at -2,-2 to the previously hovered panel so it drops
                    // its hover state before this panel takes over.
                    if (((ComponentPanel)this.context.$666).eventRouter != null) {
                        ((ComponentPanel)this.context.$666).eventRouter.mouseExited(
                        new MouseEvent(this.context.$666, MouseEvent.MOUSE_EXITED,
                        evt.getWhen(),  evt.getModifiers(),
                        -2, -2, 0, false));
                    }
                }
            }
        }
    }
    
    public void clearHover() {
        synchronized (this.context) {
            if (this.context.$666 == this) {
                this.context.$666 = null;
            }
        }
    }
    
    public void addActionListener(ActionListener listener) {
        if (eventRouter != null) {
            eventRouter.$1652(listener);
        }
    }
    
    public void removeActionListener(ActionListener listener) {
        if (eventRouter != null) {
            eventRouter.$1637(listener);
        }
    }
    
    /**
     * Routes focus listeners through the event router.
     */
    public void addFocusListener(FocusListener listener) {
        // Like the other listener methods this one has a null guard, so a panel built without a
        // context ignores the call.
        if (eventRouter != null) {
            eventRouter.$1654(listener);
        }
    }
    
    /**
     * Routes focus listeners through the event router.
     */
    public void removeFocusListener(FocusListener listener) {
        if (eventRouter != null) {
            eventRouter.$1645(listener);
        }
    }
    
    /**
     * Routes key listeners through the event router.
     */
    public void addKeyListener(KeyListener listener) {
        if (eventRouter != null) {
            eventRouter.$1649(listener);
        }
    }
    
    /**
     * Routes key listeners through the event router.
     */
    public void removeKeyListener(KeyListener listener) {
        if (eventRouter != null) {
            eventRouter.$1638(listener);
        }
    }
    
    /**
     * Routes mouse listeners through the event router.
     */
    public void addMouseListener(MouseListener listener) {
        if (eventRouter != null) {
            eventRouter.$1639(listener);
        }
    }
    
    /**
     * Routes mouse listeners through the event router.
     */
    public void removeMouseListener(MouseListener listener) {
        if (eventRouter != null) {
            eventRouter.$1641(listener);
        }
    }
    
    /**
     * Routes mouse motion listeners through the event router.
     */
    public void addMouseMotionListener(MouseMotionListener listener) {
        if (eventRouter != null) {
            eventRouter.$1655(listener);
        }
    }
    
    /**
     * Routes mouse motion listeners through the event router.
     */
    public void removeMouseMotionListener(MouseMotionListener listener) {
        if (eventRouter != null) {
            eventRouter.$1643(listener);
        }
    }
    
    /**
     * Overriden to optionally pass repaints through the repaint scheduler.
     */
    public void repaint(long interval) {
        // With the global flag set, repaints are deferred through a scheduler created lazily on
        // first use.
        if ($221.$3736) {
            if (repaintScheduler == null) {
                repaintScheduler = new $194(this);
            }
            repaintScheduler.$1948(interval);
        }
        else {
            super.repaint(interval);
        }
    }
    
    /**
     * Overriden so that delayed repaints only go through
     * when requested via repaintNow().
     */
    public void repaint(long tm, int x, int y, int width, int height) {
        // Only zero-delay requests, or the first one after repaintNow(), get through; other
        // delayed requests are dropped.
        if (immediateRepaint == true || tm == 0) {
            // The one-shot flag is cleared as soon as a repaint passes.
            immediateRepaint = false;
            super.repaint(tm, x, y, width, height);
        }
    }
    
    /**
     * Overriden to turn region repaints into a whole-panel repaint.
     */
    public void repaint(int x, int y, int width, int height) {
        // Region repaints always repaint the whole panel.
        repaint();
    }
    
    /**
     * Requests a repaint that is let through by
     * repaint(long, int, int, int, int).
     */
    public void repaintNow(long interval) {
        // Set before scheduling so the resulting delayed repaint is let through.
        immediateRepaint = true;
        if ($221.$3736) {
            if (repaintScheduler == null) {
                repaintScheduler = new $194(this);
            }
            repaintScheduler.$1948(interval);
        }
        else {
            super.repaint(interval);
        }
    }
    
    /**
     * Overriden to build the name from the simple class name
     * and the location.
     */
    public String getName() {
        
        StringBuffer buffer = new StringBuffer();
        // e.g. a panel class a.b.Foo at 10,20 is named ".Foo_x10_y20"; the name changes whenever
        // the panel moves.
        buffer.append(".");
        
        String name = this.getClass().getName();
        int index = name.lastIndexOf(".");
        
        if (index >= 0) {
            buffer.append(new String(name.substring(index + 1)));
        } else {
            buffer.append(name);
        }
        
        Point location = getLocation();
        
        buffer.append("_x");
        buffer.append(location.x);
        buffer.append("_y");
        buffer.append(location.y);
    
        return buffer.toString();
    }
    
    /**
     * Overriden to establish listening on begin.
     */
    public void addNotify() {
        super.addNotify();
        
        // Guards against registering the router twice when addNotify runs again.
        if (listening == false) {
            listening = true;
            // Uses super because the overrides above would add the router to itself.
            super.addFocusListener(eventRouter);
            super.addKeyListener(eventRouter);
            super.addMouseListener(eventRouter);
            super.addMouseMotionListener(eventRouter);
        }
    }

    /**
     * Overriden to stop listening on destroy.
     */
    public final void removeNotify() {
        super.removeNotify();
        
        if (listening == true) {
            listening = false;
            super.removeFocusListener(eventRouter);
            super.removeKeyListener(eventRouter);
            super.removeMouseListener(eventRouter);
            super.removeMouseMotionListener(eventRouter);
        }
    }
    
    /**
     * Indicates whether paintWithAncestors() repaints the parent
     * into the given buffer.  Subclasses override this.
     */
    public boolean canPaintOffscreen() {
        return false;
    }
    
    public void paintWithAncestors($71 buffer) {

        // The painting flag stops re-entry when painting the parent comes back to this panel.
        if (canPaintOffscreen() && painting == false) {
            
            painting = true;
            
            Container parent = getParent();
            Point location = getLocation();
        
            if (parent != null) {
                
                // Shifts the buffer into the parent's coordinates and shifts it back afterwards;
                // the parent must be a ComponentPanel.
                buffer.$638(-location.x, -location.y);
                
                ComponentPanel panel = (ComponentPanel)parent;
                if (panel instanceof $88) {
                    (($88)panel).$795(buffer);
                } else {
                    panel.paint(buffer.$641());
                }
                
                buffer.$638(location.x, location.y);
                
            }
            
            painting = false;
            
        }
        
    }
    
    /**
     * Paints through paintContent() unless the panel has been destroyed.
     */
    public final void paint(Graphics g) {
        
        // Paint and update take the lock in one mode and destroy() in the other, so a panel is not
        // painted while it is torn down.
        paintLock.$339();
        
        try {
            if (destroyed == false) {
                // Exceptions while painting are swallowed so the lock is always released.
                paintContent($22.$236().$2326(g));
            }
        } catch (Exception e) {
        }
        
        paintLock.$336();
    }

    /**
     * Updates through updateContent() unless the panel has been destroyed.
     */
    public final void update(Graphics g) {
        paintLock.$339();
        
        try {
            if (destroyed == false) {
                updateContent($22.$236().$2326(g));
            }
        } catch (Exception e) {
        }
        
        paintLock.$336();
    }

    /**
     * Releases resources and marks the panel as destroyed.
     */
    public final void destroy() {
        // Takes the lock in the other mode than paint and update; release exceptions are swallowed
        // so destroyed is always set and the lock released.
        paintLock.$338();
        
        try {
            releaseResources();
        } catch (Exception e) {
        }

        destroyed = true;
        
        paintLock.$340();
    }

    /**
     * This implementation simply passes the actual $71
     * to super.paint().  But it should be overridden in subclassing components to
     * achieve enough control over offscreen situation.
     */
    public void paintContent($71 buffer) {
        super.paint(buffer.$641());
    }

    /**
     * This implementation does nothing.  It should be overridden in
     * subclassing components to achieve enough control over offscreen situation.
     */
    public void updateContent($71 buffer) {
    }

    /**
     * Should be overridden in subclasses to 
     * ensure resources are freed, etc.
     */
    protected void releaseResources() {
        if (repaintScheduler != null) {
            repaintScheduler.$1947();
        }
        // Hidden first so it is not painted while children are destroyed.
        setVisible(false);
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            if (c instanceof ComponentPanel) {
                ((ComponentPanel)c).destroy();
            }
        }
        removeAll();
        eventRouter.$1644();
    }
    
    /**
     * Overriden to monitor bounds.
     */
    public void setBounds(int x, int y, int w, int h) {
        // Same caching as the top-level windows: unchanged bounds skip super.setBounds.
        if (boundsHeight != h || boundsWidth != w
        || boundsX != x || boundsY != y) {
            boundsX = x;
            boundsY = y;
            boundsHeight = h;
            boundsWidth = w;
            super.setBounds(x, y, w, h);
        }
    }
    
    /**
     * Tests an event to see if the user is
     * requesting text to be "selected all".
     */
    protected boolean isSelectAllKey(KeyEvent evt) {
    
        boolean control = ((evt.getModifiers() & InputEvent.CTRL_MASK) != 0);
        
        switch(evt.getKeyCode()) {
            case KeyEvent.VK_A:
                return control;
        }
        
        // With this global flag set, a bare character also triggers the action, whatever the
        // modifiers.
        if ($221.$3711 == true
        && evt.getKeyChar() =='!') {
            return true;
        }
        
        return false;
    }
    
    /**
     * Tests an event to see if the user is
     * requesting text to be "copied".
     */
    protected boolean isCopyKey(KeyEvent evt) {
    
        boolean control = ((evt.getModifiers() & InputEvent.CTRL_MASK) != 0);
        
        switch(evt.getKeyCode()) {
            case KeyEvent.VK_INSERT:
            case KeyEvent.VK_C:
                return control;
        }
        
        if ($221.$3711 == true
        && evt.getKeyChar() =='#') {
            return true;
        }
        
        return false;
    }
    
    /**
     * Tests an event to see if the user is
     * requesting text to be "pasted".
     */
    protected boolean isPasteKey(KeyEvent evt) {
    
        boolean shifted = ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0);
        boolean control = ((evt.getModifiers() & InputEvent.CTRL_MASK) != 0);
        
        switch(evt.getKeyCode()) {
            case KeyEvent.VK_INSERT:
                // Shift+Insert pastes and Ctrl+Insert copies; the same key maps to different
                // actions by modifier.
                return shifted;
            case KeyEvent.VK_V:
                return control;
        }
        
        if ($221.$3711 == true
        && evt.getKeyChar() =='6') {
            return true;
        }
        
        return false;
    }
    
    /**
     * Tests an event to see if the user is
     * requesting text to be "cut".
     */
    protected boolean isCutKey(KeyEvent evt) {
    
        boolean shifted = ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0);
        boolean control = ((evt.getModifiers() & InputEvent.CTRL_MASK) != 0);
        
        switch(evt.getKeyCode()) {
            case KeyEvent.VK_DELETE:
                return shifted;
            case KeyEvent.VK_X:
                return control;
        }
        
        if ($221.$3711 == true
        && evt.getKeyChar() =='8') {
            return true;
        }
        
        return false;
    }

    /**
     * Returns a Vector of panels that
     * intersect the passed rectangle within this
     * ancestor.
     */
    public Vector getComponentsIntersecting(Rectangle r) {
        Vector v = new Vector();
        Component c = null;
        int count = getComponentCount();
        for (int i = 0; i < count; i++) {
            c = getComponent(i);
            if (c instanceof ComponentPanel) {
                Rectangle componentRect = c.getBounds();
                if (componentRect.intersects(r)) {
                    v.addElement(c);
                    // The rectangle is translated into the child's coordinates for the recursion.
                    Rectangle adjusted = new Rectangle(
                    r.x - componentRect.x, r.y - componentRect.y, 
                    r.width, r.height);
                    Vector sub = ((ComponentPanel)c)
                    .getComponentsIntersecting(adjusted);
                    // Descendants are appended after their parent in reverse order of what the
                    // child returned.
                    for (int j = sub.size(); j > 0; j--) {
                        v.addElement(sub.elementAt(j-1));
                    }
                }
            }
        }
        return v;
    }
}
