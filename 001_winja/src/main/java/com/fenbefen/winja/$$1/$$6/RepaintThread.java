/*
 * Repaints one component after requested delays. When Config.threaded or the constructor flag is
 * set, a thread started in the constructor takes queued delays in order, sleeps each, then
 * repaints; otherwise repaintLater passes the delay straight to Component.repaint.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.Config;

import java.awt.Component;
import java.util.Vector;

/**
 * RepaintThread
 */
public class RepaintThread extends Thread {
	private Component component;
	private volatile boolean stopped = false;
	private Vector pending = new Vector();
	private boolean forceThread = false;

	public RepaintThread(Component comp) {
		this(comp, false);
	}

	public RepaintThread(Component comp, boolean threaded) {
		this.component = comp;
		this.forceThread = threaded;

		if (Config.threaded || forceThread)
			start();
	}

	public void requestStop() {
		stopped = true;
		synchronized (pending) {
			pending.notify();
		}
	}

	public synchronized void repaintLater(long time) {
		if (Config.threaded || forceThread) {
			synchronized (pending) {
				// The long delay is cut to int before being queued.
				pending.addElement(new Integer((int) time));
				pending.notify();
			}
		} else {
			component.repaint(time);
		}
	}

	public void run() {
		try {
			while (!stopped) {
				try {
					int delay;
					synchronized (pending) {
						if (pending.size() == 0)
							pending.wait();
						delay = ((Integer) pending.elementAt(0)).intValue();
						pending.removeElementAt(0);
					}
					Thread.sleep(delay);
				} catch (Exception e) {
				}
				// Any exception in the wait or sleep, including an interrupt from requestStop, is
				// swallowed and this repaint still runs once.
				component.repaint();
			}
			component = null;
		}catch(Throwable t){}
	}
}
