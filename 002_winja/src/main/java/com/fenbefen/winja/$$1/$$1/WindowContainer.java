package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$1.$200;
import com.fenbefen.winja.$$2.$231;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowListener;

/**
 * Window operations shared by frame-like containers, plus access to their menu and content panel,
 * so callers need not know the concrete class.
 */
public interface WindowContainer
{
  abstract $200     getMenu();
  abstract $231      getContentPanel();

  abstract public void   doLayout();
  abstract public Color  getBackground();
  abstract public Rectangle getBounds();
  abstract public Point     getLocation();
  abstract public Dimension getSize();
  abstract public boolean   isVisible();
  abstract public void   paintComponents(Graphics g);
  abstract public void   requestFocus();
  abstract public boolean   isResizable();
  abstract public void   setBackground(Color color);
  abstract public void   setEnabled(boolean enabled);
  abstract public void   setPreferredSize(Dimension size);
  abstract public void   setResizable(boolean resizable);
  abstract public void   setTitle(String title);
  abstract public void   setVisible(boolean visible);
  abstract public void   addWindowListener(WindowListener awl);
  abstract public void   removeWindowListener(WindowListener awl);
  abstract public Component getComponent(int n);
  abstract public int       getComponentCount();
  abstract public String    getTitle();
}
