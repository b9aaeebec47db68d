package com.fenbefen.winja.$$1;

/**
 * Holds a single value that can be read and replaced.
 */

public interface ValueHolder
{

  /**
   * Returns the value currently held.
   */
  public CalendarDate getTarget();
  /**
   * Replaces the held value.
   */
  public void setTarget( CalendarDate value );

}
