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
	// The threads holding the shared lock, once per hold.
	Vector readers = new Vector();

	public ReadWriteLock() {
		activeReaders = 0;
		waitingReaders = 0;
		activeWriters = 0;
		waitingWriters = new Vector();
	}

	public synchronized void lockShared() {
		// New readers also wait while any writer is queued, so writers cannot starve; a thread
		// that already holds the shared lock takes it again at once, as the writer waits for it.
		Thread me = Thread.currentThread();
		if ((activeWriters == 0) && ((waitingWriters.size() == 0) || readers.contains(me))) {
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
		readers.addElement(me);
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
		readers.removeElement(Thread.currentThread());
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
