/*
 * Implements a checkbox widget that either draws its own box, checkmark and label into a cached
 * off-screen image or, when bit 0x1000 of the style flags is set, hosts a native ButtonElement and
 * forwards input, focus, zoom and state to it. The loading constructor reads the style flags and
 * creates the native element, then setProperties reads the remaining numbered properties, computes
 * the mnemonic and sets the state. Mouse press, drag and release track the pressed and armed
 * flags, and a release while armed calls commitClick, which notifies the session, toggles the
 * state and fires an action event. The space key replays press and release as synthetic mouse
 * events, and the arrow keys move focus within an optional FocusRing. paintComponent reuses the
 * cached image until setBounds marks the bounds as changed.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.CharSource;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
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

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

public class CheckBox extends AbstractWidget
	implements KeyListener, Listener, CharSource {

	/**
	 * Local size record, rebuilt by setBounds; painting sizes the cache and fills the background
	 * from its cx and cy, while setProperties writes the inherited super.bounds instead.
	 */
	private PropPosSize bounds = new PropPosSize(0,0,0,0);
	
	private PropFontColor style;
	private FontInfo font;
	
	/**
	 * Raw flag words read in setProperties; single bits decide selectability, background source,
	 * dimming, flat style, highlighting and whether the focus marker is drawn.
	 */
	private long styleFlags, stateFlags, behaviorFlags, featureFlags, extraFlags;
	
	/* Native checkbox used when the native look and feel is on. */
	private ButtonElement nativeCheck;
	
	/* Native rendering mode. */
	private String text;
	private boolean nativeMode = false;
	private boolean pressed = false;
	/**
	 * 0 is unchecked and any other value counts as checked; 2 is reported as indeterminate and
	 * painted greyed, but commitClick only ever stores 0 or 1.
	 */
	private int state;
	
	/* WinJA drawing. */
	private int boxSize = 13;
	/**
	 * True while the pressed button is over the control; only a release while armed completes a
	 * click.
	 */
	private boolean armed = false;

	private boolean focused = false;
	/**
	 * Captured at press time and handed to commitClick on release.
	 */
	private int clickCount;
	private String checkedText = "", uncheckedText = "";
	private boolean highlighted = false;
	private boolean noMarker = false;
	private boolean flatStyle = false;
	private boolean dimmed = false;
	
	/**
	 * Off-screen image and its painter are created together in updateComponent and released
	 * together in onDispose.
	 */
	private Image cache;
	private DrawTarget cachePainter;
	
	/**
	 * Set by setBounds so that the next paint discards the cache and rebuilds it at the new size.
	 */
	private boolean boundsChanged = false;
	private boolean useParentBackground = true;
	
	/**
	 * Stays null unless the FocusRing constructor was used; arrow-key navigation and removal on
	 * dispose depend on it.
	 */
	private FocusRing group;
	
	/**
	 * Handle of a pending embedded font load; handle() ignores callbacks whose name does not match
	 * it.
	 */
	private JarRequest fontHandle;
	private char mnemonic;
	/**
	 * Index into the stripped text of the character drawn with the mnemonic emphasis; -1 means
	 * there is none.
	 */
	private int mnemonicIndex = -1;
	private int tabIndex;
	
   /* Constructor used when loading from a reader; also joins the given
    * element group. */
	public CheckBox(WinJaMain application, WinJaWindow parent, 
			PropSet reader, FocusRing elementGroup) {
		// The ring is joined only after loading has finished, so it receives a fully configured
		// widget.
		this(application, parent, reader);
		elementGroup.addElement(this);
		group = elementGroup;
	}

	public CheckBox(WinJaMain application, WinJaWindow parent, PropSet reader) {
		super(application,parent, 61446);
		id = reader.getInt(8312);
		title = new String(reader.getString(57345));
		label = new String(reader.getString(57897));
		hint = new String(reader.getString(57898));
		
		setLayout(null);
		styleFlags = reader.getLong(16384);
		// The native element must exist before setProperties runs, because setProperties locks on
		// it whenever this same bit is set.
		if ((styleFlags & 0x1000L) != 0) {
			nativeCheck = new ButtonElement(application, parent, reader, false);
			nativeCheck.addMouseListener(this);
			nativeCheck.addMouseMotionListener(this);
			nativeCheck.addFocusListener(this);
			add(nativeCheck);
		}
		// Reset here; setProperties recomputes both values from the text.
		mnemonicIndex = 0;
		mnemonic = 0;
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this); 
		addFocusListener(this);
		setProperties(reader);
	}
	
   /* Alternate constructor for creating a *standalone* CheckBox. */
	public CheckBox(WinJaMain application,String checkboxText,FontInfo textFont){
		this(application, checkboxText, textFont, false);
	}
	
   /**
    * Never creates a native element, so nativeMode stays false and painting always draws the box
    * and the text itself.
    */
   public CheckBox(WinJaMain application, 
		   	String checkboxText, FontInfo textFont, boolean checked) {
	   super(application, null, 61446);
	   setLayout(null);
	   addMouseListener(this);
	   addMouseMotionListener(this);
	   addKeyListener(this); 
	   addFocusListener(this);  
	   
	   text = checkboxText;
	   mnemonicIndex = SysInfo.mnemonicIndex(text);
	   if (mnemonicIndex >= 0) {
		   // The mnemonic is the character after the marker index, so SysInfo.mnemonicIndex must return
		   // the marker's position, not the letter's.
		   mnemonic = text.charAt(mnemonicIndex + 1);
	   } else {
		   mnemonic = 0;
	   }
	   // The index is computed before stripping. Provided stripMnemonic removes only the marker,
	   // the letter that followed it moves down into the marker's slot: a marker at index 2 yields
	   // the mnemonic from index 3, and after stripping that letter sits at index 2, which
	   // paintText then emphasises.
	   text = SysInfo.stripMnemonic(text);
	   
	   bounds = new PropPosSize(10, 10, 10, 10);
	   style = new PropFontColor(textFont, window.colorAt(44), window.controlColor);
	   font = style.font;
	   reserved = true;
	   // setState also triggers the first repaint.
	   setState(checked ? 1 : 0);
   }

	public void setProperties(PropSet reader) {
		super.setProperties(reader);;
		// The layout position from the reader goes into the inherited record; the local bounds
		// field follows later through setBounds.
		super.bounds = new PropPosSize(reader.getPosSize());
		resizeEdges = reader.getByte(4310);
		setFlagged(reader.getByte(4096) == 1);
		// Returns before flags, style, text and state are read, so a hidden control keeps whatever
		// those fields held before.
		if (isFlagged()) {
			setVisible(false);
			/* Do not continue if control is hidden. */
			return;
		}	

		oisObject = OisListenerEntry.create(window,reader.find(61475));
		styleFlags = reader.getLong(16384);
		stateFlags = reader.getLong(16385);
		behaviorFlags = reader.getLong(16405);
		featureFlags = reader.getLong(16391);
		extraFlags = reader.getLong(16408);
		
		/* Check for SELECTABLE flag. */
		reserved = (featureFlags & 0x100L) != 0L;
		
		// Merges the reader's font and colours with the previous style, which is still null on the
		// first load.
		style = new PropFontColor(reader.getFontColor(), style);
		font = style.font;
		
		useParentBackground = (extraFlags & 8L) != 0;
		selected = (extraFlags & 0x20L) != 0;
		
		checkedText = reader.getString(57348);
		// Empty state strings fall back to "1" for checked and " " for unchecked, so
		// getTextForState never returns an empty string.
		if (checkedText.length() == 0) {
			checkedText = "1";
		}
		uncheckedText = reader.getString(57349);
		if (uncheckedText.length() == 0) {
			uncheckedText = " ";
		}
		highlighted = (behaviorFlags & 0x4000L) != 0;
		noMarker = (behaviorFlags & 0x8000000L) != 0;
		// Dimmed only when bit 1 of extraFlags is clear and the 0x2000000 bit of styleFlags is set; dimmed
		// boxes paint with enabled colours even when disabled.
		dimmed = (extraFlags & 1L) == 0 && (styleFlags & 0x2000000L) != 0;
		flatStyle = (behaviorFlags & 0x400L) != 0;

		if ((styleFlags & 0x1000L) != 0) {
			// Locks on nativeCheck, which only exists when bit 0x1000 of styleFlags was set in the
			// constructor; both checks read the same flag from separate reads, so they must agree.
			synchronized(nativeCheck) {
				nativeCheck.setProperties(reader);
				nativeCheck.setPaintToParent(flatStyle);
			}
			// nativeMode is set only here; from then on updateComponent paints just the background
			// and leaves the box and label to the native element.
			nativeMode = true;
			mnemonic = 0;
		} else {
			text = new String(reader.getString(57344));
		}
		
		mnemonicIndex = SysInfo.mnemonicIndex(text);
		if (mnemonicIndex >= 0) {
			mnemonic = text.charAt(mnemonicIndex + 1);
		} else {
			mnemonic = 0;
		}
		text = SysInfo.stripMnemonic(text);
		tabIndex = reader.getInt(8198);
		setVisible(reader.getByte(4096) != 1);
		// Bounds are applied only when the byte stored as resizeEdges is 0; zoomed controls go
		// through toRectangle.
		if (reader.getByte(4310) == 0) {
			if (isZoomed()) {
				setBounds(toRectangle(super.bounds));
			} else {
				setBounds(super.bounds.x, super.bounds.y, 
						   super.bounds.cx, super.bounds.cy);
			}
		}
		
		((SessionNotifier)window.sessionStatus).handleFieldEnabledState(
				(WinJaSession) window.hostSession, this, isEnabledInHierarchy());
		
		/* Only the non-native control sets up its own label. */
		if (nativeCheck == null) {
			showTip(
				reader.getString(57368), 
				reader.getInt(8199),
				(extraFlags & 2L) != 0);
		} else {
			nativeCheck.setDisabled(!isEnabledInHierarchy());
		}
		pressed = false;
		armed = false;
		
        /* Read checkbox state. */
		setState(reader.getByte(4097));

		// An uncached font starts an embedded load whose completion arrives through handle().
		if (!font.cached) {
		    fontHandle = FontInfo.loadEmbedded(font, this, window);
		} else {
			fontHandle = null;
		}
	}

	/**
	 * @return Corresponding text for current state.
	 */
	public String getTextForState(int state) {
		if (this.state == 0) {
			return uncheckedText;
		} else {
			return checkedText;
		}
	}
	
	public boolean isChecked() {
		return state != 0;
	}
	
	public int getRole(int subControlRef) {
		if (subControlRef == 3) {
			return 6;
		} else {
			return 0;
		}
	}
	
	/**
	 * Performs a mouse click on control.
	 */
	public void click() {
		// Takes the same path as a single-click release: session notification, toggle, and a
		// CHECK_CLICK action.
		commitClick(1);
	}
	
	public void setBounds(int x, int y, int width, int height) {
		// The font is rescaled on every bounds change.
		refreshFont();
		super.setBounds(x,y,width,height);
		boundsChanged = true;
		// Values are cast to short, so coordinates above 32767 wrap to negative numbers.
		this.bounds = new PropPosSize((short)x,(short)y,(short)width,(short)height);
		if (nativeCheck != null) {
			// The overlay is inset by one pixel on each side: a 100x20 control gets a 98x18
			// overlay at (1,1).
			nativeCheck.placeOverlay(
					1, 1, bounds.cx - 2, bounds.cy - 2, 
					false, highlighted);
		}
	}
	
	public void paintComponent(DrawTarget painter) {
		// The cached image is reused until bounds change; any other visual change must go through
		// updateComponent to be seen.
		if (cache != null && !boundsChanged) {
			painter.drawImage(cache, 0, 0, this);
		} else {
			updateComponent(painter);
		}
	}
	
	public void updateComponent(DrawTarget painter) {
		if (cache == null || boundsChanged) {
			if (cache != null) {
				cache.flush();
				cache = null;
			}
			boundsChanged = false;
			cache = GuiUtil.createImage(bounds.cx, bounds.cy, this);
			if (cache == null) {
				/* Image could not be created; nothing to draw. */
				return;
			}
			cachePainter = painter.createFromImage(cache);
		}
		
		// The background is painted first so that the box and the text land on top of it.
		paintBackground(cachePainter);
		if (!nativeMode) {
			// For example, a height of 20 gives a centre line at 10, used by both the box and the
			// text.
			int centerY = bounds.cy / 2;
			paintBox(cachePainter, centerY);
			paintText(cachePainter, centerY);
		}
		if (nativeCheck!= null) {
			/* Also update native button. */
			nativeCheck.repaint();
		}
		// Everything was drawn into the cache by cachePainter; only this final call reaches the
		// real target.
		painter.drawImage(cache, 0, 0, this);
	}
	
	public void paintBackground(DrawTarget painter){
		if (flatStyle) {
			paintParent(painter);
		} else if (nativeMode || useParentBackground) {
			painter.setColor(getParent().getBackground());
			painter.fillRect(0,0,bounds.cx,bounds.cy);
		} else {
			painter.setColor(style.background);
			painter.fillRect(0,0,bounds.cx,bounds.cy);
		}
	}
	
	private void paintText(DrawTarget painter, int centerY) {
		// With boxSize 13 and xWidth 8 this gives 13 + 4 + 4 = 21 pixels from the left edge.
		int textX = boxSize + (font.xWidth / 2) + 4;
		// With centerY 10 and lineHeight 14 this gives a baseline of 10 + 7 - 1 = 16.
		int textY = centerY + (font.lineHeight / 2) - 1;
		// Without a mnemonic, or when highlighted, the whole string is drawn at once; otherwise it
		// is drawn in up to three pieces (before, the mnemonic character with emphasis, after),
		// each advancing x by the width of the last piece.
		if (mnemonicIndex == -1 || highlighted) {
			font.drawTabbed(painter, text,
					textX, textY, !isEnabledInHierarchy() && !dimmed, 
					this, style.foreground, 
					style.background, true, highlighted);
		} else {
			int x = textX;
			if (mnemonicIndex != 0) {
				String tmp = new String(text.substring(0, mnemonicIndex));
				font.drawTabbed(painter, tmp,
						x, textY, !isEnabledInHierarchy() && !dimmed, 
						this, style.foreground, style.background, 
						true, false);     	
				x += (font.stringWidth(tmp)); 
			}
			String tmp = new String(
					text.substring(mnemonicIndex, mnemonicIndex + 1));
			font.drawTabbed(painter, tmp,
					x, textY, !isEnabledInHierarchy() && !dimmed, 
					this, style.foreground, style.background, true, true);     	
			x += (font.stringWidth(tmp));
			// The trailing piece is skipped when the mnemonic is the last character.
			if (mnemonicIndex != (text.length() - 1)) {
				tmp = new String(text.substring(mnemonicIndex + 1));
				font.drawTabbed(painter, tmp,
						x, textY, !isEnabledInHierarchy() && !dimmed, 
						this, style.foreground, style.background, true, false);           
			}
		}
		
		// The focus rectangle is drawn in XOR mode so it inverts what lies beneath; setPaintMode
		// restores normal drawing for later calls.
		if (isEnabledInHierarchy() && focused && text.length() > 0) {
			if (noMarker) {
				return;
			} else {
				painter.setColor(Color.white);
				painter.setXORMode(Color.black);
				GuiUtil.drawWalk(painter, textX - 1, 
						Math.max(centerY - (font.lineHeight / 2) - 2,0),
						font.stringWidth(text) + 2, font.lineHeight + 2);
				painter.setPaintMode();
			}
		}
	}
	
	public void paintBox(DrawTarget painter, int centerY) {
		/* Calculate x/y coordinates. */
		int x = 0;
		// With centerY 10 and boxSize 13, y is 10 - 6 = 4, so the box covers rows 4 to 16.
		int y = centerY - (boxSize / 2);

		/* Draw the box. */
		if ((isEnabledInHierarchy() && !armed && state != 2) || dimmed) {
			painter.setColor(window.whiteColor);
		} else {
			painter.setColor(window.controlColor);
		}
		painter.fillRect(x,y,boxSize,boxSize);
		// Two-pixel bevel: grey then text colour along the top-left, light grey then control
		// colour along the bottom-right.
		painter.setColor(window.grayColor);
		painter.drawLine(x, y, x + boxSize - 2, y);
		painter.drawLine(x, y + 1, x, y + boxSize - 2);
		painter.setColor(window.lightGrayColor);
		painter.drawLine(x + boxSize - 1, y, x + boxSize - 1, y + boxSize - 1);
		painter.drawLine(x, y + boxSize - 1, x + boxSize - 1, y + boxSize - 1);
		painter.setColor(window.textColor);
		painter.drawLine(x + 1, y + 1, x + boxSize - 2, y + 1);
		painter.drawLine(x + 1, y + 1, x + 1, y + boxSize - 2);
		painter.setColor(window.controlColor);
		painter.drawLine(x + 1, y + boxSize - 2, x + boxSize - 2, y + boxSize - 2);
		painter.drawLine(x + boxSize - 2, y + 1, x + boxSize - 2, y + boxSize - 2);

		/* Should we draw the checkmark as well? */
		if (state != 0) {
			/* Draw the checkmark, right to left. */
			y += 3;
			int checkHalfWidth = 2;
			// The checkmark is dark when enabled and determinate or dimmed, and shadow otherwise,
			// so state 2 draws a greyed mark.
			if ((isEnabledInHierarchy() && state != 2) || dimmed) {
				painter.setColor(window.textColor);
			} else {
				painter.setColor(window.grayColor);
			}
			// Draws 3-pixel vertical strokes from x = 9 down to 3 with boxSize 13. Starting at y =
			// 7, the strokes step down to y = 11 at x = 5, then back up to y = 9 at x = 3, forming
			// the long and the short arm of the mark.
			for (int xx = boxSize - 4; xx > 2; xx--) {
				painter.drawLine(xx, y, xx, y + checkHalfWidth);
				if (xx > 5) {
					y++;
				} else {
					y--;
				}
			}
		}      
	}
	
	public boolean isFlatStyle() {
		return flatStyle;
	}
	
	public boolean isCheckedNow() {
		return state != 0;
	}

	/**
	 * Returns 1 when checked and 2 when unchecked.
	 */
	public byte getSelectionType() {
		if (state != 0) {
			return 1;
		} else {
			return 2;
		}
	}
	
    /* Updates the checkbox's state to the specified one. */
	public void setState(int newState) {
		state = newState;
		// The native element is updated only in native mode; the widget repaints either way.
		if (nativeMode && nativeCheck != null) {
			updateNative();
		}
		repaint();
	}	
	
	/**
	 * Update the internal native button to reflect the current state.
	 */
	public void updateNative() {
		if (nativeCheck != null) {
			nativeCheck.showStateImage(state != 0, armed, !isEnabledInHierarchy());
		}
	}	
	
	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		// Drags made with the right button never change the armed state.
		if (pressed && (e.getModifiers() & InputEvent.BUTTON3_MASK) <= 0) {
			/* Mouse is down, but might be elsewhere than on the checkbox... */ 
			if (e.getX() < 0 || e.getX() > bounds.cx ||
					e.getY() < 0 || e.getY() > bounds.cy) {
				if (armed) {
					armed = false;
					updateNative();
					repaint();
				}
			} else {
				if (!armed) {
					armed = true;
					updateNative();
					repaint();
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
			return;
		}
		if (!isEnabledInHierarchy()) {
			return;
		}
		// The flags are captured before being cleared, because the click decision needs them.
		boolean fireAction = pressed && armed;
		pressed = false;
		armed = false;
		
		/* Released while still armed: complete the click. */
		if (fireAction) {
			commitClick(clickCount);
		}
	}
	
	/**
	 * Reports the click to the session hub as a command before toggling; the state flips between 0
	 * and 1 only, so an indeterminate 2 becomes 0.
	 */
	private void commitClick(int clickCount) {
		((SessionNotifier)window.sessionStatus).handleCommand((WinJaSession) window.hostSession, this);

		/* Update the checkbox (checked => not checked) */
		setState(state == 0 ? 1 : 0);
		
		/* Send event to the action listener so it can handle it.*/
		if (clickCount == 1 || clickCount == 2) {
		    inputRouter.fireAction(new ActionEvent(this, 
		    		ActionEvent.ACTION_PERFORMED, clickCount == 1 ? 
		    				"CHECK_CLICK" : "CHECK_DBLCLICK")); 
		}
		repaint();
	}

	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			return;
		}
		if (!isEnabledInHierarchy()) {
			return;
		}

		// Synthetic events from the space key carry a click count of 1.
		clickCount = e.getClickCount();
		pressed = true;
		armed = true;
		updateNative();
		repaint();
	}

	public void keyPressed(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (event.getKeyCode() == KeyEvent.VK_SPACE) {
			// The synthetic press at (0,0) with no modifiers passes both checks in mousePressed
			// and arms the control; the matching release in keyReleased then commits a single
			// click.
			MouseEvent pressEvent = new MouseEvent(this, MouseEvent.MOUSE_PRESSED, 
					0, 0, 0, 0, 1, false);
			if (nativeCheck != null) {
				nativeCheck.mousePressed(pressEvent);
			}
			mousePressed(pressEvent);
		}
		// Without a ring, the arrow keys do nothing here.
		if (group != null)  	 {		
			if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_UP) {
				group.focusPrevious(this);
			} else if (keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_DOWN) {
				group.focusNext(this);
			}
		}
	}

	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_SPACE) {
			MouseEvent releaseEvent = new MouseEvent(this, MouseEvent.MOUSE_RELEASED, 
					0, 0, 0, 0, 1, false);
			if (nativeCheck != null) {
				nativeCheck.mouseReleased(releaseEvent);
			}
			mouseReleased(releaseEvent);
		}
	}
	
	public void keyTyped(KeyEvent e) {}

	public void focusGained(FocusEvent e) {
		// The window is notified before the native element and before the focus marker is enabled
		// by repaint.
		window.releaseFocus(this, e);
		if (nativeCheck != null) {
			nativeCheck.focusGained(e);
		}
		focused = true;
		repaint();
	}

	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		if (nativeCheck != null) {
			nativeCheck.focusLost(e);
		}
		focused = false;
		repaint();
	}
	
	public boolean isInteractive() {
		// reserved comes from the SELECTABLE bit when loaded, and is always true for standalone
		// instances.
		return (reserved && isEnabledInHierarchy() && isVisible());
	}

	public boolean isEnabledAndVisible() {
		return (isEnabledInHierarchy()&& isVisible());
	}	
  
	public void handle(JarRequest handle, FontInfo newFont) {
		// Called when an embedded font load completes; it applies only when a load was started by
		// setProperties or refreshFont.
		if (fontHandle == null) {
			/* No font handle registered. */
			return;
		}
	
		/* Do fonts match? */
		if (!handle.getName().equals(fontHandle.getName())) {
			return;
		}
		/* Replace the style font only if it matches the new one, then
		 * use the new font and repaint. */
		if (newFont.sameAs(style.font)) {
			style.font = newFont;
		}
		font = newFont;
		repaint();
	}
	
	protected void onDispose() {
		// Teardown order: broadcast, session notification, leaving the ring, detaching every
		// listener from both this widget and the native element, releasing the cache image and
		// painter, then the superclass.
		window.broadcast(this);
		/* Unregister from event hub. */
		((SessionNotifier)window.sessionStatus).handleFieldDestroyed((WinJaSession) window.hostSession, this);
		if (group != null) {
			group.removeElement(this);
		}
		if (nativeCheck != null) {
			nativeCheck.removeMouseListener(this);
			nativeCheck.removeMouseMotionListener(this);
			nativeCheck.removeFocusListener(this);
		}
		removeMouseListener(this);
		removeMouseMotionListener(this);
		removeKeyListener(this);
		removeFocusListener(this);
		if (cache != null) {
			cache.flush();
			cache = null;
		}
		if (cachePainter != null) {
			cachePainter.dispose();
			cachePainter = null;
		}
		super.onDispose();
	}

	public char getMnemonic() {
		return mnemonic;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public boolean isKeyEnabled() {
		return isEnabledInHierarchy();
	}

	public void focusAndActivate(boolean forward) {
		requestFocus();
		// The forward argument is not used; the control always takes focus and then toggles as a
		// single click.
		commitClick(1);
	}
	
	/**
	 * Gives it keyboard focus.
	 */
	public void focusSelf() {
		requestFocus();
	}
	
	public boolean isMenuItem() {
		return false;
	}
	
	public void setZoomY(double factor) {
		if (nativeCheck != null) {
			// The native element is zoomed before this widget, so both use the same factor.
			nativeCheck.setZoomY(factor);
		}
		super.setZoomY(factor);
	}
	
	public void setZoomX(double fontScale) {
		if (nativeCheck != null) {
			nativeCheck.setZoomX(fontScale);
		}
		super.setZoomX(fontScale);
	}
	
	private void refreshFont() {
		if (style == null) {
			return;
		}
		// The scaled result goes into font, while style.font is kept as the base for the next
		// rescale.
		font = scaleFormat(style.font);		
		if (!font.cached) {
			fontHandle = FontInfo.loadEmbedded(font, this, window);
		}
	}
	
	public boolean canFocus() {
		return true;
	}
	
	public String getStatus(Rectangle visibleArea) {
		String labelText = text;
		// An empty label reports no status.
		if (labelText.length() == 0) {
			return null;	
		}
		return labelText;
	}
	
	public String getText() {
		return text;
	}
	
  	public int getState() {
  		return state;
  	}

	public String getValueString() {
		if (!isEnabledInHierarchy()) {
			return "0";
		}
		return "1";
	}

	public boolean isActiveNow() {
		return isEnabledInHierarchy();
	}
	
	public boolean isNativeArmed() {
		if (nativeCheck != null) {
			return nativeCheck.isIconStretched();
		}
		return false;
	}
	
	public boolean isNativeChecked() {
		if (nativeCheck != null) {
			return nativeCheck.isIconOnly();
		}
		return false;
	}
	
	public boolean isIndeterminate() {
		return state == 2;
	}
	
	public FontInfo getTextFont() {
		return font;
	}

	public boolean isHighlighted() {
		return highlighted;
	}
	
	public String getNativeText() {
		if (nativeCheck != null) {
			return nativeCheck.getCommand();
		} else {
			return "";
		}
	}
	
	public boolean isFocused() {
		return focused;
	}

	/**
	 * Bare instance used only by getClassName; it registers no listeners and reads no properties.
	 */
	private CheckBox() {}
	
	/**
	 * Returns the name of this class.
	 */
	public static String getClassName() {
		CheckBox checkBox = new CheckBox();
		return checkBox.getClass().getName();
	}
	
	public boolean isSelectableNow() {
		return reserved && isEnabledInHierarchy();
	}
	
}
