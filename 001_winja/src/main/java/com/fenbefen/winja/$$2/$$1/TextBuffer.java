/*
 * Holds editable text with a typeface and keeps a cached pixel width of the whole text, measured
 * again after each change. It maps between character indexes and pixel offsets and finds word
 * starts, treating only spaces and tabs as separators. Except for setText, every method that
 * measures needs a non-null typeface.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$6.Typeface;

/**
 * Store all text in and compute its extent.
 */

public class TextBuffer {
	private StringBuffer buffer;
	private Typeface typeface;
	/**
	 * The pixel width of the whole text; setText sets it to 0 when no typeface is given.
	 */
	private int width;
	/**
	 * The extend-word and extend-line flags exclude each other: setting either one clears the
	 * other.
	 */
	private boolean extendWord = false;
	private boolean extendLine = false;

	public TextBuffer(String text, Typeface font) {
		setText(text, font);
	}

	public void setText(String text, Typeface font) {
		typeface = font;
		buffer = new StringBuffer(text);
		if (typeface != null)
			width = typeface.measure(buffer.toString());
		else
			width = 0;
	}

	public String getText() {
		return buffer.toString();
	}

	public boolean isExtendWord() {
		return extendWord;
	}

	public boolean isExtendLine() {
		return extendLine;
	}

	public void setExtendWord(boolean enabled) {
		extendWord = enabled;
		extendLine = false;
	}

	public void setExtendLine(boolean enabled) {
		extendWord = false;
		extendLine = enabled;
	}

	public void setTypeface(Typeface font) {
		typeface = font;
		width = typeface.measure(buffer.toString());
	}

	/**
	 * Gives the pixel width of the first offset characters. An empty buffer or a negative offset
	 * gives 0, and an offset at or past the end gives the cached width. Example: with "abc",
	 * offset 2 measures "ab".
	 */
	public int measureTo(int offset) {
		if (buffer.length() == 0 || offset < 0)
			return 0;
		if (offset < buffer.length()) {
			StringBuffer temp = new StringBuffer(buffer.toString()
					.substring(0, offset));
			return typeface.measure(temp.toString());
		}
		return width;
	}

	/**
	 * Turns a pixel offset into the nearest caret index. Example with 10-pixel characters in
	 * "abcd": offset 14 finds index 1 (10 <= 14), and 14 - 10 = 4 < 20 - 14 = 6, so 1 is returned;
	 * offset 16 gives 2.
	 */
	public int indexAt(int offset) {
		if (offset >= width)
			return buffer.length();
		if (offset <= 0)
			return 0;

		int index = 0;
		boolean done = false;

		// Searches from the end for the largest k from 1 upward whose prefix fits within the
		// offset; if none fits, index stays 0.
		for (int k = buffer.length() - 1; k > 0 && !done; k--) {
			if (measureTo(k) <= offset) {
				done = true;
				index = k;
			}
		}
		// Picks the nearer boundary; a tie goes to index + 1.
		if (offset - measureTo(index) < measureTo(index + 1) - offset)
			return index;
		else
			return index + 1;
	}

	/**
	 * Skips the rest of the current word, then the spaces and tabs after it. Example: "ab cd" from
	 * 0 returns 3. Start at or past the end gives -1, and either scan that reaches the last
	 * character returns length().
	 */
	public int nextWordStart(int start) {
		if (start >= buffer.length())
			return -1;
		boolean done = false;
		int index = start;
		char ch = buffer.charAt(index);

		if (ch != ' ' && ch != '\t') {
			while (ch != ' ' && ch != '\t' && index < buffer.length() - 1) {
				index++;
				ch = buffer.charAt(index);
			}
			if (index == buffer.length() - 1) {
				done = true;
				index = buffer.length();
			}
		}
		if (!done && index != buffer.length() - 1) {
			while ((ch == ' ' || ch == '\t') && index < buffer.length() - 1) {
				index++;
				ch = buffer.charAt(index);
			}

			if (index == buffer.length() - 1) {
				done = true;
				index = buffer.length();
			}
		}

		return index;
	}

	/**
	 * Moves back over spaces and tabs before start, then back over the word, returning the index
	 * after the space or tab before it, or 0. Example: "ab cd" from 5 returns 3. Start 0 gives -1.
	 */
	public int prevWordStart(int start) {
		if (start == 0)
			return -1;
		boolean done = false;
		int index = start;
		char ch;

		index--;
		while (index > 0) {
			if (buffer.charAt(index) != ' ' && buffer.charAt(index) != '\t')
				break;
			index--;
		}

		while (index >= 0 && !done) {
			if (index == 0) {
				done = true;
				continue;
			}
			ch = buffer.charAt(index);
			if (ch == ' ' || ch == '\t') {
				index++;
				done = true;
			} else
				index--;
		}
		return index;
	}

	/**
	 * An index past the end is clamped, so the character is appended. Returns the new width.
	 */
	public int insertChar(int index, char ch) {
		if (index > buffer.length())
			index = buffer.length();
		if (index == buffer.length())
			buffer.append(ch);
		else
			buffer.insert(index, ch);
		width = typeface.measure(buffer.toString());
		return width;
	}

	/**
	 * An index past the end deletes the last character. An empty buffer is left as it is.
	 */
	public int deleteChar(int index) {
		if (buffer.length() == 0)
			return width;
		if (index >= buffer.length())
			index = buffer.length() - 1;
		// Characters after index are shifted one place left, and the now duplicate last character
		// is cut off below.
		if (index != buffer.length() - 1) {
			for (int k = index; k < buffer.length() - 1; k++)
				buffer.setCharAt(k, buffer.charAt(k + 1));
		}
		buffer.setLength(buffer.length() - 1);
		width = typeface.measure(buffer.toString());
		return width;
	}

	/**
	 * The width is measured again after appending, as after every other change.
	 */
	public void append(String s) {
		buffer.append(s);
		width = typeface.measure(buffer.toString());
	}

	public int length() {
		return buffer.length();
	}

	public int getWidth() {
		return width;
	}
}
