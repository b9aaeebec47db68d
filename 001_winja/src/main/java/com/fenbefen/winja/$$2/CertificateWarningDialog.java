/*
 * Warns that the server offered a test certificate and lets the user continue, close the
 * connection or inspect the chain. The getters hand the title, headline, body, note and details
 * texts to ConnectionDialog. This class adds three buttons in createExtraControls and removes
 * their listeners in destroyExtraControls. show stores the chain text before opening so More info
 * can pass it on to a CertificateChainDialog. The outcome is the close code: RESULT_OK for OK,
 * CLOSE_RESULT for Close connection and RESULT_CANCEL for Escape.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.FontFactory;
import com.fenbefen.winja.$$1.Strings;
import com.fenbefen.winja.$$2.$$1.ButtonGroup;
import com.fenbefen.winja.$$2.$$1.CommandButton;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class CertificateWarningDialog extends ConnectionDialog {
	private static final String WARNING_TITLE   = "Warning T03:";
	private static final String HEADLINE        = "THIS SECURITY CERTIFICATE IS FOR TEST PURPOSES ONLY.";
	private static final String CONTINUE_LABEL  = "Continue";
	private static final String BODY            = "The security certificate offered by the server, is for testing purposes only. This connection should NOT be used in a production environment. \nIt is included to demonstrate the SSL connection between the Java Client and the server. \nThe connection to the server is secure and can not be intercepted. \nIf you want to continue with this demonstration, you can do so by selecting 'OK', otherwise choose 'Close connection' to stop.";
	private static final String NOTE            = "";
	private static final String DETAILS         = "The More info button will show more details of the certificates used to verify the connection.";
	
	/**
	 * Result code for Close connection, separate from RESULT_OK and RESULT_CANCEL, so the close
	 * code tells a deliberate disconnect apart from OK and Escape.
	 */
	public static int CLOSE_RESULT = 3;
	
	private ButtonGroup buttonGroup;
	private CommandButton okButton;
	private CommandButton closeButton;
	private CommandButton moreInfoButton;

	/**
	 * Kept only to hand to the chain dialog that More info opens.
	 */
	private String certificateText;

	public CertificateWarningDialog(Session window)
	{
		super(window);
	}

	/*
	 * Shows warning dialog.
	 */
	public void show(DialogPanel dialogPanel, String certificateText) {
		// Set before opening, so the text is in place whenever More info is pressed.
		this.certificateText = certificateText;
		super.open(dialogPanel);
	}
	
	protected void createExtraControls(Vector controlList) {
		//
		// CREATE BUTTON GROUP:
		//
		buttonGroup = new ButtonGroup();
		
		//
		// CREATE CONTROLS:
		//
		okButton = new CommandButton(window, "~OK", FontFactory.create(2, 10), false, true, buttonGroup);
		closeButton = new CommandButton(window, "~Close connection", FontFactory.create(2, 10), false, false, buttonGroup);
		moreInfoButton = new CommandButton(window, "~More info", FontFactory.create(2, 10), false, false, buttonGroup);
		
		//
		// SET BOUNDS FOR CONTROLS:
		//
		okButton.setBounds(10, 295, 120, 24);
		closeButton.setBounds(140, 295, 120, 24);
		moreInfoButton.setBounds(270, 295, 120, 24);
		
		//
		// SET VALUES FOR CONTROLS:
		//
	    okButton.setVisible(true);
	    closeButton.setVisible(true);
	    // In compact mode More info is hidden, and getDetails blanks the sentence that refers to
	    // it.
	    moreInfoButton.setVisible(Strings.compactMode == false );
		
		//
		// ADD CONTROLS TO DIALOG:
		//
		okButton.addActionListener(this);
		closeButton.addActionListener(this);
		moreInfoButton.addActionListener(this);
		
		okButton.addFocusListener(this);
		closeButton.addFocusListener(this);
		moreInfoButton.addFocusListener(this);
		
	    keyRouter.register(okButton);
	    keyRouter.register(closeButton);
	    keyRouter.register(moreInfoButton);

		controlList.addElement(okButton);
		controlList.addElement(closeButton);
		controlList.addElement(moreInfoButton);
		
		// OK is the default button. This matches Enter on a non-button source, which also closes
		// with RESULT_OK.
		defaultButton = okButton;	
	}

	protected void destroyExtraControls() {
		//
		// REMOVE LISTENERS FROM CONTROLS:
		//
		okButton.removeActionListener(this);
		closeButton.removeActionListener(this);
		moreInfoButton.removeActionListener(this);
		
		okButton.removeFocusListener(this);
		closeButton.removeFocusListener(this);
		moreInfoButton.removeFocusListener(this);
		
		//
		// REMOVE REFERENCES TO CONTROLS:
		//
		okButton = null;
		closeButton = null;
		moreInfoButton = null;
	}
	
	/**
	 * Unknown sources return false. OK and Close connection end the dialog with different codes,
	 * while More info opens the chain dialog on top and leaves this one open.
	 */
	protected boolean handleAction(ActionEvent ae) {
		Object obj = ae.getSource();

		//
		// HANDLE ACTION BY GROUPS:
		//
		if (obj == okButton) {
			close(DialogPanel.RESULT_OK);
		}
		else if (obj == closeButton) {
			close(CLOSE_RESULT);
		}
		else if (obj == moreInfoButton) {
			showCertificateChain();
		}
		else return false;

		return true;
	}

	/**
	 * Alt characters and their repeat counts go to keyRouter first. Unrouted Tab moves focus,
	 * Enter acts on the focused button or closes with RESULT_OK, and Escape closes with
	 * RESULT_CANCEL. Every key except Alt itself returns true.
	 */
	protected boolean handleKey(KeyEvent ke) {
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
			keyChar = ke.getKeyChar();
		}
		
		// build repeat count from keyChar:
		if (keyChar==lastKeyChar&&keyChar!='\0') {
			// A repeated Alt character raises keyRepeat: Alt+M twice gives 1 and then 2, and any
			// other key resets the count to 1.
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
			if (obj == okButton) {
				close(DialogPanel.RESULT_OK);
			}
			else if (obj == closeButton) {
				// Enter on Close connection gives CLOSE_RESULT, the same as clicking it.
				close(CLOSE_RESULT);
			}
			else if (obj == moreInfoButton) {
				showCertificateChain();
			}
			else {
				close(DialogPanel.RESULT_OK);
			}

			break;
		case KeyEvent.VK_ESCAPE:
			// Escape does not count as Close connection: it yields RESULT_CANCEL, not
			// CLOSE_RESULT.
			close(DialogPanel.RESULT_CANCEL);
			break;
		}
		
		return true;
	}
	
	private void showCertificateChain() {
		// A new chain dialog is built on each press, parented to this warning and given the stored
		// text.
		CertificateChainDialog dialog = new CertificateChainDialog(this.window);
		dialog.show(this, certificateText);
	}

	protected String getTitle() {
		return WARNING_TITLE;
	}

	protected String getHeadline() {
		return HEADLINE;
	}

	protected String getContinueLabel() {
		return CONTINUE_LABEL;
	}

	protected String getBody() {
		return BODY;
	}

	protected String getNote() {
		return NOTE;
	}

	/**
	 * Compact mode drops this sentence because it mentions the More info button, which is hidden
	 * there.
	 */
	protected String getDetails() {
		String details = DETAILS;
		if ( Strings.compactMode ) {
			details = "";
		}
		return details;
	}
}
