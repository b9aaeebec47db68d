package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$1.ActionButton;
import com.fenbefen.winja.$$2.$$1.ListItem;

import java.util.Vector;

public class SelectionTracker
{
	private Object selected;
	private Integer selectedId;
	private Vector items;

	/**
	 * The vector is kept by reference, but the selection is computed only once, here.
	 */
	public SelectionTracker(Vector items) {
		this.items = items;
		findSelected();
	}

	// The last Integer or active, selectable item wins
	private void findSelected() {
		Object last = null;
		for (int i = 0; i < items.size(); i++) {
			Object cur = items.elementAt(i);
			if (cur instanceof Integer) {
				setSelected(cur);
			} else if (cur instanceof ListItem) {
				if (((ListItem)cur).isActive()) {
					if (isSelectable((ListItem)cur)) setSelected(cur);
				}
			}
		}
	}

	/**
	 * For an ActionButton, its own visibility flag overrides the visibility the item reports, when
	 * that flag is set.
	 */
	public boolean isSelectable(ListItem item) {
		if (item instanceof ActionButton) {
			if (((ActionButton)item).hasOwnVisible()) {
				return ((ActionButton)item).ownVisible;
			}
		}
		return item.isVisible();
	}

	public Object getSelected() { return selected; }
	
	private void setSelected(Object selected) {
		this.selected = selected;
	}
}
