/*
 * Collects log messages into a text buffer and shows them in a console window that is built on the
 * first message and torn down on dismissal. Messages arrive as $179 action events in
 * actionPerformed. That method builds the window through buildFrame, layoutConsole and layoutMail,
 * appends the text and refreshes the display, and it also handles the Print, Transmit and Dismiss
 * buttons. The component fields are filled in while building and set back to null by closeFrame. A
 * null frame, with app.$634 set, is what causes the next build. Mail settings come from the
 * setters and are read when a build or a transmission happens.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$3.$179;
import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$$6.$115;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$1.$34;
import com.fenbefen.winja.$$2.$$1.$119;
import com.fenbefen.winja.$$2.$$1.$122;
import com.fenbefen.winja.$$2.$$1.$123;
import com.fenbefen.winja.$$2.$$1.$127;
import com.fenbefen.winja.$$2.$$1.$137;
import com.fenbefen.winja.$$2.$$1.$198;
import com.fenbefen.winja.$$2.$$1.$205;
import com.fenbefen.winja.$$2.$$1.$208;
import com.fenbefen.winja.$$2.$$1.$64;
import com.fenbefen.winja.$$2.$$1.$88;
import com.fenbefen.winja.$$2.$$1.$99;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Message console window: shows the logged messages and lets the user print them
 * or mail them together with a comment.
 */

public class MessageConsole implements ActionListener, KeyListener, WindowListener {


  /**
   * The console is 600 by 400 unless $22.$212 is smaller in a direction; a $22.$212 width of 500
   * gives a frame 500 wide.
   */
  private int frameWidth = Math.min(600,$22.$212.width);
  private int frameHeight = Math.min(400,$22.$212.height);
  /**
   * Set in the constructor to centre the frame within $22.$212, e.g. (1024 - 600) / 2 = 212 for x.
   */
  private int frameX, frameY;
  /**
   * Gap in pixels used between components and around them in every layout method below.
   */
  private static int margin = 6;

 /**
  * When set, closing the console also shuts the application down.
  */
  private boolean exitOnClose = false;
 /**
  * When set, the next console that is built hides the mail tab.
  */
  private boolean skipMailTab = false;
 /**
  * Top level window holding all components of the console.
  */
  private $129 frame;
  private $99 messageArea;
  private $64 errorTab;
  private $64 mailTab;
  private $122 dismissButton;
  private $122 printButton;
  private $88 errorPanel;
  private $88 mailPanel;
  /**
   * Holds the log display; stays null while no console is built, which actionPerformed checks
   * before refreshing it.
   */
  private $208 consoleText;
  private $119 senderCaption;
  private $123 senderField;
  private $119 commentCaption;
  private $208 commentArea;
  private $137 divider;
  private $119 statusLabel;
  private $122 transmitButton;
  /**
   * Size is 10 when $221.$3710 is set, otherwise 13, and the same rule holds for boldFont.
   */
  private $106 font = $106.$1013("Helvetica",Font.PLAIN,$221.$3710 ? 10 : 13);
  private $106 boldFont = $106.$1013("Helvetica",Font.BOLD,$221.$3710 ? 10 : 13);
  private String senderCaptionText = "Sender :";
  private String commentCaptionText = "Enter comment below :";
  private String transmitLabel = "Transmit";
  private String dismissLabel = "Dismiss";
  private String printLabel = "Print";
  private String sender;
  private String userComment;
  private String mailServer;
  private boolean mailServerFlag = true;
  private String mailUser;
  private String mailPassword;
  /**
   * Stays 25 unless setMailPort changes it, and it is passed to the mail object on each
   * transmission.
   */
  private int mailPort = 25;
  /**
   * Starts with a header line and gains one line per message; closeFrame resets it to the same
   * header.
   */
  private StringBuffer log;
  private Image mailIcon;
  private $87 parent;
  private $62 app;

  /**
   * Only computes the position, loads the icon and starts the log; the window is not built until
   * the first message.
   */
  public MessageConsole($62 app) {
    this.app = app;
    frameX = ($22.$212.width - frameWidth)/2;
    frameY = ($22.$212.height - frameHeight)/2;
    mailIcon = $22.$215("JMAIL.GIF");
    // The header is followed by two lines that each hold a single space, the same text closeFrame
    // restores.
    log = new StringBuffer("** " + app.$2312 + " Message Console **\n \n \n");
    sender = new String("");
    userComment = new String("");
  }

  public void setParent($87 parent) {
    this.parent = parent;
  }

  /**
   * One-way switch: nothing in this class clears it again.
   */
  public void setExitOnClose() {
    exitOnClose = true;
  }

  /**
   * Affects only the next buildFrame, which clears the flag once the tab visibility is decided.
   */
  public void skipMailTab() {
    skipMailTab = true;
  }

  public $129 getFrame() {
    return frame;
  }

  private void buildFrame() {
    // Paired with the $1510 call in closeFrame, so the two calls bracket the lifetime of each
    // console window.
    if (app.$2341 != null) app.$2341.$1506();
    frame = new $129(app, false);
    frame.setResizable(false);
    frame.setTitle(app.$2311 + " Console");
    frame.setLayout(null);
    frame.setBackground(app.$652);
    frame.setBounds(frameX,frameY,frameWidth,frameHeight);
    frame.setVisible(true);
    frame.setBounds(frameX,frameY,frameWidth,frameHeight);
    frame.addWindowListener(this);
    // The insets are read after the frame is shown, so the inner width and height below exclude
    // its decorations.
    Insets margins = frame.getInsets();
    int width = frame.getSize().width - margins.left - margins.right;
    int height = frame.getSize().height - margins.top - margins.bottom;
    messageArea = new $99(app, font);
    int buttonHeight = font.$1388 + 6;
    // The message area takes what remains after one button row and three margins; with an inner
    // height of 370 and font.$1388 of 13, buttonHeight is 19 and messageHeight is 370 - 19 - 18 =
    // 333.
    int messageHeight = height - buttonHeight - margin*3;
    int messageTop = margins.top + margin;
    int buttonTop = messageTop + messageHeight + margin;
    int messageWidth = width - margin*2;
    int dismissWidth = font.$997(dismissLabel) + 10;
    int printWidth = font.$997(printLabel) + 10;
    int messageLeft = margin;
    // Dismiss is right-aligned at one margin from the edge, with Print one margin to its left;
    // with width 588, dismissWidth 60 and printWidth 45 this gives 522 and 471.
    int dismissLeft = width - dismissWidth - margin;
    int printLeft = width - dismissWidth - margin - printWidth - margin;
    messageArea.setForeground(app.$653);
    messageArea.setBackground(app.$652);
    messageArea.setBounds(messageLeft,messageTop,messageWidth,messageHeight);
    // Both tabs are built over messageArea, and the panels taken from them receive the contents
    // made by layoutConsole and layoutMail.
    errorTab = new $64(app,"Error", font, messageArea);
    mailTab = new $64(app,"Mail", font, messageArea);
    dismissButton = new $122(app,dismissLabel,font);
    dismissButton.addKeyListener(this);
    printButton = new $122(app,printLabel,font);
    printButton.addKeyListener(this);
    dismissButton.$1491(this);
    printButton.$1491(this);
    errorPanel = errorTab.$599();
    mailPanel = mailTab.$599();
    // The two branches add the same five components in opposite order, which reverses their order
    // in the frame's child list.
    if (!$221.$3709) {
      frame.add(dismissButton);
      frame.add(printButton);
      frame.add(mailTab);
      frame.add(errorTab);
      frame.add(messageArea);
    }
    else {
      frame.add(messageArea);
      frame.add(errorTab);
      frame.add(mailTab);
      frame.add(printButton);
      frame.add(dismissButton);
    }
    messageArea.setVisible(true);
    errorTab.$598(true);
    // The mail tab shows only if setMailUser was called with a non-null value before this build
    // and skipMailTab was not requested.
    mailTab.$598(mailUser != null && !skipMailTab);
    skipMailTab = false;
    dismissButton.setBounds(dismissLeft, buttonTop, dismissWidth, buttonHeight);
    dismissButton.setVisible(true);
    printButton.setBounds(printLeft, buttonTop, printWidth, buttonHeight);
    printButton.setVisible(true);
    // These methods read the tab sizes and fill the panels, so they run only after the tabs have
    // been created and added.
    layoutConsole();
    layoutMail();
    errorTab.doLayout();
    mailTab.doLayout();
    dismissButton.requestFocus();
  }

  /**
   * Resets the log, detaches every component built for this console and drops the references. The
   * null frame lets the next message build a fresh console, and the null consoleText makes
   * actionPerformed skip the display until then.
   */
  private void closeFrame() {
    log.setLength(0);
    log.append("** " + app.$2312 + " Message Console **\n \n \n");
    errorPanel.remove(consoleText);
    mailPanel.remove(transmitButton);
    mailPanel.remove(statusLabel);
    mailPanel.remove(divider);
    mailPanel.remove(commentArea);
    mailPanel.remove(commentCaption);
    mailPanel.remove(senderField);
    mailPanel.remove(senderCaption);
    frame.remove(dismissButton);
    frame.remove(printButton);
    frame.remove(mailTab);
    frame.remove(errorTab);
    frame.remove(messageArea);
    frame.removeWindowListener(this);
    // Hands the closing frame, a null and the app to $127.$1450 before the reference is dropped.
    $127.$1450(frame, null, app);
    frame = null;
    messageArea = null;
    errorTab = null;
    mailTab = null;
    statusLabel = null;
    commentCaption = null;
    transmitButton = null;
    senderField = null;
    commentArea = null;
    senderCaption = null;
    divider = null;
    consoleText = null;
    printButton = null;
    dismissButton = null;
    if (app.$2341 != null) app.$2341.$1510();
    if (exitOnClose) {
      app.$1793();
      // The process exits only when app.$633 is null and app.$641 is set; otherwise only app.$1793
      // runs.
      if (app.$633 == null && app.$641) System.exit(0);
    }
  }

  /**
   * Fills the error panel with one text component inset by a margin on every side, its height cut
   * to whole multiples of boldFont.$1388.
   */
  private void layoutConsole() {
    int tabHeight = errorTab.getSize().height;
    int tabWidth = errorTab.getSize().width;
    int columnWidth = tabWidth - margin*2;
    int rowHeight = tabHeight - margin*2;
    consoleText = new $208(app,$198.$3413,$198.$3419, boldFont);
    errorPanel.add(consoleText);
    // E.g. a tab 300 high gives rowHeight 288, and with boldFont.$1388 of 13 this is (284 / 13) *
    // 13 = 273, so the bounds are 277 high including the 4 extra pixels.
    int messageHeight = (rowHeight-4)/boldFont.$1388*boldFont.$1388;
    consoleText.setVisible(true);
    consoleText.setBounds(margin,margin,columnWidth,messageHeight+4);
    consoleText.setBackground(new Color(244,244,192));
    consoleText.setForeground(Color.black);
    consoleText.$2209(true);
    consoleText.$2215(true);
    consoleText.$2206(true);
    consoleText.$1983(true);
    consoleText.$1989(boldFont.$1388);
    consoleText.doLayout();
  }

  /**
   * Stacks four rows in the mail panel: sender caption and field, comment caption, comment area,
   * then status and Transmit. The comment area gets whatever height is left after the other rows
   * and five margins.
   */
  private void layoutMail() {
    int tabHeight = mailTab.getSize().height;
    int tabWidth = mailTab.getSize().width;
    int senderFieldHeight = font.$1388 + 6;
    int captionHeight = font.$1388;
    int buttonHeight = font.$1388 + 6;
    // With a tab 300 high and font.$1388 of 13 this is 300 - 19 - 13 - 19 - 30 = 219, giving tops
    // of 6, 31, 50 and 275 for the rows, so the button row ends at 294 and one margin remains
    // below it.
    int commentAreaHeight = tabHeight - senderFieldHeight - captionHeight - buttonHeight - margin*5;
    int captionTop = margin;
    // This value is used below as the top of the comment caption, one field height and one margin
    // below captionTop.
    int senderFieldTop = captionTop + margin + senderFieldHeight;
    int commentAreaTop = senderFieldTop + margin + captionHeight;
    int buttonTop = commentAreaTop + margin + commentAreaHeight;
    int captionWidth = font.$997(senderCaptionText);
    // Caption, field and three margins together span the whole tab width.
    int senderFieldWidth = tabWidth - captionWidth - margin*3;
    int transmitWidth = font.$997(transmitLabel) + 10;
    int statusWidth = tabWidth - transmitWidth - margin*3;
    int generalWidth = tabWidth - margin*2;
    int senderCaptionLeft = margin;
    int senderFieldLeft = senderCaptionLeft + margin + captionWidth;
    int commentCaptionLeft = margin;
    int commentAreaLeft = margin;
    // Works out to tabWidth - transmitWidth - margin, so Transmit ends one margin from the right
    // edge.
    int transmitLeft = commentAreaLeft + statusWidth + margin;
    senderCaption = new $119(app,senderCaptionText,font);
    senderField = new $123(app,"",font);
    senderField.addKeyListener(this);
    commentCaption = new $119(app,commentCaptionText,font);
    commentArea = new $208(app,$198.$3413,$198.$3419, font);
    commentArea.addKeyListener(this);
    divider = new $137(app,1,app.$652);
    statusLabel = new $119(app,"",font);
    transmitButton = new $122(app,transmitLabel,font);
    transmitButton.addKeyListener(this);
    transmitButton.$1491(this);
    if (!$221.$3709) {
      mailPanel.add(transmitButton);
      mailPanel.add(statusLabel);
      mailPanel.add(divider);
      mailPanel.add(commentArea);
      mailPanel.add(commentCaption);
      mailPanel.add(senderField);
      mailPanel.add(senderCaption);
    }
    else {
      mailPanel.add(senderCaption);
      mailPanel.add(senderField);
      mailPanel.add(commentCaption);
      mailPanel.add(commentArea);
      mailPanel.add(divider);
      mailPanel.add(statusLabel);
      mailPanel.add(transmitButton);
    }
    // The caption sits 2 pixels below the field's top.
    senderCaption.setBounds(senderCaptionLeft,captionTop+2,captionWidth,captionHeight);
    senderCaption.setVisible(true);
    senderField.setBounds(senderFieldLeft, captionTop, senderFieldWidth, senderFieldHeight);
    senderField.setVisible(true);
    commentCaption.setBounds(commentCaptionLeft, senderFieldTop, generalWidth, captionHeight);
    commentCaption.setVisible(true);
    // Rounded the same way as in layoutConsole, to whole multiples of font.$1388 plus 4 pixels.
    int messageHeight = (commentAreaHeight-4)/font.$1388*font.$1388;
    commentArea.setVisible(true);
    commentArea.setBounds(commentAreaLeft,commentAreaTop,generalWidth,messageHeight+4);
    commentArea.setBackground(app.$657);
    commentArea.$2220(mailIcon);
    commentArea.$2222(true);
    commentArea.setForeground(app.$655);
    commentArea.$2206(true);
    commentArea.$1983(true);
    commentArea.$1989(font.$1388);
    divider.setBounds(commentAreaLeft, buttonTop, statusWidth, buttonHeight);
    divider.setVisible(true);
    // The status text sits inside the divider's rectangle, inset 2 pixels on every side.
    statusLabel.setBounds(commentAreaLeft + 2, buttonTop+2, statusWidth-4, buttonHeight-4);
    statusLabel.setForeground(Color.red);
    statusLabel.setVisible(true);
    transmitButton.setBounds(transmitLeft, buttonTop, transmitWidth, buttonHeight);
    transmitButton.setVisible(true);
    commentArea.doLayout();
  }

  /**
   * Both values are stored and read only when Transmit is pressed, so a change takes effect with
   * the next transmission.
   */
  public void setMailServer(String mailServer, boolean flag) {
    this.mailServer = mailServer;
    this.mailServerFlag = flag;
  }

  public void setMailPort(int port) {
    mailPort = port;
  }

  public void setMailUser(String mailUser) {
    this.mailUser = mailUser;
  }

  public void setMailPassword(String mailPassword) {
    this.mailPassword = mailPassword;
  }

  /**
   * A $179 event carries a log message in its action command. Any other event is matched against
   * the three buttons by its source, and events from other sources fall through with no effect.
   */
  public void actionPerformed(ActionEvent event) {
    if (event instanceof $179) {
      app.$2340.println(event.getActionCommand());
      // When app.$634 is null no window is built, but the message is still echoed and logged.
      if (frame == null && app.$634 != null) buildFrame();
      log.append(event.getActionCommand());
      log.append("\n");
      // Scans the whole log on each message and turns every form feed into a space, so "a\fb"
      // becomes "a b".
      for (int i=log.length()-1;i>=0;i--) if (log.charAt(i) == '\f') log.setCharAt(i,' ');
      if (consoleText!=null) {
        consoleText.$2223(log.toString());
        consoleText.doLayout();
      }
      return;
    }
    if (event.getSource() == transmitButton) {
      // The send runs on this thread, so all three buttons are disabled during it and enabled
      // again on every way out.
      dismissButton.setEnabled(false);
      printButton.setEnabled(false);
      transmitButton.setEnabled(false);
      sender = senderField.$2035(-2);
      // An empty sender stops the send with a status message before any mail object is used.
      if (sender.equals("")) {
        statusLabel.$1106("Error : Sender is empty!");
        dismissButton.setEnabled(true);
        printButton.setEnabled(true);
        transmitButton.setEnabled(true);
        return;
      }
      statusLabel.$1106("Transmitting...");
      $34 mail = new $34();
      userComment = commentArea.$2204();
      // With a comment such as "hi" the body becomes the log followed by "\n\nUser
      // comment:\n\nhi"; with no comment it is the log alone.
      if (userComment.equals("")) mail.$299(log.toString());
      else mail.$299(log.toString() + "\n\nUser comment:\n\n" + userComment);
      mail.$302(mailServer,mailServerFlag);
      mail.$305(mailPort);
      mail.$306(mailUser);
      mail.$303(mailPassword);
      mail.$304(sender);
      // The status shows success when $307 returns true, otherwise the text from $309.
      if (mail.$307()) statusLabel.$1106("Mail transmitted.");
      else statusLabel.$1106("Error : " + mail.$309());
      dismissButton.setEnabled(true);
      printButton.setEnabled(true);
      transmitButton.setEnabled(true);
      return;
    }
    if (event.getSource() == dismissButton) {
      closeFrame();
      return;
    }
    if (event.getSource() == printButton) {
      dismissButton.setEnabled(false);
      printButton.setEnabled(false);
      transmitButton.setEnabled(false);
      // Buttons are disabled while the log is handed to $115 through $1052 and $1053, then enabled
      // again.
      $115 printer = new $115(app.$2311 + " Message Console", 80, $22.$228, true, app);
      printer.$1052(log.toString());
      printer.$1053();
      dismissButton.setEnabled(true);
      printButton.setEnabled(true);
      transmitButton.setEnabled(true);
      return;
    }
  }

  public void windowDeactivated(WindowEvent e) {}

  /**
   * Closing the window runs the same teardown as Dismiss, including the exit when exitOnClose is
   * set.
   */
  public void windowClosing(WindowEvent e) {closeFrame();}

  public void windowOpened(WindowEvent e) {}

  public void windowClosed(WindowEvent e) {}

  public void windowDeiconified(WindowEvent e) {}

  public void windowActivated(WindowEvent e) {}

  public void windowIconified(WindowEvent e) {}

  /**
   * Plain Tab and Shift+Tab move focus through a fixed cycle over the components this listener was
   * added to; Tab with Ctrl pressed is ignored.
   */
  public void keyPressed(KeyEvent event) {
    if (event.getKeyCode()==KeyEvent.VK_TAB && (event.getModifiers()&KeyEvent.CTRL_MASK)==0) {
      // tab forward
      if ((event.getModifiers()&KeyEvent.SHIFT_MASK)==0) {
        // Forward order: $93 source to commentArea, $205 source to Transmit, then Print, Dismiss,
        // and back to senderField.
        if (event.getSource() instanceof $93) {
          commentArea.requestFocus();
          return;
        }
        if (event.getSource() instanceof $205) {
          transmitButton.requestFocus();
          return;
        }
        if (event.getSource()==transmitButton) {
          printButton.requestFocus();
          return;
        }
        if (event.getSource()==printButton) {
          dismissButton.requestFocus();
          return;
        }
        if (event.getSource()==dismissButton) {
          senderField.requestFocus();
          return;
        }
      }
      else { // tab reverse
        if (event.getSource() instanceof $93) {
          transmitButton.requestFocus();
          return;
        }
        if (event.getSource() instanceof $205) {
          senderField.requestFocus();
          return;
        }
        if (event.getSource()==transmitButton) {
          commentArea.requestFocus();
          return;
        }
        // Any other source, the Print and Dismiss buttons among them, sends focus to Dismiss.
        dismissButton.requestFocus();
        return;
      }
    }
  }

  /**
   * Only key presses move focus, so releases and typed characters need no handling.
   */
  public void keyReleased(KeyEvent event) {}

  public void keyTyped(KeyEvent event) {}
}
