/*
 * Holds a list of strings and shows them as a panel one line high per item. The panel paints the
 * visible lines into an off-screen image, which it reuses until the panel's size changes. The
 * owner scroll panel scrolls by moving the list: setBounds turns the negative y into a scroll
 * offset, and setViewport supplies the visible height, so painting skips lines outside that
 * window. Selection changes through select, which asks the owner to scroll the chosen line into
 * view. A mouse release, a drag or, with hover on, a plain move maps the pointer's y to a line.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$1.ScrollBar;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * 
 * A scrollable list of text items, drawn through an off-screen buffer.
 * 
 */
public class ItemList extends PagePanel implements MouseMotionListener {
	/**
	 * Must be a TextPanel for closePopup and the mouse handlers to work.
	 */
	private ScrollPanel owner;
	
	private Dimension preferredSize;
	
	private Vector items;
	
	private FontInfo font;
	
	/**
	 * Any out-of-range value here reads as no selection in selectedItem and selectedIndex.
	 */
	private int selected = TextPanel.NO_INDEX;
	
	//offset from top
	private int topInset = 1;
	
	//height of single line
	private int lineHeight = 1;
	
	private int viewTop = 1;
	private int viewHeight = 1;
	
	/**
	 * scrollY is the list's top edge seen through the viewport, equal to minus its y location;
	 * scrollBottom adds viewHeight, and together they bound the lines painted.
	 */
	private int scrollY;
	private int scrollBottom;
	
	/**
	 * Starting at -1 makes the first setBounds always mark the buffer dirty.
	 */
	private int lastWidth = -1;
	private int lastHeight = -1;
	
	private boolean hoverSelect = false;
	
	private Image buffer;
	
	private DrawTarget surface;
	
	private boolean dirty = false;
	private boolean underlined = false;
	
	public ItemList(WinJaMain app, ScrollPanel owner) {
		super(app);
		
		this.owner = owner;
		this.window = owner.window;
		
		items = new Vector();
		preferredSize = new Dimension(0, 0);
		
		setBounds(0, 0, getSize().width, getSize().height);
		setVisible(true);
		
		addMouseMotionListener(this);
	}
	
	public void setFontSpec(FontInfo newFont) {
		font = newFont;
		
		// Runs before topInset changes, so lineHeight already comes from the new font.
		relayout();
		
		topInset = newFont.ascent;
		
		repaint();
	}
	
	public void addItem(String value) {
		insertItem(value, true);
	}
	
	public void insertItem(String value, boolean doLayout) {
		items.addElement(new String(value));
		
		if (doLayout) {
			relayout();
		}
	}
	
	public String itemAt(int index) {
		return (String) items.elementAt(index);
	}
	
	public void clear() {
		selected = TextPanel.NO_INDEX;
		
		items.removeAllElements();
		// Moves the list back to y 0, so an emptied list is no longer scrolled.
		setLocation(getLocation().x, 0);
		
		relayout();
	}
	
	public int count() {
		return items.size();
	}
	
	public void closePopup() {
		ComboBox popup = ((TextPanel) owner).getModel();
		
		if (popup != null) {
			popup.closeList();
		}
	}
	
	public void setHover(boolean flag) {
		hoverSelect = flag;
	}

	public void select(int index) {
		select(index, false);
	}
	
	public void select(int index, boolean force) {
		// An out-of-range index is ignored, so select(-1) leaves the current selection in place.
		if ((index != selected || force)
		&&  (index >= 0 && index < items.size())) {
			selected = index;
			
			// Example: lineHeight 12 and index 5 give top 60 and bottom 71; with viewHeight 50 and
			// y 0, bottom 71 exceeds 45, so the owner scrolls to 26, keeping a 5-pixel margin at
			// the bottom.
			int top = selected * lineHeight;
			int bottom = (selected + 1) * lineHeight - 1;
			
			if (top < -getLocation().y) {
				owner.setScrollValue(top, ScrollBar.VERTICAL);
			}
			
			if (bottom > (viewHeight - 5) - getLocation().y) {
				owner.setScrollValue(bottom - (viewHeight - 5), ScrollBar.VERTICAL);
			}
			
			repaint();
		}
	}
	
	public String selectedItem() {
		if ((selected >= 0 && selected < items.size())) {
			return (String) items.elementAt(selected);
		} else {
			return "";
		}
	}
	
	public int selectedIndex() {
		if ((selected >= 0 && selected < items.size())) {
			return selected;
		} else {
			return TextPanel.NO_INDEX;
		}
	}
	
	public void setUnderlined(boolean flag) {
		underlined = flag;
	}
	
	/**
	 * Recomputes the line height and the preferred size,
	 * and resizes to fit all items.
	 */
	private void relayout() {
		lineHeight = (font == null) ? 1 : font.lineHeight;
		
		// An empty list still gets a height of 1 rather than 0.
		int maxHeight = (items.size() == 0) ? 1 : (items.size() * lineHeight);
		
		Point location = getLocation();
			
		// Only the height follows the content; the width stays as it is.
		preferredSize.width = getSize().width;
		preferredSize.height = maxHeight;
		
		setBounds(location.x, location.y, preferredSize.width, preferredSize.height);
	}
	
	public void setBounds(int x, int y, int width, int height) {
		// The scroll offset is taken from the new y before the parent moves the component.
		scrollY = -y;
		scrollBottom = scrollY + viewHeight;
		
		super.setBounds(x, y, width, height);
		
		// A size change marks the buffer for rebuild; once marked, it stays so until updateComponent
		// rebuilds it.
		if (!dirty) {
			dirty = width != lastWidth || height != lastHeight;
			lastWidth = width;
			lastHeight = height;
		}
		
		repaint();
	}
	
	public Dimension computeSize() {
		relayout();
		return preferredSize;
	}
	
	public Dimension computeSize(boolean inner) {
		// The flag is ignored.
		return computeSize();
	}
	
	public void setViewport(int viewTop, int viewHeight) {
		this.viewTop = viewTop;
		this.viewHeight = viewHeight;
		
		scrollBottom = scrollY + viewHeight;
	}
	
	public void updateComponent(DrawTarget dest) {
		Dimension size = getSize();
		
		// The image is rebuilt when it is missing or when a size change marked it dirty; the old
		// one is flushed first.
		if (buffer == null || dirty) {
			if (buffer != null) {
				buffer.flush();
				buffer = null;
			}
			
			dirty = false;
			
			buffer = GuiUtil.createImage(size.width, size.height, this);
			
			// Returns without drawing; since buffer is null, the next call tries again.
			if (buffer == null) return;
			
			surface = dest.createFromImage(buffer);
			
			if (surface == null) return;
		}
		
		surface.setColor(getBackground());
		
		// Clears only the visible band, in list coordinates.
		surface.fillRect(0, scrollY, size.width, viewHeight);
		
		if (items.size() > 0) {
			for (int i=0; i < items.size(); i++) {
				int offset = i * lineHeight;
				
				if (offset + lineHeight < scrollY || offset > scrollBottom) {
					continue;
				}
				
				if (i == selected) {
					surface.setColor(window.navyColor);
					surface.fillRect(0, i * lineHeight, size.width, lineHeight);
					
					font.drawTabbedFit(surface, (String) items.elementAt(i), 0, i * lineHeight + topInset, size.width, lineHeight, this, window.whiteColor2, window.navyColor, underlined);
				} else {
					font.drawTabbedFit(surface, (String) items.elementAt(i), 0, i * lineHeight + topInset, size.width, lineHeight, this, getForeground(), getBackground(), underlined);
				}
			}
		}
		
		dest.drawImage(buffer, 0, 0, this);
	}
	
	public void paintComponent(DrawTarget dest) {
		// Reuses the last image unless it is missing or dirty; only updateComponent redraws the
		// lines.
		if (buffer != null && !dirty) {
			dest.drawImage(buffer, 0, 0, this);
			return;
		}
		
		updateComponent(dest);
	}
	
	public void mouseReleased(MouseEvent event) {
		// Right-button events are ignored by all three handlers.
		if ((event.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) {
			return;
		}
		
		int found = event.getPoint().y / lineHeight;
		
		// A release below the last line leaves the selection unchanged, and notifyAction still
		// gets the previous index.
		select(found);
		
		((TextPanel) owner).notifyAction(selected);
	}
	
	public void mouseDragged(MouseEvent event) {
		if ((event.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) {
			return;
		}
		
		// With SysInfo.ignoreStrayDrags set, drag events reported at (-1, -1) are dropped.
		if (SysInfo.ignoreStrayDrags && event.getPoint().x == -1 && event.getPoint().y == -1) {
			return;
		}
	
		int found = event.getPoint().y / lineHeight;
		
		select(found);
	}
	
	public void mouseMoved(MouseEvent event) {
		if ((event.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) {
			return;
		}
		
		// Plain moves select only after setHover(true).
		if (!hoverSelect) {
			return;
		}
		
		int y = event.getPoint().y;
		
		int found = y / lineHeight;
		
		select(found);
	}
	
	public void mousePressed(MouseEvent event) {
	}
	
	public void mouseClicked(MouseEvent event) {
	}
	
	public void mouseEntered(MouseEvent event) {
	}
	
	public void mouseExited(MouseEvent event) {
	}
	
	@Override
	protected void onDispose() {
		// Removes listeners and frees the image and surface before the parent's disposal.
		removeMouseListener(this);
		removeMouseMotionListener(this);
		
		if (buffer != null) {
			buffer.flush();
			buffer = null;
		}
		
		if (surface != null) {
			surface.dispose();
			surface = null;
		}
		
		super.onDispose();
	}
	
	/**
	 * Used only by className, to get a throwaway instance.
	 */
	private ItemList() {
	}
	
	public static String className() {
		return new ItemList().getClass().getName();
	}
}
