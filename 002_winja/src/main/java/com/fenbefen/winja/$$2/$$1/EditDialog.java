/*
 * A modal dialog for picking a date, built around one shared CalendarDate held in entry. init lays
 * out a header SelectionPanel, a CalendarPanel body and three buttons inside a PagePanel that a
 * ScrollPanel shows. Edits in one panel reach the other through entryChanged. OK reports day,
 * 1-based month, year and index through app.sendPos. Cancel, Escape and closing the window report
 * only index through app.sendTo. Each of these then calls close(), which ends the dialog and drops
 * its references.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.TextInput;
import com.fenbefen.winja.$$1.$$1.ResizableDialog;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.ValueHolder;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$1.CalendarDate;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.AbstractKeyListenerAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public class EditDialog extends AbstractKeyListenerAdapter implements ActionListener, KeyListener, WindowListener, MouseListener, ValueHolder {

	/**
	 * Client-area size only; init adds the frame insets, so with 4-pixel insets on every side the
	 * frame is 224 by 206.
	 */
	private static final int WIDTH = 216;
	private static final int HEIGHT = 198;
	
	/**
	 * Three 65-pixel buttons at x 3, 75 and 147 leave 7-pixel gaps, and the last one ends at 212,
	 * inside the 216 width.
	 */
	private static final int BUTTON1_X = 3;
	private static final int BUTTON_Y = 169;
	private static final int BUTTON2_X = 75;
	private static final int BUTTON2_Y = 169;
	private static final int BUTTON3_X = 147;
	private static final int BUTTON3_Y = 169;
	private static final int BUTTON_WIDTH = 65;
	private static final int BUTTON_HEIGHT = 22;

	private ResizableDialog frame;
	private ScrollPanel content;
	private PagePanel focusPanel;
	private SelectionPanel headerPanel;
	private CalendarPanel bodyPanel;
	private ButtonElement okButton;
	private ButtonElement cancelButton;
	private ButtonElement clearButton;
	private FocusRing style;
	private WinJaMain app;
	
	/**
	 * Both flags must be true for the frame to be enabled and for focus to be active in
	 * focusPanel.
	 */
	private boolean parentEnabled = true;
	private boolean localEnabled = true;
	/**
	 * True from init until close(); windowDeactivated checks it so a closed dialog does not touch
	 * entry.
	 */
	private boolean open = false;
	
	public CalendarDate entry;
	/**
	 * Target id of the owning layer, sent back with every result; it stays 0 when init gets in ==
	 * 0.
	 */
	private int index;
	private Component returnFocus;
	
	/** The combo kind of the month-name field: a list to pick from, not typed in (kind 2). */
	public byte getFieldStyle() {
		return 2;
	}

	public EditDialog(WinJaMain application) {
		entry = new CalendarDate();
		init(application, 1);
	}
	
	/**
	 * All-zero year, month and day mean no date is given. month is 1-based here and passed on one
	 * lower, and OK passes getMonth() + 1 back.
	 */
	public EditDialog(WinJaMain application, int year, int month, int day, int in) {
		if ((year == 0) && (month == 0) && (day == 0)) {
			entry = new CalendarDate();
		} else {
			entry = new CalendarDate(day, month - 1, year);
		}
		init(application, in);
	}
	
	/**
	 * Builds and shows a modal frame centred over the owner found through in, or over the screen.
	 * Setting app.scrollFlag here is undone only by close().
	 */
	private void init(WinJaMain application, int in) {
		app = application;
		style = new FocusRing();
		int width = WIDTH;
		int height = HEIGHT;
		Insets insets;
		app.scrollFlag = true;
		open = true;
		frame = new ResizableDialog(app, true);
		frame.content = this;
		frame.setResizable(false);
		frame.addKeyListener(this);
		frame.addWindowListener(this);
		frame.setBackground(app.controlColor);		

		frame.setTitle(app.calendarLabel);
		frame.setLayout(new BorderLayout());
		
		content = new ScrollPanel(app, null, 61441);
		focusPanel = new PagePanel(app);
		content.getScrollLayout().setView(focusPanel);
		frame.add("Center", content);

		Vector children = new Vector();

		if (SysInfo.showWithoutAddNotify == false)
			frame.addNotify();
		insets = app.insetsFor(frame);
		
		Rectangle rect = null;
		// With in == 0 index stays 0, but the bounds lookup below still tries layer 0.
		if (in != 0) {
			index = app.getLayer(in).targetId;
		} 
		
		// center over the owning window, or the screen if it can't be found
		try {
			// Any exception thrown along this lookup chain makes the dialog centre on the whole
			// screen instead.
			rect = app.getLayer(in).getPanel().getBounds(); 
		} catch (Exception e) {
			rect = new Rectangle(0, 0, GuiUtil.screenSize.width, GuiUtil.screenSize.height);
		}
		
		// Example: owner bounds 0,0,800,600 give centre 400,300; a 224 by 206 frame is then placed
		// at 288,197.
		Point center = new Point(rect.x + (rect.width / 2), rect.y + (rect.height / 2));		
		
		width += insets.left + insets.right;
		height += insets.top + insets.bottom;		
		frame.setBounds(center.x - (width / 2), center.y - (height / 2), width, height);
		
		headerPanel = new SelectionPanel(app, this, entry);
		// The header fills y 1 to 30, the body y 30 to 166, and the buttons start at 169, so the
		// pieces do not overlap.
		headerPanel.setBounds(2, 1, 210, 29);
		headerPanel.buildComponents();
		headerPanel.setVisible(true);
		children.addElement(headerPanel);

		bodyPanel = new CalendarPanel(app, this, entry);
		bodyPanel.setBounds(2, 30, 210, 136);
		bodyPanel.build();
		bodyPanel.setVisible(true);
		children.addElement(bodyPanel);

		okButton = new ButtonElement(app, app.okText, FontInfo.forFamily(2, 8), false, true, style);
		okButton.setBounds(BUTTON1_X, BUTTON_Y, BUTTON_WIDTH, BUTTON_HEIGHT);
		okButton.setVisible(true);
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		children.addElement(okButton);

		cancelButton = new ButtonElement(app, app.cancelText, FontInfo.forFamily(2, 8), false, false, style);
		cancelButton.setBounds(BUTTON2_X, BUTTON2_Y, BUTTON_WIDTH, BUTTON_HEIGHT);
		cancelButton.setVisible(true);
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		children.addElement(cancelButton);

		clearButton = new ButtonElement(app, app.todayLabel, FontInfo.forFamily(2, 8), false, false, style);
		clearButton.setBounds(BUTTON3_X, BUTTON3_Y, BUTTON_WIDTH, BUTTON_HEIGHT);
		clearButton.setVisible(true);
		clearButton.addActionListener(this);
		clearButton.addKeyListener(this);
		children.addElement(clearButton);

		// Children go in the order header, body, OK, cancel, third button; keyPressed's Tab
		// handling walks this index order.
		focusPanel.addComponents(children, app.controlColor);
		frame.doLayout();

		// Runs before the focus request so that focus suspension and frame enablement are already
		// set.
		setLocalEnabled(true);				// selects initial enabled state; this sets up other controls
		headerPanel.requestFocus();
		
		frame.setVisible(true);
	}
	
	public ScrollPanel getContent() {
		return content;
	}
	
	public SelectionPanel getHeaderPanel() {
		return headerPanel;
	}
		
	public CalendarPanel getBodyPanel() {
		return bodyPanel;
	}

	/**
	 * Example: parent false and local true leaves the frame disabled and focus suspended until
	 * both are true again.
	 */
	public void setParentEnabled(boolean state) {
		parentEnabled = state;
		focusPanel.setFocusSuspended(!parentEnabled || !localEnabled);
		frame.setEnabled(parentEnabled && localEnabled);
	}
	
	public void setLocalEnabled(boolean state) {	
		localEnabled = state;
		focusPanel.setFocusSuspended(!parentEnabled || !localEnabled);
		frame.setEnabled(parentEnabled && localEnabled);
	}
	
	/**
	 * After this the panel and button fields are null, so no method that uses them may run; the
	 * panels are released before their references are dropped.
	 */
	public void close() {
		open = false;
		app.scrollFlag = false;
		WindowController.closeDialog(frame, null, app);
		bodyPanel.release();
		headerPanel.release();
		focusPanel.removeAll();

		headerPanel = null;
		bodyPanel = null;
		okButton = null;
		cancelButton = null;
		clearButton = null;
		focusPanel = null;
		content = null;
		frame = null;
		if (returnFocus != null)
			returnFocus.requestFocus();
	}
	
	// Sets the entry being edited.
	public void setTarget(CalendarDate entry) {
		this.entry = entry;
	}
	
	// Returns the entry being edited.
	public CalendarDate getTarget() {
		return entry;
	}
	
	/**
	 * Header changes are applied to the body; body changes, or changes from this dialog, refresh
	 * the header; other sources are ignored.
	 */
	public void entryChanged(CalendarDate newEntry, Object source) {
		if (source == headerPanel) {
			bodyPanel.applyDate(newEntry);
		} else if ((source == bodyPanel) || (source == this))
			headerPanel.refresh(newEntry);
	}
	
	public void refreshBody() {
		bodyPanel.saveDate();
	}
	
	public void actionPerformed(ActionEvent evt) {
		Object who = evt.getSource();

		if (who == okButton) {
			// getMonth() is 0-based, so it is raised by one, giving 1 for a stored 0.
			app.sendPos(entry.getDay(), entry.getMonth() + 1, entry.getYear(), index);
			close();
		} else if (who == cancelButton) {
			app.sendTo(index);
			close();
		} else if (who == clearButton) {
			// A new CalendarDate replaces entry, and both panels are pointed at it so they keep
			// sharing one object.
			entry = new CalendarDate();
			headerPanel.setTarget(entry);
			bodyPanel.setTarget(entry);
		}
	}

	// Return TRUE if the given button is one in which we are
	// interested in tabbing to.
	
	private boolean isActionButton(Component comp) {
		if (comp == okButton)
			return true;
		if (comp == cancelButton)
			return true;
		if (comp == clearButton)
			return true;
		return false;
	}
	
	public void focusClearButton() {
		clearButton.requestFocus();
	}
	
	public void focusOkButton() {
		okButton.requestFocus();
	}

	public void focusHeader() {
		headerPanel.focusNameField();
	}
	
	public void focusBody() {
		bodyPanel.focusFirst();
	}
		
	public void keyTyped(KeyEvent evt) {
	}

	/**
	 * Tab moves focus only among the three buttons, wrapping around the focusPanel order.
	 * SysInfo.lastChildOnTop flips which way is forward, and Shift reverses it again.
	 */
	public void keyPressed(KeyEvent evt) {
		Object who = evt.getSource();
		int code = evt.getKeyCode();

		switch (code) {
			case KeyEvent.VK_TAB :
				Component component = (Component)evt.getSource();
				boolean shift = ((evt.getModifiers() & KeyEvent.SHIFT_MASK) == 0) ? false : true;
				// can't tab back into the edit fields
				if (component instanceof TextInput)
					headerPanel.keyPressed(evt);
				else {
					// Searches from the last child down for the source; if it is not a direct
					// child of focusPanel, position stays -1 and the key does nothing.
					int position = -1;
					for (int i = focusPanel.getComponentCount() - 1; i >= 0; i--) {
						if (focusPanel.getComponent(i) == component) {
							position = i;
							break;
						}
					}
					int size = focusPanel.getComponentCount();
					if (position != -1) {
						boolean direction;
						int temp;
						// direction true means stepping to lower indexes. Example: Tab on cancel
						// (index 3) with lastChildOnTop false gives temp 2, which is OK.
						if (SysInfo.lastChildOnTop == false)
							direction = true;
						else
							direction = false;
						if (shift == true) 
							if (direction == true)
								direction = false;
							else
								direction = true;
						if (direction)
							temp = position - 1;
						else
							temp = position + 1;
						// Wraps the first step at either end of the child list.
						if (temp < 0)
							temp = size - 1;
						if (temp >= size)
							temp = 0;
						boolean finished = false;;
						// Skips children that are not action buttons; if it wraps back to
						// position, finished stays false and focus does not move.
						while ((finished == false) && (temp != position)) {
							if (isActionButton(focusPanel.getComponent(temp)) == true)
								finished = true;
							else {
								if (direction) {
									if (--temp < 0)
										temp = size - 1;
								} else {
									if (++temp >= size)
										temp = 0;
								}
							}
						}
						if (finished == true) {
							// These two cases depend only on shift, not on direction: Shift-Tab on
							// OK goes to the body's last item, and Tab on the third button goes to
							// the header.
							if ((shift == true) && (component == okButton)) {
								bodyPanel.focusLast();
								return;
							}
							if ((shift == false) && (component == clearButton)) {
								headerPanel.focusRightButton();
								return;
							}
							focusPanel.getComponent(temp).requestFocus();
							return;
						}
					}
				}
				break;
			// Enter on a button does the same as clicking it; Enter in a text field is passed on
			// to the header panel.
			case KeyEvent.VK_ENTER :
				if (who == okButton) {
					app.sendPos(entry.getDay(), entry.getMonth() + 1, entry.getYear(), index);
					close();
				} else if (who == cancelButton) {
					app.sendTo(index);
					close();
				} else if (who == clearButton) {
					entry = new CalendarDate();
					headerPanel.setTarget(entry);
					bodyPanel.setTarget(entry);
				} else if (who instanceof TextInput) {
					headerPanel.keyPressed(evt);
				}
				break;
			// Escape cancels no matter which component has focus.
			case KeyEvent.VK_ESCAPE :
				app.sendTo(index);
				close();
				break;
			default :
		}
	}

	public void keyReleased(KeyEvent evt) {
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
		int count = evt.getClickCount();
		// Right-button presses are ignored; only a double click on OK or Cancel acts, and then
		// just as activating that button.
		if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
			return;
		if (count == 2) {
			if (evt.getSource() == okButton) {
				app.sendPos(entry.getDay(), entry.getMonth() + 1, entry.getYear(), index);
				close();
			} else if (evt.getSource() == cancelButton) {
				app.sendTo(index);
				close();
			}
		}
	}

	public void mouseReleased(MouseEvent evt) {
	}

	public void windowOpened(WindowEvent evt) {
	}

	public void windowClosing(WindowEvent evt) {
		app.sendTo(index);
		close();
	}

	public void windowClosed(WindowEvent evt) {
	}

	public void windowIconified(WindowEvent evt) {
	}

	public void windowDeiconified(WindowEvent evt) {
	}

	public void windowActivated(WindowEvent evt) {
	}
	
	/**
	 * While open, entry is replaced with new CalendarDate(entry, 0), and the header is refreshed
	 * through entryChanged with this dialog as the source; the body keeps its previous target.
	 */
	public void windowDeactivated(WindowEvent evt) {
		if (open) {
			entry = new CalendarDate(entry, 0);
			entryChanged(entry, this);
		}
	}

	/**
	 * Detaches this dialog from the three buttons; it must run before close(), which sets the
	 * buttons to null.
	 */
	public void removeListeners() {
		okButton.removeActionListener(this);
		okButton.removeKeyListener(this);
		cancelButton.removeActionListener(this);
		cancelButton.removeKeyListener(this);
		clearButton.removeActionListener(this);
		clearButton.removeKeyListener(this);
	}

	public ButtonElement getOkButton() {
		return okButton;
	}
	
	public ButtonElement getCancelButton() {
		return cancelButton;
	}
	
	public ButtonElement getClearButton() {
		return clearButton;
	}

	public int getIndex() {
		return index;
	}
}
