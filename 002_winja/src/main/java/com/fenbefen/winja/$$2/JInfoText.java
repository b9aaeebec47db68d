package com.fenbefen.winja.$$2;

/**
 * Window content holding an information text. Defined in neither copy: only the robot's
 * WindowProxy names it, as a window's content that it reports as "*Infotext", and no file of
 * either copy creates one.
 */
public class JInfoText extends AbstractKeyListenerAdapter {

	private String text;

	public JInfoText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
