/*
 * Shows a fixed-layout confirmation window over the main window, centred on the screen and widened
 * to fit its caption. Button, key and close-box events all go through close(). The constructor
 * writes default caption and button texts back into the shared window object when they are empty.
 * It also records which component had focus, sets window.secondFlag and turns refreshing off.
 * close() reverses those steps in turn and gives focus back to the recorded component.
 * removeListeners() is separate from close() and detaches this object from the dialog and from
 * both buttons.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.$$2.$$1.FocusRing;
import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.$$1.OutputField;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Modal OK/Cancel confirmation. OK closes the dialog and calls window.markFailed(); Cancel, Escape and
 * the close box only close it.
 */
public class ConfirmDialog
	implements ActionListener, KeyListener, WindowListener
{
	/**
	 * Client-area size before the dialog insets are added; the width can grow to fit the caption.
	 */
	private int width = 280;
	private int height = 100;
	private int x, y; // Initial window position
	
	/**
	 * Starting value only: the constructor recomputes both button x positions from the final
	 * width.
	 */
	private int okX = 48;
	private static int okY = 55;
	private int cancelX = 154;
	private static int cancelY = 55;
	
	private static int buttonWidth = 90;
	private static int buttonHeight = 30;
	private static int iconX = 20;
	private static int iconY = 6;
	private static int iconWidth = 35;
	private static int iconHeight = 35;
	
	private static int messageX = 60;
	private static int messageY = 18;
	private int messageWidth = 208;
	private static int messageHeight = 20;
	
	/**
	 * The same font measures the caption and draws the buttons and label, so the measured width
	 * matches the drawn text.
	 */
	private FontInfo font = FontInfo.forFont("Helvetica", Font.PLAIN, 13);
	
	private ResizableDialog dialog;
	private ButtonElement okButton;
	private ButtonElement cancelButton;
	private ButtonElement iconButton;
	private OutputField messageLabel;
	private boolean active = false;
	private boolean done = false;
	private WinJaWindow context;
	private FocusRing dispatcher = new FocusRing();
	private WinJaMain window;
	private Component focusOwner;
	
	public ConfirmDialog(WinJaMain window, WinJaWindow context) {
		this.window = window;
		this.context = context;
		focusOwner = window.getFocusComponent();
		window.secondFlag = true;

		dialog = new ResizableDialog(window, true);
		dialog.setResizable(false);
		dialog.addWindowListener(this);
		dialog.setBackground(window.controlColor);

		// The default caption is stored on the shared window, so later dialogs see a non-empty
		// caption.
		if (window.captionLabel.equals("")) {
			window.captionLabel = new String("This will end your " + window.marketShortName
				+ " session.");
		}
		// Example: a 250 px caption gives 60 + 250 + 20 = 330, which beats 280. Then okX = 165 - 8
		// - 90 = 67 and cancelX = 173, so the buttons sit 16 px apart around the centre.
		messageWidth = font.stringWidth(window.captionLabel);
		width = Math.max(messageX + messageWidth + iconX, width);
		okX = width / 2 - 8 - buttonWidth;
		cancelX = width / 2 + 8;

		if (window.okText.equals("")) window.okText = new String("OK");
		if (window.cancelText.equals("")) window.cancelText = new String("Cancel");
		
		dialog.setTitle(window.marketLongName);
		dialog.setLayout(new BorderLayout());
		Panel p = new Panel();
		p.setLayout(null);
		dialog.add("Center", p);
		p.setBackground(window.controlColor);

		// With SysInfo.showWithoutAddNotify set no peer is created here, so the insets below come without one.
		if (SysInfo.showWithoutAddNotify)
			;
		else dialog.addNotify(); // Create peer

		// Insets are added after the width is fixed so the inner panel keeps the planned layout
		// size, and the screen centring uses the outer size.
		Insets in = window.insetsFor(dialog);
		width += (in.left + in.right);
		height += (in.top + in.bottom);
		x = (GuiUtil.screenSize.width - width) / 2;
		y = (GuiUtil.screenSize.height - height) / 2;
		dialog.setBounds(x, y, width, height);

		// Only the two text buttons share the FocusRing; the icon button is built without it and
		// gets no listeners.
		okButton = new ButtonElement(window, window.okText, font, false, true, dispatcher);
		cancelButton = new ButtonElement(window, window.cancelText, font, false, false, dispatcher);
		iconButton = new ButtonElement(window, "WINJAMSG.2.GIF", font, true, false);
		messageLabel = new OutputField(window, window.captionLabel, font);

		okButton.setVisible(true);
		cancelButton.setVisible(true);
		iconButton.setVisible(true);
		messageLabel.setVisible(true);
		okButton.addActionListener((ActionListener)this);
		okButton.addKeyListener((KeyListener)this);
		cancelButton.addActionListener((ActionListener)this);
		cancelButton.addKeyListener((KeyListener)this);
		p.add(okButton);
		p.add(cancelButton);
		p.add(iconButton);
		p.add(messageLabel);

		okButton.setBounds(okX, okY, buttonWidth, buttonHeight);
		cancelButton.setBounds(cancelX, cancelY, buttonWidth, buttonHeight);
		iconButton.setBounds(iconX, iconY, iconWidth, iconHeight);
		messageLabel.setBounds(messageX, messageY, messageWidth, messageHeight);
		
		dialog.doLayout();
		dialog.setVisible(true);
		okButton.requestFocus();
		window.setRefreshing(false);
		GuiUtil.beep();
	}

	/**
	 * Turns refreshing back on and clears secondFlag before closing the dialog. Focus goes back to
	 * the component recorded in the constructor, and is left alone if nothing had focus then.
	 */
	private void close() {
		window.setRefreshing(true);
		window.secondFlag = false;
		WindowController.closeDialog(dialog, null, window);
		if (focusOwner != null) focusOwner.requestFocus();
	}

	// ActionListener
	public void actionPerformed(ActionEvent evt) {
		// close() runs first, so the dialog is already gone when markFailed() is called.
		close();
		if (evt.getSource() == okButton) window.markFailed();
	}

	// KeyListener
	public void keyPressed(KeyEvent evt) {
		// Escape takes the same path as Cancel and never reaches markFailed().
		if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
			close();
			return;
		}
		// Only the two buttons carry this key listener, so any source other than OK must be
		// Cancel, and Tab just swaps focus between them.
		if (evt.getKeyCode() == KeyEvent.VK_TAB) {
			if (evt.getSource() == okButton) cancelButton.requestFocus();
			else okButton.requestFocus();
			return;
		}
	}
	public void keyReleased(KeyEvent evt) {}
	public void keyTyped(KeyEvent evt) {}

	// WindowListener
	public void windowOpened(WindowEvent evt) {}
	/**
	 * The close box goes through the same cleanup as Cancel.
	 */
	public void windowClosing(WindowEvent evt) { close(); }
	public void windowClosed(WindowEvent evt) {}
	public void windowIconified(WindowEvent evt) {}
	public void windowDeiconified(WindowEvent evt) {}
	public void windowActivated(WindowEvent evt) {}
	public void windowDeactivated(WindowEvent evt) {}

	/**
	 * The icon and label never had listeners added, so only the dialog and the two buttons are
	 * detached here.
	 */
	public void removeListeners() {
		dialog.removeWindowListener(this);
		okButton.removeActionListener((ActionListener)this);
		okButton.removeKeyListener((KeyListener)this);
		cancelButton.removeActionListener((ActionListener)this);
		cancelButton.removeKeyListener((KeyListener)this);
	}
}
