/*
 * Shows a certificate chain text in a locked, scrolling edit field with OK, copy and print
 * buttons, built on the BaseDialog frame and focus handling. showCertificate stores the text and
 * then calls open, which calls addControls; addControls reads the stored text, so the text must be
 * set first. Button clicks reach handleAction and key presses reach handleKey, both routed from
 * BaseDialog's listeners. OK, Enter and Escape close the dialog, copy puts the stored text on
 * GuiUtil.clipboard, and print sends it through ReportPrinter. removeControls runs from
 * BaseDialog.close and detaches this dialog from every control it listened to.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.ReportPrinter;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.$$2.$$1.ScrollPanel;
import com.fenbefen.winja.$$2.$$1.EditField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * This class displays a certificate chain dialog.
 */
public class CertificateDialog
extends BaseDialog {

  /**
   * These are the content size handed to open, which adds the frame insets, and they also drive
   * the control layout in addControls.
   */
  private static final int WIDTH = 600;
  private static final int HEIGHT = 450;

  /**
   * Contains the Certificate text
   */
  private EditField certText;
  /**
   * The ok-button to close this dialog.
   */
  private ButtonElement okButton;
  private ButtonElement copyButton;
  private ButtonElement printButton;

  private String certificateText;

  /**
   * Constructor
   * @param application The main application
   */
  public CertificateDialog(WinJaMain application) {
    super(application);
  }


  /**
   * The text is stored before open because open calls addControls, which copies it into the field.
   */
  public void showCertificate(BaseDialog parent, String certificateText) {
    this.certificateText = certificateText;
    super.open("Certificate chain", parent, new Dimension(WIDTH, HEIGHT));

  }


  protected void addControls(Vector controls) {
    // certificate text
    certText = new EditField(application, ScrollPanel.BORDER_NONE,
          ScrollPanel.SCROLL_AUTO,
          FontInfo.forFamily(
                              1, 8));

    // ok button
    okButton = new ButtonElement(application, "~OK",
                                                   FontInfo.forFamily(
                2, 10), false, true);

    copyButton = new ButtonElement(application, "~Copy to clipboard",
                                       FontInfo.forFamily(
                2, 10), false, true);

    printButton = new ButtonElement(application, "~Print",
                                       FontInfo.forFamily(
                2, 10), false, true);

    // With 600 by 450, the field is 580 by 400 at 10,10 and ends at y 410. The buttons sit at y
    // 415, are 24 high and 120 wide, and start at x 10, 140 and 270, which leaves a 10 pixel gap
    // between them.
    certText.setBounds(10, 10, WIDTH - 20, HEIGHT - 50);
    okButton.setBounds(10, HEIGHT - 35, 120, 24);
    copyButton.setBounds(140, HEIGHT - 35, 120, 24);
    printButton.setBounds(270, HEIGHT - 35, 120, 24);

    // color the certificate info blue
    certText.setForeground(new Color(0, 0, 127));
    // The same blue is set through setInkColor as well as through setForeground.
    certText.setInkColor(new Color(0, 0, 127));

    certText.setBackground(application.controlColor);

    // color the field readonly
    certText.setFillColor(
                 application.controlColor);
    // setLocked(true) together with the background colour makes the field look read-only.
    certText.setLocked(true);

    // The field is locked above, so later copy and print use certificateText rather than the field
    // contents.
    certText.setText(certificateText);

    // add control
    certText.setVisible(true);
    okButton.setVisible(true);
    copyButton.setVisible(true);
    printButton.setVisible(true);

    certText.addFocusListener(this);
    okButton.addFocusListener(this);
    copyButton.addFocusListener(this);
    printButton.addFocusListener(this);
    okButton.addActionListener(this);
    copyButton.addActionListener(this);
    printButton.addActionListener(this);

    // register hotkeys
    hotkeys.registerSource(okButton);
    hotkeys.registerSource(copyButton);
    hotkeys.registerSource(printButton);

    // The order of this vector is the order BaseDialog.open hands to buttonBar.addComponents.
    controls.addElement(certText);
    controls.addElement(okButton);
    controls.addElement(copyButton);
    controls.addElement(printButton);

    // Set as focusOwner so that windowOpened gives the OK button the first focus.
    focusOwner = okButton;
  }


  /**
   * Called from close after the frame is disposed; the fields are nulled, so a late event source
   * compares against null and matches no button.
   */
  protected void removeControls() {
    certText.removeFocusListener(this);
    okButton.removeFocusListener(this);
    copyButton.removeFocusListener(this);
    printButton.removeFocusListener(this);
    okButton.removeActionListener(this);
    copyButton.removeActionListener(this);
    printButton.removeActionListener(this);

    certText = null;
    okButton = null;
    copyButton = null;
    printButton = null;
  }


  /**
   * Returns true for any of the three buttons and false for any other source.
   */
  protected boolean handleAction(ActionEvent e) {
    Object focus = e.getSource();
    if ((focus == okButton)) {
      close(OK_RESULT);
    }
    else if (focus == copyButton) {
      copyToClipboard();
    }
    else if (focus == printButton) {
      print();
    }
    else {
      return false;
    }
    return true;
  }


  /**
   * keyRepeat counts consecutive presses of the same Alt character. For example, Alt+P pressed
   * twice gives keyRepeat 1 and then 2, while any key without Alt gives keyChar 0 and resets the
   * count to 1.
   */
  protected boolean handleKey(KeyEvent e) {
    Object component = e.getSource();
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiers();

    // filter out presses of the Alt key itself
    if (keyCode == KeyEvent.VK_ALT) {
      return false;
    }
    char keyChar = 0;

    // hotkey character only counts while Alt is held
    if ((modifiers & KeyEvent.ALT_MASK) > 0) {
      keyChar = e.getKeyChar();
    }
    if ((keyChar != lastKeyChar) || (keyChar == 0)) {
      keyRepeat = 1;
    }
    else {
      keyRepeat++;
    }
    lastKeyChar = keyChar;

    // handle action hotkeys
    if (hotkeys.handleKey(keyChar,
                                                  keyRepeat, e)) {
      return true;
    }
    // An unhandled key clears lastKeyChar, so the next Alt press starts counting at 1 again.
    lastKeyChar = 0;

    // handle special keys
    switch (keyCode) {
      case KeyEvent.VK_TAB:
        // Shift+Tab moves backward, plain Tab moves forward.
        moveFocus((modifiers & KeyEvent.SHIFT_MASK) != 0);
        break;

      case KeyEvent.VK_ENTER:
        if (component == okButton) {
          close(OK_RESULT);
        }
        else if (component == copyButton) {
          copyToClipboard();
        }
        else if (component == printButton) {
          print();
        }
        else {
          // Enter on the text field, or on any other source, closes with OK just like the OK
          // button.
          close(OK_RESULT);
        }
        break;

      case KeyEvent.VK_ESCAPE:
        close(CANCEL_RESULT);
        break;
      default:
    }
    // Every key that reaches the switch is reported as consumed, including keys the switch
    // ignores.
    return true;
  }


  /**
   * Copies the stored text, not the edit field contents.
   */
  private void copyToClipboard() {
    GuiUtil.clipboard.setText(certificateText);
  }


  /**
   * Each call builds a new ReportPrinter with the dialog's title and GuiUtil.dateStamp, and fills
   * it with the whole certificate text.
   */
  private void print() {
    ReportPrinter certIO =
        new ReportPrinter(
        "Certificate chain", 108, GuiUtil.dateStamp, true,
        application);
    certIO.appendText(certificateText.toString());
    certIO.print();
  }


  public String getCertificateText() {
    return certificateText;
  }

}
