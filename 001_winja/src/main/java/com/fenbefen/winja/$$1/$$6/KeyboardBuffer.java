/*
 * Runs a daemon thread that delivers key events, one at a time and in order, to the key handler of
 * the host's focused InputComponent. post appends single events to the end of the queue, while
 * postAll stages a batch in incoming, which run moves to the front of the queue, so a batch goes
 * ahead of events already waiting. Both collections are guarded by lock. An event that can't be
 * delivered (input blocked, no handler, or handler declines) goes back to the front and is retried
 * after a pause.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.$$1.InputComponent;
import com.fenbefen.winja.$$1.$$1.KeyHandler;
import com.fenbefen.winja.$$2.Host;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * KeyboardBuffer
 */
public class KeyboardBuffer extends Thread {
	static final String THREAD_NAME = "KeyboardBuffer";

	private Host host;
	private Vector incoming = new Vector();
	private Vector queue = new Vector();
	private Object lock = new Object();
	private boolean stopped = false;

	public KeyboardBuffer(Host host) {
		super(THREAD_NAME);
		this.host = host;
		setDaemon(true);
		// The thread starts here, so every field must be set before this call.
		start();
	}

	public void shutdown() {
		// The flag is set before notifying so a run waiting on lock wakes and sees it.
		stopped = true;
		synchronized (lock) {
			lock.notify();
		}
	}

	public void run() {
		try {
			while (!stopped) {
				KeyEvent keyEvent;
				synchronized (lock) {
					if (incoming.size() != 0) {
						// move events from incoming into queue
						for (int i = incoming.size() - 1; i >= 0; --i) {
							queue.insertElementAt(incoming.elementAt(i), 0);
						}
						incoming.removeAllElements();
					}

					if (queue.size() == 0) {
						try {
							lock.wait();
						} catch (InterruptedException ex) {
						}
						// Loops back so stopped and incoming are checked again after any wake-up.
						continue;
					}

					keyEvent = (KeyEvent) queue.elementAt(0);
					queue.removeElementAt(0);
				}

				boolean dispatched;
				try {
					// Dispatch happens outside lock, so posting is not blocked while a handler
					// runs.
					dispatched = tryDispatch(keyEvent);
				} catch (RuntimeException ex) {
					// the event is dropped so the keys behind it are still delivered.
					dispatched = true;
				}
				if (!dispatched) {
					// return the event to the queue
					// for re-processing at a later time.
					synchronized (lock) {
						// Putting it back at the front keeps later keys from overtaking it.
						queue.insertElementAt(keyEvent, 0);
					}
					// and wait a little...
					try {
						Thread.sleep(250);
					} catch (InterruptedException ex) {
					}
				}
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * @param e
	 *            must not be null.
	 */
	public void post(KeyEvent e) {
		synchronized (lock) {
			queue.addElement(e); // push into queue.
			lock.notify();
		}
	}

	/**
	 * @param events
	 *            must not be null.
	 */
	public void postAll(KeyEvent[] events) {
		synchronized (lock) {
			for (int i = 0; i < events.length; ++i) {
				incoming.addElement(events[i]);
			}
			lock.notify();
		}
	}

	public boolean isEmpty() {
		synchronized (lock) {
			// Events staged by postAll but not yet moved out of incoming are not counted.
			return queue.size() == 0;
		}
	}

	private boolean tryDispatch(KeyEvent keyEvent) {
		Component component;
		if (host.inputBlocked)
			return false;
		component = host.getFocusedComponent();
		if (component != null && component instanceof InputComponent) {
			InputComponent ic = (InputComponent) component;
			KeyHandler keyHandler = ic.handler;
			if (keyHandler == null) {
				return false;
			} else {
				// The handler gets a copy whose source is the focused component; the queued event
				// is left as it was for a retry.
				KeyEvent k = new KeyEvent(component, keyEvent.getID(), keyEvent.getWhen(), keyEvent.getModifiers(),
						keyEvent.getKeyCode(), keyEvent.getKeyChar());
				int id = k.getID();
				// Only press and release go to the handler; any other id, such as KEY_TYPED, ends
				// in false.
				if (id == KeyEvent.KEY_PRESSED) {
					if (keyHandler.keyPressed(k, true)) {
						return true;
					}
				} else if (id == KeyEvent.KEY_RELEASED) {
					if (keyHandler.keyReleased(k, true)) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
