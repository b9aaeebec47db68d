/*
 * Holds up to five PropSet references in public fields, each null until a caller assigns it.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$5.PropSet;

/**
 * Holds up to five optional entries.
 */
public class ActionSlots {
  public PropSet first = null;
  public PropSet second = null;
  public PropSet third = null;
  public PropSet fourth = null;
  public PropSet fifth = null;

  public ActionSlots() {
  }
}
