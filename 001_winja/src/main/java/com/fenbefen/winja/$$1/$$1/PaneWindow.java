/*
 * Presents a $127 pane as a $132 window whose layout keeps the pane's bounds equal to its own:
 * each doLayout passes getBounds() to the pane's $1415. Title, resizing, minimum size and window
 * listeners are accepted and ignored.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$1.$127;
import com.fenbefen.winja.$$2.$149;
import com.fenbefen.winja.$$2.$62;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowListener;

public class PaneWindow
  extends $132
  implements $103
{
  private $127 pane;

  private Dimension preferredSize = new Dimension(0, 0);

  public PaneWindow($62 desktop)
  {
    super(desktop);
  }

  /**
   * Invalidates the parent when there is one; otherwise lays out at once.
   */
  public void setPreferredPaneSize(Dimension size)
  {
    this.preferredSize = size;
    Container parent = getParent();
    if (parent != null)
      parent.invalidate();
    else {
      doLayout();
    }
  }

  public Dimension getPreferredSize()
  {
    // Null after setBounds, so the current size is reported from then on.
    if (this.preferredSize == null) {
      return getSize();
    }
    return this.preferredSize;
  }

  public void setBounds(int x, int y, int width, int height)
  {
    this.preferredSize = null;
    super.setBounds(x, y, width, height);
    doLayout();
  }

  public void doLayout()
  {
    super.doLayout();
    if (this.pane != null)
      this.pane.$1415(getBounds());
  }

  public $127 getPane()
  {
    return this.pane;
  }

  public void setMinimumPaneSize(Dimension size)
  {
  }

  public void setResizable(boolean resizable)
  {
  }

  public void setTitle(String title)
  {
  }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    doLayout();
  }

  public void addWindowListener(WindowListener listener)
  {
  }

  public void removeWindowListener(WindowListener listener)
  {
  }

  public void setPane($127 pane)
  {
    this.pane = pane;
  }

  /**
   * Drops the pane before the superclass runs, so a layout during it skips $1415.
   */
  protected void $1501()
  {
    this.pane = null;
    super.$1501();
  }

  public String getTitle()
  {
    return "";
  }

  public int getPaneComponentCount() {
    // Throws if no pane has been set.
    return getPane().$1441().getComponentCount();
  }

  public Component getPaneComponent(int index)
  {
    return getPane().$1441().getComponent(index);
  }

  public boolean isCustomLayout()
  {
    return false;
  }

  private PaneWindow()
  {
  }

  public static String getClassName()
  {
    // Builds a throwaway instance through the private constructor.
    return new PaneWindow().getClass().getName();
  }

  public $149 getMenu() {
    return null;
  }
}
