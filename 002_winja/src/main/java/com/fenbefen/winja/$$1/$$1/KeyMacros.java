/*
 * Maps key indexes from KeyUtils.getKeyIndex to macro strings. handleKey() turns a matching macro
 * into synthetic key events, queues them in the KeyboardBuffer, and returns true so the caller
 * knows the key was used. Each macro character becomes a press and release pair with the source
 * and timestamp of the triggering event.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.KeyboardBuffer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

// Window-specific key macro facility
public class KeyMacros
{
	private Hashtable macros; // Integer => String
	private KeyboardBuffer sink;

	public KeyMacros(KeyboardBuffer sink) {
		this.sink = sink;
		macros = new Hashtable();
	}

	public void addMacro(int keyIndex, String macroText) {
		// Adding a second macro for the same index replaces the first.
		macros.put(new Integer(keyIndex), macroText);
	}

	public void clear() {
		macros = new Hashtable();
	}
	
	public boolean handleKey(char keyChar, int keyCode, KeyEvent evt) {
		int ki = KeyUtils.getKeyIndex(evt);
		// Keys that have no index, or no macro, return false and are left to normal handling.
		if (ki == -1) return false;
		String macro = (String)macros.get(new Integer(ki));
		if (macro == null) return false;
		sink.enqueueAll(buildEvents(evt, macro));
		return true;
	}
	
	// "@T", "@S" and "@E" stand for Tab, Space and Enter; "@" before any other char escapes it
	private static KeyEvent[] buildEvents(KeyEvent evt, String text) {
		Vector v = new Vector();
		Component src = (Component)evt.getSource();
		long when = evt.getWhen();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '@') {
				++i;
				// A trailing "@" has nothing after it and is dropped.
				if (i == text.length()) break;
				c = text.charAt(i);
				switch (c) {
				case 'T':
				case 't':
					addPressAndRelease(src, when, 0, KeyEvent.VK_TAB, ' ', v);
					break;
				case 'S':
				case 's':
					addPressAndRelease(src, when, 0, KeyEvent.VK_SPACE, ' ', v);
					break;
				case 'E':
				case 'e':
					addPressAndRelease(src, when, 0, KeyEvent.VK_ENTER, ' ', v);
					break;
				default:
					// Example: "@@" yields one "@" pair, and "a@Tb" yields six events: a, Tab and
					// b, each pressed and released.
					addPressAndRelease(src, when, 0, -1, c, v);
				}
			} else {
				addPressAndRelease(src, when, 0, -1, c, v);
			}
		}
		KeyEvent[] a = new KeyEvent[v.size()];
		for (int i = 0; i < a.length; i++) a[i] = (KeyEvent)v.elementAt(i);
		return a;
	}

	private static void addPressAndRelease(Component src, long when, int modifiers,
		int vk, char c, Vector v)
	{
		v.addElement(new KeyEvent(src, KeyEvent.KEY_PRESSED, when, modifiers, vk, c));
		v.addElement(new KeyEvent(src, KeyEvent.KEY_RELEASED, when, modifiers, vk, c));
	}
}
