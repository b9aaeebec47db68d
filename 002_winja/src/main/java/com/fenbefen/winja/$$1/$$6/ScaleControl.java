package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.WinJaWindow;

/**
 * Zoom state of one window: whether the view is fitted to the window, and the scale factors,
 * which are handed on to the window.
 */
public class ScaleControl {

  private WinJaWindow window;

  private boolean fit = false;

  public ScaleControl(WinJaWindow window) {
    this.window = window;
  }

  public boolean isFit() {
    return fit;
  }

  public void setFit(boolean fit) {
    this.fit = fit;
  }

  /**
   * Sets the window's horizontal and vertical zoom factors.
   */
  public void setScale(double scaleX, double scaleY) {
    window.setZoom(scaleX, scaleY);
  }
}
