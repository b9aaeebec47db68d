package com.fenbefen.winja.$$2;

/**
 * This class implements a Thread (class) to run a user runnable in an own thread.
 * @see $261 User runnable
 */
public class WorkerThread
extends Thread {
  private $261 target;

  /**
   * Creates and runs the thread
   * @param name The name of the thread
   * @param target The runnable to run
   */
  public WorkerThread(String name, $261 target) {
    // The thread starts inside the constructor, so target must be fully ready when passed in.
    super(name);
    this.target = target;
    start();
  }


  public void run() {
    // Runs $2080 once on this thread; the thread ends when it returns.
    target.$2080();
  }
}
