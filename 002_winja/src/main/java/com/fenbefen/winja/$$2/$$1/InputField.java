/*
 * Wraps a TextInput child in a bordered widget that is configured either from a property record or
 * from initial text plus a definition, the latter for cells edited inside a ListBox. Focus, mouse
 * and key events from the child reach this object as a listener and are re-dispatched to
 * inputRouter with the field as source; the relaying flag stops the re-dispatched focus events
 * from being handled twice. The background and border are painted into a cached image that
 * setBounds marks stale, so the next paint rebuilds it at the new size. setEnabled reports every
 * state change to the window's session notifier, and onDispose unregisters the field and drops the
 * child.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.TextInput;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropLengthType;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Text field view that wraps a TextInput child, paints its own border into a cached image and
 * forwards the child's focus, mouse and key events to the inputRouter as if they came from this field.
 */
public class InputField extends AbstractWidget implements FocusListener, MouseListener, MouseMotionListener, KeyListener, Listener, TextListener {
public boolean noBorder = false;
public boolean flatBorder = false;
private boolean fixed = false;
private boolean allowEnable = true;
/**
 * Set only through setPicker; together with pickKind 1 it changes the focus colours and stops
 * mouse events after they are relayed.
 */
private boolean pickMode = false;
private int pickKind;
private boolean editable = false;
/**
 * Snapshot of the text taken each time the child gains focus.
 */
private String lastText = "";
/**
 * Last value known to the host; getCaption compares the child's text against it to detect edits.
 */
public String text = new String("");
private int mode;
private Point lastPoint;
/**
 * Cached image of the background and border at bounds.cx by bounds.cy; editable fields never
 * create it.
 */
private Image buffer = null;
/**
 * Set by setBounds so the next paint recreates the image at the new size instead of reusing the
 * old one.
 */
private boolean bufferStale = false;
private boolean navigating = false;
/**
 * Passed to PagePanel.nextFocus; readFromRecord clears it for navigating or auto-advancing fields
 * when SysInfo.fastNav is set.
 */
private boolean wrap = true;
/**
 * True while a focus event is being re-dispatched, so the nested focusGained or focusLost call
 * returns early.
 */
private boolean relaying = false;
private boolean inheritsBg = false;
private boolean sunken = false;
private boolean masked = false;
/**
 * Records which caret layout (1, 2 or 3) readFromRecord chose; it is not changed by setAlignment.
 */
private int alignment = 1;
private PropPosSize bounds;
private PropFontColor look;
private PropFontColor activeLook;
private PropFontColor focusLook;
private PropFontColor focusBorderLook;
private PropLengthType metrics;
private long styleFlags;
private long stateFlags;
private long behaviorFlags;
private long featureFlags;
private long extraFlags;
private FontInfo definition;
public TextInput input;
private FocusRing parentlist;
private ComboBox picker;
private JarRequest binding;
private ListBox ownerList;
/**
 * With 0, focus is relayed in focusGained and the caret layout is chosen; with any other value,
 * text changes without listeners fire an action.
 */
private int actionMask;
private boolean focused = false;
public boolean transparent = false;
private boolean alwaysOn = false;
private boolean keepBackground = false;
private boolean skipFill = false;
/**
 * Last colour passed to setBackground, restored when the field is enabled again.
 */
private Color savedBackground = Color.white;
/**
 * Chain of listeners built with AWTEventMulticaster; null when none are registered.
 */
TextListener textListener;
/**
 * Runs the record constructor first, then joins the focus ring so the up and down keys can move
 * between its members.
 */
public InputField(WinJaMain ctx, WinJaWindow scope, PropSet rec, FocusRing parentlist) {
	this(ctx, scope, rec);
	parentlist.addElement(this);
	this.parentlist = parentlist;
}
/**
 * The transparency bit is read before the child exists; setProperties then does the full read,
 * including bounds, colours and text.
 */
public InputField(WinJaMain ctx, WinJaWindow scope, PropSet rec) {
	super(ctx, scope, 61449, true);
	setLayout(null);
	transparent = (rec.getLong(16405) & 0x2000) != 0;
	input = new TextInput(window);
	input.addFocusListener(this);
	input.addMouseListener(this);
	input.addMouseMotionListener(this);
	super.add(input);
	super.addFocusListener(this);
	input.setHost(this);
	input.addKeyListener(this);
	id = rec.getInt(8312);
	title = new String(rec.getString(57345));
	label = new String(rec.getString(57897));
	hint = new String(rec.getString(57898));
	setProperties(rec);
}
/**
 * With no owner list the field gets a plain TextInput and a border.
 */
public InputField(WinJaMain ctx, String iniData, FontInfo dfn) {
	this(ctx, iniData, dfn, null);
}
/**
 * Builds a field from initial text and a definition. With an owner list it uses an EditableBox and
 * draws no border; without them it uses a plain TextInput with a border.
 */
public InputField(WinJaMain ctx, String iniData, FontInfo def, ListBox ownerList) {
	super(ctx, null, 61449);
	// Placeholder bounds; they must exist before setBounds below, which writes into them.
	bounds = new PropPosSize(10, 10, 10, 10);
	look = new PropFontColor(def, window.blackColor, window.whiteColor);
	// activeLook and look start as the same object.
	activeLook = look;
	definition = def;
	focusLook = new PropFontColor(def, window.blackColor, window.blackColor);
	focusBorderLook = new PropFontColor(def, window.grayColor, window.grayColor);
	setLayout(null);
	this.ownerList = ownerList;
	if (ownerList != null) {
		input = new EditableBox(window, this);
		noBorder = true;
		editable = true;
		input.setRequired(ownerList.editRequired);
		input.setLocked(ownerList.editLocked);
		mode = ownerList.editMode;
		applyMode(mode);
		// Only the native skin lets applyState switch input methods on by mode; otherwise they are
		// always off for list cells.
		if (GuiUtil.nativeSkin)
			applyState(mode);
		else
			input.enableInputMethods(false);
	}
	else {
		input = new TextInput(window);
		input.setLocked(false);
		noBorder = false;
	}
	input.addFocusListener(this);
	input.addMouseListener(this);
	input.addMouseMotionListener(this);
	input.setHost(this);
	super.add(input);
	super.addFocusListener(this);
	input.addKeyListener(this);
	// look is already set, so the refreshDefinition call inside setBounds can resolve the
	// definition; the child is placed inside the border or over the whole area.
	setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
	setEnabled(true);
	input.setForeground(look.foreground);
	input.setBackground(look.background);
	setBackground(look.background);
	input.setScrollDirection(0);
	input.setInitialCaret(1);
	input.setFont(definition);
	input.setText(iniData, false);
	text = iniData;
	reserved = true;
	setVisible(true);
	// A definition that is not cached is requested; when no request is returned it is applied now,
	// otherwise handle applies it later if the request's name matches binding.
	if (definition.cached == false) {
		this.binding = FontInfo.loadEmbedded(definition, this, window);
		if (this.binding == null) applyDefinition(definition);
	}
	repaint();
}
/**
 * Delegates validation to the child; noNull is passed through unchanged.
 */
public boolean checkValue(boolean noNull) {
	return input.validateText(noNull);
}
public void setProperties(PropSet rec) { readFromRecord(rec, false, true); }
/**
 * fromRefresh skips the focus colour overrides, the tooltip and the initial text;
 * refreshWithNewValue lets a refresh replace the text only if the user has not edited it.
 */
public void readFromRecord(PropSet rec, boolean fromRefresh, boolean refreshWithNewValue) {
	super.setProperties(rec);
	bounds = new PropPosSize(rec.getPosSize());
	super.bounds = new PropPosSize(bounds);
	resizeEdges = rec.getByte(4310);
	setFlagged(rec.getByte(4096) == 1);
	metrics = new PropLengthType(rec.getLengthType());
	// A flagged field is hidden and returns here, so none of the colours, flags or text below are
	// read for it.
	if (isFlagged() == true) {
		setVisible(false);
		return;
	}
	oisObject = OisListenerEntry.create(window, rec.find(61475));	 
	extraFlags = rec.getLong(16408);
	selected = (extraFlags & 0x0020) != 0;
	input.setUnderlined((rec.getLong(16405) & 0x4000) > 0);
	// The record's font and colours are merged over the previous look, then the focus looks are
	// reset to black and gray defaults on every read.
	look = new PropFontColor(rec.getFontColor(), look);
	definition = look.font;
	activeLook = look;
	focusLook = new PropFontColor(null, window.blackColor, window.blackColor);
	focusBorderLook = new PropFontColor(null, window.grayColor, window.grayColor);
	if (!fromRefresh) {
		if (rec.find(33285).id != 61441)
			activeLook = new PropFontColor(rec.getFontColor(33285), activeLook); 
		PropFontColor lo;
		// Only the background of record 33286 is used, for both focus looks; updateComponent draws
		// the border with these backgrounds while the field is focused.
		if (rec.find(33286).id != 61441) {
			lo = new PropFontColor(rec.getFontColor(33286), null);
			focusBorderLook.background = focusLook.background = lo.background;
		}	
		// The background of record 33287 becomes the foreground of both focus looks, which
		// updateComponent uses for the border while the field is not focused.
		if (rec.find(33287).id != 61441) {
			lo = new PropFontColor(rec.getFontColor(33287), null);
			focusBorderLook.foreground = focusLook.foreground = lo.background;
		}
	}
	input.setSelectionBackground(activeLook.background);
	input.setSelectionForeground(activeLook.foreground);
	input.setForeground(look.foreground);
	setBackground(look.background);
	styleFlags = rec.getLong(16384);
	stateFlags = rec.getLong(16385);
	behaviorFlags = rec.getLong(16405);
	featureFlags = rec.getLong(16391);
	extraFlags = rec.getLong(16408);
	actionMask = rec.getInt(8384);
	// metrics comes from the record's length and type, so it sets the lock, maximum length and
	// character filter together.
	input.setLocked(metrics.checkDirect);
	input.setMaxLength(metrics.length);
	mode = metrics.type;
	applyMode(mode);
	if (GuiUtil.nativeSkin)
		applyState(mode);
	else
		input.enableInputMethods(false);
	input.setFont(definition);
	// reserved is later required by isShownActive and isShownReady.
	reserved = (featureFlags & 0x0100) != 0;
	input.setSelectable((styleFlags & 0x00400000) != 0);
	// The field is always on only when bit 0x0001 of extraFlags is clear and bit 0x02000000 of styleFlags
	// is set. It must be set before setEnabled, which reads it.
	alwaysOn = (extraFlags & 0x0001) == 0 && (styleFlags & 0x02000000) != 0;
	setEnabled((stateFlags & 0x2000) == 0);
	noBorder = (styleFlags & 0x00008000) != 0;
	// The mask covers bit 31 and every higher bit, so any of them turns on the flat border.
	flatBorder = (behaviorFlags & 0xffffffff80000000l) != 0;
	sunken = (extraFlags & 0x0040) != 0;
	inheritsBg = (styleFlags & 0x00800000) != 0;
	keepBackground = (behaviorFlags & 0x04000000) != 0;
	skipFill = (behaviorFlags & 0x0400) != 0;
	masked = rec.getByte(4098) == 1;
	if (masked) input.insertChar('*');
	// Bit 0x0008 of styleFlags picks scroll direction 1, otherwise 0.
	if ((styleFlags & 0x0008) != 0) input.setScrollDirection(1);
	else input.setScrollDirection(0);
	// Layout mode is chosen only for action mask 0. Alignment 3 wins over 1, and 2 is the fallback. The
	// second argument is true on refresh or while focused.
	if (actionMask == 0) {
		if ((styleFlags & 0x00100000) != 0L) { 
			input.setInitialCaret(3, fromRefresh || focused);
			alignment = 3;
		}	
		else if ((styleFlags & 0x00080000) != 0L) { 
			input.setInitialCaret(1, fromRefresh || focused);
			alignment = 1;
		}
		else {
			input.setInitialCaret(2, fromRefresh || focused);
			alignment = 2;
		}
	}
	if ((styleFlags & 0x00020000) != 0L) input.setRequired(true);
	// Byte 4098 is the same byte that sets masked, so a masked field never starts with its text
	// selected.
	if ((behaviorFlags & 0x01000000) != 0L && rec.getByte(4098) != 1) {
		input.setInitialCaret(TextInput.INITIAL_SELECT_ALL);
	}
	if (rec.getByte(4099) == 1) navigating = true;
	// wrap is cleared only here and never set back to true by a later read.
	if ((navigating || input.isAutoAdvance()) && SysInfo.fastNav) wrap = false;
	input.setFont(definition);
	// On first load the child receives the record text unless it already has initial text, but
	// text is always updated.
	if (!fromRefresh) {
		text = rec.getString(57344);
		if (!input.hasInitialText) {
			String t = rec.getString(57344);
			input.setText(t, false);
		}
		showTip(rec.getString(57368), rec.getInt(8199), (extraFlags & 0x0002) != 0);
		// The tip shows only while the field is inactive and its text has not changed.
		setTipShown(isInactive() && isChanged() == false);
	}
	else if (refreshWithNewValue == true && text.equals(input.getText())) {
		text = rec.getString(57344);
		input.setText(text, false);
	}
	// Only a fixed field with bit 0x0001 of stateFlags loses inverse selection and takes the
	// control colour.
	if (this.fixed && (stateFlags & 0x0001) != 0) {
		input.setInverseSelection(false);
		if (window.controlColor != null) input.setBackground(window.controlColor);
	}
	setVisible(rec.getByte(4096) != 1);
	// The bounds are applied only on the first load and only when flag 4310 is 0. Layout-managed
	// fields are placed from the saved bounds.
	if (rec.getByte(4310) == 0 && !fromRefresh) {
		if (!isZoomed()) setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
		else setBounds(toRectangle(super.bounds));
	}
	// With a cached definition binding is cleared, so handle ignores any request that arrives
	// later.
	if (definition.cached == false) {
		this.binding = FontInfo.loadEmbedded(definition, this, window);
		if (this.binding == null) applyDefinition(definition);
	}
	else binding = null;
	repaint();
}
/**
 * The index is ignored; the child's current text is always returned.
 */
public String getValue(int index) { return input.getText(); }
// The field's text, as the window sends it when the host asks for it.
public String getTooltip(int index) { return getValue(index); }
/**
 * Index 3 yields the constant 9 and index 4 the maximum length from metrics; any other index
 * yields 0.
 */
public int getInfo(int index) {
	switch (index) {
		case 3:
			return 9;
		case 4:
			return metrics.length;
	}
	return 0;
}
/**
 * Every listed case and the fallback pass the mode unchanged, so the result is setCharFilter(mode)
 * for any value.
 */
private void applyMode(int mode) {
	switch (mode) {
		case 0: input.setCharFilter(0);
				return;
		case 1: input.setCharFilter(1);
				return;
		case 2: input.setCharFilter(2);
				return;
		case 3: input.setCharFilter(3);
				return;
		case 4: input.setCharFilter(4);
				return;
		case 5: input.setCharFilter(5);
				return;
		case 6: input.setCharFilter(6);
				return;
		case 8: input.setCharFilter(8);
				return;
		case 9: input.setCharFilter(9);
				return;
		case 10: input.setCharFilter(10);
				return;
		case 11: input.setCharFilter(11);
				return;
	}
	input.setCharFilter(mode);
}
/**
 * && binds tighter than ||, so mode 10 depends on japaneseInput: on with it, off without it. Modes
 * 1 to 7 and 9 turn input methods off, and a mode outside 0 to 11, such as 12, leaves them
 * unchanged.
 */
private void applyState(int mode) {
	if (mode == 0 || mode == 8 || mode == 11 || mode == 10 && input.japaneseInput) 
		input.enableInputMethods(true);
	else if (mode >= 1 && mode < 8 || mode == 9 || mode == 10 && !input.japaneseInput) 
		input.enableInputMethods(false);
}
public void setAlwaysOn(boolean a) {
	alwaysOn = a;
}
/**
 * Editable cells render the child into a fresh image on every call and draw no border; other
 * fields fill and draw the border into the cached buffer.
 */
public void updateComponent(DrawTarget dc) {
	int w, h;
	if (editable) {
		Image pix = GuiUtil.createImage(input.getSize().width, input.getSize().height, window.parentContainer);
		if (pix != null) {
			input.update(pix.getGraphics());
			dc.drawImage(pix, 0, 0, this);
			pix.flush();
		}
		pix = null;
		return;
	}
	// A null image from createImage leaves nothing drawn this time and the buffer null, so the
	// next paint tries again.
	if (buffer == null || bufferStale) { // Create or recreate the cached image using
		if (buffer != null) {			 // the most recently assigned dimensions...
			buffer.flush();
			buffer = null;
		}
		bufferStale = false;
		buffer = GuiUtil.createImage(bounds.cx, bounds.cy, this);
		if (buffer == null) return;
	}
	DrawTarget bdc = dc.createFromImage(buffer);
	Color tc = null;
	Color tl = null;
	Color td = null;
	// While focused the fill uses activeLook only when the child is active and not read-only; the
	// border uses the focus looks' backgrounds when focused and their foregrounds otherwise.
	if (focused) {
		if (input.isActive() && input.readOnly == false)
			tc = activeLook.background;
		else tc = getBackground();
		tl = focusLook.background;
		td = focusBorderLook.background;
	}
	else {
		tc = getBackground();
		tl = focusLook.foreground;
		td = focusBorderLook.foreground;
	}
	if (skipFill) input.repaint();
	else
		bdc.setColor(tc);
	bdc.fillRect(0, 0, bounds.cx, bounds.cy);
	// w and h are the last pixel indices; for a 100 by 20 field they are 99 and 19.
	w = bounds.cx - 1;
	h = bounds.cy - 1;
	if (noBorder == false) {
		// A transparent field gets a single-colour rectangle, or only a bottom line when flat.
		if (transparent) {
			bdc.setColor(tl);
			if (flatBorder) bdc.drawLine(0, h, w, h);
			else bdc.drawRect(0, 0, w, h);
		}
		else {
			// The raised style draws a dark outer top and left edge, a white outer right and
			// bottom edge, a light inner top and left edge and a control-coloured inner right and
			// bottom edge; the flat style draws a gray bottom line with a light line just above
			// it.
			if (!flatBorder) {
				bdc.setColor(td);
				bdc.drawLine(0, 0, w - 1, 0);
				bdc.drawLine(0, 1, 0, h - 1);
			}
			bdc.setColor(window.whiteColor);
			if (!flatBorder) {
				bdc.drawLine(w, 0, w, h);
				bdc.drawLine(0, h, w - 1, h);
			}
			else {
				bdc.setColor(window.grayColor);
				bdc.drawLine(0, h, w, h);
			}
			if (!flatBorder) {
				bdc.setColor(tl);
				bdc.drawLine(1, 1, w - 2, 1);
				bdc.drawLine(1, 2, 1, h - 2);
			}
			if (!flatBorder) {
				bdc.setColor(window.controlColor);
				bdc.drawLine(w - 1, 1, w - 1, h - 1);
				bdc.drawLine(1, h - 1, w - 2, h - 1);
			}
			else {
				bdc.setColor(tl);
				bdc.drawLine(0, h - 1, w, h - 1);
			}
		}
	}
	dc.drawImage(buffer, 0, 0, this);
}
/**
 * Editable cells never create buffer, so every paint of them goes through updateComponent.
 */
public void paintComponent(DrawTarget dc) {
	if (buffer == null || bufferStale) updateComponent(dc);
	else dc.drawImage(buffer, 0, 0, this);
}
public void requestFocus() {
	if (input != null) input.requestFocus();
}
/**
 * Updating text and the child together keeps getCaption from reporting this value as a user edit.
 */
public void setTextValue(String text, boolean selectAfterFill) {
	this.text = new String(text);
	input.setText(text, selectAfterFill);
}
/**
 * Example: text "a", child "ab" returns "ab" and stores it, so an immediate second call returns
 * null until the text changes again.
 */
public String getCaption() {
	if (input == null) return null;
	String temp = input.getText();
	if (temp.equals(text) == false) {
		text = temp;
		return temp;
	}
	return null;
}
/**
 * The colour is remembered so setEnabled(true) can restore it; the disabled branch of setEnabled
 * calls super.setBackground directly so savedBackground is not overwritten.
 */
public void setBackground(Color c) {
	savedBackground = c;
	super.setBackground(c);
	input.setBackground(c);
}
/**
 * Only the child's foreground changes; the wrapper keeps its own.
 */
public void setForeground(Color c) {
	input.setForeground(c);
}
/** Registers the field's new enabled state with the session, as the other fields do in setEnabled. */
private void updateEnabledState(boolean status) {
	((SessionNotifier)window.sessionStatus).handleFieldEnabledState((WinJaSession)window.hostSession, this, status);
}
/**
 * The component itself always stays enabled. A normal field shows the status through its input's
 * editable and interactive states. An always-on field stays interactive and marks the status only
 * through readOnly.
 */
public void setEnabled(boolean status) {
	// The session is notified on every call, even when the state has not changed.
	updateEnabledState(status);
	if (alwaysOn == false) {
		super.setEnabled(true);
		// allowEnable false keeps a normal field uneditable whatever status is.
		if (allowEnable == false) input.setEditable(false);
		else input.setEditable(status);	
		input.readOnly = false;
		input.setEnabled(true);
		input.setInteractive(status);
	}
	else {
		super.setEnabled(true);
		input.setEditable(true);
		input.readOnly = !status;	
		input.setEnabled(true);
		input.setInteractive(true);
	}
	// A disabled field takes the background of its nearest PagePanel ancestor, or the dark colour
	// if there is none. A sunken field with keepBackground keeps its own look.
	if (status == false) {
		Component parent = this.getParent();
		while (parent != null && !(parent instanceof PagePanel))
			parent = parent.getParent();
		if (parent == null) {
			super.setBackground(window.controlColor);
			input.setBackground(window.controlColor);
		}
		else {
			if (sunken && keepBackground) {
				super.setBackground(look.background);
				input.setBackground(look.background);
			}
			else {
				super.setBackground(((PagePanel)parent).getBackground());
				input.setBackground(((PagePanel)parent).getBackground());
			}
		}
	}
	else
		setBackground(savedBackground);
}
public void setHighlight(boolean newVal) {
	input.setInverseSelection(newVal);
}
/**
 * A disabled field gets its border back so its frame is still painted.
 */
public void setFixed(boolean newVal) {
	fixed = newVal;
	if (isEnabled() == false) {
		noBorder = false;
		repaint();
	}
}
/**
 * picker must be set here before pickMode is used in handle, which calls picker.applyFormat.
 */
public void setPicker(boolean newVal, ComboBox pc) {
	picker = pc;
	pickMode = newVal;
	if (isEnabled() == false) {
		noBorder = false;
		repaint();
	}
}
public void setFramed(boolean newVal) {
	input.setOverlay(newVal);
}
/**
 * A field counts as simple only when it is not pick, editable or fixed and skipFill is set.
 */
public boolean isSimple() {
	if (!pickMode && !editable && !fixed && skipFill) return true;
	return false;
}
public boolean isPickMode() { return this.pickMode; }
public boolean isFixed() { return fixed; }
public boolean isEditable() { return editable; }
public void setPickKind(int kind) { pickKind = kind; }
public void setCheckState(boolean newval) {
	// editable is true only in the list-cell constructor, where input is an EditableBox, so the
	// cast holds.
	if (editable) 
		((EditableBox)(input)).setCheckState(newval);
}
/**
 * Despite the name, this sets the child's scroll direction; the alignment field is not updated.
 */
public void setAlignment(int al) { input.setScrollDirection(al); }
public void setState(int charFilter, boolean locked, boolean required) {
	input.setCharFilter(charFilter);
	input.setLocked(locked);
	input.setRequired(required);
}
public void setMode(int charFilter) { input.setCharFilter(charFilter); }
public String getText() { return input.getText(); }
/**
 * Only the child is resized; the wrapper and its cached image keep their size.
 */
public void setWidth(int newVal) {
	input.setSize(newVal, input.getSize().height);
}
/**
 * The child is inset 2 pixels on each side, so 100 by 20 places it at (2,2) with size 96 by 16; an
 * editable borderless cell fills the whole area.
 */
public void setBounds(int x, int y, int width, int height) {
	// Picks up any change of the resolved definition before laying out again
	refreshDefinition();
	super.setBounds(x, y, width, height);
	bufferStale = true; 
	// The bounds are stored as shorts, so values outside the short range wrap around.
	bounds.x = (short)x;
	bounds.y = (short)y;
	bounds.cx = (short)width;
	bounds.cy = (short)height;
	// After onDispose input is null, so only the wrapper's bounds are updated.
	if (input == null) return;
	if (noBorder) {
		if (editable) input.setBounds(0, 0, width, height);
		else input.setBounds(2, 2, width - 4, height - 4);
	}
	else {
		input.setBounds(2, 2, width - 4, height - 4);
	}
	repaint();
	input.repaint();
}
public void selectAll() {
	input.selectAll();
}
public void deselect() {
	input.resetSelection();
}
public void setSelection(int a, int b) {
	input.select(a, b);
}
/**
 * The stored flag also limits later setEnabled calls for normal fields.
 */
public void setAllowed(boolean status) {
	allowEnable = status;
	input.setEditable(status);
}
public void setInputFocusable(boolean status) {
	input.setInteractive(status);
}
/**
 * Fields that are not fixed, pick or editable route the focus through the window first. Focus on the
 * wrapper itself is passed to the child and handled when the child's event arrives.
 */
public void focusGained(FocusEvent e) {
	if (!fixed && !pickMode && !editable) {
		window.releaseFocus(this, e);
	}
	// focused is set and the repaint requested even when the call comes from a relay, so the
	// border colours follow the focus.
	focused = true;
	repaint();
	if (relaying) return;
	// Focus on the wrapper is forwarded to the child; the child's own focus event then comes back
	// through this method.
	if (e.getSource() != input) {
		input.requestFocus();
		return;
	}
	lastText = new String(getText());
	// Temporary focus changes keep the selection; otherwise the text is selected, except for
	// pickKind 1, which shows white on navy with no selection.
	if (e.isTemporary() == false) {
		if (pickMode) {
			if (pickKind == 1) {
				input.resetSelection();
				input.setForeground(window.whiteColor);
				input.setBackground(new Color(0, 0, 128));
			}
			else
				input.selectAll();
		}
		else
			input.selectAll();
	}
	// At this point the source is the child, so the focus is re-sent with the field as source, and
	// only when actionMask is 0.
	if (e.getSource() == input) {
		relaying = true;
		if (actionMask == 0)
			inputRouter.dispatchFocus(new FocusEvent(this, e.getID(), e.isTemporary()));
		relaying = false;
	}
}
/**
 * The relaying check comes first, so a relayed lost event leaves focused unchanged.
 */
public void focusLost(FocusEvent e) {
	if (relaying) return;
	focused = false;
	super.focusLost(e);
	repaint();
	// Undoes the pickKind 1 colours; a read-only child takes the background of the wrapper's
	// grandparent.
	if (pickMode && pickKind == 1) {
		Component c = this.getParent();
		input.setForeground(look.foreground);
		if (input.readOnly == false) input.setBackground(look.background);
		else input.setBackground(c.getParent().getBackground());
	}
	// Events from the wrapper itself are not relayed, only those from the child.
	if (e.getSource() != this) {
		relaying = true;
		inputRouter.dispatchFocus(new FocusEvent(this, e.getID(), e.isTemporary()));
		relaying = false;
	}
}
/**
 * Requires reserved, an active state and visibility; isShownReady drops the visibility check and
 * isShownNow drops reserved.
 */
public boolean isShownActive() {
	if (reserved == true && isActive() && isVisible()) return true;
	return false;
}
/**
 * After disposal input is null and nothing is applied.
 */
public void applyDefinition(FontInfo def) {
	if (input != null) {
		input.setFont(def);
		repaint();
	}
}
public void setUnderlined(boolean underlined) {
	input.setUnderlined(underlined);
}
public void keyPressed(KeyEvent e) { }
public void keyReleased(KeyEvent e) {
	// While navigating and dropping, this walks up to the ancestor directly inside a PagePanel,
	// asks the panel for the next component, and clears and defocuses it when it is an InputField.
	if (navigating) {
		if (input.isComplete()) {
			Component root = this;
			Component np;
			while (true) {
				// The walk stops at the component whose parent is a PagePanel, or at the top when
				// there is none.
				if (root.getParent() instanceof PagePanel || root.getParent() == null) break;
				root = root.getParent();
			}
			np = root;
			// A root with a parent is the direct child of a PagePanel, so the cast holds.
			if (root.getParent() != null) {
				np = ((PagePanel)(np.getParent())).nextFocus(np, wrap);
			}
			if (np != null && input.isComplete()) {
				if (np instanceof InputField) {
					((InputField)np).setTextValue("", false);
					inputRouter.dispatchFocus(new FocusEvent(np, FocusEvent.FOCUS_LOST));
				}
				repaint();
			}
		}
	}
	// Auto-advance and a field-exit key are turned into synthetic TAB presses sent to the panel's
	// key target; both move focus forward. The field-exit one carries META_MASK, which the window
	// sends as the tab flag with the field's value, not as Shift.
	if (input.isAutoAdvance() && input.isComplete()) {
		window.panelOf(this).getDocument().keyPressed(new KeyEvent(this, 	
				KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB));
		return;
	}
	if (input.takeKeyConsumed()) {
		window.panelOf(this).getDocument().keyPressed(new KeyEvent(this, 	
				KeyEvent.KEY_PRESSED, 0, KeyEvent.META_MASK, KeyEvent.VK_TAB));
		return;
	}
	// The up and down keys move focus only for fields that were created with a focus ring.
	if (parentlist != null && (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)) {
		if (e.getKeyCode() == KeyEvent.VK_UP) parentlist.focusAbove(this);
		else parentlist.focusBelow(this);
	}
}
public void keyTyped(KeyEvent e) { }
public void addKeyHandler(KeyListener kl) {
	input.addKeyListener(kl);
}
public void removeKeyHandler(KeyListener kl) {
	input.removeKeyListener(kl);
}
/**
 * Listeners are chained, so each added listener receives every re-sent text event.
 */
public void addTextListener(TextListener l) {
	textListener = AWTEventMulticaster.add(textListener, l);
}
public void removeTextListener(TextListener l) {
	textListener = AWTEventMulticaster.remove(textListener, l);
}
/**
 * With listeners registered, only value changes coming from the child are re-sent with this field
 * as source. Without listeners, an action mask other than 0 fires an action with command "##".
 */
public void textValueChanged(TextEvent e) {
	if (textListener != null) {
		if (e.getSource() == input && e.getID() == TextEvent.TEXT_VALUE_CHANGED) 
			textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
	}
	else {
		if (actionMask != 0)
			inputRouter.fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "##"));
	}
}
/**
 * The event is relayed before the superclass sees it; lastPoint is then converted to field
 * coordinates when the child sent it.
 */
public void mouseMoved(MouseEvent e) {
	relayMouse(e);
	lastPoint = e.getPoint();
	super.mouseMoved(e);
	if (e.getSource() == input) lastPoint = new Point(lastPoint.x + input.getLocation().x, 
													  lastPoint.y + input.getLocation().y);
}
public void mouseDragged(MouseEvent e) {
	relayMouse(e);
	lastPoint = e.getPoint();
	super.mouseDragged(e);
	if (e.getSource() == input) lastPoint = new Point(lastPoint.x + input.getLocation().x, 
													  lastPoint.y + input.getLocation().y);
}
public void mousePressed(MouseEvent e) {
	relayMouse(e);
	// pickKind 1 pick fields relay the press but skip the superclass handling and lastPoint
	// update.
	if (pickMode && pickKind == 1) return;
	lastPoint = e.getPoint();
	super.mousePressed(e);
}
public void mouseReleased(MouseEvent e) {
	relayMouse(e);
	if (pickMode && pickKind == 1) return;
	lastPoint = e.getPoint();
	super.mouseReleased(e);
}
public void mouseClicked(MouseEvent e) {
	relayMouse(e);
	if (pickMode && pickKind == 1) return;
	lastPoint = e.getPoint();
	super.mouseClicked(e);
}
public void mouseExited(MouseEvent e) {
	relayMouse(e);
	if (pickMode && pickKind == 1) return;
	super.mouseExited(e);
}
public void mouseEntered(MouseEvent e) {
	relayMouse(e);
	if (pickMode && pickKind == 1) return;
	super.mouseEntered(e);
}
/**
 * Example: child at (2,2) and a click at (10,5) in the child gives (12,7) in the field.
 */
protected MouseEvent translateMouse(MouseEvent e) {
	// Re-creates the event with this field as source, in this field's coordinates
	Point a = e.getPoint();
	if (e.getSource() == input) {
		a.x += input.getLocation().x;
		a.y += input.getLocation().y;
	}
	return new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(),
									a.x, a.y, e.getClickCount(), e.isPopupTrigger());
}
/**
 * Only events from the child are passed to the inputRouter, and only while it is relaying. Moves and
 * drags go as motion; everything else goes as button events.
 */
private void relayMouse(MouseEvent e) {
	Object obj = e.getSource();
	if (obj == this.input) {	
		if (((TextInput)obj).isActive() == true) {
			MouseEvent temp = translateMouse(e);
			switch (e.getID()) {
				case MouseEvent.MOUSE_DRAGGED:
				case MouseEvent.MOUSE_MOVED: 
					inputRouter.dispatchMouseMotion(temp);
					return;
				default:
					inputRouter.dispatchMouse(temp);
					return;
			}
		}
	}
}
public void setStyle(int text_style) {
	input.setInitialCaret(text_style);
}
public void setColumns(int columns) {
	input.setMaxLength(columns);
}
public void focusGainedField(FocusEvent e) { input.focusGained(e); }
public void focusLostField(FocusEvent e) { input.focusLost(e); }
public void keyPressedField(KeyEvent e) { input.keyPressed(e); }
/**
 * ownerList is set only by the list-cell constructor, which these forwarders serve; a completed
 * entry is committed and a consumed key moves to the next cell, and both can happen in one call.
 */
public void keyReleasedField(KeyEvent e) { 
	input.keyReleased(e); 
	if (input.isComplete()) ownerList.commitAndAdvance();
	if (input.takeKeyConsumed()) ownerList.focusNextCell();
}
public void mousePressedField(MouseEvent e) { input.mousePressed(e); }
public void mouseReleasedField(MouseEvent e) { input.mouseReleased(e); }
public void mouseMovedField(MouseEvent e) { input.mouseMoved(e); }
public void mouseDraggedField(MouseEvent e) { input.mouseDragged(e); }
/**
 * Only list cells ask their owner list to refresh the editor.
 */
public void notifyChanged() {
	if (editable && ownerList != null) ownerList.refreshEditor(); 
}
public void handle(JarRequest from, FontInfo def) {
	// Make sure the binding has been set before attempting to use it...
	// If it was null, stop here...
	if (binding == null) return; 
	// The keys differ? Stop now...
	if (!from.getName().equals(binding.getName())) return;
	// Otherwise apply the new definition...
	if (def.sameAs(look.font)) look.font = def;
	definition = def;
	applyDefinition(definition);
	if (pickMode) picker.applyFormat(def);
	repaint();
}
/**
 * Once the field is attached, setEnabled runs again from isActive, so the session notice and the
 * parent-based background lookup are repeated.
 */
public void addNotify() {
	super.addNotify();
	setEnabled(isActive());
}
/**
 * The session is told first, while input is still set; afterwards input is null, and requestFocus,
 * getCaption, setBounds and applyDefinition check for that.
 */
protected void onDispose() {
	((SessionNotifier)window.sessionStatus).handleFieldDestroyed((WinJaSession)window.hostSession, this);
	if (parentlist != null) parentlist.removeElement(this);
	super.removeFocusListener(this);
	if (input != null) {
		input.removeFocusListener(this);
		input.removeKeyListener(this);
		input.removeMouseListener(this);
		input.removeMouseMotionListener(this);
		input = null;
	}
	if (buffer != null) {
		buffer.flush();
		buffer = null;
	}
	super.onDispose();
}
/**
 * Reports the child's auto-advance setting.
 */
public boolean isAcceptingKeys() {
	return input.isAutoAdvance();
}
// Re-resolves the definition from the current look and applies it
private void refreshDefinition() {
	if (look == null) return;
	definition = scaleFormat(look.font);
	if (definition.cached == false) {
		this.binding = FontInfo.loadEmbedded(definition, this, window);
	}
	applyDefinition(definition);
}
public boolean canFocus() { return true; }
/**
 * Pick and fixed fields return null; other fields return the child's text only when hasText
 * reports false, and an empty string otherwise.
 */
public String getTip(Rectangle r) {
	if (!pickMode && !fixed) {
		String ts = input.getText();
		if (ts != null && !input.hasText()) return ts;
		return "";
	}
	return null;
}
public TextInput getBox() { return input; }
/**
 * "1" when active, "0" otherwise.
 */
public String getActiveCode() { if (isActive()) return "1"; return "0"; }
public boolean isInactive() { if (isActive()) return false; return true; }
public boolean isChanged() { return input.isChanged(); }
public boolean isNavigating() { return navigating; }
/**
 * Returns the focus look's background or foreground, the colours used for the border.
 */
public Color getColor(boolean bg) {
	if (bg) return focusLook.background;
	return focusLook.foreground;
}
public boolean hasBorder() { if (this.noBorder) return false; return true; }
public boolean isTransparent() { return transparent; }
public boolean isFlatBorder() { return flatBorder; }
public boolean isFocused() { return focused; }
public int getAlignment() { return alignment; }
/**
 * Used only by className, which builds a bare instance with none of the setup just to read the
 * class name.
 */
private InputField() { }
public static String className() { return (new InputField()).getClass().getName(); }
/**
 * Unlike isShownActive, visibility is not required here.
 */
public boolean isShownReady() {
	if (reserved == true && isActive()) return true;
	return false;	
}
public boolean isShownNow() {
	if (isActive() && isVisible()) return true;
	return false;	
}

} // Ends the class
