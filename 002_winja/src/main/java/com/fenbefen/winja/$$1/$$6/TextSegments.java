/*
 * Splits a StyledText into wrapped pieces. TextWrapper breaks its plain string, and the
 * constructor cuts the matching substrings from the StyledText, so each piece keeps its styling,
 * and records each break kind alongside.
 */
package com.fenbefen.winja.$$1.$$6;

import java.util.NoSuchElementException;
import java.util.Vector;

public class TextSegments {

	public static int STATE_NONE   = 0;
	public static int STATE_FIRST  = 1;
	public static int STATE_SECOND = 2;
  
	private Vector pieces = new Vector();
	private Vector kinds  = new Vector();
  
	public TextSegments(StyledText message, FontInfo measure, int wrap_width) {
		this(message, measure, wrap_width, false);
	}
  
	public TextSegments(StyledText message, FontInfo measure, int wrap_width, boolean ragged_right) {
		// The local named pieces shadows the field, so the field is reached as this.pieces.
		TextWrapper pieces = new TextWrapper(message.toString(), measure, wrap_width, null, ragged_right);
    
		int p = -1;
		int i, n_pieces = pieces.getLineCount();
		int dex = 0;
    
		// Keep track of the types of each piece.
		try {
			// Break kinds are read for all pieces but the last, so kinds holds one entry fewer
			// than pieces.
			for (i = 0; i < n_pieces-1; ++i) {
				p = pieces.getBreakType(i);
				this.kinds.addElement(new Integer(p));
			}
		}
		catch (java.util.NoSuchElementException e) { }
    
		for (i = 0; i < n_pieces; ++i) {
			String t = pieces.getLine(i);
      
			// The last piece takes everything from dex to the end of the message.
			if (i+1 == n_pieces)
				this.pieces.addElement(message.substring(dex));
			else {
				int len = t.length();
				int r = len;
        
				// Skip the separator that follows a piece of these kinds.
				if (pieces.getBreakType(i) == TextWrapper.BREAK_SPACE || pieces.getBreakType(i) == TextWrapper.BREAK_NEWLINE)
					r++;
        
				this.pieces.addElement(message.substring(dex, dex+len));
				// E.g. "ab cd" broken at the space: the first piece is substring(0, 2), dex
				// becomes 3, and the last piece is "cd".
				dex += r;
			}
		}
	}
  
	public StyledText getPiece(int n) {
		if (n == pieces.size())
			throw new java.util.NoSuchElementException();
		return (StyledText)pieces.elementAt(n);
	}

	public int getKind(int n) {
		if (n == kinds.size())
			throw new java.util.NoSuchElementException();
		return ((Integer)kinds.elementAt(n)).intValue();
	}
  
	public int count() {
		return pieces.size();
	}
}
