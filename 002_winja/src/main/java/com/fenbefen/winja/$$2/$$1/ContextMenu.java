package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$154;
import com.fenbefen.winja.$$1.$$1.$255;
import com.fenbefen.winja.$$1.$$3.$134;
import com.fenbefen.winja.$$1.$$4.$222;
import com.fenbefen.winja.$$1.$$4.$223;
import com.fenbefen.winja.$$1.$$4.$224;
import com.fenbefen.winja.$$1.$$4.$342;
import com.fenbefen.winja.$$1.$$4.$95;
import com.fenbefen.winja.$$1.$$5.$22;
import com.fenbefen.winja.$$1.$$5.$85;
import com.fenbefen.winja.$$1.$$5.$98;
import com.fenbefen.winja.$$1.$$6.$169;
import com.fenbefen.winja.$$1.$$6.$38;
import com.fenbefen.winja.$$1.$352;
import com.fenbefen.winja.$$2.$$2.$120;
import com.fenbefen.winja.$$2.$109;
import com.fenbefen.winja.$$2.$142;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A class for handling context menu (floating menu or pop-up menu) on Winja.
 */
public class ContextMenu extends $316 implements MouseListener, MouseMotionListener, $222, $95 {

	/**
	 * Half of this padding, 6, goes into each item's height. The result must equal the +4/+6
	 * heights that layoutAndShow, selectItem and mouseMoved use.
	 */
	private static final int PADDING = 12; // item padding; half of it is added to each item's height
	private $98 items; // menu items
	private int shortcutX; // x position of shortcut (left-aligned)
	private int parentIndex = 9999; // identifier for parent menu
	private boolean busy = false;
	private int selectedIndex; // index of the selected item (item is list in "items")
	// lastSelectedIndex is the previously selected item
	private int lastSelectedIndex;
	public boolean keepFocus = true; // if true, the host's component gets the focus back when an item is activated
	public boolean forcedOpen = false; // true while this menu is opened through openAt()
	private ContextMenuHost host; // host window of this menu
	private $22 textRenderer; // text renderer object
	private $169 baseFont; // font for the items
	private Image buffer; // offscreen buffer to lessen flicker
	private $120 bufferGraphics;
	/**
	 * This is set by layoutAndShow and showBlank, so the next paint builds the buffer again at the
	 * current size.
	 */
	private boolean bufferDirty = false; // if true, the offscreen buffer is recreated on the next paint
	private Point screenLocation; // location (upper left) on screen
	private boolean iconLoaded = false; // set by the icon loader callbacks when an icon was loaded
	private boolean paintEnabled = true;// if false, nothing is painted
	// font source whose changes are followed by this menu
	private $342 sourceMenu = null;
	// optional window hosting this menu
	private $124 window = null;
	private boolean loadingIcon = false;
	private Image iconImage; // last loaded icon
	private $224 iconLoader;


	/*--------------------------------------------------------------------------*/
	// listener notified when this menu is shown or hidden
	private $134 listener;
	/*--------------------------------------------------------------------------*/

	private boolean focusRequested = false;


	/* constructors */
	public ContextMenu($109 supermenu, ContextMenuHost host) {
		super(supermenu, null, 0xf001);
		baseFont = $169.$1153(2, 8);
		textRenderer = new $22(baseFont, $2232.$796, $2232.$793);
		setVisible(false);
		addMouseListener(this);
		addMouseMotionListener(this);
		this.host = host;
		if (textRenderer.$152.$1560 == false)
			{
				sourceMenu = $169.$1160(textRenderer.$152, this, $2232);
			}
		else
			sourceMenu = null;
	}

	/* interfaces */
	public String getItemText(int index) { return ""; }
	public boolean isCompositeAsActiveChild() { return false; }


	// draws internal buffer to given graphics object
	public void drawTo($120 g) {
		// The stored buffer is reused only while it is valid. Otherwise the items are drawn again,
		// which also rebuilds the buffer.
		if (buffer == null || bufferDirty == true)
			drawItems(g);
		else
			g.$761(buffer, 0, 0, this);
	}


	/**
	 * Paints the frame and the visible items into the offscreen buffer, then copies the buffer to
	 * g. The vertical steps must match the layout used by the hit tests.
	 */
	public void drawItems($120 g) {
		int itemHeight = textRenderer.$152.$1559, index = 1;
		int y = 6;
		int extent;
		String text, segmentStr, mnemonicStr;
		int height, itemTextX, alloffset;
		Dimension d = getSize();
		int width = d.width,	cls_height = d.height;
		/* if this view is not intended to be painted yet, do not attempt to paint */
		if (!paintEnabled)
			return;
		// draw background
		if (buffer == null || bufferDirty == true) { /* create buffer as much as client area */
			bufferDirty = false;
			// The buffer matches the client area as it is when this runs. Resizing therefore needs
			// bufferDirty set to true again.
			buffer = $38.$266(width, cls_height, this);
			if (buffer == null)
				return; // do nothing if the buffer could not be created
			bufferGraphics = g.$771(buffer);
		}
		bufferGraphics.$754($2232.$793);
		bufferGraphics.$770(0, 0, width, cls_height);
		bufferGraphics.$754($2232.$792);
		bufferGraphics.$755(width - 1, 0, width - 1, cls_height - 1);
		bufferGraphics.$755(0, cls_height - 1, width - 2, cls_height - 1);
		bufferGraphics.$754($2232.$794);
		bufferGraphics.$755(1, 1, width - 3, 1);
		bufferGraphics.$755(1, 2, 1, cls_height - 3);
		bufferGraphics.$754($2232.$795);
		bufferGraphics.$755(width - 2, 1, width - 2, cls_height - 2);
		bufferGraphics.$755(1, cls_height - 2, width - 3, cls_height - 2);
		/* vvvvvvvvvvvvvvvvvvvvvvv	draw items	vvvvvvvvvvvvvvvvvvvvvvvvvvvvvv */
		for ($85 sub = items.$549(0xf018, 0);
				sub.$600 != 0xf001;
				sub = items.$561(sub, 0xf018), index++) {
			$98 item = ($98)sub;
			if (!isVisibleItem(item))
				continue;
			/* initialize variables */
			alloffset = 0;
			boolean hilited = false;
			boolean disabled = false;
			boolean hasIcon = false;
			boolean iconShown = false;
			text = new String(item.$565(0xE000));
			int indexOfTab = text.indexOf('\t');
			/* text before the tab is an icon name */
			if (indexOfTab >= 0) {
				String iconName = text.substring(0, indexOfTab);
				if (iconName!=null) {
					hasIcon = true;
					iconLoaded = false;
					// While this is true the loader callbacks do not call repaint, because they
					// run inside this paint pass.
					loadingIcon = true;
					$224 loader = new $224($2232, this);
					loader.$1869(iconName, false, Color.red);
					// load icon synchronously; the loader callbacks set iconLoaded
					loader.$1868();
					loadingIcon = false;
					if (iconLoaded)
						iconShown = true;
				}
				text = text.substring(indexOfTab + 1);
			}
			if (hasIcon == false)
				alloffset = -2;
			// The mnemonic position is taken from the text before it is stripped on the next line.
			// A negative value means there is no mnemonic.
			extent = $352.$2730(text);
			text = $352.$2715(text);
			if (text.indexOf("\t") >= 0)
				text = text.substring(text.indexOf("\t") + 1);
			height = itemHeight + PADDING / 2;
			/* draw line when current item has divider*/
			if ((item.$573(4310) & 1) != 0) {
				bufferGraphics.$754($2232.$795);
				bufferGraphics.$755(4, y, width - 4, y);
				bufferGraphics.$754($2232.$794);
				bufferGraphics.$755(4, y + 1, width - 4, y + 1);
				y += 9;
			}
			String supInfo = "";
			int k = text.indexOf('\n');
			// Text after the first newline is the supplementary string, drawn at shortcutX. A
			// newline at position 0 is not treated as a split.
			if (k > 0) {
				supInfo = text.substring(k + 1);
				text = text.substring(0, k);
			}
			/* if an item currently points is selected, draw highlight
			 * if an item is disabled, set flag.
			 * text offset is 24 pixels. */
			if (isDisabled(item)) {
				disabled = true;
			} else if (index == selectedIndex) {
					int selToY = y - 3, selftY = height;
					// For the first item the highlight is clamped so it does not cover the top
					// frame lines.
					if( selToY<=1){
						selToY = 3;
						selftY = height-2;
					}
					bufferGraphics.$754($2232.$800);
					bufferGraphics.$770(3, selToY, width - 6, (selftY+alloffset));
					hilited = true;
			} else
				bufferGraphics.$759($2232.$792);
			itemTextX = 24;
			if(hasMarker(item))
				drawMarker(bufferGraphics, itemTextX - 13, y + textRenderer.$152.$1559 / 2 - 2,  disabled, hilited);

			// With a mnemonic, the text is drawn in three parts: the text before it, the
			// underlined character, and the text after it.
			if (extent < 0) {
				textRenderer.$152.$1149(bufferGraphics,text, itemTextX, y + textRenderer.$152.$1555+alloffset,disabled, this,
						   (disabled?$2232.$795:hilited?$2232.$799:$2232.$792),
						   $2232.$793, true, false);
			} else {
				if (extent != 0) {
					segmentStr = new String(text.substring(0, extent));
					textRenderer.$152.$1149(bufferGraphics, segmentStr, itemTextX, y + textRenderer.$152.$1555+alloffset, disabled, this,
							   (disabled?$2232.$795:hilited?$2232.$799:$2232.$792),$2232.$793 , true, false);
					itemTextX += textRenderer.$152.$1148(segmentStr);
				}
				/* the mnemonic character is drawn underlined */
				mnemonicStr = new String(text.substring(extent, extent + 1));
				textRenderer.$152.$1149(bufferGraphics, mnemonicStr, itemTextX, y + textRenderer.$152.$1555+alloffset, disabled, this,
						   (disabled?$2232.$795:hilited?$2232.$799:$2232.$792),
						   $2232.$793, true, true);
				itemTextX += textRenderer.$152.$1148(mnemonicStr);
				if (extent != (text.length() - 1)) {
					segmentStr = new String(text.substring(extent + 1));
					textRenderer.$152.$1149(bufferGraphics, segmentStr, itemTextX, y + textRenderer.$152.$1555+alloffset, disabled, this,
							   (disabled?$2232.$795:hilited?$2232.$799:$2232.$792),
							   $2232.$793 , true, false);
				}
			}
			if(supInfo.length()>0){
				textRenderer.$152.$1149(bufferGraphics, supInfo, shortcutX, y + textRenderer.$152.$1555+alloffset, disabled, this,
				(disabled?$2232.$795:hilited?$2232.$799:$2232.$792), $2232.$793, true, false);
			}
			if(iconShown)
				bufferGraphics.$761(iconImage, 0-4, y-9, this);
			/* draw right arrow if submenu exists*/
			if (((item.$569(0xf018)).$600) != 0xf001) {
				if(index==selectedIndex)
					bufferGraphics.$759($2232.$799);
				else
					bufferGraphics.$759($2232.$792);
				int hy = y + textRenderer.$152.$1555 / 2 - 3+alloffset;
				int hby = hy + 7;
				// Four columns whose lines shrink by 2 each step, with lengths 7, 5, 3 and 1, form
				// a triangle that points right.
				for (int hbxi = width - 12; hbxi < width - 8; hbxi++) {
					bufferGraphics.$757(hbxi, hy, hbxi, hby);hy++;hby--;
				}
			}
			/* update coordinate info */
			y += itemHeight + PADDING / 2+alloffset;
		}
		/* ^^^^^^^^^^^^^^^^^^^^^^^		draw items		^^^^^^^^^^^^^^^^^^^^^^^ */
		g.$761(buffer, 0, 0, this);
	}

	/**
	 * Draws a check mark 7 columns wide. The first three columns step down and the rest step back
	 * up, each one a 4-pixel line.
	 */
	private void drawMarker($120 g, int x, int y, boolean bgray, boolean bHilited){
		g.$759(bgray?$2232.$795:bHilited?$2232.$799:$2232.$792);
		for(int k =0;k<7;k++){
			int yy;
			if(k<3)
				yy = y+k;
			else
				yy =y-(k-4);
			g.$757(x+k, yy, x+k, yy+3);
		}
	}

	public boolean showAt(int tx, int ty, $98 items, int parentIndex, boolean keepFocus){
		return layoutAndShow( tx,  ty,  items,  parentIndex,  keepFocus, 0);
	}

	/**
	 * Measures the visible items, sets the bounds and marks the host as showing a menu. Returns
	 * false, and shows nothing, when no item is visible. itemWidth is the width of the parent
	 * item, which a submenu uses to flip to the left.
	 */
	public boolean layoutAndShow(int tx, int ty, $98 items, int parentIndex, boolean keepFocus, int itemWidth) {
		int itemHeight = textRenderer.$152.$1559;
		// n starts at the 5-pixel top margin and is the height being built up. nth becomes 1 once
		// some item has a submenu.
		int max_length = 0, max_QtModifier = 0, nth = 0, n = 5, visibleCount = 0;
		String text = null;
		String qt_modifier;
		boolean hasDivider = false;
		boolean noIcon = true;

		this.parentIndex = parentIndex;
		this.keepFocus = keepFocus;
		this.items = items;
		// Unless the menu was opened through openAt, the call below runs before the menu is shown.
		if (forcedOpen == false)
			$2232.$778.$2674();
		paintEnabled = true;
		//update position info
		lastSelectedIndex = 0; // clear previous selected index
		selectedIndex = 0;

		for ($85 subs = this.items.$549(0xf018, 0);
				subs.$600 != 0xf001;
				subs = this.items.$561(subs, 0xf018)) {
			int k = 0;
			$98 item = (($98)subs);
			if (!isVisibleItem(item))
				continue;
			if ((item.$573(4310) & 1) != 0) {
				hasDivider = true;
				// This is the same 9 pixels per divider that drawItems adds.
				n += 9;
			}
			text = new String(item.$565(0xE000));
			text = $352.$2715(text);
			int tabIndex = text.indexOf('\t');
			if (tabIndex >= 0)
				text = text.substring(tabIndex + 1);
			int newline = text.indexOf('\n');
			if (newline > 0) {
				qt_modifier = text.substring(newline + 1);
				k = textRenderer.$152.$1148(qt_modifier);
				if (k > max_QtModifier)
					max_QtModifier = k;
				text = text.substring(0, newline);
			}
			k = textRenderer.$152.$1148(text);
			if (k > max_length)
				max_length = k;
			if (nth == 0 && item.$549(0xf018, 0).$600 != 0xf001) // submenu exists
				nth = 1;
			k = 0;
			text = new String(item.$565(0xE000));
			tabIndex = text.indexOf('\t');
			if (tabIndex >= 0 && text.substring(0, tabIndex) != null) { // text before the tab is an icon name
				noIcon = false;
				k = 1;
			}
			if (k == 0)
				n += itemHeight + 4;
			else
				n += itemHeight + 6;
			visibleCount++;
		}
		if (visibleCount == 0)
			return false;
		// The width is worked out as: left margin 24 + widest text (+15 when there are both icons
		// and dividers) + 10 + widest supplementary text + 12 for the arrow + 24. For example,
		// text 80 and supplementary 40 with a submenu give shortcutX 114 and width 190.
		int w = 24 + max_length;/* left margin before the text */

		if (noIcon == false && hasDivider == true)
			w += 15;
		if (max_QtModifier > 0) {
			w += 10;/* supplementary string area includes space area */
			this.shortcutX = w;
			w += max_QtModifier;
		}
		if (nth != 0)
			w += 12;
		w += 24;/*delta*/
		n += 1;
		bufferDirty = true;
		if (window != null) {
			window.dispose();
			window = null;
		}
		Component c = $2232.$692(host).$2367().$60();
		// This is the x at which the menu would end 2 pixels past the right edge of the host
		// component.
		int _x =c.getSize().width - w+c.getLocation().x + 2;
		// If a submenu would go past that edge, it is placed to the left of its parent item
		// instead, but never at x below 0.
		if(_x<tx&& parentIndex!=0) _x=Math.max(0, tx-w-itemWidth);
		// The y position is also kept so the menu does not extend below the host component.
		setBounds(Math.min(tx, _x) + 5,
				Math.min(ty, c.getSize().height - n+c.getLocation().y + 2), w,
				n);
		host.$3092 = true;
		return true;
	}

	/*
	 * openAt()
	 *
	 * (description)
	 * opens this menu with the default items at the given position
	 * and marks it as forced open.
	 */
	public void openAt(int x, int y) {
		host.$2300(false);
		forcedOpen = true;
		layoutAndShow(x, y, ($98)$2232.$788, 0, true, 0);
	}

	// makes this menu visible without painting its items
	public void showBlank() {
		paintEnabled = false;
		bufferDirty = true;
		setVisible(true);
		repaint();
	}

	public boolean isBusy() { return busy; }

	/*
	 * getSelectedCommand()
	 *
	 * (description)
	 * (in)  none
	 * (out) return command id associated with the selected item,
	 *       otherwise 0
	 */
	public int getSelectedCommand() {
		// The selected index is in the same 1-based count as drawItems, so hidden items are
		// counted.
		return getCommandAt(selectedIndex);
	}

	/**
	 * Returns the command id of the item at the 1-based idx. Returns 0 when there are no items or
	 * idx matches no item, including idx 0.
	 */
	private int getCommandAt(int idx){

		if (items == null){
			return 0;
		}
		int index=1;
		for ($85 subs = items.$549(0xF018, 0);
				subs.$600 != 0xF001;
				subs = items.$561(subs, 0xF018), index++) {
			if (index == idx) {
				return (($98)subs).$556(8312);
			}
		}
		return 0;
	}

	public void dispatchComponent(Component comp) {
		if (host != null) {
			if (comp instanceof $268
					&& (($268) comp).$2140().$1935
					!=null)
				comp = (($268) comp).$2140().$1935.$2082;
			host.$2291(comp);
		}
	}

	private boolean hasMarker($98 item) {
		int cmd = item.$556(8312) ;
		if (cmd == 6)
			return $2232.$817.$545();
		else if (cmd == 7)
			return $2232.$817.$541();
		else if (cmd == 10)
			return  $2232.$817.$525();
		else
			return false;
	}


	/*
	 * isVisibleItem()
	 *
	 * (description)
	 * returns false for items that are hidden in the current state.
	 */
	private boolean isVisibleItem($98 item) {
		int cmd = item.$556(8312);
		$200 frame = $2232.$667(this);
		if (frame == null) return true;
		$142 project = frame.$1655();
		if (project == null) return true;
		// Commands 6 to 10 are visible only in particular states. Any other command is always
		// visible. If no frame or project is found, every item is visible.
		switch (cmd) {
		case 6:
		case 7:
			return (project.$908() && $2232.$815)? true : false;
		case 8:
			return ($2232.$862 && !$2232.$836.$1850() )? true : false;
		case 9:
			return ($2232.$862 && $2232.$836.$1850())? true : false;
		case 10:
			return ($2232.$862 ) ? true : false;
		}
		return true;
	}

	/**
	 * A command case that ends in break falls through to the checks below, which look at the
	 * linked component and at flag bit 2.
	 */
	private boolean isDisabled($98 item) {
		int index = item.$556(8306);
		int cmd = item.$556(8312);
		Component comp = host.$2282();

		switch (cmd) {
		case 8:
		case 9:
			return ($2232.$836.$1855())? false : true;
		case 60001:
			if (comp == null) return true;
			if (comp instanceof $255){
				if (!(($255)comp).$1992())
					return true;
				break;
			}
			else
				return true;
		case 60002:
			if (comp == null) return true;
			if (comp instanceof $255)
				if  ($38.$284.$1980())
					return true;
				else
					break;
			else
				return true;
		case 60003:
			if (comp == null) return true;
			if (comp instanceof $255){
				if (!(($255)comp).$1992())
					return true;
				break;
			}
			else
				return true;

		case 60004:
			if (comp == null) return true;
			if (comp instanceof $255){
				if (!(($255)comp).$1992())
					return true;
				break;
			}
			else
				return true;

		case 60005:
			if (comp == null) return true;
			if ((comp instanceof $255
					&& comp instanceof $154 ) ||
					(comp instanceof $255
					 && comp instanceof $321))
				break;
			else
				return true;
		case 60006:
			if (comp == null) return true;
			if((comp instanceof $154 &&
					(($154)comp).$1007().length()!=0))
			return false;
			else if((comp instanceof $321&&
					(($321)comp).$2495().length()!=0))
			return false;
			else	return true;

		}

		if (index != 0) {
			$200 wnd = $2232.$667(this);
			if (wnd == null)
				return false;
			Component compo = wnd.$1669().$929(index);
			if (compo instanceof $194) {
				return ((($194)compo).$1942) ?
						false : true;
			} else
				return false;
		}
		// Bit 2 of this attribute marks an item as disabled. mouseMoved also tests this bit to
		// skip items.
		return ((item.$573(4310) &2) != 0);
	}
	public void activateSelection(boolean isModal) {
		if (0 < selectedIndex ) {
			/* if the host has a menu open at this level, that menu handles the activation */
			if (host.$2281(parentIndex)) {
				host.$2287(parentIndex).activateSelection(isModal);
				return;
			}

			activateItem(selectedIndex, isModal);
		}
	}

	private void activateItem(int idCtx, boolean isModal) {
		int c = getCommandAt(idCtx);
		// This is passed to the listener as the hide reason when the menu closes.
		focusRequested = true;
		host.$2300(false);
		if (keepFocus && host.$2282() != null)
			host.$2282().requestFocus();
		host.$2290(c, isModal);
	}

	public void selectFirst() {
		lastSelectedIndex = 0;
		selectedIndex = 0;
		int s = items.$552(), i = 1;
		for(i=1;i<=s;i++){
			if(selectItem(i,true))
				return;
		}
	}
	/**
	 * Moves to the next item that can be selected, wrapping past the end to the start. It stops
	 * when it gets back to the starting index.
	 */
	private void selectNext() {
		int s = items.$552(),
				prt = selectedIndex,
				i = selectedIndex+1;
		for (;i !=prt;i++) {
			if(i>s){
				i=0;if(i==prt) return;// wrap around to the start
			}
			if(selectItem(i,false)) return;

		}

	}

	public void selectPrevious() {

		int a = selectedIndex-1,
		c = selectedIndex;
		// This goes the opposite way from selectNext and wraps from index 0 to the last item.
		for(;a != c;a--){
			if(a<=0){
				a=items.$552();if(a==c) return;
			}
			if(selectItem(a,false)) return;
		}

	}

	/**
	 * Selects the item at the 1-based idx. Returns true if it is already selected. Returns false
	 * if it is disabled, hidden, missing, or if there is no host. When boolPost is true, its
	 * submenu is opened and its first item is selected.
	 */
	public boolean selectItem(int idx, boolean boolPost) {
		int kk = 1, height, index = 5;
		int itemHeight = textRenderer.$152.$1559;
		$85 subs;
		subs = items.$549(0xf018, 0);
		// An early return that stepBack gets around by decrementing selectedIndex first.
		if(selectedIndex== idx) return true;
		for (; subs.$600 != 0xf001;
				subs = items.$561(subs, 0xf018),
				kk++) {

			$98 item = (($98)subs);
			if (!isVisibleItem(item))
				continue;
			boolean itemHasIcon;
			if ((item.$573(4310) & 1) != 0) {
				index += 9;
			}
			String text = new String(item.$565(0xE000));

			int tabIndex = text.indexOf('\t');
			if (tabIndex < 0 ||
					text.substring(0, tabIndex) == null)
				itemHasIcon = false;
			else
				itemHasIcon = true;
			if (itemHasIcon == false) {
				height = itemHeight + 4;
			} else
				height = itemHeight + 6;

			if (kk == idx) {
				if (isDisabled(item)) {
					return false;
				}
				if(host!=null){
					host.$2292(parentIndex);
					if(boolPost==true && item.$569(0xf018).$600 != 0xf001) {
						// index - 5 is the top of the item without the 5-pixel margin, the same
						// offset that mouseMoved passes.
						host.$2278( parentIndex, index - 5, subs);
						host.$2287(parentIndex).selectFirst();
					}
					lastSelectedIndex = kk;
					selectedIndex = kk;
					repaint();
					return true;
				}
			}
			index += height;
		}
		return false;// this selection is impossible
	}

	public boolean selectedHasChildren(){
		// The position passed here is 0-based, so it is selectedIndex - 1.
		$85 subs = items.$549(0xf018, selectedIndex - 1);
		if (subs.$600 == 0xf001)
			return false;
		subs = (($98)subs).$569(0xf018);
		if (subs.$600 == 0xf001) {
			return false;
		}
		return true;
	}

	public boolean selectByMnemonic(char mnemonicKey) {
		char upperKey = Character.toUpperCase(mnemonicKey);
		// A key that fails this check counts as handled, and the selection does not change.
		if(  $38.$252(upperKey)==false)
			return true;
		if (host.$2281(parentIndex))
			return host.$2287(parentIndex).selectByMnemonic(upperKey);
		Vector indexes = new Vector();
		int index = 0;
		for ($85 subs = items.$549(0xf018, 0);
				subs.$600 != 0xf001;
				subs = items.$561(subs, 0xf018), index++) {
			$98 item = ($98)subs;
			if (isDisabled(item))
				continue;
			if (!isVisibleItem(item))
				continue;
			String text = new String(item.$565(0xE000));
			char keyChar =
					Character.toUpperCase(text.charAt(
							$352.$2730(text) + 1));
			// The stored indexes are 1-based and include hidden and disabled items, to match
			// selectItem.
			if (keyChar==upperKey)
				indexes.addElement(new Integer(index + 1));
		}
		index = indexes.size() - 1;
		if (index == -1) {
			return false;
		} else if (index == 0) {
			selectItem( (Integer) indexes.elementAt(index), true);
			if(selectedHasChildren() == false)
				activateItem(selectedIndex, true);
		} else { /* size of indexes are more than one*/
			// With several matches, each press moves to the next match and wraps to the first.
			int s = 0;
			if(selectedIndex==0||
			indexes.contains(new Integer(selectedIndex))==false)
				s = (Integer)indexes.elementAt(0);
			else {
				index = indexes.indexOf(new Integer(selectedIndex));
				if(index == indexes.size()-1)
					s =  (Integer)indexes.elementAt(0);
				else
					s =  (Integer)indexes.elementAt(index+1);
			}
			selectItem(s, false);
		}
		return true;
	}

	public void mousePressed(MouseEvent event) {}


	/*
	 * mouseReleased()
	 *
	 * (description)
	 * activates the selected item when the mouse is released inside this menu.
	 */
	public void mouseReleased(MouseEvent event) {
		screenLocation = getLocationOnScreen();
		if (selectedIndex == 0)
			return;
		if (host.$2281(parentIndex))
			return;
		// Only the x position is checked. A release beside the menu, or with nothing selected,
		// does not activate anything.
		if (event.getX() >= 0 &&
				event.getX() <= getSize().width) {
			activateItem(selectedIndex, true);
		} else {
			if (host.$2281(parentIndex)) {
				ContextMenu mnu = host.$2287(parentIndex);
				// The coordinates are moved into the child menu's space by adding this menu's
				// location and subtracting the child's.
				mnu.mouseReleased(new MouseEvent(
						this,
						0,// dummy
						0,// dummy
						0,//no modfiers
						event.getX() + getLocation().x -
						mnu.getLocation().x,
						event.getY() + getLocation().y -
						mnu.getLocation().y,
						0,// no clicks
						false)); //no popup
				return;
			}

			lastSelectedIndex = selectedIndex;
			selectedIndex = 0;
			repaint();
		}
	}

	public void mouseExited(MouseEvent event) {
		if (host==null||
		   (host != null&&!host.$2281(parentIndex))){
			lastSelectedIndex = 0; // clear previous selected index
			selectedIndex = 0;
			repaint();
		}
	}

	public void mouseEntered(MouseEvent event) {}

	public void mouseClicked(MouseEvent event) {}

	/*
	 * mouseMoved()
	 *
	 * (description)
	 * selects the enabled item under the mouse cursor and lets the host
	 * open its submenu if it has one.
	 */
	public void mouseMoved(MouseEvent event) {
		if (items == null)
			return;
		int itemHeight = textRenderer.$152.$1559;
		int subLeft = 5,  index = 1;
		int found = 0;

		for ($85 subs = items.$549(0xf018, 0); subs.$600 != 0xf001;
				subs = items.$561(subs, 0xf018), index++) {
			$98 item = ($98)subs;
			if (!isVisibleItem(item))
				continue;
			if ((item.$573(4310) & 1) != 0) {
				subLeft += 9;
			}
			String text = new String(item.$565(0xE000));
			int tabIndex = text.indexOf('\t');
			boolean itemHasKey = true;
			if( tabIndex<0||
						text.substring(0, tabIndex) == null)
				itemHasKey = false;
			int height =	itemHeight + 6;
			if (itemHasKey == false) {
				height = itemHeight + 4;
			}
			// Hit testing uses the same steps as the layout: a 5-pixel margin, 9 per divider, and
			// +4 or +6 per item.
			if ((event.getY() >= subLeft) &&
					(event.getY() < subLeft + height)) {
				if ((item.$573(4310) & 2) == 0){
					found = index;
					if(found != selectedIndex && host!=null){
						host.$2292(parentIndex);
						if (item.$569(0xf018).$600 != 0xf001) {
							host.$2278( parentIndex, subLeft - 5,
									subs);
						}
					}
				}
				// The loop stops at the row under the pointer even when that item is disabled, so
				// nothing further down gets selected.
				break;
			}
			subLeft += height;
		}
		if (found != 0 && found != selectedIndex) {
			lastSelectedIndex = found;
			selectedIndex = found;
			repaint();
		}
	}

	/*
	 * mouseDragged()
	 *
	 * (description)
	 * inside this menu it works like mouseMoved(), outside it forwards the
	 * event to the open menu of the host or clears the selection.
	 */
	public void mouseDragged(MouseEvent event) {
		if (event.getX() >= 0 &&
				event.getX() <= getSize().width) {
				mouseMoved(event);
		} else {
			if (host.$2281(parentIndex)) {
				ContextMenu mnu = host.$2287(parentIndex);
				mnu.mouseDragged(new MouseEvent(
						this,
						0,// dummy
						0,// dummy
						0,//no modfiers
						event.getX() + getLocation().x -
						mnu.getLocation().x,
						event.getY() + getLocation().y -
						mnu.getLocation().y,
						0,// no clicks
						false)); //no popup
				return;
			}

			lastSelectedIndex = 0; // clear previous selected index
			selectedIndex = 0;
			repaint();
		}
	}

	/*
	 * sets this menu visible or invisible.<br>
	 * the listener is notified if the current state,
	 * visible or invisible, is changed.
	 * @param b specifies visible (true) or invisible (false)
	 */
	public void setVisible(boolean b) {
		boolean anything_changed = false;
		if (window != null) {
			// The listener is notified only on a real change in visibility. Setting the same state
			// again is silent.
			anything_changed = window.isVisible() == b ? false : true;
			window.setVisible(b);
		} else {
			anything_changed = super.isVisible() == b ? false : true;
			super.setVisible(b);
		}
		if (b==true){
			if (anything_changed == true && listener != null)
				listener.$847();
			/* remember physical location on screen when it became visible */
			screenLocation = getLocationOnScreen();

		} else {
			// Hiding always ends forced-open mode. Only the top-level menu, with parentIndex 0,
			// clears the host flag.
			forcedOpen = false; // clear it if true
			if (host != null && parentIndex == 0)
				host.$3092 = false;
			if (anything_changed == true && listener != null) {
				listener.$846(focusRequested);
				focusRequested = false;
			}
		}
	}

	/*
	 * overrides.
	 * repaints the hosting window if there is one.
	 */
	public void repaint() {
		if (window != null)
			window.repaint();
		else
			super.repaint();
	}

	/*
	 * closeChild()
	 *
	 * (description)
	 * if the host has a menu open at this level, asks it to close its own
	 * open menu first; if it has none, that menu is closed.
	 * returns false if there was nothing to close.
	 */
	public boolean closeChild() {
		// The close goes down to the deepest open menu, and only that menu is closed.
		if (host.$2281(parentIndex)) {
			if (!host.$2287(parentIndex).closeChild())
				host.$2292(parentIndex);
			return true;
		}
		return false;
	}

	/*
	 * stepBack()
	 *
	 * (description)
	 * delegates to the open menu of the host if there is one.
	 * if the selected item has children, it is selected again with its submenu.
	 * otherwise the host closes the menu at this level and false is returned.
	 */
	public boolean stepBack() {
		if (host.$2281(parentIndex))
			return host.$2287(parentIndex).stepBack();
		else if (selectedHasChildren()) {
			// Moving back by one stops selectItem from returning early, so the submenu is opened
			// again.
			selectedIndex--;
			selectItem( selectedIndex+1, true);
			return true;
		}
		host.$2292(parentIndex);
		return false;
	}

	public void moveDown() {
		if (host.$2281(parentIndex))
			host.$2287(parentIndex).moveDown();
		else
			selectNext();
	}

	public void moveUp() {
		if (host.$2281(parentIndex))
			host.$2287(parentIndex).moveUp();
		else
			selectPrevious();
	}


	/*---------------------------------------------------------------------------
	 * implements of $95 interfaces
	 *---------------------------------------------------------------------------*/


	public void $509($342 class_changed, $169 font) {
		if (sourceMenu == null)
			return;
		// Font changes are followed only from the source tracked since construction.
		if (!class_changed.$2663().equals(sourceMenu.$2663()))
			return;
		textRenderer.$152 = font;
		repaint();
	}

	/*---------------------------------------------------------------------------
	 * icon loader callbacks
	 *---------------------------------------------------------------------------*/

	public void $1865($223 loader, Image image) {
		if (image == null)
			iconLoaded = false;
		else {
			iconImage = image;
			iconLoaded = true;
		}
		// Repaint is skipped during the synchronous load in drawItems, which is already painting.
		if (loadingIcon == false) {
			repaint();
		}
	}

	public void $1864($224 loader, Image image) {
		if (image == null)
			iconLoaded = false;
		else {
			iconImage = image;
			iconLoaded = true;
		}
		if (loadingIcon == false) {
			repaint();
		}
	}
	/*--------------------------------------------------------------------------*/


	protected void $1747() {
		removeMouseListener(this);
		removeMouseMotionListener(this);
		if (buffer != null) {
			buffer.flush();
			buffer = null;
		}
		if(bufferGraphics!=null){
			bufferGraphics.$750();
			bufferGraphics = null;
		}
		window = null;
		super.$1747();
	}

	/*
	 * getItemBounds(int selectedIndex)
	 *
	 * (description)
	 * returns rectangle that contains an entry corresponding to selectedIndex.
	 *
	 * (code)
	 */
	public Rectangle getItemBounds(int selectedIndex) {
		if (items == null)
			return null;
		int y = 5, height = 0, itemHeight = textRenderer.$152.$1559;
		$85 subs = items.$549(0xf018, 0);
		int index = 1;
		// The walk covers items 1 to selectedIndex. The height of the last one is the height of
		// the rectangle.
		while (subs.$600 != 0xf001 && index <= selectedIndex) {
			$98 item = ($98)subs;
			y += height;
			if ((item.$573(4310) & 1) != 0) {
				y += 9;
			}
			String text = new String(item.$565(0xE000));
			int tabIndex = text.indexOf('\t');
			boolean itemHasKey = true;
			if( tabIndex<0||
						text.substring(0, tabIndex) == null)
				itemHasKey = false;
			if (itemHasKey == false) {
				height = itemHeight + 4;
			} else
				height = itemHeight + 6;
			subs = items.$561(subs, 0xf018);
			index++;
		}
		return new Rectangle(new Point(0, y), new Dimension(getSize().width, height));
	}

	/*
	 * getItems()
	 *
	 * (description)
	 * returns item handle.
	 *
	 * (code)
	 */

	public $98 getItems() {
		return items;
	}

	/*
	 * getScreenLocation()
	 *
	 * (description)
	 * returns physical location on the screen.
	 *
	 * (code)
	 */
	public Point getScreenLocation() {
		return screenLocation;
	}

	public int getLastSelectedIndex() {
		return lastSelectedIndex;
	}

	/*----------------------------------------------------------------------------
	 * utility functions
	 *----------------------------------------------------------------------------*/

	private ContextMenu() {
	}

	/**
	 * The private constructor is used here only to read the class name.
	 */
	public static String getClassName() {
		return new ContextMenu().getClass().getName();
	}

	/*
	 * setListener
	 *
	 */
	public void setListener($134 listener) {
		this.listener = listener;
	}

	public boolean isContainerOfChild(){ return false; }

}
