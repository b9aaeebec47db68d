/*
 * Provides a bordered container that hands its content, scroll bars, header and layout to a
 * manager object created in the constructor. The bar and header references are fetched from the
 * manager once and then used for increment, value and reset calls. Painting draws a flat, raised
 * or sunken border below any visible header. Moves and resizes trigger a manager layout only when
 * the position or size actually changes, and dispose drops the manager so that later layout calls
 * do nothing.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$180;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ScrollPanel extends BaseControl implements MouseListener {

	/**
	 * Border style values used by $1500: NONE and any unrecognised value draw no border.
	 */
	public static int NONE = 0;
	public static int FLAT = 1;
	public static int RAISED = 2;
	public static int SUNKEN = 3;
	/**
	 * Scroll mode values passed to the manager through setMode.
	 */
	public static int NO_SCROLL = 0;
	public static int ALT_1 = 1;
	public static int SCROLL = 2;
	public static int ALT_3 = 3;
	public static int ALT_4 = 4;
	public static int ALT_5 = 5;

	private int style;
	protected $8 manager;

	private $67 horizontalBar, verticalBar;
	private $187 header;

	public Dimension size;
	public Point location;

	/**
	 * Public fields that each setBounds call refreshes with the size and location before the
	 * change, even when nothing changes.
	 */
	public Point oldLocation;
	public Dimension oldSize;
	public boolean dirty = false;

	private Color lightColor;
	private Color darkColor;

	public Component component;

	public ScrollPanel($62 frame, $87 host, int id) {
		this(frame, host, RAISED, ScrollPanel.ALT_4, false, null, id);
	}

	public ScrollPanel($62 frame, $87 host, int style, int type, int id) {
		this(frame, host, style, type, false, null, id);
	}

	public ScrollPanel($62 frame, $87 host, int style, int type, boolean cache,
			int id) {
		this(frame, host, style, type, cache, null, id);
	}

	public ScrollPanel($62 frame, $87 host, int style, int type,
			boolean cache, $87 graph, int id) {
		// The value named id here is passed on as BaseControl's event mask.
		super(frame, host, id);
		this.style = style;
		manager = new $8(this, styleValue(), type, cache,
				graph);
		setLayout(null);
		lightColor = $1959.$651;
		darkColor = $1959.$654;
		// The bars and the header are taken from the manager once, so setStyle and later calls
		// keep using these same objects.
		horizontalBar = manager.$36();
		verticalBar = manager.$46();
		header = manager.$42();
	}

	public $8 getManager() {
		return manager;
	}

	public $88 getContent() {
		return manager.$49();
	}

	public void setColor(Color c, int i) {
		// Index 1 sets the light colour; any other index sets the dark colour.
		if (i == 1) {
			lightColor = c;
			return;
		}

		darkColor = c;
	}

	public void $1488($71 g) {
		$1500(g);
	}

	public void $1500($71 g) {

		int y = 0;
		// The border starts below the header when a header is present and reports true, so the two
		// do not overlap.
		if (header != null && header.$1939()) {
			y += header.getSize().height;
		}

		int x = 0;
		int h = getSize().height;
		int w = getSize().width;

		// The raised style draws dark then light lines on the top and left edges, and two other
		// colours on the right and bottom. The sunken style uses the reverse scheme, with black as
		// the outermost bottom-right line.
		if (style == RAISED) {

			g.$629(darkColor);
			g.$630(x, y, w - 2, y);
			g.$630(x, y, x, h - 2);

			g.$629(lightColor);
			g.$630(x + 1, y + 1, w - 3, y + 1);
			g.$630(x + 1, y + 1, x + 1, h - 3);
			
			g.$629($1959.$652);
			g.$630(w - 2, y + 1, w - 2, h - 2);
			g.$630(x + 1, h - 2, w - 2, h - 2);

			g.$629($1959.$653);
			g.$630(w - 1, y, w - 1, h - 1);
			g.$630(x, h - 1, w - 1, h - 1);
			
		} else if (style == FLAT) {

			g.$629(lightColor);
			g.$647(x, y, w - 1, h - 1);
			
		} else if (style == SUNKEN) {
			
			g.$629($1959.$653);
			g.$630(x, y, w - 2, y);
			g.$630(x, y, x, h - 2);

			g.$629($1959.$652);
			g.$630(x + 1, y + 1, w - 3, y + 1);
			g.$630(x + 1, y + 1, x + 1, h - 3);

			g.$629($1959.$654);
			g.$630(w - 2, y + 1, w - 2, h - 2);
			g.$630(x + 1, h - 2, w - 2, h - 2);

			g.$629(Color.black);
			g.$630(w - 1, y, w - 1, h - 1);			
			g.$630(x, h - 1, w - 1, h - 1);
		}
		
		
		// When the manager flag is set, a 16-by-16 square is filled in the bottom-right corner;
		// for a 100-by-80 panel it starts at 84,64.
		if(manager.$86){
			g.$629($1959.$652);
			g.$645(w - 16, h - 16, 16, 16);
		}
	}

	public void setStyle(int style) {

		this.style = style;
		manager.$53(styleValue());
		repaint();
	}

	public int getStyle() {

		return style;
	}

	public int styleValue() {

		return style;
	}

	public void setMode(int mode) {

		manager.$38(mode);
	}

	public void setBlockIncrement(int inc) {

		// Block and unit increments and enabling apply only to the vertical bar.
		verticalBar.setBlockIncrement(inc);
	}

	public void setUnitIncrement(int inc) {

		verticalBar.setUnitIncrement(inc);
	}

	public void setVerticalEnabled(boolean enable) {

		verticalBar.$1863(enable);
	}

	public void resetHorizontal() {

		horizontalBar.$1868();
	}

	public void resetVertical() {

		verticalBar.$1868();
	}

	public void setBarValue(int value, int id) {

		if (id == $180.$2488) {
			horizontalBar.$611(value);
		}

		if (id == $180.$2489) {
			verticalBar.$611(value);
		}
	}

	public void setBounds(int x, int y, int w, int h) {
		oldSize = getSize();
		oldLocation = getLocation();
		if (oldSize.width != w || oldSize.height != h || oldLocation.x != x
				|| oldLocation.y != y) {
			super.setBounds(x, y, w, h);
			// The manager can be null after $1501 or in an instance made by the no-argument
			// constructor.
			if (manager != null) {
				manager.$39(this, false);
			}
		}
	}

	public void doLayout() {
		if (manager != null) {
			manager.$39(this, false);
		}
	}

	/**
	 * Same as doLayout, except that the caller chooses whether the manager forces the layout.
	 */
	public void relayout(boolean forced) {
		if (manager != null) {
			manager.$39(this, forced);
		}
	}

	/**
	 * Empty overrides, so click and release events are not forwarded to the hint as they are in
	 * BaseControl.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public String $2035(int y) {
		return new String("");
	}

	public boolean $2051(boolean grab) {
		return false;
	}

	public boolean $2031() {
		return false;
	}

	$87 getHost() {
		return host;
	}

	protected void $1501() {
		manager = null;
		super.$1501();
	}

	public void requestFocus() {
		// Only EditPanel instances take focus; on any other ScrollPanel, the request is ignored.
		if (this instanceof EditPanel) {
			super.requestFocus();
		}
	}

	public $67 getHorizontalBar() {
		return horizontalBar;
	}

	public $67 getVerticalBar() {
		return verticalBar;
	}

	protected ScrollPanel() {
	}
	
	/**
	 * Overrides BaseControl's default of true.
	 */
	public boolean $2028() {
		return false;
	}

}
