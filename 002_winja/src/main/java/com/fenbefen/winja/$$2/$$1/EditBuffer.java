package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$6.FontInfo;

// Holds the contents of an editable field, so that pieces of it
// can be moved a character at a time, and a character at a time
// can be inserted or deleted.

public class EditBuffer {

	private StringBuffer buffer;
	private FontInfo measurer;
	private int width;
	private boolean charMode = false;
	private boolean wordMode = false;
	
	public EditBuffer(String initString, FontInfo mea) {
		reset(initString, mea);
	}
	
	public void reset(String initString, FontInfo mea) {
		measurer = mea;
		buffer = new StringBuffer(initString);
		if (measurer != null)
			width = measurer.stringWidth(buffer.toString());
		else
			width = 0;
	}
	
	public String getText() {
		return buffer.toString();
	}
	
	public boolean isCharMode() {
		return charMode;
	}
	
	public boolean isWordMode() {
		return wordMode;
	}
	
	public void setCharMode(boolean mode) {
		charMode = mode;
		wordMode = false;
	}
	
	public void setWordMode(boolean mode) {
		charMode = false;
		wordMode = mode;
	}
	
	// Replaces the measurer and recomputes the text width.
	
	public void setMeasurer(FontInfo mea) {
		measurer = mea;
		width = measurer.stringWidth(buffer.toString());
	}
	
	/**
	 * Returns 0 for an empty buffer or a negative index, and the full width for any index at or
	 * past the end. Otherwise it measures the text before index, so widthAt(2) on "abc" measures
	 * "ab".
	 */
	public int widthAt(int index) {
		if ((buffer.length() == 0) || (index < 0))
			return 0;
		if (index < buffer.length())
			return measurer.stringWidth(buffer.toString().substring(0, index));
		return width;
	}
	
	// Perhaps should just do it in pixel increments instead of this kind of
	// guesswork computation.

	public int indexAt(int pixel) {
		int result = 0;
		int temp;
		boolean found = false;
		if (pixel >= width)
			return buffer.length();
		if (pixel <= 0)
			return 0;
		// The scan stops above index 0, so a pixel before the second character leaves result at 0.
		// Since pixel is below width here, the text has at least one character.
		for (temp = buffer.length() - 1; ((temp > 0) && (found == false)); temp--) {
			if (widthAt(temp) <= pixel) {
				result = temp;
				found = true;
			}
		}
		// might be one index closer to that position.
		if ((pixel - widthAt(result)) < (widthAt(result + 1) - pixel))
			return result;
		return result + 1;
	}
	
	/**
	 * Returns -1 at or past the end. Otherwise it skips the current run of non-blanks, then the
	 * blanks after it, and returns buffer.length() once the last character is reached.
	 */
	public int nextWordStart(int index) {
		int temp = index;
		char c;
		boolean finished = false;
		if (index >= buffer.length())
			return -1;
		// advance to next space
		c = buffer.charAt(temp);
		if ((c == ' ') || (c == '\t'))
			;
		else {
			while ((c != ' ') && (c != '\t') && (temp < (buffer.length() - 1)))
				c = buffer.charAt(++temp);
			// Reaching the last character without finding a blank means no later word starts, so
			// the result is the end of the text.
			if (temp == (buffer.length() - 1)) {
				temp = buffer.length();
				finished = true;
			}
		}
		// advance to next non-space
		if ((!finished) && (temp != (buffer.length() - 1))) {
			while (((c == ' ') || (c == '\t')) && (temp < (buffer.length() - 1))) {
				c = buffer.charAt(++temp);
			}
			if (temp == (buffer.length() - 1)) 
				temp = buffer.length();
		}
		return temp;
	}
	
	/**
	 * Returns -1 at index 0. Otherwise it returns the index of the first character of the word
	 * before index, or 0 when no blank comes before it.
	 */
	public int previousWordStart(int index) {
		int temp;
		char c;
		boolean finished = false;
		if (index == 0)
			return -1;
		temp = index - 1;
		// skip any spaces that we are sitting on, so that 'back' always means
		// a different place.
		while ((temp > 0) && ((buffer.charAt(temp) == ' ') || (buffer.charAt(temp) == '\t'))) {
			temp--;
		}
		// advance back until we hit a space
		while ((temp >= 0) && (!finished)) {
			if (temp == 0)
				finished = true;
			else {
				c = buffer.charAt(temp);
				if ((c == ' ') || (c == '\t')) {
					finished = true;
					// Steps forward off the blank onto the word's first character.
					temp++;
				}
				else
					temp--;
			}
		}
		return temp;
	}
	
	/**
	 * A position past the end is clamped, so the character is then appended. The cached width is
	 * recomputed and returned, so measurer must not be null.
	 */
	public int insertChar(int pos, char c) {		
		if (pos > buffer.length())
			pos = buffer.length();
		if (pos == buffer.length())
			buffer.append(c);
		else
			buffer.insert(pos, c);
		width = measurer.stringWidth(buffer.toString());
		return width;
	}

	public int deleteChar(int pos) {
		// removes the character at pos; a position past the end removes
		// the last character, and an empty buffer is left as it is.
		if (buffer.length() == 0)
			return width;
		if (pos >= buffer.length())
			pos = buffer.length() - 1;
		// Shifts the tail left one place over pos; setLength then drops the duplicate last
		// character.
		if (pos != (buffer.length() - 1)) {
			for (int temp = pos; temp < buffer.length() - 1; temp++)
				buffer.setCharAt(temp, buffer.charAt(temp + 1));
		}
		buffer.setLength(buffer.length() - 1);
		width = measurer.stringWidth(buffer.toString());
		return width;
	}

	public void append(String toAppend) {
		buffer.append(toAppend);
		width = measurer.stringWidth(buffer.toString());
	}
	
	public int length() {
		return buffer.length();
	}
	
	public int getWidth() {
		return width;
	}
	
}
