/*
 * Holds a scrolling edit area: an inner component is added to the inherited manager, and most
 * text, item, selection and colour calls go straight to it. Resizing decides from the inner
 * component's height whether a vertical scroll area is needed and narrows the inner component to
 * make room for it. A model object supplied at construction controls positioning and scrolling,
 * and clearing it on dispose turns later resizes into no-ops.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;

public class EditPanel extends ScrollPanel {

	/**
	 * Index value meant to mean that no item is selected.
	 */
	public static int NO_SELECTION = -1;

	/**
	 * Width in pixels held back for the scroll bar when the inner component is narrowed.
	 */
	private static int SCROLL_WIDTH = 13;

	private $18 inner;
	private $196 listener;

	private boolean changed = false;

	private $196 model;

	public EditPanel($62 frame, $87 host,
			$196 listener) {
		
		super(frame, host, ScrollPanel.RAISED, ScrollPanel.SCROLL, 61441);
		// The constructor's argument is stored as the model; the listener field is set only
		// through setListener.
		model = listener;
		inner = new $18(frame, this);
		manager.$51(inner);
	}

	public void setBounds(int x, int y, int w, int h) {

		// Without a model, for example after $1501, resizing is ignored.
		if (model == null) {
			return;
		}

		// Unless the model reports 2, the panel is always placed at 0,0 whatever position is
		// requested.
		if (model.$1966() != 2) {
			y = 0;
			x = 0;
		}

		super.setBounds(x, y, w, h);

		Point p = inner.getLocation();

		if (!model.$1961()) {
			// When the content is shorter than the panel, scrolling is turned off and the inner
			// component gets the full width. For example, with w=200, h=150 and content height
			// 300, scrolling is on and the inner width is 187.
			if (h > inner.getSize().height) {
				setMode(ScrollPanel.NO_SCROLL);
				inner.setBounds(p.x, p.y, w, inner.getSize().height);
			} else {
				setMode(ScrollPanel.SCROLL);
				inner.setBounds(p.x, p.y, w - SCROLL_WIDTH,
						inner.getSize().height);
			}
		} else {
			inner.setBounds(p.x, p.y, w - SCROLL_WIDTH, inner.getSize().height);
		}

		inner.$111(w, h);
		doLayout();
	}

	public void setInner($106 t) {

		inner.$119(t);
		doLayout();
	}

	public void setInnerEnabled(boolean enable) {

		inner.$120(enable);
	}

	public void setForeground(Color color) {

		inner.setForeground(color);
	}

	public void setBackground(Color color) {

		if (inner != null) {
			inner.setBackground(color);
		}
	}

	public void setText(String text) {

		setText(text, true);
	}

	public void setText(String text, boolean update) {

		inner.$125(text, update);
		// Passing update as false changes the text without a layout pass, so callers making
		// several changes can lay out once at the end.
		if (update) {
			doLayout();
		}
	}

	public String getItem(int which) {

		return inner.$114(which);
	}
	
	public void clearItems() {

		inner.$116();
		doLayout();
	}
	
	public int getItemCount() {

		return inner.$117();
	}

	public void select(int i) {

		inner.$115(i, false);
	}

	public void select(int i, boolean notify) {

		inner.$115(i, notify);
	}

	public void fireAction(int cmd) {

		// The command goes out as "##" followed by the number; for example, cmd 5 gives the action
		// command "##5".
		$1968.$1636(new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED, "##" + cmd));
	}

	public void setEditable(boolean enable) {

		if (inner != null) {
			inner.$113(enable);
		}
	}

	public String getText() {

		return inner.$118();
	}

	public int getSelectedIndex() {

		return inner.$124();
	}

	public $196 getModel() {

		return model;
	}

	public void setModel($196 _listener) {

		model = _listener;
	}

	public void setListener($196 _listener) {

		listener = _listener;
	}

	public void $1501() {
		model = null;
		super.$1501();
	}

	public $196 getDataModel() {

		return model;
	}

	private EditPanel() {
	}
	
	public static String getClassName() {
		// Builds a throwaway instance through the private constructor, which leaves inner, model
		// and manager unset, only to read the class name.
		return new EditPanel().getClass().getName();
	}

}
