package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.TextInput;
import com.fenbefen.winja.$$1.$$1.EditTarget;
import com.fenbefen.winja.$$1.$$3.Toggle;
import com.fenbefen.winja.$$1.$$4.ImageListener;
import com.fenbefen.winja.$$1.$$4.ImageRequest;
import com.fenbefen.winja.$$1.$$4.MultiImageRequest;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;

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
public class ContextMenu extends AbstractWidget implements MouseListener, MouseMotionListener, ImageListener, Listener {

	/**
	 * Half of this padding, 6, goes into each item's height. The result must equal the +4/+6
	 * heights that layoutAndShow, selectItem and mouseMoved use.
	 */
	private static final int PADDING = 12; // item padding; half of it is added to each item's height
	private PropSet items; // menu items
	private int shortcutX; // x position of shortcut (left-aligned)
	private int parentIndex = 9999; // identifier for parent menu
	private boolean busy = false;
	private int selectedIndex; // index of the selected item (item is list in "items")
	// lastSelectedIndex is the previously selected item
	private int lastSelectedIndex;
	public boolean keepFocus = true; // if true, the host's component gets the focus back when an item is activated
	public boolean forcedOpen = false; // true while this menu is opened through openAt()
	private MenuBar host; // host window of this menu
	private PropFontColor textRenderer; // text renderer object
	private FontInfo baseFont; // font for the items
	private Image buffer; // offscreen buffer to lessen flicker
	private DrawTarget bufferGraphics;
	/**
	 * This is set by layoutAndShow and showBlank, so the next paint builds the buffer again at the
	 * current size.
	 */
	private boolean bufferDirty = false; // if true, the offscreen buffer is recreated on the next paint
	private Point screenLocation; // location (upper left) on screen
	private boolean iconLoaded = false; // set by the icon loader callbacks when an icon was loaded
	private boolean paintEnabled = true;// if false, nothing is painted
	// font source whose changes are followed by this menu
	private JarRequest sourceMenu = null;
	// optional window hosting this menu
	private PopupWindow window = null;
	private boolean loadingIcon = false;
	private Image iconImage; // last loaded icon
	private MultiImageRequest iconLoader;


	/*--------------------------------------------------------------------------*/
	// listener notified when this menu is shown or hidden
	private Toggle listener;
	/*--------------------------------------------------------------------------*/

	private boolean focusRequested = false;


	/* constructors */
	public ContextMenu(WinJaMain supermenu, MenuBar host) {
		super(supermenu, null, 0xf001);
		baseFont = FontInfo.forFamily(2, 8);
		textRenderer = new PropFontColor(baseFont, super.window.blackColor, super.window.controlColor);
		setVisible(false);
		addMouseListener(this);
		addMouseMotionListener(this);
		this.host = host;
		if (textRenderer.font.cached == false)
			{
				sourceMenu = FontInfo.loadEmbedded(textRenderer.font, this, super.window);
			}
		else
			sourceMenu = null;
	}

	/* interfaces */
	public String getItemText(int index) { return ""; }
	public boolean isCompositeAsActiveChild() { return false; }


	// draws internal buffer to given graphics object
	public void paintComponent(DrawTarget g) {
		// The stored buffer is reused only while it is valid. Otherwise the items are drawn again,
		// which also rebuilds the buffer.
		if (buffer == null || bufferDirty == true)
			updateComponent(g);
		else
			g.drawImage(buffer, 0, 0, this);
	}


	/**
	 * Paints the frame and the visible items into the offscreen buffer, then copies the buffer to
	 * g. The vertical steps must match the layout used by the hit tests.
	 */
	public void updateComponent(DrawTarget g) {
		int itemHeight = textRenderer.font.lineHeight, index = 1;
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
			buffer = GuiUtil.createImage(width, cls_height, this);
			if (buffer == null)
				return; // do nothing if the buffer could not be created
			bufferGraphics = g.createFromImage(buffer);
		}
		bufferGraphics.setPaintColor(super.window.controlColor);
		bufferGraphics.fillRect(0, 0, width, cls_height);
		bufferGraphics.setPaintColor(super.window.textColor);
		bufferGraphics.drawLine(width - 1, 0, width - 1, cls_height - 1);
		bufferGraphics.drawLine(0, cls_height - 1, width - 2, cls_height - 1);
		bufferGraphics.setPaintColor(super.window.lightGrayColor);
		bufferGraphics.drawLine(1, 1, width - 3, 1);
		bufferGraphics.drawLine(1, 2, 1, cls_height - 3);
		bufferGraphics.setPaintColor(super.window.grayColor);
		bufferGraphics.drawLine(width - 2, 1, width - 2, cls_height - 2);
		bufferGraphics.drawLine(1, cls_height - 2, width - 3, cls_height - 2);
		/* vvvvvvvvvvvvvvvvvvvvvvv	draw items	vvvvvvvvvvvvvvvvvvvvvvvvvvvvvv */
		for (Prop sub = items.findNth(0xf018, 0);
				sub.id != 0xf001;
				sub = items.next(sub, 0xf018), index++) {
			PropSet item = (PropSet)sub;
			if (!isVisibleItem(item))
				continue;
			/* initialize variables */
			alloffset = 0;
			boolean hilited = false;
			boolean disabled = false;
			boolean hasIcon = false;
			boolean iconShown = false;
			text = new String(item.getString(0xE000));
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
					MultiImageRequest loader = new MultiImageRequest(super.window, this);
					loader.add(iconName, false, Color.red);
					// load icon synchronously; the loader callbacks set iconLoaded
					loader.load();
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
			extent = SysInfo.mnemonicIndex(text);
			text = SysInfo.stripMnemonic(text);
			if (text.indexOf("\t") >= 0)
				text = text.substring(text.indexOf("\t") + 1);
			height = itemHeight + PADDING / 2;
			/* draw line when current item has divider*/
			if ((item.getByte(4310) & 1) != 0) {
				bufferGraphics.setPaintColor(super.window.grayColor);
				bufferGraphics.drawLine(4, y, width - 4, y);
				bufferGraphics.setPaintColor(super.window.lightGrayColor);
				bufferGraphics.drawLine(4, y + 1, width - 4, y + 1);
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
					bufferGraphics.setPaintColor(super.window.navyColor);
					bufferGraphics.fillRect(3, selToY, width - 6, (selftY+alloffset));
					hilited = true;
			} else
				bufferGraphics.setColor(super.window.textColor);
			itemTextX = 24;
			if(hasMarker(item))
				drawMarker(bufferGraphics, itemTextX - 13, y + textRenderer.font.lineHeight / 2 - 2,  disabled, hilited);

			// With a mnemonic, the text is drawn in three parts: the text before it, the
			// underlined character, and the text after it.
			if (extent < 0) {
				textRenderer.font.drawTabbed(bufferGraphics,text, itemTextX, y + textRenderer.font.ascent+alloffset,disabled, this,
						   (disabled?super.window.grayColor:hilited?super.window.whiteColor2:super.window.textColor),
						   super.window.controlColor, true, false);
			} else {
				if (extent != 0) {
					segmentStr = new String(text.substring(0, extent));
					textRenderer.font.drawTabbed(bufferGraphics, segmentStr, itemTextX, y + textRenderer.font.ascent+alloffset, disabled, this,
							   (disabled?super.window.grayColor:hilited?super.window.whiteColor2:super.window.textColor),super.window.controlColor , true, false);
					itemTextX += textRenderer.font.stringWidth(segmentStr);
				}
				/* the mnemonic character is drawn underlined */
				mnemonicStr = new String(text.substring(extent, extent + 1));
				textRenderer.font.drawTabbed(bufferGraphics, mnemonicStr, itemTextX, y + textRenderer.font.ascent+alloffset, disabled, this,
						   (disabled?super.window.grayColor:hilited?super.window.whiteColor2:super.window.textColor),
						   super.window.controlColor, true, true);
				itemTextX += textRenderer.font.stringWidth(mnemonicStr);
				if (extent != (text.length() - 1)) {
					segmentStr = new String(text.substring(extent + 1));
					textRenderer.font.drawTabbed(bufferGraphics, segmentStr, itemTextX, y + textRenderer.font.ascent+alloffset, disabled, this,
							   (disabled?super.window.grayColor:hilited?super.window.whiteColor2:super.window.textColor),
							   super.window.controlColor , true, false);
				}
			}
			if(supInfo.length()>0){
				textRenderer.font.drawTabbed(bufferGraphics, supInfo, shortcutX, y + textRenderer.font.ascent+alloffset, disabled, this,
				(disabled?super.window.grayColor:hilited?super.window.whiteColor2:super.window.textColor), super.window.controlColor, true, false);
			}
			if(iconShown)
				bufferGraphics.drawImage(iconImage, 0-4, y-9, this);
			/* draw right arrow if submenu exists*/
			if (((item.find(0xf018)).id) != 0xf001) {
				if(index==selectedIndex)
					bufferGraphics.setColor(super.window.whiteColor2);
				else
					bufferGraphics.setColor(super.window.textColor);
				int hy = y + textRenderer.font.ascent / 2 - 3+alloffset;
				int hby = hy + 7;
				// Four columns whose lines shrink by 2 each step, with lengths 7, 5, 3 and 1, form
				// a triangle that points right.
				for (int hbxi = width - 12; hbxi < width - 8; hbxi++) {
					bufferGraphics.drawLine2D(hbxi, hy, hbxi, hby);hy++;hby--;
				}
			}
			/* update coordinate info */
			y += itemHeight + PADDING / 2+alloffset;
		}
		/* ^^^^^^^^^^^^^^^^^^^^^^^		draw items		^^^^^^^^^^^^^^^^^^^^^^^ */
		g.drawImage(buffer, 0, 0, this);
	}

	/**
	 * Draws a check mark 7 columns wide. The first three columns step down and the rest step back
	 * up, each one a 4-pixel line.
	 */
	private void drawMarker(DrawTarget g, int x, int y, boolean bgray, boolean bHilited){
		g.setColor(bgray?super.window.grayColor:bHilited?super.window.whiteColor2:super.window.textColor);
		for(int k =0;k<7;k++){
			int yy;
			if(k<3)
				yy = y+k;
			else
				yy =y-(k-4);
			g.drawLine2D(x+k, yy, x+k, yy+3);
		}
	}

	public boolean showAt(int tx, int ty, PropSet items, int parentIndex, boolean keepFocus){
		return layoutAndShow( tx,  ty,  items,  parentIndex,  keepFocus, 0);
	}

	/**
	 * Measures the visible items, sets the bounds and marks the host as showing a menu. Returns
	 * false, and shows nothing, when no item is visible. itemWidth is the width of the parent
	 * item, which a submenu uses to flip to the left.
	 */
	public boolean layoutAndShow(int tx, int ty, PropSet items, int parentIndex, boolean keepFocus, int itemWidth) {
		int itemHeight = textRenderer.font.lineHeight;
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
			super.window.clientHandler.clearHover();
		paintEnabled = true;
		//update position info
		lastSelectedIndex = 0; // clear previous selected index
		selectedIndex = 0;

		for (Prop subs = this.items.findNth(0xf018, 0);
				subs.id != 0xf001;
				subs = this.items.next(subs, 0xf018)) {
			int k = 0;
			PropSet item = ((PropSet)subs);
			if (!isVisibleItem(item))
				continue;
			if ((item.getByte(4310) & 1) != 0) {
				hasDivider = true;
				// This is the same 9 pixels per divider that updateComponent adds.
				n += 9;
			}
			text = new String(item.getString(0xE000));
			text = SysInfo.stripMnemonic(text);
			int tabIndex = text.indexOf('\t');
			if (tabIndex >= 0)
				text = text.substring(tabIndex + 1);
			int newline = text.indexOf('\n');
			if (newline > 0) {
				qt_modifier = text.substring(newline + 1);
				k = textRenderer.font.stringWidth(qt_modifier);
				if (k > max_QtModifier)
					max_QtModifier = k;
				text = text.substring(0, newline);
			}
			k = textRenderer.font.stringWidth(text);
			if (k > max_length)
				max_length = k;
			if (nth == 0 && item.findNth(0xf018, 0).id != 0xf001) // submenu exists
				nth = 1;
			k = 0;
			text = new String(item.getString(0xE000));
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
		Component c = super.window.containerOf(host).getScrollLayout().getViewport();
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
		host.menuOpen = true;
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
		host.closeMenu(false);
		forcedOpen = true;
		layoutAndShow(x, y, (PropSet)super.window.inputRecord, 0, true, 0);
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
		// The selected index is in the same 1-based count as updateComponent, so hidden items are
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
		for (Prop subs = items.findNth(0xF018, 0);
				subs.id != 0xF001;
				subs = items.next(subs, 0xF018), index++) {
			if (index == idx) {
				return ((PropSet)subs).getInt(8312);
			}
		}
		return 0;
	}

	public void dispatchComponent(Component comp) {
		if (host != null) {
			if (comp instanceof MenuButton
					&& ((MenuButton) comp).getData().link
					!=null)
				comp = ((MenuButton) comp).getData().link.target;
			host.setFocusReturn(comp);
		}
	}

	private boolean hasMarker(PropSet item) {
		int cmd = item.getInt(8312) ;
		if (cmd == 6)
			return super.window.userSettings.isPanelResize();
		else if (cmd == 7)
			return super.window.userSettings.isMapFonts();
		else if (cmd == 10)
			return  super.window.userSettings.isPersistEnabled();
		else
			return false;
	}


	/*
	 * isVisibleItem()
	 *
	 * (description)
	 * returns false for items that are hidden in the current state.
	 */
	private boolean isVisibleItem(PropSet item) {
		int cmd = item.getInt(8312);
		WindowController frame = super.window.panelOf(this);
		if (frame == null) return true;
		WinJaWindow project = frame.getDocument();
		if (project == null) return true;
		// Commands 6 to 10 are visible only in particular states. Any other command is always
		// visible. If no frame or project is found, every item is visible.
		switch (cmd) {
		case 6:
		case 7:
			return (project.isActive() && super.window.interactive)? true : false;
		case 8:
			return (super.window.printerClientShow && !super.window.printPanel.isActive() )? true : false;
		case 9:
			return (super.window.printerClientShow && super.window.printPanel.isActive())? true : false;
		case 10:
			return (super.window.printerClientShow ) ? true : false;
		}
		return true;
	}

	/**
	 * A command case that ends in break falls through to the checks below, which look at the
	 * linked component and at flag bit 2.
	 */
	private boolean isDisabled(PropSet item) {
		int index = item.getInt(8306);
		int cmd = item.getInt(8312);
		Component comp = host.getFocusReturn();

		switch (cmd) {
		case 8:
		case 9:
			return (super.window.printPanel.isInitial())? false : true;
		case 60001:
			if (comp == null) return true;
			if (comp instanceof EditTarget){
				if (!((EditTarget)comp).hasSelection())
					return true;
				break;
			}
			else
				return true;
		case 60002:
			if (comp == null) return true;
			if (comp instanceof EditTarget)
				if  (GuiUtil.clipboard.isEmpty())
					return true;
				else
					break;
			else
				return true;
		case 60003:
			if (comp == null) return true;
			if (comp instanceof EditTarget){
				if (!((EditTarget)comp).hasSelection())
					return true;
				break;
			}
			else
				return true;

		case 60004:
			if (comp == null) return true;
			if (comp instanceof EditTarget){
				if (!((EditTarget)comp).hasSelection())
					return true;
				break;
			}
			else
				return true;

		case 60005:
			if (comp == null) return true;
			if ((comp instanceof EditTarget
					&& comp instanceof TextInput ) ||
					(comp instanceof EditTarget
					 && comp instanceof JWMultilineMainPanel))
				break;
			else
				return true;
		case 60006:
			if (comp == null) return true;
			if((comp instanceof TextInput &&
					((TextInput)comp).getText().length()!=0))
			return false;
			else if((comp instanceof JWMultilineMainPanel&&
					((JWMultilineMainPanel)comp).getText().length()!=0))
			return false;
			else	return true;

		}

		if (index != 0) {
			WindowController wnd = super.window.panelOf(this);
			if (wnd == null)
				return false;
			Component compo = wnd.getContentLayer().findComponentById(index);
			if (compo instanceof ListBox) {
				return (((ListBox)compo).selectionActive) ?
						false : true;
			} else
				return false;
		}
		// Bit 2 of this attribute marks an item as disabled. mouseMoved also tests this bit to
		// skip items.
		return ((item.getByte(4310) &2) != 0);
	}
	public void activateSelection(boolean isModal) {
		if (0 < selectedIndex ) {
			/* if the host has a menu open at this level, that menu handles the activation */
			if (host.isSubmenuVisible(parentIndex)) {
				host.getSubmenuAt(parentIndex).activateSelection(isModal);
				return;
			}

			activateItem(selectedIndex, isModal);
		}
	}

	private void activateItem(int idCtx, boolean isModal) {
		int c = getCommandAt(idCtx);
		// This is passed to the listener as the hide reason when the menu closes.
		focusRequested = true;
		host.closeMenu(false);
		if (keepFocus && host.getFocusReturn() != null)
			host.getFocusReturn().requestFocus();
		host.command(c, isModal);
	}

	public void selectFirst() {
		lastSelectedIndex = 0;
		selectedIndex = 0;
		int s = items.size(), i = 1;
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
		int s = items.size(),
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
				a=items.size();if(a==c) return;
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
		int itemHeight = textRenderer.font.lineHeight;
		Prop subs;
		subs = items.findNth(0xf018, 0);
		// An early return that stepBack gets around by decrementing selectedIndex first.
		if(selectedIndex== idx) return true;
		for (; subs.id != 0xf001;
				subs = items.next(subs, 0xf018),
				kk++) {

			PropSet item = ((PropSet)subs);
			if (!isVisibleItem(item))
				continue;
			boolean itemHasIcon;
			if ((item.getByte(4310) & 1) != 0) {
				index += 9;
			}
			String text = new String(item.getString(0xE000));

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
					host.hideSubmenusAfter(parentIndex);
					if(boolPost==true && item.find(0xf018).id != 0xf001) {
						// index - 5 is the top of the item without the 5-pixel margin, the same
						// offset that mouseMoved passes.
						host.openSubmenu( parentIndex, index - 5, subs);
						host.getSubmenuAt(parentIndex).selectFirst();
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
		Prop subs = items.findNth(0xf018, selectedIndex - 1);
		if (subs.id == 0xf001)
			return false;
		subs = ((PropSet)subs).find(0xf018);
		if (subs.id == 0xf001) {
			return false;
		}
		return true;
	}

	public boolean selectByMnemonic(char mnemonicKey) {
		char upperKey = Character.toUpperCase(mnemonicKey);
		// A key that fails this check counts as handled, and the selection does not change.
		if(  GuiUtil.isPrintable(upperKey)==false)
			return true;
		if (host.isSubmenuVisible(parentIndex))
			return host.getSubmenuAt(parentIndex).selectByMnemonic(upperKey);
		Vector indexes = new Vector();
		int index = 0;
		for (Prop subs = items.findNth(0xf018, 0);
				subs.id != 0xf001;
				subs = items.next(subs, 0xf018), index++) {
			PropSet item = (PropSet)subs;
			if (isDisabled(item))
				continue;
			if (!isVisibleItem(item))
				continue;
			String text = new String(item.getString(0xE000));
			char keyChar =
					Character.toUpperCase(text.charAt(
							SysInfo.mnemonicIndex(text) + 1));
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
		if (host.isSubmenuVisible(parentIndex) && event.getX() >= 0 &&
				event.getX() <= getSize().width)
			return;
		// Only the x position is checked. A release beside the menu, or with nothing selected,
		// does not activate anything.
		if (event.getX() >= 0 &&
				event.getX() <= getSize().width) {
			activateItem(selectedIndex, true);
		} else {
			if (host.isSubmenuVisible(parentIndex)) {
				ContextMenu mnu = host.getSubmenuAt(parentIndex);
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
		   (host != null&&!host.isSubmenuVisible(parentIndex))){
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
		int itemHeight = textRenderer.font.lineHeight;
		int subLeft = 5,  index = 1;
		int found = 0;

		for (Prop subs = items.findNth(0xf018, 0); subs.id != 0xf001;
				subs = items.next(subs, 0xf018), index++) {
			PropSet item = (PropSet)subs;
			if (!isVisibleItem(item))
				continue;
			if ((item.getByte(4310) & 1) != 0) {
				subLeft += 9;
			}
			String text = new String(item.getString(0xE000));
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
				if ((item.getByte(4310) & 2) == 0 && !isDisabled(item)){
					found = index;
					if(found != selectedIndex && host!=null){
						host.hideSubmenusAfter(parentIndex);
						if (item.find(0xf018).id != 0xf001) {
							host.openSubmenu( parentIndex, subLeft - 5,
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
			if (host.isSubmenuVisible(parentIndex)) {
				ContextMenu mnu = host.getSubmenuAt(parentIndex);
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
				listener.beginFocus();
			/* remember physical location on screen when it became visible */
			screenLocation = getLocationOnScreen();

		} else {
			// Hiding always ends forced-open mode. Only the top-level menu, with parentIndex 0,
			// clears the host flag.
			forcedOpen = false; // clear it if true
			if (host != null && parentIndex == 0)
				host.menuOpen = false;
			if (anything_changed == true && listener != null) {
				listener.restoreFocus(focusRequested);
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
		if (host.isSubmenuVisible(parentIndex)) {
			if (!host.getSubmenuAt(parentIndex).closeChild())
				host.hideSubmenusAfter(parentIndex);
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
		if (host.isSubmenuVisible(parentIndex))
			return host.getSubmenuAt(parentIndex).stepBack();
		else if (selectedHasChildren()) {
			// Moving back by one stops selectItem from returning early, so the submenu is opened
			// again.
			selectedIndex--;
			selectItem( selectedIndex+1, true);
			return true;
		}
		host.hideSubmenusAfter(parentIndex);
		return false;
	}

	public void moveDown() {
		if (host.isSubmenuVisible(parentIndex))
			host.getSubmenuAt(parentIndex).moveDown();
		else
			selectNext();
	}

	public void moveUp() {
		if (host.isSubmenuVisible(parentIndex))
			host.getSubmenuAt(parentIndex).moveUp();
		else
			selectPrevious();
	}


	/*---------------------------------------------------------------------------
	 * implements of Listener interfaces
	 *---------------------------------------------------------------------------*/


	public void handle(JarRequest class_changed, FontInfo font) {
		if (sourceMenu == null)
			return;
		// Font changes are followed only from the source tracked since construction.
		if (!class_changed.getName().equals(sourceMenu.getName()))
			return;
		textRenderer.font = font;
		repaint();
	}

	/*---------------------------------------------------------------------------
	 * icon loader callbacks
	 *---------------------------------------------------------------------------*/

	public void imageLoaded(ImageRequest loader, Image image) {
		if (image == null)
			iconLoaded = false;
		else {
			iconImage = image;
			iconLoaded = true;
		}
		// Repaint is skipped during the synchronous load in updateComponent, which is already painting.
		if (loadingIcon == false) {
			repaint();
		}
	}

	public void imageLoaded(MultiImageRequest loader, Image image) {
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


	protected void onDispose() {
		removeMouseListener(this);
		removeMouseMotionListener(this);
		if (buffer != null) {
			buffer.flush();
			buffer = null;
		}
		if(bufferGraphics!=null){
			bufferGraphics.dispose();
			bufferGraphics = null;
		}
		window = null;
		super.onDispose();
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
		int y = 5, height = 0, itemHeight = textRenderer.font.lineHeight;
		Prop subs = items.findNth(0xf018, 0);
		int index = 1;
		// The walk covers items 1 to selectedIndex. The height of the last one is the height of
		// the rectangle.
		while (subs.id != 0xf001 && index <= selectedIndex) {
			PropSet item = (PropSet)subs;
			if (!isVisibleItem(item)) {
				subs = items.next(subs, 0xf018);
				index++;
				continue;
			}
			y += height;
			if ((item.getByte(4310) & 1) != 0) {
				y += 9;
			}
			String text = new String(item.getString(0xE000));
			int tabIndex = text.indexOf('\t');
			boolean itemHasKey = true;
			if( tabIndex<0||
						text.substring(0, tabIndex) == null)
				itemHasKey = false;
			if (itemHasKey == false) {
				height = itemHeight + 4;
			} else
				height = itemHeight + 6;
			subs = items.next(subs, 0xf018);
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

	public PropSet getItems() {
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
	/** Sets the font the items are drawn in. */
	public void setMenuFont(FontInfo font) {
		baseFont = font;
		textRenderer = new PropFontColor(baseFont, super.window.blackColor, super.window.controlColor);
	}

	public void setListener(Toggle listener) {
		this.listener = listener;
	}

	public boolean isContainerOfChild(){ return false; }

}
