package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ScrollMode;
import com.fenbefen.winja.$$1.$$6.ItemRenderer;
import com.fenbefen.winja.$$1.$$6.GfxUtil;
import com.fenbefen.winja.$$1.Platform;
import com.fenbefen.winja.$$2.$$2.Painter;
import com.fenbefen.winja.$$2.Host;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class ItemList extends BaseComponent implements MouseMotionListener {

    // the owner window
    private ListOwner owner;

    // item container
    private Vector items;

    // element drawing reference
    private ItemRenderer renderer;

    // element size limits
    private Dimension size;

    // horizontal item border
    private int topMargin = 1;

    // height item in pixels
    private int lineHeight = 1;

    // client window size
    private int viewWidth = 1;
    private int viewHeight = 1;

    // client window bounds
    private int viewTop, viewBottom;

    // sizing parameters
    private int lastWidth = -1, lastHeight = -1;

    // currently selected item
    private int selectedIndex = ListView.NONE;

    // real time selection
    private boolean selectOnMove = false;

    // offscreen drawing
    private Image buffer;
    private Painter bufferPainter;
    private boolean dirty = false;

    // pick focus
    private boolean hasFocus = false;

    /**
     * Creates list for the given owner.
     */
    public ItemList (Host visual, ListOwner owner) {

        super (visual);
        this.owner = owner;

        // print theme is same as one of the owner
        theme = owner.theme;

        // init container
        items = new Vector ();

        // init size limits
        size = new Dimension (0, 0);

        // set initial size and show
        setBounds (0, 0, getSize().width, getSize().height);
        setVisible (true);

        // we want real time feedback
        addMouseMotionListener (this);

    }

    /**
     * Sets new item drawing reference.
     */
    public void setRenderer (ItemRenderer renderer) {

        this.renderer = renderer;
        updateSize ();
        // updateSize runs first so lineHeight comes from the new renderer before the margin and
        // repaint use it.
        topMargin = renderer.topMargin;
        repaint();

    }

    /**
     * Adds new string to the end of the list and
     * recalculates size.
     *
     * @param item string to add
     */
    public void addItem (String item) {

        addItem (item, true);

    }

    /**
     * Flag controlled add operation. Default behavior forcibly
     * reupdates window size after each string addition. This
     * may be avoided passing <false> as second parameter.
     *
     * Use this method if you want to make updateSize() invokation
     * for yourself or youe going to add huge number of items.
     */
    public void addItem (String item, boolean update) {

        // keep in mind sooner copy
        items.addElement (new String (item));
        if (update) { updateSize (); }

    }

    /**
     * Returns item at the given index.
     */
    public String getItem (int i) {

        return (String) items.elementAt (i);

    }

    /**
     * Removes all items from the list.
     */
    public void clear () {

        selectedIndex = ListView.NONE;
        items.removeAllElements ();
        // Resetting y to 0 scrolls back to the top, since an emptied list has nothing below it.
        setLocation (getLocation().x, 0);
        updateSize ();

    }

// Data processors
// ---------------

    /**
     * Returns number of items in container.
     *
     * @returns integer number
     */
    public int getItemCount () {

        return items.size ();

    }

// Manipulators
// ------------

    /**
     * Pops up context menu if applicable.
     */
    public void showMenu () {

        ContextMenu menu = ((ListView)owner).getContextMenu();
        if (menu == null) { return; }
        menu.show();

    }

    /**
     * Sets real time list feedback flag.
     *
     * @param on new on/off state
     */
    public void setSelectOnMove (boolean on) {

        selectOnMove = on;

    }

    /**
     * Selects the nth item in the list;
     *
     *@param i specified index
     */
    public void select (int i) {

        select (i, false);

    }

    /**
     * Selects the nth item in the list, but happens even if the
     * same element already selected.
     *
     * @param i specified index
     * @param force should be set to true if we need always change
     */
    public void select (int i, boolean force) {

        // Out-of-range indexes, including NONE and clicks below the last item, are ignored and
        // leave the selection unchanged; reselecting the same index does nothing unless force is
        // set.
        if ((i != selectedIndex || force) &&
             i >= 0 && i < items.size()) {

            // The selection is stored before scrolling, so the owner's scroll can already see the
            // new index; the checks below work in list coordinates, where the list's negative y
            // offset is the scrolled-away height.
            selectedIndex = i;

            // calculate top/bottom in absolute coordinates
            int top = selectedIndex * lineHeight;
            int bottom = (selectedIndex+1) * lineHeight - 1;

            // off screen top?
            if (top < -getLocation().y) {
                // scroll by top of selected item
                owner.scrollTo (top, ScrollMode.ITEM);
            }
            // off screen bottom?
            if (bottom > (viewHeight-5) - getLocation().y) {
                // scroll by bottom of selected item
                owner.scrollTo (bottom - (viewHeight-5),
                                         ScrollMode.ITEM);
            }

            // re-paint selection marks
            repaint();

        }

    }

    /**
     * Returns selected item from the list.
     *
     * @param selected element
     */
    public String getSelectedItem () {

        // A stale index past the end, for example after items changed, yields an empty string
        // rather than an exception.
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return "";
        }
        return (String) items.elementAt (selectedIndex);

    }

    /**
     * Returns selected index.
     *
     * @returns selected index (NONE if no selection)
     */
    public int getSelectedIndex () {

        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return ListView.NONE;
        }
        return selectedIndex;

    }

// Property accessors
// ------------------

    /**
     * Sets/resets focus flag.
     *
     * @param on new is visible state
     */
    public void setDrawFocus (boolean on) {

        hasFocus = on;

    }

// Internals
// ---------

    /**
     * Updates component size. Applies to every item
     * in the container.
     */
    private void updateSize () {

        // make sure we have renderer specified
        if (renderer == null) { lineHeight = 1; }
        else { lineHeight = renderer.lineHeight; }

        // An empty list keeps a height of 1 so the component never has zero height; lineHeight
        // falls back to 1 until a renderer is set.
        int h = (items.size () == 0) ? 1 : (items.size () * lineHeight);
        Point pos = getLocation ();
        size.width = getSize().width;
        size.height = h;

        // tell desired size to parent layout
        setBounds (pos.x, pos.y, size.width, size.height);

    }

// Overloaded methods
// ------------------

    public void setBounds (int x, int y, int width, int height) {

        // keep real visibility bounds caused
        // component is extended
        viewTop = -y;
        viewBottom = viewTop + viewHeight;

        // apply sizes
        super.setBounds (x, y, width, height);

        if (!dirty) {

            // Once dirty is set it stays set until paintBuffer rebuilds the buffer, so later
            // resizes cannot clear a pending rebuild; the last size is only recorded while clean.
            dirty = (width != lastWidth) || (height != lastHeight);
            lastWidth = width;
            lastHeight = height;

        }

        // schedule for view redraw
        repaint();

    }

    /**
     * Tells layout parser about desired minimum size. Since
     * it may be different from the current/prefered, we must
     * recalculate it to apear in a right position.
     */
    public Dimension getDesiredSize () {

        updateSize ();
        return size;

    }

    /**
     * Tells layout parser about desired minimum size. Since
     * it may be different from the current/prefered, we must
     * recalculate it to apear in a right position.
     */
    public Dimension getDesiredSize (boolean w) {

        return getDesiredSize ();

    }

    /**
     * Fixes visible screen area. Changes bottom bound.
     */
    public void setViewport (int width, int height) {

        viewWidth = width;
        viewHeight = height;
        viewBottom = viewTop + viewHeight;

    }

// Double buffer painting
// ----------------------

    /**
     * Responsible for table contents visualization.
     *
     * @param ctxt rendering context
     */
    public void paintBuffer (Painter ctxt) {

        Dimension sz = getSize();

        // offscreen fix control
        if (buffer == null || dirty) {

            // The old image is released before a new one of the current size is made; if creation
            // fails nothing is drawn this pass and dirty stays cleared.
            if (buffer != null) { buffer.flush(); buffer = null; }
            dirty = false;

            buffer = GfxUtil.createImage (sz.width, sz.height, this);
            if (buffer == null) { return; }

            // wrap into painting context
            bufferPainter = ctxt.createGraphics (buffer);
            if (bufferPainter== null) { return; }

        }

        // erase prev. scene buffer
        bufferPainter.setColor (getBackground());
        // Only the visible band is erased, since the buffer covers the whole list but only
        // viewTop..viewBottom is seen.
        bufferPainter.fillRect (0, viewTop, sz.width, viewHeight);

        // if list isn't empty
        if (items.size() > 0) {

            // draw visible subset of items
            for (int n = 0; n < items.size(); n++) {

                // check item visibility
                int top = (n*lineHeight);
                // Items wholly above viewTop or starting below viewBottom are skipped; partly
                // visible ones are drawn.
                if ((top + lineHeight) < viewTop || top > viewBottom) {
                    continue;
                }

                // erase selected item background
                if (n == selectedIndex) {
                    bufferPainter.setColor (theme.selectedBackground);
                    bufferPainter.fillRect (0, n*lineHeight, sz.width, lineHeight);
                    renderer.drawText (bufferPainter, (String)items.elementAt(n),
                                       0, n*lineHeight+topMargin, sz.width, lineHeight, this,
                                       theme.selectedForeground, theme.selectedBackground, hasFocus);
	            }
                else {
                    renderer.drawText (bufferPainter, (String)items.elementAt(n),
                                       0, n*lineHeight+topMargin, sz.width, lineHeight, this,
                                       getForeground(), getBackground(), hasFocus);
                }

            }

        }

        // finally flush prepared view
        ctxt.drawImage (buffer, 0, 0, this);

    }

    /**
     * Fixes component rendering.
     */
    public void paintCached (Painter ctxt) {

        // uninitialized as we need
        if (buffer == null || dirty) {

            // do off screen painting
            paintBuffer (ctxt);
            return;

        }

        // just paint when we can
        ctxt.drawImage (buffer, 0, 0, this);

    }

// Mouse handling
// --------------

    /**
     * Processes mouse click.
     *
     * @param e mouse event
     */
    public void mouseReleased (MouseEvent e) {

        // Right-button events are left for the context menu and never change the selection.
        if ((e.getModifiers() & e.BUTTON3_MASK) > 0) {

            return;

        }
        // Integer division maps the click's y in list coordinates to a row; with lineHeight 16, y
        // 40 gives row 2.
        select (e.getPoint().y / lineHeight);
        ((ListView)owner).itemClicked (selectedIndex);

    }

    /**
     * Indicates up/down keys processing.
     *
     * @param e mouse event
     */
    public void mouseDragged (MouseEvent e) {

        if ((e.getModifiers() & e.BUTTON3_MASK) > 0) { return; }

        // fix mouse glitch
        if (Platform.hasDragGlitch &&
            e.getPoint().x == -1 &&
            e.getPoint().y == -1) {

            // shield glitch processing
            return;

        }

        // update selected item index
        select (e.getPoint().y / lineHeight);

    }

    /**
     * Processes mouse moving for real time selection.
     */
    public void mouseMoved (MouseEvent e) {

        if ((e.getModifiers() & e.BUTTON3_MASK) > 0) { return; }

        // need for real time list feedback processing
        if (!selectOnMove) { return; }

        // update selected item index
        select (e.getPoint().y / lineHeight);

    }

    /**
     * Empty implementation needed by interface.
     * @param e mouse event object
     */
    public void mousePressed (MouseEvent e) {}

    /**
     * Empty implementation needed by interface.
     * @param e mouse event object
     */
    public void mouseClicked (MouseEvent e) {}

    /**
     * Empty implementation needed by interface.
     * @param e mouse event object
     */
    public void mouseEntered (MouseEvent e) {}

    /**
     * Empty implementation needed by interface.
     * @param e mouse event object
     */
    public void mouseExited (MouseEvent e) {}


// Garbage collector
// -----------------

    /**
     * Returns resources to system.
     */
    protected void dispose () {

        removeMouseListener (this);
        removeMouseMotionListener (this);

        if (buffer != null) { buffer.flush(); buffer = null; }
        if (bufferPainter != null) { bufferPainter.dispose(); bufferPainter = null; }
        super.dispose();

    }

// Class name
// ----------

    private ItemList () {}

    /**
     * Returns class name guaranteed to be same as for callee.
     *
     * @returns class name
     */
    public static String getClassName () {

        // A throwaway instance is built through the private constructor only to read its runtime
        // class name.
        return new ItemList ().getClass().getName();

    }


}
