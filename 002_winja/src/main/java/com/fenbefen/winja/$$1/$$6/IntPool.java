/*
 * Keeps a reusable int array of at least 10000 slots; ensure replaces it with a larger zeroed
 * array, dropping the old contents.
 */
package com.fenbefen.winja.$$1.$$6;

public class IntPool {
  private int[] data;
  private int capacity;

  public IntPool() {
    capacity = 10000;
    data = new int[capacity];
  }

  public void ensure(int limit) {
    if (limit <= capacity)
      return;
    capacity = limit;
    data = new int[capacity];
  }

  public int[] get() {
    return data;
  }
}
