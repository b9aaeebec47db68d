/*
 * Builds a fixed-size modal message dialog of six components, heading, description, subheading,
 * body, note heading and note, filled from strings that subclasses return from abstract getters.
 * ModalDialog.open calls buildComponents, which creates, colours, positions and registers them and
 * then calls buildExtra so the subclass can append its own controls. ModalDialog.close calls
 * releaseComponents, which drops the references and then calls releaseExtra. A null or empty note
 * hides the note pair and stretches the subheading and body into the freed space.
 */
package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$2.$$1.$119;
import com.fenbefen.winja.$$2.$$1.$176;
import com.fenbefen.winja.$$2.$$1.$198;
import com.fenbefen.winja.$$2.$$1.$208;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

public abstract class MessageDialog extends ModalDialog {
	/**
	 * Content size before borders; ModalDialog.open adds the frame insets to it and centres the
	 * result on the screen.
	 */
	private static final int WIDTH = 510;
	private static final int HEIGHT = 340;
	
	/**
	 * The heading label ('Warning T01:' for example).
	 */
	private $119 headingLabel;
	
	/**
	 * The description area next to the heading label.
	 */
	private $208 descriptionArea;
	
	/**
	 * The subheading ('Continue' for example).
	 */
	private $176 subheadingLabel;
	
	/**
	 * Body, note heading and note components, created and laid out in buildComponents.
	 */
	private $208 bodyArea;
	private $176 noteHeadingLabel;
	private $208 noteArea;
	
	/**
	 * Construct a virgin message dialog.
	 */
	public MessageDialog($62 app) {
		super(app);
	}
	
	/**
	 * Open the message dialog.
	 */
	public void open(ModalDialog parent) {
		// Uses app.$2311 as the frame title; the parent is disabled while this dialog is open and
		// reactivated when it closes.
		super.open(app.$2311, parent, new Dimension(WIDTH, HEIGHT));
	}
	
	protected void buildComponents(Vector components) {
		String note = this.getNote();
		// Both null and the empty string count as no note; this flag drives the layout heights and
		// the note visibility below.
		boolean hasNote = (note != null && !note.equals(""));
		
		// Create the labels.
		this.headingLabel = new $119(this.app, this.getHeading(), $106.$1002(2, 16));
		this.descriptionArea = new $208(this.app, $198.$3411, $198.$3420, $106.$1002(2, 10));
		this.subheadingLabel = new $176(this.app, this.getSubheading(), $106.$1002(2, 10));
		this.bodyArea = new $208(this.app, $198.$3411, $198.$3420, $106.$1002(2, 10));
		this.noteHeadingLabel = new $176(this.app, this.getNoteHeading(), $106.$1002(2, 10));
		this.noteArea = new $208(this.app, $198.$3411, $198.$3420, $106.$1002(2, 10));
		
		// Set the colours.
		this.headingLabel.setForeground(new Color(0, 0, 127));
		this.descriptionArea.setForeground(new Color(0, 0, 127));
		this.subheadingLabel.setForeground(new Color(0, 0, 127));
		this.bodyArea.setForeground(new Color(0, 0, 127));
		this.noteHeadingLabel.setForeground(new Color(0, 0, 127));
		this.noteArea.setForeground(new Color(0, 0, 127));
		
		this.descriptionArea.$2206(true);
		this.bodyArea.$2206(true);
		this.noteArea.$2206(true);
		
		this.descriptionArea.$2210(new Color(0, 0, 127));
		this.bodyArea.$2210(new Color(0, 0, 127));
		this.noteArea.$2210(new Color(0, 0, 127));
		
		// Set the background colour to match the dialog colour.
		this.descriptionArea.setBackground(this.app.$652);
		this.bodyArea.setBackground(this.app.$652);
		this.noteArea.setBackground(this.app.$652);
		
		this.descriptionArea.$2214(this.app.$652);
		this.bodyArea.$2214(this.app.$652);
		this.noteArea.$2214(this.app.$652);
		
		this.descriptionArea.$2215(true);
		this.bodyArea.$2215(true);
		this.noteArea.$2215(true);
		
		// Set the texts.
		this.descriptionArea.$2223(this.getDescription());
		this.bodyArea.$2223(this.getBody());
		this.noteArea.$2223(this.getNote());
		
		// Lay out the labels.
		this.headingLabel.setBounds(10, 24, 140, 46);
		this.descriptionArea.setBounds(155, 20, 330, 50);
		// Without a note the subheading and body each grow by 65: the body then spans 95 to 260,
		// the same bottom edge as the note area (225 plus 35).
		this.subheadingLabel.setBounds(10, 75, 480, (hasNote ? 130 : 195));
		this.bodyArea.setBounds(20, 95, 460, (hasNote ? 100 : 165));
		this.noteHeadingLabel.setBounds(10, 215, 480, 55);
		this.noteArea.setBounds(20, 225, 460, 35);
		
		// Show the labels.
		this.headingLabel.setVisible(true);
		this.descriptionArea.setVisible(true);
		this.subheadingLabel.setVisible(true);
		this.bodyArea.setVisible(true);
		// The note components are still created and added to the vector when hidden, so
		// releaseComponents and the subclass see the same set either way.
		this.noteHeadingLabel.setVisible(hasNote);
		this.noteArea.setVisible(hasNote);
		
		components.addElement(this.headingLabel);
		components.addElement(this.descriptionArea);
		components.addElement(this.subheadingLabel);
		components.addElement(this.bodyArea);
		components.addElement(this.noteHeadingLabel);
		components.addElement(this.noteArea);
		
		// Runs last, so the subclass controls come after the six labels in the vector that
		// ModalDialog hands on after building.
		this.buildExtra(components);
	}

	protected void releaseComponents() {
		this.headingLabel = null;
		this.descriptionArea = null;
		this.subheadingLabel = null;
		this.bodyArea = null;
		this.noteHeadingLabel = null;
		this.noteArea = null;
		// Called by ModalDialog.close after the frame is disposed; the subclass releases its own
		// controls after the labels are dropped.
		this.releaseExtra();
	}

	protected abstract void buildExtra(Vector components);
	protected abstract void releaseExtra();

	protected abstract String getHeading();
	protected abstract String getDescription();
	protected abstract String getSubheading();
	protected abstract String getBody();
	protected abstract String getNoteHeading();
	protected abstract String getNote();
}
