/*
 * Builds and shows a fixed-size window of buttons F1 to F24 in two rows of twelve, plus Help,
 * Clear and PA1 to PA3, placed at absolute positions over bevelled panels. actionPerformed turns
 * each button press into a command string and forwards it as a new ActionEvent to the listener
 * given to the constructor. The frame is enabled only while both the session-active and
 * keys-enabled flags are true. Escape, the frame's close control or a direct call to close all
 * hide the frame, detach this object from every button and hand the frame to WindowController.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ResizableFrame;
import com.fenbefen.winja.$$2.$$1.PagePanel;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.WinJaMain;
import java.awt.event.ActionListener;
import com.fenbefen.winja.$$2.KeyEncoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public class FunctionKeysWindow implements ActionListener, KeyListener, WindowListener {

	/**
	 * Screen position of the frame: x is set so the window sits against the right screen edge, and
	 * y is never assigned, so it stays 0, the top edge.
	 */
	private int x, y;
	/**
	 * Content size in pixels before the session's base insets are added in the constructor; the
	 * bevel panel and button coordinates below assume this size.
	 */
	private int width = 619;
	private int height = 92;
	/**
	 * Function key grid: row one starts at (75, 10) and row two at y 56; each key is 38 by 24 with
	 * a 1 pixel gap, so keys advance by 39.
	 */
	private int firstKeyX = 75;
	private int firstKeyY = 10;
	private int secondRowY = 56;
	private int keyWidth = 38;
	private int keyHeight = 24;
	private FontInfo font = FontInfo.forFont("Helvetica", Font.PLAIN, 10);
	private ResizableFrame frame;
	private PagePanel panel;
  /**
   * A model component that must be notified of all key presses and command
   * invocations.
   */
	private ActionListener listener;
  /**
   * The emulation session this panel is associated with.
   */
  private WinJaMain session;
  /**
   * The object that defines how this window is styled.
   */
	private FocusRing style = new FocusRing();
  /**
   * The buttons labelled F1-F24. This does not include the Help, Clear and
   * PA buttons.
   */
	private Vector keys = new Vector();
	private ButtonElement helpButton, clearButton;
	private ButtonElement pa1Button, pa2Button, pa3Button;
	private boolean sessionActive = true;
	private boolean keysEnabled = true;
	
	public FunctionKeysWindow(WinJaMain session, ActionListener listener) {
		Vector visibleComponents = new Vector();
		
		this.session = session;
		this.listener = listener;

		frame = new ResizableFrame();
		frame.setResizable(false);
		frame.addWindowListener(this);

		frame.setBackground(this.session.controlColor);
		frame.setTitle(this.session.marketLongName + " Function Keys");
		frame.setLayout(new BorderLayout());
		panel = new PagePanel(this.session);
		panel.setLayout(null);
		frame.add("Center", panel);
		panel.setBackground(this.session.controlColor);
		if (!SysInfo.showWithoutAddNotify)
			frame.addNotify();
			
		Insets insets = this.session.getBaseInsets();
		// Grows the frame by the insets so the 619 by 92 content area is kept; with insets of 4 on
		// each side the frame becomes 627 by 100, and on a 1024 pixel wide screen x becomes 397.
		width += insets.left + insets.right;
		height += insets.top + insets.bottom;
		
	  /* Position this window on the right edge of the screen. */
		x = GuiUtil.screenSize.width - width;
		frame.setBounds(x, y, width, height);

		// Nine bevel panels outline an outer border, a left column behind Help and Clear, one band
		// per function key row and a right column behind the PA keys; each area is a
		// control-coloured panel with a black panel inset inside it.
		BevelPanel div;
		div = new BevelPanel(this.session, 1, Color.black);
		div.setBounds(0, 0, 618, 92);
		visibleComponents.addElement(div);

		div = new BevelPanel(this.session, -4, this.session.controlColor);
		div.setBounds(0, 0, 66, 90);
		visibleComponents.addElement(div);

		div = new BevelPanel(this.session, 1, Color.black);
		div.setBounds(7, 8, 53, 74);
		visibleComponents.addElement(div);

		div = new BevelPanel(this.session, -4, this.session.controlColor);
		div.setBounds(67, 0, 483, 44);
		visibleComponents.addElement(div);

		div = new BevelPanel(this.session, 1, Color.black);
		div.setBounds(73, 8, 471, 28);
		visibleComponents.addElement(div);

		div = new BevelPanel(this.session, -4, this.session.controlColor);
		div.setBounds(67, 46, 483, 44);
		visibleComponents.addElement(div);

		div = new BevelPanel(this.session, 1, Color.black);
		div.setBounds(73, 54, 471, 28);
		visibleComponents.addElement(div);

		div = new BevelPanel(this.session, -4, this.session.controlColor);
		div.setBounds(551, 0, 66, 90);
		visibleComponents.addElement(div);

		div = new BevelPanel(this.session, 1, Color.black);
		div.setBounds(558, 8, 53, 74);
		visibleComponents.addElement(div);

		// These locals shadow the x and y fields, so the loop never moves the frame.
		int x = firstKeyX;
		int y = firstKeyY;

		// Example: F1 is at x 75 and F12 at 75 + 11 × 39 = 504, ending at 542 inside the black
		// band that ends at 544; at i 13 x resets and y becomes 56, so F13 sits under F1. Keys are
		// appended in order, so index i − 1 holds Fi, which actionPerformed relies on.
		for (int i = 1; i < 25; i++) {
			if (i == 13) {
				x = firstKeyX;
				y = secondRowY;
			}

			ButtonElement key = new ButtonElement(this.session, "F" + i, font, false, true, style);
			key.setBounds(x, y, keyWidth, keyHeight);
			x += keyWidth + 1;
			key.setVisible(true);
			key.addActionListener(this);
			key.addKeyListener(this);
			keys.addElement(key);
			visibleComponents.addElement(key);
		}

		helpButton = new ButtonElement(this.session, "Help", font, false, true, style);
		helpButton.setBounds(9, 10, 48, 34);
		helpButton.addActionListener(this);
		helpButton.addKeyListener(this);
		visibleComponents.addElement(helpButton);

		clearButton = new ButtonElement(this.session, "Clear", font, false, true, style);
		clearButton.setBounds(9, 46, 48, 34);
		clearButton.addActionListener(this);
		clearButton.addKeyListener(this);
		visibleComponents.addElement(clearButton);

		pa1Button = new ButtonElement(this.session, "PA1", font, false, true, style);
		pa1Button.setBounds(560, 10, 48, 23);
		pa1Button.addActionListener(this);
		pa1Button.addKeyListener(this);
		visibleComponents.addElement(pa1Button);

		pa2Button = new ButtonElement(this.session, "PA2", font, false, true, style);
		pa2Button.setBounds(560, 33, 48, 22);
		pa2Button.addActionListener(this);
		pa2Button.addKeyListener(this);
		visibleComponents.addElement(pa2Button);

		pa3Button = new ButtonElement(this.session, "PA3", font, false, true, style);
		pa3Button.setBounds(560, 56, 48, 23);
		pa3Button.addActionListener(this);
		pa3Button.addKeyListener(this);
		visibleComponents.addElement(pa3Button);

		panel.addComponents(visibleComponents, this.session.controlColor);
		frame.doLayout();

		helpButton.requestFocus();
		frame.setVisible(true);
	}
	
	public void setSessionActive(boolean state) {
		sessionActive = state;
		
		// Either flag being false suspends focus and disables the frame; for example, an active
		// session with keys disabled still gives a disabled frame.
		panel.setFocusSuspended(!sessionActive || !keysEnabled);
		frame.setEnabled(sessionActive && keysEnabled);
	}
	
	public void setKeysEnabled(boolean state) {
		keysEnabled = state;

		panel.setFocusSuspended(!sessionActive || !keysEnabled);
		frame.setEnabled(sessionActive && keysEnabled);
	}
	
	public void requestFocus() {
		frame.requestFocus();
		helpButton.requestFocus();
	}
	
	/**
	 * Reached from keyPressed and windowClosing as well as from outside. The frame is hidden
	 * first, then this object is removed from every button it registered with, so later button
	 * events no longer reach the listener.
	 */
	public void close() {
		frame.setVisible(false);
		frame.removeWindowListener(this);

		helpButton.removeActionListener(this);
		helpButton.removeKeyListener(this);
		clearButton.removeActionListener(this);
		clearButton.removeKeyListener(this);

		pa1Button.removeActionListener(this);
		pa1Button.removeKeyListener(this);
		pa2Button.removeActionListener(this);
		pa2Button.removeKeyListener(this);
		pa3Button.removeActionListener(this);
		pa3Button.removeKeyListener(this);

		// Expects keys to still hold all 24 buttons, so this loop must run before
		// removeAllElements empties the vector.
		for (int i = 0; i < 24; i++) {
			ButtonElement key = (ButtonElement)keys.elementAt(i);
			key.removeActionListener(this);
			key.removeKeyListener(this);
		}
		
		keys.removeAllElements();

		WindowController.closeFrame(frame, null, session);
		// Runs after closeFrame so session.toolbarPanel is null only once the frame is gone.
		session.toolbarPanel = null;
	}

	/**
	 * Identity checks on the source pick the command: the four named buttons map to SysInfo
	 * property keys for KeyEncoder codes, and a function key maps through its index in keys, so
	 * F13 is index 12 and gives encodeFunctionKey(12).
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = null;

		Object source = e.getSource();

		if (source == helpButton)
			cmd = SysInfo.propertyKey(KeyEncoder.SCROLL_LOCK_CODE);
		else if (source == clearButton)
			cmd = SysInfo.propertyKey(KeyEncoder.PAUSE_CODE);
		else if (source == pa1Button)
			cmd = SysInfo.propertyKey(KeyEncoder.PA1_CODE);
		else if (source == pa2Button)
			cmd = SysInfo.propertyKey(KeyEncoder.PA2_CODE);
		else if (source == pa3Button)
			cmd = SysInfo.propertyKey(KeyEncoder.PA3_CODE);
		else {
			for (int i = 0; i < 24; i++) {
				if (keys.elementAt(i) == source) {
					cmd = KeyEncoder.encodeFunctionKey(i);
					break;
				}
			}
		}

		// A source not matched above leaves cmd null and nothing is forwarded; otherwise the
		// listener gets an event with this window as its source and id 0.
		if (cmd != null)
			listener.actionPerformed(new ActionEvent(this, 0, cmd));
	}

	/**
	 * Only Escape is handled, closing the window from whichever button has focus; keyReleased and
	 * keyTyped do nothing.
	 */
	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();

		if (keyCode == KeyEvent.VK_ESCAPE) {
			this.close();
		}
	}

	public void keyReleased(KeyEvent e) {

	}

	public void keyTyped(KeyEvent e) {

	}

	public void windowOpened(WindowEvent e) {}
	public void windowClosing(WindowEvent e) {this.close();}
	public void windowClosed(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}

}
