/*
 * Holds at most one focused FocusTarget under a lock; switching targets unfocuses the old one
 * before focusing the new one. The window's worker runs dispatch(), which re-asserts focus on the
 * current target. dispose() clears the target and takes this object off the worker.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$3.Dispatchable;
import com.fenbefen.winja.$$2.WinJaMain;

// A synchronized marker for the currently focused FocusTarget
public class FocusHolder
	implements Dispatchable
{
	private FocusTarget target;
	private Object lock = new Object();
	private WinJaMain window;
	
	public FocusHolder(WinJaMain window) {
		this.window = window;
		this.window.worker.addEvent(this);
	}

	public void dispose() {
		setTarget(null);
		if (window.worker != null) window.worker.removeLater(this);
	}

	public void setTarget(FocusTarget target) {
		synchronized (lock) {
			if (this.target == target) return;
			if (this.target != null) this.target.setFocused(false);
			this.target = target;
			if (this.target != null) this.target.setFocused(true);
		}
	}

	public void removeTarget(FocusTarget target) {
		synchronized (lock) {
			// setTarget takes the same lock again, which works because Java monitors are
			// reentrant.
			if (this.target == target) setTarget(null);
		}
	}

	public void dispatch() {
		synchronized (lock) {
			if (target != null) target.setFocused(true);
		}
	}
}
