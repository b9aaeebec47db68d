package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;

/**
 * The grid field (kind 61453) that a window builds from the host's property set: it takes the
 * field's id, title and position from the set and joins the window's focus group.
 */
public class GridField extends AbstractWidget {

	public GridField(WinJaMain app, WinJaWindow parent, PropSet props, FocusRing group) {
		super(app, parent, 61453);
		id = props.getInt(8312);
		title = new String(props.getString(57345));
		bounds = new PropPosSize(props.getPosSize());
		setLayout(null);
		group.addElement(this);
		setProperties(props);
	}
}
