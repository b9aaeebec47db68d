/*
 * An AWT Window owned by the desktop's owner frame that hosts one pane. When saveStates is set it
 * disables the panes of desktop layers 1 and up while it exists, and dispose() restores their
 * earlier enabled flags. setBounds subtracts the desktop insets and passes the bounds on only when
 * they change. doLayout clamps the size to maxSize and sends the final bounds to the pane. Its own
 * window listener tracks whether it is active.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.AbstractKeyListenerAdapter;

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

public class PanelWindow
extends Window
implements WindowContainer, WindowListener
{
    ActionListener actionListener;
    KeyListener keyListener;
    protected boolean initialized = false;

    private WindowController pane;
    private WinJaMain desktop;
    private boolean saveStates;
    private Hashtable savedStates;
    private boolean active = false;
    protected Dimension maxSize;
    protected boolean sizeLimited = true;
    public AbstractKeyListenerAdapter layout;

    // last bounds handed to super.setBounds(), already reduced by the insets
    private int boundsX, boundsY;
    private int boundsWidth, boundsHeight;

    public PanelWindow(WinJaMain desktop, boolean saveStates)
    {
	// 99 caps the layer scan when saving; -1 is never used, because the scan runs only when
	// saveStates is true.
	this(desktop, saveStates? 99: -1, saveStates, null);
    }

    public PanelWindow(WinJaMain desktop, int maxItems, boolean saveStates,
		       WindowController pane)
    {
	super(desktop.ownerFrame);
	this.saveStates = saveStates;
	if (saveStates)
	{
	    savedStates = new Hashtable();

	    // WinJaWindow 0 is skipped, and the scan stops at the first empty slot. Each pane's lock is
	    // recorded and then cleared; dispose() puts the recorded values back.
	    for(int i = 1; i < maxItems; i++)
	    {
		WinJaWindow item = desktop.getLayer(i);
		if (item == null)
		    break;
		WindowController p = item.getPanel();
		if (p != null)
		{
		    savedStates.put(p, new Boolean(p.isEnabled()));
		    p.setEnabled(false);
		}
	    }
	}
	// The window listens to itself so that windowActivated and windowDeactivated keep active up to
	// date.
	addWindowListener(this);
	this.desktop = desktop;
	this.pane = pane;
    }

    public void addActionListener(ActionListener l)
    {
	actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public void removeActionListener(ActionListener l)
    {
	actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public void addKeyListener(KeyListener l)
    {
	keyListener = AWTEventMulticaster.add(keyListener, l);
    }

    public void removeKeyListener(KeyListener l)
    {
	keyListener = AWTEventMulticaster.remove(keyListener, l);
    }

    /**
     * Sizing goes through setBounds at the current location, so the inset reduction and change
     * check apply.
     */
    public void setSize(int width, int height)
    {
        Point location = getLocation();
        setBounds(location.x, location.y, width, height);
    }

    public void setSize(Dimension d)
    {
	Point location = getLocation();
	setBounds(location.x, location.y, d.width, d.height);
    }

    /**
     * Without a pane, it does a plain layout. With sizeLimited and no maxSize, the first layout
     * takes the current size as the maximum.
     */
    public void doLayout()
    {
	if (pane == null)
	{
	    super.doLayout();
	    return;
	}

	boolean resetBounds = true;
	Dimension size = getSize();
	int w = size.width;
	int h = size.height;
	if (sizeLimited)
	{
	    if (maxSize == null)
		maxSize = size;
	    if (w > maxSize.width)
	    {
		w = maxSize.width;
		resetBounds = false;
	    }
	    if (h > maxSize.height)
	    {
		h = maxSize.height;
		resetBounds = false;
	    }
	}
	// Example: with maxSize 400x300 and size 500x250, w becomes 400 and setBounds(x, y, 400, 250)
	// runs, which subtracts the desktop insets again before the layout.
	if (resetBounds)
	    super.doLayout();
	else
	{
	    Point location = getLocation();
	    setBounds(location.x, location.y, w, h);
	    super.doLayout();
	}
	pane.updateBounds(getBounds());
    }

    public void setMovable(boolean movable)
    {
    }

    /**
     * ContainerPanel children are disposed before removeAll. The saved enabled flags are restored
     * before the native window goes away.
     */
    public void dispose()
    {
	removeWindowListener(this);
	Component component;
	for(int i = 0; i < getComponentCount(); i++)
	{
	    component = getComponent(i);
	    if (component instanceof ContainerPanel)
		((ContainerPanel) component).disposePanel();
	}
	removeAll();

	if (saveStates)
	{
	    Enumeration keys = savedStates.keys();
	    while (keys.hasMoreElements())
	    {
		WindowController p = (WindowController) keys.nextElement();
		p.setEnabled(((Boolean) savedStates.get(p)).booleanValue());
	    }
	    savedStates.clear();
	}

	pane = null;
	super.dispose();
    }

    /**
     * Returns without effect until desktop is set. Example: with insets of left 4, right 4, top 20
     * and bottom 4, a 300x200 request becomes 292x176. A repeat of the same request does not reach
     * super.setBounds.
     */
    public void setBounds(int x, int y, int width, int height)
    {
	if (desktop == null)
	    return;
	Insets padding = desktop.insetsFor(this);
	int w = width - (padding.left + padding.right);
	int h = height - (padding.bottom + padding.top);

	// x, y, width and height are cached so that the bounds are only
	// passed on when some part has actually changed
	boolean boundsChanged = ((x != boundsX)
				 || (y != boundsY)
				 || (w != boundsWidth)
				 || (h != boundsHeight));
	if (boundsChanged)
	{
	    boundsX = x;
	    boundsY = y;
	    boundsWidth = w;
	    boundsHeight = h;
	    super.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
    }

    public WindowController getViewState()
    {
	return pane;
    }

    public void setMaxSize(Dimension d)
    {
	maxSize = d;
    }

    public void setLimitToMaxSize(boolean sizeLimited)
    {
	this.sizeLimited = sizeLimited;
    }

    public void setTitle(String title)
    {
    }

    public String getTitle()
    {
	return "";
    }

    /**
     * This window does not expose its children: the count is -1 and every child is null.
     */
    public int getChildCount()
    {
	return -1;
    }

    public Component getChild(int idx)
    {
	return null;
    }

    public boolean isActivated()
    {
	return active;
    }


    // WindowListener methods
    public void windowActivated(WindowEvent e)
    {
	active = true;
    }

    public void windowClosing(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
	active = false;
    }


    /**
     * Used only by name(); the Frame is a throwaway owner.
     */
    private PanelWindow()
    {
	super(new Frame());
    }

    public static String name()
    {
	return (new PanelWindow()).getClass().getName();
    }

    /**
     * Returns the public layout field, which is not set anywhere in this class.
     */
    public AbstractKeyListenerAdapter getModel()
    {
	return layout;
    }
}
