/*
 * An edit field control that wraps an EditBox child, which it adds to its own panel and which
 * holds the text. The field listens to the box for focus, mouse and (in the property-driven
 * constructor) key events. loadProperties turns a property set into styles, flags, formatting,
 * items, text and bounds, and forwards most of them to the box. Both constructors and every
 * setBounds call fix the height at whole rows: rows * lineHeight + topInset. Focus changes swap
 * the colours of parts 1 and 2 between the focus and idle styles. Most public setters only forward
 * to the box.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.Metrics;
import com.fenbefen.winja.$$1.$$4.StyleKey;
import com.fenbefen.winja.$$1.$$4.StyleListener;
import com.fenbefen.winja.$$1.$$5.Area;
import com.fenbefen.winja.$$1.$$5.Formatting;
import com.fenbefen.winja.$$1.$$5.Property;
import com.fenbefen.winja.$$1.$$5.Properties;
import com.fenbefen.winja.$$1.$$5.Style;
import com.fenbefen.winja.$$1.$$6.Typeface;
import com.fenbefen.winja.$$2.$$4.Loader;
import com.fenbefen.winja.$$2.$$4.SessionManager;
import com.fenbefen.winja.$$2.Context;
import com.fenbefen.winja.$$2.Parent;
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

public class EditField extends WinJaControl
    implements FocusListener, MouseListener, MouseMotionListener,
	       KeyListener, StyleListener, TextListener {

	private Area baseBounds;
	private Style style;
	private Typeface typeface;
	private Style textStyle;
	private Style focusStyle;
	private Style idleStyle;
	private Formatting format;
	/**
	 * Raw flag words kept from loadProperties; single bits of them choose the booleans and box
	 * settings below.
	 */
	private long flags1, flags2, flags3, flags4, flags5;
	/**
	 * The text seen at the last pollChangedText call or at load time; a change is reported only
	 * against this value.
	 */
	private String lastText = "";

	public EditBox box;

	private int lineHeight = 1;
	private int baseLineHeight = 1;
	/**
	 * Pixels added to the row height; it is 0 for the flat style and grows by Metrics.BORDER in
	 * the left and both modes.
	 */
	private int topInset = 4;
	private int rows;
	private int changeNotify;

	/**
	 * Set while a re-posted focus-gained event for this field is still pending.
	 */
	private boolean ignoreNextFocus = false;
	private boolean selectOnFocus = false;
	private boolean locked = false;
	private boolean bordered = false;
	private boolean readOnly = false;
	private boolean transparent = false;
	private boolean enabled = true;

	private StyleKey styleKey;

	public EditField(Context context, Parent parent, Properties properties) {
		super(context, parent, STYLE_NONE, MODE_NONE, 0xf00a);

		// Flags are read before the box exists because the style and mode must be set first. The
		// local flags2 reads key 0x4015, not the field flags2, which loadProperties fills from key
		// 0x4001.
		long flags = properties.getLong(0x4000);
		long flags2 = properties.getLong(0x4015);
		int s = STYLE_NONE;
		int m = MODE_NONE;
		if ((flags2 & 0x2000) != 0)
			s = STYLE_SUNKEN;

		tabOrder = properties.getInt(0x2078);
		caption = new String(properties.getBytes(0xe001));
		hintText = new String(properties.getBytes(0xe229));
		iconName = new String(properties.getBytes(0xe22a));

		if ((flags & 0x8000) != 0) {
			s = STYLE_FLAT;
			topInset = 0;
		}
		// When both bits are set, MODE_BOTH is chosen; otherwise one bit gives MODE_RIGHT or
		// MODE_LEFT, and neither leaves MODE_NONE.
		if ((flags & 0x10000000) != 0 && (flags & 0x8000000) != 0)
			m = MODE_BOTH;
		else if ((flags & 0x10000000) != 0)
			m = MODE_RIGHT;
		else if ((flags & 0x8000000) != 0)
			m = MODE_LEFT;
		setMode(m);

		setStyle(s);

		box = new EditBox(context, this);
		box.setLayout(null);
		getPanel().add(box);

		// Only the right and both modes make the field expandable; only the left and both modes
		// add the border to topInset.
		if (m == MODE_BOTH || m == MODE_RIGHT)
			setExpandable(true);

		if (m == MODE_BOTH || m == MODE_LEFT)
			topInset += Metrics.BORDER;

		addFocusListener(this);
		box.addFocusListener(this);
		box.addKeyListener(this);
		box.addMouseListener(this);
		box.addMouseMotionListener(this);
		box.bindOwner(this);

		if ((flags2 & 0x1000000) != 0)
			box.setCompact(true);

		// Runs last, because it configures the box created above.
		loadProperties(properties);
	}

	/**
	 * Builds a field from an explicit style, mode and typeface, with no property set. Unlike the
	 * other constructor it registers no key listener on the box and does not bind the box to this
	 * field.
	 */
	public EditField(Context context, int s, int m, Typeface font) {
		super(context, null, STYLE_NONE, MODE_NONE, 0xf00a);

		if (s == STYLE_FLAT)
			topInset = 0;
		setStyle(s);
		setMode(m);

		box = new EditBox(context, this);
		box.setLayout(null);
		getPanel().add(box);

		if (m == MODE_BOTH || m == MODE_RIGHT)
			setExpandable(true);

		if (m == MODE_BOTH || m == MODE_LEFT)
			topInset += Metrics.BORDER;

		addFocusListener(this);
		box.addFocusListener(this);
		box.addMouseListener(this);
		box.addMouseMotionListener(this);

		baseBounds = new Area(10, 10, 10, 10);

		style = new Style(font, app.colorFace, app.colorHighlight);
		typeface = font;

		textStyle = style;

		focusStyle = new Style(font, app.colorFace, app.colorFace);
		idleStyle = new Style(font, app.colorShadow, app.colorShadow);

		baseLineHeight = lineHeight = typeface.lineHeight;
		// Example: height 10, topInset 4 and line height 12 give round(6 / 12.0) = round(0.5) = 1
		// row, so the field is set to 1 * 12 + 4 = 16 pixels high.
		rows = (int) Math.round((double) (baseBounds.height - topInset) /
				lineHeight);

		box.setTypeface(typeface);
		setLineHeight(lineHeight);

		box.setForeground(style.foreground);
		box.setBackground(style.background);
		box.setInnerBackground(textStyle.background);
		box.setInnerForeground(textStyle.foreground);

		setPartColor(focusStyle.foreground, 1);
		setPartColor(idleStyle.foreground, 2);

		setBounds(baseBounds.x, baseBounds.y, baseBounds.width,
			  rows * lineHeight + topInset);

		setVisible(true);
	}

	public boolean validate(boolean retry) {
		return box.validate(retry);
	}

	public void addInnerKeyListener(KeyListener listener) {
		box.addKeyListener(listener);
	}

	public void removeInnerKeyListener(KeyListener listener) {
		box.removeKeyListener(listener);
	}

	/**
	 * If the field is collapsed, the method returns right after hiding it, and everything past
	 * that point (resource, flags, styles, box setup, text and bounds) is skipped.
	 */
	public void loadProperties(Properties properties) {
		baseBounds = new Area(properties.getBounds());
		style = new Style(properties.getTypeface(), style);
		typeface = style.typeface;
		savedBounds = new Area(baseBounds);

		anchor = properties.getState(0x10d6);

		setHiddenFlag(properties.getState(0x1000) == 1);
		if (isCollapsed()) {
			setVisible(false);
			return;
		}

		resource = Loader.load(app, properties.getProperty(0xf023));
		flags1 = properties.getLong(0x4000);
		flags2 = properties.getLong(0x4001);
		flags3 = properties.getLong(0x4015);
		flags4 = properties.getLong(0x4007);
		flags5 = properties.getLong(0x4018);
		fixedSize = (flags5 & 0x20) != 0;

		textStyle = style;
		// A style property is applied only when its type differs from 0xf001; otherwise the
		// default stays in place.
		if (properties.getProperty(0x8205).type != 0xf001)
			textStyle = new Style(properties.getStyleData(0x8205), textStyle);

		focusStyle = new Style(null, app.colorFace, app.colorFace);
		idleStyle = new Style(null, app.colorShadow,
						   app.colorShadow);
		// The focus and idle styles share the same background and foreground once these overrides
		// are applied.
		if (properties.getProperty(0x8206).type != 0xf001) {
			Style temp = new Style(properties.getStyleData(0x8206), null);
			focusStyle.background = idleStyle.background
					= temp.background;
		}
		if (properties.getProperty(0x8207).type != 0xf001) {
			Style temp = new Style(properties.getStyleData(0x8207), null);
			focusStyle.foreground = idleStyle.foreground
					= temp.background;
		}

		baseLineHeight = lineHeight = typeface.lineHeight;
		rows = (int) Math.round((double) (baseBounds.height - topInset) /
				lineHeight);

		changeNotify = properties.getInt(0x20c0);
		selectOnFocus = (flags1 & 0x4000000) != 0;
		bordered = (flags2 & 0x800) != 0;
		readOnly = (flags3 & 128) != 0;
		box.setReadOnly(readOnly);
		transparent = (flags3 & 0x400) != 0;

		Property p = properties.getProperty(0xf027);
		if (p.type != 0xf001) {
			Vector temp = new Vector();
			Properties p2 = (Properties) p;
			int j = 0;

			// Reads items with key 0x203d at j = 0, 1, 2 … until one has type 0xf001. Each value
			// is stored minus one, and a value of 1 (which gives 0) is dropped. Example: values 3,
			// 1, 5 give items [2, 4].
			for (;;) {
				p = p2.getItem(0x203d, j);
				if (p.type == 0xf001)
					break;
				int q = p.value - 1;
				if (q != 0)
					temp.addElement(new Integer(q));
				j++;
			}
			box.setItems(temp);
		}

		enabled = (flags2 & 0x2000) == 0;
		tabStop = (flags4 & 0x100) != 0;
		box.setEnabled(enabled);
		box.setSelectable((flags1 & 0x20000) != 0);
		box.setTypeface(typeface);
		box.setScrollable((flags3 & 0x4000) != 0);

		setLineHeight(lineHeight);
		box.setAutoSize((flags1 & 0x400000) != 0);

		format = new Formatting(properties.getFormatData());
		box.setEchoChar(format.echoChar);
		box.setMaxLength(format.maxLength);

		// Kinds 1 to 6 and 8 to 11 map to box input kinds; 7 and any other value leave the box's
		// input kind unchanged.
		switch (format.kind) {
		case 1:
			box.setInputKind(EditBox.KIND_1);
			break;
		case 2:
			box.setInputKind(EditBox.KIND_2);
			break;
		case 3:
			box.setInputKind(EditBox.KIND_3);
			break;
		case 4:
			box.setInputKind(EditBox.KIND_4);
			break;
		case 5:
			box.setInputKind(EditBox.KIND_5);
			break;
		case 6:
			box.setInputKind(EditBox.KIND_6);
			break;
		case 8:
			box.setInputKind(EditBox.KIND_8);
			break;
		case 9:
			box.setInputKind(EditBox.KIND_9);
			break;
		case 10:
			box.setInputKind(EditBox.KIND_10);
			break;
		case 11:
			box.setInputKind(EditBox.KIND_11);
			break;
		default:
		}

		// Bit 0x100000 takes precedence over 0x80000; when neither is set, alignment 2 is used.
		if ((flags1 & 0x100000) != 0)
			box.setAlignment(3);
		else if ((flags1 & 0x80000) != 0)
			box.setAlignment(1);
		else
			box.setAlignment(2);

		box.setForeground(style.foreground);
		box.setBackground(style.background);
		box.setInnerBackground(textStyle.background);
		box.setInnerForeground(textStyle.foreground);

		setPartColor(focusStyle.foreground, 1);
		setPartColor(idleStyle.foreground, 2);

		box.setAllowWrap((flags1 & 0x20000000) != 0);

		// Text from the property set is used only when the box has no text defined yet, so text
		// already in the box survives a reload.
		if (!box.textDefined)
			box.setText(properties.getBytes(0xe000));
		// Sets the baseline, so the loaded text itself is not later reported as a change by
		// pollChangedText.
		lastText = box.getText();

		setAccessInfo(properties.getBytes(0xe018),
			      properties.getInt(0x2007),
			      (flags5 & 2) != 0);

		// The bounds are applied only when state 0x10d6 (the value also stored in anchor) is 0.
		if (properties.getState(0x10d6) == 0) {
			if (isAutoBounds())
				setBounds(computeBounds(savedBounds));
			else
				setBounds(baseBounds.x, baseBounds.y,
					baseBounds.width, rows * lineHeight +
						topInset);
		}

		setVisible(properties.getState(0x1000) != 1);
		box.setSelectAllOnFocus(selectOnFocus);
		box.setBordered(bordered);

		// A resolved typeface is registered so that styleChanged can follow later changes. A null
		// key means no registration: the typeface is applied straight to the box and the method
		// returns.
		if (!typeface.unresolved) {
			styleKey = Typeface.create(typeface, this, app);
			if (styleKey == null) {
				setTypeface(typeface);
				return;
			}
		} else
			styleKey = null;
	}

	/**
	 * Each call first resolves the typeface again (and applyTypeface re-snaps the current size);
	 * then the requested height is rounded to whole rows, so the requested h is rarely the final
	 * height.
	 */
	public void setBounds(int x, int y, int w, int h) {
		refreshTypeface();
		lineHeight = typeface.lineHeight;
		rows = rowsFor(h);
		super.setBounds(x, y, w, rows * lineHeight + topInset);
	}

	private int rowsFor(int h) {
		double multiple = (double) lineHeight / baseLineHeight;
		// The expression reduces to round((h - topInset) / baseLineHeight), which keeps the row
		// count of the original line height. Example: baseLineHeight 12, lineHeight 16, h 40 and
		// topInset 4 give 36 * (16 / 12) / 16 = 3 rows, so the height becomes 3 * 16 + 4 = 52.
		return (int) Math.round((h - topInset) * multiple / lineHeight);
	}

	public String getText(int property) {
		return box.getText();
	}

	public boolean hasValue() {
		return true;
	}

	/**
	 * Property 3 always gives 10. Property 4 gives the format's maximum length once loadProperties
	 * has run. Every other property, and property 4 before loading, gives 0.
	 */
	public int getPropertyValue(int property) {
		switch (property) {
		case 3:
			return 10;
		case 4:
			if (format != null)
				return format.maxLength;
			break;
		}
		return 0;
	}

	/**
	 * Returns the text once per change and null otherwise. Example: the text goes from "a" to
	 * "ab"; the first call returns "ab" and a second call returns null.
	 */
	public String pollChangedText() {
		String temp = box.getText();
		if (!temp.equals(lastText)) {
			lastText = temp;
			return temp;
		}
		return null;
	}

	public void setBackground(Color c) {
		box.setBackground(c);
	}

	public void setInnerBackground(Color c) {
		box.setInnerBackground(c);
	}

	public void setBackgroundImage(Image img) {
		box.setBackgroundImage(img);
	}

	public void setBordered(boolean enabled) {
		box.setBordered(enabled);
	}

	public void setForeground(Color c) {
		box.setForeground(c);
	}

	public void setInnerForeground(Color c) {
		box.setInnerForeground(c);
	}

	public void setText(String s) {
		box.setText(s);
	}

	public void setSelectAllOnFocus(boolean enabled) {
		box.setSelectAllOnFocus(enabled);
	}

	public String getSelection() {
		return box.getSelection();
	}

	public void setTypeface(Typeface typeface) {
		box.setTypeface(typeface);
	}

	public void setLocked(boolean b) {
		locked = b;
		box.setLocked(b);
	}

	public void setMasked(boolean b) {
		box.setMasked(b);
	}

	/**
	 * Same as canTakeFocus, but the field must also be visible.
	 */
	public boolean canTakeFocusNow() {
		if (tabStop && !locked && isVisible() && enabled)
			return true;
		return false;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public boolean isBordered() {
		return bordered;
	}

	/**
	 * Copies the event with its source, point and other fields unchanged; the point is not offset.
	 */
	protected MouseEvent translateMouseEvent(MouseEvent e) {
		Point p = e.getPoint();
		MouseEvent me = new MouseEvent((Component) e.getSource(), e.getID(),
			e.getWhen(), e.getModifiers(), p.x, p.y,
			e.getClickCount(), e.isPopupTrigger());
		return me;
	}

	public void requestFocus() {
		box.requestFocus();
	}

	public void focusGained(FocusEvent e) {
		Object source = e.getSource();

		// The application is told about every focus gain, whether it comes from the box or is the
		// re-posted one.
		app.notifyFocus(this, e);

		// Set the focus style

		setPartColor(focusStyle.background, 1);
		// Part colours switch to the style backgrounds while focused; focusLost switches them back
		// to the foregrounds.
		setPartColor(idleStyle.background, 2);

		repaint();

		// Focus arriving at the edit box is re-posted as gained by this
		// field; that re-posted event is then skipped once.

		if (source instanceof EditField) {
			// Both branches end the method; the only effect is to consume the flag set when the
			// event was re-posted.
			if (ignoreNextFocus)
				ignoreNextFocus = false;
			else
				return;
		} else {
			// The flag is set before posting so that the re-posted event, whose source is this
			// field, is recognised when it arrives.
			ignoreNextFocus = true;
			eventDispatcher.post(new FocusEvent(this, FocusEvent.FOCUS_GAINED,
						 				      e.isTemporary()));
		}
	}

	public void focusLost(FocusEvent e) {
		setPartColor(focusStyle.foreground, 1);
		setPartColor(idleStyle.foreground, 2);
		repaint();

		// The box's selection is cleared after the superclass has handled the loss.
		super.focusLost(e);
		box.deselect();
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * After each key release, a caret at the end of the text (when a next field exists) sends a
	 * synthetic Tab press to the handler's key listener. A caret at the start sends Tab with
	 * modifiers 4 instead of 0. The end check is made first.
	 */
	public void keyReleased(KeyEvent e) {
		if (box.isCaretAtEnd() && box.hasNextField()) {
			app.getHandler(this).getKeyListener().keyPressed(new KeyEvent(this, KeyEvent.KEY_PRESSED, 0,
						0,
						KeyEvent.VK_TAB));
		}
		else if (box.isCaretAtStart()) {
			app.getHandler(this).getKeyListener().keyPressed(new KeyEvent(this, KeyEvent.KEY_PRESSED, 0,
						4,
						KeyEvent.VK_TAB));
		} 
	}

	/**
	 * An action event with command "##" is sent only when the change-notify value loaded from the
	 * properties is non-zero.
	 */
	public void textValueChanged(TextEvent e) {
		if (changeNotify != 0)
			actionListener.actionPerformed(new ActionEvent(this,
				       ActionEvent.ACTION_PERFORMED, "##"));
	}

	/**
	 * Ignores changes when the field is not registered or when the key's name differs from the
	 * registered one.
	 */
	public void styleChanged(StyleKey key, Typeface newTypeface) {
		if (styleKey == null)
			return;

		if (!key.getName().equals(styleKey.getName()))
			return;

		// The style's typeface is replaced only when the new one is the same as the old by sameAs,
		// but the field and box always take the new typeface.
		if (newTypeface.sameAs(style.typeface))
			style.typeface = newTypeface;

		typeface = newTypeface;
		applyTypeface(newTypeface);
	}

	/**
	 * Keeps the current location and width and recomputes the row count from the current height,
	 * so the field grows or shrinks with the new line height before the layout is redone.
	 */
	private void applyTypeface(Typeface newTypeface) {
		lineHeight = newTypeface.lineHeight;

		Dimension d = getSize();
		Point p = getLocation();
		rows = rowsFor(d.height);
		box.setTypeface(typeface);

		super.setBounds(p.x, p.y, d.width, rows * lineHeight + topInset);
		doLayout();
	}

	/**
	 * Does nothing until a style exists, which lets setBounds run before loadProperties has set
	 * one.
	 */
	private void refreshTypeface() {
		if (style == null)
			return;
		typeface = resolveTypeface(style.typeface);
		if (!typeface.unresolved)
			styleKey = Typeface.create(typeface, this, app);
		applyTypeface(typeface);
	}

	public boolean isSelectable() {
		return true;
	}

	/**
	 * Detaches from the session, removes this field's listeners from itself and the box, drops the
	 * box from the application's component list, and releases the box before the superclass
	 * disposes of the field.
	 */
	protected void dispose() {
		((SessionManager) app.sessionManager).detach(
				(WinJaSession) app.session, this);
		removeFocusListener(this);
		box.removeFocusListener(this);
		box.unbindOwner(this);
		app.components.remove(box);

		box.removeMouseListener(this);
		box.removeMouseMotionListener(this);
		box.release();
		super.dispose();
	}

	public void setInnerBounds(int x, int y, int w, int h) {
		box.setInnerBounds(x, y, w, h);
	}

	public EditBox getBox() {
		return box;
	}

	/**
	 * The rectangle is not used: the result is the box's selection, or an empty string when there
	 * is none.
	 */
	public String getTextIn(Rectangle r) {
		String s = box.getSelection();
		if (s != null)
			return s;
		return "";
	}

	/**
	 * Returns the same colours that focusGained and focusLost set on part 1.
	 */
	public Color getBorderColor(boolean focused) {
		if (focused)
			return focusStyle.background;
		else
			return focusStyle.foreground;
	}

	public boolean isPlainStyle() {
		if ((getStyle() == WinJaControl.STYLE_NONE) || (getStyle() == WinJaControl.STYLE_SUNKEN)){
			return true;
		}
		else return false;
	}
	
	public boolean isSunken() {
		if (getStyle() != WinJaControl.STYLE_SUNKEN){
			return false;
		}
		else return true;
	}
	
	public Typeface getTypeface() {
		return typeface;
	}
	
	/**
	 * Ignores visibility; canTakeFocusNow adds that check.
	 */
	public boolean canTakeFocus() {
		if (tabStop && !locked && enabled)
			return true;
		return false;
	}
	
	/**
	 * Unlike the focus checks, this ignores the tab stop.
	 */
	public boolean isShowingEnabled() {
		if (!locked && isVisible() && enabled)
			return true;
		return false;
	}
	
}
