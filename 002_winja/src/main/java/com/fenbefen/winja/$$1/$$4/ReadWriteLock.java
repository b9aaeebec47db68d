package com.fenbefen.winja.$$1.$$4;

import java.util.Vector;

/**
 * Readers share the lock, writers hold it alone, and writers are admitted in FIFO order.
 */
public class ReadWriteLock {
	int activeReaders;
	int waitingReaders;
	int activeWriters;
	Vector waitingWriters;
	int readerAdmissions;

	public ReadWriteLock() {
		activeReaders = 0;
		waitingReaders = 0;
		activeWriters = 0;
		waitingWriters = new Vector();
	}

	public synchronized void lockShared() {
		// New readers also wait while any writer is queued, so writers cannot starve.
		if ((activeWriters == 0) && (waitingWriters.size() == 0)) {
			++activeReaders;
		} else {
			++waitingReaders;
			int admission = readerAdmissions;
			// An interrupt or spurious wakeup does not end the wait; the reader waits until it is
			// admitted.
			while (admission == readerAdmissions) {
				try {
					wait();
				} catch (InterruptedException ignore) {
				}
			}
		}
	}

	public void lockExclusive() {
		// Each writer waits on its own monitor, so admitWriter can wake exactly that writer.
		Object me = new Object();

		// Holding me before queueing it means the notify cannot run until me.wait() has released
		// it, so the wakeup is never lost.
		synchronized (me) {
			synchronized (this) {
				if ((waitingWriters.size() == 0) && (activeReaders == 0) && (activeWriters == 0)) {
					++activeWriters;
					return;
				} else {
					waitingWriters.addElement(me);
				}
			}
			while (waitingWriters.contains(me)) {
				try {
					me.wait();
				} catch (InterruptedException ignore) {
				}
			}
		}
	}

	public synchronized void unlockShared() {
		// The last reader to leave hands the lock to the first waiting writer.
		if (--activeReaders == 0) {
			admitWriter();
		}
	}

	public synchronized void unlockExclusive() {
		--activeWriters;
		// Waiting readers take priority over queued writers once a writer releases.
		if (waitingReaders > 0) {
			admitReaders();
		} else {
			admitWriter();
		}
	}

	private void admitReaders() {
		activeReaders += waitingReaders;
		waitingReaders = 0;
		++readerAdmissions;
		notifyAll();
	}

	private void admitWriter() {
		if (waitingWriters.size() > 0) {
			Object firstWriter = waitingWriters.firstElement();
			waitingWriters.removeElementAt(0);
			// The writer is counted as active before it wakes, so no other thread can slip in
			// first.
			++activeWriters;
			synchronized (firstWriter) {
				firstWriter.notify();
			}
		}
	}

}
