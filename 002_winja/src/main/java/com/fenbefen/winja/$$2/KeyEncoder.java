/*
 * Translates AWT key codes into short escape strings starting with "@": function keys, Page Up and
 * Page Down, Scroll Lock and Pause always, and editing and cursor keys only when controlChars is
 * true. encodeEvent extracts the code and modifiers and delegates to encodeKey, which returns null
 * for any key it does not map. The public static fields hold further fixed codes.
 */
package com.fenbefen.winja.$$2;

import java.awt.event.KeyEvent;

public class KeyEncoder {

	// Encode a function key index (0-23) as an escape code
	//
	public static String encodeFunctionKey(int i) {	
		// Worked values: index 0 gives "@1", 8 gives "@9", 9 gives "@a" and 23 gives "@o"; any
		// index outside 0 to 23 gives an empty string.
		if (i >=  0 && i <= 8)
			return new String("@" + (char)('1' + i));
		if (i >=  9 && i <= 23)
			return new String("@" + (char)('a' + i - 9));
		return "";		
	}
		
	public static String encodeEvent(KeyEvent ke, boolean controlChars) {
		return encodeKey(ke.getKeyCode(), ke.getModifiers(), controlChars);
	}
	
	public static String encodeKey(int code, int modifiers, boolean controlChars) {
		// With Alt held, F-keys skip this branch and end as null. Shift adds 12 to the index:
		// Shift+F3 is 2 + 12 = 14, which gives "@f". This relies on VK_F1 to VK_F12 being
		// consecutive codes.
		if ((modifiers & KeyEvent.ALT_MASK) == 0 &&
			code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12) {
			return encodeFunctionKey(code - KeyEvent.VK_F1 + 
				(((modifiers & KeyEvent.SHIFT_MASK) != 0)? 12 : 0));
		}

		// Paging, Scroll Lock and Pause are encoded whatever the modifiers or controlChars.
		if (code == KeyEvent.VK_PAGE_UP) {
			return new String("@u");
		}

		if (code == KeyEvent.VK_PAGE_DOWN) {
			return new String("@v");
		}

		if (code == KeyEvent.VK_SCROLL_LOCK) {
			return SCROLL_LOCK_CODE;
		}

		if (code == KeyEvent.VK_PAUSE) {
			return PAUSE_CODE;
		}

		// When controlChars is false these keys fall through to null.
		if (controlChars) {
			if (code == KeyEvent.VK_BACK_SPACE)
				return new String("@<");
		
			if (code == KeyEvent.VK_DELETE)
				return new String("@D");
		
			if (code == KeyEvent.VK_ENTER)
				return new String("@E");
		
			if (code == KeyEvent.VK_TAB) {
				if ((modifiers & KeyEvent.SHIFT_MASK) != 0)
					return new String("@B");
				else
					return new String("@T");	
			}
			
			if (code == KeyEvent.VK_HOME)
				return new String("@0");
					
			if (code == KeyEvent.VK_END)
				return new String("@q");		

			if (code == KeyEvent.VK_LEFT)
				return new String("@L");		

			if (code == KeyEvent.VK_RIGHT)
				return new String("@Z");		

			if (code == KeyEvent.VK_UP)
				return new String("@U");		

			if (code == KeyEvent.VK_DOWN)
				return new String("@V");		
		}

		// Null marks an unmapped key, unlike encodeFunctionKey, which returns "" for an index
		// outside its range.
		return null;
	}

	public static String CODE_1 = "@A@Q";
	
	public static String SCROLL_LOCK_CODE = "@H";
	public static String CODE_3 = "@P";
	public static String CODE_4 = "@A@H@E";
	public static String PAUSE_CODE = "@C";
	
	public static String PA1_CODE = "@x";
	public static String PA2_CODE = "@y";
	public static String PA3_CODE = "@z";
	
	/**
	 * Ignores modifiers, so Alt+F5 counts here even though encodeKey returns null for it.
	 */
	static boolean isFunctionKey(KeyEvent ke) {
		int code = ke.getKeyCode();
		
		if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12)
			return true;
			
		return false;		
	}	
	
}
