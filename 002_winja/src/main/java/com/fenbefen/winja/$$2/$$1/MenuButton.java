package com.fenbefen.winja.$$2.$$1;

import java.awt.Component;

/**
 * An entry of a popup menu that stands for another component: when it is chosen, ContextMenu
 * hands the focus back to its link's target instead of the entry itself.
 */
public class MenuButton extends Component {
	/** The data behind an entry: the link it follows, if any. */
	public static class Data {
		public Link link;
	}

	/** Where a linked entry leads. */
	public static class Link {
		public Component target;
	}

	private final Data data;

	public MenuButton(Data data) {
		this.data = data;
	}

	public Data getData() {
		return data;
	}
}
