/*
 * A Window that forwards its paint and update events to a PaintPanel, which also receives all of
 * the window's mouse and mouse-motion events.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$2.$$2.PaintEvent;

import java.awt.Frame;
import java.awt.Window;

public class PaintWindow extends Window
{
    private PaintPanel paintPanel;

    public PaintWindow(Frame parent, PaintPanel paintPanel)
    {
        super(parent);
        this.paintPanel = paintPanel;
        addMouseListener(paintPanel);
        addMouseMotionListener(paintPanel);
    }

    public void onPaint(PaintEvent event)
    {
        paintPanel.paint(event.getGraphics());
    }

    public void onUpdate(PaintEvent event)
    {
        paintPanel.update(event.getGraphics());
    }
}
