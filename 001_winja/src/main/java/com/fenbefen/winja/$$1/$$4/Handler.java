/*
 * Callback with one method that takes a $215 and a $106.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$6.$106;


public interface Handler {
  public abstract void 	handle($215 doc, $106 loader);

}
