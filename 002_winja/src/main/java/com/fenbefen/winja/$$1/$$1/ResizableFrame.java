/*
 * Runs a top-level frame that keeps a WindowController informed of its bounds and maximized state.
 * It listens to its own move and resize events to push bounds to the controller. doLayout()
 * decides whether the frame counts as maximized and clamps the size to maxSize, and an
 * EmulatorFrame always takes the clamping path, even without a controller. dispose() unhooks its
 * listeners, disposes child panels and drops the controller.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$1.EmulatorFrame;
import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.AbstractKeyListenerAdapter;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Top-level frame that keeps its WindowController in step with its bounds and can clamp its size to
 * maxSize; it listens to its own component and window events.
 */
public class ResizableFrame extends Frame implements WindowContainer, ComponentListener, WindowListener  {

    /**
     * Listener chain kept by the add and remove methods; this class only stores it.
     */
    ActionListener actionListener;

    private WindowController viewState;
    private Dimension lastSize; // used to detect resize
    protected boolean limitToMaxSize = true;
    protected Dimension maxSize;
    private boolean activated = false;

    public ResizableFrame() {
        this(null);
    }

    public ResizableFrame(WindowController viewState) {
        this.viewState = viewState;
        // Starting at (-1, -1) makes the first layout always count as a size change.
        lastSize = new Dimension(-1,-1);
        addComponentListener(this);
        addWindowListener(this);
    }

    public void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    /**
     Reposition and resize fields
     */
    public void doLayout() {

        boolean usePreferredSize = true;
        // An EmulatorFrame is laid out through this method even with no view state, and is always
        // clamped to maxSize.
        boolean overrideLayout = (this instanceof EmulatorFrame);

        if (!overrideLayout && (viewState == null)) {
            super.doLayout();
            return;
        }

        // get our size
        Dimension size = getSize();
        int width = size.width;
        int height = size.height;

        // The maximized check is skipped while WinJaWindow.updating is set.
        if ((viewState != null) && (!WinJaWindow.updating)) {

            // only re-evaluate the maximized state when the size changed
            if ((lastSize.width != width) || (lastSize.height != height)) {

                // Maximized means both sides exceed 90% of the screen; e.g. on a 1000x800 screen
                // the limits are 900 and 720, so 950x750 counts and 950x700 does not. In that case
                // the controller's location and the current size are saved in savedBounds.
                int maxW = GuiUtil.screenSize.width * 90 / 100;
                int maxH = GuiUtil.screenSize.height * 90 / 100;

                // maximized or not?
                if ((width>maxW) && (height>maxH)) {

                    // remember the current bounds
                    Point pos = viewState.getLocation();
                    viewState.savedBounds = new Rectangle(pos.x, pos.y, width, height);

                    viewState.maximized = true;

                }
                else {

                    viewState.maximized = false;

                }

            }

        }

        if (limitToMaxSize || overrideLayout) {

            if (maxSize == null) {
                maxSize = size;
            }

            if (width>maxSize.width) {
                width = maxSize.width;
                usePreferredSize = false;
            }
            if (height>maxSize.height) {
                height = maxSize.height;
                usePreferredSize = false;
            }

        }

        if (usePreferredSize) {

            super.doLayout();

        }
        else {

            // set our size
            Point loc = getLocation();
            setBounds(loc.x, loc.y, width, height);

            // layout
            super.doLayout();

        }

        // The stored size is the clamped one, so the next layout compares against the clamped
        // size.
        lastSize.width = width;
        lastSize.height = height;

    }

    public void setSize(int width, int height) {

        Point loc = getLocation();
        setBounds(loc.x, loc.y, width, height);

    }

    public void setSize(Dimension size) {

        Point loc = getLocation();
        setBounds(loc.x, loc.y, size.width, size.height);

    }

    public void setMaxSize(Dimension maxSize) {
        this.maxSize = maxSize;
    }

    /*
     Set to true to limit panel size to maxSize
     */
    public void setLimitToMaxSize(boolean limit) {
        limitToMaxSize = limit;
    }

    public WindowController getViewState() { return viewState; }

    /**
     * Stops listening to its own events, disposes child panels and removes them, then drops the
     * view state before AWT disposal.
     */
    public void dispose() {

        removeComponentListener(this);
        removeWindowListener(this);

        for (int i=0; i < getComponentCount(); i++) {

            Component c = getComponent(i);
            if (c instanceof ContainerPanel) {

                ContainerPanel p = (ContainerPanel) c;
                p.disposePanel();

            }

        }

        removeAll();

        viewState = null;
        super.dispose();

    }

    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Each move and each resize sends the current bounds to the view state, if there is one.
     */
    public void componentMoved(ComponentEvent e) {

        if (viewState != null) {

            viewState.updateBounds(getBounds());

        }

    }

    public void componentResized(ComponentEvent e) {

        if (viewState != null) {

            viewState.updateBounds(getBounds());

        }

    }

    public void componentShown(ComponentEvent e) {
    }

    public static String getClassName() {
        return (new ResizableFrame()).getClass().getName();
    }

    /**
     * This frame has no content model and always returns null.
     */
    public AbstractKeyListenerAdapter getModel() {

        return null;

    }

    /**
     * Unlike ResizableDialog there is no fallback here: a view state must be set, because
     * getViewState() is used without a null check.
     */
    public int getChildCount() {

        return getViewState().getContentLayer().getComponentCount();

    }

    public Component getChild(int index) {

        return getViewState().getContentLayer().getComponent(index);

    }

    public boolean isActivated() {

        return activated;

    }

    /**
     * The activated flag follows AWT activation events and is read by isActivated().
     */
    public void windowActivated(WindowEvent e) {
        activated = true;
    }

    public void windowClosing(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
        activated = false;
    }

}
