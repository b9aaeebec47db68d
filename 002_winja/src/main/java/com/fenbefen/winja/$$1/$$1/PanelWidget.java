/*
 * A ContainerPanel that acts as a WindowContainer for one pane embedded in an ordinary container.
 * It reports an explicit preferred size until the first setBounds, then its actual size. Each
 * layout passes its bounds to the pane through updateBounds. The window-style calls do nothing,
 * and the title is always empty.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.AbstractKeyListenerAdapter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowListener;

// PanelWidget can host only one pane at a time.

public class PanelWidget
extends ContainerPanel
implements WindowContainer
{
    private WindowController pane;
    private Dimension preferredSize = new Dimension(0, 0);

    public PanelWidget(WinJaMain desktop)
    {
	super(desktop);
    }

    /**
     * Invalidating the parent makes its next layout read the new size. With no parent, it lays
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
     * preferredSize is null once setBounds has run, so the current size is returned.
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
	preferredSize = null;
	super.setBounds(x, y, width, height);

	// lay out the contents right away for the new bounds
	doLayout();
    }

    public void doLayout()
    {
	super.doLayout();
	if (pane != null)
	    pane.updateBounds(getBounds());
    }

    public WindowController getViewState()
    {
	return pane;
    }

    public void setMaxSize(Dimension d)
    {
    }

    public void setLimitToMaxSize(boolean value)
    {
    }

    public void setTitle(String title)
    {
    }

    /**
     * Showing or hiding also pushes the bounds to the pane again.
     */
    public void setVisible(boolean show)
    {
	super.setVisible(show);
	doLayout();
    }

    // window listeners are ignored
    public void addWindowListener(WindowListener l)
    {
    }

    public void removeWindowListener(WindowListener l)
    {
    }

    public void setPane(WindowController pane)
    {
	this.pane = pane;
    }

    protected void onDispose()
    {
	pane = null;
	super.onDispose();
    }

    public String getTitle()
    {
	return "";
    }

    /**
     * Needs a pane. With none set, getViewState() returns null and this throws NullPointerException.
     */
    public int getChildCount()
    {
	return getViewState().getContentLayer().getComponentCount();
    }

    public Component getChild(int idx)
    {
	return getViewState().getContentLayer().getComponent(idx);
    }

    public boolean isActivated()
    {
	return false;
    }

    private PanelWidget()
    {
    }

    /**
     * Makes a throwaway instance through the private constructor just to read the class name.
     */
    public static String name()
    {
	return (new PanelWidget()).getClass().getName();
    }

    /**
     * Always null; this container has no key model.
     */
    public AbstractKeyListenerAdapter getModel()
    {
	return null;
    }
}
