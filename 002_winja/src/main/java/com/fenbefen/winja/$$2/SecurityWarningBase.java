package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.FontFactory;
import com.fenbefen.winja.$$2.$$1.HeadingLabel;
import com.fenbefen.winja.$$2.$$1.TextBlock;
import com.fenbefen.winja.$$2.$$1.TextLabel;
import com.fenbefen.winja.$$2.$$1.TextDefaults;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

/**
 * Common layout for the security warnings: heading, summary, labelled body and optional footer in
 * a 510x340 dialog.
 */
public abstract class SecurityWarningBase extends SecureDialog {
	
	private static final int DIALOG_WIDTH = 510;
	private static final int DIALOG_HEIGHT = 340;
		
	private HeadingLabel heading;
	private TextBlock summaryBlock;
	private TextLabel sectionLabel;
	private TextBlock bodyBlock;
	private TextLabel footerLabel;	
	private TextBlock footerBlock;
	
	
	public SecurityWarningBase(DialogOwner owner) {
		super(owner);	
	}

	public void showFor(SecureDialog parent) {
		super.initDialog(owner.window, parent, new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
	}

	/**
	 * Subclass getters are called during construction, so any fields they read must be set before
	 * showFor.
	 */
	protected void createControls(Vector components) {
		String footer = getFooter();
		// A null or empty footer hides the footer controls and lets the body take their space.
		boolean hasFooter =  footer != null && !footer.equals(""); 
					
		heading = new HeadingLabel(owner, 
				getTitle(), FontFactory.font(2, 16));

		summaryBlock = new TextBlock(owner, 
				TextDefaults.DEFAULT_WIDTH, TextDefaults.DEFAULT_HEIGHT, 
				FontFactory.font(2, 10));

		sectionLabel = new TextLabel(owner, 
				getSectionTitle(), FontFactory.font(2, 10));
		
		bodyBlock = new TextBlock(owner, 
				TextDefaults.DEFAULT_WIDTH, TextDefaults.DEFAULT_HEIGHT, 
				FontFactory.font(2, 10));

		footerLabel = new TextLabel(owner, 
				getFooterTitle(), FontFactory.font(2, 10));
		
		footerBlock = new TextBlock(owner, 
				TextDefaults.DEFAULT_WIDTH, TextDefaults.DEFAULT_HEIGHT, 
				FontFactory.font(2, 10));

		heading.setForeground(new Color(0,0,127));
		summaryBlock.setForeground(new Color(0,0,127));
		sectionLabel.setForeground(new Color(0,0,127));
		bodyBlock.setForeground(new Color(0,0,127));
		footerLabel.setForeground(new Color(0,0,127));
		footerBlock.setForeground(new Color(0,0,127));
		
		summaryBlock.setWordWrap(true);
		bodyBlock.setWordWrap(true);
		footerBlock.setWordWrap(true);

		summaryBlock.setBorderColor(new Color(0,0,127));
		bodyBlock.setBorderColor(new Color(0,0,127));
		footerBlock.setBorderColor(new Color(0,0,127));

		summaryBlock.setBackground(owner.backgroundColor);
		bodyBlock.setBackground(owner.backgroundColor);
		footerBlock.setBackground(owner.backgroundColor);
		
		summaryBlock.setFillColor(owner.backgroundColor);
		bodyBlock.setFillColor(owner.backgroundColor);
		footerBlock.setFillColor(owner.backgroundColor);
		
		summaryBlock.setReadOnly(true);
		bodyBlock.setReadOnly(true);
		footerBlock.setReadOnly(true);
 
		summaryBlock.setText(getMessage());
		bodyBlock.setText(getBody());
		footerBlock.setText(getFooter());
		
		heading.setBounds(10, 24, 140, 46);
		summaryBlock.setBounds(155, 20, 330, 50);
		// Without a footer the section label grows from 130 to 195 and the body from 100 to 165,
		// both by 65, filling the footer area.
		sectionLabel.setBounds(10, 75, 480, hasFooter? 130 : 195);
		bodyBlock.setBounds(20, 95, 460, hasFooter? 100 : 165);
		footerLabel.setBounds(10, 215, 480, 55);
		footerBlock.setBounds(20, 225, 460, 35);
		
		heading.setVisible(true);
		summaryBlock.setVisible(true);
		sectionLabel.setVisible(true);
		bodyBlock.setVisible(true);
		footerLabel.setVisible(hasFooter);
		footerBlock.setVisible(hasFooter);
		
		components.addElement(heading);
		components.addElement(summaryBlock);
		components.addElement(sectionLabel);
		components.addElement(bodyBlock);
		components.addElement(footerLabel);
		components.addElement(footerBlock);

		// Subclass buttons are added after the text controls, so they come last in the components
		// vector.
		buildControls(components);
	}

	protected void clearControls() {
		heading = null;
		summaryBlock = null;
		sectionLabel = null;
		bodyBlock = null;
		footerLabel = null;
		footerBlock = null;
		
		// Subclass controls are released after the base fields are cleared.
		releaseControls();
	}
		
	protected abstract void buildControls(Vector components);
	protected abstract void releaseControls();
	
	protected abstract String getTitle();
	protected abstract String getMessage();
	protected abstract String getSectionTitle();
	protected abstract String getBody();
	protected abstract String getFooterTitle();
	protected abstract String getFooter();
}
