package com.fenbefen.winja.$$2.$$1;

/**
 * Marks a field that handles the Enter key itself: a window leaves Enter on such a field to the
 * field instead of pressing its default button.
 */
public interface SpecialField {
}
