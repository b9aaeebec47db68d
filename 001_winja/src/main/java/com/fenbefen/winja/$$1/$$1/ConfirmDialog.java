/*
 * Asks the user to confirm ending the session and acts only if they choose OK. The constructor
 * does all the work: it fills in default texts, sizes the window to fit the message, centres it on
 * the screen, lays out the OK and Cancel buttons, an icon and a label by hand, shows it and gives
 * OK the focus. OK, Cancel, Escape and closing the window all go through close(), which undoes the
 * constructor's app state. Only OK then calls app.$1793(). release() is separate from close() and
 * detaches this object from the buttons and the window.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$1.$119;
import com.fenbefen.winja.$$2.$$1.$122;
import com.fenbefen.winja.$$2.$$1.$124;
import com.fenbefen.winja.$$2.$$1.$127;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/** 

	A modal pop-up that asks the user to confirm ending 
	the session.
	
 */
public class ConfirmDialog 
implements ActionListener, KeyListener, WindowListener
{
	/**
	 * These are minimum sizes: the width grows to fit the message, and the window insets are added
	 * to both.
	 */
	private int dialogWidth  = 280;   
	private int dialogHeight = 100;
	private int dialogX;                // set when dialog is created
	private int dialogY;                // set when dialog is created
	/**
	 * okX and cancelX are recalculated in the constructor from the final dialog width.
	 */
	private int okX          = 48; 
	private static int okY   = 55;
	private int cancelX      = 154;
	private static int cancelY = 55;
	private static int buttonWidth = 90;
	private static int buttonHeight = 30;
	private static int iconX = 20; 
	private static int iconY = 6;
	private static int iconWidth = 35;
	private static int iconHeight  = 35;
	private static int messageX = 60;
	private static int messageY = 18;
	private int messageWidth  = 208;
	private static int messageHeight  = 20;     
	
	private $106   font    =
		$106.$1013("Helvetica", 0, 13);

	private $129 dialog;
	private $122 okButton;
	private $122 cancelButton ;
	private $122 iconButton; 
	private $119 messageLabel;
	
	private boolean busy                 = false;
	private boolean done                 = false; 
	private $87 host; 
	private $124 group      = new $124();
	private $62 app;
	private Component previousFocus;  // remember focus before putting up dialog

	public ConfirmDialog($62 app, $87 host)
	{
		this.app  = app;
		this.host = host;
		// The focus owner is saved before the dialog takes the focus so that close() can give it
		// back.
		previousFocus = app.$515();

		// This flag stays true while the dialog is up; close() sets it back to false.
		app.$680  = true;
		dialog = new $129(app, true);

		dialog.setResizable(false);
		dialog.addWindowListener(this);
		dialog.setBackground(app.$652); 

		//--- default labels ---
		if(app.$684.equals(""))
		{
		    // The default is written back into app, so later dialogs reuse it and a caller's
		    // non-empty text is never replaced.
		    app.$684 = new String("This will end your " +
								          app.$2312 + " session.");
		}
		messageWidth = 
			font.$997(app.$684);

		// For a 250-pixel message the width is 60 + 250 + 20 = 330, which beats the 280 minimum.
		dialogWidth  =
			Math.max(messageX + messageWidth + iconX, dialogWidth); 

		// This centres the two buttons with a 16-pixel gap; at width 280, OK sits at 42 and Cancel
		// at 148.
		okX = dialogWidth /2 - 8 - buttonWidth; 
		cancelX      = dialogWidth /2 + 8;
		 
		if(app.$685.equals(""))
			app.$685 = new String("OK");
		if(app.$686.equals(""))
			app.$686 = new String("Cancel");

		dialog.setTitle(app.$2311); 
		dialog.setLayout(new BorderLayout());
		Panel background = new Panel();
		background.setLayout(null);
		dialog.add("Center", background);

		background.setBackground(app.$652); 
		// The peer is created here when $221.$3713 is false, before the insets are read on the
		// next line.
		if(!$221.$3713)
		{
			dialog.addNotify();
		}
		Insets insets   =  app.$562(dialog);

		// The insets are added so the content area keeps the computed size inside the frame.
		dialogWidth  += insets.left + insets.right;
		dialogHeight += insets.top  + insets.bottom;
		// For example, a 288-pixel dialog on a 1024-pixel-wide screen gets x = (1024 - 288) / 2 =
		// 368.
		dialogX       = ($22.$212.width  - dialogWidth)/2;
		dialogY       = ($22.$212.height - dialogHeight)/2;
		dialog.setBounds(dialogX, dialogY, dialogWidth, dialogHeight);

		//--- subcomponents --
		
		okButton  = 
			new $122(app, app.$685,
								  font,     false, true, group);
		cancelButton = 
			new $122(app, app.$686,
								  font, false, false, group);				  

		iconButton = 
			new $122(app, "WINJAMSG.2.GIF", font, true, false); 
		
		messageLabel = 
			new $119(app, app.$684, font); 

		okButton.setVisible(true);
		cancelButton.setVisible(true);
		iconButton.setVisible(true);
		messageLabel.setVisible(true);

		// release() removes these registrations with $1493 and removeKeyListener.
		okButton.$1491(this);
		okButton.addKeyListener(this);
		
		cancelButton.$1491(this);
		cancelButton.addKeyListener(this);
		
		background.add(okButton);
		background.add(cancelButton);
		background.add(iconButton);  
		background.add(messageLabel); 
		
		okButton.setBounds(okX, okY, buttonWidth,
		                             buttonHeight); 
		cancelButton.setBounds(cancelX, cancelY,
		                             buttonWidth,  buttonHeight);
		
		iconButton.setBounds(iconX, iconY, iconWidth, iconHeight);
		messageLabel.setBounds(messageX, messageY, messageWidth, messageHeight);
		
		dialog.doLayout();
		dialog.setVisible(true);

		// initiate keyboard navigation: ok button default
		okButton.requestFocus();  
		// This is paired with app.$550(true) in close().
		app.$550(false);
		$22.$229();
	}

	private void close()
	{
		app.$550(true); 
		app.$680 = false;
		$127.$1450(dialog, null, app);

		if(previousFocus != null)
			previousFocus.requestFocus(); 
	}

	public void actionPerformed(ActionEvent e)
	{
		// Closing happens first, so app state is restored before $1793 runs; any source other than
		// OK only closes.
		close();
		if(e.getSource() == okButton)
			app.$1793();
	}

	public void keyPressed(KeyEvent e)
	{
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
			close();

		// Tab toggles the focus: from OK it goes to Cancel, and from any other source it goes to
		// OK.
		if(e.getKeyCode() == KeyEvent.VK_TAB)
		{			
			if(e.getSource() == okButton)
			{
				cancelButton.requestFocus();
				return;
			}
			okButton.requestFocus(); 
		}
	}

	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}

	public void windowOpened(WindowEvent e) {}
	/**
	 * Closing the window counts as Cancel, so $1793 is not called.
	 */
	public void windowClosing(WindowEvent e) {close();}
	public void windowClosed(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {} 
	public void windowDeactivated(WindowEvent e) {}
	
	public void release()
	{
		dialog.removeWindowListener(this); 
		okButton.$1493(this);
		okButton.removeKeyListener(this);
		cancelButton.$1493(this); 
		cancelButton.removeKeyListener(this);
	}
}
