package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.$218;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A macro definition consists of a key and a string that "pastes" during a
 * keyboard event.
 * 
 * This is a class for managing macros.
 */
public class KeyMacros
{
	/**
	 * Keyed by Integer key code; a second define for the same code replaces the earlier expansion.
	 */
	private Hashtable macros;
	private $218 target;

	/**
	 * Create a new macro key table that sends its expansions to the given target.
	 */
	public KeyMacros($218 target)
	{
		this.target = target;
		macros = new Hashtable();
	}

	/**
	 * Define a macro for a key.
	 * @param keycode key value to look for
	 * @param expansion string to expand
	 */
	public void define(int keycode, String expansion)
	{
		macros.put(new Integer(keycode), expansion);
	}
	
	/**
	 * Clear all macros.
	 */
	public void clear()
	{
		// Replaces rather than empties the table.
		macros = new Hashtable();
	}

	/**
	 * Handle a keystroke for macro expansion.
	 * @param key character partially identifying the key
	 * @param modifiers ctrl/alt/meta
	 * @param e the raw keyboard event
	 * @return true if this key was a macro
	 */
	public boolean handle(char key, int modifiers, KeyEvent e)
	{
		// A result of -1 means no macro key code applies, so the event is left alone.
		int keycode = $19.$128(e);
		if(keycode != -1) {
			Integer keyInt = new Integer(keycode);		
			String s = (String)macros.get(keyInt);
			if(s != null) {
				KeyEvent[] events = expand(e, s);
				// All expanded events go to the target in one batch, in order.
				target.$2286(events);
				return true;
			}
		}
		return false;
	}

	/**
	 * Expand a string into a sequence of keyboard events.  This handles
	 * any special escape sequences like newline and tab and literal '@'.
	 * @param template the original event
	 * @param s the text to expand
	 * @return array of keyboard events derived from the original event
	 */
	private static KeyEvent[] expand(KeyEvent template, String s)
	{
		// Each character becomes a KEY_PRESSED then KEY_RELEASED pair sharing the original source
		// and timestamp; "ab@t" yields 6 events.
		Vector v = new Vector();
		Component source = (Component) template.getSource();
		long now = template.getWhen();
		for(int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			// '@' escapes the next character: t, e, s give Tab, Enter and Space, any other is sent
			// literally, so "@@" sends one '@'.
			if(c == '@') {
				i++;
				// A lone '@' at the end of the string is dropped.
				if(i == s.length())
					break;
				c = s.charAt(i);
				switch(c) {
				  case 't':
				  case 'T':
					addPair(source, now, 0, KeyEvent.VK_TAB, ' ', v);
					break;
				  case 'e':
				  case 'E':
					addPair(source, now, 0, KeyEvent.VK_ENTER, ' ', v);
					break;
				  case 's':
				  case 'S':
					addPair(source, now, 0, KeyEvent.VK_SPACE, ' ', v);
					break;
				  // Sent with key code -1 and the escaped character, like a plain character.
				  default:
					// plain old escape
					addPair(source, now, 0,
							-1, c, v);
					break;
				}
			}
			else {
				// plain old character
				addPair(source, now, 0, -1, c, v);
			}
		}
		
		KeyEvent[] array = new KeyEvent[v.size()];
		for(int i=0; i<array.length; i++)
			array[i] = (KeyEvent) v.elementAt(i);
		return array;
	}
	
	/**
	 * Add press/release pair of keyboard events to the given
	 * vector.
	 */
	private static void addPair(Component source, long when,
								int mod, int keyInt, char c,
								Vector v)
	{
		// Modifiers are always 0 here, so expanded keys carry no Shift or Ctrl state.
		v.addElement(new KeyEvent(source, KeyEvent.KEY_PRESSED,
								  when, mod, keyInt, c));
		v.addElement(new KeyEvent(source, KeyEvent.KEY_RELEASED,
								  when, mod, keyInt, c));
	}

}
