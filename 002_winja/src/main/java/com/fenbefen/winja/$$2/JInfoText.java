package com.fenbefen.winja.$$2;

/**
 * Window content holding an information text. The robot's WindowProxy reports a window with this
 * content as "*Infotext"; nothing in the program creates one.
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
