package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.Drawable;
import com.fenbefen.winja.$$1.$$4.Request;
import com.fenbefen.winja.$$1.$$4.FontListener;
import com.fenbefen.winja.$$1.$$5.Style;
import com.fenbefen.winja.$$1.$$5.Bounds;
import com.fenbefen.winja.$$1.$$5.DataReader;
import com.fenbefen.winja.$$1.$$6.TextFont;
import com.fenbefen.winja.$$1.$$6.Utils;
import com.fenbefen.winja.$$1.Mnemonics;
import com.fenbefen.winja.$$2.$$2.Painter;
import com.fenbefen.winja.$$2.$$4.SessionManager;
import com.fenbefen.winja.$$2.$$4.Lookup;
import com.fenbefen.winja.$$2.Host;
import com.fenbefen.winja.$$2.Context;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

public class CheckBox extends Control
  implements KeyListener, FontListener, Drawable
{
  private Bounds layoutLocal = new Bounds(0,0,0,0);
  private Style style;
  private TextFont font;
  private long flags,extraFlags,moreFlags,featureFlags,behaviorFlags;
  private CheckMark mark;               // The CheckMark object
  private String caption;               // The text to be displayed
  private boolean hasMark = false;      // If the button has a mark
  private boolean pressed = false;      // If mouse is pressed
  private int state;                    // The state of the button
  private int markSize = 13;            // Resource mark size
  private boolean armed = false;        // If mouse in armed state
  private boolean focused = false;      // If component has focus
  private int clickCount;               // Number of mouse clicks
  private String checkedText = "";      // Text displayed when checked
  private String uncheckedText = "";    // Text displayed when unchecked
  private boolean centered = false;     // If the label text is centered
  private boolean hideFocusRing = false;                 	// If should hide focus ring
  private boolean flat = false;                          	// If component has flat style
  private boolean emphasized = false;                    	// If component is emphasized
  private Image buffer;                                		// The offscreen buffer
  private Painter bufferPainter;                       		// The buffer painter
  private boolean bufferStale = false;                 		// If buffer is stale
  private boolean ownBackground = true;                		// If button draws own background
  private Group group;                                 		// If in a group, the group
  private Request request;                              	// Font request
  private char mnemonic;                               		// The mnemonic character
  private int mnemonicIndex = -1;                       	// The mnemonic index
  private int groupIndex;                              		// The group index

  // Creates an unadorned empty CheckBox
  private CheckBox()
  {
  }

  // Creates a CheckBox from the resource and adds it to the group
  public CheckBox(Host host, Context context, DataReader rs, Group group)
  {
    this(host, context, rs);
    group.addElement(this);
    this.group = group;
  }

  public CheckBox(Host host, Context context, DataReader rs)
  {
    super(host, context, (int) 0xf006);

    tag = rs.readShort(0x2078);
    name = new String(rs.readChars(0xe001));
    title = new String(rs.readChars(0xe229));
    hint = new String(rs.readChars(0xe22a));

    setLayout(null);
    flags = rs.readLong(0x4000);
    if((flags & 0x1000) != 0)
    {
      mark = new CheckMark(host, context, rs, false);
      mark.addMouseListener(this);
      mark.addMouseMotionListener(this);
      mark.addFocusListener(this);
      add(mark);
    }

	mnemonicIndex = 0;
	mnemonic = 0;

    // Add listeners for component contained in base class
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(this);
    addFocusListener(this);

    load(rs);
  }

  // Creates an unchecked CheckBox with the string and font
  public CheckBox(Host host, String label, TextFont buttonFont)
  {
    this(host, label, buttonFont, false);
  }

  // Creates a CheckBox with the string, font and check state
  public CheckBox(Host host, String label, TextFont buttonFont, boolean isChecked)
  {
    super(host, null, 0xf006);
    setLayout(null);
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(this);
    addFocusListener(this);
    caption = label;
    mnemonicIndex = Mnemonics.indexOf(caption);
    if(mnemonicIndex>=0)
      mnemonic = caption.charAt(mnemonicIndex+1);
    else
      mnemonic = 0;
    caption = Mnemonics.strip(caption);
    layoutLocal = new Bounds(10,10,10,10);
    // Text in the given font, layout inset of 10 on each side, colours from the host's face
    // colour; no resource is read.
    style = new Style(buttonFont, app.getFont(44), app.faceColor);
    font = style.font;
    focusable = true;
    setState(isChecked ? 1 : 0);
  }

  // Loads the component and its mark from the resource
  public void load(DataReader rs)
  {
    super.load(rs);

    layoutBounds = new Bounds(rs.readRect());
    layoutMode = rs.readByte(0x10d6);
    setHiddenFlag(rs.readByte(0x1000) == 1);
    // A hidden control starts invisible but still loads its flags, style, caption and state.
    if (isHiddenFlag())
    {
      setVisible(false);
    }
    resource = Lookup.find(app, rs.readRef(0xf023));

    flags = rs.readLong(0x4000);
    extraFlags = rs.readLong(0x4001);
    moreFlags = rs.readLong(0x4015);
    featureFlags = rs.readLong(0x4007);
    behaviorFlags = rs.readLong(0x4018);

    focusable = (featureFlags & 0x0100) != 0;

    style = new Style(rs.readContext(), style);
    font = style.font;

    ownBackground = (behaviorFlags & 0x0008) != 0;
    wrapText = (behaviorFlags & 0x0020) != 0;

    checkedText = rs.readChars(0xe004);
    // An empty checked text falls back to "1", so getLabel never returns an empty string for a
    // checked box.
    if(checkedText.length()==0)
      checkedText = "1";
    uncheckedText = rs.readChars(0xe005);
    // An empty unchecked text falls back to a single space.
    if(uncheckedText.length()==0)
      uncheckedText = " ";
    centered = (moreFlags & 0x0000000000004000L) != 0;
    hideFocusRing = (moreFlags & 0x0000000008000000L) != 0;
    // Emphasis needs behaviour bit 1 clear and flag 0x2000000 set; emphasized boxes never draw
    // greyed text or a greyed mark.
    emphasized = ((behaviorFlags & 1) == 0) && ((flags & 0x2000000) != 0);
    flat = (moreFlags & 0x0000000000000400L) != 0;

    if ((flags & 0x1000) != 0)
    {
      // Only this branch loads the mark; when flag 0x1000 is set the mark was created in the
      // resource constructor, so it is not null here.
      synchronized (mark)
      {
        mark.load(rs);
        mark.setFlat(flat);
      }
      hasMark = true;
      mnemonic = 0;
    }
    else
      caption = new String(rs.readChars(0xe000));
	// The mnemonic index marks the prefix character; the mnemonic is the character after it, and
	// strip removes the prefix, so after stripping the index points at the mnemonic itself.
	mnemonicIndex = Mnemonics.indexOf(caption);
	if(mnemonicIndex>=0)
		mnemonic = caption.charAt(mnemonicIndex+1);
	else
		mnemonic = 0;
	caption = Mnemonics.strip(caption);
    groupIndex = rs.readShort(0x2006);
    setVisible(rs.readByte(0x1000) != 1);
    // Layout mode 0 means fixed bounds from the resource; any other mode leaves placement to the
    // layout code.
    if (rs.readByte(0x10d6) == 0)
    {
      if (isScaled())
        setBounds(toScaledRect(layoutBounds));
      else
        setBounds(layoutBounds.x, layoutBounds.y, layoutBounds.width, layoutBounds.height);
    }
    ((SessionManager) app.sessionManager).register((WinJaSession) app.session, this, isEnabled());
    if(mark==null)
    	initLabel(rs.readChars(0xe018), rs.readShort(0x2007), (behaviorFlags & 0x0002) != 0);
    else
	    mark.setMarkEnabled(!isEnabled());
    pressed = false;
    armed = false;
    // State 0 is unchecked, 1 checked and 2 mixed; pressed and armed are cleared first so the
    // repaint shows the rest state.
    setState(rs.readByte(0x1001));

    // An unloaded font is requested; onRequestComplete swaps it in when the request with the same
    // key completes.
    if(!font.loaded)
    {
      request = TextFont.createRequest(font, this, app);
    }
    else
      request = null;
  }

  /**
   * The argument is not used; the text depends only on whether the state is 0.
   */
  public String getLabel(int n)
  {
  	if(state==0)
      return uncheckedText;
    else

      return checkedText;
  }

  // Returns the check state
  public boolean isChecked()
  {
    if(state==0)
      return false;
    else
      return true;
  }

  public int getRole(int n)
  {
    int role;
    // Argument 3 gives role 6; any other gives 0.
    if(n==3)
      role = 6;
    else
      role = 0;
    return role;
  }

  public void click()
  {
    fireClick(1);
  }

  // Sets the bounds and invalidates the offscreen buffer
  public void setBounds(int cx, int cy, int cwidth, int cheight)
  {
    // The font is refreshed before the size changes, so a changed scale can pick a new font and
    // start a load request.
    updateFont();
    super.setBounds(cx, cy, cwidth, cheight);
    bufferStale = true;
    // Local bounds keep the size at the origin's scale; the offscreen buffer is sized from width
    // and height, so it is rebuilt on the next paint.
    layoutLocal = new Bounds((short) cx, (short) cy, (short) cwidth, (short) cheight);
    // The mark fills the control less a 1-pixel border on each side, e.g. a 100x20 control gives a
    // 98x18 mark at (1,1).
    if(mark!=null)
    	mark.setMarkBounds(1, 1, layoutLocal.width-2, layoutLocal.height-2, false, centered);
  }

  // Draws the CheckBox from its offscreen buffer
  public void paint(Painter ptr)
  {
    // The buffer is created or rebuilt on the first paint and after a resize; otherwise its
    // contents are redrawn into the existing image.
    if (buffer == null || bufferStale)
    {
      paintBuffered(ptr);
      return;
    }
    paintBuffered(ptr);
  }

  public void paintBuffered(Painter painter)
  {
    if (buffer == null || bufferStale)
    {
      if (buffer != null)
      {
        buffer.flush();
        buffer = null;
      }
      bufferStale = false;

      buffer = Utils.createImage(layoutLocal.width, layoutLocal.height, this);
      // If no image can be made nothing is drawn, and the stale flag is already cleared.
      if (buffer == null)
        return;
      bufferPainter = painter.painterFor(buffer);
    }
    paintBackground(bufferPainter);
    // With a separate mark component the mark draws its own box and label; here only the
    // background is painted.
    if (!hasMark)
    {
      int yc = layoutLocal.height/2;
      paintMark(bufferPainter, yc);
      paintText(bufferPainter, yc);
    }
    if(mark!=null)
    	mark.repaint();
    painter.drawImage(buffer, 0, 0, this);
  }

  public void paintBackground(Painter painter)
  {
    if (flat)
    {
      paintRaised(painter);
      return;
    }

    if (hasMark || ownBackground)
      painter.setColor(getParent().getBackground());
    else
      painter.setColor(style.backgroundColor);
    painter.fillRect(0, 0, layoutLocal.width, layoutLocal.height);
  }

  // Draws the CheckBox's text
  private void paintText(Painter painter, int yc)
  {
    // Text starts past the 13-pixel box plus 4 pixels of gap and half the font leading.
    int x = font.leading / 2 + markSize + 4;
    // The baseline sits half a line below the vertical centre, e.g. centre 10 and line height 14
    // gives y = 16.
    int y = yc + font.lineHeight / 2 - 1;
    // The caption is drawn in up to three pieces so only the mnemonic character is drawn with the
    // last flag set; centred text is drawn whole.
    if(mnemonicIndex!=-1 && !centered)
    {
	    int sx = x;
		String cap;
	    if(mnemonicIndex!=0)
	    {
	    	cap = new String(caption.substring(0,mnemonicIndex));
	    	font.draw(painter, cap, sx, y, (!isEnabled()) && !emphasized, this, style.textColor, style.backgroundColor, true, false);
	    	sx += font.stringWidth(cap);
	    }
	    cap = new String(caption.substring(mnemonicIndex,mnemonicIndex+1));
	    font.draw(painter, cap, sx, y, (!isEnabled()) && !emphasized, this, style.textColor, style.backgroundColor, true, true);
	    sx += font.stringWidth(cap);
		if(mnemonicIndex!=caption.length()-1)
	    {
	    	cap = new String(caption.substring(mnemonicIndex+1));
	    	font.draw(painter, cap, sx, y, (!isEnabled()) && !emphasized, this, style.textColor, style.backgroundColor, true, false);
	    }
    }
    else
      font.draw(painter, caption, x, y, (!isEnabled()) && !emphasized, this, style.textColor, style.backgroundColor, true, centered);

    if (isEnabled() && focused && caption.length() > 0)
    {
      // Hiding the focus ring ends painting here; nothing else in this method is drawn after the
      // ring.
      if (hideFocusRing)
        return;
      painter.setFillColor(Color.white);
      painter.setBorderColor(Color.black);
      Utils.drawFrame(painter, x - 1, Math.max(yc - font.lineHeight / 2 - 2, 0), font.stringWidth(caption) + 2, font.textHeight + 2);
      painter.restore();
    }
  }

  // Draws the mark box and, if checked, the check
  public void paintMark(Painter painter, int yc)
  {
    int x = 0;
    // The box is vertically centred, e.g. centre 10 gives a top of 4.
    int y = yc - markSize / 2;
    // A disabled, armed or mixed box is filled with the face colour, unless emphasized.
    if ((!isEnabled() || armed || state ==2) && !emphasized)
      painter.setColor(app.faceColor);
    else
      painter.setColor(app.pressedColor);
    painter.fillRect(x, y, markSize, markSize);

    // Draw border - outer frame, inner frame, background
    painter.setColor(app.lightShadowColor);
    painter.drawLine(x, y, x + markSize - 2, y);
    painter.drawLine(x, y + 1, x, y + markSize - 2);
    painter.setColor(app.darkShadowColor);
    painter.drawLine(x + markSize - 1, y, x + markSize - 1, y + markSize - 1);
    painter.drawLine(x, y + markSize - 1, x + markSize - 1, y + markSize - 1);
    painter.setColor(app.highlightColor);
    painter.drawLine(x + 1, y + 1, x + markSize - 2, y + 1);
    painter.drawLine(x + 1, y + 1 , x + 1, y + markSize - 2);
    painter.setColor(app.faceColor);
    painter.drawLine(x + 1, y + markSize - 2, x + markSize - 2, y + markSize - 2);
    painter.drawLine(x + markSize - 2, y + 1, x + markSize - 2, y + markSize - 2);

    // If checked, draw checkmark
    if (state != 0)
    {
      // The check is a column of 3-pixel strokes from x = markSize-4 down to 3; y moves down for x
      // > 5 and up below, drawing a V.
      y += 3;
      int size = 2;
      if ((!isEnabled() || state ==2) && !emphasized)
        painter.setFillColor(app.lightShadowColor);
      else
        painter.setFillColor(app.highlightColor);
      for (int twx = markSize - 4; twx > 2; twx--)
      {
        painter.drawStroke(twx, y, twx, y + size);
        if (twx > 5)
          y += 1;
        else
          y -= 1;
      }
    }
  }

  public boolean isResourceNull()
  {
    // This returns the flat style flag.
    return flat;
  }

  public boolean isSelected()
  {
    if(state==0)
    	return false;
    return true;
  }

  public byte getCheckType()
  {
  	// Any non-zero state, including mixed, reports 1; unchecked reports 2.
  	if(state!=0)
    	return 1;
  	return 2;
  }

  public void setState(int n)
  {
    state = n;
    if (hasMark && mark!=null)
      updateMark();
    repaint();
  }

  public void updateMark()
  {
    if(mark!=null)
	    mark.updateState(state!=0, armed, !isEnabled());
  }

  public void mouseDragged(MouseEvent event)
  {
    super.mouseDragged(event);

    // Check if mouse is on the button
    if (!pressed || (event.getModifiers() & 4) > 0)
      return;
    // Leaving the control disarms it, so releasing outside does not toggle; coming back inside
    // arms it again.
    if (event.getX() < 0 || event.getX() > layoutLocal.width || event.getY() < 0 || event.getY() > layoutLocal.height)
    {
      if (armed)
      {
        armed = false;
        updateMark();
        repaint();
      }
      return;
    }

    // Arm button
    if(!armed)
    {
      armed = true;
      updateMark();
      repaint();
    }
  }

  // If mouse released, finish check process and do client callback
  public void mouseReleased(MouseEvent event)
  {
    super.mouseReleased(event);

    if ((event.getModifiers() & 4) > 0)
      return;

    // If disabled return
    if (!isEnabled())
      return;

    // Only a press and release that both stayed armed toggles the box.
    int n = (pressed && armed) ? 1 : 0;
    pressed = false;
    armed = false;
    if (n!=0)
      fireClick(clickCount);
  }

  // Finish click sequence
  private void fireClick(int nclicks)
  {
    ((SessionManager) app.sessionManager).release((WinJaSession)app.session, this);
    // Any fired click toggles between 0 and 1, so a mixed state becomes unchecked.
    setState(state == 0 ? 1 : 0);
    // Only single and double clicks send an event; higher click counts toggle without one.
    if(nclicks==1 || nclicks==2)
    {
	    ActionEvent event = new ActionEvent(this, 1001, nclicks==1 ? "CHECK_CLICK" : "CHECK_DBLCLICK");
	    dispatcher.fireEvent(event);
    }
    repaint();
  }

  // If mouse is pressed arm process
  public void mousePressed(MouseEvent event)
  {
    super.mousePressed(event);

    if ((event.getModifiers() & 4) != 0)
      return;

    // If disabled return
    if (!isEnabled())
      return;

    // Press Button
    clickCount = event.getClickCount();
    pressed = true;
    armed = true;
    updateMark();
    repaint();
  }

  public void keyPressed(KeyEvent event)
  {
    int keyCode  = event.getKeyCode();
    if(event.getKeyCode() == KeyEvent.VK_SPACE)
    {
      // Space is turned into a synthetic mouse press with a click count of 1, so key and mouse
      // share the same arm and toggle path.
      MouseEvent mouseEvent = new MouseEvent(this, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false);
      if(mark!=null)
      	mark.mousePressed(mouseEvent);
      mousePressed(mouseEvent);
    }
    // In a group the arrow keys move within the group; left and up go back, right and down go
    // forward.
    if(group!=null)
    {
      if(keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_UP)
      {
        group.previous(this);
        return;
      }
      if(keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_DOWN)
        group.next(this);
    }
  }

  public void keyReleased(KeyEvent event)
  {
    if(event.getKeyCode() == KeyEvent.VK_SPACE)
    {
      MouseEvent mouseEvent = new MouseEvent(this, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false);
      if(mark!=null)
      	mark.mouseReleased(mouseEvent);
      mouseReleased(mouseEvent);
    }
  }

  public void keyTyped(KeyEvent event)
  {
  }

  // Handles focus gained process
  public void focusGained(FocusEvent event)
  {
    app.notifyFocus(this, event);
    if(mark!=null)
	    mark.focusGained(event);
    focused = true;
    repaint();
  }

  // Handles focus lost process
  public void focusLost(FocusEvent event)
  {
    super.focusLost(event);
    if(mark!=null)
	    mark.focusLost(event);
    focused = false;
    repaint();
  }

  public boolean isFocusableShown()
  {
    if (focusable && isEnabled() && isVisible())
      return true;
    return false;
  }

  public boolean isShownEnabled()
  {
    if (isEnabled() && isVisible())
      return true;
    return false;
  }

  public void onRequestComplete(Request req, TextFont fnt)
  {
    // A result is applied only for the request this control is still waiting on; older requests
    // are dropped by key.
    if(request==null) return;
    if(!req.getKey().equals(request.getKey())) return;
    // Check if compatible with new font
    if(fnt.isCompatible(style.font))
      style.font = fnt;

    font = fnt;
    repaint();
  }

  protected void destroy()
  {
    // Before the buffer is released, this unregisters from the host, the session, the group and
    // all listeners, so no event or paint comes in after teardown.
    app.removeControl(this);
    ((SessionManager) app.sessionManager).remove((WinJaSession)app.session, this);
    if(group!=null)
      group.removeElement(this);

    if(mark!=null)
    {
	    mark.removeMouseListener(this);
	    mark.removeMouseMotionListener(this);
	    mark.removeFocusListener(this);
    }
    removeMouseListener(this);
    removeMouseMotionListener(this);
    removeKeyListener(this);
    removeFocusListener(this);

    if (buffer != null)
    {
      buffer.flush();
      buffer = null;
    }
    if (bufferPainter != null)
    {
      bufferPainter.release();
      bufferPainter = null;
    }

    super.destroy();
  }

	public char getMnemonic()
	{
		return mnemonic;
	}

	public int getGroupIndex()
	{
		return groupIndex;
	}

	public boolean canActivate()
	{
		return isEnabled();
	}

	public void activate(boolean direct)
	{
		requestFocus();
		// Activation toggles as a single click after asking for focus, whether or not the control
		// is enabled.
		fireClick(1);
	}

	public void focus()
	{
      	requestFocus();
	}

	public boolean isDefaultButton()
	{
		return false;
	}

	public void setScaleX(double x)
	{
		if(mark!=null)
			mark.setScaleX(x);
		super.setScaleX(x);
	}

	public void setScaleY(double y)
	{
		if(mark!=null)
			mark.setScaleY(y);
		super.setScaleY(y);
	}

	// Refreshes the font and requests it if not yet loaded
	private void updateFont()
	{
		if(this.style==null)
			return;

		font = refreshFont(this.style.font);

		if(!font.loaded)
		{
	      request = TextFont.createRequest(font, this, app);
		}
	}

	public boolean isSelectable()
	{
		return true;
	}

	public String getTextFor(Rectangle bounds)
	{
		String text = caption;
		if(text.length()==0)
			return null;
		return text;
	}

	// Returns the visible text of the control
	public String getText()
	{
		return caption;
	}

	// Returns the state of the control
	public int getState()
	{
		return state;
	}

	// Returns whether button is enabled, "0" if disabled, "1" if enabled
	public String getEnabledString()
 	{
		if(!isEnabled())
   			return "0";
 		return "1";
 	}

	// Returns whether the button is enabled
 	public boolean isEnabledFlag()
 	{
 		if(!isEnabled())
   			return false;
 		return true;
 	}

	// Returns whether the mark is pressed
 	public boolean isMarkPressed()
  	{
 		if(mark!=null)
   			return mark.isMarkPressed();
 		return false;
  	}

	// Returns whether the mark label is focused
 	public boolean isMarkFocused()
  	{
 		if(mark!=null)
   			return mark.isMarkFocused();
 		return false;
  	}

	// Returns whether the button state is mixed
 	public boolean isMixed()
  	{
 		if(state!=2)
   			return false;
 		return true;
  	}

	// Returns the current font
 	public TextFont getTextFont()
	{
		return font;
	}

	// Returns if the label text is centered
 	public boolean isCentered()
	{
		return centered;
	}

	// Returns the text of the mark label
 	public String getMarkLabel()
	{
 		if(mark!=null)
   			return mark.getLabelText();
 		return "";
	}

	// Returns if the control has focus
	public boolean isFocusedFlag()
	{
		return focused;
	}

  	public static String getClassName()
  	{
  		// The private empty constructor skips all setup; the instance is made only to read its
  		// class name.
  		CheckBox cb = new CheckBox();
  		return cb.getClass().getName();
  	}

	public boolean isFocusableEnabled()
	{
		if (focusable && isEnabled())
			return true;
		return false;
	}
}
