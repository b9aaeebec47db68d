/*
 * Declares the window operations an implementer must provide: geometry, visibility, focus, title,
 * background, enablement, size limits, window-listener registration and indexed child access, plus
 * getViewState and getModel accessors.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.AbstractKeyListenerAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowListener;

public interface WindowContainer
{
  /**
   * Interface methods are implicitly public and abstract, so these two are public like the rest.
   */
  abstract WindowController     getViewState();
  abstract AbstractKeyListenerAdapter      getModel();

  abstract public void   doLayout();
  abstract public Color  getBackground();
  abstract public Rectangle getBounds();
  abstract public Point     getLocation();
  abstract public Dimension getSize();
  abstract public boolean   isVisible();
  abstract public void   paintComponents(Graphics g);
  abstract public void   requestFocus();
  abstract public boolean   isActivated();
  abstract public void   setBackground(Color color);
  abstract public void   setEnabled(boolean enabled);
  abstract public void   setMaxSize(Dimension size);
  abstract public void   setLimitToMaxSize(boolean resizable);
  abstract public void   setTitle(String title);
  abstract public void   setVisible(boolean visible);
  abstract public void   addWindowListener(WindowListener awl);
  abstract public void   removeWindowListener(WindowListener awl);
  /**
   * Indexes range from 0 to getChildCount() - 1.
   */
  abstract public Component getChild(int n);
  abstract public int       getChildCount();
  abstract public String    getTitle();
}
