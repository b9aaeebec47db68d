package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$201;
import com.fenbefen.winja.$$1.$$5.$98;
import com.fenbefen.winja.$$1.$$6.$169;
import com.fenbefen.winja.$$1.$31;
import com.fenbefen.winja.$$1.$352;
import com.fenbefen.winja.$$2.$109;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class EmulatorFrame  extends $201
	implements
		WindowListener
{
 
 private $169 font;
 private int charWidth;
 private $31 helper;
 public $313 display;
 private $144 screenPanel;
 private $177 screen;
 private int lastWidth;
 private $109 machine;
 private boolean hostEnabled = true;
 private boolean userEnabled = true;
 public boolean iconified = false;

 public EmulatorFrame ($109 m) {
  machine = m;
  if (m.$872 == null)
   m.$872 = m.$2680 + " Emulator";
  setTitle (m.$872);
  font = $169.$1164("Courier", 0,
		  $352.$4281 ? 12 : 14);

  charWidth = font.$1148("x");
  setBackground(Color.black);
  $2166 = true;
  addWindowListener(this);
  // The character cell width comes from a monospaced font, sized 12 instead of 14 when this flag
  // is set.
  display = new $313 (m, null, $313.$3946, $313.$3954, true, 61441);
  display.setBackground(Color.black);
  add("Center", display);
  screenPanel = new $144 (machine);
  screenPanel.setBackground(Color.black);
  screen = new $177 (machine, this);
  screenPanel.add(screen);
  screen.setLocation(0, 0);
  display.$2367().$57(screenPanel);
  setBounds (0, 0, 100, 100);
  lastWidth = 0;
  machine.$824 = false;
 }
 
 public void applyDisplay ($98 info) {
  Point p;
  Insets insets;
  String s;
  int width, height;
  Dimension dim;
  p = getLocation();
  insets = machine.$663();
  // A non-empty value in the info replaces the window title and is stored back on the machine.
  if ((s = info.$565(57344)).length() > 0) {
   machine.$872 = s;
   setTitle(s);
  }
  try {
   screen.$2432 (info);
  } catch (Exception e) {}
  dim = screen.getSize();
  // The frame size is the screen size plus the machine's insets plus 6 pixels of margin in each
  // direction.
  width = dim.width + insets.left + insets.right + 6;
  height = dim.height + insets.bottom + insets.top + 6;
  $2165 = new Dimension (width, height);
  // The frame is only resized and shown when the width changes; the bounds are set both before and
  // after setVisible.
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
 
 /**
  * The frame is enabled only when both the host and the user allow it; the screen receives the
  * inverse of that.
  */
 public void setHostEnabled (boolean state) {
  hostEnabled = state;
  screen.$1732(!hostEnabled || !userEnabled);
  super.setEnabled (hostEnabled && userEnabled);
 }
 public void setUserEnabled (boolean state) {
  userEnabled = state;
  screen.$1732(!hostEnabled || !userEnabled);
  super.setEnabled (hostEnabled && userEnabled);
 }
 public void setEnabled (boolean state) {}	// enabling goes through setHostEnabled/setUserEnabled
 
 public void resetDisplayState() {
  if (display.$2367().$48() != null)
   display.$2367().$48().$2300(true);
 }
 public void windowActivated(WindowEvent e) {
  screen.requestFocus();
 }
 /**
  * Removes its own listener so that a closed frame gets no further window events.
  */
 public void windowClosed(WindowEvent e) {
  if ($352.$4324) {
   machine.$808 = false;
   machine.$652(1).$900(true);
  }
  removeWindowListener(this);
 }
 public void windowClosing(WindowEvent e) {
  machine.$808 = false;
  machine.$664();
 }
 public void windowDeactivated(WindowEvent e) {
  machine.$808 = false;
  machine.$652(1).$900(true);
 }
 public void windowDeiconified(WindowEvent e) {
  iconified = false;
  screen.requestFocus();
 }
 public void windowIconified(WindowEvent e) {
  machine.$808 = false;
  iconified = true;
  machine.$652(1).$900(true);
 }
 public void windowOpened(WindowEvent e) {}
 public void setMousePosition(Point p) {
  screen.$1227(p);
 }
}
