package com.fenbefen.winja.$$1.$$1;

/**
 * A component that FocusHolder can mark as the focused one. FocusHolder calls setFocused(false)
 * on the old target and setFocused(true) on the new one, and again with true on every refresh
 * while it stays focused (the text fields use these repeated calls to blink their caret).
 * isActive (from Activatable) tells whether the target currently accepts input.
 */
public interface FocusTarget extends Activatable
{
	public void setFocused(boolean focused);
}
