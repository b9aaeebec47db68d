package com.fenbefen.winja.$$1.$$1;

/**
 * Fixed widget measures.
 * BORDER_WIDTH is the width of one raised or lowered bevel as ScrollPanel.paintBorder draws it:
 * two line pairs per edge, so 2 pixels.
 */
public class Metrics {

	public static final int BORDER_WIDTH = 2;
}
