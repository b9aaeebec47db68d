package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * The hot keys of one window or dialog. Components that carry a key (CharSource) register here:
 * as an input they are reached through their key index (getTabIndex, compared with getKeyIndex of
 * the event), as a source through their mnemonic character (getMnemonic). handleKey activates the
 * matching component; repeated presses of the same mnemonic step through the components that
 * share it. clear drops all registrations when the window closes.
 */
public class KeyUtils
{
	private WinJaMain app;
	private Object owner;
	private Vector inputs = new Vector();
	private Vector sources = new Vector();
	private Vector menuItems = new Vector();

	public KeyUtils(WinJaMain app, Object owner) {
		this.app = app;
		this.owner = owner;
	}

	/**
	 * Index of a macro or hot key: F1 to F24 give 1 to 24, with Shift F1 to F12 counting as F13
	 * to F24. Any other key, and any key held with Ctrl, Alt or Meta, gives -1.
	 */
	public static int getKeyIndex(KeyEvent evt) {
		int mods = evt.getModifiers();
		if ((mods & (InputEvent.CTRL_MASK | InputEvent.ALT_MASK | InputEvent.META_MASK)) != 0)
			return -1;
		int code = evt.getKeyCode();
		int index;
		if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12)
			index = code - KeyEvent.VK_F1 + 1;
		else if (code >= KeyEvent.VK_F13 && code <= KeyEvent.VK_F24)
			index = code - KeyEvent.VK_F13 + 13;
		else
			return -1;
		if ((mods & InputEvent.SHIFT_MASK) != 0) {
			if (index > 12) return -1;
			index += 12;
		}
		return index;
	}

	/**
	 * Text of a hot key in KeyEvent's key names: "F5", or with alt (the mnemonic of a source, which
	 * handleKey is given only while Alt is held) "Alt+S". No key (VK_UNDEFINED) gives "".
	 */
	public static String describe(int keyCode, boolean alt) {
		if (keyCode == KeyEvent.VK_UNDEFINED) return "";
		String key = KeyEvent.getKeyText(keyCode);
		return alt ? KeyEvent.getKeyModifiersText(InputEvent.ALT_MASK) + "+" + key : key;
	}

	/** A mnemonic character described as the key that types it (case ignored, as in handleKey). */
	public static String describe(char mnemonic, boolean alt) {
		return describe(keyCodeOf(mnemonic), alt);
	}

	/** Key code of the key that types the character, VK_UNDEFINED for none (0 or CHAR_UNDEFINED). */
	public static int keyCodeOf(char c) {
		if (c == 0 || c == KeyEvent.CHAR_UNDEFINED) return KeyEvent.VK_UNDEFINED;
		return KeyEvent.getExtendedKeyCodeForChar(c);
	}

	public void registerInput(CharSource input) {
		if (input != null && !inputs.contains(input)) inputs.addElement(input);
	}

	public void registerSource(CharSource source) {
		if (source != null && !sources.contains(source)) sources.addElement(source);
	}

	/**
	 * Returns true when the key belonged to a registered component. A key index matching an
	 * enabled input activates it. Otherwise the enabled sources whose mnemonic equals the character
	 * (ignoring case) are collected: a single one is activated, of several the repeatCount-th
	 * (counted round) gets the focus.
	 */
	public boolean handleKey(char keyChar, int repeatCount, KeyEvent evt) {
		int index = getKeyIndex(evt);
		if (index != -1) {
			for (int i = 0; i < inputs.size(); i++) {
				CharSource in = (CharSource) inputs.elementAt(i);
				if (in.getTabIndex() == index && in.isKeyEnabled()) {
					in.focusAndActivate(true);
					return true;
				}
			}
		}
		if (keyChar == 0 || keyChar == KeyEvent.CHAR_UNDEFINED) return false;
		char key = Character.toUpperCase(keyChar);
		Vector matches = new Vector();
		for (int i = 0; i < sources.size(); i++) {
			CharSource src = (CharSource) sources.elementAt(i);
			if (src.getMnemonic() != 0 && Character.toUpperCase(src.getMnemonic()) == key && src.isKeyEnabled())
				matches.addElement(src);
		}
		if (matches.size() == 0) return false;
		if (matches.size() == 1) {
			((CharSource) matches.elementAt(0)).focusAndActivate(true);
		} else {
			int n = (repeatCount < 1 ? 0 : repeatCount - 1) % matches.size();
			((CharSource) matches.elementAt(n)).focusSelf();
		}
		return true;
	}

	/** Registers a menu bar entry of the window; the bar drops it again when it is cleared. */
	public void add(PropSet item) {
		menuItems.addElement(item);
	}

	public void remove(Prop item) {
		menuItems.removeElement(item);
	}

	public void clear() {
		inputs.removeAllElements();
		sources.removeAllElements();
		menuItems.removeAllElements();
	}
}
