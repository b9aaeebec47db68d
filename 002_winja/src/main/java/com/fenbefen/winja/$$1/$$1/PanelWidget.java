package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$1.Pane;
import com.fenbefen.winja.$$2.Desktop;
import com.fenbefen.winja.$$2.Layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowListener;

// PanelWidget can host only one pane at a time.

public class PanelWidget
extends Widget
implements Host
{
    private Pane pane;
    private Dimension preferredSize = new Dimension(0, 0);

    public PanelWidget(Desktop desktop)
    {
	super(desktop);
    }

    /**
     * Stores the size to report and asks the parent to lay out again. A widget with no parent lays
     * itself out at once.
     */
    public void updatePreferredSize(Dimension d)
    {
	preferredSize = d;
	Container parent = getParent();
	if (parent != null)
	    parent.invalidate();
	else
	    doLayout();
    }

    /**
     * Reports the stored size until setBounds() clears it, then the current size.
     */
    public Dimension getPreferredSize()
    {
	if (preferredSize == null)
	    return getSize();
	else
	    return preferredSize;
    }

    public void setBounds(int x, int y, int width, int height)
    {
	// Explicit bounds replace any preferred size set before.
	preferredSize = null;
	super.setBounds(x, y, width, height);

	// lay out the contents right away for the new bounds
	doLayout();
    }

    /**
     * The pane is told the new bounds after every layout.
     */
    public void doLayout()
    {
	super.doLayout();
	if (pane != null)
	    pane.boundsChanged(getBounds());
    }

    public Pane getPane()
    {
	return pane;
    }

    public void setMaxSize(Dimension d)
    {
    }

    public void setSizeLimited(boolean value)
    {
    }

    public void setTitle(String title)
    {
    }

    public void setVisible(boolean show)
    {
	super.setVisible(show);
	// Showing or hiding lays out again, so the pane gets current bounds.
	doLayout();
    }

    // window listeners are ignored
    public void addWindowListener(WindowListener l)
    {
    }

    public void removeWindowListener(WindowListener l)
    {
    }

    public void setPane(Pane pane)
    {
	this.pane = pane;
    }

    protected void onRelease()
    {
	// Dropped before the superclass release, so later layouts no longer reach the pane.
	pane = null;
	super.onRelease();
    }

    public String getTitle()
    {
	return "";
    }

    /**
     * Needs a pane. With none set, getPane() returns null and this throws NullPointerException.
     */
    public int getHostedComponentCount()
    {
	return getPane().getContent().getComponentCount();
    }

    public Component getHostedComponent(int idx)
    {
	return getPane().getContent().getComponent(idx);
    }

    public boolean isHostActive()
    {
	return false;
    }

    private PanelWidget()
    {
    }

    public static String name()
    {
	return (new PanelWidget()).getClass().getName();
    }

    public Layout getHostLayout()
    {
	return null;
    }
}
