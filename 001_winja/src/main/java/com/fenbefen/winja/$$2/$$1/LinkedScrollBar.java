/*
 * A scroll bar that scrolls a linked ControlPanel by moving it to the negated scroll value along
 * the bar's axis. It sizes its thumb from the ratio of the parent's visible size to the scrolled
 * content's size. The bar starts hidden with a range of 0 to 0. setScrolled links the panel and
 * recomputes the extent, and every setSize or setBounds recomputes it again. cleanup unhooks the
 * listener and drops the link.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ControlPanel;
import com.fenbefen.winja.$$1.$$1.ScrollBarBase;
import com.fenbefen.winja.$$2.WinJaApp;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class LinkedScrollBar extends ScrollBarBase implements AdjustmentListener
{
    private ControlPanel scrolled;
    private int orientation;

    /**
     * Constructor.
     *
     * @param app WinJaApp.
     * @param orientation Orientation (horizontal/vertical).
     */
    public LinkedScrollBar(WinJaApp app, int orientation)
    {
        super(app, orientation);
        this.orientation = orientation;
        // Starts hidden with an empty range; the visible amount is worked out later, once a
        // scrolled panel is linked.
        super.setVisible(false);
        super.setMinimum(0);
        super.setMaximum(0);

        super.setBackground(app.barBackground);
        addAdjustmentListener(this);
    }

    /**
     * Sets the scrollee.
     *
     * @param scrolled The scrolled component.
     */
    public void setScrolled(ControlPanel scrolled)
    {
        this.scrolled = scrolled;
        // The thumb is recomputed as soon as the link exists, so it matches the new panel before
        // the first adjustment.
        refreshExtent();
    }

    public void setPosition(int position)
    {
        super.setValue(position);
    }

    // Handles scrollbar changes.
    //
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        // Does nothing until setScrolled has supplied a panel.
        if (scrolled == null) return;

        // A value v moves the content to -v, so the part starting at v shows at the parent's
        // origin; for example, a horizontal value of 40 places the panel at x = -40 and keeps its
        // y.
        if (orientation == HORIZONTAL)
        {
            if (scrolled instanceof FieldCanvas)
            {
                ((FieldCanvas)scrolled).setLocation(-e.getValue(), ((FieldCanvas)scrolled).getLocation().y);
            }
            else
            {
                scrolled.setLocation(-e.getValue(), scrolled.getLocation().y);
            }
        }
        else
        {
            // Vertical scrolling is the same with the axes swapped: x is kept and y becomes the
            // negated value.
            if (scrolled instanceof FieldCanvas)
            {
                ((FieldCanvas)scrolled).setLocation(((FieldCanvas)scrolled).getLocation().x, -e.getValue());
            }
            else
            {
                scrolled.setLocation(scrolled.getLocation().x, -e.getValue());
            }
        }
    }

    // Recomputes the visible amount from the sizes of the scrolled component and its parent.
    //
    public void refreshExtent()
    {
        // Needs a linked panel whose parent is a ControlPanel, because the visible extent is read
        // from the parent's size.
        if (scrolled == null) return;

        int extent, canvasSize;

        if (orientation == VERTICAL)
        {
            extent = ((ControlPanel)scrolled.getParent()).getSize().height;

            // Vertically, list and tree canvases use their component height, and any other panel
            // is cast to FieldCanvas and uses its content height. The panel must therefore be one
            // of these three types.
            if (scrolled instanceof ListCanvas)
            {
                canvasSize = Math.max(((ListCanvas)scrolled).getSize().height, 1);
            }
            else
            if (scrolled instanceof TreeCanvas)
            {
                canvasSize = Math.max(((TreeCanvas)scrolled).getSize().height, 1);
            }
            else
            {
                canvasSize = Math.max(((FieldCanvas)scrolled).contentSize().height, 1);
            }
        }
        else
        {
            extent = ((ControlPanel)scrolled.getParent()).getSize().width;

            // Horizontally, the width comes from the list canvas, from a full-width FieldCanvas,
            // or from a TableCanvas; any other panel must be a FieldCanvas and uses its content
            // width. Each size is clamped to at least 1.
            if (scrolled instanceof ListCanvas)
            {
                canvasSize = Math.max(((ListCanvas)scrolled).getSize().width, 1);
            }
            else
            if ((scrolled instanceof FieldCanvas) && ((FieldCanvas)scrolled).fullWidth)
            {
                canvasSize = Math.max(((FieldCanvas)scrolled).getSize().width, 1);
            }
            else
            if (scrolled instanceof TableCanvas)
            {
                canvasSize = Math.max(((TableCanvas)scrolled).getSize().width, 1);
            }
            else
            {
                canvasSize = Math.max(((FieldCanvas)scrolled).contentSize().width, 1);
            }
        }

        // resetScroll runs before the range is read for the ratio below.
        resetScroll();
        // The visible amount is extent × range / content size, truncated to int. For example, a
        // parent 200 high, content 800 high and a range of 100 give 200 × 100 / 800 = 25. The
        // Math.max keeps the divisor at least 1.
        double ratio = (double)extent * (double)(getMaximum() - getMinimum()) / Math.max(canvasSize, 1);

        setVisibleAmount((int)ratio);
        // The block increment equals the visible amount, so a page step moves by one visible
        // extent.
        setBlockIncrement((int)ratio);
        repaint();
    }

    public void setSize(Dimension size)
    {
        setSize(size.width, size.height);
    }

    /**
     * Keeps the current location and routes through setBounds, so a size change also recomputes
     * the extent.
     */
    public void setSize(int width, int height)
    {
        Point pos = getLocation();
        setBounds(pos.x, pos.y, width, height);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        refreshExtent();
        repaint();
    }

    protected void cleanup()
    {
        removeAdjustmentListener(this);
        // The link is dropped after the listener is removed, so a late adjustment does not move a
        // panel that has been released.
        scrolled = null;
        super.cleanup();
    }
}
