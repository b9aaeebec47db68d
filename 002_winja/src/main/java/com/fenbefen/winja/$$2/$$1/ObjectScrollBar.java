/*
 * Scroll bar that pans a ContainerPanel inside its parent. setTarget attaches the panel, and each
 * adjustment moves the panel along the bar's axis. updateThumb sizes the thumb from the parent's
 * visible extent compared with the target's size. Every setSize and setBounds call ends in
 * updateThumb, so the thumb follows resizes. The bar starts hidden with minimum and maximum both
 * 0.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$1.ScrollBar;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class ObjectScrollBar extends ScrollBar implements AdjustmentListener
{
    /**
     * Null until setTarget is called and again after onDispose; adjustmentValueChanged and
     * updateThumb return at once while it is null.
     */
    private ContainerPanel target;

    // Local
    private int orientation;

    public ObjectScrollBar(WinJaMain app, int orientation)
    {
        super(app, orientation);

        this.orientation = orientation;

        // Hidden, with minimum and maximum both 0, so the bar starts with an empty range.
        super.setVisible(false);
        super.setMinimum(0);
        super.setMaximum(0);
        super.setBackground(this.window.controlColor);

        addAdjustmentListener(this);
    }

    public void setTarget(ContainerPanel target)
    {
        this.target = target;

        // Move the thumb, if needed
        updateThumb();
    }

    public void setPosition(int value)
    {
        super.setValue(value);
    }

    /**
     * A value v places the target at -v on the scrolled axis and keeps the other coordinate, so a
     * value of 30 on a vertical bar moves the target to y = -30 and shifts its content up under
     * the parent.
     */
    public void adjustmentValueChanged(AdjustmentEvent ev)
    {
        if (target == null)
        {
            return;
        }

        if (orientation == ScrollBar.HORIZONTAL)
        {
            if (target instanceof PagePanel)
            {
                ((PagePanel) target).setLocation(-ev.getValue(),
                ((PagePanel) target).getLocation().y);
            }
            else
            {
                target.setLocation(-ev.getValue(), target.getLocation().y);
            }
        }
        else
        {
            if (target instanceof PagePanel)
            {
                ((PagePanel) target).setLocation(((PagePanel) target).getLocation().x,
                -ev.getValue());
            }
            else
            {
                target.setLocation(target.getLocation().x, -ev.getValue());
            }
        }
    }

    public void updateThumb()
    {
        if (target == null)
        {
            return;
        }

        int thumbSize;
        int viewSize;
        int targetSize;

        if (orientation == ScrollBar.VERTICAL)
        {
            // The thumb is based on the parent's visible extent, so the target must have a
            // ContainerPanel parent whenever updateThumb runs.
            thumbSize = ((ContainerPanel) target.getParent()).getSize().height;

            if (target instanceof OwnerPane)
            {
                viewSize = Math.max(((OwnerPane) target).getSize().height, 1);
            }
            else if (target instanceof SpinnerPanel)
            {
                viewSize = Math.max(((SpinnerPanel) target).getSize().height, 1);
            }
            else
            {
                // Other vertical targets are measured by PagePanel content height rather than
                // component height.
                viewSize = Math.max(((PagePanel) target).getContentSize(0).height, 1);
            }
        }
        else
        {
            thumbSize = ((ContainerPanel) target.getParent()).getSize().width;

            if (target instanceof OwnerPane)
            {
                viewSize = Math.max(((OwnerPane) target).getSize().width, 1);
            }
            else if (target instanceof PagePanel &&
            ((PagePanel) target).locked)
            {
                // A locked PagePanel is measured by its component width, not its content width.
                viewSize = Math.max(((PagePanel) target).getSize().width, 1);
            }
            else if (target instanceof ChildPanel)
            {
                viewSize = Math.max(((ChildPanel) target).getSize().width, 1);
            }
            else
            {
                viewSize = Math.max(((PagePanel) target).getContentSize(0).width, 1);
            }
        }

        // Runs before the range is read below, so the thumb is sized against the range as it
        // stands after this call.
        updateThumbSize();

        // Example: parent height 200, range 1000 and target height 500 give 200 * 1000 / 500 =
        // 400, so the thumb covers 40% of the range; viewSize is already at least 1, so this never
        // divides by zero.
        targetSize = (int) (((double) thumbSize * (getMaximum() - getMinimum())) /
        Math.max(viewSize, 1));

        setVisibleAmount(targetSize);
        // The block increment equals the thumb, so a click in the track pages by one visible
        // extent.
        setBlockIncrement(targetSize);

        repaint();
    }

    public void setSize(Dimension d)
    {
        setSize(d.width, d.height);
    }

    /**
     * Keeps the current location and goes through setBounds, so the thumb is recomputed after
     * every resize.
     */
    public void setSize(int width, int height)
    {
        Point p = getLocation();
        setBounds(p.x, p.y, width, height);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);

        updateThumb();
        repaint();
    }

    protected void onDispose()
    {
        // Removes the listener before clearing target, so no later adjustment reaches the panel.
        removeAdjustmentListener(this);

        target = null;

        super.onDispose();
    }
}
