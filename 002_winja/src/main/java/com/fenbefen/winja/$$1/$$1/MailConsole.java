/*
 * Gathers console messages that arrive as TextEvent actions into a text log, echoes each one to
 * app.output, and shows the log in a dialog with an Error tab and a Mail tab. When
 * app.rootComponent is set, the first message opens the dialog through openConsole. Dismiss or
 * closing the window runs closeConsole, which resets the log, detaches every control and nulls the
 * fields, so the next message builds the dialog again. actionPerformed also handles the Transmit
 * and Print buttons: it mails the log plus an optional comment through SmtpClient, or prints it
 * with ReportPrinter. keyPressed moves focus among the controls on Tab.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$3.TextEvent;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.ReportPrinter;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$1.SmtpClient;
import com.fenbefen.winja.$$2.$$1.WinJaObject;
import com.fenbefen.winja.$$2.$$1.PagePanel;
import com.fenbefen.winja.$$2.$$1.TabPanel;
import com.fenbefen.winja.$$2.$$1.OutputField;
import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.$$2.$$1.InputField;
import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.$$1.BevelPanel;
import com.fenbefen.winja.$$2.$$1.ScrollPanel;
import com.fenbefen.winja.$$2.$$1.JWMultilineMainPanel;
import com.fenbefen.winja.$$2.$$1.EditField;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;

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
 * Message console. Messages arriving as TextEvent events are appended to a log and shown. The log can
 * be printed or mailed. The window is built on demand and torn down when dismissed or closed.
 */
public class MailConsole implements ActionListener, KeyListener, WindowListener
{
  /**
   * The window is at most 600x400, limited to the size GuiUtil.screenSize gives, and centred within it.
   */
  private int		     windowWidth  = Math.min(600,GuiUtil.screenSize.width );
  private int		     windowHeight = Math.min(400,GuiUtil.screenSize.height);
  /**
   * Set once in the constructor, so each reopening of the console uses the same position.
   */
  private int		     windowX;
  private int		     windowY;
  /**
   * Pixel gap between controls and panel edges, used in every layout calculation below.
   */
  private static int	     margin		  = 6;
  private WinJaWindow callback;
  /**
   * Set only by setExitOnClose and never cleared, so every later close takes the exit path.
   */
  private boolean		 exitOnClose	  = false;
  /**
   * One-shot flag: openConsole reads it to hide the Mail tab and then clears it.
   */
  private boolean		 suppressMailUpdate = false;
  /**
   * Null while the console is closed; actionPerformed treats null as the cue to open it, and
   * getFrame returns null then.
   */
  private ResizableDialog  frame;
  private TabPanel messageArea;
  private WinJaObject  errorPanel;
  private WinJaObject  mailPanel;
  private ButtonElement dismissButton;
  private ButtonElement printButton;
  private PagePanel  errorContent;
  private PagePanel  mailContent;
  private EditField errorText;
  private OutputField senderLabel;
  private InputField senderField;
  private OutputField commentLabel;
  private EditField commentArea;
  private BevelPanel separator;
  private OutputField statusLabel;
  private ButtonElement transmitButton;
  /**
   * Font size is 10 when SysInfo.smallFonts is set, otherwise 13.
   */
  private FontInfo			 plainFont	  = FontInfo.forFont("Helvetica",
										  Font.PLAIN,
										  SysInfo.smallFonts ? 10 : 13 );
  private FontInfo			 boldFont 	  = FontInfo.forFont("Helvetica",
										  Font.BOLD,
										  SysInfo.smallFonts ? 10 : 13 );
  private String			 senderLabelText =  "Sender :";
  private String  		 commentLabelText=  "Enter comment below :";
  private String			 transmitLabel   =  "Transmit";
  private String			 dismissLabel    =  "Dismiss";
  private String			 printLabel      =  "Print";
  /**
   * Refilled from senderField on each Transmit press.
   */
  private String			 senderAddress;
  private String			 userComment;
  private String			 mailServer;
  /**
   * Passed to SmtpClient.setHost together with mailServer when mail is sent.
   */
  private boolean			 checkPermissions = true;
  private String			 mailRecipient; 	         // To address
  private String			 mailSubject;             // Mail subject
  private int			     mailPort 	  = 25;    // SMTP port
  /**
   * Holds the header line followed by every message received since the last close; this is the
   * text shown, printed and mailed.
   */
  private StringBuffer	 log;
  private Image			 backgroundImage;
  private WinJaMain		app;

  /**
   * Centres the window, e.g. on a 1024x768 screen (1024-600)/2 = 212 and (768-400)/2 = 184.
   */
  public MailConsole(WinJaMain app)
  {
    this.app        = app;
    this.windowX    = (GuiUtil.screenSize.width  - windowWidth) / 2;
    this.windowY    = (GuiUtil.screenSize.height - windowHeight) / 2;
    this.backgroundImage = GuiUtil.getCachedImage("JMAIL.GIF");
    // closeConsole writes this same header back, so every session's log starts with it.
    this.log        = new StringBuffer("** " + app.marketShortName +
									   " Message Console **\n \n \n");
    this.senderAddress = new String("");
    this.userComment	 = new String("");
  }

  public void setCallback(WinJaWindow callback)
  {
    this.callback = callback;
  }

  public void setExitOnClose()
  {
    this.exitOnClose = true;
  }

  /**
   * Takes effect at the next openConsole only, which then clears it.
   */
  public void setSuppressMailUpdate()
  {
    this.suppressMailUpdate = true;
  }

  public ResizableDialog getFrame()
  {
    return frame;
  }

//---------------------------------------------------------------------------//
// openConsole                                                               //
//---------------------------------------------------------------------------//
  private void openConsole()
  {
    // Paired with restoreSnapshot in closeConsole.
    if (app.worker != null)
	{
	  app.worker.saveSnapshot();
    }

    // The frame is shown before getInsets is read, because AWT usually reports real insets only
    // once the window has a native peer.
    frame  = new ResizableDialog(app,false);
    frame.setResizable(false);
    frame.setTitle(app.marketLongName + " Console");
    frame.setLayout(null);
    frame.setBackground(app.controlColor);
    frame.setBounds(windowX ,windowY ,windowWidth ,windowHeight);
    frame.setVisible(true);
    frame.setBounds(windowX ,windowY ,windowWidth ,windowHeight);
    frame.addWindowListener(this);

    Insets  insets      = frame.getInsets();
    int	    fullWidth   = frame.getSize().width  - insets.left - insets.right ;
    int     fullHeight  = frame.getSize().height - insets.top  - insets.bottom;
    messageArea  = new TabPanel(app,plainFont);
    int 	    buttonHeight= plainFont.lineHeight   + 6;
    // Example with a 400-high frame, insets 23 top and 4 bottom, and lineHeight 16: fullHeight
    // 373, buttonHeight 22, tab area 373-22-18 = 333 high, starting at y 29, with the buttons at y
    // 368.
    int 	    messageAreaHeight = fullHeight - buttonHeight - margin * 3;
    int		    messageAreaY= insets.top   + margin                     ;
    int		    buttonY     = messageAreaY + messageAreaHeight + margin ;
    int		    messageAreaWidth = fullWidth - (margin * 2);
    int		    dismissWidth  = plainFont.stringWidth(dismissLabel)  + 10  ;
    int		    printwidth    = plainFont.stringWidth(printLabel)    + 10  ;
    int     messageAreaX= margin                                   ;
    // Dismiss is right-aligned one margin from the right edge, and Print sits one margin to its
    // left.
    int		    buttonBX      = fullWidth - dismissWidth - margin        ;
    int		    buttonCX      = fullWidth - dismissWidth - margin
                                      - printwidth  - margin       ;

    messageArea.setForeground(app.lightGrayColor);
    messageArea.setBackground(app.controlColor);

    messageArea.setBounds(
                   messageAreaX
                 , messageAreaY
                 , messageAreaWidth
                 , messageAreaHeight );

    // Both tabs are created with messageArea as their parent; getPanel below returns the content
    // panels that receive the controls.
    errorPanel = new WinJaObject(app,"Error",plainFont,messageArea);

    mailPanel  = new WinJaObject(app,"Mail" ,plainFont,messageArea);

    dismissButton = new ButtonElement(app,dismissLabel,plainFont);
    dismissButton.addKeyListener(this);

    printButton   = new ButtonElement(app,printLabel,plainFont);
    printButton.addKeyListener(this);

    dismissButton.addActionListener(this);
    printButton.addActionListener(this);
    errorContent = errorPanel.getPanel();
    mailContent  = mailPanel.getPanel();

    // The add order is reversed according to SysInfo.lastChildOnTop, so the buttons and tab panels
    // stack above messageArea either way.
    if (!SysInfo.lastChildOnTop)
	{
      frame.add(dismissButton);
      frame.add(printButton  );
      frame.add(mailPanel    );
      frame.add(errorPanel   );
      frame.add(messageArea  );
    }
    else
	{
      frame.add(messageArea  );
      frame.add(errorPanel   );
      frame.add(mailPanel    );
      frame.add(printButton  );
      frame.add(dismissButton);
    }

    messageArea.setVisible(true);
    errorPanel.setShown(true);
    // The mail panel is enabled only when a recipient is set and suppression is off. Suppression
    // applies to one opening only.
    mailPanel.setShown((mailRecipient != null) && !suppressMailUpdate);
    suppressMailUpdate = false;

    dismissButton.setBounds(buttonBX,buttonY,dismissWidth,buttonHeight);
    dismissButton.setVisible(true);

    printButton.setBounds(buttonCX,buttonY,printwidth,buttonHeight);
    printButton.setVisible(true);

    // Both methods size their controls from errorPanel and mailPanel, so they must run after those
    // panels exist inside the bounded tab area.
    createErrorText();

    createMailControls();

    errorPanel.doLayout();
    mailPanel.doLayout();
    dismissButton.requestFocus();               
  }

//---------------------------------------------------------------------------//
// closeConsole                                                              //
//---------------------------------------------------------------------------//
  private void closeConsole()
  {
    // Resetting to the header means messages from a closed session are not shown, printed or
    // mailed again.
    log.setLength(0);
    log.append("** " + app.marketShortName + " Message Console **" + "\n \n \n");

    errorContent.remove(errorText);

    mailContent.remove(commentArea );
    mailContent.remove(statusLabel );
    mailContent.remove(separator   );
    mailContent.remove(commentLabel);
    mailContent.remove(senderField   );
    mailContent.remove(senderLabel   );
    mailContent.remove(transmitButton);

    frame.remove(dismissButton);
    frame.remove(printButton  );
    frame.remove(mailPanel );
    frame.remove(errorPanel);
    frame.remove(messageArea);
    // The listener is removed before closeDialog so the close cannot call back into windowClosing.
    frame.removeWindowListener(this);
    WindowController.closeDialog(frame,null,app);
    // Nulling frame lets the next TextEvent reopen the console, and nulling errorText stops
    // actionPerformed from writing to a discarded field.
    frame          = null;
    messageArea      = null;
    errorPanel       = null;
    mailPanel        = null;
    senderLabel      = null;
    commentLabel     = null;
    statusLabel      = null;
    senderField      = null;
    commentArea      = null;
    errorText        = null;
    separator        = null;
    transmitButton   = null;
    printButton      = null;
    dismissButton    = null;
	if (app.worker != null)
	{
	  app.worker.restoreSnapshot();
	}
    // Exits only when setExitOnClose was called, and calls System.exit only when applet is null and
    // exitOnTerminate is set.
    if (exitOnClose)
    {
      app.markFailed();
      if (app.applet == null)
      {
        if (app.exitOnTerminate) System.exit(0);
      }
    }
  }

//---------------------------------------------------------------------------//
// createErrorText                                                                     //
//---------------------------------------------------------------------------//
  private void createErrorText()
  {
    int textBoxHeight   = errorPanel.getSize().height;
    int textBoxWidth    = errorPanel.getSize().width;
    textBoxHeight	= textBoxHeight - (margin * 2);
    textBoxWidth 	= textBoxWidth  - (margin * 2);

    errorText  = new EditField(app,ScrollPanel.BORDER_RAISED,ScrollPanel.SCROLL_AUTO,boldFont);
    errorContent.add(errorText);
    // The box height is snapped to whole lines plus 4 pixels. Example: panel height 300 becomes
    // 288 after margins; with lineHeight 16, rows = (288-4)/16 = 17, so the height is 272 and the
    // bounds height is 276.
    int		    rows         = (textBoxHeight - 4) / boldFont.lineHeight;
    textBoxHeight  = rows * boldFont.lineHeight;
    errorText.setVisible(true);
    errorText.setBounds(margin ,margin,textBoxWidth ,textBoxHeight + 4);
    errorText.setBackground(new Color(244,244,192));
    errorText.setForeground(Color.black);
    errorText.setSelectable(true);
    errorText.setLocked(true);
    errorText.setWordWrap(true);
    errorText.setScrollEnabled(true);
    errorText.setUnitIncrement(boldFont.lineHeight);
    errorText.doLayout();
  }

//---------------------------------------------------------------------------//
// createMailControls                                                        //
//---------------------------------------------------------------------------//
  private void createMailControls()
  {
    // The controls stack vertically: the sender row, the comment label, the comment box, then a
    // bottom row with the status bar and Transmit. The five margins are the top gap, the three
    // gaps between rows and the bottom gap, so the comment box takes whatever height is left.
    int panelHeight     = mailPanel.getSize().height;
    int panelWidth      = mailPanel.getSize().width;
    int senderHeight    = plainFont.lineHeight   + 6;
    int    labelHeight  = plainFont.lineHeight;
    int buttonHeight    = plainFont.lineHeight   + 6;
    // Example: panelHeight 300 and lineHeight 16 give 300-22-16-22-30 = 210.
    int textBoxHeight   = panelHeight  - senderHeight
                                    - labelHeight
                                    - buttonHeight
                                    - (margin * 5);
    int senderLabelY    = margin;
    int commentLabelY   = senderLabelY + margin + senderHeight;
    int textBoxY        = commentLabelY + margin + labelHeight;
    int senderLabelX    = margin;
    int senderLabelW    = plainFont.stringWidth(senderLabelText);
    int senderFieldX    = senderLabelX + margin + senderLabelW;
    // Three margins: left edge, label-to-field gap and right edge.
    int senderFieldW    = panelWidth - senderLabelW - (margin * 3);
    int transmitWidth   = plainFont.stringWidth(transmitLabel) + 10;
    // Transmit is right-aligned, and the separator fills the remaining width to its left.
    int separatorWidth  = panelWidth - transmitWidth - (margin * 3);
    int transmitX       = margin + separatorWidth  + margin;
    int transmitY       = textBoxY + textBoxHeight + margin;
    int separatorX      = margin;
    int separatorY      = transmitY;
    int textBoxWidth    = panelWidth  - (margin * 2);
    int textBoxX        = margin;
    int commentLabelX   = margin;
    int commentLabelW   = panelWidth  - (margin * 2);

    senderLabel 	= new OutputField(app,senderLabelText,plainFont);
    senderField 	= new InputField(app,"",plainFont);
    senderField.addKeyListener(this);

    commentLabel	= new OutputField(app,commentLabelText,plainFont);
    commentArea  	= new EditField(app,ScrollPanel.BORDER_RAISED,ScrollPanel.SCROLL_AUTO,plainFont);
    commentArea.addKeyListener(this);

    separator  		= new BevelPanel(app,1,app.controlColor);

    statusLabel 	= new OutputField(app,"",plainFont);

    transmitButton= new ButtonElement(app,transmitLabel,plainFont);
    transmitButton.addKeyListener(this);
    transmitButton.addActionListener(this);

    // Same z-order rule as in openConsole.
    if (!SysInfo.lastChildOnTop)
	{
      mailContent.add(transmitButton); // Add controls to panel
      mailContent.add(statusLabel   );
      mailContent.add(separator     );
      mailContent.add(commentArea   );
      mailContent.add(commentLabel  );
      mailContent.add(senderField   );
      mailContent.add(senderLabel   );
    }
    else
	{
      mailContent.add(senderLabel   );
      mailContent.add(senderField   );
      mailContent.add(commentLabel  );
      mailContent.add(commentArea   );
      mailContent.add(separator     );
      mailContent.add(statusLabel   );
      mailContent.add(transmitButton);
    }

    senderLabel.setBounds(senderLabelX,senderLabelY + 2,senderLabelW,labelHeight);
    senderLabel.setVisible(true);

    senderField.setBounds(senderFieldX,senderLabelY, senderFieldW, senderHeight);
    senderField.setVisible(true);

    commentLabel.setBounds(commentLabelX,commentLabelY, commentLabelW, labelHeight);
    commentLabel.setVisible(true);

    // Snapped to whole lines as in createErrorText, e.g. 210 gives (210-4)/16 = 12 rows, so 192
    // high plus 4.
    int rows        = (textBoxHeight - 4) / plainFont.lineHeight;
    textBoxHeight   = rows * plainFont.lineHeight;

    commentArea.setVisible(true);
    commentArea.setBounds(textBoxX,textBoxY, textBoxWidth ,textBoxHeight + 4);
    commentArea.setBackground(app.whiteColor);
    commentArea.setImage(backgroundImage);
    commentArea.setBorderVisible(true);
    commentArea.setForeground(app.blackColor);
    commentArea.setWordWrap(true);
    commentArea.setScrollEnabled(true);
    commentArea.setUnitIncrement(plainFont.lineHeight);

    separator.setBounds(separatorX, separatorY, separatorWidth, buttonHeight);
    separator.setVisible(true);

    // The status text lies 2 pixels inside the separator's area, so it is drawn over the bevel.
    statusLabel.setBounds(separatorX + 2, separatorY + 2, separatorWidth - 4, buttonHeight - 4);
    statusLabel.setForeground(Color.red);
    statusLabel.setVisible(true);

    transmitButton.setBounds(transmitX , transmitY, transmitWidth , buttonHeight);
    transmitButton.setVisible(true);
    commentArea.doLayout();
  }

  // Mail Server accessor
  public void setMailServer(String server, boolean checkPermissions)
  {
    mailServer = server;
    this.checkPermissions = checkPermissions;
  }

  // Mail Port accessor
  public void setMailPort(int port)
  {
    mailPort = port;
  }

  // Mail Recipient accessor
  public void setMailRecipient(String recipient)
  {
    // Read when openConsole runs, so a change shows or hides the Mail tab only at the next
    // opening.
    mailRecipient = recipient;
  }

  // Mail Subject accessor
  public void setMailSubject(String subject)
  {
    mailSubject = subject;
  }

//---------------------------------------------------------------------------//
// actionPerformed                                                           //
//---------------------------------------------------------------------------//
  public void actionPerformed(ActionEvent evt)
  {
    // TextEvent events carry console messages. Any other event is matched against the buttons.
    if (evt instanceof TextEvent)
	{
      // Every message is echoed here, even when no window can be opened.
      app.output.println(evt.getActionCommand());
      // The window opens only if app.rootComponent is set. Otherwise the message is still logged.
      if ((frame == null) && (app.rootComponent != null))
	  {
        openConsole();
      }
      // The log grows with every message and is emptied only by closeConsole.
      log.append(evt.getActionCommand());
      log.append("\n");
      // The whole log is scanned each time; form feeds from earlier messages were already
      // replaced, so only the new text changes.
      for (int i = log.length() - 1; i >= 0; i--)
      {
        if (log.charAt(i) == '\f') // Replace form feeds with spaces
        {
          log.setCharAt(i,' ');
        }
      }

      // errorText is null when the console could not open, so then only the log is updated;
      // otherwise the full log text is set again.
      if (errorText != null)
	  {
        errorText.setText(log.toString());
        errorText.doLayout();
      }
    }
    else if (evt.getSource() == transmitButton)
    {
      // All three buttons are disabled during the send and re-enabled on both exits, including the
      // empty-sender return.
      dismissButton.setEnabled(false);
      printButton.setEnabled(false);
      transmitButton.setEnabled(false);
      senderAddress = senderField.getValue(-2);
      if (senderAddress.equals(""))
      {
        statusLabel.setText("Error : Sender is empty!");
        dismissButton.setEnabled(true);
        printButton.setEnabled(true);
        transmitButton.setEnabled(true);
        return;
      }

      statusLabel.setText("Transmitting...");
      SmtpClient mail = new SmtpClient();
      // The body is the log alone, or the log followed by a labelled comment section when a
      // comment was typed.
      userComment = commentArea.getRawText();
      if (userComment.equals(""))
	  {
        mail.setBody(log.toString());
      }
      else
	  {
        mail.setBody(log.toString() + "\n\nUser comment:\n\n" + userComment);
      }
      mail.setHost(mailServer, checkPermissions);
      mail.setPort(mailPort);
      mail.setTo(mailRecipient);
      mail.setSubject(mailSubject);
      mail.setFrom(senderAddress);

      // On failure the status shows the text from getErrorMessage.
      if (mail.send())
      {
        statusLabel.setText("Mail transmitted.");
      }
      else
	  {
        statusLabel.setText("Error : " + mail.getErrorMessage());
      }
      dismissButton.setEnabled(true);
      printButton.setEnabled(true);
      transmitButton.setEnabled(true);
    }
    else if (evt.getSource() == dismissButton)
	{
      closeConsole();
    }
    else if (evt.getSource() == printButton)
	{
      // Buttons stay disabled while ReportPrinter runs on this thread.
      dismissButton.setEnabled(false);
      printButton.setEnabled(false);
      transmitButton.setEnabled(false);
      ReportPrinter p
	        = new ReportPrinter(app.marketLongName + " Message Console",80,GuiUtil.dateStamp,true,app);
      p.appendText(log.toString());
      p.print();
      dismissButton.setEnabled(true);
      printButton.setEnabled(true);
      transmitButton.setEnabled(true);
    }
  }

  public void windowDeactivated (WindowEvent evt)  {}
  public void windowOpened      (WindowEvent e)  {}
  public void windowClosed      (WindowEvent e) {}
  public void windowDeiconified (WindowEvent e) {}
  public void windowActivated   (WindowEvent e) {}
  public void windowIconified   (WindowEvent e) {}

  public void windowClosing (WindowEvent e)
  {
    // Closing from the title bar does the same as Dismiss.
    closeConsole();
  }

//---------------------------------------------------------------------------//
// keyPressed                                                                //
//---------------------------------------------------------------------------//
  public void keyPressed         (KeyEvent evt)
  {
    // Without Shift, Tab moves focus TextInput to comment area, JWMultilineMainPanel to Transmit,
    // Transmit to Print, Print to Dismiss, and Dismiss to sender field. Shift+Tab moves TextInput
    // to Transmit, JWMultilineMainPanel to sender field, Transmit to comment area, and any other
    // source to Dismiss. Ctrl+Tab and all other keys are ignored.
    if ((evt.getKeyCode() == KeyEvent.VK_TAB) && ((evt.getModifiers() & KeyEvent.CTRL_MASK) == 0))
    {
      if ((evt.getModifiers() & KeyEvent.SHIFT_MASK) == 0)
	  {
        if (evt.getSource() instanceof TextInput)
        {
          commentArea.requestFocus();
          return;
        }
        else if (evt.getSource() instanceof JWMultilineMainPanel)
        {
          transmitButton.requestFocus();
          return;
        }
        else if (evt.getSource() == transmitButton)
        {
          printButton.requestFocus();
          return;
        }
        else if (evt.getSource() == printButton)
        {
          dismissButton.requestFocus();
          return;
        }
        else if (evt.getSource() == dismissButton)
        {
          senderField.requestFocus();
          return;
        }
      }
      else
	  {
        if (evt.getSource() instanceof TextInput)
        {
          transmitButton.requestFocus();
          return;
        }
        else if (evt.getSource() instanceof JWMultilineMainPanel)
        {
          senderField.requestFocus();
          return;
        }
        else if (evt.getSource() == transmitButton)
        {
          commentArea.requestFocus();
          return;
        }
        else
		{
          dismissButton.requestFocus();
          return;
        }
      }
    }
  }

  public void keyReleased (KeyEvent evt) {}
  public void keyTyped    (KeyEvent evt) {}
}
