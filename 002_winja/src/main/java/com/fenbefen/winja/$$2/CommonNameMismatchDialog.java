/*
 * Warns that a certificate's common name differs from the host name, building its summary from
 * both names, and lets the user continue, close the connection or view the certificate details.
 * show stores the names and details before calling showFor, so getMessage and showDetails have
 * them to read. SecurityWarningBase lays out the text controls and then calls buildControls, which
 * adds three buttons that share one FocusRing. Button actions and keys both lead to
 * close(OK_RESULT), close(CLOSE_CODE) or showDetails. releaseControls detaches this dialog from
 * the buttons when the base removes its controls.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.$$2.$$1.FocusRing;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class CommonNameMismatchDialog extends SecurityWarningBase {

	private static final String WARNING_TITLE = "Warning T01:";
	private static final String NAME_PREFIX = "The security certificate common name (\"";
	private static final String HOST_PREFIX = "\") does not match the name of the host (\"";
	private static final String NAME_SUFFIX = "\") you are connecting to.";
	private static final String CONTINUE_LABEL = "Continue";
	private static final String BODY_TEXT = "The security certificates offered by the host have been found to be valid and have been issued by a certificate authority that you have chosen to trust.\r\nThe connection to the host is secure and can not be intercepted.\r\nIf you are certain that the common name corresponds with the host, then you can continue to work with this connection.";
	private static final String EMPTY_TEXT = "";
	private static final String MORE_INFO_TEXT = "The More info button will show more details of the certificates used to verify the connection.";
		
	/**
	 * Result handed to close when Close connection is chosen, by its button action or by Enter
	 * while that button has focus.
	 */
	public static int CLOSE_CODE = 3; 
		
	/**
	 * One FocusRing is passed to all three buttons, grouping them for focus movement.
	 */
	private FocusRing buttonGroup;
	
	private ButtonElement okButton;
	private ButtonElement closeButton;
	private ButtonElement moreInfoButton;
		
	private String commonName;
	private String hostName;
	/**
	 * Certificate text that showDetails passes to CertificateDialog, and that the OK and Close
	 * results never use.
	 */
	private String details;
		
	public CommonNameMismatchDialog(WinJaMain owner) {
		super(owner);
	}

	/**
	 * All three values must be set before showFor, since building the controls reads the names
	 * through getMessage.
	 */
	public void show(BaseDialog parent, String commonName, String hostName, String details) {
		this.commonName = commonName;
		this.hostName = hostName;		
		this.details = details;
		super.showFor(parent);
	}

	/**
	 * Called by addControls after the text controls are added, so the buttons follow them in
	 * focus order.
	 */
	protected void buildControls(Vector components) {
		buttonGroup = new FocusRing();
		
		okButton = new ButtonElement(application, "~OK", 
			FontInfo.forFamily(2, 10), false, true, buttonGroup);
		closeButton = new ButtonElement(application, "~Close connection",	
			FontInfo.forFamily(2, 10), false, false, buttonGroup);
		moreInfoButton = new ButtonElement(application, "~More info",	
			FontInfo.forFamily(2, 10), false, false, buttonGroup);
			
		// The buttons sit in one row at y 295, 130 pixels apart (x 10, 140 and 270), so each
		// 120-wide button leaves a 10-pixel gap before the next one.
		okButton.setBounds(10, 295, 120, 24);
		closeButton.setBounds(140, 295, 120, 24);
		moreInfoButton.setBounds(270, 295, 120, 24);
			
		okButton.setVisible(true);
		closeButton.setVisible(true);
		// With SysInfo.isMacOsX set the More info button is hidden, and getFooter drops the text that
		// points to it.
		moreInfoButton.setVisible(SysInfo.isMacOsX? false : true);			
		
		okButton.addActionListener(this);
		closeButton.addActionListener(this);
		moreInfoButton.addActionListener(this);

		okButton.addFocusListener(this);
		closeButton.addFocusListener(this);
		moreInfoButton.addFocusListener(this);
		
		// Registering with hotkeys lets handleKey try Alt key presses against these buttons before
		// its own switch runs.
		hotkeys.registerSource(okButton);
		hotkeys.registerSource(closeButton);
		hotkeys.registerSource(moreInfoButton);

		components.addElement(okButton);
		components.addElement(closeButton);
		components.addElement(moreInfoButton);
	
		// Initial focus is on OK, so Enter pressed before any Tab closes with OK_RESULT.
		focusOwner = okButton;		
	}
	
	/**
	 * Removes this dialog as action and focus listener from each button, then drops the
	 * references; the base calls it after nulling its own text controls.
	 */
	protected void releaseControls() {
		okButton.removeActionListener(this);
		closeButton.removeActionListener(this);
		moreInfoButton.removeActionListener(this);

		okButton.removeFocusListener(this);
		closeButton.removeFocusListener(this);
		moreInfoButton.removeFocusListener(this);
		
		okButton = null;
		closeButton = null;
		moreInfoButton = null;
	}
	
	/**
	 * Returns false for any source other than the three buttons, so such an event counts as not
	 * handled.
	 */
	protected boolean handleAction(ActionEvent e) {
		Object comp = e.getSource();
					
		if (comp == okButton) {
			close(OK_RESULT);
		} else if (comp == closeButton) {
			close(CLOSE_CODE);			
		} else if (comp == moreInfoButton) {
			showDetails();
		} else	{
			return false;	
		}
		return true;
	}	
	
	/**
	 * Alt mnemonics are tried first through hotkeys; Enter, Tab and Escape are handled only
	 * when none was dispatched.
	 */
	protected boolean handleKey(KeyEvent e) {
		Object comp = e.getSource();
		int code = e.getKeyCode();
		int mod = e.getModifiers();
				
		// A bare Alt press returns before the repeat tracking, leaving lastKeyChar and keyRepeat
		// as they were for the next Alt combination.
		if (code == KeyEvent.VK_ALT) {
			return false;
		}

		char key = 0;
		// Without Alt, key stays 0, so keyRepeat resets to 1 and hotkeys gets 0 as the character.
		if ((mod & KeyEvent.ALT_MASK) > 0) {
			key = e.getKeyChar();
		}

		// Pressing the same Alt mnemonic again raises keyRepeat, e.g. Alt+C twice gives 2, which
		// the key handler receives.
		if (key == lastKeyChar && key != 0) {
			++keyRepeat;
		} else {
			keyRepeat = 1;
		}
		lastKeyChar = key;
		if (hotkeys.handleKey(key, keyRepeat, e)) {
			return true;
		}		      
		// Clearing lastKeyChar when hotkeys did not take the key restarts the count, e.g. an
		// unmatched Alt+X followed by another Alt+X gives keyRepeat 1, not 2.
		lastKeyChar = 0;

		switch(code) {
			// Enter acts on whichever button was the event source, and falls back to OK for any
			// other source.
			case KeyEvent.VK_ENTER:
				if (comp == okButton) {
					close(OK_RESULT);
				} else if (comp == closeButton) {
					close(CLOSE_CODE);
				} else if (comp == moreInfoButton) {
					showDetails();
				} else {
					close(OK_RESULT);	
				}
				break;
						
			case KeyEvent.VK_TAB:
				// moveFocus receives whether Shift was held.
				moveFocus((mod & KeyEvent.SHIFT_MASK) != 0);
				break;						
									
			// Escape gives CANCEL_RESULT, not CLOSE_CODE, so callers can tell it apart from the
			// Close connection button.
			case KeyEvent.VK_ESCAPE:
				close(CANCEL_RESULT);
				break;
			
			default:
				break;					
		}
		
		// Every key that reaches the switch is reported as handled, including those the default
		// case ignores.
		return true;
				
	}
	

	/**
	 * A new CertificateDialog is built on each call and shown with this dialog as parent.
	 */
	private void showDetails() {
		(new CertificateDialog(application)).showCertificate(this, details);
	}
	

	protected String getTitle() {
		return WARNING_TITLE;
	}
	
	/**
	 * For commonName "a.test" and hostName "b.test" this yields: The security certificate common
	 * name ("a.test") does not match the name of the host ("b.test") you are connecting to. A null
	 * name is appended as the text "null".
	 */
	protected String getMessage() {
		return new StringBuffer(NAME_PREFIX)
				.append(commonName)
				.append(HOST_PREFIX)
				.append(hostName)
				.append(NAME_SUFFIX)
				.toString();
	}
	
	protected String getSectionTitle() {
		return CONTINUE_LABEL;
	}

	protected String getBody() {
		return  BODY_TEXT;
	}
	
	protected String getFooterTitle() {
		return EMPTY_TEXT;
	}
	
	/**
	 * On Mac OS X an empty footer makes the base hide the footer controls and stretch the body
	 * section.
	 */
	protected String getFooter() {
		return (SysInfo.isMacOsX? EMPTY_TEXT : MORE_INFO_TEXT);		
	}
	
}
