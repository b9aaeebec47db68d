package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.Metrics;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropLengthType;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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
import java.util.Vector;

/**
 * Text control that wraps a JWMultilineMainPanel child. It listens to focus, mouse and key events from that
 * child and to font changes, and keeps its height at a whole number of rows plus topOffset.
 */
public class EditField extends ScrollPanel implements
	FocusListener,
	MouseListener,
	MouseMotionListener,
	KeyListener,
	Listener,
	TextListener 
{
	//bounds from the properties
	private PropPosSize bounds;
	
	//text style
	private PropFontColor style;
	private PropFontColor innerStyle;
	private PropFontColor hoverStyle;
	private PropFontColor activeStyle;
	
	//text formatting
	private PropLengthType format;
	
	//feature flags
	private long styleFlags;
	private long stateFlags;
	private long behaviorFlags;
	private long featureFlags;
	private long extraFlags;
	
	//text at last poll
	private String lastText = "";
	
	//text input component
	public JWMultilineMainPanel input;
	
	//line height (~font size)
	private int lineHeight = 1;
	private int baseLineHeight = 1;
	
	//top offset, determined by type and border
	private int topOffset = 4;
	
	//visible row count
	private int rowCount;
	
	private int changeMask;
	private boolean ignoreFocus = false;
	private boolean borderVisible = false;
	private boolean locked = false;
	private boolean selectable = false;
	private boolean spaced = false;
	private boolean multiLine = false;
	private boolean enabled = true;
	
	private FontInfo font;
	
	private JarRequest fontHandle;
	
	public EditField(WinJaMain window, WinJaWindow parent, PropSet props) {
		// The base is built with BORDER_NONE and SCROLL_NONE. The real border type and scroll mode are
		// worked out below and applied through setScrollMode and setBorderType.
		super(window, parent, BORDER_NONE, SCROLL_NONE, 0xF00A);
		
		long inputStyle = props.getLong(16384);
		long inputBehavior = props.getLong(16405);
		int borderType = BORDER_NONE;
		int scrollMode = SCROLL_NONE;
		
		if ((inputBehavior & 0x2000L) != 0) {
			borderType = BORDER_LOWERED;
		}
		
		id = props.getInt(8312);
		title = new String(props.getString(57345));
		label = new String(props.getString(57897));
		hint = new String(props.getString(57898));
		
		// This style bit wins over the lowered border set above. It also zeroes topOffset, which must
		// happen before the border width is added below.
		if ((inputStyle & 0x8000L) != 0) {
			borderType = BORDER_FLAT;
			topOffset = 0;
		}
		
		// Both bits give SCROLL_BOTH; either bit alone gives vertical or horizontal scrolling.
		if ((inputStyle & 0x10000000L) != 0
		&&  (inputStyle & 0x8000000L) != 0) {
			scrollMode = SCROLL_BOTH;
		} else if ((inputStyle & 0x10000000L) != 0) {
			scrollMode = SCROLL_VERTICAL;
		} else if ((inputStyle & 0x8000000L) != 0) {
			scrollMode = SCROLL_HORIZONTAL;
		}
		
		setScrollMode(scrollMode);
		setBorderType(borderType);
		
		input = new JWMultilineMainPanel(window, this);
		input.setLayout(null);
		
		getScrollLayout().setView(input);
		
		if (scrollMode == SCROLL_BOTH || scrollMode == SCROLL_VERTICAL) {
			setScrollEnabled(true);
		}
		
		// Horizontal scrolling pushes the text down by one border width. A flat field with horizontal
		// scrolling ends with topOffset equal to BORDER_WIDTH.
		if (scrollMode == SCROLL_BOTH || scrollMode == SCROLL_HORIZONTAL) {
			topOffset += Metrics.BORDER_WIDTH;
		}
		
		addFocusListener(this);
		
		input.addFocusListener(this);
		input.addKeyListener(this);
		input.addMouseListener(this);
		input.addMouseMotionListener(this);
		
		input.setOwner(this);
		
		if ((inputBehavior & 0x1000000L) != 0) {
			input.setMasked(true);
		}
		
		// setProperties configures the input, so it runs only after the input exists and the listeners are
		// attached.
		setProperties(props);
	}

	/**
	 * Builds a field with no parent and no property bag: fixed bounds at (10, 10) and colours
	 * taken from the host context.
	 */
	public EditField(
		WinJaMain window, int borderType, int scrollMode,
		FontInfo font
	) {
		super(window, null, BORDER_NONE, SCROLL_NONE, 0xF00A);
		
		if (borderType == BORDER_FLAT) {
			topOffset = 0;
		}
		
		setBorderType(borderType);
		setScrollMode(scrollMode);
		
		input = new JWMultilineMainPanel(window, this);
		input.setLayout(null);
		
		getScrollLayout().setView(input);
		
		if (scrollMode == SCROLL_BOTH || scrollMode == SCROLL_VERTICAL) {
			setScrollEnabled(true);
		}
		
		if (scrollMode == SCROLL_BOTH || scrollMode == SCROLL_HORIZONTAL) {
			topOffset += Metrics.BORDER_WIDTH;
		}
		
		addFocusListener(this);
		input.addFocusListener(this);
		input.addMouseListener(this);
		input.addMouseMotionListener(this);
		
		bounds = new PropPosSize(10, 10, 10, 10);
		
		style = new PropFontColor(font, window.blackColor, window.whiteColor);
		this.font = font;
		
		innerStyle = style;
		
		hoverStyle = new PropFontColor(font, window.blackColor, window.blackColor);
		activeStyle = new PropFontColor(font, window.grayColor, window.grayColor);
		
		baseLineHeight = lineHeight = font.lineHeight;
		
		// Rounds to whole rows. Height 10, topOffset 4, lineHeight 12 gives 6 / 12 = 0.5, which
		// rounds to 1 row.
		rowCount = (int) Math.round((bounds.cy - topOffset) / (double) lineHeight);
		
		input.setTextFont(font);
		setUnitIncrement(lineHeight);
		
		input.setForeground(style.foreground);
		input.setBackground(style.background);
		
		input.setSelectionBackground(innerStyle.background);
		input.setSelectionTextColor(innerStyle.foreground);
		
		setColor(hoverStyle.foreground, 1);
		setColor(activeStyle.foreground, 2);
		
		setBounds(bounds.x, bounds.y, bounds.cx, rowCount * lineHeight + topOffset);
		
		setVisible(true);
	}
	
	public boolean commitInput(boolean sending) {
		return input.isInputValid(sending);
	}
	
	public void addKeyHandler(KeyListener listener) {
		input.addKeyListener(listener);
	}
	
	public void removeKeyHandler(KeyListener listener) {
		input.removeKeyListener(listener);
	}
	
	@Override
	public void setProperties(PropSet props) {
		bounds = new PropPosSize(props.getPosSize());
		
		// The new style is built from the properties together with the previous style.
		style = new PropFontColor(props.getFontColor(), style);
		font = style.font;
		
		super.bounds = new PropPosSize(bounds);
		
		resizeEdges = props.getByte(4310);
		
		setFlagged(props.getByte(4096) == 1);
		
		// A hidden field returns here, so none of the flags, colours, text or font below are
		// applied.
		if (isFlagged()) {
			setVisible(false);
			return;
		}
		
		oisObject = OisListenerEntry.create(window, props.find(61475));
		
		styleFlags = props.getLong(16384);
		stateFlags = props.getLong(16385);
		behaviorFlags = props.getLong(16405);
		featureFlags = props.getLong(16391);
		extraFlags = props.getLong(16408);
		
		selected = (extraFlags & 0x20L) != 0;
		
		innerStyle = style;
		
		// A property of type 61441 is skipped here; the same type ends the choices loop below.
		if (props.find(33285).id != 61441) {
			innerStyle = new PropFontColor(props.getFontColor(33285), innerStyle);
		}
		
		hoverStyle = new PropFontColor(null, window.blackColor, window.blackColor);
		activeStyle = new PropFontColor(null, window.grayColor, window.grayColor);
		
		if (props.find(33286).id != 61441) {
			PropFontColor temp = new PropFontColor(props.getFontColor(33286), null);
			// Hover and active always share one background colour. Their foreground comes from the
			// background of the next parsed style.
			activeStyle.background = hoverStyle.background = temp.background;
		}
		
		if (props.find(33287).id != 61441) {
			PropFontColor temp = new PropFontColor(props.getFontColor(33287), null);
			activeStyle.foreground = hoverStyle.foreground = temp.background;
		}
		
		// baseLineHeight is reset together with lineHeight, so the scale in rowsFor is 1 until the
		// font changes.
		baseLineHeight = lineHeight = font.lineHeight;
		
		rowCount = (int) Math.round((bounds.cy - topOffset) / (double) lineHeight);
		
		changeMask = props.getInt(8384);
		borderVisible = (styleFlags & 0x4000000L) != 0;
		selectable = (stateFlags & 0x800L) != 0;
		spaced = (behaviorFlags & 0x80L) != 0;
		
		input.setWordWrap(spaced);
		
		multiLine = (behaviorFlags & 0x400L) != 0;
		
		Vector choices = null;
		
		Prop cur = props.find(61479);
		
		if (cur.id != 61441) {
			choices = new Vector();
			
			int i=0;
			
			while (true) {
				Prop collItem = ((PropSet) cur).findNth(8253, i++);
			
				if (collItem.id == 61441) {
					break;
				}
				// Each stored index is reduced by one, and a result of 0 is dropped. The loop
				// relies on an item of type 61441 to end it.
				int val = collItem.wordValue - 1;
				
				if (val != 0) {
					choices.addElement(new Integer(val));
				}
			}
			
			input.setCharWidths(choices);
		}
		
		enabled = (stateFlags & 0x2000L) == 0;
		reserved = (featureFlags & 0x100L) != 0;
		
		input.setEnabled(enabled);
		input.setBorderless((styleFlags & 0x20000L) != 0);
		
		input.setTextFont(font);
		
		input.setUnderlined((behaviorFlags & 0x4000L) != 0);
		
		setUnitIncrement(lineHeight);
		
		input.setAllowNewline((styleFlags & 0x400000L) != 0);
		
		// text format
		format = new PropLengthType(props.getLengthType());
		
		input.setFilterChars(format.checkDirect);
		input.setMaxLength(format.length);
		
		// Kind 7 and any unlisted value leave the input kind as it was.
		switch (format.type) {
			case 1: input.setInputMode(JWMultilineMainPanel.INPUT_UPPER); break;
			case 2: input.setInputMode(JWMultilineMainPanel.INPUT_ALPHA); break;
			case 3: input.setInputMode(JWMultilineMainPanel.INPUT_ALNUM_UPPER); break;
			case 4: input.setInputMode(JWMultilineMainPanel.INPUT_DIGITS); break;
			case 5: input.setInputMode(JWMultilineMainPanel.INPUT_NUMBER); break;
			case 6: input.setInputMode(JWMultilineMainPanel.INPUT_NUMERIC); break;
			case 8: input.setInputMode(JWMultilineMainPanel.INPUT_JAPANESE); break;
			case 9: input.setInputMode(JWMultilineMainPanel.INPUT_NON_JAPANESE); break;
			case 10: input.setInputMode(JWMultilineMainPanel.INPUT_ANY); break;
			case 11: input.setInputMode(JWMultilineMainPanel.INPUT_KATAKANA); break;
		}
		
		// Bit 0x100000 takes precedence over 0x80000; with neither bit the focus select mode is 2.
		if ((styleFlags & 0x100000L) != 0) {
			input.setFocusSelectMode(3);
		} else if ((styleFlags & 0x80000L) != 0) {
			input.setFocusSelectMode(1);
		} else {
			input.setFocusSelectMode(2);
		}
		
		input.setForeground(style.foreground);
		input.setBackground(style.background);
		
		input.setSelectionBackground(innerStyle.background);
		input.setSelectionTextColor(innerStyle.foreground);
		
		setColor(hoverStyle.foreground, 1);
		setColor(activeStyle.foreground, 2);
		
		input.setAutoScroll((styleFlags & 0x20000000L) != 0);
		
		// Text from the properties is applied only if the input has none loaded yet, so a reload
		// keeps the current text.
		if (!input.isModified()) {
			input.setText(props.getString(57344));
		}
		
		// Sets the baseline that getCaption compares against, so only later edits are reported.
		lastText = input.getText();
		
		showTip(
			props.getString(57368),
			props.getInt(8199),
			(extraFlags & 2L) != 0
		);
		
		// The bounds are applied only when flag 4310 is 0. Relative layouts compute them from
		// the stored bounds (getWidgetBounds).
		if (props.getByte(4310) == 0) {
			if (isZoomed()) {
				setBounds(toRectangle(super.bounds));
			} else {
				setBounds(bounds.x, bounds.y, bounds.cx, rowCount * lineHeight + topOffset);
			}
		}
		
		setVisible(props.getByte(4096) != 1);
		
		input.setBorderVisible(borderVisible);
		input.setSelectable(selectable);
		
		if (!font.cached) {
			fontHandle = FontInfo.loadEmbedded(font, this, window);
			
			// With no handle, the spec is applied directly. fontHandle stays null, so handle
			// ignores every later change.
			if (fontHandle == null) {
				setFontSpec(font);
				return;
			}
		} else {
			fontHandle = null;
		}
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// The font is refreshed first so the row snapping below uses the current line height.
		refreshFont();
		
		lineHeight = font.lineHeight;
		
		rowCount = rowsFor(height);
		
		super.setBounds(x, y, width, rowCount * lineHeight + topOffset);
	}
	
	private int rowsFor(int height) {
		// Scales the height by how much the font grew. Base 10, current 20, height 44, topOffset 4
		// gives 2 * 40 / 20 = 4 rows, so the height becomes 84.
		double scale = (double) lineHeight / (double) baseLineHeight;
		
		return (int) Math.round((scale * (height - topOffset)) / (double) lineHeight);
	}
	
	@Override
	public String getTooltip(int styleThreshold) {
		return input.getText();
	}
	
	@Override
	public boolean canFocus() {
		return true;
	}
	
	@Override
	public int getMargin(int under) {
		// Key 3 always yields 10, key 4 the format's column count (0 when no format was read), and anything else 0.
		switch (under) {
			case 3:
				return 10;
			case 4:
				return format != null ? format.length : 0;
			default:
				return 0;
		}
	}
	
	@Override
	public String getCaption() {
		String curText = input.getText();
		
		// Each change is returned once; null means the text is unchanged since the last poll or
		// load.
		if (!curText.equals(lastText)) {
			lastText = curText;
			return curText;
		}
		
		return null;
	}
	@Override
	public void setBackground(java.awt.Color value) {
		input.setBackground(value);
	}
	
	public void setFillColor(java.awt.Color value) {
		input.setSelectionBackground(value);
	}
	
	public void setImage(java.awt.Image image) {
		input.setBackgroundImage(image);
	}
	
	public void setSelectable(boolean flag) {
		input.setSelectable(flag);
	}
	
	@Override
	public void setForeground(java.awt.Color value) {
		input.setForeground(value);
	}
	
	public void setInkColor(java.awt.Color value) {
		input.setSelectionTextColor(value);
	}
	
	public void setText(String value) {
		input.setText(value);
	}
	
	public void setBorderVisible(boolean visible) {
		input.setBorderVisible(visible);
	}
	
	public String getRawText() {
		return input.getPlainText();
	}
	
	public void setFontSpec(FontInfo spec) {
		input.setTextFont(spec);
	}
	
	public void setLocked(boolean flag) {
		locked = flag;
		
		input.setReadOnly(flag);
	}
	
	public void setHighlighted(boolean flag) {
		input.setHighlighted(flag);
	}
	
	// Wraps long lines at word boundaries, as bit 0x80 of the behaviour flags does in setProperties.
	public void setWordWrap(boolean wrap) {
		spaced = wrap;
		input.setWordWrap(wrap);
	}
	
	@Override
	public boolean isLocked() {
		if (reserved && !locked && isVisible() && enabled) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isMultiLine() {
		return multiLine;
	}
	
	// Bit 0x400 of the behaviour flags: the field is painted through, so PagePanel and its input
	// draw what lies under it.
	@Override
	public boolean isPaintable() {
		return multiLine;
	}
	
	public boolean isSelectable() {
		return selectable;
	}
	
	/**
	 * Copies the mouse event, keeping its source and coordinates.
	 */
	@Override
	protected MouseEvent translateEvent(MouseEvent e) {
		Point def = e.getPoint();		
		return new MouseEvent((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), def.x, def.y, e.getClickCount(), e.isPopupTrigger());
	}
	
	@Override
	public void requestFocus() {
		input.requestFocus();
	}
	
	/**
	 * Highlights the edges. When the focus arrives at the text input,
	 * a focus-gained event from this control is posted; that event
	 * is then swallowed once via ignoreFocus.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		window.releaseFocus(this, e);
		
		// While focused, the edges use the background colours of the hover and active styles.
		// focusLost restores the foreground colours.
		setColor(hoverStyle.background, 1);
		setColor(activeStyle.background, 2);
		
		repaint();
		
		if (!(e.getSource() instanceof EditField)) {
			ignoreFocus = true;
			inputRouter.dispatchFocus(new FocusEvent(this, FocusEvent.FOCUS_GAINED, e.isTemporary()));
		} else if (ignoreFocus) {
			ignoreFocus = false;
		}
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		setColor(hoverStyle.foreground, 1);
		setColor(activeStyle.foreground, 2);
		
		repaint();
		
		super.focusLost(e);
		
		// The pending edit is committed only after the base class has handled the focus loss.
		input.commitEdit();
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		// A full field with auto-tab sends Tab to the window's key listener; a field-exit key
		// (keypad + or -) sends Tab with META_MASK, as InputField does for a single line.
		if (input.isAutoTab() && input.consumeMaxLengthReached()) {
			window.panelOf(this).getDocument()
				.keyPressed(new KeyEvent(this, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_TAB));
			return;
		}
		if (input.consumeZoomChanged()) {
			window.panelOf(this).getDocument()
				.keyPressed(new KeyEvent(this, KeyEvent.KEY_PRESSED, 0L, KeyEvent.META_MASK, KeyEvent.VK_TAB));
			return;
		}
	}
	
	public void textValueChanged(TextEvent event) {
		// Fires the "##" action only when changeMask is non-zero.
		if (changeMask != 0) {
			inputRouter.fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "##"));
		}
	}
	
	public void handle(JarRequest source, FontInfo newFont) {
		// Only changes for the handle this field resolved are applied.
		if (fontHandle == null)
			return;
		
		if (!source.getName().equals(fontHandle.getName())) {
			return;
		}
			
		// The style's font is replaced only when the new font matches it.
		if (newFont.sameAs(style.font)) {
			style.font = newFont;
		}
		
		font = newFont;
		applyFont(newFont);
	}
	
	private void applyFont(FontInfo font) {
		lineHeight = font.lineHeight;
		
		// Location and width are kept; only the height is recomputed to whole rows.
		Dimension size = getSize();
		Point location = getLocation();
		
		rowCount = rowsFor(size.height);
		
		input.setTextFont(this.font);
		
		super.setBounds(location.x, location.y, size.width, rowCount * lineHeight + topOffset);
		
		doLayout();
	}
	
	private void refreshFont() {
		// style is null until a constructor or load has set it.
		if (style == null)
			return;
			
		font = scaleFormat(style.font);
			
		if (!font.cached) {
			fontHandle = FontInfo.loadEmbedded(font, this, window);
		}
		
		applyFont(font);
	}
	
	public boolean hasPreferredSize() {
		return true;
	}
	
	/**
	 * Remove this control from the application, and eliminate
	 * back-references, such as that from the session to the
	 * control.
	 */
	@Override
	protected void onDispose() {
		((SessionNotifier)window.sessionStatus).handleFieldDestroyed(((WinJaSession) window.hostSession), this);
		
		removeFocusListener(this);
		
		input.removeFocusListener(this);
		input.clearOwner(this);
		
		window.components.remove(input);
		
		input.removeMouseListener(this);
		input.removeMouseMotionListener(this);
		
		input.releaseNative();
		
		super.onDispose();
	}
	
	public void setInsets(int top, int left, int right, int bottom) {
		input.setInsets(top, left, right, bottom);
	}
	
	// The scroll layout places the text this far inside the border (none until the input exists).
	@Override
	public java.awt.Insets getInsets() {
		return input != null ? input.getInsets() : super.getInsets();
	}
	
	public JWMultilineMainPanel getInput() {
		return input;
	}
	
	public String getValueText(Rectangle bounds) {
		String rawText = input.getPlainText();
		
		// A null raw text is returned as an empty string.
		if (rawText != null) {
			return rawText;
		}
		
		return "";
	}
	
	public Color getColorFor(boolean prime) {
		if (prime) {
			return hoverStyle.background;
		} else {
			return hoverStyle.foreground;
		}
	}
	
	public boolean hasStandardType() {
		if (getBorderType() == BORDER_NONE || getBorderType() == BORDER_LOWERED) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isWideType() {
		if (getBorderType() == BORDER_LOWERED) {
			return true;
		} else {
			return false;
		}
	}
	
	public FontInfo getFontSpec() {
		return font;
	}
	
	/**
	 * Unlike isLocked, this ignores visibility; isActive also ignores reserved.
	 */
	public boolean isFocusTarget() {
		if (reserved && !locked && enabled) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isActive() {
		if (!locked && isVisible() && enabled) {
			return true;
		} else {
			return false;
		}
	}
}
