/*
 * Declares what code holding a window as a ManagedWindow can do with it: reach its $127 manager,
 * read its geometry, title and activation state, and drive its layout, without knowing the
 * concrete class. Most of these methods match ones java.awt.Frame already has, so a Frame subclass
 * such as BaseFrame gets them by inheritance and adds only the rest.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$1.$127;
import com.fenbefen.winja.$$2.$149;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowListener;

/**
 * Window operations shared by the frames that can be driven by a $127 manager.
 */

public interface ManagedWindow {

  public $127 getManager();

  public $149 getPanel();

  public void doLayout();

  public Color getBackground();

  public Rectangle getBounds();

  public Point getLocation();

  public Dimension getSize();

  public boolean isVisible();

  public void paintComponents(Graphics g);

  public void requestFocus();

  /**
   * In BaseFrame this comes from a flag that its own window activation and deactivation handlers
   * set.
   */
  public boolean isWindowActive();

  public void setBackground(Color color);

  public void setEnabled(boolean flag);

  public void setMaxLayoutSize(Dimension maxSize);

  public void setClampToMaxSize(boolean flag);

  public void setTitle(String title);

  public void setVisible(boolean flag);

  public void addWindowListener(WindowListener listener);

  public void removeWindowListener(WindowListener listener);

  public Component getManagedComponent(int index);

  public int getManagedComponentCount();

  public String getTitle();

}
