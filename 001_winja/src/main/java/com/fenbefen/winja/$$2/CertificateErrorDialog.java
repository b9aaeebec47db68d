package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$1.$122;
import com.fenbefen.winja.$$2.$$1.$124;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * A message dialog offering only a close and an optional "More info" action after a certificate
 * failure.
 */
public class CertificateErrorDialog extends MessageDialog {
    private static final String HEADING = "Warning T02:";
    private static final String DESCRIPTION = "It was not possible to create a secure connection with the host system due to problems in the offered security certificates";
    private static final String SUBHEADING = "Error";
    private static final String EMPTY = "";
    private static final String NOTE = "The More info button will show more details of the certificates used to verify the connection.";
    
    public static int RESULT_CLOSE = 3;

    /**
     * The button group of this dialog.
     */
    private $124 buttonGroup;
    
    /**
     * A button that will close the connection.
     */
    private $122 closeButton;
    
    /**
     * A button that will display the certificate information.
     */
    private $122 moreInfoButton;
 
    /**
     * A string containing information about the certificates.
     */
    private String info;
    private String body;
    
    /**
     * Construct a virgin certificate dialog.
     */
    public CertificateErrorDialog($62 app) {
        super(app);
    }
    
    /**
     * Open the certificate dialog.
     */
    public void open(ModalDialog parent, String info, String body) {
        this.info = info;
        this.body = body;
        super.open(parent);
    }
    
    protected void buildExtra(Vector components) {
        // Create the button group.
        this.buttonGroup = new $124();
        
        // Create the query buttons.
        this.closeButton = new $122(this.app, "~Close connection", $106.$1002(2, 10), false, true, this.buttonGroup);
        this.moreInfoButton = new $122(this.app, "~More info", $106.$1002(2, 10), false, false, this.buttonGroup);

        // Lay out the buttons.
        this.closeButton.setBounds(10, 295, 120, 24);
        this.moreInfoButton.setBounds(140, 295, 120, 24);

        // Show the buttons.
        this.closeButton.setVisible(true);
        // The "More info" button stays in the layout and focus order even when $221.$3748 hides
        // it.
        this.moreInfoButton.setVisible(!$221.$3748);

        // Register as a listener to the buttons.
        this.closeButton.$1491(this);
        this.moreInfoButton.$1491(this);

        // Register as a focus listener of the buttons.
        this.closeButton.addFocusListener(this);
        this.moreInfoButton.addFocusListener(this);

        // Add the buttons to the navigator.
        this.navigator.$135(this.closeButton);
        this.navigator.$135(this.moreInfoButton);
        
        components.addElement(this.closeButton);
        components.addElement(this.moreInfoButton);
        
        this.focusedComponent = this.closeButton;
    }
    
    protected void releaseExtra() {
        // Remove us as a button listener.
        this.closeButton.$1493(this);
        this.moreInfoButton.$1493(this);
        
        // Remove us as a focus listener.
        this.closeButton.removeFocusListener(this);
        this.moreInfoButton.removeFocusListener(this);
        
        this.closeButton = null;
        this.moreInfoButton = null;
    }
    
    /**
     * Every action is reported as handled, including events from unknown sources.
     */
    protected boolean handleAction(ActionEvent event) {
        Object source = event.getSource();
        if (source == this.closeButton) {
            this.close(RESULT_CLOSE);
        } else if (source == this.moreInfoButton) {
            this.showMoreInfo();
        }
        return true;
    }
    
    /**
     * All keys are consumed with no effect, so Tab, Enter and Escape do nothing in this dialog.
     */
    protected boolean handleKey(KeyEvent event) { 
        return true;
    }
    
    private void showMoreInfo() {
        // Create and open the details dialog.
        (new $51(this.app)).$395(this, this.info);
    }
    
    protected String getHeading() { return HEADING; }
    protected String getDescription() { return DESCRIPTION; }
    protected String getSubheading() { return SUBHEADING; }
    protected String getBody() { return this.body; }
    protected String getNoteHeading() { return EMPTY; }
    /**
     * The note is empty exactly when "More info" is hidden, and MessageDialog then hides the note
     * area and enlarges the body.
     */
    protected String getNote() { return ($221.$3748 ? EMPTY : NOTE); }
}
