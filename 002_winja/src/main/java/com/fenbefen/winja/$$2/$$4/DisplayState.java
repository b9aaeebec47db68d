/*
 * Keeps the last cursor position, screen text and mode reported for a HostConnection. update
 * passes on to the owner and its sessionStatus only the values that differ from the stored ones.
 * The first update call on an instance also sets the owner's state to 1, detaches it and reports
 * that status change.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.$$2.HostConnection;

import java.awt.Point;

public class DisplayState {
  private HostConnection owner;

  public Point position;
  public String text;
  public int mode;
  public boolean initialized;

  public DisplayState(HostConnection owner) {
    this.owner = owner;
    mode = 1;
    initialized = false;

    position = null;
    text = null;
    mode = 0;
  }

  public synchronized void update(Point position, String text, int mode) {
    if (!initialized) {
      owner.state = 1;
      owner.detach();
      owner.sessionStatus.notifyHostConnectionStatusChanged(owner.hostSession, owner.state);
      initialized = true;
    }

    if (position != null && !position.equals(new Point(0, 0)) && !position.equals(this.position)) {
      this.position = position;
      owner.onCursorMoved(this.position);
    }

    boolean textUpdate = false;

    if (text != null && text.length() > 0 && !text.equals(this.text)) {
      this.text = new String(text);
      owner.appendResponse(this.text);
      textUpdate = true;
    }

    setMode(mode);

    if (textUpdate)
      owner.sessionStatus.notifySessionScreenChanged(owner.hostSession, this.text);
  }

  public synchronized void setMode(int mode) {
    // Zero means no mode was given, so it never replaces the stored mode; the session-state notice
    // reports true only for mode 1.
    if (mode == this.mode || mode == 0)
      return;

    this.mode = mode;
    owner.setWaiting(this.mode);

    owner.sessionStatus.notifySessionStateChanged(owner.hostSession, this.mode == 1);
  }
}
