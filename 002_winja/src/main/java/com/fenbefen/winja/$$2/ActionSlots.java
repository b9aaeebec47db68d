package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$5.$98;

/**
 * Holds up to five optional entries.
 */
public class ActionSlots {
  /**
   * Each slot may stay null.
   */
  public $98 first = null;
  public $98 second = null;
  public $98 third = null;
  public $98 fourth = null;
  public $98 fifth = null;

  public ActionSlots() {
  }
}
