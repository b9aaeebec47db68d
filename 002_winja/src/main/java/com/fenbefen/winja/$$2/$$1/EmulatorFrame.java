/*
 * Top-level resizable window that hosts an EmulatorScreen on a black PagePanel inside an
 * auto-scrolling ScrollPanel. applyDisplay passes display properties to the screen and then sizes
 * the frame around it. Enabling is split into a host flag and a user flag: the frame is enabled
 * only when both are true, and screen focus is suspended otherwise. Window events hand focus to
 * the screen or back to the machine's layer 1.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ResizableFrame;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.StringList;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class EmulatorFrame  extends ResizableFrame
	implements
		WindowListener
{
 
 private FontInfo font;
 private int charWidth;
 private StringList helper;
 public ScrollPanel display;
 private PagePanel screenPanel;
 private EmulatorScreen screen;
 private int lastWidth;
 private WinJaMain machine;
 private boolean hostEnabled = true;
 private boolean userEnabled = true;
 public boolean iconified = false;

 public EmulatorFrame (WinJaMain m) {
  machine = m;
  // With no title set, a default is built from marketLongName and stored back on the machine.
  if (m.title == null)
   m.title = m.marketLongName + " Emulator";
  setTitle (m.title);
  font = FontInfo.forFont("Courier", 0,
		  SysInfo.smallFonts ? 12 : 14);

  charWidth = font.stringWidth("x");
  setBackground(Color.black);
  limitToMaxSize = true;
  addWindowListener(this);
  display = new ScrollPanel (m, null, ScrollPanel.BORDER_NONE, ScrollPanel.SCROLL_AUTO, true, 61441);
  display.setBackground(Color.black);
  add("Center", display);
  screenPanel = new PagePanel (machine);
  screenPanel.setBackground(Color.black);
  screen = new EmulatorScreen (machine, this);
  screenPanel.add(screen);
  screen.setLocation(0, 0);
  display.getScrollLayout().setView(screenPanel);
  setBounds (0, 0, 100, 100);
  lastWidth = 0;
  machine.pendingClose = false;
 }
 
 public void applyDisplay (PropSet info) {
  Point p;
  Insets insets;
  String s;
  int width, height;
  Dimension dim;
  p = getLocation();
  insets = machine.getBaseInsets();
  // A non-empty property string replaces both the machine's title and the frame's title.
  if ((s = info.getString(57344)).length() > 0) {
   machine.title = s;
   setTitle(s);
  }
  try {
   screen.setProperties (info);
  } catch (Exception e) {}
  dim = screen.getSize();
  // Frame size is the screen plus insets plus 6 pixels. For example, a 640-wide screen with
  // 4-pixel side insets gives 654. The result is also stored as maxSize.
  width = dim.width + insets.left + insets.right + 6;
  height = dim.height + insets.bottom + insets.top + 6;
  maxSize = new Dimension (width, height);
  // Only a width change triggers a resize; a height change on its own leaves the bounds as they
  // are.
  if (lastWidth != width) {			// evil hack
   lastWidth = width;
   setBounds(p.x, p.y, width, height);
   setVisible(true);
   setBounds(p.x, p.y, width, height);
  }
 }
 
 public void requestFocus() {
  toFront();
  screen.requestFocus();
 }
 
 public void setHostEnabled (boolean state) {
  hostEnabled = state;
  // Both setters recompute from both flags, so either one can disable the frame without losing the
  // other's state.
  screen.setFocusSuspended(!hostEnabled || !userEnabled);
  super.setEnabled (hostEnabled && userEnabled);
 }
 public void setUserEnabled (boolean state) {
  userEnabled = state;
  screen.setFocusSuspended(!hostEnabled || !userEnabled);
  super.setEnabled (hostEnabled && userEnabled);
 }
 public void setEnabled (boolean state) {}	// enabling goes through setHostEnabled/setUserEnabled
 
 public void resetDisplayState() {
  if (display.getScrollLayout().getMenuBar() != null)
   display.getScrollLayout().getMenuBar().closeMenu(true);
 }
 public void windowActivated(WindowEvent e) {
  screen.requestFocus();
 }
 /**
  * Focus returns to layer 1 only when SysInfo.refocusOnInfoWindowClosed is set. The listener is
  * then removed so no further window events reach this frame.
  */
 public void windowClosed(WindowEvent e) {
  if (SysInfo.refocusOnInfoWindowClosed) {
   machine.focusRequested = false;
   machine.getLayer(1).setFocusEnabled(true);
  }
  removeWindowListener(this);
 }
 public void windowClosing(WindowEvent e) {
  machine.focusRequested = false;
  machine.closeInfoWindow();
 }
 /**
  * Deactivating or iconifying clears the focus request and re-enables focus on layer 1.
  */
 public void windowDeactivated(WindowEvent e) {
  machine.focusRequested = false;
  machine.getLayer(1).setFocusEnabled(true);
 }
 public void windowDeiconified(WindowEvent e) {
  iconified = false;
  screen.requestFocus();
 }
 public void windowIconified(WindowEvent e) {
  machine.focusRequested = false;
  iconified = true;
  machine.getLayer(1).setFocusEnabled(true);
 }
 public void windowOpened(WindowEvent e) {}
 public void setMousePosition(Point p) {
  screen.setMousePosition(p);
 }
}
