/*
 * Defines the common state and default behaviour for controls placed on a host: an id, bounds and
 * properties, text fields, per-axis scale factors, drag and dispose flags, and an optional hint
 * object. Scale factors are read from the host when the control is built and are then used to turn
 * bounds into scaled screen rectangles and to scale images. Mouse and focus events are passed to
 * the hint when one exists. Disposing releases the hint and the host before the superclass
 * disposes. Many getters return fixed defaults that subclasses override.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$132;
import com.fenbefen.winja.$$1.$$1.$2;
import com.fenbefen.winja.$$1.$$3.$80;
import com.fenbefen.winja.$$1.$$5.$242;
import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$2.$$4.$4;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

public abstract class BaseControl extends $132 implements
		 $2, MouseListener,  FocusListener,
		 MouseMotionListener,  $80 {

	// used by all classes which extend BaseControl
	protected int id;
	protected $242 bounds;
	protected $54 properties;
	protected int anchor;
	protected String title = "";
	protected String label = "";
	protected String tip = "";
	protected boolean focused = false;
	protected $4 helper;

	protected boolean borderless = false;
	protected boolean dragging = false;

	protected double scaleY = 1.0;
	protected double scaleX = 1.0;

	protected boolean disposed = false;
	protected boolean hidden = false;

	protected $87 host;
	private int eventMask = 61441;

	private boolean active = true;
	private $79 hint;

	private boolean hintShown = false;

	protected BaseControl() {
	}

	public BaseControl($62 parent, $87 host, int mask) {
		this(parent, host, mask, false);
	}

	public BaseControl($62 parent, $87 host, int mask,
			boolean minimalist) {

		super(parent);
		// The constructor's mask replaces the default mask, so the value passed here is what $2041
		// returns.
		eventMask = mask;
		borderless = minimalist;
		this.host = host;
		// With no host, both scale factors stay at 1.0, so $2022 reports no scaling and $2047
		// returns images as they are.
		if (this.host != null) {
			scaleY = this.host.$746();
			scaleX = this.host.$748();
		}
	}

	/**
	 * Identity hook that every mouse handler uses before passing the event on; subclasses can
	 * override it to adjust the event first.
	 */
	protected MouseEvent $2024(MouseEvent e) {
		return e;
	}

	public void $2056($54 properties) {
		this.properties = properties;
		// The control becomes active only when bit 0x2000 of the value read under key 16385 is
		// clear; when the bit is set, the control is marked inactive.
		$2045((properties.$458(16385) & 0x2000L) == 0l);
	}

	public int $2033() {
		return id;
	}

	public String $2035(int mouseX) {
		return null;
	}

	public boolean $2039() {
		return focused;
	}

	public boolean $2034() {
		return false;
	}

	public boolean $2051(boolean up) {
		return true;
	}

	public boolean $2031() {
		return false;
	}

	public String $2029() {
		return tip;
	}

	public String $2038() {
		return label;
	}

	public $242 $2043() {
		return bounds;
	}

	public int $2030() {
		return anchor;
	}

	public boolean $2057() {
		return borderless;
	}

	public int $2041() {
		return eventMask;
	}

	public boolean $1498() {
		return false;
	}

	public boolean $2028() {
		return true;
	}

	public String $2040() {
		return null;
	}

	public void $2053(double ratio) {
		scaleY = ratio;
	}

	public void $2032(double ratio) {
		scaleX = ratio;
	}

	protected void $2025(boolean set) {

		if (hint != null) {
			// The hint is enabled only when it is requested and no delayed hint was set up,
			// because $2021 sets hintShown for any nonzero delay.
			hint.$701(set && !hintShown);
		}
	}

	protected void $2021(String text, int delay, boolean show) {

		hintShown = (delay != 0);

		// The hint is created on the first call; later calls only replace its text, so the delay
		// and show arguments apply only to the first call.
		if (hint == null) {

			hint = new $79($1959, this,
					new String(text), delay, show);
		} else {

			hint.$689(new String(text));
		}

		if (host != null && host.$742()) {
			hint.$674(this);
		}
	}

	protected void $2018(Point pnt) {
		if (hint != null) {
			hint.$673(pnt);
		}
	}

	public  $79 $2019() {
		return hint;
	}

	public void $2058( $79 h) {
		hint = h;
	}

	public String $2049() {
		return title;
	}

	public int $2026(int which) {
		return 0;
	}

	public void $2023() {
	}

	public  $4 $2037() {
		return helper;
	}

	public boolean $2044() {
		return false;
	}

	public boolean $2054() {
		return dragging;
	}

	public void $2046(boolean dragging) {
		this.dragging = dragging;
	}

	public String $2050(Rectangle rect) {
		return null;
	}

	public boolean $2020(int[] list) {
		if (list == null) {
			return false;
		}
		for (int i = 0; i < list.length; i++) {
			if (list[i] == id) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Scaling on either axis counts as scaled; only when both factors are 1.0 does $2047 return the
	 * image unchanged.
	 */
	protected boolean $2022() {

		if (scaleY == 1.0 && scaleX == 1.0) {
			return false;
		}
		return true;
	}

	protected Rectangle $2052($242 b) {

		if (b == null) {
			return new Rectangle();
		}
		// A null bounds object gives an empty rectangle at the origin rather than an exception.
		return $2036(b.$3822, b.$3823, b.$3824, b.$3825);
	}

	protected Rectangle $2036(int x, int y, int w, int h) {

		// Each value is rounded separately. For example, with scaleX 1.5, x=10 and w=3 become 15
		// and 5, because Math.round(4.5) is 5.
		return new Rectangle((int) Math.round(x * scaleX), (int) Math
				.round(y * scaleY), (int) Math.round(w * scaleX),
				(int) Math.round(h * scaleY));
	}

	protected  $106 $2047( $106 img) {
		if ($2022() && host != null) {
			return host.$1123.$613(img);
		}

		return img;
	}

	/**
	 * Gives the bottom-right corner of the live component, found from its current location plus
	 * its size.
	 */
	public Point $2042() {

		Point p = getLocation();
		Dimension d = getSize();
		return new Point(p.x + d.width, p.y + d.height);
	}

	protected int $2055() {

		// Reads bounds without a null check; $2048 calls this only after it has checked that
		// bounds is not null.
		return bounds.$3825;
	}

	public Point $2048(boolean design, int diffX, int diffY) {

		int anchor;
		int x;
		int y;
		int w;
		int h;
		$242 bnds = bounds;

		// With no stored bounds, the corner comes from the component's actual location and size.
		if (bnds == null) {
			return $2042();
		}

		x = bnds.$3822;
		y = bnds.$3823;
		w = bnds.$3824;
		h = $2055();

		// In design mode, each anchor bit moves one edge by the drag delta, clamped at 0. For
		// example, with x=10, w=20, anchor 5 and diffX=-15, x becomes 0 and w becomes 5, so the
		// returned x is 5.
		if (design) {
			anchor = $2030();
			if ((anchor & 1) != 0) {
				x = Math.max(0, x + diffX);
			}
			if ((anchor & 2) != 0) {
				y = Math.max(0, y + diffY);
			}
			if ((anchor & 4) != 0) {
				w = Math.max(0, w + diffX);
			}
			if ((anchor & 8) != 0) {
				h = Math.max(0, h + diffY);
			}
		}

		return new Point(x + w, y + h);
	}

	public String getName() {

		// Builds an identifier such as ".EditPanel_id_7_x10_y20" from the simple class name, the
		// id, and the stored position, or the live position when bounds is null.
		StringBuffer sb = new StringBuffer();
		sb.append(".");
		String className = getClass().getName();
		int lastDot = className.lastIndexOf(".");

		if (lastDot >= 0) {
			sb.append(new String(className.substring(lastDot + 1)));
		} else {
			sb.append(className);
		}

		sb.append("_id_");
		sb.append(id);

		if (bounds != null) {
			sb.append("_x");
			sb.append(bounds.$3822);
			sb.append("_y");
			sb.append(bounds.$3823);
		} else {
			Point loc = getLocation();
			sb.append("_x");
			sb.append(loc.x);
			sb.append("_y");
			sb.append(loc.y);
		}

		return sb.toString();
	}

	protected void $1501() {

		disposed = true;
		// The hint is released before host is cleared, and disposed is set first so that its state
		// is already marked while cleanup runs.
		if (hint != null) {
			hint.$685();
			hint = null;
		}
		host = null;
		super.$1501();
	}

	public String $2027() {
		if (hint != null) {
			return hint.$677();
		}

		return null;
	}

	public boolean $3() {

		return active;
	}

	public void $2045(boolean active) {

		this.active = active;
	}

	public void mouseDragged(MouseEvent e) {

		if (hint != null) {
			hint.$690($2024(e));
		}
	}

	public void mouseMoved(MouseEvent e) {

		if (hint != null) {
			hint.$705($2024(e));
		}
	}

	public void mouseClicked(MouseEvent e) {

		if (hint != null) {
			hint.$684($2024(e));
		}
	}

	public void mouseEntered(MouseEvent e) {

		if (hint != null) {
			hint.$687($2024(e));
		}
	}

	public void mouseExited(MouseEvent e) {

		if (hint != null) {
			hint.$676($2024(e));
		}
	}

	public void mousePressed(MouseEvent e) {

		if (hint != null) {
			hint.$675($2024(e));
		}
	}

	public void mouseReleased(MouseEvent e) {

		if (hint != null) {
			hint.$682($2024(e));
		}
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {

		if (hint != null) {
			hint.$694(e);
		}
	}

	public void $706(boolean cancel) {
		// Acts only when a delayed hint was shown, the control is inactive and a host is present;
		// only a non-cancel call clears the host flag.
		if (hintShown && !$3() && host != null) {
			if (!cancel) {
				host.$1130 = false;
			}
			return;
		}
	}

	public void $707() {
		// Tells the host, through message code 12 and this control's id, only for a delayed hint
		// on an inactive control. The flag is set after the call, so on an IOException the flag
		// keeps its old value.
		if (hintShown && !$3() && host != null) {
			try {
				host.$785(12, $2033(), 0,
						null, false);
				host.$1130 = true;
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			return;
		}
	}

}
