package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.$$2.$261;

import java.awt.Point;

public class DisplayState {
  private $261 owner;

  public Point position;
  public String text;
  public int mode;
  public boolean initialized;

  public DisplayState($261 owner) {
    this.owner = owner;
    // The first assignment to mode is overwritten below; the state starts at 0 so any nonzero mode
    // counts as a change.
    mode = 1;
    initialized = false;

    position = null;
    text = null;
    mode = 0;
  }

  /**
   * The first call notifies the owner once before anything else; a null, empty or unchanged value
   * and the point (0, 0) are ignored.
   */
  public synchronized void update(Point position, String text, int mode) {
    if (!initialized) {
      owner.$2721 = 1;
      owner.$2718.$2791(owner.$2716, owner.$2721);
      initialized = true;
    }

    if (position != null && !position.equals(new Point(0, 0)) && !position.equals(this.position)) {
      this.position = position;
      owner.$2061(this.position);
    }

    boolean textUpdate = false;

    if (text != null && text.length() > 0 && !text.equals(this.text)) {
      this.text = new String(text);
      owner.$2094(this.text);
      textUpdate = true;
    }

    // The text notification goes out only after the mode is set, so listeners see the new mode
    // with the new text.
    setMode(mode);

    if (textUpdate)
      owner.$2718.$2793(owner.$2716, this.text);
  }

  public synchronized void setMode(int mode) {
    // Mode 0 means no change, so it can never be stored back once a real mode is set.
    if (mode == this.mode || mode == 0)
      return;

    this.mode = mode;
    owner.$2093(this.mode);

    owner.$2718.$2796(owner.$2716, this.mode == 1);
  }
}
