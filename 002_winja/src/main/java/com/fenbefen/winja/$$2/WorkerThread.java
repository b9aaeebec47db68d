package com.fenbefen.winja.$$2;

/**
 * This class implements a Thread (class) to run a user runnable in an own thread.
 * @see HostConnection User runnable
 */
public class WorkerThread
extends Thread {
  private HostConnection target;

  /**
   * Creates and runs the thread
   * @param name The name of the thread
   * @param target The runnable to run
   */
  public WorkerThread(String name, HostConnection target) {
    // The thread starts inside the constructor, so target must be fully ready when passed in.
    super(name);
    this.target = target;
    start();
  }


  public void run() {
    // Runs processEvents once on this thread; the thread ends when it returns.
    target.processEvents();
  }
}
