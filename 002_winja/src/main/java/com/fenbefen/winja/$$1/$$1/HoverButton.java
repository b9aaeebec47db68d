/*
 * Draws a 21x19 icon button through a lazily built off-screen image. The border looks raised on
 * hover and sunken while pressed, and the background colour follows whether context.panel's menu
 * bar reports the session as connected. Mouse listeners are attached only by init() and removed in
 * onDispose(). A release while pressed calls showAbout(), which passes the SSL info and
 * certificate chain text to window.onAlert.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.$$1.MenuBar;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

// Small button that shows version and credits when clicked
public class HoverButton extends ContainerPanel
	implements MouseListener, MouseMotionListener
{
	private Image icon;
	private Image buffer;
	private DrawTarget bufferPainter;
	private boolean hover = false;
	private boolean pressed = false;
	private Color color;
	private WinJaWindow context;

	public HoverButton(WinJaMain window, WinJaWindow context) {
		super(window);
		this.context = context;
		setSize(21, 19);
		icon = PixelImage.createImage();
	}

	public void init() {
		setEnabled(true);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
	}

	/**
	 * Counts as online only when a dialog manager exists, it has a menu bar, and
	 * updateVisibility() returns true.
	 */
	private boolean isOnline() { // Is connected to server ?
		WindowController dlm = context.panel;
		MenuBar s = null;
		if (dlm != null) s = dlm.getMenuBar();
		if (s != null && s.updateVisibility()) return true;
		return false;
	}

	/**
	 * Until a buffer exists, each paint tries to create one. After that the cached buffer is
	 * copied as is and updateComponent() is not rerun.
	 */
	public void paintComponent(DrawTarget g) {
		if (buffer == null) {
			updateComponent(g);
			return;
		}
		g.drawImage(buffer, 0, 0, this);
	}

	public void updateComponent(DrawTarget g) {
		// Paints into a lazily created off-screen buffer, then copies it out
		int adjustedWidth = getSize().width - 1;

		if (buffer == null)
		{
			// A zero-size component gets no buffer yet; the next paint tries again.
			if (getSize().width == 0 || getSize().height == 0) return;
			buffer = GuiUtil.createImage(getSize().width, getSize().height, this);
			if (buffer == null) return;
			bufferPainter = g.createFromImage(buffer);
			if (bufferPainter == null) return;
		}
		
		// The background follows the session state: the window color when connected, otherwise the
		// dialog manager's color, or the window color when there is no dialog manager.
		if (isOnline() || context.panel == null) {
			color = window.controlColor;
		} else {
			color = context.panel.getBackgroundColor();
		}
		bufferPainter.setColor(color);
		// The height of 19 matches the size set in the constructor.
		bufferPainter.fillRect(0, 0, adjustedWidth + 1, 19);
		if (hover)
		{
			// When pressed, the dark edge is drawn top-left and the light edge bottom-right, for a
			// sunken look; otherwise the colours swap.
			if (pressed)
			{
				bufferPainter.setColor(window.grayColor); // Draw border
				bufferPainter.drawLine(0, 1, adjustedWidth - 1, 1);
				bufferPainter.drawLine(0, 2, 0, adjustedWidth);
				bufferPainter.setColor(window.lightGrayColor);
				bufferPainter.drawLine(adjustedWidth, 1, adjustedWidth, 17);
				bufferPainter.drawLine(0, 17, adjustedWidth, 17);
			}
			else
			{
				bufferPainter.setColor(window.lightGrayColor); // Draw border
				bufferPainter.drawLine(0, 1, adjustedWidth - 1, 1);
				bufferPainter.drawLine(0, 2, 0, 16);
				bufferPainter.setColor(window.grayColor);
				bufferPainter.drawLine(adjustedWidth, 1, adjustedWidth, 17);
				bufferPainter.drawLine(0, 17, adjustedWidth, 17);
			}
		}
		// Without an icon, the method returns before the buffer is copied to g.
		if (icon == null) return;
		DrawTarget gg = bufferPainter.create();
		// The two clips intersect, so the icon can only draw inside the 16x15 area at (3,2).
		gg.clipRect(0, 0, adjustedWidth + 1, 19);
		gg.clipRect(3, 2, 16, 15);
		gg.drawImage(icon, 3, 2, this);
		gg.dispose();
		gg = null;
		// Any exception from the final copy to the screen is ignored.
		try {
			g.drawImage(buffer, 0, 0, this);
		} catch (Exception e) {}
	}

	private void setPressed(boolean newPressed) {
		// Repaints only when the pressed state actually changes.
		if (pressed == newPressed) return;
		pressed = newPressed;
		repaint();
	}

	protected void onDispose() {
		buffer = null;
		this.removeMouseListener(this);
		this.removeMouseMotionListener(this);
		super.onDispose();
	}

	// MouseMotionListener
	public void mouseDragged(MouseEvent evt) {
		// During a drag, pressed tracks whether the pointer is inside the bounds, edges included.
		// With width 21, x = 21 still counts as pressed but x = 22 does not, so releasing outside
		// opens nothing.
		int x = evt.getX(), y = evt.getY();
		hover = true;
		if (x < 0 || x > getSize().width) {
			setPressed(false);
			return;
		}
		if (y < 0 || y > getSize().height) {
			setPressed(false);
			return;
		}
		setPressed(true);
	}
	public void mouseMoved(MouseEvent evt) {}
	// MouseListener
	public void mouseClicked(MouseEvent evt) {}
	public void mouseEntered(MouseEvent evt) {
		hover = true;
		setPressed(false);
		repaint();
	}
	public void mouseExited(MouseEvent evt) {
		if (pressed) setPressed(false);
		hover = false;
		repaint();
	}
	public void mousePressed(MouseEvent evt) {
		if (pressed) return;
		hover = true;
		setPressed(true);
	}
	/**
	 * The about text opens only when the release ends a press that is still inside.
	 */
	public void mouseReleased(MouseEvent evt) {
		if (pressed) {
			showAbout();
			setPressed(false);
		}
	}

	/**
	 * The alert text is the SSL info, a blank line, then the chain text; String.valueOf turns a
	 * null info into "null".
	 */
	private void showAbout() {
		repaint();
		window.onAlert(new StringBuffer(String.valueOf(window.getSslInfo()))
			.append("\n \n")
			.append(window.getCertificateChainText())
			.toString());
	}
}
