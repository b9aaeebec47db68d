/*
 * Holds an index with foreground and background colours that start null.
 */
package com.fenbefen.winja.$$1.$$6;

import java.awt.Color;

class ColorEntry {
	public int index = -1;
	public Color foreground;
	public Color background;
  
	public ColorEntry(int i) {
		index = i;
		foreground = null;
		background = null;
	}
}
