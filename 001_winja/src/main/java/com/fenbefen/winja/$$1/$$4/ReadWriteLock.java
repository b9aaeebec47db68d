/*
 * Reader-writer lock in which a queued writer blocks new readers, and a released writer lets all
 * waiting readers in before the next writer. Readers wait on this object and are released together
 * when readGeneration is incremented. Each writer waits on its own object in writerQueue, and
 * writers are woken in arrival order. Each lock call must be paired with the matching unlock.
 */
package com.fenbefen.winja.$$1.$$4;

import java.util.Vector;


public class ReadWriteLock {

   int activeReaders;
  
   int waitingReaders;
   int readGeneration;
   int activeWriters;
   // each waiting writer blocks on its own monitor object, granted in queue order
   Vector writerQueue = new Vector();

public synchronized void readLock() {
 
 	 if (activeWriters == 0 && writerQueue.size() == 0) {
 	 	activeReaders++;
 	 	return;
 	 }
 	 
	  waitingReaders++;
	  // An interrupt does not end the wait; the interrupt status is restored once the lock is granted.
	  int generation = readGeneration;
	  boolean interrupted = false;
	  // grantReaders has already counted the woken readers into activeReaders, so a released
	  // reader just returns.
	  while (generation == readGeneration) {
	    try {
	      wait();
	    } catch (InterruptedException e) { interrupted = true; }
	  }
	  if (interrupted) Thread.currentThread().interrupt();
  
}

public void writeLock() {
    Object waitObject = new Object();
    // Holding waitObject's monitor from enqueueing until wait() releases it means grantWriter's
    // notify cannot arrive before this thread waits.
    synchronized (waitObject) {
        synchronized (this) {
            if (writerQueue.size() == 0 && activeReaders == 0 &&
                activeWriters  == 0) {
                activeWriters++;
                return;
                
            }
            writerQueue.addElement(waitObject);
        }
        boolean interrupted = false;
        while (writerQueue.contains(waitObject)) {
            try {
                waitObject.wait();
            } catch (InterruptedException e) { interrupted = true; }
        }
        if (interrupted) Thread.currentThread().interrupt();
    }
}

public synchronized void readUnlock() {
    activeReaders--;
    if (activeReaders == 0) {
        grantWriter();
    }
}

public synchronized void writeUnlock() {
    activeWriters--;

    // Waiting readers go first; a queued writer then runs only when the last of them calls
    // readUnlock.
    if (waitingReaders > 0)
        grantReaders();
    else
        grantWriter();
}

private void grantReaders() {
    activeReaders += waitingReaders;
    waitingReaders = 0;
    readGeneration++;
    notifyAll();
}

private void grantWriter() {
	
    if (writerQueue.size() > 0) {
        Object waitObject = writerQueue.firstElement();
        writerQueue.removeElementAt(0);
        activeWriters++;
        synchronized (waitObject) {
            waitObject.notify();
        }
    }
}

}
