package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$3.$220;
import com.fenbefen.winja.$$2.$62;

/**
 * Tracks which target currently has the focus and tells targets
 * when they gain or lose it.
 */
public class FocusTracker implements $220
{
	/**
	 * Guarded by lock; at most one target holds focus, and every change tells the old target false
	 * before the new one true.
	 */
	private $222 current;
	private Object lock;
	private $62 app;

	public FocusTracker($62 app)
	{
		lock = new Object();
		this.app = app;

		// Registers with app.$2341 on construction; $325 undoes it only when that field is still
		// set.
		this.app.$2341.$1508(this);
	}

	public void $325()
	{
		$324(null);
		if(app.$2341 != null)
			app.$2341.$1511(this);
	}
	
	/**
	 * Change the current focus target.
	 */
	public void $324($222 target)
	{
		// The lock is re-entered by $323, which is allowed because Java monitors are reentrant.
		synchronized(lock) {
			if(current != target) {
				if(current != null) {
					current.$2317(false);
				}
				current = target;
				if(target != null) {
					target.$2317(true);
				}
			}
		}
	}

	/**
	 * Clears the focus if the given target currently has it.
	 */
	public void $323($222 target)
	{
		synchronized(lock) {
			if(current == target) {
				$324(null);
			}
		}
	}

	/**
	 * Tells the current target again that it has focus, with no change of target.
	 */
	public void $2298()
	{
		synchronized(lock) {
			if(current != null) {
				current.$2317(true);
			}
		}
	}
	
}
