/*
 * Lays out the shared 510 by 340 security warning: a heading, a summary block, a labeled body
 * section and an optional footer section, each filled from an abstract text getter. The subclass
 * supplies the texts and, through buildControls, its buttons, which addControls appends after the
 * six text controls. showFor opens the dialog with application.marketLongName as its title.
 * removeControls drops the text controls and then calls releaseControls.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$2.$$1.OutputField;
import com.fenbefen.winja.$$2.$$1.EditField;
import com.fenbefen.winja.$$2.$$1.TextBox;
import com.fenbefen.winja.$$2.$$1.ScrollPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

public abstract class SecurityWarningBase extends BaseDialog {
	
	private static final int DIALOG_WIDTH = 510;
	private static final int DIALOG_HEIGHT = 340;
		
	private OutputField heading;
	private EditField summaryBlock;
	private TextBox sectionLabel;
	private EditField bodyBlock;
	private TextBox footerLabel;	
	private EditField footerBlock;
	
	
	public SecurityWarningBase(WinJaMain owner) {
		super(owner);	
	}

	/**
	 * The dialog is always opened at 510 by 340; subclasses position their buttons inside that
	 * size.
	 */
	public void showFor(BaseDialog parent) {
		super.open(application.marketLongName, parent, new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
	}

	protected void addControls(Vector components) {
		// getFooter is called here and again for setText, so a subclass must return the same value
		// both times; a null or empty footer turns hasFooter off.
		String footer = getFooter();
		boolean hasFooter =  footer != null && !footer.equals(""); 
					
		heading = new OutputField(application, 
				getTitle(), FontInfo.forFamily(2, 16));

		summaryBlock = new EditField(application, 
				ScrollPanel.BORDER_NONE, ScrollPanel.SCROLL_ALWAYS, 
				FontInfo.forFamily(2, 10));

		sectionLabel = new TextBox(application, 
				getSectionTitle(), FontInfo.forFamily(2, 10));
		
		bodyBlock = new EditField(application, 
				ScrollPanel.BORDER_NONE, ScrollPanel.SCROLL_ALWAYS, 
				FontInfo.forFamily(2, 10));

		footerLabel = new TextBox(application, 
				getFooterTitle(), FontInfo.forFamily(2, 10));
		
		footerBlock = new EditField(application, 
				ScrollPanel.BORDER_NONE, ScrollPanel.SCROLL_ALWAYS, 
				FontInfo.forFamily(2, 10));

		// All six controls share the dark blue foreground (RGB 0, 0, 127), and the three blocks
		// use application.controlColor behind their text.
		heading.setForeground(new Color(0,0,127));
		summaryBlock.setForeground(new Color(0,0,127));
		sectionLabel.setForeground(new Color(0,0,127));
		bodyBlock.setForeground(new Color(0,0,127));
		footerLabel.setForeground(new Color(0,0,127));
		footerBlock.setForeground(new Color(0,0,127));
		
		summaryBlock.setWordWrap(true);
		bodyBlock.setWordWrap(true);
		footerBlock.setWordWrap(true);

		summaryBlock.setInkColor(new Color(0,0,127));
		bodyBlock.setInkColor(new Color(0,0,127));
		footerBlock.setInkColor(new Color(0,0,127));

		summaryBlock.setBackground(application.controlColor);
		bodyBlock.setBackground(application.controlColor);
		footerBlock.setBackground(application.controlColor);
		
		summaryBlock.setFillColor(application.controlColor);
		bodyBlock.setFillColor(application.controlColor);
		footerBlock.setFillColor(application.controlColor);
		
		summaryBlock.setLocked(true);
		bodyBlock.setLocked(true);
		footerBlock.setLocked(true);
 
		summaryBlock.setText(getMessage());
		bodyBlock.setText(getBody());
		footerBlock.setText(getFooter());
		
		heading.setBounds(10, 24, 140, 46);
		summaryBlock.setBounds(155, 20, 330, 50);
		// With a footer, the label spans y 75 to 205 and the body y 95 to 195, clear of the footer
		// label at 215. Without one, they grow to 270 and 260 and take over the footer area.
		sectionLabel.setBounds(10, 75, 480, hasFooter? 130 : 195);
		bodyBlock.setBounds(20, 95, 460, hasFooter? 100 : 165);
		footerLabel.setBounds(10, 215, 480, 55);
		footerBlock.setBounds(20, 225, 460, 35);
		
		heading.setVisible(true);
		summaryBlock.setVisible(true);
		sectionLabel.setVisible(true);
		bodyBlock.setVisible(true);
		// The footer controls are still created and added to components when hidden.
		footerLabel.setVisible(hasFooter);
		footerBlock.setVisible(hasFooter);
		
		components.addElement(heading);
		components.addElement(summaryBlock);
		components.addElement(sectionLabel);
		components.addElement(bodyBlock);
		components.addElement(footerLabel);
		components.addElement(footerBlock);

		// Called last, so the subclass's buttons follow the six text controls in components.
		buildControls(components);
	}

	/**
	 * Text controls are nulled first; releaseControls then detaches and drops the subclass's
	 * buttons.
	 */
	protected void removeControls() {
		heading = null;
		summaryBlock = null;
		sectionLabel = null;
		bodyBlock = null;
		footerLabel = null;
		footerBlock = null;
		
		releaseControls();
	}
		
	/**
	 * buildControls must add its own controls to the vector, and releaseControls must undo the
	 * listeners it registered.
	 */
	protected abstract void buildControls(Vector components);
	protected abstract void releaseControls();
	
	/**
	 * Each getter is read while building the controls, so its data must be set before showFor.
	 */
	protected abstract String getTitle();
	protected abstract String getMessage();
	protected abstract String getSectionTitle();
	protected abstract String getBody();
	protected abstract String getFooterTitle();
	protected abstract String getFooter();
}
