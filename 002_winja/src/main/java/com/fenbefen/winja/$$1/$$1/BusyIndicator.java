/*
 * Draws a 21x19 button that shows a two-frame busy icon and opens a drop-down menu. setMode sets
 * the wait cursor, fires a busy StateEvent and starts the animation. updateComponent flips frame
 * and schedules a repaint every 250 ms while the button is pressed or countdown is above zero.
 * Painting goes through an off-screen buffer that is built on the first update. The mouse and key
 * handlers show, hide and move through dropDown, and they pass the left and right arrows to the
 * host panel's menu bar. activate must run before those handlers receive events, and onDispose
 * removes the registrations.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$3.StateEvent;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.$$1.ContextMenu;
import com.fenbefen.winja.$$2.$$1.MenuBar;
import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.$$2.DrawTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.MemoryImageSource;

public class BusyIndicator extends ContainerPanel implements KeyListener, MouseListener
	{
		static private final int BLUE       = 0xFF0000FF;
		static private final int LIGHT_BLUE = 0xFF6699FF;
		/**
		 * The alpha byte is zero, so under MemoryImageSource's default ARGB model these pixels are
		 * transparent.
		 */
		static private final int WHITE      = 0x00FFFFFF;

		/**
		 * Holds one int per icon row, 13 rows in all, where bit 0 is the rightmost of 32 columns;
		 * a set bit here wins over edgeBits.
		 */
		static private final int fillBits[] =
			{
				0, 0, 0, 0,
				0, 0x007E0000,
				0x03F000E0,
				0x078007F8,
				0x0600071E,
				0x04000402,
				0,
				0, 0
			};

		static private final int edgeBits[] =
			{
				0, 0, 0, 0, 0,
				0x30000000,
				0x18001800,
				0x08003800,
				0x00006000,
				0x00004000,
				0, 0, 0
			};

		/**
		 * True while mode 1 or 4 holds, which keeps the animation running with no countdown limit.
		 */
		public boolean  pressed = false;
		/**
		 * Assigned from outside; it must be set before any hover, press or key event, because
		 * those handlers use it directly.
		 */
		public ContextMenu  dropDown;

		private Image     buffer;
		private DrawTarget bufferGfx;
		private Image     busyIcon;
		private Image     overlay;
		private Color     background;

		/**
		 * Either 0 or 1, choosing the left or right 16-pixel half of busyIcon.
		 */
		private byte      frame;
		/**
		 * Number of frame flips still due after a mode ends; mode 3 sets it to 4 and mode 5 sets
		 * it to 2.
		 */
		private int       countdown;

		private boolean   hovering = false;
		/**
		 * Holds 4 from setMode(4) until mode 5 arrives, and blocks modes 2 and 3 in the meantime.
		 */
		private byte      pendingMode;

		private WinJaWindow        host;

		public BusyIndicator (WinJaMain owner, WinJaWindow host)
			{
			super (owner);
			this.host  = host;
			setSize (21, 19);
			// Falls back to the built-in bitmap when the cached image is missing.
			busyIcon = GuiUtil.getCachedImage ("BUSY.GIF");
			if (busyIcon == null)
				busyIcon = createBusyIcon ();
			window.clientHandler.addListener (this);
			}

		public void activate ()
			{
			setVisible (true);
			setEnabled (true);
			addMouseListener (this);
			addKeyListener (this);
			}

		static public Image createBusyIcon ()
			{
			int pixels[] = new int[13 * 32];
			int offset = 0;
			for (int y = 0; y <= 12; y++)
				{
				int fill = fillBits[y];
				int edge = edgeBits[y];
				// Each row starts at its last column and walks left while both masks shift right,
				// so bit 0 lands in column 31 and bit 31 in column 0.
				offset = 32 * y + 31;
				for (int x = 0; x < 32; x++)
					{
					if ((fill & 1) == 1)
						pixels[offset] = BLUE;
					else if ((edge & 1) == 1)
						pixels[offset] = LIGHT_BLUE;
					else
						pixels[offset] = WHITE;
					offset--;
					fill >>= 1;
					edge >>= 1;
					}
				}
			return GuiUtil.createImage (new MemoryImageSource (32, 13, pixels, 0, 32));
			}

		public boolean isBusy ()
			{
			MenuBar editor;
			WindowController workspace = host.panel;
			if (workspace == null)
				editor = null;
			else
				editor = workspace.getMenuBar ();
			if (editor == null)
				return false;
			// With no panel or no menu bar the indicator reports not busy.
			return editor.updateVisibility ();
			}

		public void paintComponent (DrawTarget gc)
			{
			if (buffer == null)
				updateComponent (gc);
			else
				gc.drawImage (buffer, 0, 0, this);
			}

		public void updateComponent (DrawTarget gc)
			{
			int w = getSize ().width - 1;
			if (buffer == null)
				{
				// A zero-size component cannot back an image, so the method returns unbuffered and
				// tries again on the next paint.
				if (getSize ().width == 0 || getSize ().height == 0)
					return;
				buffer = GuiUtil.createImage (getSize ().width, getSize ().height, this);
				if (buffer == null)
					return;
				bufferGfx = gc.createFromImage (buffer);
				if (bufferGfx == null)
					return;
				}
			// Uses the control colour when busy or without a panel; otherwise it matches the
			// panel's background.
			if (isBusy () || host.panel == null)
				background = window.controlColor;
			else
				background = host.panel.getBackgroundColor ();
			bufferGfx.setColor (background);
			// The height is fixed at 19, the size set in the constructor.
			bufferGfx.fillRect (0, 0, w + 1, 19);
			// While hovering, the border looks sunken (gray top-left, light gray bottom-right)
			// when a focus-keeping drop-down is open, and raised otherwise.
			if (hovering)
				if (dropDown.isVisible () && dropDown.keepFocus)
					{
					bufferGfx.setColor (window.grayColor);
					bufferGfx.drawLine (0, 1, w - 1, 1);
					bufferGfx.drawLine (0, 2, 0, 16);
					bufferGfx.setColor (window.lightGrayColor);
					bufferGfx.drawLine (w, 1, w, 17);
					bufferGfx.drawLine (0, 17, w, 17);
					}
				else
					{
					bufferGfx.setColor (window.lightGrayColor);
					bufferGfx.drawLine (0, 1, w - 1, 1);
					bufferGfx.drawLine (0, 2, 0, 16);
					bufferGfx.setColor (window.grayColor);
					bufferGfx.drawLine (w, 1, w, 17);
					bufferGfx.drawLine (0, 17, w, 17);
					}
			if (busyIcon == null)
				return;
			// Once idle, the icon resets to the first frame and rests on it.
			if (!pressed && countdown == 0)
				frame = 0;
			int offset;
			if (frame == 0)
				offset = 0;
			else
				offset = -16;
			// Clips to a 16x13 window at (3,3); drawing the 32-wide icon at x 3 or x -13 shows its
			// left or right half.
			DrawTarget gfx = bufferGfx.create ();
			gfx.clipRect (0, 0, w + 1, 19);
			gfx.clipRect (3, 3, 16, 13);
			gfx.drawImage (busyIcon, 3 + offset, 3, this);
			if (overlay != null)
				gfx.drawImage (overlay, 3, 3, this);
			gfx.dispose ();
			try
				{
				// Drawing failures are ignored so that the animation step below still runs.
				gc.drawImage (buffer, 0, 0, this);
				}
			catch (Exception e)
				{
				} // Ignore.

			// toggle between the two icon frames while active
			if (pressed || countdown > 0)
				{
				// Example after mode 3: countdown 4 gives four flips 250 ms apart, then the fifth
				// paint sees 0 and resets frame to 0.
				frame = (byte) (1 - frame);
				repaintLater (250L);
				if (countdown > 0)
					countdown--;
				}
			}

		public void setMode (byte mode)
			{
			boolean busy;
			// Modes 1 and 4 start the pressed state, mode 5 ends everything, mode 2 ends it unless
			// 4 is pending, and mode 3 runs a short countdown; any other mode returns without
			// firing.
			if (mode != 1 && mode != 4)
				{
				if (mode == 5)
					{
					window.setCursorFor (new Cursor (Cursor.DEFAULT_CURSOR));
					pressed     = false;
					pendingMode = 0;
					countdown   = 2;
					busy        = false;
					}
				else if (mode == 2 && pendingMode != 4)
					{
					window.setCursorFor (new Cursor (Cursor.DEFAULT_CURSOR));
					pendingMode = 0;
					pressed     = false;
					busy        = false;
					}
				else
					{
					// while mode 4 is pending only mode 5 ends it
					if (mode != 3 || pendingMode == 4)
						return;
					window.setCursorFor (new Cursor (Cursor.WAIT_CURSOR));
					pressed   = false;
					countdown = 4;
					busy      = true;
					}
				}
			else
				{
				window.setCursorFor (new Cursor (Cursor.WAIT_CURSOR));
				pressed = true;
				if (mode == 4)
					pendingMode = mode;
				busy = true;
				}
			// Every mode that reaches this point tells listeners the new busy flag.
			window.clientHandler.fire (new StateEvent (this, busy, StateEvent.TYPE_BUSY));
			repaint ();
			}

		public void clearHover ()
			{
			hovering = false;
			repaint ();
			}

		/** Closes the drop-down (MenuBar.closeMenu calls it when its own drop-down kept the focus). */
		public void disposeMenu ()
			{
			if (dropDown.isVisible ())
				dropDown.setVisible (false);
			hovering = false;
			repaint ();
			}

		protected void onDispose ()
			{
			window.clientHandler.removeListener(this);
			host = null;
			buffer = null;

			removeMouseListener (this);
			removeKeyListener (this);
			super.onDispose ();
			}

		// =============== MouseListener interface =======================

		public void mousePressed (MouseEvent event)
			{
			if (!window.clientHandler.popupsEnabled)
				return;
			if (window.inputRecord == null)
				return;
			// A press on a forced-open drop-down closes it; otherwise the drop-down opens 17
			// pixels below the button's top.
			if (dropDown.isVisible () && dropDown.forcedOpen)
				{
				dropDown.setVisible (false);
				}

			else
				{
				dropDown.openAt (getLocation ().x, getLocation ().y + 17);
				dropDown.setVisible (true);
				// A null event marks an open driven from code, so the first item is preselected
				// and the hover border is shown.
				if (event == null)
					{
					dropDown.selectFirst ();
					hovering = true;
					}
				}
			repaint ();
			}

		public void mouseReleased (MouseEvent event)
			{
			}

		public void mouseClicked (MouseEvent event)
			{
			}

		public void mouseEntered (MouseEvent event)
			{
			if (!window.clientHandler.popupsEnabled)
				return;
			hovering = true;

			// re-open a pinned drop-down at this position
			if (dropDown.isVisible () && dropDown.keepFocus)
				{
				// Hides and then reopens the pinned drop-down so that it moves under this button.
				dropDown.setVisible (false);
				dropDown.openAt (getLocation ().x, getLocation ().y + 17);
				dropDown.setVisible (true);
				}

			repaint ();
			}

		public void mouseExited (MouseEvent event)
			{
			// Keeps the hover border while a forced-open drop-down is showing.
			if (dropDown.isVisible () && dropDown.forcedOpen)
				{
				}

			else
				{
				hovering = false;
				repaint ();
				}
			}

		// ========= KeyListener interface==========

		public void keyPressed (KeyEvent event)
			{
			switch (event.getKeyCode ())
				{
				case java.awt.event.KeyEvent.VK_ALT:
					// Alt coming from another source closes the drop-down and gives focus back to
					// the menu bar's saved component.
					if (dropDown.isVisible () && event.getSource () != this)
						{
						dropDown.setVisible (false);
						hovering = false;
						WindowController workspace = host.panel;
						if (workspace != null)
							{
							MenuBar editor = workspace.getMenuBar ();
							if (editor != null)
								{
								Component focusOwner = editor.getFocusReturn();
								if (focusOwner != null)
									focusOwner.requestFocus();
								}
							}
						repaint ();
						return;
						}
					else
						break;
				// allow arrows to move the cursor
				case java.awt.event.KeyEvent.VK_LEFT:
					{
					// The left and right arrows pass control to the menu bar through activateLast
					// or activate; without a menu bar they break and do nothing.
					WindowController workspace = host.panel;
					if (workspace != null)
						{
						MenuBar editor = workspace.getMenuBar ();
						if (editor != null)
							{
							hovering = false;
							editor.activateLast ();
							repaint ();
							return;
							}
						}
					break;
					}
				case java.awt.event.KeyEvent.VK_RIGHT:
					{
					WindowController workspace = host.panel;
					if (workspace != null)
						{
						MenuBar editor = workspace.getMenuBar ();
						if (editor != null)
							{
							hovering = false;
							editor.activate ();
							repaint ();
							return;
							}
						}
					break;
					}
				// activate and navigate the drop-down
				case java.awt.event.KeyEvent.VK_ENTER:
					// Enter, Down and Up act only while the drop-down is shown; otherwise they
					// break and do nothing.
					if (dropDown.isVisible ())
						{
						dropDown.activateSelection (true);
						return;
						}
					else
						break;
				case java.awt.event.KeyEvent.VK_DOWN:
					if (dropDown.isVisible ())
						{
						dropDown.moveDown ();
						return;
						}
					else
						break;
				case java.awt.event.KeyEvent.VK_UP:
					if (dropDown.isVisible ())
						{
						dropDown.selectPrevious ();
						return;
						}
					else
						break;
				default:
					// Any other key pressed without Alt picks an item by its upper-cased mnemonic,
					// and a miss beeps.
					if ((event.getModifiers () & java.awt.event.KeyEvent.ALT_MASK) == 0)
						if (!dropDown.selectByMnemonic (Character.toUpperCase (event.getKeyChar ())))
							GuiUtil.beep ();
					break;
				}
			}

		public void keyReleased (KeyEvent event)
			{
			}

		public void keyTyped (KeyEvent event)
			{
			}

		// ===================== public methods =====================

		public void setOverlay (Image image)
			{
			// Each update draws the overlay over the icon frame at (3,3).
			overlay = image;
			repaint ();
			}

	}
