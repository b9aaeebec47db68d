package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$3.$285;
import com.fenbefen.winja.$$1.$$6.$169;
import com.fenbefen.winja.$$1.$$6.$187;
import com.fenbefen.winja.$$1.$$6.$38;
import com.fenbefen.winja.$$1.$352;
import com.fenbefen.winja.$$1.$56;
import com.fenbefen.winja.$$2.$$1.$111;
import com.fenbefen.winja.$$2.$$1.$144;
import com.fenbefen.winja.$$2.$$1.$162;
import com.fenbefen.winja.$$2.$$1.$191;
import com.fenbefen.winja.$$2.$$1.$195;
import com.fenbefen.winja.$$2.$$1.$196;
import com.fenbefen.winja.$$2.$$1.$200;
import com.fenbefen.winja.$$2.$$1.$212;
import com.fenbefen.winja.$$2.$$1.$313;
import com.fenbefen.winja.$$2.$$1.$321;
import com.fenbefen.winja.$$2.$$1.$330;
import com.fenbefen.winja.$$2.$109;
import com.fenbefen.winja.$$2.$142;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Message console. Messages arriving as $285 events are appended to a log and shown. The log can
 * be printed or mailed. The window is built on demand and torn down when dismissed or closed.
 */
public class MailConsole implements ActionListener, KeyListener, WindowListener
{
  /**
   * The window is at most 600x400, limited to the size $38.$269 gives, and centred within it.
   */
  private int		     windowWidth  = Math.min(600,$38.$269.width );
  private int		     windowHeight = Math.min(400,$38.$269.height);
  private int		     windowX;
  private int		     windowY;
  /**
   * Pixel gap used between and around all controls.
   */
  private static int	     margin		  = 6;
  private $142 callback;
  private boolean		 exitOnClose	  = false;
  private boolean		 suppressMailUpdate = false;
  private $203  frame;
  private $162 messageArea;
  private $111  errorPanel;
  private $111  mailPanel;
  private $195 dismissButton;
  private $195 printButton;
  private $144  errorContent;
  private $144  mailContent;
  private $330 errorText;
  private $191 senderLabel;
  private $196 senderField;
  private $191 commentLabel;
  private $330 commentArea;
  private $212 separator;
  private $191 statusLabel;
  private $195 transmitButton;
  /**
   * Font size is 10 when $352.$4281 is set, otherwise 13.
   */
  private $169			 plainFont	  = $169.$1164("Helvetica",
										  0,
										  $352.$4281 ? 10 : 13 );
  private $169			 boldFont 	  = $169.$1164("Helvetica",
										  1,
										  $352.$4281 ? 10 : 13 );
  private String			 senderLabelText =  "Sender :";
  private String  		 commentLabelText=  "Enter comment below :";
  private String			 transmitLabel   =  "Transmit";
  private String			 dismissLabel    =  "Dismiss";
  private String			 printLabel      =  "Print";
  private String			 senderAddress;
  private String			 userComment;
  private String			 mailRecipient;
  private boolean			 mailFlag        = true;
  private String			 mailServer; 	         // SMTP server
  private String			 mailSubject;             // Mail subject
  private int			     mailPort 	  = 25;    // SMTP port
  private StringBuffer	 log;
  private Image			 backgroundImage;
  private $109		app;

  public MailConsole($109 app)
  {
    this.app        = app;
    this.windowX    = ($38.$269.width  - windowWidth) / 2;
    this.windowY    = ($38.$269.height - windowHeight) / 2;
    this.backgroundImage = $38.$250("JMAIL.GIF");
    // Log header. closeConsole rebuilds the same header, so keep the two in step.
    this.log        = new StringBuffer("** " + app.$2681 +
									   " Message Console **\n \n \n");
    this.senderAddress = new String("");
    this.userComment	 = new String("");
  }

  public void setCallback($142 callback)
  {
    this.callback = callback;
  }

  public void setExitOnClose()
  {
    this.exitOnClose = true;
  }

  public void setSuppressMailUpdate()
  {
    this.suppressMailUpdate = true;
  }

  public $203 getFrame()
  {
    return frame;
  }

//---------------------------------------------------------------------------//
// openConsole                                                               //
//---------------------------------------------------------------------------//
  private void openConsole()
  {
    // Paired with $1756 in closeConsole.
    if (app.$2710 != null)
	{
	  app.$2710.$1752();
    }

    frame  = new $203(app,false);
    frame.setResizable(false);
    frame.setTitle(app.$2680 + " Console");
    frame.setLayout(null);
    frame.setBackground(app.$793);
    // Bounds are set before and after showing. Insets are read only after the frame is visible.
    frame.setBounds(windowX ,windowY ,windowWidth ,windowHeight);
    frame.setVisible(true);
    frame.setBounds(windowX ,windowY ,windowWidth ,windowHeight);
    frame.addWindowListener(this);

    Insets  insets      = frame.getInsets();
    int	    fullWidth   = frame.getSize().width  - insets.left - insets.right ;
    int     fullHeight  = frame.getSize().height - insets.top  - insets.bottom;
    messageArea  = new $162(app,plainFont);
    int 	    buttonHeight= plainFont.$1559   + 6;
    // The message area takes the height left after one button row and three margins. For example,
    // with fullHeight 370 and font height 13, buttonHeight is 19 and the area is 370 - 19 - 18 =
    // 333.
    int 	    messageAreaHeight = fullHeight - buttonHeight - margin * 3;
    int		    messageAreaY= insets.top   + margin                     ;
    int		    buttonY     = messageAreaY + messageAreaHeight + margin ;
    int		    messageAreaWidth = fullWidth - (margin * 2);
    int		    dismissWidth  = plainFont.$1148(dismissLabel)  + 10  ;
    int		    printwidth    = plainFont.$1148(printLabel)    + 10  ;
    int     messageAreaX= margin                                   ;
    // Buttons are right-aligned: Dismiss at the right edge less one margin, Print one margin to
    // its left.
    int		    buttonBX      = fullWidth - dismissWidth - margin        ;
    int		    buttonCX      = fullWidth - dismissWidth - margin
                                      - printwidth  - margin       ;

    messageArea.setForeground(app.$794);
    messageArea.setBackground(app.$793);

    messageArea.setBounds(
                   messageAreaX
                 , messageAreaY
                 , messageAreaWidth
                 , messageAreaHeight );

    errorPanel = new $111(app,"Error",plainFont,messageArea);

    mailPanel  = new $111(app,"Mail" ,plainFont,messageArea);

    dismissButton = new $195(app,dismissLabel,plainFont);
    dismissButton.addKeyListener(this);

    printButton   = new $195(app,printLabel,plainFont);
    printButton.addKeyListener(this);

    dismissButton.$1737(this);
    printButton.$1737(this);
    errorContent = errorPanel.$722();
    mailContent  = mailPanel.$722();

    // Both branches add the same five components, only in reverse order. Keep the sets identical.
    if (!$352.$4280)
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
    errorPanel.$721(true);
    // The mail panel is enabled only when a server is set and suppression is off. Suppression
    // applies to one opening only.
    mailPanel.$721((mailServer != null) && !suppressMailUpdate);
    suppressMailUpdate = false;

    dismissButton.setBounds(buttonBX,buttonY,dismissWidth,buttonHeight);
    dismissButton.setVisible(true);

    printButton.setBounds(buttonCX,buttonY,printwidth,buttonHeight);
    printButton.setVisible(true);

    // Must run after the panels are added and sized, because both helpers size their children from
    // the panel sizes.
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
    // Closing clears the log, so a reopened console prints or mails only messages that arrive
    // after that.
    log.setLength(0);
    log.append("** " + app.$2681 + " Message Console **" + "\n \n \n");

    // Every control added in createErrorText and createMailControls is removed here. Keep the two
    // lists matched.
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
    frame.removeWindowListener(this);
    $200.$1678(frame,null,app);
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
	if (app.$2710 != null)
	{
	  app.$2710.$1756();
	}
    // Exits only when setExitOnClose was called, and calls System.exit only when $774 is null and
    // $782 is set.
    if (exitOnClose)
    {
      app.$2099();
      if (app.$774 == null)
      {
        if (app.$782) System.exit(0);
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

    errorText  = new $330(app,$313.$3948,$313.$3954,boldFont);
    errorContent.add(errorText);
    // Rounds the box down to whole text rows plus 4 pixels. For example, 100 - 12 = 88 gives (88 -
    // 4) / 13 = 6 rows, so the box is 78 + 4 = 82.
    int		    rows         = (textBoxHeight - 4) / boldFont.$1559;
    textBoxHeight  = rows * boldFont.$1559;
    errorText.setVisible(true);
    errorText.setBounds(margin ,margin,textBoxWidth ,textBoxHeight + 4);
    errorText.setBackground(new Color(244,244,192));
    errorText.setForeground(Color.black);
    errorText.$2598(true);
    errorText.$2604(true);
    errorText.$2595(true);
    errorText.$2359(true);
    errorText.$2365(boldFont.$1559);
    errorText.doLayout();
  }

//---------------------------------------------------------------------------//
// createMailControls                                                        //
//---------------------------------------------------------------------------//
  private void createMailControls()
  {
    int panelHeight     = mailPanel.getSize().height;
    int panelWidth      = mailPanel.getSize().width;
    int senderHeight    = plainFont.$1559   + 6;
    int    labelHeight  = plainFont.$1559;
    int buttonHeight    = plainFont.$1559   + 6;
    // The comment box gets what remains after the sender row, the label, the button row and five
    // margins.
    int textBoxHeight   = panelHeight  - senderHeight
                                    - labelHeight
                                    - buttonHeight
                                    - (margin * 5);
    int senderLabelY    = margin;
    int commentLabelY   = senderLabelY + margin + senderHeight;
    int textBoxY        = commentLabelY + margin + labelHeight;
    int senderLabelX    = margin;
    int senderLabelW    = plainFont.$1148(senderLabelText);
    int senderFieldX    = senderLabelX + margin + senderLabelW;
    // The sender field fills the row after its label and three margins.
    int senderFieldW    = panelWidth - senderLabelW - (margin * 3);
    int transmitWidth   = plainFont.$1148(transmitLabel) + 10;
    int separatorWidth  = panelWidth - transmitWidth - (margin * 3);
    int transmitX       = margin + separatorWidth  + margin;
    int transmitY       = textBoxY + textBoxHeight + margin;
    int separatorX      = margin;
    int separatorY      = transmitY;
    int textBoxWidth    = panelWidth  - (margin * 2);
    int textBoxX        = margin;
    int commentLabelX   = margin;
    int commentLabelW   = panelWidth  - (margin * 2);

    senderLabel 	= new $191(app,senderLabelText,plainFont);
    senderField 	= new $196(app,"",plainFont);
    senderField.addKeyListener(this);

    commentLabel	= new $191(app,commentLabelText,plainFont);
    commentArea  	= new $330(app,$313.$3948,$313.$3954,plainFont);
    commentArea.addKeyListener(this);

    separator  		= new $212(app,1,app.$793);

    statusLabel 	= new $191(app,"",plainFont);

    transmitButton= new $195(app,transmitLabel,plainFont);
    transmitButton.addKeyListener(this);
    transmitButton.$1737(this);

    if (!$352.$4280)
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

    // Same whole-row rounding as in createErrorText.
    int rows1       = (textBoxHeight - 4) / plainFont.$1559;
    textBoxHeight   = rows1 * plainFont.$1559;

    commentArea.setVisible(true);
    commentArea.setBounds(textBoxX,textBoxY, textBoxWidth ,textBoxHeight + 4);
    commentArea.setBackground(app.$798);
    commentArea.$2609(backgroundImage);
    commentArea.$2611(true);
    commentArea.setForeground(app.$796);
    commentArea.$2595(true);
    commentArea.$2359(true);
    commentArea.$2365(plainFont.$1559);

    separator.setBounds(separatorX, separatorY, separatorWidth, buttonHeight);
    separator.setVisible(true);

    statusLabel.setBounds(separatorX + 2, separatorY + 2, separatorWidth - 4, buttonHeight - 4);
    statusLabel.setForeground(Color.red);
    statusLabel.setVisible(true);

    transmitButton.setBounds(transmitX , transmitY, transmitWidth , buttonHeight);
    transmitButton.setVisible(true);
    commentArea.doLayout();
  }

  // Mail Recipient accessor
  public void setMailRecipient(String recipient, boolean contains)
  {
    mailRecipient = recipient;
    mailFlag = contains;
  }

  // Mail Port accessor
  public void setMailPort(int port)
  {
    mailPort = port;
  }

  // Mail Server accessor
  public void setMailServer(String server)
  {
    mailServer = server;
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
    // $285 events carry console messages. Any other event is matched against the buttons.
    if (evt instanceof $285)
	{
      app.$2709.println(evt.getActionCommand());
      // The window opens only if app.$775 is set. Otherwise the message is still logged.
      if ((frame == null) && (app.$775 != null))
	  {
        openConsole();
      }
      log.append(evt.getActionCommand());
      log.append("\n");
      // Form feeds anywhere in the log become spaces on every append.
      for (int i = log.length() - 1; i >= 0; i--)
      {
        if (log.charAt(i) == '\f') // Replace form feeds with spaces
        {
          log.setCharAt(i,' ');
        }
      }

      // errorText is null while the console is closed. The log still accumulates meanwhile.
      if (errorText != null)
	  {
        errorText.$2612(log.toString());
        errorText.doLayout();
      }
    }
    else if (evt.getSource() == transmitButton)
    {
      // Buttons stay disabled while the send runs on this thread and are re-enabled on every exit
      // path.
      dismissButton.setEnabled(false);
      printButton.setEnabled(false);
      transmitButton.setEnabled(false);
      senderAddress = senderField.$2411(-2);
      // An empty sender aborts before any mail is built.
      if (senderAddress.equals(""))
      {
        statusLabel.$1326("Error : Sender is empty!");
        dismissButton.setEnabled(true);
        printButton.setEnabled(true);
        transmitButton.setEnabled(true);
        return;
      }

      statusLabel.$1326("Transmitting...");
      $56 mail = new $56();
      userComment = commentArea.$2593();
      // The user comment is appended after the log only when it is not empty.
      if (userComment.equals(""))
	  {
        mail.$345(log.toString());
      }
      else
	  {
        mail.$345(log.toString() + "\n\nUser comment:\n\n" + userComment);
      }
      mail.$348(mailRecipient, mailFlag);
      mail.$351(mailPort);
      mail.$352(mailServer);
      mail.$349(mailSubject);
      mail.$350(senderAddress);

      // On failure the status shows the text from $355.
      if (mail.$353())
      {
        statusLabel.$1326("Mail transmitted.");
      }
      else
	  {
        statusLabel.$1326("Error : " + mail.$355());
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
      dismissButton.setEnabled(false);
      printButton.setEnabled(false);
      transmitButton.setEnabled(false);
      $187 p
	        = new $187(app.$2680 + " Message Console",80,$38.$285,true,app);
      p.$1272(log.toString());
      p.$1273();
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
    closeConsole();
  }

//---------------------------------------------------------------------------//
// keyPressed                                                                //
//---------------------------------------------------------------------------//
  public void keyPressed         (KeyEvent evt)
  {
    // Tab cycles sender, comment, transmit, print, dismiss and back to sender. Shift+Tab goes back
    // one step, except that print and dismiss both move to dismiss. Ctrl+Tab is left alone.
    if ((evt.getKeyCode() == KeyEvent.VK_TAB) && ((evt.getModifiers() & KeyEvent.CTRL_MASK) == 0))
    {
      if ((evt.getModifiers() & KeyEvent.SHIFT_MASK) == 0)
	  {
        if (evt.getSource() instanceof $154)
        {
          commentArea.requestFocus();
          return;
        }
        else if (evt.getSource() instanceof $321)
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
        if (evt.getSource() instanceof $154)
        {
          transmitButton.requestFocus();
          return;
        }
        else if (evt.getSource() instanceof $321)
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
