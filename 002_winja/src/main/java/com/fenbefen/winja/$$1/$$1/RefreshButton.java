/*
 * Draws a 21x19 button whose bevel shows hover and pressed states, and an icon strip that is
 * stepped frame by frame while loading. updateComponent paints into an offscreen buffer and copies
 * it out, and paintComponent reuses that buffer once it exists. setAnimating fires loading start
 * or stop StateEvents through window.clientHandler. While animating, each paint schedules another
 * 110 ms later and advances the frame modulo 6. Mouse listeners, added only by activate, track the
 * pressed state and fire a DA_Click action on release.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$3.StateEvent;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class RefreshButton extends ContainerPanel implements MouseListener, MouseMotionListener
{
  public boolean  animating         = false;
  private Image   refreshIcon;
  private Image   buffer;
  private DrawTarget		bufferGraphics;
  /**
   * Index 0 to 5 into the icon strip, whose cells are 16 pixels wide.
   */
  private int	  frame;
  /**
   * Set by the first animated paint and cleared once animation is off and the frame is back at 0;
   * it makes the start and stop StateEvents fire only on those transitions.
   */
  private boolean animationStarted  = false;
  private boolean pointerInside 	= false;
  private boolean pressed           = false;

  public RefreshButton(WinJaMain app)
  {
    super(app);
    setSize(21,19);
    refreshIcon = GuiUtil.getCachedImage("DAREFRSH.GIF");
    window.clientHandler.addListener(this);
  }

  public void activate()
  {
    setEnabled(true);
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  public void paintComponent(DrawTarget g)
  {
    if (buffer == null)
    {
      updateComponent(g);
    }
    else
    {
      g.drawImage(buffer,0,0,this);
    }
  }

  public void updateComponent(DrawTarget g)
  {
    int maxX = getSize().width - 1;
    int frameCount = 6;
    if (buffer == null)
    {
      // With zero width or height no buffer is made and nothing is drawn.
      if (getSize().width == 0 || getSize().height == 0) return;
      buffer = GuiUtil.createImage(getSize().width,getSize().height,this);
      if (buffer == null) return;
      bufferGraphics = g.createFromImage(buffer);
      if (bufferGraphics == null) return;
    }
    bufferGraphics.setPaintColor(window.controlColor);
    bufferGraphics.fillRect(0,0,maxX + 1,19);
    if (pointerInside)
    {
      if (pressed)
      {
        bufferGraphics.setPaintColor(window.grayColor);
        bufferGraphics.drawLine(     0,1,maxX - 1,1);
        bufferGraphics.drawLine(     0,2,0,       maxX);
        bufferGraphics.setPaintColor(window.lightGrayColor);
        bufferGraphics.drawLine(     maxX,1,maxX,17);
        bufferGraphics.drawLine(     0,17,  maxX,17);
      }
      else
      {
        bufferGraphics.setPaintColor(window.lightGrayColor);
        bufferGraphics.drawLine(     0, 1,maxX - 1, 1);
        bufferGraphics.drawLine(     0, 2,0,       16);
        bufferGraphics.setPaintColor(window.grayColor);
        bufferGraphics.drawLine(     maxX, 1,maxX, 17);
        bufferGraphics.drawLine(     0,17,  maxX,17);
      }
    }

    if (refreshIcon == null) return;

    // After setAnimating(false) resets the frame to 0, the next paint clears the flag so a later
    // start fires its event again.
    if (!animating && frame == 0)
    {
      animationStarted = false;
    }
    // Example: frame 2 gives -32, so the strip is drawn at x -29 and its third cell lands in the
    // window at x 3.
    int iconX = frame * -16;

    DrawTarget iconGraphics = bufferGraphics.create();
    // The two clips intersect to a 16x15 window at (3,2), so only one cell of the strip shows.
    iconGraphics.clipRect(0, 0,maxX + 1,19);
    iconGraphics.clipRect(3, 2, 16, 15);
    iconGraphics.drawImage(refreshIcon,iconX + 3,2,this);
    iconGraphics.dispose();
    iconGraphics = null;
    try
    {
      g.drawImage(buffer,0,0,this);
    }
    catch (Exception e) {}
    if (animating)
    {
      animationStarted = true;
      repaintLater(110);
      // Wraps after the last cell, e.g. frame 5 becomes 0.
      frame = ++frame % frameCount;
    }
  }

  public void setAnimating(boolean flag)
  {
    if (flag)
    {
      animating = true;
      if (!animationStarted)
      {
        window.clientHandler.fire(new StateEvent(this,true,StateEvent.TYPE_LOADING));
      }
      repaint();
    }
    else
    {
      animating = false;
      if (animationStarted)
      {
        window.clientHandler.fire(new StateEvent(this,false,StateEvent.TYPE_LOADING));
      }
      frame = 0;
      repaint();
    }
  }

  private void setPressed(boolean flag)
  {
    // Repaints only when the state actually changes.
    if (pressed == flag) return;
    pressed = flag;
    repaint();
  }


  /**
   * Unregisters from window.clientHandler, drops the buffer and removes the mouse listeners before the
   * superclass teardown.
   */
  protected void onDispose()
  {
    window.clientHandler.removeListener(this);
    buffer = null;
    removeMouseListener(this);
    removeMouseMotionListener(this);
    super.onDispose();
  }

  public void mouseDragged(MouseEvent event)
  {
    pointerInside = true;
    // Pressed follows whether a drag is inside the bounds; x equal to the width still counts as
    // inside.
    if (event.getX() < 0 ||
        event.getX() > getSize().width)
    {
      setPressed(false);
    }
    else if (event.getY() < 0 ||
             event.getY() > getSize().height)
    {
      setPressed(false);
    }
    else
    {
      setPressed(true);
    }
  }

  public void mouseMoved        (MouseEvent event) {}
  public void mouseClicked      (MouseEvent event) {}

  public void mouseEntered      (MouseEvent event)
  {
    pointerInside = true;
    setPressed(false);
    repaint();
  }

  public void mouseExited       (MouseEvent event)
  {
    if (pressed) setPressed(false);
    pointerInside = false;
    repaint();
  }

  public void mousePressed      (MouseEvent event)
  {
    if (!pressed)
    {
      pointerInside = true;
      setPressed(true);
    }
  }

  public void mouseReleased     (MouseEvent event)
  {
    // Dragging out clears pressed first, so releasing outside fires no click.
    if (pressed)
    {
      fireClick();
      setPressed(false);
    }
  }

  private void fireClick()
  {
    inputRouter.fireAction(new ActionEvent(this,1,"DA_Click"));
    repaint();
  }
}
