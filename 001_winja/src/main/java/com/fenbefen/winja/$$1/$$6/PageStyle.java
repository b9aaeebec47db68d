package com.fenbefen.winja.$$1.$$6;

import java.awt.Color;

/**
 * Color pair for a text style.
 */
class PageStyle {
    /** Code to which the colors apply. */
    public int lineLimit = -1;
    /** Foreground color. */
    public Color foreground;
    /** Background color. */
    public Color background;

    /**
     * Creates a text style.
     * @param attributes Code to which the colors apply.
     */
    public PageStyle(int attributes) {
        // The code starts as -1 in the field initializer but is always replaced here; both colors
        // start unset.
        this.lineLimit = attributes;

        foreground = null;
        background = null;
    }
}
