package com.fenbefen.winja.$$1;

/**
 * Holds a single value that can be read and replaced.
 */

public interface ValueHolder
{

  /**
   * Returns the value currently held.
   */
  public $48 getValue();
  /**
   * Replaces the held value.
   */
  public void setValue( $48 value );

}
