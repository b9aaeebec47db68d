/*
 * Shows a certificate chain as read-only text in a fixed 600 by 450 dialog with OK, copy and print
 * buttons. show stores the text and opens the panel over a parent dialog. createControls builds,
 * lays out and wires the viewer and buttons, and destroyControls detaches the listeners it added
 * and drops the references. Clicks arrive in handleAction. Keystrokes arrive in handleKey, which
 * first lets keyRouter turn Alt shortcuts into button actions and then handles Tab, Enter and
 * Escape itself.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.FontFactory;
import com.fenbefen.winja.$$1.$$6.InfoDialog;
import com.fenbefen.winja.$$1.$$6.Shell;
import com.fenbefen.winja.$$2.$$1.Colors;
import com.fenbefen.winja.$$2.$$1.CommandButton;
import com.fenbefen.winja.$$2.$$1.TextViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class CertificateChainDialog extends DialogPanel {
	private static final int DIALOG_WIDTH  = 600;
	private static final int DIALOG_HEIGHT = 450;
	
	private TextViewer chainView;
	private CommandButton okButton;
	private CommandButton copyButton;
	private CommandButton printButton;
	
	/**
	 * Chain text shared by the viewer, the clipboard copy and the print view; only show sets it.
	 */
	private String certificateText;

	public CertificateChainDialog(Session window)
	{
		super(window);
	}

	/*
	 * Shows chain view dialog.
	 */
	public void show(DialogPanel dialogPanel, String certificateText) {
		// Stored before the panel opens, because createControls reads this field when it fills the
		// viewer.
		this.certificateText = certificateText;
		super.open("Certificate chain", dialogPanel, new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
	}
	
	protected void createControls(Vector controlList)
	{
		//
		// CREATE CONTROLS:
		//
		chainView = new TextViewer(window, Colors.FOREGROUND, Colors.BACKGROUND, FontFactory.create(1, 8));
		okButton = new CommandButton(window, "~OK", FontFactory.create(2, 10), false, true);
		copyButton = new CommandButton(window, "~Copy to clipboard", FontFactory.create(2, 10), false, true);
		printButton = new CommandButton(window, "~Print", FontFactory.create(2, 10), false, true);
		
		//
		// SET BOUNDS FOR CONTROLS:
		//
		chainView.setBounds(10, 10, DIALOG_WIDTH-20, DIALOG_HEIGHT-50);
		// Buttons sit 35 pixels above the bottom edge, at y 415. Each is 120 wide with 10 pixel
		// gaps, so x runs 10, 140, 270.
		okButton.setBounds(10, DIALOG_HEIGHT-35, 120, 24);
		copyButton.setBounds(140, DIALOG_HEIGHT-35, 120, 24);
		printButton.setBounds(270, DIALOG_HEIGHT-35, 120, 24);
		
		//
		// SET VALUES FOR CONTROLS:
		//
		chainView.setForeground(new Color(0, 0, 127));
		chainView.setTextColor(new Color(0, 0, 127));
		chainView.setBackground(window.backgroundColor);
		chainView.setTextBackground(window.backgroundColor);
		// Read-only, so the displayed text cannot drift from certificateText, which copy and print
		// use.
		chainView.setReadOnly(true);
		chainView.setText(certificateText);
		
	    chainView.setVisible(true);
	    okButton.setVisible(true);
	    copyButton.setVisible(true);
	    printButton.setVisible(true);
		
		//
		// ADD CONTROLS TO DIALOG:
		//
		chainView.addFocusListener(this);
		okButton.addFocusListener(this);
		copyButton.addFocusListener(this);
		printButton.addFocusListener(this);
		
		okButton.addActionListener(this);
		copyButton.addActionListener(this);
		printButton.addActionListener(this);
		
	    // Only the buttons are registered, so keyRouter can match Alt keys against them; the
	    // viewer takes no shortcut.
	    keyRouter.register(okButton);
	    keyRouter.register(copyButton);
	    keyRouter.register(printButton);

		controlList.addElement(chainView);
		controlList.addElement(okButton);
		controlList.addElement(copyButton);
		controlList.addElement(printButton);
		
		defaultButton = okButton;
	}

	/**
	 * Undoes the listener setup of createControls and nulls the control fields, so handleAction no
	 * longer matches any source afterwards.
	 */
	protected void destroyControls()
	{
		//
		// REMOVE LISTENERS FROM CONTROLS:
		//
		chainView.removeFocusListener(this);
		okButton.removeFocusListener(this);
		copyButton.removeFocusListener(this);
		printButton.removeFocusListener(this);
		
		okButton.removeActionListener(this);
		copyButton.removeActionListener(this);
		printButton.removeActionListener(this);
		
		//
		// REMOVE REFERENCES TO CONTROLS:
		//
		chainView = null;
		okButton = null;
		copyButton = null;
		printButton = null;
	}
	
	/**
	 * Returns false for sources other than the three buttons so the caller can handle them. OK
	 * closes with RESULT_OK, while copy and print leave the dialog open.
	 */
	protected boolean handleAction(
		ActionEvent ae)
	{
		Object obj = ae.getSource();

		//
		// HANDLE ACTION BY GROUPS:
		//
		
		// handle close:
		if (obj == okButton) {
			close(DialogPanel.RESULT_OK);
		}
		else if (obj == copyButton) {
			copyToClipboard();
		}
		else if (obj == printButton) {
			printChain();
		}
		else return false;
		
		return true;
	}

	
	/**
	 * Returns false only for the Alt key itself. Every other key is reported as handled, whether
	 * keyRouter consumed it or it reached the switch below, even if no case matches.
	 */
	protected boolean handleKey(
			KeyEvent ke)
	{
		Object obj = ke.getSource();
		char keyChar = '\0';
		int keyCode = ke.getKeyCode();

		int modifiers = ke.getModifiers();
		
		//
		// HANDLE KEY TO CONTROLS:
		//
		
		// don't handle the ALT key itself:
		if (keyCode==KeyEvent.VK_ALT) return false;
		
		// calculate character and repeat counter:
		if ((modifiers&KeyEvent.ALT_MASK)>0) {
			// Only Alt-modified keys carry a character; plain keys keep '\0' and so never count as
			// repeats.
			keyChar = ke.getKeyChar();
		}
		
		// build repeat count from keyChar:
		if (keyChar==lastKeyChar&&keyChar!='\0') {
			// lastKeyChar and keyRepeat persist between calls: pressing Alt+C twice gives repeat 1
			// and then 2, which is passed to routeKey.
			keyRepeat++;
		}
		else {
			keyRepeat = 1;
		}
		
		// remember last key character:
		lastKeyChar = keyChar;
		
		// route key events through the groups (causes action events):
		if (keyRouter.routeKey(keyChar, keyRepeat, ke)) return true;
		
		// reset last key character:
		lastKeyChar = '\0'; 

		//
		// HANDLE REMAINING SPECIAL KEYS:
		//
		switch (keyCode) {
		case KeyEvent.VK_TAB:
			moveFocus((modifiers&KeyEvent.SHIFT_MASK)!=0);
			break;
		case KeyEvent.VK_ENTER:
			// Enter acts on the focused button, taken from the event source. From the viewer or
			// any other source it closes with RESULT_OK, like OK.
			if (obj == okButton) {
				close(DialogPanel.RESULT_OK);
			}
			else if (obj == copyButton) {
				copyToClipboard();
			}
			else if (obj == printButton) {
				printChain();
			}
			else {
				close(DialogPanel.RESULT_OK);
			}

			break;
		case KeyEvent.VK_ESCAPE:
			// Escape is the only path in this dialog that closes with RESULT_CANCEL.
			close(DialogPanel.RESULT_CANCEL);
			break;
		}
		
		return true;
	}
	
	private void copyToClipboard() {
		// Copies the stored text, not a selection from the viewer.
		Shell.clipboard.copy(certificateText);
	}
	
	private void printChain() {
		// Printing goes through a separate InfoDialog on the same window, filled with the stored
		// text.
		InfoDialog dialog = new InfoDialog("Certificate chain", 108, Shell.icon, true, this.window);
		dialog.setText(this.certificateText.toString());
		dialog.show();
	}
	
	public String getCertificateText() {
		return this.certificateText;
	}
}
