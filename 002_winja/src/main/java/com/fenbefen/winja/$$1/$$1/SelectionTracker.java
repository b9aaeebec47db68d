package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.$$2.$$1.AbstractWidget;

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
			} else if (cur instanceof AbstractWidget) {
				if (((AbstractWidget)cur).isActive()) {
					if (isSelectable((AbstractWidget)cur)) setSelected(cur);
				}
			}
		}
	}

	/**
	 * For an ButtonElement, its own visibility flag overrides the visibility the item reports, when
	 * that flag is set.
	 */
	public boolean isSelectable(AbstractWidget item) {
		if (item instanceof ButtonElement) {
			if (((ButtonElement)item).isMenuItem()) {
				return ((ButtonElement)item).menuVisible;
			}
		}
		return item.isVisible();
	}

	public Object getSelected() { return selected; }
	
	private void setSelected(Object selected) {
		this.selected = selected;
	}
}
