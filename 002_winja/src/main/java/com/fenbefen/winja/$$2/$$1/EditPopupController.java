package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$3.Toggle;
import com.fenbefen.winja.$$1.$$3.Dispatchable;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.TextWrapper;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Controls the display of popup menus and pop-up tips for entry fields.
 */
public class EditPopupController implements Dispatchable, Listener {
	private Point lastPoint = new Point(0, 0);
	private Point anchor = new Point(0, 0);
	private int pressDepth;
	private AbstractWidget target;
	private AbstractWidget anchorField;
	private Dimension windowSize;
	private String text;
	private int actionId;
	private Prop selectedItem;
	private PropFontColor look;
	private FontInfo metrics;
	private JarRequest styleKey;
	private boolean ignoring = false;
	private boolean contextual;
	private int popupHeight;
	private int popupWidth;
	private int topInset;
	private Component pressed;
	private Component hovered;
	private ContainerPanel popupPanel;
	private ContainerPanel innerPanel;
	private int hovers;
	private boolean tipShown = false;
	private WinJaMain workspace;
	private Toggle menuStyle;
	
	/**
	 * Creates a popup controller for the specified target field.
	 * 
	 * @param workspace the owning workspace
	 * @param target the entry field to control
	 * @param text the initial pop-up tip text
	 * @param id the initial action id for context menus
	 * @param contextual true for context-sensitive tips
	 */
	public EditPopupController(WinJaMain workspace, AbstractWidget target, String text, int id, boolean contextual) {
		this.workspace = workspace;
		this.text = text;
		this.target = target;
		this.actionId = id;
		this.contextual = contextual;

		// Smaller font metrics are used when the platform asks for small fonts.
		if (SysInfo.SMALL_FONT) {
			metrics = FontInfo.forFamily(2, 6);
		}
		else {
			metrics = FontInfo.forFamily(2, 8);
		}

		look = new PropFontColor(metrics, workspace.colorAt(41), workspace.colorAt(42));
		workspace.worker.addEvent(this);
		
		// Without usable metrics no style key is made, and style change notifications are ignored.
		if (!look.font.cached) {
			styleKey = FontInfo.loadEmbedded(look.font, this, workspace);
		}
		else {
			styleKey = null;
		}
	}
	
	/**
	 * Resolves the menu item that applies to current context.  If the owning panel 
	 * has a menu for the current field, use the menu item that corresponds to the
	 * matching action id.
	 */
	private void resolveSelectedItem() {
		// 61000 selects the workspace's own context item
		if (actionId == 61000) {
			selectedItem = workspace.contextItem;
		}
		else {
			WindowController entry = workspace.panelOf(target);
			WinJaWindow action = entry == null ? null : entry.getDocument();
			
			// An action id of 0, or a field without an action model, falls back to the built-in
			// edit menu, but only for non-contextual EditField or InputField targets.
			if (actionId != 0 && action != null && action.response.first != null) {
				selectedItem = null;
				Prop item = action.response.first.findNth(61459, 0);
				
				// walk the groups until the end marker (61441), matching on the action id (8312)
				for (; item.id != 61441; item = action.response.first.next(item, 61459)) {
					int id = ((PropSet)item).getInt(8312);
					
					if (actionId == id) {
						selectedItem = item;
						break;
					}
				}
			}
			else if (!contextual) {
				if (target instanceof EditField || target instanceof InputField) {
					selectedItem = buildDefaultMenu();
				}
			}
		}
	}
	
	/**
	 * Sets the pop-up tip text for a show operation.
	 * 
	 * @param text the tip text
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Builds the default entry menu.
	 * Each item holds its action id (8312) and its label (57344).
	 * 
	 * @return the menu item
	 */
	Prop buildDefaultMenu() {
		PropSet root = new PropSet(61459);
		PropSet group = new PropSet(61464);
		group.add(new Prop(8312, 60005));
		group.add(new Prop(57344, "Undo"));
		root.add(group);
		
		group = new PropSet(61464);
		group.add(new Prop(8312, 60003));
		group.add(new Prop(57344, "Cut"));
		group.add(new Prop(4310, 1));
		root.add(group);
		
		group = new PropSet(61464);
		group.add(new Prop(8312, 60001));
		group.add(new Prop(57344, "Copy"));
		root.add(group);
		
		group = new PropSet(61464);
		group.add(new Prop(8312, 60002));
		group.add(new Prop(57344, "Paste"));
		root.add(group);
		
		group = new PropSet(61464);
		group.add(new Prop(8312, 60004));
		group.add(new Prop(57344, "Delete"));
		root.add(group);
		
		group = new PropSet(61464);
		group.add(new Prop(8312, 60006));
		group.add(new Prop(57344, "Select All"));
		group.add(new Prop(4310, 1));
		root.add(group);
		
		return root;
	}
	
	/**
	 * Notifies the state management when the mouse moves.
	 * Restarts the timer when the mouse moves.
	 * 
	 * @param e the event
	 */
	public void mouseMoved(MouseEvent e) {
		lastPoint = e.getPoint();

		if (!isPopupShowing()) {
			// Only a real change of position restarts the hover count, so repeated move events at
			// the same point do not delay the tip.
			if (lastPoint.x != anchor.x || lastPoint.y != anchor.y) {
				this.anchor.x = lastPoint.x;
				this.anchor.y = lastPoint.y;
				hovers = 0;
			}
		}
	}

	/**
	 * Notifies the state management of mouse enter events.
	 * Restarts the timer when the mouse enters a target.
	 * 
	 * @param e the event
	 */
	public void mouseEntered(MouseEvent e) {
		lastPoint = e.getPoint();

		if (!isPopupShowing()) {
			hovers = 0;
		}
	}

	/**
	 * Pops up the context menu on a right-button press.
	 * @param e the event
	 */
	public void mousePressed(MouseEvent e) {
		lastPoint = e.getPoint();
		pressDepth = 0;

		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			if (contextual) {
				WindowController entry = workspace.panelOf(target);

				if (entry != null) {
					entry.getDocument().actionPerformed(
							new ActionEvent(target, 0, "RM", 0));
				}
			}
			
			// Resolution runs after the "RM" action so that any menu model the action updates is
			// the one searched.
			resolveSelectedItem();

			// A resolved item of type 61441 is the end marker, meaning no group matched, so no
			// menu is shown.
			if (selectedItem != null && selectedItem.id != 61441) {
				releaseTarget();
				// Focus moves to the target before the menu opens; the edit commands act on the
				// input the button was pressed on.
				target.requestFocus();
				showMenu((Component)e.getSource());
			}
			else if (isMenuVisible()) {
				releaseTarget();
			}
		}
		else if (isMenuVisible()) {
			releaseTarget();
		}
	}

	/**
	 * Resets the press depth.
	 * @param e the event
	 */
	public void mouseExited(MouseEvent e) {
		lastPoint = e.getPoint();

		pressDepth = 0;
	}

	/**
	 * Resets the press depth.
	 * @param e the event
	 */
	public void mouseClicked(MouseEvent e) {
		lastPoint = e.getPoint();
		pressDepth = 0;
	}

	/**
	 * Counts entry into a tracked component and records it as hovered.
	 * 
	 * @param e the event
	 */
	public void trackEnter(MouseEvent e) {
		if ((Component)e.getSource() != pressed) {
			pressDepth++;
			hovered = (Component)e.getSource();
		}
	}

	/**
	 * Decrements the press depth and hides the tip once it drops to zero.
	 * 
	 * @param e the event
	 */
	public void trackExit(MouseEvent e) {
		// A pending ignore from showMenu is consumed on the first exit; if the menu has already
		// closed, the exit is counted normally.
		if (ignoring) {
			ignoring = false;
			
			if (isMenuVisible()) {
				return;
			}
		}
		
		// pressDepth counts nested enters minus exits on tracked components; it is clamped back to
		// 0 once it reaches zero or below, so unmatched exits cannot drive it negative for later
		// enters.
		pressDepth--;

		if (pressDepth <= 0) {
			if (e.getSource() == pressed) {
				pressed = null;
				hidePopup();
			}

			pressed = null;
			pressDepth = 0;
		}
	}
	
	/**
	 * Ends special mouse state.
	 * @param e the event
	 */
	public void focusLost(FocusEvent e) {
		if (!isMenuVisible()) {
			blockAndHide();
		}
	}

	/**
	 * Updates the tip state machinery when the tick timer fires.
	 */
	public void dispatch() {
		// Hover counting only proceeds while the pointer is inside a tracked component or the tip
		// is showing, and the target exists and is enabled; otherwise the count restarts from
		// zero.
		if (pressDepth <= 0 && !isPopupShowing() 
				|| target == null || !target.isEnabled()) {
			hovers = 0;
			return;
		}
		
		hovers++;

		// The tip appears on the third consecutive tick without movement; ticks after that keep
		// counting but never reshow while the tip is visible.
		if (!isPopupShowing() && hovers == 3) {
			pressed = hovered;
			showPopup();
		}
	}
	
	/**
	 * See if we can show anything.
	 * 
	 * @return true if we can show
	 */
	private boolean canShow() {
		// Empty tip text shows nothing; null text is not checked here.
		if (text.length() == 0 || !target.isEnabled()) {
			return false;
		}
		
		return target.isVisible();
	}
	
	/**
	 * Returns the text to display.
	 * @return the label
	 */
	private String currentText() {
		Container parent = target.getParent();

		if (parent instanceof ComboBox || parent instanceof SpinnerField) {
			AbstractWidget label = (AbstractWidget)parent;
			return label.getLabel();
		}

		return text;
	}

	/**
	 * Shows the pop-up tip if it can be shown and no popup menu
	 * is visible.
	 */
	private void showPopup() {
		WindowController view = workspace.panelOf(target);

		windowSize = workspace.sizeOf(target);

		MenuBar status = view.getLayers().getMenuBar();

		if (status.updateVisibility()) {
			topInset = status.getSize().height;
		}
		else {
			topInset = 0;
		}

		if (popupPanel == null) {
			WindowController entry = workspace.panelOf(target);
			
			if (entry != null) {
				popupPanel = view.getLayers().background;
			}
		}

		// Without a popup panel from the view's menu nothing can be shown; the lookup is retried
		// on each attempt until one is found.
		if (popupPanel == null) {
			return;
		}
		
		if (isMenuVisible() || !canShow()) {
			return;
		}

		int h;
		int textWidth = 0;

		FontInfo tm = look.font;

		OutputField label = new OutputField(workspace, tm);

		if (target instanceof InputField) {
			// For text inputs the tip text is replaced by the parent panel's label when one
			// exists, and it stays replaced for later calls.
			text = currentText();
		}

		label.setText(text);
		label.setBackground(workspace.colorAt(42));
		label.setForeground(workspace.colorAt(41));
		label.setFont(tm);

		int maxWidth = view.getSize().width;
		// One space width is kept free so the label's left inset, which is one space, still fits
		// in the view.
		maxWidth -= tm.stringWidth(" ");

		// The wrap width never drops below MIN_TEXT_WIDTH, even when the view is narrower.
		TextWrapper lines = new TextWrapper(text, tm, Math.max(MIN_TEXT_WIDTH, maxWidth), null);

		int textLine = 0;

		for (int i = 0; i < lines.getLineCount(); i++) {
			String s = lines.getLine(i);

			int w2 = tm.stringWidth(s);

			if (w2 >= textWidth) {
				textWidth = w2;
				textLine = i;
			}
		}

		// The widest wrapped line sets the width, plus one pixel; ties go to the later line.
		textWidth = tm.stringWidth(lines.getLine(textLine)) + 1;
		h = lines.getLineCount() * tm.lineHeight;
		
		popupHeight = h + 4;
		// Adds two spaces of horizontal padding and a 2-pixel border on each axis; the inner panel
		// is inset 1 pixel inside that border.
		popupWidth = textWidth + tm.stringWidth("  ") + 4;

		innerPanel = new ContainerPanel(workspace);

		innerPanel.setBackground(workspace.colorAt(42));
		popupPanel.setBackground(workspace.popupBackground);
		popupPanel.setSize(popupWidth, popupHeight);
		innerPanel.setSize(popupWidth - 2, popupHeight - 2);

		innerPanel.setLocation(1, 1);
		label.setSize(textWidth, h);
		label.setLocation(tm.stringWidth(" "), 1);
		popupPanel.add(innerPanel);
		innerPanel.add(label);
		
		Point slide = new Point();
		
		if (!computeSlideLocation(label.getSize(), slide)) {
			slideDown(slide, popupWidth, popupHeight);
		}
		else {
			slideUp(slide, popupWidth, popupHeight);
		}
	}
	
	/**
	 * Slides the popup tip upward into view.
	 * 
	 * @param slide the ending location
	 * @param width the width
	 * @param height the height
	 */
	private void slideUp(Point slide, int width, int height) {
		popupPanel.setBounds(slide.x, slide.y, width, 1);
		popupPanel.repaint();
		popupPanel.setVisible(true);
		
		for (int i = 1; i <= EditPopupController.ANIMATION_STEPS; i++) {
			// Integer steps grow the height to exactly the full height at the last step; for
			// example height 34 over 15 steps gives 2, 4, 6, ... 34.
			int h = height * i / EditPopupController.ANIMATION_STEPS;
			
			// The bottom edge stays at slide.y while the top moves up, so the tip unrolls upward.
			popupPanel.setBounds(slide.x, slide.y - h, width, h); 
			popupPanel.repaint();
			
			try {
				// Each step sleeps 10 ms on the calling thread, so a full slide blocks about 150
				// ms; interrupts are ignored.
				Thread.sleep(10);
			}
			catch (Exception e) {}
		}
	}
	
	/**
	 * Slides the popup tip downward into view.
	 * 
	 * @param slide the ending location
	 * @param width the width
	 * @param height the height
	 */
	private void slideDown(Point slide, int width, int height) {
		popupPanel.setBounds(slide.x, slide.y, width, 1);
		popupPanel.repaint();
		popupPanel.setVisible(true);
		
		for (int i = 1; i <= EditPopupController.ANIMATION_STEPS; i++) {
			int h = height * i / EditPopupController.ANIMATION_STEPS;
			
			popupPanel.setBounds(slide.x, slide.y, width, h); 
			popupPanel.repaint();
			
			try {
				Thread.sleep(10);
			}
			catch (Exception e) {}
		}
	}
	
	/**
	 * Shows the context menu at the specified location.
	 * 
	 * @param p the point
	 */
	public void showAt(Point p) {
		resolveSelectedItem();
		lastPoint = p;
		showMenu(workspace.getFocusComponent());
	}

	/**
	 * Shows the applicable menu.
	 * 
	 * @param input the component the menu's edit items act on
	 */
	private void showMenu(Component input) {
		MenuBar menuHolder = workspace.panelOf(target).getMenuBar();
		Vector popups = menuHolder.getSubmenus();

		if (popups.size() == 0) {
			return;
		}

		ContextMenu popup = (ContextMenu)popups.elementAt(0);
		popup.setListener(menuStyle);

		// The popup style is applied before this check, so it is updated even when no menu
		// follows.
		if (selectedItem == null || 
				(selectedItem != null && selectedItem.id == 61441)) {
			return;
		}

		if (popupPanel != null) {
			// The tip is taken down first so the tip and the menu are never visible together.
			synchronized (popupPanel) {
				if (isPopupShowing()) {
					pressDepth = 0;
					popupPanel.setVisible(false);
					popupPanel.removeAll();
				}					
			}
		}

		// A zero size means the location is only nudged by one pixel off the pointer and never
		// pulled left or up to fit.
		Point location = computePopupLocation(new Dimension(0, 0));

		popup.setMenuFont(metrics);
		// The menu's edit items act on the given component: the input the right button was pressed
		// on, or the one that has the focus.
		popup.dispatchComponent(input);
		
		boolean flag = popup.showAt(location.x, location.y, 
				(PropSet)selectedItem, 0, false);
		
		if (flag) {
			popup.setVisible(true);
			popup.update(popup.getGraphics());
			// The menu's appearance triggers a trackExit on the target; this flag makes that one
			// exit be swallowed while the menu stays visible, so the depth count does not drop and
			// hide things.
			ignoring = true;
		}
	}

	/**
	 * Hides the popup wrapper and the popup menu.
	 */
	private void hidePopup() {
		pressed = null;

		if (popupPanel != null) {
			synchronized (popupPanel) {
				if (isPopupShowing()) {
					popupPanel.setVisible(false);
					popupPanel.removeAll();
				}					
			}
		}
	}

	/**
	 * Removes the blocker from the specified owner.
	 * @param workspace the workspace
	 * @param owner the owner
	 */
	public static void hideFor(WinJaMain workspace, Component owner) {
		// Remove the blocker.
		workspace.setEnabledFor(owner, false);
	}
	
	/**
	 * Stops blocking the target.
	 */
	private void releaseTarget() {
		pressed = null;

		if (isMenuVisible()) {
			// Remove the blocker.
			workspace.setEnabledFor(target, false);
		}
	}

	/**
	 * Blocks the target again and hides the popup tip.
	 */
	private void blockAndHide() {
		pressed = null;

		// The blocker is restored only when a popup panel exists; without one this only clears the
		// pressed component.
		if (popupPanel != null) {
			synchronized (popupPanel) {
				// Restore the blocker.
				workspace.setEnabledFor(target, true);

				if (popupPanel != null) {
					popupPanel.setVisible(false);
					
					if (popupPanel.getComponentCount() != 0) {
						popupPanel.removeAll();
					}
				}
			}					
		}
	}
	
	/**
	 * Sets the anchoring entry field that is used in place of
	 * the target to position the popup menu.
	 * 
	 * @param field the anchoring entry field
	 */
	public void setAnchor(AbstractWidget field) {
		anchorField = field;
	}
	
	/**
	 * Computes the location for the popup menu, using the anchoring
	 * field in place of the target when one is set, and moves it so
	 * that a box of the given size stays inside the window.
	 * 
	 * @param size the size of the box to place
	 * @return the popup location
	 */
	private Point computePopupLocation(Dimension size) {
		Point p = new Point(0, 0);
		PagePanel l = workspace.parentOf(target);
		AbstractWidget comp = anchorField != null ? anchorField : target;
		Point loc = l.relativeLocation(comp);
		Point lp = l.getLocation();

		windowSize = workspace.panelOf(target).getLayers().getViewport().getSize();

		Dimension status = null;
		MenuBar statusBar = workspace.panelOf(target).getLayers().getMenuBar();

		if (statusBar != null && statusBar.updateVisibility()) {
			status = statusBar.getSize();
		}
		else {
			status = new Dimension(0, 0);
		}

		if (loc == null) {
			loc = new Point(0, 0);
		}

		p.x = lp.x + loc.x + lastPoint.x;
		p.y = lp.y + loc.y + lastPoint.y + status.height;

		// Right or bottom overflow moves the box back by its size plus 2; otherwise it moves 1
		// pixel away from the pointer. Only x is clamped at 0, so y can go negative near the top.
		if (p.x + size.width + 1 > windowSize.width) {
			p.x -= size.width + 2;
		}
		else {
			p.x++;
		}

		if (p.y + size.height + 1 > windowSize.height) {
			p.y -= size.height + 2;
		}
		else {
			p.y++;
		}

		p.x = Math.max(0, p.x);

		return p;
	}
	
	/**
	 * Computes the location for the pop-up tip.
	 * 
	 * @param size the size of the tip text
	 * @param location receives the computed location
	 * @return true if the tip must slide up because it does not fit below
	 */
	private boolean computeSlideLocation(Dimension size, Point location) {
		Point p = new Point(0, 0);
		PagePanel l = workspace.parentOf(target);
		Point loc = l.relativeLocation(target);
		Point lp = l.getLocation();
		boolean flip = false;

		windowSize = workspace.sizeOf(target);
		p.x = lp.x + loc.x + lastPoint.x;
		p.y = lp.y + loc.y + lastPoint.y + topInset;

		// The tip moves left by its full width when it plus a 10-pixel margin would pass the right
		// edge; otherwise it sits 2 pixels right of the pointer.
		if (p.x + size.width + MIN_TEXT_WIDTH > windowSize.width) {
			p.x -= size.width;
		}
		else {
			p.x += 2;
		}

		// If the tip plus the 20-pixel offset does not fit below, y is left at the pointer and the
		// tip grows upward from there instead.
		if (p.y + size.height + OFFSET_Y > windowSize.height) {
			flip = true;
		}
		else {
			p.y += OFFSET_Y;
		}

		p.x = Math.max(0, p.x);
		location.setLocation(p);
		
		return flip;
	}

	/**
	 * Checks to see if the popup wrapper is showing. 
	 * This only checks to see if the popup wrapper 
	 * is showing, but not if the menu is showing.
	 * 
	 * @return true if popup is showing
	 */
	private boolean isPopupShowing() {
		if (popupPanel == null || innerPanel == null) {
			return false;
		}

		synchronized (popupPanel) {
			// The popup counts as a tip only when its first child is a ContainerPanel and the inner
			// panel's first child is an OutputField, which is the layout showPopup builds; any other
			// content reads as not showing.
			return popupPanel.getComponentCount() == 0 ? 
					false : 
					(popupPanel.getComponent(0) instanceof ContainerPanel && 
					innerPanel.getComponentCount() != 0 ? 
					innerPanel.getComponent(0) instanceof OutputField : false);
		}
	}
	
	/**
	 * Returns true if the target field's popup menu is showing.
	 * @return true if menu is showing
	 */
	private boolean isMenuVisible() {
		WindowController vh = workspace.panelOf(target);

		if (vh != null) {
			MenuBar mh = vh.getMenuBar();

			if (mh != null) {
				Vector v = mh.getSubmenus();

				if (v != null && v.size() != 0) {
					return ((ContextMenu)v.elementAt(0)).isVisible();
				}
			}
		}

		return false;
	}
	
	/**
	 * Handles style changes.
	 * 
	 * @param key the style change key
	 * @param metrics the metrics
	 */
	public void handle(JarRequest key, FontInfo metrics) {
		if (styleKey == null) {
			return;
		}
		// Only changes for this controller's own style key replace the metrics; the current tip
		// repaints but is not resized.
		if (!key.getName().equals(styleKey.getName()))
			return;
		look.font = metrics;
		if (popupPanel != null)
			popupPanel.repaint();
	}
	
	/**
	 * Disposes of the resources in this controller.
	 */
	public void dispose() {
		if (workspace.worker != null) {
			workspace.worker.removeLater(this);
		}

		styleKey = null;
		// The target is cleared, so most other methods must not run after dispose.
		target = null;
	}

	/**
	 * Sets the action id for context-sensitive menus and selects
	 * the popup item with the matching action id.  If 0, only the
	 * current selection is cleared.
	 * 
	 * @param id the action id
	 */
	public void setActionId(int id) {
		// An id of 0 clears the selection but keeps the previous actionId.
		if (id == 0) {
			selectedItem = null;
			return;
		}

		actionId = id;

		WindowController entry = workspace.panelOf(target);
		WinJaWindow action = entry == null ? null : entry.getDocument();
		
		if (action != null && action.response.first != null) {
			Prop item = action.response.first.findNth(61459, 0);
			
			for (; item.id != 61441; item = action.response.first.next(item, 61459)) {
				PropSet group = (PropSet)item;
				int id2 = group.getInt(8312);
				
				if (actionId == id2) {
					selectedItem = item;
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the tip text for the status line or pop-up tip text.
	 * @return the tip text
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns the action id for a context-sensitive menu operation.
	 * @return the action id
	 */
	public int getActionId() {
		return actionId;
	}
	
	/**
	 * Sets the menu style.
	 * @param s the style
	 */
	public void setMenuStyle(Toggle s) {
		menuStyle = s;
	}
	public void setTipShown(boolean b) {
		this.tipShown = b;
	}

	static final int MIN_TEXT_WIDTH = 10;
	static final int OFFSET_Y = 20;
	static final int DEFAULT_HEIGHT = 34;
	static final int ANIMATION_STEPS = 15;
}
