package com.fenbefen.winja.$$2.$$1;

/**
 * A page element that carries a sound: the media buttons (action codes 60001 to 60005 of
 * ButtonElement) drive the player of that sound.
 */
public class ItemElement extends AbstractWidget {
	public SoundElement sound;

	public ItemElement(SoundElement sound) {
		this.sound = sound;
	}
}
