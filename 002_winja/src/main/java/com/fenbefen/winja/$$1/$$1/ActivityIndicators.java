package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$3.StateEvent;
import com.fenbefen.winja.$$1.$$3.StateListener;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Image;
import java.util.Vector;

/**
 * The application's activity indicators (WinJaMain.clientHandler). The busy indicators and
 * refresh buttons of all windows register here; the application sets their mode, overlay icon and
 * animation through this one object, and the state changes they report are passed on to the
 * registered state listeners.
 */
public class ActivityIndicators
{
	/**
	 * Set when the host sent the structures that allow the indicator's drop-down to open.
	 */
	public boolean popupsEnabled = false;

	private WinJaMain app;
	private Vector indicators = new Vector();
	private Vector stateListeners = new Vector();
	private boolean busy = false;
	private boolean refreshVisible = true;
	private boolean animating = false;
	private Image overlay;

	public ActivityIndicators(WinJaMain app) {
		this.app = app;
	}

	/**
	 * Registers a BusyIndicator or RefreshButton and brings it to the current state.
	 */
	public synchronized void addListener(Object indicator) {
		if (indicator == null || indicators.contains(indicator)) return;
		indicators.addElement(indicator);
		if (indicator instanceof BusyIndicator) {
			if (overlay != null) ((BusyIndicator) indicator).setOverlay(overlay);
		} else if (indicator instanceof RefreshButton) {
			((RefreshButton) indicator).setVisible(refreshVisible);
			if (animating) ((RefreshButton) indicator).setAnimating(true);
		}
	}

	public synchronized void removeListener(Object indicator) {
		indicators.removeElement(indicator);
	}

	public synchronized void addStateListener(StateListener listener) {
		if (listener != null && !stateListeners.contains(listener)) stateListeners.addElement(listener);
	}

	/**
	 * Tells the listener the current busy state at once.
	 */
	public void sendState(StateListener listener) {
		if (listener != null) listener.stateChanged(new StateEvent(this, busy, StateEvent.TYPE_BUSY));
	}

	/**
	 * Passes a state change of an indicator to every state listener.
	 */
	public void fire(StateEvent event) {
		Vector copy;
		synchronized (this) {
			if (event.getSource() instanceof BusyIndicator) busy = event.isAdded();
			copy = (Vector) stateListeners.clone();
		}
		for (int i = 0; i < copy.size(); i++) ((StateListener) copy.elementAt(i)).stateChanged(event);
	}

	/**
	 * Sets the mode of every busy indicator (see BusyIndicator.setMode).
	 */
	public void setMode(byte mode) {
		Object[] list = snapshot();
		for (int i = 0; i < list.length; i++)
			if (list[i] instanceof BusyIndicator) ((BusyIndicator) list[i]).setMode(mode);
	}

	/**
	 * Sets the icon drawn over the busy indicators; null removes it.
	 */
	public void setOverlay(Image image) {
		overlay = image;
		Object[] list = snapshot();
		for (int i = 0; i < list.length; i++)
			if (list[i] instanceof BusyIndicator) ((BusyIndicator) list[i]).setOverlay(image);
	}

	/**
	 * Clears the hover state of the busy indicators, e.g. before a menu opens over them.
	 */
	public void clearHover() {
		Object[] list = snapshot();
		for (int i = 0; i < list.length; i++)
			if (list[i] instanceof BusyIndicator) ((BusyIndicator) list[i]).clearHover();
	}

	public void setRefreshVisible(boolean visible) {
		refreshVisible = visible;
		Object[] list = snapshot();
		for (int i = 0; i < list.length; i++)
			if (list[i] instanceof RefreshButton) ((RefreshButton) list[i]).setVisible(visible);
	}

	public void setAnimating(boolean flag) {
		animating = flag;
		Object[] list = snapshot();
		for (int i = 0; i < list.length; i++)
			if (list[i] instanceof RefreshButton) ((RefreshButton) list[i]).setAnimating(flag);
	}

	private synchronized Object[] snapshot() {
		Object[] list = new Object[indicators.size()];
		indicators.copyInto(list);
		return list;
	}
}
