/*
 * A dialog that can wrap a root node. It keeps its own action and key listener multicasters and
 * sends both setSize overloads through setBounds. During layout it can clamp its size to a
 * maximum, then passes the final bounds to the root. A managed dialog calls $520 on the context
 * when built and $512 when disposed. Child lookups index into the root's container when there is a
 * root, and otherwise into whichever of three content types is set.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$1.$114;
import com.fenbefen.winja.$$2.$$1.$127;
import com.fenbefen.winja.$$2.$$1.$246;
import com.fenbefen.winja.$$2.$149;
import com.fenbefen.winja.$$2.$212;
import com.fenbefen.winja.$$2.$62;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * The top-level window class that is based on the Dialog component.
 */
public class AppDialog extends Dialog implements $103, WindowListener {
    
    ActionListener actionListener;
    KeyListener keyListener;
    protected boolean initialized = false;
    private $127 root;
    private $62 context;
    private boolean managed;
    private boolean sizeAdjusted = false;
    protected Dimension maxSize;
    protected boolean clampToMaxSize = true;
    public $149 content;
    private boolean active = false;
    
    private int boundsX, boundsY, boundsWidth, boundsHeight;
    
    /**
     * Constructor without a root node to wrap.
     */
    public AppDialog($62 context, boolean managed) {
        // Managed dialogs get level 99 and unmanaged ones -1, but the five-argument constructor
        // never reads the level.
        this(context, managed ? 99 : -1, managed, null);
    }
    
    /**
     * Constructor that wraps a hierarchy at the provided
     * root node.
     */
    public AppDialog($62 context, int level, boolean managed, $127 root) {
        this(context, level, managed, root, false);
    }
    
    public AppDialog($62 context, int level, boolean managed, $127 root, boolean modal) {
        // The owner is read from the context's $635 field, so context must not be null.
        super(context.$635, modal);
        this.managed = managed;
        this.context = context;
        this.root = root;
        // Only managed dialogs make this call; dispose makes the matching $512 call under the same
        // private flag, so the two calls stay paired.
        if (managed) {
            this.context.$520();
        }
        // The dialog listens to its own window events to keep the active flag current; dispose
        // removes this listener again.
        addWindowListener(this);
    }
    
    public void addActionListener(ActionListener listener) {
        // AWTEventMulticaster.add returns the other argument when one is null, so the first
        // listener is stored directly and later ones are chained.
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }
    
    public void removeActionListener(ActionListener listener) {
        actionListener = AWTEventMulticaster.remove(actionListener, listener);
    }
    
    /**
     * Keeps key listeners in a local multicaster.
     */
    public void addKeyListener(KeyListener listener) {
        // Because super.addKeyListener is not called, AWT itself does not deliver key events to
        // these listeners.
        keyListener = AWTEventMulticaster.add(keyListener, listener);
    }
    
    /**
     * Keeps key listeners in a local multicaster.
     */
    public void removeKeyListener(KeyListener listener) {
        keyListener = AWTEventMulticaster.remove(keyListener, listener);
    }
    
    /**
     * Resizes through setBounds, keeping the current location.
     */
    public void setSize(int width, int height) {
        // Going through setBounds keeps the bounds cache and its skip check in one place.
        Point p = getLocation();
        setBounds(p.x, p.y, width, height);
    }
    
    /**
     * Resizes through setBounds, keeping the current location.
     */
    public void setSize(Dimension d) {
        Point p = getLocation();
        setBounds(p.x, p.y, d.width, d.height);
    }
    
    /**
     * Overridden method to handle layout.
     */
    public void doLayout() {
        
        // Without a root, the usual container layout runs and no clamping happens.
        if (root == null) {
            super.doLayout();
            return;
        }
        
        // decenter stays true only when no clamping was needed, and then the size is left as it
        // is.
        boolean decenter = true;
        
        Dimension d = getSize();
        int w = d.width;
        int h = d.height;
        
        if (clampToMaxSize) {
            if (maxSize == null) {
                // With no maximum set, the first laid-out size becomes the maximum. For example, a
                // first layout at 400x300 followed by a resize to 500x300 gives w = 400 and a
                // setBounds back to 400 wide.
                maxSize = d;
            }
            if (w > maxSize.width) {
                w = maxSize.width;
                decenter = false;
            }
            if (h > maxSize.height) {
                h = maxSize.height;
                decenter = false;
            }
        }
        
        if (decenter == true) {
            super.doLayout();
            
        } else {
            // Shrinks the dialog at its current location before the layout runs, so the root
            // receives the clamped bounds.
            Point p = getLocation();
            setBounds(p.x, p.y, w, h);
            super.doLayout();
        }
        
        // The root gets the bounds after every layout with a root, whether or not clamping
        // happened.
        root.$1415(getBounds());
        
    }
    
    public void setResizable(boolean flag) {
        // While $221.$3722 is set, requests to change resizability are ignored.
        if (!$221.$3722)
            super.setResizable(flag);
    }
    
    /**
     * Overridden method to destroy the panels added to the dialog;
     * this prioritizes on their release of resources, then performs default
     * disposal.
     */
    public void dispose() {
        
        // Each ComponentPanel child is destroyed before removeAll, so it releases its resources
        // before it is detached.
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            if (c instanceof ComponentPanel) {
                ((ComponentPanel)c).destroy();
            }
        }
        removeAll();

        // Balances the $520 call that the constructor made for managed dialogs.
        if (managed) {
            context.$512();
        }
        
        // With root cleared, later doLayout calls use the default layout, and child lookups skip
        // the root branch.
        root = null;
        
        removeWindowListener(this);
        super.dispose();
        
    }
    
    /**
     * Overriden to monitor bounds changes.
     */
    public void setBounds(int x, int y, int w, int h) {
        // Bounds equal to both the cached values and the current bounds do nothing, which also
        // skips super.setBounds; the cache starts at zero, so a first request for 0,0,0,0 is dropped.
        if (x != boundsX || y != boundsY
        || w != boundsWidth || h != boundsHeight
        || x != getX() || y != getY() || w != getWidth() || h != getHeight()) {
            // Because the real bounds are compared as well, bounds changed without going through
            // this method are applied again, even when the request matches the cache.
            boundsX = x;
            boundsY = y;
            boundsWidth = w;
            boundsHeight = h;
            super.setBounds(x, y, w, h);
        }
    }
    
    /**
     * Returns the rootNode that was initially set.
     */
    public $127 getRoot() {
        return root;
    }
    
    /**
     * Sets the maximum size that the layout clamps to.
     */
    public void setMaxSize(Dimension d) {
        maxSize = d;
    }
    
    /**
     * Enables or disables clamping to the maximum size.
     */
    public void setClampToMaxSize(boolean flag) {
        clampToMaxSize = flag;
    }

    /**
     * Counts children from the root's container when there is a root, and otherwise by content
     * type; null or any other content gives -1.
     */
    public int getChildCount() {
        if (this.getRoot() != null) {
            return this.getRoot().$1441().getComponentCount();
        }
        if (this.content instanceof $114) {
            return (($114)this.content).$1040().size();
        }
        if (this.content instanceof $212) {
            return (($212)this.content).$2239().size();
        }
        if (this.content instanceof $246) {
            $246 p = ($246)this.content;
            // For $246 content, the count is the two part counts plus three fixed components, the
            // same order that getChild indexes into.
            int total = p.$2400().$1827();
            total += p.$2389().$729();
            total += 3;
            return total;
        }
        return -1;
    }
    
    public Component getChild(int id) {
        // In the $246 branch, ids past the end return null; the other branches pass them to
        // getComponent or elementAt, which throw ArrayIndexOutOfBoundsException.
        if (id < 0) return null;
        if (this.getRoot() != null) {
            return this.getRoot().$1441().getComponent(id);
        }
        if (this.content instanceof $114) {
            return
            (Component)(($114)this.content).$1040().elementAt(id);
        }
        if (this.content instanceof $212) {
            return
            (Component)(($212)this.content).$2239().elementAt(id);
        }
        if (this.content instanceof $246) {
            $246 p = ($246)this.content;
            // Example: with 4 items in the first part and 2 in the second, ids 0-3 map to the
            // first part, 4-5 to the second as id minus 4, 6, 7 and 8 to the three fixed
            // components, and 9 returns null.
            int n = 0;
            int x = p.$2400().$1827();
            if (id < x) return p.$2400().$1820(id);
            n = x;
            x = x + p.$2389().$729();
            if (id < x) return p.$2389().$726(id - n);
            n = x;
            x += 3;
            if (id < x) {
                if (id == n) return p.$2397();
                if (id == (n + 1)) return p.$2402();
                return p.$2390();
            }
        }
        return null;
    }
    
    public boolean isWindowActive() {
        return active;
    }
    
    /**
     * Set on activation and cleared on deactivation, so isWindowActive reflects the last of these
     * events.
     */
    public void windowActivated(WindowEvent e) {
        active = true;
    }
    public void windowClosing(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {
        active = false;
    }
    
    /**
     * A private constructor with a new Frame as owner, used only by getDialogClassName.
     */
    private AppDialog() {
        super(new Frame());
    }
    
    public static String getDialogClassName() {
        // Builds a whole dialog just to read the fully qualified name of this class.
        return new AppDialog().getClass().getName();
    }
    
    public $149 getContent() {
        return content;
    }
}
