package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$1.$122;
import com.fenbefen.winja.$$2.$$1.$124;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * A warning shown when the certificate's common name differs from the host name; OK continues the
 * session and "Close connection" drops it.
 */
public class CertificateNameDialog extends MessageDialog {
	private static final String HEADING = "Warning T01:";
	private static final String NAME_PREFIX = "The security certificate common name (\"";
	private static final String NAME_MIDDLE = "\") does not match the name of the host (\"";
	private static final String NAME_SUFFIX = "\") you are connecting to.";
	private static final String CONTINUE_LABEL = "Continue";
	private static final String BODY = "The security certificates offered by the host have been found to be valid and have been issued by a certificate authority that you have chosen to trust.\r\n" +
		"The connection to the host is secure and can not be intercepted.\r\n" +
		"If you are certain that the common name corresponds with the host, then you can continue to work with this connection.";
	private static final String EMPTY = "";
	private static final String NOTE = "The More info button will show more details of the certificates used to verify the connection.";
		
	public static int RESULT_CLOSE = 3;

	/**
	 * The button group of this dialog.
	 */
	private $124 buttonGroup;
	
	/**
	 * A button that will confirm that we want to continue the session.
	 */
	private $122 okButton;
	
	/**
	 * A button that will close the connection.
	 */
	private $122 closeButton;
	
	/**
	 * A button that will display the certificate information.
	 */
	private $122 moreInfoButton;
	
	/**
	 * The common name found in the certificate.
	 */
	private String commonName;
	
	/**
	 * The host name of the host we are connected to.
	 */
	private String hostName;
	
	/**
	 * A string containing information about the certificates.
	 */
	private String info;
	
	/**
	 * Construct a virgin certificate dialog.
	 */
	public CertificateNameDialog($62 app) {
		super(app);
	}
	
	/**
	 * Open the certificate dialog.
	 */
	public void open(ModalDialog parent,
					 String commonName,
					 String hostName,
					 String info) {
		this.commonName = commonName;
		this.hostName = hostName;
		this.info = info;
		super.open(parent);
	}
	
	protected void buildExtra(Vector components) {
		// Create the button group.
		this.buttonGroup = new $124();
		
		// Create the query buttons.
		this.okButton = new $122(this.app, "~OK", $106.$1002(2, 10), false, true, this.buttonGroup);
		this.closeButton = new $122(this.app, "~Close connection", $106.$1002(2, 10), false, false, this.buttonGroup);
		this.moreInfoButton = new $122(this.app, "~More info", $106.$1002(2, 10), false, false, this.buttonGroup);

		// Lay out the buttons.
		this.okButton.setBounds(10, 295, 120, 24);
		this.closeButton.setBounds(140, 295, 120, 24);
		this.moreInfoButton.setBounds(270, 295, 120, 24);

		// Show the buttons.
		this.okButton.setVisible(true);
		this.closeButton.setVisible(true);
		this.moreInfoButton.setVisible(!$221.$3748);

		// Register as a listener to the buttons.
		this.okButton.$1491(this);
		this.closeButton.$1491(this);
		this.moreInfoButton.$1491(this);

		// Register as a focus listener of the buttons.
		this.okButton.addFocusListener(this);
		this.closeButton.addFocusListener(this);
		this.moreInfoButton.addFocusListener(this);

		// Add the buttons to the navigator.
		this.navigator.$135(this.okButton);
		this.navigator.$135(this.closeButton);
		this.navigator.$135(this.moreInfoButton);
		
		components.addElement(this.okButton);
		components.addElement(this.closeButton);
		components.addElement(this.moreInfoButton);
		
		this.focusedComponent = this.okButton;
	}
	
	protected void releaseExtra() {
		// Remove us as a button listener.
		this.okButton.$1493(this);
		this.closeButton.$1493(this);
		this.moreInfoButton.$1493(this);
		
		// Remove us as a focus listener.
		this.okButton.removeFocusListener(this);
		this.closeButton.removeFocusListener(this);
		this.moreInfoButton.removeFocusListener(this);
		
		this.okButton = null;
		this.closeButton = null;
		this.moreInfoButton = null;
	}
	
	protected boolean handleAction(ActionEvent event) {
		Object source = event.getSource();
		if (source == this.okButton) {
			this.close(ModalDialog.RESULT_OK);
		} else if (source == this.closeButton) {
			this.close(RESULT_CLOSE);
		} else if (source == this.moreInfoButton) {
			this.showMoreInfo();
		} else {
            // An unknown source returns false so the caller can tell the action was not handled
            // here.
            return false;
        }
		return true;
	}
	
	protected boolean handleKey(KeyEvent event) {
		Object source = event.getSource();
		int keyCode = event.getKeyCode();
		int modifiers = event.getModifiers();
		// A bare Alt press is not consumed, which leaves a following Alt+letter to reach the
		// mnemonic code.
		if (keyCode != KeyEvent.VK_ALT) {
			// Only Alt-modified keys produce a mnemonic character; ch is 0 otherwise, and 0 never
			// counts as a repeat.
			char ch = ((modifiers & KeyEvent.ALT_MASK) > 0 ? event.getKeyChar() : 0);
			// Pressing Alt+M twice gives keyRepeatCount 2, so the navigator can cycle between
			// controls that share a mnemonic.
			if (ch == lastKeyChar && ch != 0) { ++keyRepeatCount; } else { keyRepeatCount = 1; }
			lastKeyChar = ch;
			if (navigator.$136(ch, keyRepeatCount, event)) { return true; }
			// The repeat chain is reset once the navigator declines the key.
			lastKeyChar = 0;

			switch (keyCode) {
				case KeyEvent.VK_TAB: this.moveFocus((modifiers & KeyEvent.SHIFT_MASK) != 0); break;
				case KeyEvent.VK_ENTER:
					if (source == this.okButton) {
						this.close(ModalDialog.RESULT_OK);
					} else if (source == this.closeButton) {
						this.close(RESULT_CLOSE);
					} else if (source == this.moreInfoButton) {
						this.showMoreInfo();
					} else {
						this.close(ModalDialog.RESULT_OK);
					}
					break;
				// Escape returns RESULT_CANCEL, which is different from the RESULT_CLOSE given by
				// the close button.
				case KeyEvent.VK_ESCAPE: this.close(ModalDialog.RESULT_CANCEL); break;
			}
			// Every key except bare Alt is consumed, even when nothing acts on it.
			return true;
		} else {
            return false;
		}
	}
	
	private void showMoreInfo() {
		// Create and open the details dialog.
		(new $51(this.app)).$395(this, this.info);
	}
	
	protected String getHeading() { return HEADING; }
	/**
	 * A null name is shown as "null" in the sentence.
	 */
	protected String getDescription() { return NAME_PREFIX + this.commonName + NAME_MIDDLE + this.hostName + NAME_SUFFIX; }
	protected String getSubheading() { return CONTINUE_LABEL; }
	protected String getBody() { return BODY; }
	protected String getNoteHeading() { return EMPTY; }
	protected String getNote() { return ($221.$3748 ? EMPTY : NOTE); }
}
