/*
 * Wraps an EditCore text editor in a field component that routes record configuration, border
 * painting, enable state, focus, keys, mouse and text events through this box. Construction either
 * reads all settings through applyRecord from a RecordReader, or starts from a Style; a
 * FieldActions argument switches to the self-drawing EditCoreImpl path. The box listens to its own
 * editor, translates the editor's events into box coordinates and reposts them through
 * eventRouter, and the inFocusDispatch flag stops a reposted focus event from being handled a
 * second time. Painting goes to an offscreen buffer that setBounds marks stale, and a Style
 * binding found by Style.findStyle is refreshed in onRecordChanged.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.EditCore;
import com.fenbefen.winja.$$1.$$4.RecordKey;
import com.fenbefen.winja.$$1.$$4.TextHost;
import com.fenbefen.winja.$$1.$$5.Palette;
import com.fenbefen.winja.$$1.$$5.FieldProps;
import com.fenbefen.winja.$$1.$$5.Bounds;
import com.fenbefen.winja.$$1.$$5.RecordReader;
import com.fenbefen.winja.$$1.$$6.Style;
import com.fenbefen.winja.$$1.$$6.GfxUtil;
import com.fenbefen.winja.$$1.PlatformInfo;
import com.fenbefen.winja.$$2.$$2.Surface;
import com.fenbefen.winja.$$2.$$4.SessionService;
import com.fenbefen.winja.$$2.$$4.FontUtil;
import com.fenbefen.winja.$$2.FormHost;
import com.fenbefen.winja.$$2.LayoutInfo;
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
 * Field component whose editing is done by the child editor, which fills the box either entirely
 * or inset by two pixels on each side.
 */
public
class EditBox extends FieldBase implements
  FocusListener,
  MouseListener,
  MouseMotionListener,
  KeyListener,
  TextHost,
  TextListener
{
  
  /**
   * Chain built by AWTEventMulticaster; while it is null, editor text changes go to actionListener
   * instead, and only when actionCode is nonzero.
   */
  TextListener textListener;
  /**
   * Last position and size passed to setBounds, stored as short casts; the offscreen buffer and
   * the border are sized from it.
   */
  private Bounds  bounds;
  private Palette palette;
  private Style   style;
  /**
   * Supplies the editor background while the box is focused and its editor is active.
   */
  private Palette activePalette;
  /**
   * Its background is the border colour used when focused and its foreground the one used when
   * unfocused; getBgColor returns the same pair.
   */
  private Palette focusPalette;
  private Palette borderPalette;
  private FieldProps props;
  /**
   * Flag words from the record, filled in applyRecord; single bits choose border, alignment, wrap,
   * enable and colour behaviour.
   */
  private long styleBits;
  private long stateBits;
  private long editBits;
  private long extBits;
  private long miscBits;
  public  boolean   flat = false;
  public  boolean   thinBorder = false;
  private boolean   skipFocus = false;
  private Notifier notifier;
  /**
   * When false, setEnabled keeps the editor not editable whatever it is asked; setBaseEnabled
   * changes it.
   */
  private boolean   keepEnabled = true;
  private boolean   listMode = false;
  /**
   * Value 1 in list mode means highlight colours on focus and no base-class handling of presses,
   * releases, clicks, enters and exits.
   */
  private int      selectionMode;
  private boolean   customRender = false;
  public EditCore editor;
  private String lastText       = "";
  /**
   * Last text the box set or reported; takeChangedText compares the editor text with it to detect
   * a change.
   */
  public String currentText    = new String("");
  private int       kind;
  private Point lastPoint;
  private Image buffer;
  /**
   * Set by setBounds so the next paintField rebuilds the buffer at the new size.
   */
  private boolean bufferStale = false;
  /**
   * When set, keyReleased moves focus on to the next field once the editor reports it is marked.
   */
  private boolean    tabNavigation = false;
  private boolean    wrapNavigation = true;
  /**
   * True while a focus event is being reposted, so focusGained and focusLost ignore the nested
   * call.
   */
  private boolean   inFocusDispatch = false;
  private boolean   focused = false;
  public  boolean   sunken = false;
  /**
   * Only setEnabled reads this: when true, disabling greys the editor while it stays editable and
   * in the tab order.
   */
  private boolean   readOnlyOverride = false;
  private boolean   useParentBg = false;
  private boolean   wide = false;
  private boolean   transparentBg = false;
  private boolean   customPaint = false;
  /**
   * Remembered by setBackground so that enabling restores it after setEnabled(false) applied
   * disabled colours.
   */
  private Color normalBackground = Color.white;
  private FieldGroup navigator;
  /**
   * Key of the Style binding; null for a global style or when no binding was found, which makes
   * onRecordChanged ignore all notifications.
   */
  private RecordKey binding;
  private boolean   masked = false;
  private FieldActions actions;
  private int labelPosition = 1;
  /**
   * When nonzero, the record cannot set alignment, focus gains are not reposted, and text changes
   * fire an action with command "##" when no text listener exists.
   */
  private int actionCode;

  /**
    EditBox constructor used when it is added to a group.
    @param frm the parent host window.
    @param group the group this field belongs to. The grouping
           controls how UP, DOWN arrow keys move around in the
           group of edit fields.
  */
  public
  EditBox(FormHost frm, LayoutInfo layout, RecordReader r, FieldGroup group) {
    this(frm, layout, r);
    // Registration comes after the record is read, so the group gets a configured field;
    // keyReleased uses navigator for UP and DOWN.
    group.addElement(this);
    navigator = group;
  } 
  
  /**
	  EditBox constructor used for field entry from record readers.
		@param frm the parent host window.
	*/
	public
	EditBox(FormHost frm, LayoutInfo layout, RecordReader r) {
		super(frm, layout, 61449, true);
  		setLayout(null);
		// Bit 0x2000 of flag word 16405, the word applyRecord later keeps as editBits.
		sunken = (r.getFlags(16405) & 0x2000L) != 0L;
		// The editor must exist and be wired before readFrom, because applyRecord configures
		// everything through it.
		editor = new EditCore(context);
		editor.addFocusListener(this);
		editor.addMouseListener(this);
		editor.addMouseMotionListener(this);
  		add(editor);
  
  		addFocusListener(this);

      	editor.setOwner(this);
      	editor.addKeyListener(this);
  
  		fieldId     = r.getInt(8312);
  		fieldName   = new String(r.getString(57345));
  		dataText    = new String(r.getString(57897));
  		helpText    = new String(r.getString(57898));

  		// Runs applyRecord with refresh false, so the record's colour overrides, text and bounds
  		// are all applied.
  		readFrom(r);
	}
	
	public
	EditBox(FormHost p, String defaultText, Style s) {
		// Passing null actions selects the plain EditCore branch with a border.
		this(p, defaultText, s, null);
	}

  	public
  	EditBox(FormHost p, String defaultText, Style s, FieldActions actions) {
		super(p, null, 61449);
		bounds       = new Bounds(10, 10, 10, 10);
		palette      = new Palette(s, context.colorPlain, context.colorShadow);
		activePalette= palette;
		style        = s;
		focusPalette = new Palette(s, context.colorPlain, context.colorPlain);
		borderPalette= new Palette(s, context.colorDark, context.colorDark);
		setLayout(null);

		this.actions = actions;

		// With actions, the editor draws itself: flat and customRender make setBounds give it the
		// whole area and make paintField copy its own rendering.
		if (actions != null) {
			editor = new EditCoreImpl(context, this);
			flat = true;
			customRender = true;
			editor.setWordWrap(actions.wordWrap);
			editor.setPasswordMode(actions.passwordMode);
			kind = actions.kindValue;
			setKind(kind);
			// Under double buffering, setKindInternal decides cursor visibility by kind; otherwise
			// the cursor is hidden for every kind.
			if (GfxUtil.useDoubleBuffer) {
				setKindInternal(kind);
			} else {
				editor.setCursorVisible(false);
			}

		} else {
			editor = new EditCore(context);
			editor.setPasswordMode(false);
			flat = false;
		}
		editor.addFocusListener(this);
		editor.addMouseListener(this);
		editor.addMouseMotionListener(this);
		editor.setOwner(this);
		add(editor);

		addFocusListener(this);
		editor.addKeyListener(this);

		setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
		// setEnabled(true) restores normalBackground, which is still white here, so the palette
		// colours below must come after it to win.
		setEnabled(true);    // allow selection
		editor.setForeground(palette.foreground);
		editor.setBackground(palette.background);
		setBackground(palette.background);
		editor.setJustification(0);
		editor.setCaretPos(1);

		editor.setStyleRef(style);

		// currentText is set to the same text, so takeChangedText returns null until the user
		// edits.
		editor.setTextValue(defaultText, false);
		currentText = defaultText;
		active = true;
		setVisible(true);
		// A non-global style is first looked up for a binding; only when none exists is it applied
		// directly.
		if (style.isGlobal == false) {
			binding = Style.findStyle(style, this, context);
			if (binding == null) {
				applyStyle(style);
			}
		}
		repaint();
	}
  
  /**
    Validates the current input of the editor.
    @return false if validation fails, otherwise true.
  */
	public boolean
	validateInput(boolean quiet) {
		// Delegates to the editor; quiet is passed straight on.
		return editor.validate(quiet);
	}
  
	public void readFrom(RecordReader reader) {
		applyRecord(reader, false, true);
	}
  
	/**
	 * With refresh false, this is a first load that also takes colour overrides, text and bounds;
	 * with refresh true it keeps the text unless updateText is set and the user has not changed
	 * it, and it leaves the position alone.
	 */
	public void applyRecord(RecordReader reader, boolean refresh, boolean updateText) {
		super.readFrom(reader);
		bounds  = new Bounds(reader.getBounds());
  		margin = new Bounds(bounds);
		layoutMode = reader.getShort(4310);
		setHidden(reader.getShort(4096) == 1);
		props   = new FieldProps(reader.getFieldProps());
		
		// A removed field stops here hidden, before fonts, colours or editor settings are touched.
		if (isRemoved()) {
			setVisible(false);
			return;
		}      

		fontRef = FontUtil.loadFont(context, reader.getNode(61475));
		miscBits = reader.getFlags(16408);
		locked   = (miscBits & 0x20L) != 0L;
		editor.setAutoScroll((reader.getFlags(16405) & 0x4000L) > 0L);
		
		// The new palette is built on the previous one, which may be null on the first load from
		// the record constructor.
		palette = new Palette(reader.getPaletteSource(), palette);
		style = palette.sourceStyle;
		activePalette= palette;
		// Both palettes are reset on every call, so a refresh goes back to plain and dark border
		// colours, because the overrides below run only when refresh is false.
		focusPalette = new Palette(null, context.colorPlain, context.colorPlain);
		borderPalette= new Palette(null, context.colorDark, context.colorDark);
		
		if (refresh == false) {    
			// Nodes of type 61441 are skipped; any other type supplies an override colour.
			if (reader.getNode(33285).type != 61441) {
				activePalette= new Palette(reader.getRecord(33285), activePalette);
			}

			if (reader.getNode(33286).type != 61441) {
				// Colour record 33286 sets the focused border colour: paintField reads the
				// background side of both palettes when focused.
				Palette p = new Palette(reader.getRecord(33286), null);
				borderPalette.background = focusPalette.background = p.background;
			}

			if (reader.getNode(33287).type != 61441) {
				// Record 33287 sets the unfocused border colour, again taken from the record's
				// background.
				Palette p = new Palette(reader.getRecord(33287), null);
				borderPalette.foreground = focusPalette.foreground = p.background;
			}
		}
  
	  	editor.setBackgroundColor(activePalette.background);
  		editor.setForegroundColor(activePalette.foreground);
  		editor.setForeground(palette.foreground);
  		setBackground(palette.background);
  
  		styleBits= reader.getFlags(16384);
  		stateBits= reader.getFlags(16385);
  		editBits = reader.getFlags(16405);
  		extBits  = reader.getFlags(16391);
  		miscBits = reader.getFlags(16408);
  		actionCode = reader.getInt(8384);
  
  		editor.setPasswordMode(props.password);
  		editor.setMaxLength(props.maxLength);
  		kind = props.kind;
  		setKind(kind);
  		if (GfxUtil.useDoubleBuffer) {
  			setKindInternal(kind);
  		} else {
  			editor.setCursorVisible(false);
  		}
  		editor.setStyleRef(style);
  		active = (extBits & 0x100L) != 0L;
  		editor.setHighlightOnFocus((styleBits & 0x400000L) != 0L);
  		// Example: miscBits bit 1 clear and styleBits 0x2000000 set gives true; either condition
  		// failing gives false.
  		readOnlyOverride = ((miscBits & 1L) == 0L) &&
                     ((styleBits & 0x2000000L) != 0L);

  		// Must follow readOnlyOverride, since setEnabled branches on it.
  		setEnabled((stateBits & 0x2000L) == 0L);
		flat = (styleBits & 0x8000L) != 0L;
		// thin border is flagged by the high bits of the edit style
		thinBorder = (editBits & ~0x7fffffffL) != 0L;
  		useParentBg = (miscBits & 0x40L) != 0L;
  		wide = (styleBits & 0x800000L) != 0L;
  		transparentBg = ((editBits & 0x4000000L) != 0L);
  		customPaint = (editBits & 0x400L) != 0L;
  
  		// Short 4098 equal to 1 masks input with '*'; the dimmed check below is also skipped in
  		// that case.
  		masked = reader.getShort(4098) == 1;
  		if (masked) {
  			editor.setEchoChar('*');
  		}
  		if ((styleBits & 8L) != 0L) {
  			editor.setJustification(1);
  		} else {
  			editor.setJustification(0);
  		}
  		// The checks run in order of priority: with both 0x100000 and 0x80000 set, alignment and
  		// labelPosition become 3. The second argument is true on a refresh or while focused.
  		if (actionCode == 0) {
  			if ((styleBits & 0x100000L) != 0L) {
  				editor.setAlignment(3, refresh || focused);
  				labelPosition = 3;
  			} else if ((styleBits & 0x80000L) != 0L) {
  				editor.setAlignment(1, refresh || focused);
  				labelPosition = 1;
  			} else {
  				editor.setAlignment(2, refresh || focused);
  				labelPosition = 2;
  			}
  		}
  		if ((styleBits & 0x20000L) != 0L) {
  			editor.setWordWrap(true);
  		}
  		if (((editBits & 0x1000000L) != 0L) && (reader.getShort(4098) != 1)) {
  			editor.setDimmed(true);
  		}              
  		if (reader.getShort(4099) == 1) {
  			tabNavigation = true;
  		}
		// Only on legacy-focus platforms; the value is passed to nextFocusable in keyReleased.
		if ((tabNavigation || editor.hasSelectedText()) && PlatformInfo.legacyFocus) {
			wrapNavigation = false;
		}
		editor.setStyleRef(style);

  		// On first load currentText always comes from the record, but the editor text only when
  		// code has not already set it (textSet).
  		if (refresh == false) {
  			currentText = reader.getString(57344);
  			if (editor.textSet == false) {
  				String s = reader.getString(57344);
  				editor.setTextValue(s, false);
  			}
			setDataInfo(reader.getString(57368), reader.getInt(8199), (miscBits & 2L) != 0L);
  			// Editable only when interactive and not already edited.
  			setEditable(!isDisabled() && !isEdited());
  		} else if (updateText && currentText.equals(editor.getText())) {
			currentText = reader.getString(57344);
			editor.setTextValue(currentText, false);
		}
  
		// Editors of skip-focus fields with stateBits bit 1 become opaque, on colorBg when one is
		// defined.
		if (skipFocus && (stateBits & 1L) != 0L) {
			editor.setTransparent(false);
			if (context.colorBg != null) {
				editor.setBackground(context.colorBg);
			}
		}

  		setVisible(reader.getShort(4096) != 1);
  		// Position is applied only on first load and only when short 4310, the same value as
  		// layoutMode, is 0.
  		if (reader.getShort(4310) == 0 && refresh == false) {
     		if (hasLayout()) {
     			setBounds(layoutBounds(margin));
     		} else {
         		setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
     		}
  		}
  
  		// A global style clears binding, so later onRecordChanged notifications are ignored.
  		if (style.isGlobal == false) {
  			binding = Style.findStyle(style, this, context);
  			if (binding == null) {
  				applyStyle(style);
  			}
  		} else {
  			binding = null;
  		}
  		repaint();
	}

	public String getTextValue(int requestFormat) {
	  	// Returns the editor text whatever requestFormat is.
	  	return editor.getText();
	}

	public int getPropertyValue(int id) {
  		// Id 3 gives the constant 9, id 4 the maximum length, any other id 0.
  		switch (id) {
  			case 3 : return 9;
  			case 4 : return props.maxLength;
  		}
  		return 0;
	}

	// each known kind maps to the input type of the same number
	private void setKind(int kind) {
		// Kind 7 and any value not listed reach the default branch, which makes the same call.
		switch (kind) {
			case 0:
				editor.setInputType(0);
				break;
			case 1:
				editor.setInputType(1);
				break;
			case 2:
				editor.setInputType(2);
				break;
			case 3:
				editor.setInputType(3);
				break;
			case 4:
				editor.setInputType(4);
				break;
			case 5:
				editor.setInputType(5);
				break;
			case 6:
				editor.setInputType(6);
				break;
			case 8:
				editor.setInputType(8);
				break;
			case 9:
				editor.setInputType(9);
				break;
			case 10:
				editor.setInputType(10);
				break;
			case 11:
				editor.setInputType(11);
				break;
			default:
				editor.setInputType(kind);
				break;
		}
	}

	private void setKindInternal(int kind) {
		// Kinds 0, 8 and 11 show the cursor, 1 to 7 and 9 hide it, 10 follows spinEnabled, and
		// other values leave it as it was.
		switch (kind) {
			case 0:
			case 8:
			case 11:
				editor.setCursorVisible(true);
				break;
			case 1:
   			case 2:
   			case 3:
   			case 4:
   			case 5:
   			case 6:
   			case 7:
   			case 9:
        			editor.setCursorVisible(false);
   					break;
			case 10:
				editor.setCursorVisible(editor.spinEnabled);
				break;
		}
	}
  
	public void setOverride(boolean enable) {
		// No effect until the next setEnabled call, which is the only reader of this flag.
		readOnlyOverride = enable;
	}  
  
	/**
		Used to paint textbox entry.
	*/
	public void paintField(Surface g) {
		// Two paths: customRender renders the editor into a new temporary image each call and
		// draws no border; otherwise the cached buffer is reused and rebuilt only when missing or
		// stale.
		int wx;
		int hy;
		if (customRender) {
			int width = editor.getSize().width;
			int height = editor.getSize().height;
			Image img1 = GfxUtil.createImage(width - 0, height - 0, context.bufferFormat);
			
			if (img1 != null) {
				editor.update(img1.getGraphics());
				g.drawImage(img1, 0, 0, this);
				img1.flush();
			}
			img1 = null;
			return;
		} else if (buffer == null || bufferStale == true) {
			if (buffer != null) {
				buffer.flush();
				buffer = null;
			}
			bufferStale = false;
			buffer = GfxUtil.createImage(bounds.width, bounds.height, this);
			// If the image cannot be created nothing is painted this time; the buffer stays null,
			// so the next call tries again.
			if (buffer == null) {
				return;
			}
		}

		Surface surface = g.createGraphics(buffer);	
		
		Color bgColor = null;
		Color bdColor = null;
		Color fgColor = null;

		// Focused boxes use the background side of focusPalette and borderPalette for the border,
		// unfocused boxes the foreground side.
		if (focused) {
			if (editor.isActiveEditor() && !editor.grayed) {
				bgColor = activePalette.background;
			} else {
				bgColor = getBackground();
			}
			fgColor = focusPalette.background;
			bdColor = borderPalette.background;
		} else {
			bgColor = getBackground();
			fgColor = focusPalette.foreground;
			bdColor = borderPalette.foreground;
		}

		// With customPaint no fill colour is chosen; the editor is asked to repaint itself.
		if (customPaint) {
			editor.repaint();
		} else {
			surface.setColor(bgColor);
		}
		surface.fillRect(0, 0, bounds.width, bounds.height);

		// Last pixel coordinates: a 100 by 20 box gives wx 99 and hy 19.
		wx = bounds.width - 1;
		hy = bounds.height - 1;

		// Flat boxes get no border. Sunken boxes get a rectangle, or only a bottom line when thin.
		// Raised boxes get a two-pixel bevel matching the editor's two-pixel inset from setBounds.
		if (flat == false) {
			if (sunken) {
				surface.setColor(fgColor);
				if (!thinBorder) {
					surface.drawRect(0	, 0, wx, hy);
				} else {
					surface.drawLine(0, hy, wx, hy);
				}
			} else {
				// Outer top and left edges in bdColor, outer bottom and right in colorLight, inner
				// top and left in fgColor, inner bottom and right in colorBg.
				if (!thinBorder) {
					surface.setColor(bdColor);
					surface.drawLine(0, 0, wx - 1, 0);
					surface.drawLine(0, 1, 0, hy - 1);
				}            
				surface.setColor(context.colorLight);
				if (!thinBorder) {
					surface.drawLine(wx, 0, wx, hy);
					surface.drawLine(0, hy, wx - 1, hy);
				} else {
					// Thin raised border: a dark bottom line with an fgColor line just above it.
					surface.setColor(context.colorDark);
					surface.drawLine(0, hy, wx, hy);
				}
				if (!thinBorder) {
					surface.setColor(fgColor);
					surface.drawLine(1, 1, wx - 2, 1);
					surface.drawLine(1, 2, 1, hy - 2);
				}            
				if (!thinBorder) {
					surface.setColor(context.colorBg);
					surface.drawLine(wx - 1, 1, wx - 1, hy - 1);
					surface.drawLine(1, hy - 1, wx - 2, hy - 1);
				} else {
					surface.setColor(fgColor);
					surface.drawLine(0, hy - 1, wx, hy - 1);
				}        
			}
		}
		g.drawImage(buffer, 0, 0, this);    
	}
  
	public void paintCached(Surface surface) {
		// Repaints only when no buffer exists or it is stale; otherwise the last image is copied.
		if (buffer == null || bufferStale == true) {
			paintField(surface);
		} else {
			surface.drawImage(buffer, 0, 0, this);
		}
	}
  
	public void requestFocus() {
		// The box's focusGained also forwards focus to the editor when the box itself receives it.
		if (editor != null) {
			editor.requestFocus();
		}
	}

	public void setText(String text, boolean forceEdit) {
		currentText = new String(text);
		editor.setTextValue(text, forceEdit);
	}

	/**
	 * Reports each change once: currentText "a", editor "ab" returns "ab" and stores it, so an
	 * immediate second call returns null.
	 */
	public String takeChangedText() {                     
	  	String s;                                           
	                                                    
	  	// editor is null after disposeResources.
	  	if (editor == null) return null;
		s = editor.getText();
		if (!s.equals(currentText)) {                       
			currentText = s;                                
			return s;                                   
		} else {                                            
			return null;                                    
		} 
	}

	public void setBackground(Color color) {
		// Recorded before applying, so enabling the box later restores this colour.
		normalBackground = color;
		super.setBackground(color);
		editor.setBackground(color);
	}


	public void setForeground(Color color) {
		editor.setForeground(color);
	}
  
	/**
	 * The component and the editor stay enabled in both branches; disabling is shown through the
	 * editor's editable flag and tab stop, or with readOnlyOverride through grayed alone.
	 */
	public void setEnabled(boolean b) {  
		updateEnabled(b);
		Component f;

		if (readOnlyOverride == false) {
			super.setEnabled(true);
			if (!keepEnabled) {
				editor.setEditorEnabled(false);
			} else {
				editor.setEditorEnabled(b);
			}
			editor.grayed = false;
			editor.setEnabled(true);    

			editor.setTabStop(b);

		} else {
			super.setEnabled(true);    
			editor.setEditorEnabled(true);
			editor.grayed = !b;
			editor.setEnabled(true);    

			editor.setTabStop(true);
		}

		// Disabled boxes take the nearest Form's background, or the palette background when both
		// useParentBg and transparentBg are set, and colorBg when no Form is found.
		if (!b) {
			f = getParent();   
			while (!(f instanceof Form) && f != null) {
				f = f.getParent();
			}      
			if (f != null) {
     			if (useParentBg && transparentBg) {
	      			super.setBackground(palette.background);
	  	   			editor.setBackground(palette.background);
     			} else {
	      			super.setBackground(f.getBackground());
	  	   			editor.setBackground(f.getBackground());
     			}
			} else {
				super.setBackground(context.colorBg);// bkgnd for disabled textfield
  				editor.setBackground(context.colorBg);// bkgnd for disabled textfield
			}
		} else {
			setBackground(normalBackground);
		}
	}

	public void setTransparent(boolean b) {
		editor.setTransparent(b);
	}
  
	public void setSkipFocus(boolean skip) {
		// A disabled box is given a border and redrawn at once.
		skipFocus = skip;    
  		if (!isEnabled()) {
			flat = false;		
			repaint();
		}
	}    
	   	
	public void setListMode(boolean flag, Notifier not) {
		// Notifier receives style changes in onRecordChanged while list mode is on.
		this.notifier = not;
		listMode = flag;
		if (!isEnabled()) {
			flat = false;		
			repaint();
		}
	}

	public void setReadOnlyField(boolean flag) {
		editor.setReadOnlyFlag(flag);
	}

	public boolean hasCustomPaint() {
		// List mode, custom render and skip-focus boxes never report custom painting.
		if (listMode || customRender || skipFocus) {
			return false;
  		} else {
			return customPaint; 
		}      
	}		

	public boolean isListMode() {
		return listMode;
	}	

	public boolean isSkipFocus() {
		return skipFocus;
	}    

	public boolean isCustomRender() {
		return customRender;
	}

	public void setSelectionMode(int mode) {
		selectionMode = mode;
	}

	public void setCustomValue(boolean flag) {
		// customRender is set only by the constructor that creates EditCoreImpl, so the cast
		// matches the editor built there.
		if (customRender) {
			((EditCoreImpl)editor).setCustomFlag(flag);
		}
	}

	public void setDisplayMode(int mode) {
		editor.setJustification(mode);
	}

	public void setKindAndFlags(int kind, boolean passwordMode, boolean wordWrap) {
		editor.setInputType(kind);
		editor.setPasswordMode(passwordMode);
		editor.setWordWrap(wordWrap);
	}

	private void setKindInternalOnly(int kind) {
		editor.setInputType(kind);
	}

	public String
	getText() {
  		return editor.getText();
	}

	public void setWidth(int w) {
		editor.setSize(w, editor.getSize().height);
	}
 
  	/**
		Used to set size and position of textbox entry.
	*/  	
  	public void setBounds(int xPos, int yPos, int wWth, int hHeig) {
		// Style is reloaded first, so the bounds change repaints with the current binding.
		reloadStyle();
		super.setBounds(xPos, yPos, wWth, hHeig);
	        bufferStale = true;

  		// Stored as short casts: a width of 40000 would be kept as -25536.
  		bounds.x      = (short)xPos;
  		bounds.y      = (short)yPos;
  		bounds.width  = (short)wWth;
  		bounds.height = (short)hHeig;

  		EditCore egg = editor;

  		if (egg != null) {
    			// Only flat custom-render boxes give the editor the full area; others inset it by
    			// two pixels, so 100 by 20 places a 96 by 16 editor at (2, 2).
    			if (flat) {
    			    if (customRender) {
      					egg.setBounds(0, 0, wWth, hHeig);
    				} else {
      					egg.setBounds(2, 2, wWth - 4, hHeig - 4);
      				}
    			} else {
      				egg.setBounds(2, 2, wWth - 4, hHeig - 4);
    			}
    			repaint();
    			egg.repaint();
  		}
  	}
  
	public void selectAll() {
		editor.selectAllText();
	}

	public void deselectAll() {
		editor.deselectText();
	} 

	public void setSelectionRange(int from, int to) {
		editor.setSelection(from, to);
	}

	public void setBaseEnabled(boolean b) {
		// Also the value setEnabled later uses: false keeps the editor not editable.
		keepEnabled = b;
		editor.setEditorEnabled(b);
	}

	public void setWrap(boolean enable) {
    		editor.setWrapLines(enable);
	}       

	public void focusGained(FocusEvent evt) {
		// The context is told of the gain except for skip-focus, list-mode and custom-render
		// boxes.
		if (!skipFocus && !listMode && !customRender) {
			context.notifyFocusGained(this, evt);
		}
		focused = true;
		repaint();		
    
    		// Focus on the box itself is passed to the editor and handled when the editor's own
    		// event arrives.
    		if (!inFocusDispatch) {        
  			if (evt.getSource() != editor) {
  				editor.requestFocus();
  				return;
  			}    
			// Snapshot taken each time the editor itself gains focus.
			lastText = new String(getText());
  			if (evt.isTemporary() == false) {
  				if (listMode) {
    					// Permanent focus in list mode with selection mode 1 shows light text on
    					// dark blue instead of restoring the caret.
    					if (selectionMode == 1) {
	    					editor.deselectText();
      						editor.setForeground(context.colorLight);
	   					editor.setBackground(new Color(0, 0, 128));
	 				} else {
	    					editor.restoreCaret();
	 				}
      				} else {
					editor.restoreCaret();
				}
			}
  			// Reposted as the box's own event; inFocusDispatch blocks the nested focus callbacks
  			// while it is set.
  			if (evt.getSource() == editor) {
          			inFocusDispatch = true;
  				if (actionCode == 0) {
    					eventRouter.postFocus(new FocusEvent(this, evt.getID(), evt.isTemporary()));
                		}
  				inFocusDispatch = false;
  			}
		}
	}

  	public void focusLost(FocusEvent evt) {
		// Skips the nested call caused by a repost from either handler.
		if (inFocusDispatch) {
			return;
		}
		focused = false;
    		super.focusLost(evt);
		repaint();		

    		// Undoes the list-mode highlight, using the grandparent's background when the editor
    		// is grayed.
    		if (listMode) {
  			if (selectionMode == 1) {
  				Component p = getParent();
  				editor.setForeground(palette.foreground);
  				if (editor.grayed == false) {
  					editor.setBackground(palette.background);
  				} else {
  					editor.setBackground(p.getParent().getBackground());
  				}
  			}
  		}    
  		if (evt.getSource() != this) {
          		inFocusDispatch = true;
  			eventRouter.postFocus(new FocusEvent(this, evt.getID(), evt.isTemporary()));
          		inFocusDispatch = false;
  		}
  	}

  	/**
	  	Tells whether the field can take focus, is interactive and is visible.
  	*/
  	public boolean isActive() {
  		// True only when active, interactive and visible together.
  		return (!active || !isInteractive() || !isVisible()) == false;
  	}
  
  	/**
	  	Used to change the Style object dynamically for this item.
  	*/
  	public void applyStyle(Style st) {
    		if (editor != null) {
      			editor.setStyleRef(st);
      			repaint();
    		}
  	}
  
	public void setAutoScroll(boolean autoScroll) {    
   		editor.setAutoScroll(autoScroll);
	}

  	public
	void keyPressed(KeyEvent evt) {
	}
	
	public void keyReleased(KeyEvent evt) {
    		// Climbs to the child of the enclosing Form, asks the Form for the next focusable
    		// component, and if that is an EditBox clears its text and posts a focus lost for it.
    		if (tabNavigation && editor.isMarked()) {
      			Component f = this;
      			while(f.getParent() instanceof Form == false && f.getParent() != null) {
	  			f = f.getParent();
      			}
      			if (f.getParent() != null) {
	 			f = ((Form)f.getParent()).nextFocusable((Component)f, wrapNavigation);
      			}  
      			if (f != null && editor.isMarked()) {
				if (f instanceof EditBox) {
	  				((EditBox)f).setText("", false);
					eventRouter.postFocus(new FocusEvent((Component)f, FocusEvent.FOCUS_LOST));
				}
				repaint();
			}
    		}
		// Moves on automatically: a synthetic Tab is sent with selected text at the start, and a
		// Tab with META_MASK (modifier 4) at the end of the editor. Both move focus forward; the
		// dispatcher reads META_MASK as the tab flag it sends with the field's value, not as Shift.
		if (editor.hasSelectedText() && editor.isAtStart()) {
      			context.findDispatcher(this).getDispatcher().keyPressed(new KeyEvent(this, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_TAB));
      			return;
		}
		if (editor.isAtEnd()) {
      			context.findDispatcher(this).getDispatcher().keyPressed(new KeyEvent(this, KeyEvent.KEY_PRESSED, 0L, 4, KeyEvent.VK_TAB));
      			return;
    		}             
    		// UP and DOWN move within the group only when no automatic Tab was sent.
    		if (navigator != null) {                       
			if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN) {
      				if (evt.getKeyCode() == KeyEvent.VK_UP) {
	 				navigator.moveUp(this);
      				} else {
	 				navigator.moveDown(this);
                		}
    			}
    		}

  	}

	public void keyTyped(KeyEvent evt) {
  	}
  
	public void addKeyHandler(KeyListener listener) {
    		editor.addKeyListener(listener);
  	}

	public void removeKeyHandler(KeyListener listener) {
		editor.removeKeyListener(listener);
	}
	
	public void addTextListener(TextListener list) {
		// AWTEventMulticaster gives an empty chain back as null, which sends text changes to the
		// action path.
		textListener = AWTEventMulticaster.add(textListener, list);
	}

	public void removeTextListener(TextListener list) {
		textListener = AWTEventMulticaster.remove(textListener, list);
	}

	public void textValueChanged(TextEvent evt) {
		// Listeners hear only editor text changes, re-sent with the box as source.
		if (textListener != null) {
  			if (evt.getSource() == editor) {
  				if (evt.getID() == TextEvent.TEXT_VALUE_CHANGED) {
  					textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
  				}
  			}
		} else {
  			if (actionCode != 0) {
 				actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "##"));
  			}
		}                   
	}      
  
	public void mouseMoved(MouseEvent evt) {
		dispatchMouse(evt);
		// Stored in box coordinates: editor-relative points are shifted by the editor's location.
		lastPoint = evt.getPoint();
		super.mouseMoved(evt);    
  		if (evt.getSource() == editor) {
			lastPoint = new Point(lastPoint.x + editor.getLocation().x,
			lastPoint.y + editor.getLocation().y);
  		}
	}

	public void mouseDragged(MouseEvent evt) {
		
    		dispatchMouse(evt);
    		
		lastPoint = evt.getPoint();
		super.mouseDragged(evt);
  		if (evt.getSource() == editor) {
    			lastPoint = new Point(lastPoint.x + editor.getLocation().x,
	   		lastPoint.y + editor.getLocation().y);
  		}    
	}

	public void mousePressed(MouseEvent evt) {
   		dispatchMouse(evt); 	
		// In list mode with selection mode 1 the base class is skipped, but the event is still
		// reposted by dispatchMouse.
		if (!listMode || selectionMode != 1) {
			lastPoint = evt.getPoint();
			super.mousePressed(evt);
		}
	}

	public void mouseReleased(MouseEvent evt) {         
    		dispatchMouse(evt);		
	  	if (!listMode || selectionMode != 1) {
	  		lastPoint = evt.getPoint();
			super.mouseReleased(evt);
	  	}
	}

	public void mouseClicked(MouseEvent evt) {
	   	dispatchMouse(evt);	
	  	if (!listMode || selectionMode != 1) {
	  		lastPoint = evt.getPoint();
			super.mouseClicked(evt);
	  	}
	}        

	public void mouseExited(MouseEvent evt) {
	   	dispatchMouse(evt);	
	  	if (!listMode || selectionMode != 1) {
			super.mouseExited(evt);
		}
	}

	public void mouseEntered(MouseEvent evt) {
	   	dispatchMouse(evt);	
	  	if (!listMode || selectionMode != 1) {
			super.mouseEntered(evt);
		}
	}

	protected MouseEvent translateMouseEvent(MouseEvent evt) {
		// Example: editor at (2, 2) and an event at (5, 3) gives (7, 5) with the box as source.
		Point p = evt.getPoint();
		if (evt.getSource() == editor) {
			p.x += editor.getLocation().x;
			p.y += editor.getLocation().y;
		}
		return new MouseEvent(this, evt.getID(), evt.getWhen(),
			evt.getModifiers(), p.x, p.y,
			evt.getClickCount(), evt.isPopupTrigger());
	}      	

  	private void
	dispatchMouse(MouseEvent evt)      
	{
		Object source = evt.getSource();

		// Only events from the editor while it is the active editor are reposted; motion and drag
		// go to the motion route, all others to the general route.
		if (source == editor && ((EditCore)source).isActiveEditor()) {
			MouseEvent ev = translateMouseEvent(evt);
			switch(evt.getID()) {
				case MouseEvent.MOUSE_MOVED:
				case MouseEvent.MOUSE_DRAGGED:
        				eventRouter.postMouseMotion(ev);
					break;
				default:
        				eventRouter.postMouseOther(ev);
					break;
		    	}
		}
	}
  
	public void setCaret(int pos) {
  		editor.setCaretPos(pos);    
	}   

	public void setColumnWidth(int chars) {
    	editor.setMaxLength(chars);    
	}                               

	public void forwardFocusGained(FocusEvent event) {
		editor.focusGained(event);
	}
	public void forwardFocusLost(FocusEvent event) {
		editor.focusLost(event);
	}
	public void forwardKeyPressed(KeyEvent event) {
		editor.keyPressed(event);
	}
	/**
	 * The editor sees the key first; onKeyPrev fires at the start and onKeyNext at the end, and
	 * both fire when both hold.
	 */
	public void forwardKeyReleased(KeyEvent event) {
		editor.keyReleased(event);
		if (editor.isAtStart()) {
			actions.onKeyPrev();
		}
		if (editor.isAtEnd()) {
			actions.onKeyNext();
		}
	}

	public void forwardMousePressed(MouseEvent event) {
		editor.mousePressed(event);
	}
	public void forwardMouseReleased(MouseEvent event) {
		editor.mouseReleased(event);
	}
	public void forwardMouseMoved(MouseEvent event) {
		editor.mouseMoved(event);
	}
	public void forwardMouseDragged(MouseEvent event) {
		editor.mouseDragged(event);
	}

	public void notifyFieldEvent() {
		// Only custom-render boxes built with actions forward Enter.
		if (customRender && actions != null) {
			actions.onEnter();
		}
	}

	public void onRecordChanged(RecordKey key, Style notified) {
		// Ignored unless bound and the key matches the binding's key.
		if (binding == null) return;
		if (!key.getKey().equals(binding.getKey())) return;
		// The palette's source style changes only for a compatible style, while style is always
		// replaced and applied.
		if (notified.isCompatibleWith(palette.sourceStyle)) {
			palette.sourceStyle = notified;
		}
		style = notified;
		applyStyle(style);
		if (listMode) {
			notifier.notifyChange(notified);
		}
		repaint();
	}


    	public
	void addNotify() {
    		super.addNotify();
    		// Resyncs enable state and colours once the component is in a container.
    		setEnabled(isInteractive());
    	}

	protected
	void disposeResources() {
		((SessionService)context.sessionService).releaseField((WinJaSession)context.session, this);
		
		if (navigator != null) {
			navigator.removeElement(this);
			
		}
    	removeFocusListener(this);
		if (editor != null) {
			editor.removeFocusListener(this);
			editor.removeKeyListener(this);
			editor.removeMouseListener(this);
			editor.removeMouseMotionListener(this);
			editor = null;
		}
		if (buffer != null) {
			buffer.flush();
		    	buffer= null;
		}
        	super.disposeResources();
	}

	public
	boolean isSelectionActive() {
		return editor.hasSelectedText();
	}
	
	private
	void reloadStyle() {
		// Returns early while palette is still null.
		if (palette == null) return;
		style = resolveStyle(palette.sourceStyle);               
		if (!style.isGlobal) {
			binding = Style.findStyle(style, this, context);
		}
		applyStyle(style);
	}

	public boolean canFocus() {
		return true;
	}

	public String getHintText(Rectangle r) {
		// List-mode and skip-focus boxes give null; an empty editor gives "".
		if (listMode || skipFocus) {
			return null;
		} else {
			String text = editor.getText();
			if (text != null && !editor.isEmpty()) {
				return text;
			}
		}
		return "";
	}

	public EditCore getEditor() {
		return editor;
	}
	public String enabledFlag() {
		return isInteractive() ? "1" : "0";
	}
	public boolean isDisabled() {
		return isInteractive() ? false : true;
	}
	public boolean isEdited() {
		return editor.edited;
	}
	public boolean isTabbing() {
		return tabNavigation;
	}	
	public Color getBgColor(boolean focusFlag) {
		// Same colours paintField uses for the border in each focus state.
		return focusFlag ? focusPalette.background : focusPalette.foreground;
	}
	public boolean isBordered() {
		return flat == false;
	}
	public boolean isSunken() {
		return sunken;
	}
	public boolean hasThinBorder() {
		return thinBorder;
	}
	public boolean isFocused() {
		return focused;
	}	
	public int getLabelPosition() {
		return labelPosition;
	}
	/**
	 * Only used by className to get the runtime class name.
	 */
	private EditBox() {
	}
	public static String className() {
		return new EditBox().getClass().getName();
	}
	public boolean isActiveNow() {
		// Like isActive but without the visibility check.
		return (!active || !isInteractive()) == false;
	}
	public boolean isDisplayed() {
		return (!isInteractive() || !isVisible()) == false;
	}
}
