/*
 * Prints queued $177 requests one at a time on a daemon thread that starts as soon as it is
 * constructed. enqueue appends a request under the queue lock and then notifies the monitor. run
 * waits on the monitor while the queue is empty, then drains it oldest first, building a $115 from
 * each request's values.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.$115;
import com.fenbefen.winja.$$1.$$6.$177;

import java.util.Vector;

public class SpoolPrinterThread extends Thread {
  static final String THREAD_NAME = "SpoolfilePrinter";
  private String name;
  private Object monitor;
  private int pageWidth = 80;
  private Vector queue;
  private byte[] data;

  public SpoolPrinterThread() {
    super(THREAD_NAME);
    this.monitor = new Object();
    this.queue = new Vector();
    // Daemon status lets the JVM exit while this thread waits; a new instance is already running
    // when the constructor returns.
    this.setDaemon(true);
    this.start();
  }

  public void run() {
    try {
      while (true) {
        int count;
    
        // The queue size is read under the queue lock and read again while the monitor is held,
        // so an enqueue before the wait is always seen or its notify is received.
        synchronized (this.queue) { count = queue.size(); }
        synchronized (this.monitor) { synchronized (this.queue) { count = queue.size(); } if (count == 0) try { this.monitor.wait(); } catch (InterruptedException x) {} }
    while (count > 0) {
            $177 request = null;
            // Takes the oldest request and refreshes count under the queue lock, so requests added
            // while printing are drained in the same pass.
            synchronized (this.queue) { request = (($177)this.queue.elementAt(0)); this.queue.removeElementAt(0); count = this.queue.size(); }
            // A RuntimeException is printed and the loop moves on, while any other Throwable ends
            // the thread through the outer catch.
            try { this.print(request); } catch (RuntimeException e) { e.printStackTrace(); }
    }
      }
    }
    catch (Throwable t) {}
  }
    
  public void enqueue($177 request) { synchronized (this.queue) { this.queue.addElement(request); } synchronized (this.monitor) { this.monitor.notify(); } }

  private void print($177 request) {
    $115 printDialog = new $115(request.$1853(),
                                             request.$1852(),
                                             request.$1851(),
                                             false,
                                             request.$1850());
    printDialog.$1052(new String(request.$1854()));
    printDialog.$1053();
  }
}
