package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$2.$$2.PaintEvent;

import java.awt.Frame;
import java.awt.Window;

public class PopupWindow extends Window
{
    private PaintTarget target;

    public PopupWindow(Frame parent, PaintTarget target)
    {
        super(parent);

        this.target = target;

        // Mouse events on the window go straight to the paint target, which must implement both
        // listener interfaces.
        addMouseListener(target);
        addMouseMotionListener(target);
    }

    public void onPaint(PaintEvent ev)
    {
        target.paint(ev.getGraphicsContext());
    }

    public void onUpdate(PaintEvent ev)
    {
        target.update(ev.getGraphicsContext());
    }
}
