package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$255;
import com.fenbefen.winja.$$1.$$2.$189;
import com.fenbefen.winja.$$1.$$4.$342;
import com.fenbefen.winja.$$1.$$4.$95;
import com.fenbefen.winja.$$1.$$5.$22;
import com.fenbefen.winja.$$1.$$5.$382;
import com.fenbefen.winja.$$1.$$5.$98;
import com.fenbefen.winja.$$1.$$6.$169;
import com.fenbefen.winja.$$1.$$6.$38;
import com.fenbefen.winja.$$1.$$6.$53;
import com.fenbefen.winja.$$2.$$2.$120;
import com.fenbefen.winja.$$2.$$4.$23;
import com.fenbefen.winja.$$2.$$4.$5;
import com.fenbefen.winja.$$2.$109;
import com.fenbefen.winja.$$2.$142;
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
 * Text display component that paints its lines into an offscreen image and copies that image to
 * the target. It can be highlighted when selectable, and it keeps its lines in step with the font
 * and the size.
 */
public class OutputField extends $316 implements MouseListener,MouseMotionListener,FocusListener,$95,$255,KeyListener
{
  private $382 margin;

  private $22 style;
  private $169 textFont;
  private boolean autoUpdateFont = true;

  private $22 lightBorder;
  private $22 darkBorder;

  private Image buffer;
  private $120 bufferGraphics;
  private Color inverseForeground;
  private Color inverseBackground;
  private $342 fontHandle;

  private int alignment;

  private boolean wrapText = false;
  private boolean selectable = false;
  private boolean highlighted = false;
  private Vector lines = new Vector();
 

  private int lineHeight;

  private boolean emphasis = false;

  private boolean roundedBorder = false;
  private boolean bordered = false;
  private boolean editable = false;
  private boolean filled=false;
  // object flags read from the transfer data
  private long flagsA;
  private long flagsB;
  private long flagsC;
  private long flagsD;
  private long flagsE;

  private String text;
  private boolean bufferStale = false;

  public OutputField($109 container, $169 font)
  {
    super(container, null, 61448, true);
    wrapText = true;
    bordered = false;
    selectable = false;
    alignment = 0;
    $3983 = 0;
    // The font in style supplies the line height and text font, so style must be built before
    // either is read.
    style = new $22(font, $2232.$662(41), $2232.$662(42));
    lineHeight = style.$152.$1559;
    textFont = style.$152;
    text = "";
    // If no handle comes back, setFont keeps this font, but autoUpdateFont stays true.
    if (!textFont.$1560) {
      fontHandle = $169.$1160(textFont,this,$2232);
      if (fontHandle == null) setFont(textFont);
    }
  }

  public OutputField($109 container, $142 jData, $98 xfrData)
  {
    this(container, jData, xfrData, true);
  }

  public OutputField($109 container, $142 jData, $98 xfrData,
                       boolean editable)
  {
    super(container, jData, 61448, true);
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
    addKeyListener(this);
    this.editable = editable;
    $3983 = xfrData.$556(8312);
    $3987 = new String(xfrData.$565(57345));
    $3988 = new String(xfrData.$565(57897));
    $3989 = new String(xfrData.$565(57898));
    $2432(xfrData);
  }

  /** Instantiate an Output Field, assuming that the content is text.
   */
  public OutputField($109 container,String text, $169 font) {
    super(container, null, 61448, true);
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
    addKeyListener(this);
    this.text = text;
    // The margin gives both position and size, so the field starts at 10,10 and is 10 by 10.
    margin = new $382(10,10,10,10);
    style = new $22(font,$2232.$796,$2232.$793);
    textFont = font;
    super.setForeground(style.$153);
    super.setBackground(style.$154);
    super.setBounds(margin.$4430,margin.$4431,
		   margin.$4432,margin.$4433);
    setVisible(true);
    wrapText = true;
    bordered = false;
    selectable=false;
    splitLines(text);
    lineHeight = textFont.$1559;
    /**
      Compress the gap between the lines so that all lines fit
      into the field height.
      **/
      synchronized(lines) {
        // Lines are squeezed only when one pixel less per line makes them fit. For example, 3
        // lines of 12 in a height of 34 give 36 > 34 and 33 < 34, so lineHeight becomes 34 / 3 =
        // 11. Otherwise the height is left alone.
        if (lines.size() *lineHeight>margin.$4433 &&
          lines.size() * (lineHeight -1) < margin.$4433) {
        lineHeight = margin.$4433 / lines.size();
        }
      }
      if (!textFont.$1560) {
        fontHandle = $169.$1160(textFont,this,$2232);
        if (fontHandle == null) setFont(textFont);
      }
      repaint();
    }
    /** Establish the output field's characteristics; can be used to
     *  initialize or to change the properties.
     */
    public void $2432($98 xfr)
    {
      super.$2432(xfr);
      margin = new $382(xfr.$558());
      style = new $22(xfr.$574(),style);
      textFont = style.$152;
      $3984 = new $382(margin);
      $3986 = xfr.$573(4310);
          $2422(xfr.$573(4096) == 1);
          if ($2430())
          {
            setVisible(false);
            return;
          }
          $3991 = $5.$14($2232,
                                  xfr.$569(61475));
          text = xfr.$565(57344);
          super.setForeground(style.$153);
          super.setBackground(style.$154);

          // Bounds are applied only when attribute 4310 is zero. The same value was stored in
          // $3986 above.
          if (xfr.$573(4310) == 0){
            if ($2398())
              setBounds($2428($3984));
            else
              setBounds(margin.$4430,margin.$4431,
              margin.$4432,margin.$4433);
            }
            flagsA = xfr.$571(16384);
            flagsB = xfr.$571(16385);
            flagsC = xfr.$571(16405);
            flagsD = xfr.$571(16391);
            flagsE = xfr.$571(16408);
            $3990 = (flagsE & 0x20L)!=0;
            emphasis = (flagsC & 0x4000L)!=0;
            filled = (flagsC & 0x400L)!=0;
            roundedBorder = (flagsC & 0x2000L)!=0;
            lightBorder = new $22(null,$2232.$792,
              $2232.$792);
              darkBorder = new $22(null,$2232.$795,
                $2232.$795);
                // Each colour override applies only when its attribute type is not 61441. It is
                // written to both the light and the dark border style.
                if (xfr.$569(33286).$600!=61441)
                {
                  $22 col = new $22(xfr.$566(33286),null);
                  darkBorder.$154 = lightBorder.$154 = col.$154;
                }

                if (xfr.$569(33287).$600!=61441)
                {
                  $22 col = new $22(xfr.$566(33287),null);
                  darkBorder.$153 = lightBorder.$153 = col.$154;
                }

                // 1 = right, 2 = centered, otherwise left
                if ((flagsA & 8L) != 0)	alignment = 1;
                else if ((flagsA & 0x10L) != 0) alignment = 2;

	// wrapping may be switched on by either of two flags
                wrapText = (flagsA & 0x4000004L) !=0;

			bordered = ((flagsC & 0x10000000L) != 0);
			$3997 = (flagsD & 0x100L)!=0;


			if ((flagsA & 0x10000L)!=0)
			  {
			   selectable=true;
			   setInverseColors(style.$153,style.$154);
			  }
			else
			  selectable=false;

			splitLines(text);
			lineHeight  = textFont.$1559;

			/**
	      Compress the gap between the lines so that all lines fit
	      into the field height.
	      **/
		synchronized(lines) {
			if (lines.size() *lineHeight > margin.$4433  &&
			    lines.size() * (lineHeight -1) < margin.$4433) {
				lineHeight = margin.$4433 / lines.size();
			}
		}

			$2397(xfr.$565(57368),
				       xfr.$556(8199),
				       (flagsE & 2L)!=0);
			// Visibility is set again here because the early hidden return skips this call.
			setVisible(xfr.$573(4096) != 1);	//can change visibility on XFR
			if (!textFont.$1560 ) {
				fontHandle = $169.$1160(textFont,this,$2232);
				if (fontHandle == null) setFont(textFont);
			}
			repaint();

		}

		public void setFont($169 font) {
			setFont(font,true);
		}

		/** Set the font and optionally lock it. */
		public void setFont($169 font, boolean alter) {
			autoUpdateFont = alter;
			textFont = font;
			lineHeight = textFont.$1559;
		}

		public String $2411(int id) {
			return text;
		}

		/**
		 * Screen type 3 gives 8 when editable and 2 otherwise. Every other type gives 0.
		 */
		public int $2402(int screenType) {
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
     * Lines are guarded because painting iterates them. Without wrapping the whole text is one
     * line. The wrap width is at least 10, so a field not yet sized still splits.
     */
    public void splitLines(String text) {
      synchronized(lines) {
        lines.removeAllElements();
        if (wrapText == false) lines.addElement(text);
        else {
          $53 st = new $53(text,textFont,
              Math.max(10,getSize().width),null);
          int count = st.$337();
          for (int i=0;i<count;i++) lines.addElement(st.$338(i));
        }
      }
    }

	public void setForeground(Color c) {
		super.setForeground(c);
		style.$153 = c;
		repaint();
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		style.$154 = c;
		repaint();
	}

	public void setAlignment(int whichWay) {
		alignment = whichWay;
		repaint();
	}

/**
 * The font is refreshed before splitting so wrapping uses the new metrics. The split follows
 * super.setBounds because it reads the new width. Marking the buffer stale forces a new image of
 * the new size at the next paint.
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

  public boolean $2407() {
    if ($3997 && isVisible()) return true;
    else return false;
  }





  /**
   * The cached image is copied as is unless it is missing or stale. Only then is the full redraw
   * done.
   */
  public void $1734($120 into) {
    if (buffer == null || bufferStale) {
	$1746(into);
	}
	else {
		into.$761(buffer, 0, 0, this);
	}
}

	public void $1746($120 into) {
		$189.$1284(bufferGraphics,into);
		if (buffer == null || bufferStale) {
			bufferStale = false;
			// A new image is made only for a positive size. If none exists afterwards, nothing is
			// painted.
			if (getSize().width > 0 && getSize().height > 0) {
				
				if (buffer != null) {
					buffer.flush();
					buffer = null;
				}
				buffer = $38.$266(getSize().width,getSize().height,this);
			}
			if (buffer == null) return;
			bufferGraphics = into.$760(buffer,false);
			bufferGraphics.$769(textFont.$1553);
		}
	int borderWidth = bordered?1:0;
	// The first line is drawn at the border width plus $1555 of the font. Later lines follow at
	// lineHeight steps.
	int starty = borderWidth+textFont.$1555;
	int startx = borderWidth;
	Color backgroundC = (highlighted?inverseBackground:getBackground());
	Color foregroundC = (highlighted?inverseForeground:getForeground());
	if (filled) {		
	  $1731(bufferGraphics);
	}
	else {
	  bufferGraphics.$754(backgroundC);
	  bufferGraphics.$770(0,0,getSize().width,getSize().height);
	}

	if (bordered)
	{
		Image i1=null,i2=null;

			Color lightC = lightBorder.$153;
			Color darkC = darkBorder.$153;
		if (roundedBorder)
		{
			bufferGraphics.$754(lightC);
			bufferGraphics.$772(0,0,getSize().width-1,
			          getSize().height-1);
		}
		else
		{
			// The square border is drawn as two one-pixel rings: dark top and left with $794 right
			// and bottom on the outside, then light and $793 one pixel inside.
			int right = getSize().width-1;
			int low = getSize().height-1;
			bufferGraphics.$754(darkC);
			bufferGraphics.$755(0,0,right-1,0);
			bufferGraphics.$755(0,1,0,low-1);
			bufferGraphics.$754($2232.$794);
			bufferGraphics.$755(right,0,right,low);
			bufferGraphics.$755(0,low,right-1,low);
			bufferGraphics.$754(lightC);
			bufferGraphics.$755(1,1,
					 right-2,1);
			bufferGraphics.$755(1,2,
					 1,low-2);
			bufferGraphics.$754($2232.$793);
			bufferGraphics.$755(right-1,1,
					 right-1,low-1);
			bufferGraphics.$755(1,low-1,
					 right-2,low-1);
		}
			}

		int ypos= starty;

		if (highlighted)
		  bufferGraphics.$759(foregroundC);
		else
		  bufferGraphics.$759(getForeground());

		int hcenter = getSize().width / 2;
                synchronized(lines) {
                  for (int i=0;i<lines.size();i++)
                  {

                    String nextLine = (String) lines.elementAt(i);
                  if (alignment == 1) {
                    // Right alignment leaves three border widths of room, so 3 pixels when
                    // bordered.
                    startx = getSize().width -  textFont.$1148(nextLine)
                    -3*(borderWidth);
                  }
                  else if (alignment == 2) {
                    startx = (hcenter) - (textFont.$1148(nextLine))/2;
                  }
                  else {
                    startx += borderWidth;
                  }
                  textFont.$1149(bufferGraphics,nextLine,
                    startx,ypos+(lineHeight*i),
                    !$3(),
                    this,
                    foregroundC,backgroundC,
                    true,emphasis);

                  }
                }
		into.$761(buffer,0,0,this);
	}

	/**
	 * Each channel is 255 minus its value, for example (255,0,0) becomes (0,255,255). The result
	 * is opaque.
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

	public void mousePressed(MouseEvent evt) {
		super.mousePressed(evt);
	    if (selectable && $3())
		{
	    	highlighted = true;
			repaint();
	    }
	}



	public void $1994() {
		$38.$284.$1984(new String(text));
	}

	public void $1993() {
		$38.$284.$1984(new String(text));
	}

	public void $1995() {
	}

	public void $1996() {
		highlighted = true;
	}

	public void $1997() {
	}

	public boolean $1992() {
		return true;
	}
	
	public void $1998() {
	}

	public boolean isSelectable() {
		return selectable;
	}

	public boolean $1744() {
		return filled;
	}

	public void $1991(boolean enable) {
	}


    public void mouseReleased(final MouseEvent evt) {
     	super.mousePressed(evt);
     	int clickCount = evt.getClickCount();
        // Only a selectable field with a click count of exactly 2 fires the double-click action.
        if (selectable && clickCount == 2) {
        	fireDoubleClick();
        }
     		
    }

    private void fireDoubleClick() {
    	( ($23)
    	    $2232.
    	      $2718).$96(( (WinJaSession)$2232.$2716),
    	        this);
    	    
    	    // Listeners receive an ACTION_PERFORMED event whose command is "OUTPUT_DBLCLICK".
    	    $2241.$1896(new java.awt.event.ActionEvent(this,
    	    												ActionEvent.ACTION_PERFORMED,
    	    												"OUTPUT_DBLCLICK"));
        	repaint();
    }


	public void keyPressed(KeyEvent the) {
	  // The checks run in order and the first match wins, so a key matching several runs only one
	  // action.
	  if ($1735(the)) {
		$1996();
		}
	  else if ($1740(the))  {
		$1994();
		} else if($1736(the)) {
		$1993();
		}
	  else if($1743(the)) {
		$1995();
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
	 * Notifications for other handles are ignored. The style font is replaced only when $1168
	 * holds, while the text font always is.
	 */
	public void $509($342 handle, $169 font) {
		if (!handle.$2663().equals(fontHandle.$2663())) {
			return;
		}
		if (font.$1168(style.$152)) style.$152 = font;
		textFont = font;
		refreshLayout(font);
		repaint();
	}

private void refreshLayout($169 font) {
    lineHeight = font.$1559;
    splitLines(text);
    // Unlike the constructors, this squeeze uses the current component height rather than the
    // margin.
    synchronized(lines) {
      Dimension size = getSize();
      if (lines.size() * lineHeight > size.height  &&
        lines.size() * (lineHeight -1) < size.height) {
      lineHeight = size.height / lines.size();
      }
    }
  }

	/**
	 * Unregisters from the session and from its own listeners, and frees the image and its
	 * graphics, before the superclass teardown.
	 */
	protected void $1747() {
		(($23) $2232.$2718).$90((WinJaSession)$2232.$2716,this);
		removeMouseListener(this);
		removeMouseMotionListener(this);
		removeFocusListener(this);
		removeKeyListener(this);
		if (buffer != null) {
			buffer.flush();
			buffer = null;
		}
		if (bufferGraphics != null) {
			bufferGraphics.$750();
			bufferGraphics = null;
		}
		super.$1747();
	}

private void refreshFont() {

  // style is null for an instance made by the no-argument constructor.
  if (style == null) return;
  // if the font was explicitly locked, don't over-ride it
  if (!autoUpdateFont) return;
  textFont = $2423(style.$152);
  refreshLayout(textFont);
  if (!textFont.$1560) {
    fontHandle = $169.$1160(textFont,this,$2232);
  }
}

// output fields always accept focus
public boolean $2420() {
  return true;
}

public String $2426(Rectangle r)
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

public $169 getTextFont()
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
 * Only used by getClassName, which needs an instance without a container or transfer data.
 */
protected OutputField() { }
public static String getClassName() {
	OutputField newObject = new OutputField();
	return newObject.getClass().getName();
}

public boolean $2410()
{
	return $3997;
}

public boolean $2404()
{
	return isVisible();
}
}
