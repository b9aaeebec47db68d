/*
 * Supplies a $71 built over either a Graphics context or an Image; GuiUtil.getGraphicsFactory
 * chooses which implementation is used.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.$$2.$71;

import java.awt.Graphics;
import java.awt.Image;

public abstract  interface GraphicsFactory   {

  public abstract $71 create(Graphics g);

  public abstract $71 create(Image img);
}
