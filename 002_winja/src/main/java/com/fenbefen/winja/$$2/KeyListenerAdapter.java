/*
 * KeyListener with empty handlers for all three key events and a getKeyHandler that returns null.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$1.CharSource;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public abstract class KeyListenerAdapter implements KeyListener {

	public void keyPressed(KeyEvent event) { }
	public void keyTyped(KeyEvent event) { }	
	public void keyReleased(KeyEvent event) { }

	public CharSource getKeyHandler() { return null; }
}
