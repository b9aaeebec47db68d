/*
 * A ContainerPanel with no layout manager, so children keep the bounds they are given; addChild
 * and removeChild do nothing.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$2.$$1.WinJaObject;
import com.fenbefen.winja.$$2.WinJaMain;

public class SpinnerPanel extends ContainerPanel {

	public SpinnerPanel(WinJaMain context) {
		super(context);
		setLayout(null);
	}

	public void addChild(WinJaObject n) {}

	public void removeChild(WinJaObject n) {}
}
