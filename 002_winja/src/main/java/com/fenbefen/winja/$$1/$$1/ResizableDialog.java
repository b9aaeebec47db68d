/*
 * Ties a dialog's layout and teardown to the application's main window. When created as modal it
 * starts a focus block on the main window, and dispose() ends that block after disposing its child
 * panels. When a WindowController is given, doLayout() clamps the size to maxSize and reports the
 * resulting bounds to it. The controller's content layer, or else the content model, answers
 * getChildCount() and getChild(), and window events keep an activated flag current.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.MessageWindow;
import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.$$1.EditDialog;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.AbstractKeyListenerAdapter;
import com.fenbefen.winja.$$2.BaseDialog;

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
 * Dialog that clamps its size to maxSize, reports its bounds to its WindowController, and registers with
 * the main window when modal.
 */
public class ResizableDialog extends Dialog implements WindowContainer, WindowListener {

    /**
     * Listener chain built with AWTEventMulticaster; add and remove only change this field.
     */
    ActionListener actionListener;
    KeyListener keyListener;

    private WinJaMain mainWindow;
    /**
     * Copy of the modal flag, so dispose() ends the main window's focus block only when the
     * constructor began one.
     */
    private boolean ownsRegistration;
    private boolean pending = false;
    private WindowController viewState;
    private boolean activated = false;
    protected boolean limitToMaxSize = true;
    /**
     * Size cap used by doLayout(); if it is still null on the first limited layout, the size at
     * that moment becomes the cap.
     */
    protected Dimension maxSize;
    /**
     * Model consulted by getChildCount() and getChild() when there is no view state.
     */
    public AbstractKeyListenerAdapter content;
    /**
     * Last bounds requested through setBounds(), compared together with the actual bounds to skip
     * repeats.
     */
    private int lastX, lastY, lastWidth, lastHeight;
    protected boolean closing = false;

    /**
     * Passes the modal flag on without a view state, and leaves AWT modality off.
     */
    public ResizableDialog(WinJaMain parent, boolean modal) {

        this(parent, modal ? 99 : -1, modal, null);

    }

    public ResizableDialog(WinJaMain parent, int dialogType, boolean modal, WindowController viewState) {

        this(parent, dialogType, modal, viewState, false);

    }

    /**
     * modal and awtModal are separate: modal only controls the main window's focus block, while
     * awtModal is handed to AWT. The beginFocusBlock() here is balanced by endFocusBlock() in
     * dispose().
     */
    public ResizableDialog(WinJaMain parent, int dialogType, boolean modal, WindowController viewState, boolean awtModal) {

        super(parent.ownerFrame, awtModal);

        ownsRegistration = modal;

        mainWindow = parent;

        this.viewState = viewState;

        // if a modal dialog then register it with the main window
        if (modal) {

            mainWindow.beginFocusBlock();

        }

        addWindowListener(this);

    }

    public void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    /**
     * Key listeners are kept in this dialog's own field; this method does not register them with
     * AWT.
     */
    public void addKeyListener(KeyListener l) {

        keyListener = AWTEventMulticaster.add(keyListener, l);

    }

    public void removeKeyListener(KeyListener l) {

        keyListener = AWTEventMulticaster.remove(keyListener, l);

    }

    /**
     * Both setSize() forms keep the location and go through setBounds(), so its repeat check
     * applies.
     */
    public void setSize(int width, int height) {

        Point loc = getLocation();
        setBounds(loc.x, loc.y, width, height);

    }

    public void setSize(Dimension size) {

        Point loc = getLocation();
        setBounds(loc.x, loc.y, size.width, size.height);

    }

    /**
     * With a view state, sizes above maxSize are clamped; e.g. maxSize 400x300 and a size of
     * 500x250 lead to setBounds at 400x250 before layout. Without clamping the current size is
     * kept, and either way the view state then receives the final bounds.
     */
    public void doLayout() {

        int width = 0;
        int height = 0;
        Dimension size;
        Point loc;

        // if no view state, do normal layout
        if (viewState == null) {

            super.doLayout();
            return;

        }

        boolean usePreferredSize = true;

        // get our size
        size = getSize();
        width = size.width;
        height = size.height;

        if (limitToMaxSize) {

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
            loc = getLocation();
            setBounds(loc.x, loc.y, width, height);

            // layout
            super.doLayout();

        }

        viewState.updateBounds(getBounds());

    }

    public void setResizable(boolean resizable) {

        // While SysInfo.resizeLocked is set, calls are ignored and the current resizable state is
        // kept.
        if (!SysInfo.resizeLocked) {
            super.setResizable(resizable);
        }

    }

    /**
     * Disposes the child panels before removing them. It then ends the focus block, drops the view
     * state and stops listening to its own window events before AWT disposal.
     */
    public void dispose() {

        for (int i=0; i < getComponentCount(); i++) {

            Component c = getComponent(i);
            if (c instanceof ContainerPanel) {

                ContainerPanel p = (ContainerPanel) c;
                p.disposePanel();

            }

        }

        removeAll();

        if (ownsRegistration) {

            // if a modal dialog then unregister it from the main window
            mainWindow.endFocusBlock();

        }

        viewState = null;
        removeWindowListener(this);
        super.dispose();

    }

    // Avoid redundant setBounds() calls.

    public void setBounds(int x, int y, int width, int height) {

        // Checks both the last request and the actual bounds, so repeating the last request still
        // passes after the window was moved some other way. E.g. with a last request of (0, 0,
        // 300, 200) and the dialog now at (20, 0), the same call goes through.
        if ((x != lastX) || (y != lastY) || (width != lastWidth) || (height != lastHeight)
                || (x != getX()) || (y != getY()) || (width != getWidth()) || (height != getHeight())) {

            lastX = x;
            lastY = y;
            lastWidth = width;
            lastHeight = height;

            super.setBounds(x, y, width, height);

        }

    }

    public WindowController getViewState() {
        return viewState;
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

    /**
     * Looks up the count in the order view state, MessageWindow, BaseDialog, EditDialog; any other
     * or null content gives -1. For an EditDialog with 2 header components and 5 body cells the
     * count is 2 + 5 + 3 = 10.
     */
    public int getChildCount() {

        // If we have a view state use its panel

        if (getViewState() != null) {

            return getViewState().getContentLayer().getComponentCount();

        }
        else
            if (content instanceof MessageWindow) {

                return ((MessageWindow)content).getItems().size();

            }
            else
                if (content instanceof BaseDialog) {

                    return ((BaseDialog)content).getControls().size();

                }
                else
                    // Composite views: header and body children plus the three footer components

                    if (content instanceof EditDialog) {

                        int count;

                        EditDialog cv = ((EditDialog)content);

                        count = cv.getHeaderPanel().componentCount() + cv.getBodyPanel().getCellCount();
                        count += 3;
                        return count;

                    }
                    else
                        // All others return -1

                        return -1;

    }

    /**
     * Indexes in the same order as getChildCount(), and negative indexes always give null. For the
     * EditDialog example, 0 and 1 are header components, 2 to 6 are body cells 0 to 4, 7 is OK, 8
     * Cancel, 9 Clear, and 10 or more gives null.
     */
    public Component getChild(int index) {

        if (index < 0) {

            return null;

        }

        // If we have a view state use its panel

        if (getViewState() != null) {

            return getViewState().getContentLayer().getComponent(index);

        }
        else
            if (content instanceof MessageWindow) {

                return (Component) ((MessageWindow)content).getItems().elementAt(index);

            }
            else
                if (content instanceof BaseDialog) {

                    return (Component) ((BaseDialog)content).getControls().elementAt(index);

                }
                else
                    // Composite views: header and body children, then the three footer components

                    if (content instanceof EditDialog) {

                        int count;

                        EditDialog cv = ((EditDialog)content);

                        count = 0;

                        if (index < (count += cv.getHeaderPanel().componentCount())) {

                            return cv.getHeaderPanel().getComponentAt(index);

                        }

                        int headerCount = count;

                        if (index < (count += cv.getBodyPanel().getCellCount())) {

                            return cv.getBodyPanel().getCell(index - headerCount);

                        }

                        else if (index < (count += 3)) {

                            if (index == count - 3) {

                                return cv.getOkButton();

                            }

                            else if (index == count - 2) {

                                return cv.getCancelButton();

                            }

                            else {

                                return cv.getClearButton();

                            }

                        }
                        else {

                            return null;

                        }
                    }
                    else

                        // All others are flat
                        return null;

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

    /**
     * Used only by getClassName(); it takes a new Frame as owner.
     */
    private ResizableDialog() {
        super(new Frame());
    }

    /**
     * Creates a throwaway instance on each call just to read its runtime class name.
     */
    public static String getClassName() {
        return (new ResizableDialog()).getClass().getName();
    }

    public AbstractKeyListenerAdapter getModel() {

        return content; // may be null

    }

}
