/*
 * An undecorated window that can wrap a root node, with local listener multicasters, setSize sent
 * through setBounds, and clamping to a maximum size during layout. When managed, the constructor
 * walks the context's frames from level 1 up to level minus one. For each frame node it records
 * the $1424 value and sets $1435(false); dispose writes the recorded values back. Before bounds
 * are cached and applied, the context's insets for this window are subtracted from the size. Title
 * and child lookups are stubs.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$1.$127;
import com.fenbefen.winja.$$2.$149;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The top-level window class that is based on the Window component.
 */
public class AppWindow extends Window implements $103, WindowListener {
    
    ActionListener actionListener;
    KeyListener keyListener;
    protected boolean initialized = false;
    private $127 root;
    private $62 context;
    private boolean managed;
    private Hashtable savedStates;
    private boolean active = false;
    protected Dimension maxSize;
    protected boolean clampToMaxSize = true;
    public $149 content;
    
    private int boundsX, boundsY, boundsWidth, boundsHeight;
    
    /**
     * Constructor without a root node to wrap.
     */
    public AppWindow($62 context, boolean managed) {
        // Level 99 makes a managed window walk frames 1 through 98, stopping sooner at the first
        // level with no frame.
        this(context, managed ? 99 : -1, managed, null);
    }
    
    /**
     * Constructor that wraps a hierarchy at the provided
     * root node. When managed, the nodes of the lower levels
     * are disabled until the AppWindow is disposed.
     */
    public AppWindow($62 context, int level, boolean managed, $127 root) {
        // The owner is read from the context, so context must not be null.
        super(context.$635);
        this.managed = managed;
        
        if (managed) {
            savedStates = new Hashtable();
            for (int i = 1; i < level; i++) {
                $87 systemFrame = context.$529(i);
                // A missing frame ends the walk, while a frame without a node is only skipped.
                if (systemFrame == null) break;
                $127 node = systemFrame.$779();
                if (node == null) continue;
                // The value is recorded before $1435(false) changes it, so dispose can restore it.
                savedStates.put(node, new Boolean(node.$1424()));
                node.$1435(false);
            }
        }
        
        addWindowListener(this);
        // context is assigned only after super and addWindowListener, and setBounds returns early
        // while context is null, so any bounds request made before this point is dropped.
        this.context = context;
        this.root = root;
    }
    
    public void addActionListener(ActionListener listener) {
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }
    
    public void removeActionListener(ActionListener listener) {
        actionListener = AWTEventMulticaster.remove(actionListener, listener);
    }
    
    /**
     * Keeps key listeners in a local multicaster.
     */
    public void addKeyListener(KeyListener listener) {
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
        // Going through setBounds means the inset adjustment and the cache check also apply to
        // plain resizes.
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
        
        // Without a root, the usual layout runs and no clamping happens.
        if (root == null) {
            super.doLayout();
            return;
        }
        
        boolean decenter = true;
        
        Dimension d = getSize();
        int w = d.width;
        int h = d.height;
        
        if (clampToMaxSize) {
            if (maxSize == null) {
                // With no maximum set, the first laid-out size becomes the cap for every later
                // layout.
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
            Point p = getLocation();
            // Clamped sizes also go through setBounds, so the insets are subtracted from them as
            // well.
            setBounds(p.x, p.y, w, h);
            super.doLayout();
        }
    
        // The root gets the final bounds after every layout with a root.
        root.$1415(getBounds());
        
    }
    
    /**
     * Does nothing.
     */
    public void setModalBlocked(boolean flag) {
    }
    
    /**
     * Overridden method to reinstate
     * inputs on components maintained at higher levels.
     */
    public void dispose() {
        // The listener is removed first, so no activation changes are recorded while the window is
        // torn down.
        removeWindowListener(this);
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            if (c instanceof ComponentPanel) {
                ((ComponentPanel)c).destroy();
            }
        }
        removeAll();
        if (managed == true) {
            // Each node saved at construction gets its recorded value back, and the table is then
            // cleared, so a second dispose restores nothing.
            Enumeration hashKeys = savedStates.keys();
            while (hashKeys.hasMoreElements()) {
                $127 node = ($127)hashKeys.nextElement();
                node.$1435(((Boolean)savedStates.get(node)).booleanValue());
            }
            savedStates.clear();
        }
        root = null;
        super.dispose();
    }
    
    /**
     * Overriden to monitor bounds changes.
     */
    public void setBounds(int x, int y, int w, int h) {
        if (context == null) return;
        Insets insets = context.$535(this);
        // Example: a 300x200 request with insets of 4 on each side is applied as 292x192. Only the
        // cache is compared, so repeating the same request does nothing, even if the bounds were
        // changed by other means.
        w -= (insets.left + insets.right);
        h -= (insets.bottom + insets.top);
        if (x != boundsX || y != boundsY
        || w != boundsWidth || h != boundsHeight) {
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
     * Does nothing; this window has no title.
     */
    public void setTitle(String title) {
    }
   
    /**
     * Always returns an empty title.
     */
    public String getTitle() {
        return "";
    }
   
    public int getChildCount() {
        // This window offers no child indexing: the count is always -1 and getChild always returns
        // null.
        return -1;
    }
    
    public Component getChild(int id) {
        return null;
    }
    
    public boolean isWindowActive() {
        return active;
    }
    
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
    
    private AppWindow() {
        // A private constructor with a new Frame as owner, used only by getWindowClassName.
        super(new Frame());
    }
    
    public static String getWindowClassName() {
        // Builds a whole window just to read the fully qualified name of this class.
        return new AppWindow().getClass().getName();
    }
    
    public $149 getContent() {
        return content;
    }
}
