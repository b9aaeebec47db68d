package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * One part of a scroll bar: an arrow button (types UP, DOWN, LEFT, RIGHT) or the thumb (THUMB).
 * A press on an enabled arrow button fires an action event to the listeners; the thumb only shows
 * itself pressed, dragging it is left to the scroll bar. The scroll bar forwards its mouse events
 * to the parts and paints them through update.
 */
public class ScrollPart extends ContainerPanel implements MouseListener
{
	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	public static final int THUMB = 4;

	private int type;
	private boolean pressed = false;
	private boolean arrowEnabled = true;
	private ActionListener listener;

	public ScrollPart(WinJaMain window, int type) {
		super(window);
		this.type = type;
		addMouseListener(this);
	}

	public int getType() {
		return type;
	}

	public void addListener(ActionListener l) {
		listener = AWTEventMulticaster.add(listener, l);
	}

	public void removeListener(ActionListener l) {
		listener = AWTEventMulticaster.remove(listener, l);
	}

	public void addActionListener(ActionListener l) {
		addListener(l);
	}

	public void removeActionListener(ActionListener l) {
		removeListener(l);
	}

	public void setArrowEnabled(boolean enabled) {
		if (arrowEnabled == enabled) return;
		arrowEnabled = enabled;
		if (!enabled) pressed = false;
		repaint();
	}

	public boolean isArrowEnabled() {
		return arrowEnabled;
	}

	/** True while the arrow is held down (SpinnerField repeats while it is). */
	public boolean isPressed() {
		return pressed;
	}

	public Dimension getPreferredSize() {
		return new Dimension(13, 13);
	}

	public void paintComponent(DrawTarget g) {
		updateComponent(g);
	}

	public void updateComponent(DrawTarget g) {
		Dimension size = getSize();
		int w = size.width;
		int h = size.height;
		if (w <= 0 || h <= 0) return;
		Color face = getBackground() != null ? getBackground() : Color.lightGray;
		g.setColor(face);
		g.fillRect(0, 0, w, h);
		// Raised border, sunken while pressed.
		g.setColor(pressed ? Color.gray : Color.white);
		g.drawLine(0, 0, w - 1, 0);
		g.drawLine(0, 0, 0, h - 1);
		g.setColor(pressed ? Color.white : Color.gray);
		g.drawLine(w - 1, 0, w - 1, h - 1);
		g.drawLine(0, h - 1, w - 1, h - 1);
		if (type == THUMB) return;
		g.setColor(arrowEnabled && isEnabled() ? Color.black : Color.gray);
		int off = pressed ? 1 : 0;
		int cx = w / 2 + off;
		int cy = h / 2 + off;
		int n = Math.max(1, Math.min(w, h) / 4);
		for (int i = 0; i < n; i++) {
			switch (type) {
			case UP:
				g.drawLine(cx - i, cy - n / 2 + i, cx + i, cy - n / 2 + i);
				break;
			case DOWN:
				g.drawLine(cx - i, cy + n / 2 - i, cx + i, cy + n / 2 - i);
				break;
			case LEFT:
				g.drawLine(cx - n / 2 + i, cy - i, cx - n / 2 + i, cy + i);
				break;
			default:
				g.drawLine(cx + n / 2 - i, cy - i, cx + n / 2 - i, cy + i);
				break;
			}
		}
	}

	public void mousePressed(MouseEvent evt) {
		if (!isEnabled() || (type != THUMB && !arrowEnabled)) return;
		pressed = true;
		repaint();
		if (type != THUMB && listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
	}

	public void mouseReleased(MouseEvent evt) {
		if (!pressed) return;
		pressed = false;
		repaint();
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}
}
