/*
 * Radio button control that builds itself from ControlData, paints its indicator and caption into
 * a cached off-screen image, and coordinates selection with the other members of a shared
 * RadioGroup. Mouse press, drag and release track the pressed and armed state, and a release while
 * still armed fires a click. The click toggles selection through setSelectedState, which clears
 * the group's other unlocked buttons, and fires an action event. Space and Enter synthesize the
 * same press and release, and arrow keys move selection through the group. When bit 0x1000 of the
 * flags is set, an EditField child replaces the painted caption and is kept in step through
 * syncEditField.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.Selectable;
import com.fenbefen.winja.$$1.$$4.ValueItem;
import com.fenbefen.winja.$$1.$$4.StyleListener;
import com.fenbefen.winja.$$1.$$5.ColorScheme;
import com.fenbefen.winja.$$1.$$5.Region;
import com.fenbefen.winja.$$1.$$5.ControlData;
import com.fenbefen.winja.$$1.$$6.TextStyle;
import com.fenbefen.winja.$$1.$$6.ImageUtil;
import com.fenbefen.winja.$$1.StringUtil;
import com.fenbefen.winja.$$2.$$2.Painter;
import com.fenbefen.winja.$$2.$$4.SessionManager;
import com.fenbefen.winja.$$2.$$4.IconLoader;
import com.fenbefen.winja.$$2.ViewContext;
import com.fenbefen.winja.$$2.ControlHost;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Radio button control that draws its own indicator and caption,
 * optionally hosting an edit field.
 */
public class RadioButton extends BaseControl implements KeyListener, MouseListener, FocusListener, 
	MouseMotionListener, StyleListener, Selectable
{

	/**
	 * Last bounds given to setBounds, stored as shorts; it sizes the buffer, the background fill
	 * and the drag hit test.
	 */
	private Region boundsRect = new Region(0,0,0,0);
	private ColorScheme colors;
	private TextStyle style;
	private long flags, flags2, flags3,flags4, flags5;
	private EditField editField;
	private String text;
	private Vector items = new Vector<>();
	private boolean hasEditField = false;
	private boolean pressed = false;
	private boolean selected = false;
	private boolean focused = false;
	/**
	 * True while a press is active and the pointer is inside the bounds; a release fires only when
	 * pressed and armed are both true.
	 */
	private boolean armed;
	private RadioGroup group;
	/**
	 * Indicator size in pixels; paintRadio uses it to place the indicator and paintText to offset
	 * the caption.
	 */
	private int radioSize = 11;
	private int clickCount;
	private boolean transparent = true;
	/**
	 * getCaption returns these; loadAttributes replaces empty values with "1" and " ".
	 */
	private String selectedText = "";
	private String unselectedText = "";
	private boolean hideText = false;
	private boolean noFocusBox = false;
	private boolean flat = false;
	private boolean readOnly = false;
	private ValueItem dataItem;
	/**
	 * Off-screen image, recreated by paintBuffer when it is missing or boundsChanged is set;
	 * bufferPainter draws into it.
	 */
	private Image buffer;
	private Painter bufferPainter;
	private boolean boundsChanged = false;
	private char mnemonic;
	/**
	 * -1 when the caption has no marker; paintText draws the character at this index of the
	 * stripped text as the mnemonic.
	 */
	private int mnemonicIndex = -1;
	private int tag;
	/**
	 * Set when bit 1 of flags5 is clear; setSelectedState skips locked siblings when it clears the
	 * rest of the group.
	 */
	private boolean locked = false;

	/**
	 * Joins the group and creates the edit field before loadAttributes, because loadAttributes
	 * reloads that field and walks the group. The edit field reports its mouse, motion and focus
	 * events to this button, so pointer actions on the field drive the button's own press logic.
	 */
	public RadioButton(ViewContext ctx, ControlHost parent, ControlData data, RadioGroup theGroup)
	{
		super(ctx, parent, 61447);
		inputType = data.readInt(8312);
		labelKey = new String(data.readString(57345));
		tooltip = new String(data.readString(57897));
		hint = new String(data.readString(57898));
		theGroup.addElement(this);
		group = theGroup;
		setLayout(null);
		flags = data.readLong(16384);
		if ( (flags & 0x1000L) != 0 ) {
			editField = new EditField(app, parent, data,false);
			editField.addMouseListener(this);
			editField.addMouseMotionListener(this);
			editField.addFocusListener(this);
			add(editField);
		} else text = new String();
		mnemonicIndex = -1;
		mnemonic = (char)0;
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		addFocusListener(this);
		loadAttributes(data);
	}

	/**
	 * If the hidden attribute reads 1, the control is hidden and the method returns early, keeping
	 * the previous flags, text and selection. Otherwise it derives booleans from the flag words,
	 * loads the caption or the edit field, extracts the mnemonic, applies bounds, registers with
	 * the session manager, and clears press state before applying selection.
	 */
	public void loadAttributes(ControlData data)
	{
		super.loadAttributes(data);
		rawBounds = new Region(data.readBounds());
		// The new scheme is built from the data's style and the previous scheme, which is null on
		// the first load.
		colors = new ColorScheme(data.readStyle(), colors);
		style = colors.font;
		anchor = data.readAttribute(4310);
		//hidden state;
		setFlag(data.readAttribute(4096) == 1);
		if ( isHidden()) {
			setVisible(false);
			return;
		}
		icon = IconLoader.loadIcon(app, data.readShort(61475));
		flags = data.readLong(16384);
		flags2 = data.readLong(16385);
		flags3 = data.readLong(16405);
		flags4 = data.readLong(16391);
		flags5 = data.readLong(16408);
		transparent = (flags5 & 8L) != 0;
		centered = ((flags5 & 0x20L) != 0);
		// Both values require bit 1 of flags5 to be clear, and readOnly also needs 0x2000000 in
		// flags, so every read-only button is also locked.
		locked = ((flags5 & 1L) == 0);
		readOnly = ( ((flags5 & 1L) == 0) && (flags & 0x2000000L) != 0 );
		selectedText = data.readString(57348);
		if ( selectedText.length() == 0 ) selectedText = "1";
		unselectedText = data.readString(57349);
		if ( unselectedText.length() == 0 ) unselectedText = " ";
		hideText = (flags3 & 0x00004000L) != 0;
		noFocusBox = (flags3 & 0x08000000L) != 0;
		flat = (flags3 & 0x00000400L) != 0;
		selectable = (flags4 & 0x0100) != 0;
		if ( (flags & 0x1000L) != 0 ) {
			// The edit field is reloaded from the same data while synchronized on it, and is given
			// the flat setting and the negation of isEnabled().
			synchronized (editField) {
				editField.loadAttributes(data);
				editField.setSingleLine(flat);
				editField.setEnabledFlag(!isEnabled());
			}
			hasEditField = true;
		} else text = new String(data.readString(57344));
		// For example, a marker at index 2 takes the character at index 3 as the mnemonic, and the
		// marker is then stripped from the text.
		mnemonicIndex = StringUtil.indexOfMarker(text);
		if ( mnemonicIndex >= 0 ) {
			mnemonic = text.charAt(mnemonicIndex+1);
		} else mnemonic = (char)0;
		text = StringUtil.stripMarker(text);
		tag = data.readInt(8198);
		setVisible(data.readAttribute(4096)!= 1);
		// Bounds are applied only when this attribute reads 0; fixed-size controls get bounds
		// computed from rawBounds.
		if ( data.readAttribute(4310) == 0 ) {
			if ( isFixedSize() ) setBounds(computeBounds(rawBounds));
			else setBounds(rawBounds.x, rawBounds.y, rawBounds.width, rawBounds.height);
		}
		((SessionManager)app.manager).registerControl((WinJaSession)app.session,this, isEnabled());
		if ( editField == null ) setupHint(data.readString(57368),
			data.readInt(8199), (flags5 & 2L) != 0);
		pressed = false;
		armed = false;
		// Passing internal as true applies the state even in a non-animated group and clears the
		// other unlocked members when selected.
		setSelectedState(data.readAttribute(4097) == 1, true);
		// dataItem is the key that styleChanged matches against; when it is null, styleChanged
		// does nothing.
		if ( !style.invalid ) dataItem = TextStyle.createItem(style, this,app);
		else dataItem = null;
		repaint();
	}

	/**
	 * desiredWidth is ignored; only the selection state picks the caption.
	 */
	public String getCaption(int desiredWidth) {
		if ( selected ) return selectedText;
		else return unselectedText;
	}

	public RadioGroup getGroup() {
		return group;
	}

	/**
	 * Returns the last selected member, scanning from the end. With members 0 and 2 selected, it
	 * returns member 2. If none is selected, it returns the first member that passes
	 * isSelectableVisible, or null if none does. An empty group returns this button.
	 */
	public RadioButton findSelected() {
		//scan backwards, but if none are selected pick the first enabled
		int size = group.size();
		for (int i = size - 1; i >= 0; --i ) {
			RadioButton result = (RadioButton)group.elementAt(i);
			if ( result.selected ) return result;
		}
		if ( size > 0 ) {
			//pick the first enabled - may return null
			for (int i=0;i<size;++i) {
				RadioButton result = (RadioButton)group.elementAt(i);
				if ( result.isSelectableVisible() ) return result;
			}
			return null;
		}
		return this;
	}

	public int cursorFor(int cursorType) {
		return cursorType == 3 ? 7 : 0;
	}

	/**
	 * Behaves like a single click: it toggles selection and fires RADIO_CLICK.
	 */
	public void activate() {
		fireClick(1);
	}


	/**
	 * The style is refreshed before sizing. The edit field is inset one pixel on each side, so
	 * 100x20 bounds give a 98x18 field at (1,1). boundsChanged makes the next paintBuffer rebuild
	 * the image.
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		refreshStyle();
		super.setBounds(x,y,w,h);
		boundsRect = new Region((short)x,(short)y,(short)w,(short)h);
		if ( editField != null ) editField.setEditBounds(1, 1, boundsRect.width-2, boundsRect.height-2, false, hideText);
		boundsChanged = true;
	}

	/**
	 * The cached image is reused only while it exists and the bounds have not changed since it was
	 * built; otherwise it falls back to update.
	 */
	public void paintCached(Painter g)
	{
		if ( buffer != null && !boundsChanged ) {
			g.drawImage(buffer, 0, 0, this);
		} else update(g.getGraphics());
	}

	/**
	 * leftStart is half the height, so a height of 20 centers the indicator and text on row 10. If
	 * image creation fails, nothing is drawn, and the next call tries again because buffer is
	 * still null. The edit field repaints last so it shows over the image.
	 */
	public void paintBuffer(Painter g)
	{
		if ( buffer == null || boundsChanged ) {
			boundsChanged = false;
			if ( buffer != null ) {
				buffer.flush();
				buffer = null;
			}
			buffer = ImageUtil.createImage(boundsRect.width, boundsRect.height, this);
			if ( buffer == null ) return;
			bufferPainter = g.createPainter(buffer);
		}
		paintFill(bufferPainter);
		if ( hasEditField == false ) {
			int leftStart = boundsRect.height/2;
			paintRadio(bufferPainter, leftStart);
			paintText(bufferPainter, leftStart);
		}
		g.drawImage(buffer, 0, 0, this);
		if ( editField != null ) editField.repaint();
	}

	/**
	 * Flat buttons defer to isFlat and skip the fill. Transparent buttons and buttons with an edit
	 * field use the parent's background.
	 */
	public void paintFill(Painter g)
	{
		if ( flat ) {
			isFlat(g);
			return;
		}
		if ( hasEditField || transparent ) {
			g.setPaint(getParent().getBackground());
		} else g.setPaint(colors.background);
		g.fillRect(0,0,boundsRect.width, boundsRect.height);
	}

	/**
	 * The caption starts at baseline/2 + radioSize + 4; a baseline of 12 gives 6+11+4 = 21. When
	 * there is a mnemonic, the text is drawn as prefix, mnemonic character and suffix, each
	 * advancing x by its stringWidth. Only the mnemonic run passes true as the last argument. The
	 * disabled look applies only when the button is disabled and not read-only.
	 */
	private void paintText(Painter g, int leftStart)
	{
		int textOffset = style.baseline/2+radioSize+4;
		int vCenter = leftStart+(style.height)/2-1;
		if ( mnemonicIndex != -1 && !hideText ) {
			int textWidth;
			int leftStartMnemonic = textOffset;
			String theLabel = null;
			if ( mnemonicIndex != 0 ) {
				theLabel = new String(text.substring(0, mnemonicIndex));
				style.drawText(g,theLabel,leftStartMnemonic,vCenter,
					!isEnabled()&&!readOnly,this,colors.foreground, 
					colors.background,true,false);
				textWidth = style.stringWidth(theLabel);
				leftStartMnemonic += textWidth;
			}
			theLabel = new String(text.substring(mnemonicIndex, mnemonicIndex+1));
			style.drawText(g,theLabel,leftStartMnemonic,vCenter,
				!isEnabled()&&!readOnly,this,colors.foreground,colors.background,true,true);
			textWidth = style.stringWidth(theLabel);
			leftStartMnemonic += textWidth;
			if ( mnemonicIndex != text.length()-1) {
				theLabel = new String(text.substring(mnemonicIndex+1));
				style.drawText(g,theLabel,leftStartMnemonic, vCenter,
					!isEnabled()&&!readOnly,this,colors.foreground,colors.background,true,false);
			}
		} else {
			style.drawText(g,text,textOffset, vCenter,
				!isEnabled()&&!readOnly,this,colors.foreground,colors.background,
				true,hideText);
		}
		// The focus rectangle's top is clamped at 0, and noFocusBox suppresses it.
		if ( isEnabled() && focused && text.length() > 0 ) {
			if ( noFocusBox ) return;
			g.setBackground(Color.white);
			g.setStroke(Color.black);
			ImageUtil.drawFocusRect(g,textOffset-1, 
				Math.max(leftStart-style.height/2-2,0),
				style.stringWidth(text)+2,style.descent+1);
			g.restore();
		}
	}

	/**
	 * Each drawLine takes its first and third arguments as offsets from top and its second and
	 * fourth as offsets from left, with left = leftStart - radioSize/2 - 1; leftStart 10 gives 4.
	 * The selected dot is two overlapping 4x2 and 2x4 rectangles. When the edit-field flag is set,
	 * the whole area is filled with the face color instead.
	 */
	public void paintRadio(Painter g, int leftStart)
	{
		int top = 1;
		int left = leftStart-radioSize/2-1;
		if ( (flags & 0x1000L) == 0 ) {
			if ( (isEnabled() && !armed) || readOnly ) g.setPaint(app.colorDisabled);
			else g.setPaint(app.colorFace);
			g.fillRect(top+2,left+2,radioSize-3, radioSize-3);
			g.setPaint(app.colorDark);//upper left
			g.drawLine(top+8,left+1,top+9,left+1);
			g.drawLine(top+4,left,top+7,left);
			g.drawLine(top+2,left+1,top+3,left+1);
			g.drawLine(top+1,left+2,top+1,left+3);
			g.drawLine(top,left+4,top,left+7);
			g.drawLine(top+1,left+8,top+1,left+9);
			g.setPaint(app.colorMid);		//lower right
			g.drawLine(top+2,left+10,top+3,left+10);
			g.drawLine(top+4,left+11,top+7,left+11);
			g.drawLine(top+8,left+10,top+9,left+10);
			g.drawLine(top+10,left+8,top+10,left+9);
			g.drawLine(top+11,left+7,top+11,left+4);
			g.drawLine(top+10,left+2,top+10,left+3);
			g.setPaint(app.colorLight);	//upper left inner
			g.drawLine(top+8,left+2,top+9,left+2);
			g.drawLine(top+4,left+1,top+7,left+1);
			g.drawLine(top+2,left+2,top+3,left+2);
			g.drawLine(top+2,left+2,top+2,left+3);
			g.drawLine(top+1,left+4,top+1,left+7);
			g.drawLine(top+2,left+8,top+2,left+8);
			g.setPaint(app.colorFace);	//lower right inner
			g.drawLine(top+2,left+9,top+3,left+9);
			g.drawLine(top+4,left+10,top+7,left+10);
			g.drawLine(top+8,left+9,top+9,left+9);
			g.drawLine(top+9,left+8,top+9,left+9);
			g.drawLine(top+10,left+7,top+10,left+4);
			g.drawLine(top+9,left+3, top+9,left+3);
			if (selected) {
				if ( !isEnabled() && !readOnly ) {
					g.setPaint(app.colorDark);		//fill
				} else {
					g.setPaint(app.colorLight);
				}
				g.fillRect(top+4,left+5,4,2);
				g.fillRect(top+5, left+4,2,4);
			}
		} else {
			g.setPaint(app.colorFace);
			g.fillRect(0,0,boundsRect.width,boundsRect.height);
		}
	}

	public boolean isFlatState()
	{
		return flat;
	}
	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * Returns 1 when selected and 2 otherwise.
	 */
	public byte getState()
	{
		return selected ? (byte)1 : (byte)2;
	}

	/**
	 * A deselect request from a click in a non-animated group only repaints, so clicking an
	 * already selected button leaves it selected. After selecting, each other unlocked member is
	 * cleared; an exception from one member is ignored so the loop goes on.
	 */
	public void setSelectedState(boolean select, boolean internal)
	{
		if ( group.animated || select || internal ) setSelectedInternal(select); else repaint( );
		if ( selected ) {
			for(int i = group.size() - 1; i >= 0;--i){
				try {
					RadioButton aRadio = (RadioButton)group.elementAt(i);
					if ( aRadio == this ) continue;
					if ( !aRadio.locked) aRadio.setSelectedInternal(false);
				} catch (Exception exception) {}
			}
		}
	}

	/**
	 * Sets this button alone, with no effect on the group.
	 */
	public void setSelectedInternal(boolean flag) 
	{
		selected = flag;
		if ( hasEditField && editField != null ) syncEditField();
		repaint();
	}

	/**
	 * Passes the selected and armed state, plus the negation of isEnabled(), to the edit field.
	 */
	public void syncEditField(){
		if ( editField != null ) {
			editField.setSelectedState(selected, armed, !isEnabled());
		}
	}

	/**
	 * The right button is ignored. Edges count as inside. Repaints happen only when armed changes,
	 * so dragging out and releasing cancels the click.
	 */
	public void mouseDragged(MouseEvent me) {
		super.mouseDragged(me);
		if ( pressed && (me.getModifiers() & InputEvent.BUTTON3_MASK) <= 0) {
			if ( me.getX() >= 0 && me.getX() <= boundsRect.width && 
					me.getY() >= 0 && me.getY() <= boundsRect.height ) {
				if ( armed == false) {
					armed = true;
					syncEditField();
					repaint();
				}
			} else {
				if ( armed ) {
					armed = false;
					syncEditField();
					repaint();
				}
			}
		}
	}

	/**
	 * State is cleared and synced before firing, so the click handlers see an unpressed button.
	 */
	public void mouseReleased(MouseEvent me)
	{
		super.mouseReleased(me);
		if ( (me.getModifiers() & InputEvent.BUTTON3_MASK) > 0 ) return;
		if ( !isEnabled() ) return;
		boolean shouldFire = pressed && armed;
		pressed = false;
		armed = false;
		syncEditField();
		if ( shouldFire ) fireClick(clickCount);
	}

	/**
	 * Toggling goes through setSelectedState with internal false, so group rules apply. Only click
	 * counts 1 and 2 raise an action; a triple click toggles without one.
	 */
	private void fireClick(int clickCount) 
	{
		((SessionManager)app.manager).deregisterControl((WinJaSession)app.session,this);
		setSelectedState(!selected,false);
		if ( (clickCount == 1 || clickCount == 2) ) {
			actionSource.fireAction(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,
				clickCount == 1 ? "RADIO_CLICK" : "RADIO_DBLCLICK"));
		}
		repaint();
	}

	/**
	 * The click count stored here is reused by mouseReleased when it fires.
	 */
	public void mousePressed(MouseEvent me) 
	{
		super.mousePressed(me);
		if ( (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0 ) return;
		if ( !isEnabled() ) return;
		clickCount = me.getClickCount();
		pressed = true;
		armed = true;
		syncEditField();
		repaint();
	}

	/**
	 * The synthetic press has a click count of 1 and no button modifiers. It goes to the edit
	 * field first and then to this button. Right and Down select the next member; Left and Up
	 * select the previous one.
	 */
	public void keyPressed(KeyEvent ke) {
		int keyCode = ke.getKeyCode();
		if ( ke.getKeyChar() == ' ' || keyCode == KeyEvent.VK_ENTER ) {
			MouseEvent pseudoMe = new MouseEvent(this, MouseEvent.MOUSE_PRESSED,0,0, 0,0,1,false);
			if ( editField != null ) editField.mousePressed(pseudoMe);
			mousePressed(pseudoMe);
		}
		if ( group != null && (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_UP ||
			keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_DOWN) ) {
			if ( keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_DOWN )
				group.selectNext(this);
			else group.selectPrevious(this);
		}
	}

	/**
	 * Pairs with keyPressed, so pressing and releasing the key fires one single click.
	 */
	public void keyReleased(KeyEvent ke)
	{
		if ( (ke.getKeyChar() == ' ') || (ke.getKeyCode() == KeyEvent.VK_ENTER)) {
			MouseEvent pseudoMe = new MouseEvent(this, MouseEvent.MOUSE_RELEASED,0,0, 0,0,1,false);
			if ( editField != null ) editField.mouseReleased(pseudoMe);
			mouseReleased(pseudoMe);
		}
	}

	public void keyTyped(KeyEvent ke)
	{
	}

	/**
	 * The app is notified before the edit field and this button record focus.
	 */
	public void focusGained(FocusEvent fe)
	{
		app.notifyFocus(this,fe);
		if ( editField != null ) editField.focusGained(fe);
		focused = true;
		repaint();
	}
    
	public void focusLost(FocusEvent fe) {
		//super.focusLost is called first if editField is null
		if ( editField != null ) {
			editField.focusLost(fe);
		}
		super.focusLost(fe);
		focused = false;
		repaint();
	}

	public boolean isSelectableVisible() 
	{
		if ( !selectable || !isEnabled() || !isVisible() ) return false;
		return true;
	}

	/**
	 * newStyle always becomes the drawing style; colors.font is replaced only when newStyle
	 * matches it.
	 */
	public void styleChanged(ValueItem item, TextStyle newStyle) 
	{
		if ( dataItem == null ) return;
		if ( !item.key().equals(dataItem.key()) ) return;
		if ( newStyle.matches(colors.font) ) colors.font = newStyle;
		style = newStyle;
		repaint();
	}

	/**
	 * Unregisters from the app, the session manager and the group, and removes the listeners from
	 * the edit field and this button. It then frees the image and painter before the superclass
	 * releases.
	 */
	protected void release()
	{
		app.unregister(this);
		((SessionManager)app.manager).unregisterControl((WinJaSession)app.session,this);
		if ( group != null ) group.removeElement(this);
		if ( editField != null ) {
			editField.removeMouseListener(this);
			editField.removeMouseMotionListener(this);
			editField.removeFocusListener(this);
		}
		removeMouseListener(this);
		removeMouseMotionListener(this);
		removeKeyListener(this);
		removeFocusListener(this);
		if ( buffer != null ) {
			buffer.flush();
			buffer = null;
		}
		if ( bufferPainter != null ) {
			bufferPainter.dispose();
			bufferPainter = null;
		}
		super.release();
	}

	public char getMnemonic() {
		return mnemonic;
	}

	public int getTag() {
		return tag;
	}

	public boolean isActive() {
		return isEnabled();
	}

	/**
	 * focusOnly is ignored; the button always takes focus and then fires a single click.
	 */
	public void requestActivate(boolean focusOnly) {
		requestFocus();
		fireClick(1);
	}

	public void requestFocusSafe() {
		requestFocus();
	}

	public boolean hasPopup() {
		return false;
	}

	public void zoomIn(double factor) {
		if ( editField != null ) editField.zoomIn(factor);
		super.zoomIn(factor);
	}

	public void zoomOut(double factor) {
		if ( editField != null ) editField.zoomOut(factor);
		super.zoomOut(factor);
	}

	/**
	 * Returns early while colors is still null, before the first loadAttributes. An invalid style
	 * keeps the previous dataItem.
	 */
	private void refreshStyle() {
		if ( colors == null ) return;
		style = resolveStyle(colors.font);
		if (!style.invalid ) dataItem = TextStyle.createItem(style, this,app);
	}

	public boolean isAccessible()
	{
		return true;
	}

	/**
	 * Returns null for an empty caption; location is not used.
	 */
	public  String getAccessibleText(Rectangle location)
	{
		String theText;
		if ( ( theText = text ).length() == 0 ) return null;
		return theText;
	}

    
	public String getText() {
		return text;
	}

	public int getStateIndex()
	{
		return selected ? 1 : 0;
	}

	public boolean isFocusedFlag()
	{
		return isEnabled();
	}

	/**
	 * Reports whether the edit field is multiline; false when there is no edit field.
	 */
	public boolean isEditEnabled() {
		return editField != null ? editField.isMultiline() : false;
	}

	public boolean editHasText() {
		return editField != null ? editField.hasValidText() : false;
	}

	public String editText() {
		return editField != null ? editField.getValueText() : "";
	}

	public TextStyle getStyle()
	{
		return style;
	}

	public boolean isWordWrap() {
		return hideText;
	}

	public boolean isFocused() {
		return focused;
	}

	/**
	 * Used only by getClassName, which builds an instance just to read the runtime class name.
	 */
	private RadioButton(){}

	public static String getClassName() {
		return new RadioButton().getClass().getName();
	}

	/**
	 * Unlike isSelectableVisible, visibility is not checked.
	 */
	public boolean isSelectable() {
		if ( !selectable || !isEnabled() ) return false;
		return true;
	}

	/**
	 * Checks enabled and visible only; the selectable flag is not considered.
	 */
	public boolean isInteractive() {
		if ( !isEnabled() || !isVisible() ) return false;
		return true;
	}
}
