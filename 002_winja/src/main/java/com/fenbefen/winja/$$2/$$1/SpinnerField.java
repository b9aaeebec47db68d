/*
 * Builds a spin control from an InputField and two ScrollPart arrow buttons, with this object
 * registered as listener on all three. The value is either a number stepped between min and max,
 * wrapping at both ends, or an entry from parallel label and value lists. Settings arrive through
 * setProperties from a PropSet, or through the explicit-argument constructor. Arrow keys, button
 * actions and repeated tick() calls while a button is held all go through spinUp and spinDown.
 * commitValue maps the shown label back to its value, text changes are re-sent to registered
 * TextListeners with this control as source, and onDispose unhooks and nulls the parts.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ScrollPart;
import com.fenbefen.winja.$$1.$$3.Spinnable;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.StringList;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

	public class SpinnerField extends AbstractWidget
	    implements ActionListener, KeyListener, FocusListener,
				MouseListener, MouseMotionListener,
				Spinnable, TextListener, Listener {

	/**
	 * Marks that no list entry is selected; nextValue starts from the first entry and
	 * previousValue from the last when they see it.
	 */
	public static int NO_INDEX = -1;
	private int selectedIndex = NO_INDEX;

	TextListener textListener;
	private PropPosSize rect;
	private PropFontColor styleHolder;
	private FontInfo style;

	public InputField textField;
	private ScrollPart upButton;
	private ScrollPart downButton;

	/**
	 * labels and values are parallel and always filled together: entry i of labels is shown in the
	 * field, and entry i of values is what commitValue returns for it.
	 */
	private Vector labels = new Vector();
	private Vector values = new Vector();
	private StringList itemList;
	/**
	 * Loops over labels and values run up to itemCount, so it must not exceed their size; it is
	 * taken from the same item list that fills them.
	 */
	private int itemCount;
	private long step = 1;
	private long max;
	private long min;
	private long baseFlags;
	private long stateFlags;
	private long extFlags;
	private long optionFlags;
	private int buttonWidth;
	private int buttonHeight;
	private boolean numeric = false;
	private boolean readOnly = false;
	private boolean enabledFlag = true;
	/**
	 * Last committed value; commitValue reports a change only when the mapped text differs from
	 * it.
	 */
	private String value = new String("");
	private boolean ignoreFocus = false;
	private boolean suppressEvent = false;
	private FocusRing registry;

	/**
	 * Number of tick() calls since the last button action; auto-repeat starts once it passes 3.
	 */
	private int holdCount;

	private JarRequest styleListener;

	  Thread repeatThread;
	  int repeatDelay = 200;
	  int repeatRate = 100;
	  boolean repeating = false;
	  boolean spinning = false;
	  boolean updating = false;

	/**
	 * Registers with the FocusRing only after the full construction below, and keeps it so
	 * onDispose can remove this control again.
	 */
	public SpinnerField(WinJaMain window, WinJaWindow theme, PropSet settings, FocusRing regist) {
	  this(window, theme, settings);
	  regist.addElement(this);
	  registry = regist;
	}

	public SpinnerField(WinJaMain window, WinJaWindow theme, PropSet settings) {
	  super(window, theme, 0xF00C, true);
	  textField = new InputField(this.window, theme, settings);
	  textField.setAllowed(true);
	  textField.addActionListener(this);
	  textField.addFocusListener(this);
	  textField.addKeyHandler(this);
	  textField.addTextListener(this);
	  upButton = new ScrollPart(this.window, 0);
	  upButton.addListener(this);
	  downButton = new ScrollPart(this.window, 1);
	  downButton.addListener(this);

	  this.addFocusListener(this);
	  textField.addMouseListener(this);
	  textField.addMouseMotionListener(this);
	  upButton.addMouseListener(this);
	  upButton.addMouseMotionListener(this);
	  downButton.addMouseListener(this);
	  downButton.addMouseMotionListener(this);
	  ((SessionNotifier)this.window.sessionStatus).handleFieldCreated((WinJaSession)this.window.hostSession, this);

	  // With no layout manager, the three children get their positions only from setBounds.
	  setLayout(null);
	  this.add(textField);
	  this.add(upButton);
	  this.add(downButton);

	  this.id = settings.getInt(8312);
	  this.title = new String(settings.getString(57345));
	  this.label = new String(settings.getString(57897));
	  this.hint = new String(settings.getString(57898));
	  setProperties(settings);
	}

	/**
	 * Builds the control from explicit arguments, not from a PropSet; each item serves as both
	 * label and value, and the bounds start as a 10 by 10 rectangle at (10,10) until setBounds is
	 * called.
	 */
	public SpinnerField(
	  	WinJaMain window, StringList items, String value, FontInfo style,
	  	long min, long max, long step) {
	  super(window, null, 0xF00C, true);
	  this.value = value;
	  textField = new InputField(window, this.value, style);
	  textField.setAllowed(true);
	  textField.addActionListener(this);
	  textField.addFocusListener(this);
	  textField.addKeyHandler(this);
	  textField.addTextListener(this);
	  upButton = new ScrollPart(this.window, 0);
	  upButton.addListener(this);
	  downButton = new ScrollPart(this.window, 1);
	  downButton.addListener(this);

	  this.addFocusListener(this);
	  textField.addMouseListener(this);
	  textField.addMouseMotionListener(this);
	  upButton.addMouseListener(this);
	  upButton.addMouseMotionListener(this);
	  downButton.addMouseListener(this);
	  downButton.addMouseMotionListener(this);
	  ((SessionNotifier)this.window.sessionStatus).handleFieldCreated((WinJaSession)this.window.hostSession, this);

	  setLayout(null);
	  this.add(textField);
	  this.add(upButton);
	  this.add(downButton);

	  String fontId = new String();
	  styleHolder = new PropFontColor(style, this.window.textColor, this.window.controlColor);
	  rect = new PropPosSize(10, 10, 10, 10);
	  bounds = new PropPosSize(rect);
	  this.style = styleHolder.font;

	  // When the font is not cached, loadEmbedded returns the JarRequest that handle() later
	  // matches update owners against; null makes handle ignore all updates.
	  if (!this.style.cached) {
	  	styleListener = FontInfo.loadEmbedded(this.style, this, this.window);
	  }
	  else {
	  	styleListener = null;
	  }

	  this.min = min;
	  this.max = max;
	  this.step = step;
	  if (items != null) {
	    this.itemList = items;
	    this.itemCount = itemList.count();
	  }
	  else {
	    this.itemCount = 0;
	  }

	  // Label lists and field text are updated together while holding the text field's lock.
	  synchronized (textField) {

	    labels.removeAllElements();
	    if (this.itemCount > 0) {
	      for (int i=0; i<itemList.count(); i++) {
	        String text = itemList.get(i);
	        labels.addElement(text);
	        values.addElement(text);
	      }
	    }

	    // itemList is the caller's StringList, not a copy, so clearing it empties the caller's
	    // list after the entries were copied.
	    if (this.itemList != null) {
	      this.itemList.clear();
	    }

	    // Matching ignores case and trailing whitespace; for example value "red  " becomes "RED",
	    // matches label "Red", and the field shows "Red". If several labels match, the last one is
	    // shown.
	    String normalizedValue =
	        SysInfo.trimTrailingWhitespace(this.value.toUpperCase());

	    boolean normalValueSet = false;
	    if (itemCount > 0) {
	      for (int i=0; i<itemCount; i++) {
	        String token = SysInfo.trimTrailingWhitespace((String)this.labels.elementAt(i)).toUpperCase();
	        if (token.equals(normalizedValue)) {
	          normalValueSet = true;
	          textField.setTextValue((String)this.labels.elementAt(i), false);
	        }
	      }
	    }

	    // With no matching label, the field shows the raw value.
	    if (normalValueSet == false) {
	      this.textField.setTextValue(this.value, false);
	    }
	  }

	  this.setEnabled(true);
	  setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
	  setVisible(true);
	}


	public void setNumeric(boolean numericFlag) {
	  this.numeric = numericFlag;
	}


	/**
	 * Reads position, font, hidden state, flags, range and items from settings, in that order; a
	 * flagged control is hidden and returns before flags and items are read.
	 */
	public void setProperties(PropSet settings) {
	  super.setProperties(settings);

	  bounds = new PropPosSize(settings.getPosSize());

	  styleHolder = new PropFontColor(settings.getFontColor(), styleHolder);
	  rect = new PropPosSize(bounds);
	  style = styleHolder.font;

	  if (!style.cached) {
	  	styleListener = FontInfo.loadEmbedded(style, this, window);
	  }
	  else {
	  	styleListener = null;
	  }

	  resizeEdges = settings.getByte(4310);
	  this.setFlagged(settings.getByte(4096) == 1);

	  if (isFlagged() == true) {
	    setVisible(false);
	    return;
	  }

	  String fontId = new String();
	  oisObject = OisListenerEntry.create(window, settings.find(61475));

	  baseFlags = settings.getLong(16384);
	  stateFlags = settings.getLong(16385);
	  extFlags = settings.getLong(16391);
	  optionFlags = settings.getLong(16408);
	  // optionFlags bit 0x20 sets selected, stateFlags bit 2 picks numeric mode, and extFlags bit
	  // 0x100 sets reserved, which canSpin and isSpinnerActive require.
	  selected = ((optionFlags & 0x20)!=0);

	  numeric = ((stateFlags & 2)!=0);
	  max = settings.getLong(16485);
	  min = settings.getLong(16484);
	  step = settings.getLong(16486);

	  reserved = ((extFlags & 0x100)!=0);

	  // A range given with a zero step gets step 1 so spinning moves; for example min 0, max 10,
	  // step 0 gives step 1. A zero range with zero step keeps step 0.
	  if ((min != 0 || max != 0) && step == 0) {
	    step = 1;
	  }
	  itemList = settings.getStringList(0xEC00);
	  itemCount = itemList.count();

	  synchronized (textField) {
	    // readOnly holds only when optionFlags bit 1 is clear and baseFlags bit 0x2000000 is set;
	    // setEnabled keeps the buttons enabled while it holds.
	    readOnly = ((optionFlags & 1) == 0)
	        && ((baseFlags & 0x2000000L) != 0);
	    textField.readFromRecord(settings, true, true);
	    textField.setAlwaysOn(readOnly);

	    value = settings.getString(57344);

	    values.removeAllElements();
	    labels.removeAllElements();
	    if (itemCount > 0) {
	      for (int i=0; i<itemList.count(); i++) {
	        String token = itemList.get(i);
	        // The mask tests for any baseFlags bit from 31 upward; in that mode each entry is
	        // split at its first tab, so "R\tRed" gives value "R" and label "Red", and an entry
	        // without a tab serves as both.
	        if ((baseFlags & ~0x7fffffffL) != 0) {
	          // an entry may hold "value<TAB>label"
	          int pos = token.indexOf("\t");
	          if (pos == -1) {
	          	labels.addElement(token);
	          	values.addElement(token);
	          }
	          else {
	            values.addElement(new String(token.substring(0, pos)));
	            labels.addElement(new String(token.substring(pos+1)));
	          }
	        }
	        else {
	          labels.addElement(token);
	          values.addElement(token);
	        }
	      }
	    }

	    itemList.clear();

	    String normalizedValue =
	        settings.getString(57344).toUpperCase();

	    boolean normalValueSet = false;
	    // In split mode the stored value is matched against values, not labels, and the matching
	    // label is shown, e.g. "r" matches value "R" and shows "Red" with selectedIndex set to
	    // that entry. Otherwise selectedIndex keeps its earlier value.
	    if ((baseFlags & ~0x7fffffffL) != 0 && itemCount > 0) {
	      for (int i=0; i<itemCount; i++) {
	        String token = SysInfo.trimTrailingWhitespace((String)this.values.elementAt(i)).toUpperCase();
			if (token.equals(SysInfo.trimTrailingWhitespace(normalizedValue))) {
	          normalValueSet = true;
	          textField.setTextValue((String)this.labels.elementAt(i), false);
		      selectedIndex = i;
	        }
	      }
	    }

	    if (normalValueSet == false) {
	      this.textField.setTextValue(settings.getString(57344), false);
	    }
	  }

	  // Enabled unless stateFlags bit 0x2000 is set.
	  this.setEnabled((stateFlags & 0x2000)==0);

	  showTip(
	    settings.getString(57368),
	    settings.getInt(8199),
	    (optionFlags & 2) != 0);

	  // Bounds are applied only when the value read into resizeEdges is 0; a zoomed control
	  // converts them with toRectangle first.
	  if (settings.getByte(4310) == 0) {
	    if (isZoomed()) {
	      this.setBounds(toRectangle(bounds));
	    }
	    else {
	      this.setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
	    }
	  }
	  setVisible(settings.getByte(4096) != 1);
	}


	public String getText(int start) {
	  return textField.getText();
	}

	/**
	 * suppressEvent swallows exactly one text change from the field, so programmatic text is not
	 * reported to this control's listeners. It is set only while a listener is registered, since
	 * only then does the change event clear it.
	 */
	public void setText(String text, boolean notifyEdit) {
	  suppressEvent = textListener != null;
	  textField.setTextValue(text, notifyEdit);
	}


	public int getKind(int index) {
	  if (index == 3) {
	    return 12;
	  }
	  else {
	    return 0;
	  }
	}


	/**
	 * rect keeps the requested size, stored as shorts, while the control shrinks to one text line
	 * kept even. For example, font lineHeight 13 at zoom 1 gives 19, cut to 18; buttons are 9 high
	 * and 8 wide at x = cx-8, and the text field is cx-9 wide. The control is moved down by cy-18
	 * so its bottom edge stays where requested.
	 */
	public void setBounds(int x, int y, int width, int height) {
	  rect.x = (short)x;
	  rect.y = (short)y;
	  rect.cx = (short)width;
	  rect.cy = (short)height;
	  int lineHeight = (int)((style.lineHeight+6)*zoomY);
	  if ((lineHeight % 2) != 0) {
	    lineHeight--;
	  }
	  buttonHeight = lineHeight/2;
	  buttonWidth = buttonHeight - 1;

	  textField.setBounds(0, 0, rect.cx-buttonWidth-1, lineHeight);
	  upButton.setBounds(rect.cx-buttonWidth, 0, buttonWidth, buttonHeight);
	  downButton.setBounds(rect.cx-buttonWidth, buttonHeight, buttonWidth, buttonHeight);
	  super.setBounds(x, y + (rect.cy-lineHeight), width, lineHeight);
	}

	/**
	 * While readOnly holds, the buttons stay enabled even when the text field is disabled.
	 */
	public void setEnabled(boolean isEnabled) {
	  this.enabledFlag = isEnabled;
	  textField.setEnabled(isEnabled);
	  boolean buttonState = isEnabled;
	  if (this.readOnly == true) {
	    buttonState = true;
	  }
	  upButton.setEnabled(buttonState);
	  downButton.setEnabled(buttonState);
	  upButton.repaint();
	  downButton.repaint();
	}

	/**
	 * releaseFocus runs for every event. An event from this control itself only clears
	 * ignoreFocus; one from a child sets it, moves focus from a button to the text field, and
	 * dispatches a FOCUS_GAINED event with this control as source.
	 */
	public void focusGained(FocusEvent fe) {
	  window.releaseFocus(this, fe);
	  if (fe.getSource() instanceof SpinnerField) {
	    if (ignoreFocus == true) {
	      ignoreFocus = false;
	    }
	  }
	  else {
	    if (fe.getSource() == upButton || fe.getSource() == downButton) {
	      textField.requestFocus();
	    }
	    ignoreFocus = true;
	    inputRouter.dispatchFocus(new FocusEvent(this, FocusEvent.FOCUS_GAINED, fe.isTemporary()));
	  }
	}

	public void requestFocus() {
	  if (textField != null) {
	    textField.requestFocus();
	  }
	}

	public void keyTyped(KeyEvent ke) {}

	public void keyReleased(KeyEvent ke) {}

	/**
	 * Only the up and down arrows are handled; every other key is left to the text field.
	 */
	public void keyPressed(KeyEvent ke) {
	  switch (ke.getKeyCode()) {
	    case KeyEvent.VK_UP:
	      spinUp();
	      return;
	    case KeyEvent.VK_DOWN:
	      spinDown();
	      return;
	  }
	}

	public void addTextListener(TextListener l) {
	  textListener = AWTEventMulticaster.add(textListener, l);
	}

	public void removeTextListener(TextListener l) {
	  textListener = AWTEventMulticaster.remove(textListener, l);
	}

	/**
	 * Only value changes of the text field are re-sent, with this control as source; a pending
	 * suppressEvent swallows one of them instead.
	 */
	public void textValueChanged(TextEvent e) {

	  if (textListener != null
	       && e.getSource() == textField
	       && e.getID() == TextEvent.TEXT_VALUE_CHANGED) {
	    if (suppressEvent == false) {
	      textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
	    }
	    else {
	      suppressEvent = false;
	    }
	  }
	}

	/**
	 * Resetting holdCount makes tick() wait again before auto-repeat, and focus returns to the
	 * text field after a button press.
	 */
	public void actionPerformed(ActionEvent ae) {
	  holdCount = 0;
	  if (ae.getSource() == upButton) {
	    spinUp();
	  }
	  if (ae.getSource() == downButton) {
	    spinDown();
	  }
	  textField.requestFocus();
	}

	/**
	 * Parses the text as a long and adds step, wrapping to min when it goes past max; empty text
	 * starts at min. For example, with min 0, max 10 and step 3, "9" becomes 12 and wraps to "0".
	 * Non-numeric text leaves the field unchanged. It returns early only when the control is both
	 * disabled and readOnly.
	 */
	private void incrementNumeric() {

	  if (!enabledFlag && readOnly) {
	    return;
	  }

	  try {
	    long value = 0;
	    if (textField.getText().length() > 0) {
	      value = Long.valueOf(textField.getText()).longValue();
	        value += step;
	        if (value > max) {
	          value = min;
	        }
	      }
	      else {
	        value = min;
	      }
	    textField.setTextValue(String.valueOf(value), true);
	  }
	  catch (NumberFormatException nfe) {
	  }
	}

	/**
	 * Mirrors incrementNumeric: going below min wraps to max, and empty text starts at max. For
	 * example, with min 0, max 10 and step 3, "1" becomes -2 and wraps to "10".
	 */
	private void decrementNumeric() {

	  if (!enabledFlag && readOnly) {
	    return;
	  }

	  try {
	    long value = 0;
	    if (textField.getText().length() > 0) {
	      value = Long.valueOf(textField.getText()).longValue();
	        value -= step;
	        if (value < min) {
	          value = max;
	        }
	    }
	    else {
	        value = max;
	    }
	    textField.setTextValue(String.valueOf(value), true);
	  }
	  catch (NumberFormatException nfe) {
	  }
	}

	/**
	 * Cycles forward through labels and wraps from the last entry to the first; with labels A, B,
	 * C, index 2 goes to 0. With no labels the index is still set to 0 but no text is written.
	 */
	private void nextValue() {
	  if (!enabledFlag && readOnly) {
	    return;
	  }
	  if (selectedIndex == NO_INDEX) {
	    selectedIndex = 0;
	  }
	  else {
	    if (selectedIndex < labels.size()-1) {
	      selectedIndex++;
	    }
	    else {
	      selectedIndex = 0;
	    }
	  }
	  if (labels.size() > 0) {
	    textField.setTextValue((String)labels.elementAt(selectedIndex), true);
	  }
	}

	/**
	 * Cycles backward and wraps from the first entry to the last; with no labels, size-1 gives -1,
	 * which equals NO_INDEX.
	 */
	private void previousValue() {
	  if (!enabledFlag && readOnly) {
	    return;
	  }
	  if (selectedIndex == NO_INDEX) {
	    selectedIndex = labels.size()-1;
	  }
	  else {
	    if (selectedIndex > 0) {
	      selectedIndex--;
	    }
	    else {
	      selectedIndex = labels.size()-1;
	    }
	  }
	  if (labels.size() > 0) {
	    textField.setTextValue((String)labels.elementAt(selectedIndex), true);
	  }
	}

	/**
	 * The session is told of the command before the value changes; the mode flag picks numeric
	 * stepping or list cycling.
	 */
	private void spinUp() {
	  ((SessionNotifier)window.sessionStatus).handleCommand((WinJaSession)window.hostSession, this);
	  if (numeric == true) {
	    incrementNumeric();
	  }
	  else {
	    nextValue();
	  }
	}


	private void spinDown() {
	  ((SessionNotifier)window.sessionStatus).handleCommand((WinJaSession)window.hostSession, this);
	  if (numeric == true) {
	    decrementNumeric();
	  }
	  else {
	    previousValue();
	  }
	}


	/**
	 * A shown label that matches ignoring case (without trimming) is mapped to its value. The
	 * result is returned and stored only when it differs from the last commit; otherwise null is
	 * returned. For example, "red" maps to "R", which gives null if "R" was already committed.
	 */
	public String commitValue() {
	  String text = textField.getText();
	  String upper = text.toUpperCase();
	  if (itemCount > 0) {
		for (int i=0; i<itemCount; i++) {
	      if (((String)labels.elementAt(i)).toUpperCase().equals(upper)) {
	        text = (String)values.elementAt(i);
	        break;
	      }
	    }
	  }
	  if (!text.equals(value)) {
	    value = text;
	    return (text);
	  }
	  else {
	    return null;
	  }
	}


	public void setColumns(int count) {
	  textField.setColumns(count);
	}


	/**
	 * Unlike canSpin, this also requires the control to be visible.
	 */
	public boolean isSpinnerActive() {
	  if (reserved==true && isEnabledInHierarchy()==true && isVisible()==true) {
	    return (true);
	  }
	  else {
	    return (false);
	  }
	}


	/**
	 * Moves the point from the child's coordinates to this control's by adding the child's
	 * location, while the child stays the event source. For example, (2,3) in a down button at
	 * (cx-8, 9) becomes (cx-6, 12).
	 */
	protected MouseEvent translateEvent(MouseEvent e) {
	  Point p = e.getPoint();

	  if (e.getSource() == upButton) {
	    p.x += upButton.getLocation().x;
	    p.y += upButton.getLocation().y;
	  }
	  else if (e.getSource() == downButton) {
	    p.x += downButton.getLocation().x;
	    p.y += downButton.getLocation().y;
	  }
	  else if (e.getSource() == textField) {
	    p.x += textField.getLocation().x;
	    p.y += textField.getLocation().y;
	  }
	  return (new MouseEvent(
	    (Component)e.getSource(),
	    e.getID(),
	    e.getWhen(),
	    e.getModifiers(),
	    p.x, p.y,
	    e.getClickCount(),
	    e.isPopupTrigger()));
	}


	/**
	 * The first four ticks after a reset only count up, and each tick after that spins once while
	 * a button stays pressed. When neither button is pressed, the count drops to 0 without
	 * incrementing.
	 */
	public void tick() {
	  if (holdCount > 3) {
	    if (upButton != null && upButton.isPressed()) {
	      spinUp();
	    }
	    else if (downButton != null && downButton.isPressed()) {
	      spinDown();
	    }
	    else {
	      holdCount = 0;
	      return;
	    }
	  }
	  holdCount++;
	}


	/**
	 * The session is told first, then listeners are removed and the parts nulled, which is why
	 * requestFocus, setZoomX and setZoomY check textField for null. Registry removal and the
	 * superclass cleanup come last.
	 */
	protected void onDispose() {
	  if (window.sessionStatus != null) {
	    ((SessionNotifier)window.sessionStatus).handleFieldDestroyed((WinJaSession)window.hostSession, this);
	  }

	  textField.removeTextListener(this);
	  textField.removeFocusListener(this);
	  textField.removeMouseListener(this);
	  textField.removeMouseMotionListener(this);
	  textField = null;

	  upButton.removeListener(this);
	  upButton.removeMouseListener(this);
	  upButton.removeMouseMotionListener(this);
	  upButton = null;

	  downButton.removeListener(this);
	  downButton.removeMouseListener(this);
	  downButton.removeMouseMotionListener(this);
	  downButton = null;


	  if (registry != null) {
	    registry.removeElement(this);
	  }

	  super.onDispose();
	}


	public void setZoomY(double scale) {
	  if (textField != null) {
	    textField.setZoomY(scale);
	  }
	  super.setZoomY(scale);
	}

	public void setZoomX(double scale) {
	  if (textField != null) {
	    textField.setZoomX(scale);
	  }
	  super.setZoomX(scale);
	}

	public boolean canFocus() {
	  return (true);
	}

	/**
	 * FontInfo updates are taken only from the owner this control subscribed to. An inherited style
	 * has no listener, so it ignores all updates.
	 */
	public void handle(JarRequest owner, FontInfo style) {

		if (this.styleListener == null) {
			return;
		}
		if (!owner.getName().equals(this.styleListener.getName())) {
			return;
		}
		// styleHolder.font is replaced only when sameAs reports a match, but style, which
		// setBounds reads for the line height, takes every accepted update.
		if (style.sameAs(styleHolder.font)) {
			styleHolder.font = style;
		}
		this.style = style;
	}

	public String getEnabledString() {
	  if (enabledFlag) {
	  	return "1";
	  }
	  else {
	  	return "0";
	    }
	}

	public boolean isEnabledValue () {
		return this.enabledFlag;
	}

	public int getSelectedIndex() {
	  return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
	  this.selectedIndex = selectedIndex;
	}

	/**
	 * Narrows step to an int; outside int range it prints to stderr and returns 0, so a 0 result
	 * can also mean the value did not fit. getMax and getMin work the same way.
	 */
	public int getStep() {
	  if (step <= Integer.MAX_VALUE && step >= Integer.MIN_VALUE) {
			return (int) step;
	  }
	  else {
			System.err.println("Step can not be converted from long to int");
			return 0;
		}
	}

	public int getMax() {
		if (max <= Integer.MAX_VALUE && max >= Integer.MIN_VALUE) {
			return (int) max;
		}
		else {
			System.err.println("Max can not be converted from long to int. max = " + max);
			return 0;
		}
	  }

	public int getMin() {
		if (min <= Integer.MAX_VALUE && min >= Integer.MIN_VALUE) {
			return (int) min;
		}
		else {
			System.err.println("Min can not be converted from long to int. min = " + min);
			return 0;
		}
	}

	/**
	 * Returns the field's text, or an empty string when that text is null.
	 */
	public String getTextIn (Rectangle rect) {
		String text = this.textField.getText();
		if (text != null) {
			return text;
		}
		return "";
	}

	public boolean isNumeric() {
	  return (numeric);
	}

	/**
	 * Returns the values in list order, one entry per item, including values split from tab
	 * entries.
	 */
	public String[] getValues () {

	    String [] result = new String [this.values.size()];
	    for (int i = 0; i < this.values.size(); i++)
	    	result[i] = (String)this.values.elementAt(i);
	    return result;
	}

    /**
     * getClassName creates a temporary instance through this constructor only to read its runtime
     * class name.
     */
    private SpinnerField () {}

    public static String getClassName () {
		return (new SpinnerField()).getClass().getName();
    }

    public boolean canSpin () {
      if (reserved == true && isEnabledInHierarchy() == true) {
        return true;
      }
      else {
        return false;
      }
    }

    public boolean isDisplayed () {
      if (isEnabledInHierarchy() == true && isVisible () == true) {
        return true;
      }
      else {
        return false;
      }
    }

    /**
     * Uses the same key as the tip text that setProperties passes to showTip, but reads it from
     * properties.
     */
    public String getResourceName () {
      return this.properties.getString(57368);
    }
}
