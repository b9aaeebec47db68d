package com.fenbefen.winja.$$1.$$1;

/**
 * Fixed widget measures (defined in neither copy; 001 EditField calls it Metrics.BORDER).
 * BORDER_WIDTH is the width of one raised or lowered bevel as ScrollPanel.paintBorder draws it:
 * two line pairs per edge, so 2 pixels.
 */
public class Metrics {

	public static final int BORDER_WIDTH = 2;
}
