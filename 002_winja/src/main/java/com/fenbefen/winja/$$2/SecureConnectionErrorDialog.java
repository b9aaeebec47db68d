/*
 * Reports that no secure connection could be made because of certificate problems, showing body
 * text supplied by the caller. show stores the details and body text before showFor, and getBody
 * returns that text. Only Close connection and, off Mac OS X, More info are offered, and the only
 * close call here uses CLOSE_CODE. handleKey acts on no key.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.$$2.$$1.FocusRing;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class SecureConnectionErrorDialog extends SecurityWarningBase {

	private static final String WARNING_TITLE = "Warning T02:";
	private static final String MESSAGE = "It was not possible to create a secure connection with the host system due to problems in the offered security certificates";
	private static final String ERROR_LABEL = "Error";
	private static final String EMPTY_TEXT = "";
	private static final String MORE_INFO_TEXT = "The More info button will show more details of the certificates used to verify the connection.";
		
	/**
	 * Result passed to close when the Close connection button fires.
	 */
	public static int CLOSE_CODE = 3; 
		
	private FocusRing buttonGroup;
	
	private ButtonElement closeButton;
	private ButtonElement moreInfoButton;
		
	/**
	 * Certificate text that showDetails hands to CertificateDialog.
	 */
	private String details;
	/**
	 * Caller-supplied text that getBody returns to fill the body section.
	 */
	private String bodyText;
	
	public SecureConnectionErrorDialog(WinJaMain owner) {
		super(owner);
	}

	public void show(BaseDialog parent, String details, String bodyText) {
		this.details = details;
		this.bodyText = bodyText;
		super.showFor(parent);
	}

	protected void buildControls(Vector components) {
		buttonGroup = new FocusRing();
		
		closeButton = new ButtonElement(application, "~Close connection",	
			FontInfo.forFamily(2, 10), false, true, buttonGroup);
		moreInfoButton = new ButtonElement(application, "~More info",	
			FontInfo.forFamily(2, 10), false, false, buttonGroup);
			
		// Two buttons in one row at y 295, at x 10 and 140, each 120 wide.
		closeButton.setBounds(10, 295, 120, 24);
		moreInfoButton.setBounds(140, 295, 120, 24);
			
		closeButton.setVisible(true);
		moreInfoButton.setVisible(SysInfo.isMacOsX? false : true);			
		
		closeButton.addActionListener(this);
		moreInfoButton.addActionListener(this);

		closeButton.addFocusListener(this);
		moreInfoButton.addFocusListener(this);
		
		hotkeys.registerSource(closeButton);
		hotkeys.registerSource(moreInfoButton);

		components.addElement(closeButton);
		components.addElement(moreInfoButton);
	
		// Focus starts on Close connection, the only button visible on Mac OS X.
		focusOwner = closeButton;		
	}
	
	/**
	 * Detaches this dialog from both buttons and drops them; the base calls it from
	 * removeControls.
	 */
	protected void releaseControls() {
		closeButton.removeActionListener(this);
		moreInfoButton.removeActionListener(this);

		closeButton.removeFocusListener(this);
		moreInfoButton.removeFocusListener(this);
		
		closeButton = null;
		moreInfoButton = null;
	}
	

	/**
	 * Returns true for every source, including ones that are neither button.
	 */
	protected boolean handleAction(ActionEvent e) {
		Object comp = e.getSource();
					
		if (comp == closeButton) {
			close(CLOSE_CODE);			
		}
		else if (comp == moreInfoButton) {
			showDetails();
		}
		
		return true;
	}	
	
	/**
	 * Returns true for every key without acting, so Enter, Tab, Escape and Alt mnemonics trigger
	 * nothing in this method, even though the buttons are registered with hotkeys.
	 */
	protected boolean handleKey(KeyEvent e) {
		// Do not react to keys
		
		return true;
	}
	

	private void showDetails() {
		(new CertificateDialog(application)).showCertificate(this, details);
	}
	

	protected String getTitle() {
		return WARNING_TITLE;
	}
	
	protected String getMessage() {
		return MESSAGE;
	}
	
	protected String getSectionTitle() {
		return ERROR_LABEL;
	}

	protected String getBody() {
		return  bodyText;
	}
	
	protected String getFooterTitle() {
		return EMPTY_TEXT;
	}
	
	/**
	 * On Mac OS X the empty footer lets the base hide the footer controls and give the body the
	 * extra height.
	 */
	protected String getFooter() {
		return (SysInfo.isMacOsX? EMPTY_TEXT : MORE_INFO_TEXT);		
	}
	
}
