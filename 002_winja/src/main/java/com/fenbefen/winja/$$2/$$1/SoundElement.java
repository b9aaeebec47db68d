package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.Lifecycle;

/**
 * A page element that plays media: the media buttons (action codes 60001 to 60005 of
 * ButtonElement) start, stop, suspend and resume its player.
 */
public class SoundElement extends AbstractWidget {
	public Lifecycle player;

	public SoundElement(Lifecycle player) {
		this.player = player;
	}
}
