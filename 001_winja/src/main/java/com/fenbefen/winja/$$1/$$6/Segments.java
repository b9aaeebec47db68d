/*
 * Splits a Text into parts by running a Tokenizer over its string form and cutting the original
 * Text at the matching offsets, keeping each token's type.
 */
package com.fenbefen.winja.$$1.$$6;

import java.util.NoSuchElementException;
import java.util.Vector;

public class Segments {
	public static int KIND_NONE = 0;
	public static int KIND_SINGLE = 1;
	public static int KIND_DOUBLE = 2;

	private Vector parts = new Vector();
	private Vector/* <Integer> */types = new Vector();

	public Segments(Text data, Settings settings, int flags) {
		this(data, settings, flags, false);
	}

	public Segments(Text data, Settings settings, int flags, boolean acceptTimeOnly) {
		int offset = 0;
		int length;
		int tokenLength;
		Tokenizer tz = new Tokenizer(data.toString(), settings, flags, null, acceptTimeOnly);

		length = tz.count();
		try {
			// Types are kept for every token but the last, so there is one fewer type than parts.
			for (int i = 0; i < length - 1; i++) {
				types.addElement(new Integer(tz.getType(i)));
			}
		} catch (NoSuchElementException e) {
		}
		for (int i = 0; i < length; i++) {
			String token = tz.getToken(i);
			if (i + 1 == length) {
				// The last part takes everything from offset to the end.
				parts.addElement(data.substring(offset));
			} else {
				tokenLength = token.length();
				int advance = tokenLength;
				// these token types are followed by a separator that is skipped
				if (tz.getType(i) == Tokenizer.TYPE_FIRST || tz.getType(i) == Tokenizer.TYPE_SECOND)
					advance++;
				parts.addElement(data.substring(offset, offset + tokenLength));
				// For "12:30" with "12" of TYPE_FIRST, the part is "12", offset becomes 0+2+1=3,
				// and the last part is "30".
				offset += advance;
			}
		}
	}

	public Text getPart(int index) {
		// Only an index equal to size becomes NoSuchElementException; other bad indexes fail
		// inside Vector.elementAt.
		if (index == parts.size())
			throw new NoSuchElementException();
		return (Text) parts.elementAt(index);
	}

	public int getType(int index) {
		if (index == types.size())
			throw new NoSuchElementException();
		return ((Integer) types.elementAt(index)).intValue();
	}

	public int size() {
		return parts.size();
	}
}
