/*
 * Displays text in a widget with optional wrapping, alignment, border and a select highlight,
 * configured either directly or from a PropSet transfer set. The text is split into the shared
 * lines vector by splitLines, and the line height is shrunk by one pixel where that makes every
 * line fit the height. Painting goes through an off-screen image that updateComponent rebuilds
 * whenever it is missing or marked stale by setBounds. Fonts that are not cached are loaded
 * through FontInfo.loadEmbedded, and handle() installs the loaded font and redoes the layout.
 * Mouse, focus and key callbacks toggle the highlight, copy the text to the clipboard and turn a
 * double click into a session command and an action event.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.EditTarget;
import com.fenbefen.winja.$$1.$$2.Log;
import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.$$6.TextWrapper;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.$$4.OisListenerEntry;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * The field is its own listener; the PropSet and text constructors register it for mouse, motion,
 * focus and key events, but the font-only constructor does not.
 */
public class OutputField extends AbstractWidget implements MouseListener,MouseMotionListener,FocusListener,Listener,EditTarget,KeyListener
{
  /**
   * Position and size taken from the transfer data or the fixed 10,10,10,10 default; cy is the
   * height that line compression aims for.
   */
  private PropPosSize margin;

  private PropFontColor style;
  private FontInfo textFont;
  /**
   * Cleared by setFont(font,false); while false, refreshFont keeps textFont as given instead of
   * rescaling style.font.
   */
  private boolean autoUpdateFont = true;

  private PropFontColor lightBorder;
  private PropFontColor darkBorder;

  /**
   * Off-screen image that paintComponent copies to the screen; updateComponent recreates it when
   * null or stale, and onDispose flushes it.
   */
  private Image buffer;
  private DrawTarget bufferGraphics;
  /**
   * Set only when the field is selectable; used for drawing while highlighted.
   */
  private Color inverseForeground;
  private Color inverseBackground;
  /**
   * Request from FontInfo.loadEmbedded; handle() compares names against it to accept only this
   * field's font notifications.
   */
  private JarRequest fontHandle;

  /**
   * 1 draws each line right-aligned, 2 centred, any other value from the left edge.
   */
  private int alignment;

  private boolean wrapText = false;
  private boolean selectable = false;
  private boolean highlighted = false;
  /**
   * Display lines from splitLines; every reader and writer locks the vector itself, so painting
   * never sees a half-rebuilt list.
   */
  private Vector lines = new Vector();
 

  private int lineHeight;

  private boolean emphasis = false;

  private boolean roundedBorder = false;
  private boolean bordered = false;
  private boolean editable = false;
  private boolean filled=false;
  // object flags read from the transfer data
  private long styleFlags;
  private long stateFlags;
  private long behaviorFlags;
  private long featureFlags;
  private long extraFlags;

  private String text;
  /**
   * Set by setBounds and cleared when updateComponent builds a new image.
   */
  private boolean bufferStale = false;

  /**
   * Uses palette entries 41 and 42 for the colours; margin stays null and lines stays empty until
   * setText splits some text.
   */
  public OutputField(WinJaMain container, FontInfo font)
  {
    super(container, null, 61448, true);
    wrapText = true;
    bordered = false;
    selectable = false;
    alignment = 0;
    id = 0;
    style = new PropFontColor(font, window.colorAt(41), window.colorAt(42));
    lineHeight = style.font.lineHeight;
    textFont = style.font;
    text = "";
    if (!textFont.cached) {
      fontHandle = FontInfo.loadEmbedded(textFont,this,window);
      if (fontHandle == null) setFont(textFont);
    }
  }

  /**
   * Delegates with editable true, which makes getMargin return 8 for screen type 3.
   */
  public OutputField(WinJaMain container, WinJaWindow jData, PropSet xfrData)
  {
    this(container, jData, xfrData, true);
  }

  public OutputField(WinJaMain container, WinJaWindow jData, PropSet xfrData,
                       boolean editable)
  {
    super(container, jData, 61448, true);
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
    addKeyListener(this);
    this.editable = editable;
    // Identifier and strings are read before setProperties, which may return early for a flagged
    // field.
    id = xfrData.getInt(8312);
    title = new String(xfrData.getString(57345));
    label = new String(xfrData.getString(57897));
    hint = new String(xfrData.getString(57898));
    setProperties(xfrData);
  }

  /** Instantiate an Output Field, assuming that the content is text.
   */
  public OutputField(WinJaMain container,String text, FontInfo font) {
    super(container, null, 61448, true);
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
    addKeyListener(this);
    this.text = text;
    // Places the field at (10,10) with size 10 by 10.
    margin = new PropPosSize(10,10,10,10);
    style = new PropFontColor(font,window.blackColor,window.controlColor);
    textFont = font;
    super.setForeground(style.foreground);
    super.setBackground(style.background);
    super.setBounds(margin.x,margin.y,
		   margin.cx,margin.cy);
    setVisible(true);
    wrapText = true;
    bordered = false;
    selectable=false;
    // Wraps against the current component width, never narrower than 10.
    splitLines(text);
    lineHeight = textFont.lineHeight;
    /**
      Compress the gap between the lines so that all lines fit
      into the field height.
      **/
      synchronized(lines) {
        // Only shrinks when one pixel less per line is enough: 4 lines of height 14 in cy 53 give
        // 56 > 53 and 52 < 53, so lineHeight becomes 53/4 = 13; with cy 40 it stays 14.
        if (lines.size() *lineHeight>margin.cy &&
          lines.size() * (lineHeight -1) < margin.cy) {
        lineHeight = margin.cy / lines.size();
        }
      }
      if (!textFont.cached) {
        fontHandle = FontInfo.loadEmbedded(textFont,this,window);
        if (fontHandle == null) setFont(textFont);
      }
      repaint();
    }
    /** Establish the output field's characteristics; can be used to
     *  initialize or to change the properties.
     */
    public void setProperties(PropSet xfr)
    {
      super.setProperties(xfr);
      margin = new PropPosSize(xfr.getPosSize());
      style = new PropFontColor(xfr.getFontColor(),style);
      textFont = style.font;
      // Copy of the margin that setBounds uses when the field is zoomed.
      bounds = new PropPosSize(margin);
      resizeEdges = xfr.getByte(4310);
          // When byte 4096 is 1 the field is hidden and nothing after this point is read, so text,
          // colours and flags keep their earlier values.
          setFlagged(xfr.getByte(4096) == 1);
          if (isFlagged())
          {
            setVisible(false);
            return;
          }
          oisObject = OisListenerEntry.create(window,
                                  xfr.find(61475));
          text = xfr.getString(57344);
          super.setForeground(style.foreground);
          super.setBackground(style.background);

          // Bounds are applied only when attribute 4310 is zero. The same value was stored in
          // resizeEdges above.
          if (xfr.getByte(4310) == 0){
            // A zoomed field takes the bounds rectangle; otherwise the raw margin position and
            // size.
            if (isZoomed())
              setBounds(toRectangle(bounds));
            else
              setBounds(margin.x,margin.y,
              margin.cx,margin.cy);
            }
            styleFlags = xfr.getLong(16384);
            stateFlags = xfr.getLong(16385);
            behaviorFlags = xfr.getLong(16405);
            featureFlags = xfr.getLong(16391);
            extraFlags = xfr.getLong(16408);
            // Each boolean is one bit test; for example behaviorFlags 0x6400 turns on emphasis,
            // filled and roundedBorder together.
            selected = (extraFlags & 0x20L)!=0;
            emphasis = (behaviorFlags & 0x4000L)!=0;
            filled = (behaviorFlags & 0x400L)!=0;
            roundedBorder = (behaviorFlags & 0x2000L)!=0;
            // Borders default to the text and gray colours; attributes 33286 and 33287 override
            // both borders at once, and a lookup that returns id 61441 counts as absent.
            lightBorder = new PropFontColor(null,window.textColor,
              window.textColor);
              darkBorder = new PropFontColor(null,window.grayColor,
                window.grayColor);
                if (xfr.find(33286).id!=61441)
                {
                  PropFontColor col = new PropFontColor(xfr.getFontColor(33286),null);
                  darkBorder.background = lightBorder.background = col.background;
                }

                if (xfr.find(33287).id!=61441)
                {
                  PropFontColor col = new PropFontColor(xfr.getFontColor(33287),null);
                  // The background of the fetched colour becomes the border foreground.
                  darkBorder.foreground = lightBorder.foreground = col.background;
                }

                // 1 = right, 2 = centered, otherwise left
                if ((styleFlags & 8L) != 0)	alignment = 1;
                else if ((styleFlags & 0x10L) != 0) alignment = 2;

	// wrapping may be switched on by either of two flags
                wrapText = (styleFlags & 0x4000004L) !=0;

			bordered = ((behaviorFlags & 0x10000000L) != 0);
			// Read by isLocked and isChanged.
			reserved = (featureFlags & 0x100L)!=0;


			// Inverse colours are computed only here, so a field that is never selectable has
			// none.
			if ((styleFlags & 0x10000L)!=0)
			  {
			   selectable=true;
			   setInverseColors(style.foreground,style.background);
			  }
			else
			  selectable=false;

			// Splits after setBounds so wrapping uses the width just applied.
			splitLines(text);
			lineHeight  = textFont.lineHeight;

			/**
	      Compress the gap between the lines so that all lines fit
	      into the field height.
	      **/
		synchronized(lines) {
			if (lines.size() *lineHeight > margin.cy  &&
			    lines.size() * (lineHeight -1) < margin.cy) {
				lineHeight = margin.cy / lines.size();
			}
		}

			showTip(xfr.getString(57368),
				       xfr.getInt(8199),
				       (extraFlags & 2L)!=0);
			setVisible(xfr.getByte(4096) != 1);	//can change visibility on XFR
			if (!textFont.cached ) {
				fontHandle = FontInfo.loadEmbedded(textFont,this,window);
				if (fontHandle == null) setFont(textFont);
			}
			repaint();

		}

		/**
		 * Unlocks the font, so a later setBounds may rescale it again.
		 */
		public void setFont(FontInfo font) {
			setFont(font,true);
		}

		/** Set the font and optionally lock it. */
		public void setFont(FontInfo font, boolean alter) {
			autoUpdateFont = alter;
			textFont = font;
			lineHeight = textFont.lineHeight;
		}

		/**
		 * The id is ignored; the whole text is the tooltip.
		 */
		public String getTooltip(int id) {
			return text;
		}

		/**
		 * Only screen type 3 gets a margin: 8 pixels when editable, 2 otherwise.
		 */
		public int getMargin(int screenType) {
			if (screenType == 3)
			  if (editable) return 8; else
			    return 2;
			return 0;
		}

    /** Set the text directly.
      **/
    public void setText(String style) {
      text = style;
      splitLines(text);
      repaint();
    }

    /**
     * Without wrapping the whole string is one line; with it, TextWrapper breaks at the component
     * width or 10 if narrower, so a field sized 0 wraps at 10 pixels.
     */
    public void splitLines(String text) {
      synchronized(lines) {
        lines.removeAllElements();
        if (wrapText == false) lines.addElement(text);
        else {
          TextWrapper st = new TextWrapper(text,textFont,
              Math.max(10,getSize().width),null);
          int count = st.getLineCount();
          for (int i=0;i<count;i++) lines.addElement(st.getLine(i));
        }
      }
    }

	/**
	 * Mirrors the colour into style so that both stay in step.
	 */
	public void setForeground(Color c) {
		super.setForeground(c);
		style.foreground = c;
		repaint();
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		style.background = c;
		repaint();
	}

	public void setAlignment(int whichWay) {
		alignment = whichWay;
		repaint();
	}

/**
 * refreshFont runs first so the split after super.setBounds sees both the new font and the new
 * width; bufferStale forces a new image at the new size.
 */
public void setBounds(int x,int y,int width,int height) {
//
//  Send a setBounds here to update any changes in the font.
//
    refreshFont();
    bufferStale = true;
    super.setBounds(x,y,width,height);
    splitLines(text);
    repaint();
  }

  /**
   * True only for a reserved field that is currently visible.
   */
  public boolean isLocked() {
    if (reserved && isVisible()) return true;
    else return false;
  }





  /**
   * Copies the existing image when it is current; otherwise updateComponent rebuilds it and draws.
   */
  public void paintComponent(DrawTarget into) {
    if (buffer == null || bufferStale) {
	updateComponent(into);
	}
	else {
		into.drawImage(buffer, 0, 0, this);
	}
}

	public void updateComponent(DrawTarget into) {
		Log.copy(bufferGraphics,into);
		if (buffer == null || bufferStale) {
			bufferStale = false;
			// With zero width or height no image is made: a field that never had one returns
			// without drawing, and one that had keeps drawing into the old image.
			if (getSize().width > 0 && getSize().height > 0) {
				
				if (buffer != null) {
					buffer.flush();
					buffer = null;
				}
				buffer = GuiUtil.createImage(getSize().width,getSize().height,this);
			}
			if (buffer == null) return;
			bufferGraphics = into.createFromImage(buffer,false);
			bufferGraphics.setFont(textFont.font);
		}
	// A border is one pixel thick for text placement, though the square border draws two rings.
	int borderWidth = bordered?1:0;
	// The first line is drawn at the border width plus ascent of the font. Later lines follow at
	// lineHeight steps.
	int starty = borderWidth+textFont.ascent;
	int startx = borderWidth;
	Color backgroundC = (highlighted?inverseBackground:getBackground());
	Color foregroundC = (highlighted?inverseForeground:getForeground());
	// A filled field shows its parent behind the text instead of a solid background.
	if (filled) {		
	  paintParent(bufferGraphics);
	}
	else {
	  bufferGraphics.setPaintColor(backgroundC);
	  bufferGraphics.fillRect(0,0,getSize().width,getSize().height);
	}

	if (bordered)
	{
		Image i1=null,i2=null;

			Color lightC = lightBorder.foreground;
			Color darkC = darkBorder.foreground;
		// The rounded style is a single rectangle in the light border colour.
		if (roundedBorder)
		{
			bufferGraphics.setPaintColor(lightC);
			bufferGraphics.drawRect(0,0,getSize().width-1,
			          getSize().height-1);
		}
		else
		{
			// The square border is drawn as two one-pixel rings: dark top and left with lightGrayColor right
			// and bottom on the outside, then light and controlColor one pixel inside.
			int right = getSize().width-1;
			int low = getSize().height-1;
			bufferGraphics.setPaintColor(darkC);
			bufferGraphics.drawLine(0,0,right-1,0);
			bufferGraphics.drawLine(0,1,0,low-1);
			bufferGraphics.setPaintColor(window.lightGrayColor);
			bufferGraphics.drawLine(right,0,right,low);
			bufferGraphics.drawLine(0,low,right-1,low);
			bufferGraphics.setPaintColor(lightC);
			bufferGraphics.drawLine(1,1,
					 right-2,1);
			bufferGraphics.drawLine(1,2,
					 1,low-2);
			bufferGraphics.setPaintColor(window.controlColor);
			bufferGraphics.drawLine(right-1,1,
					 right-1,low-1);
			bufferGraphics.drawLine(1,low-1,
					 right-2,low-1);
		}
			}

		int ypos= starty;

		if (highlighted)
		  bufferGraphics.setColor(foregroundC);
		else
		  bufferGraphics.setColor(getForeground());

		// Horizontal midpoint used for centred lines.
		int hcenter = getSize().width / 2;
                synchronized(lines) {
                  for (int i=0;i<lines.size();i++)
                  {

                    String nextLine = (String) lines.elementAt(i);
                  // For example, width 100, text width 40 and a border give startx 100 - 40 - 3 =
                  // 57.
                  if (alignment == 1) {
                    startx = getSize().width -  textFont.stringWidth(nextLine)
                    -3*(borderWidth);
                  }
                  else if (alignment == 2) {
                    // For example, width 100 and text width 40 give startx 50 - 20 = 30.
                    startx = (hcenter) - (textFont.stringWidth(nextLine))/2;
                  }
                  else {
                    startx += borderWidth;
                  }
                  // Line i sits at starty plus lineHeight times i, and is drawn dimmed when the
                  // field or an ancestor is disabled.
                  textFont.drawTabbed(bufferGraphics,nextLine,
                    startx,ypos+(lineHeight*i),
                    !isEnabledInHierarchy(),
                    this,
                    foregroundC,backgroundC,
                    true,emphasis);

                  }
                }
		into.drawImage(buffer,0,0,this);
	}

	/**
	 * Each channel is subtracted from 255, so (200,100,0) becomes (55,155,255) and white becomes
	 * black.
	 */
	public void setInverseColors(Color fore, Color back) {
		int fr = 255-fore.getRed();
		int fg = 255-fore.getGreen();
		int fb = 255-fore.getBlue();
		inverseForeground = new Color(fr,fg,fb);
		fr =255- back.getRed();
		fg = 255-back.getGreen();
		fb = 255-back.getBlue();
		inverseBackground = new Color(fr,fg,fb);
	}

	/**
	 * Highlighting on press needs both selectable and enabled ancestors; it is cleared only when
	 * focus is lost.
	 */
	public void mousePressed(MouseEvent evt) {
		super.mousePressed(evt);
	    if (selectable && isEnabledInHierarchy())
		{
	    	highlighted = true;
			repaint();
	    }
	}



	/**
	 * The whole text is copied, whether or not it is highlighted.
	 */
	public void copy() {
		GuiUtil.clipboard.setText(new String(text));
	}

	/**
	 * Puts the whole text on the clipboard just as copy does; the field's text stays as it is.
	 */
	public void cut() {
		GuiUtil.clipboard.setText(new String(text));
	}

	public void paste() {
	}

	/**
	 * Sets the flag without repainting; it shows on the next paint.
	 */
	public void selectAllAction() {
		if (selectable) highlighted = true;
	}

	public void deleteAndFocus() {
	}

	public boolean hasSelection() {
		return true;
	}
	
	public void restoreFromSnapshot() {
	}

	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * Reports the filled flag, which makes the parent show through the background.
	 */
	public boolean isPaintable() {
		return filled;
	}

	public void setKeepSnapshot(boolean enable) {
	}


    public void mouseReleased(final MouseEvent evt) {
     	super.mouseReleased(evt);
     	int clickCount = evt.getClickCount();
        // Only selectable fields react, and only to a release whose click count is exactly 2.
        if (selectable && clickCount == 2) {
        	fireDoubleClick();
        }
     		
    }

    /**
     * The session notifier is told first, then an ActionEvent with command OUTPUT_DBLCLICK goes
     * through inputRouter.
     */
    private void fireDoubleClick() {
    	( (SessionNotifier)
    	    window.
    	      sessionStatus).handleCommand(( (WinJaSession)window.hostSession),
    	        this);
    	    
    	    inputRouter.fireAction(new java.awt.event.ActionEvent(this,
    	    												ActionEvent.ACTION_PERFORMED,
    	    												"OUTPUT_DBLCLICK"));
        	repaint();
    }


	/**
	 * Checks run in order and the first matching key wins; paste leaves the text unchanged.
	 */
	public void keyPressed(KeyEvent the) {
	  if (isSelectAllKey(the)) {
		selectAllAction();
		}
	  else if (isCopyKey(the))  {
		copy();
		} else if(isCutKey(the)) {
		cut();
		}
	  else if(isPasteKey(the)) {
		paste();
		}
    }

	public void keyReleased(KeyEvent the) {
        // Nothing to do.
    }

    /**
     * Listener for keystrokes (KeyListener implementation)
     * Nothing to do on key typing.
     *
     * @param the the keystroke event.
     */
    public void keyTyped(KeyEvent the) {
        // Nothing to do.
    }

	public void focusGained(FocusEvent evt) {
		if (selectable) {
			highlighted = true;
			repaint();
		}
	}

	public void focusLost(FocusEvent evt) {
		super.focusLost(evt);
		if (selectable) {
			highlighted = false;
			repaint();
		}
	}

	/**
	 * Notifications for other handles are ignored. The style font is replaced only when sameAs
	 * holds, while the text font always is.
	 */
	public void handle(JarRequest handle, FontInfo font) {
		// Notifications for other fonts are ignored by comparing request names.
		if (!handle.getName().equals(fontHandle.getName())) {
			return;
		}
		if (font.sameAs(style.font)) style.font = font;
		textFont = font;
		refreshLayout(font);
		repaint();
	}

/**
 * Uses the component's actual height, not margin.cy, for the one-pixel compression.
 */
private void refreshLayout(FontInfo font) {
    lineHeight = font.lineHeight;
    splitLines(text);
    synchronized(lines) {
      Dimension size = getSize();
      if (lines.size() * lineHeight > size.height  &&
        lines.size() * (lineHeight -1) < size.height) {
      lineHeight = size.height / lines.size();
      }
    }
  }

	/**
	 * Tells the session the field is going away before removing listeners and releasing the image
	 * and its graphics, then hands on to the superclass.
	 */
	protected void onDispose() {
		((SessionNotifier) window.sessionStatus).handleFieldDestroyed((WinJaSession)window.hostSession,this);
		removeMouseListener(this);
		removeMouseMotionListener(this);
		removeFocusListener(this);
		removeKeyListener(this);
		if (buffer != null) {
			buffer.flush();
			buffer = null;
		}
		if (bufferGraphics != null) {
			bufferGraphics.dispose();
			bufferGraphics = null;
		}
		super.onDispose();
	}

private void refreshFont() {

  // Returns while style is not yet set, and whenever the font was locked.
  if (style == null) return;
  // if the font was explicitly locked, don't over-ride it
  if (!autoUpdateFont) return;
  // Rescales from style.font each time, so repeated resizes do not compound scaling.
  textFont = scaleFormat(style.font);
  refreshLayout(textFont);
  // Unlike the constructors, a null handle here does not fall back to setFont.
  if (!textFont.cached) {
    fontHandle = FontInfo.loadEmbedded(textFont,this,window);
  }
}

// output fields always accept focus
public boolean canFocus() {
  return true;
}

/**
 * The rectangle is ignored; the status is the whole text.
 */
public String getStatus(Rectangle r)
{
	return text;
}
public boolean isBordered()
{
	return bordered;
}

public boolean isRoundedBorder()
{
	return roundedBorder;
}

public boolean isWrapText()
{
	return wrapText;
}

public FontInfo getTextFont()
{
	return textFont;
}

public boolean isEmphasis()
{
	return emphasis;
}

public boolean isEditable()
{
	return editable;
}

public boolean isHighlighted()
{
	return highlighted;
}

/**
 * Bare constructor used only by getClassName.
 */
protected OutputField() { }
/**
 * Builds an empty instance just to read its runtime class name.
 */
public static String getClassName() {
	OutputField newObject = new OutputField();
	return newObject.getClass().getName();
}

/**
 * Reports the reserved bit regardless of visibility, unlike isLocked.
 */
public boolean isChanged()
{
	return reserved;
}

/**
 * FocusRing's next and previous moves skip this field while it is hidden.
 */
public boolean isFocusTarget()
{
	return isVisible();
}
}
