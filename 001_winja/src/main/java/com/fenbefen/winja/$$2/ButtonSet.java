/*
 * Holds five public $54 references, named first to fifth, each null until set.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$5.$54;

public class ButtonSet {
    public $54 first = null;
    public $54 second = null;
    public $54 third = null;
    public $54 fourth = null;
    public $54 fifth = null;
}
