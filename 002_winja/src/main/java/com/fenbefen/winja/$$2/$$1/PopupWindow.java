/*
 * Top-level window owned by a Frame that hands its mouse and motion events to one widget and has
 * that widget paint and update with the DrawTarget's graphics.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$2.$$2.DrawTarget;

import java.awt.Frame;
import java.awt.Window;

public class PopupWindow extends Window
{
    private AbstractWidget target;

    public PopupWindow(Frame parent, AbstractWidget target)
    {
        super(parent);

        this.target = target;

        addMouseListener(target);
        addMouseMotionListener(target);
    }

    public void onPaint(DrawTarget ev)
    {
        target.paint(ev.getGraphics());
    }

    public void onUpdate(DrawTarget ev)
    {
        target.update(ev.getGraphics());
    }
}
