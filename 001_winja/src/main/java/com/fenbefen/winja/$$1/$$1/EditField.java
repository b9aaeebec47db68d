/*
 * Implements a single-line text entry control that draws itself by hand into an offscreen image
 * instead of using a native text component. Key, mouse and focus events move a caret index, a
 * selection held as an anchor plus a signed length, and a window of visible characters
 * [firstVisible, lastVisible] whose pixel sum is visibleWidth. Each edit goes to the TextModel,
 * then computeVisibleWindow, extendLeft/extendRight and trimLeft/trimRight fit the window back
 * into the field width, and computeCursorX converts the caret to pixels from the window start.
 * renderBuffer paints background, text, selection, overwrite highlight and caret into the buffer
 * and copies it out, while blink toggles the caret on alternate timer calls. Typed keys pass
 * through filterChar, focus changes take model copies that undo restores, and text listeners hear
 * about each change.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.TextModel;
import com.fenbefen.winja.$$1.$$6.TextFont;
import com.fenbefen.winja.$$1.$$6.Util;
import com.fenbefen.winja.$$2.$$1.Panel;
import com.fenbefen.winja.$$2.$$2.Graphics2;
import com.fenbefen.winja.$$2.Host;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Registers itself as its own focus, key, mouse and motion listener, so every input path lands in
 * the handlers below and shares the caret, selection and window fields.
 */
public class EditField extends Control implements Focusable, KeyListener, FocusListener,
   									   MouseListener, MouseMotionListener, Accessible
    {
	/**
	 * Used both as a pixel margin in width checks (size.width - PADDING) and as an index offset:
	 * caret - PADDING + 1 evaluates to caret - 1, the character just before the caret.
	 */
	private static final int PADDING = 2;
	private static final int FORWARD = 1;
	private static final int BACKWARD = -1;
	private static final int DEFAULT_GAP = 8;
	
	/**
	 * Same values as FORWARD and BACKWARD; both pairs are passed as the step of
	 * computeVisibleWindow and as the signed count of drawSelectionRange.
	 */
	public static final int DIR_BACKWARD = -1;
	public static final int DIR_FORWARD = 1;
	
	public static final int ALIGN_LEFT = 0, ALIGN_RIGHT = 1;
	/**
	 * Chosen through setFilterType; filterChar applies one per-character rule for each value, and
	 * any value without a case (FILTER_NONE included) lets the key through unchanged.
	 */
	public static final int FILTER_NONE = 0, FILTER_UPPERCASE = 1,
							FILTER_LETTERS_DASH = 2, FILTER_ALPHANUM = 3,
							FILTER_DIGITS = 4, FILTER_SIGNED_NUMBER = 5,
							FILTER_NUMERIC_PUNCT = 6, FILTER_CJK = 8,
							FILTER_KANA_BOPOMOFO = 9, FILTER_CJK_FLAG = 10,
							FILTER_KATAKANA = 11;
	/**
	 * SCROLL_START puts the caret at 0 and fills the window from the left; SCROLL_END puts the
	 * caret after the last character and fills the window back from the end; SCROLL_SELECT_ALL
	 * does what SCROLL_END does and then selects the whole text.
	 */
	public static final int SCROLL_START = 1, SCROLL_END = 2, SCROLL_SELECT_ALL = 3;
	public static final int FIRST_ITEM = 1;
	
	/**
	 * Static, so every field shares one blink phase; blink toggles the caret only once this is
	 * above zero, and focus gain, key handling and dragging set it negative so the caret stays
	 * shown for a few more calls.
	 */
	private static int blinkCounter = FIRST_ITEM;
	private Point location;
    private Dimension size;
    private Color cursorColor;
    private Color selectionBackground, selectionForeground;
    /**
     * Buffer of size.width + 1 by size.height; setBounds drops it only when the field grows, and
     * setFont drops it, so renderBuffer builds a new one on its next call.
     */
    private Image offscreenImage;
    private Graphics2 offscreenGraphics;
    private boolean cursorVisible = false;
	public boolean editable = false;
    public boolean disabled = false;
    private boolean enabled = true;
    /**
     * Caret position in pixels counted from the left of firstVisible, kept by computeCursorX
     * within 0 .. size.width - PADDING.
     */
    private int cursorX;
    private int caret;
    private int anchor;
    /**
     * Signed: a positive value n selects [anchor, anchor + n), a negative value -n selects [anchor
     * - n, anchor); zero means no selection, whatever anchor holds.
     */
    private int selectionLength;
    private TextModel model;
    private int state;
    private int visibleWidth;
    private int firstVisible;
    /**
     * firstVisible 0 with lastVisible -1 stands for an empty window, the state
     * computeVisibleWindow sets for empty text.
     */
    private int lastVisible = -1;
    private boolean focused = false;
    private boolean bordered = false;
    private boolean beepOnInvalid = false;
    private boolean required = false;
    private boolean overflowFlag = false;
    private boolean valid = false;
    /**
     * Set by the completion keys in handleKey and read once through consumeAction.
     */
    private boolean actionPending = false;
    private boolean ctrlDown = false;
    private boolean selectable = true;
    private int filterType;
    /**
     * ALIGN_LEFT or ALIGN_RIGHT; used as a 0/1 multiplier in the right-alignment offset size.width
     * - (visibleWidth + PADDING).
     */
    private int alignment;
    private boolean dragging = false;
    private boolean modified = false;
    private boolean antialias = false;
    private boolean inputPending = false;
    public boolean cjkInput = false;
    private boolean hideSelection = false;    
    private int scrollMode = SCROLL_END;
    private boolean hasDeferredMode = false;
    /**
     * Holds a mode passed to setScrollMode(mode, false); while hasDeferredMode is set the field
     * runs with SCROLL_START, and the next focusGained applies this mode.
     */
    private int deferredMode = SCROLL_END;
    private Image overlayImage;
    private Graphics2 overlayGraphics;
    private TextListener textListener;
    private TextModel restoreSnapshot;
    private TextModel lastSnapshot;
    /**
     * snapshot is the text taken at focus gain, copied to lastSnapshot at focus loss and into
     * restoreSnapshot at the following focus gain; undo therefore returns to the text as it stood
     * when focus was gained the time before the current one.
     */
    private TextModel snapshot;
    public boolean suppressSnapshot = false;
    private boolean mouseInside = false;
	/**
	 * Last field that handled a key press or mouse press; the Tab key clears it.
	 */
	private static EditField focusOwner = null;
    private long focusTime;
    /**
     * One-pixel indent added to the text offset in renderBuffer; trimLeft and trimRight set it to
     * 0 when the window fills the width exactly and back to 1 otherwise.
     */
    public int leftPad = 1;
    private boolean ownOverwriteOn = false;
    /**
     * When true the field keeps its own overwrite state in ownOverwriteOn instead of the shared
     * Settings one; turning it on switches the own state on, and focusLost switches it back on.
     */
    private boolean ownOverwrite = false;
	
    public EditField(Host host) {
       this(host, "");
    }
    
    /**
     * initialize has to run before setText, because setText works on the model that initialize
     * creates.
     */
    public EditField(Host host, String text) {
       super(host);
       addFocusListener(this);
       addKeyListener(this); 
       addMouseListener(this);
       addMouseMotionListener(this);
       initialize();
       setText(text, false);
       setLayout(null); 
       setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    /**
     * location and size start as copies of the current bounds and are kept in step by the
     * setBounds override, which the rest of the class reads instead of calling getSize.
     */
    private void initialize() {
       location = getLocation();
       size = getSize();
       model = new TextModel(TextFont.create("Helvetica", 0, 10));
       setBackground(Settings.back); 
       setForeground(Settings.fore); 
       setBounds(location.x, location.y, size.width, size.height);
       cursorX = 0;
       // The caret colour is the RGB inverse of the selection colour, e.g. a selection of (0, 0,
       // 128) gives (255, 255, 127).
       cursorColor = new Color(255 - Settings.selection.getRed(), 255 - Settings.selection.getGreen(),
    		   				   255 - Settings.selection.getBlue());
    		   				      
    }
    
    /**
     * AWTEventMulticaster chains listeners, so several can be registered and a null listener
     * leaves the chain as it is.
     */
    public void addTextListener (TextListener listener) {
       textListener = AWTEventMulticaster.add(textListener, listener);
    }
    
    public void removeTextListener (TextListener listener) {
       textListener = AWTEventMulticaster.remove(textListener, listener);
    }
    
    private void fireTextValueChanged() {
	   if (textListener != null)
            textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
	}
    
    public void setAntialias(boolean b) {
       antialias = b;
    }
    
    /**
     * Rechecks the whole text only when it was changed by the user (modified); a text set with
     * setText(text, false) and never edited passes unchecked. With a filter, every character goes
     * through filterChar and any '\0' result fails, e.g. FILTER_DIGITS on "12a" fails on 'a'. A
     * required field with no text also fails. A failure beeps and clears the field's valid flag,
     * which only the typing path sets again.
     */
    public boolean validate(boolean showError) {
	  boolean valid = true;
	  
	  if (modified == false)
	     return true;
		  
	  if (filterType != FILTER_NONE) {
	     for (int i = 0; i < model.length; i++) {
	        if (filterChar(model.chars.charAt(i)) == '\0') {
		       valid = false;
		       this.valid = false;
	        }
	     }
	  }
		  
	  if (required && model.length == 0) {
		 valid = false;
		 this.valid = false;
	  }
		  	    
	  if (valid == false)
		 Util.beep();
	  return valid;
    }
    
    /**
     * Returns the character to insert, possibly changed, or '\0' to reject the key; with
     * FILTER_CJK_FLAG it also records in cjkInput whether the key lies in the CJK ranges, which
     * validate updates as a side effect too.
     */
    private char filterChar(char key) {
	  char ch;
		  
	  ch = '\0';
	  switch (filterType) {
	  case FILTER_UPPERCASE:
	     ch = Character.toUpperCase(key);
		 break;
		   
	  case FILTER_LETTERS_DASH:
		 if ((key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z') ||
		     (key == '-') || key == '.')
	        ch = key;
		 break;
		      	    	  		           
	  // Letters and digits pass and lower-case letters are upper-cased, so 'b' becomes 'B' while
	  // '7' stays '7'.
	  case FILTER_ALPHANUM:
	     if ((key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z') ||
	         (key >= '0' && key <= '9')) {
	        if (key >= 'a' && key <= 'z')
		       ch = Character.toUpperCase(key);
	        else
		       ch = key;
	     }
	     break;
	     
	  case FILTER_DIGITS:
		 if (key >= '0' && key <= '9')
	        ch = key;
	     break;
	     
	  case FILTER_SIGNED_NUMBER:
		 if ((key >= '0' && key <= '9') || key == '-' || key == '+')
		    ch = key;
		 break;
		    
	  case FILTER_NUMERIC_PUNCT:
		 if ((key >= '0' && key <= '9') || key == '-' || key == '+' ||
		     key == '.' || key == ',' || key == ':')
		    ch = key;
		 break;
		    	  
	  // Accepts every key; only cjkInput changes, set when the key lies in U+3000–U+30FF,
	  // U+3200–U+33FF or U+4E00–U+9FFF.
	  case FILTER_CJK_FLAG:
	     if ((key >= '\u3000' && key <= '\u30ff') || (key >= '\u3200' && key <= '\u33ff') ||
	         (key >= '\u4e00' && key <= '\u9fff'))
		    cjkInput = true;
	     else
	    	 cjkInput = false;
		 ch = key; 
		 break;
		       	      
	  case FILTER_CJK:
		 if ((key >= '\u3000' && key <= '\u30ff') || (key >= '\u3200' && key <= '\u33ff') ||
		     (key >= '\u4e00' && key <= '\u9fff'))
			ch = key;
		 break;
		    
	  // Rejects keys at or above U+3000 unless they lie in U+3100–U+31FF, so keys below U+3000 and
	  // those in that one block pass.
	  case FILTER_KANA_BOPOMOFO:
		 if (key >= '\u3000' && (key < '\u3100' || key > '\u31ff'))
		    break;
		 ch = key;
		 break;
		    
	  case FILTER_KATAKANA:
		 if (key >= '\u30a0' && key <= '\u30ff')
		    ch = key;
		 break;
		    	  	  
	  default:
	     ch = key;
		 break;
	   }	  
	   return ch;
      }
      
      public void setModelFlag(boolean bool) {
         model.flag = bool;
      }
	    
      public boolean isActive() {
    	  return false;
      }
	    
      /**
       * True only after the typing path has filled the field to maxLength with the overflow flag
       * set; focus changes and a failed validate reset it.
       */
      public boolean isInputValid() {
         return valid;
      }
	    
      /**
       * One-shot: returns true once after a completion key and clears the flag, so a second call
       * returns false.
       */
      public boolean consumeAction() {
         if (actionPending) {
	        actionPending = false;
	        return true;
         }
         return false;
      }
	    
      /**
       * Does nothing while the pointer is over the field, as tracked by mouseEntered and
       * mouseExited; otherwise positions the caret or selection the way the scroll mode asks.
       */
      public void selectAllOrCaret() {
    	  
    	  if (mouseInside)
    		  return;
    	  
    	  if (scrollMode == SCROLL_SELECT_ALL)
    		  selectAllText();
    	  else if (scrollMode == SCROLL_START)
    		  select(0, 0);
    	  else
    		  select(model.chars.length(), model.chars.length());
      }
      
      /**
       * Leaves a positive selection from 0 with the caret at the end; the window itself is left as
       * it is.
       */
      public void selectAllText() {
          anchor = 0;
          selectionLength = model.length;
          caret = model.length;
          computeCursorX();  
          repaint();
      }
      
      public void deselect() {
          clearSelectionFields();
          repaint();
      }
      
      /**
       * In SCROLL_END mode the caret goes to the end of the text whatever end is; in the other
       * modes it goes to end. The window is then rebuilt ending at the character before the caret,
       * or starting at 0 when the caret is 0.
       */
      public void select(int start, int end) {

    	  if (start == end)
    		  selectionLength = 0;
    	  else
    		  selectionLength = end - start;
          
    	  anchor = start;
          if (scrollMode == SCROLL_END)
        	  caret = model.length;
          else
        	  caret = end;

          if (caret == 0)
        	  computeVisibleWindow(caret, FORWARD);
          else
        	  computeVisibleWindow(caret - 1, BACKWARD);
          
          computeCursorX();
          // A first character wider than the field leaves the window empty; the last character is
          // then shown alone so the text is never drawn as nothing.
          if ((visibleWidth == 0) && (model.length > 0)) {
        	 firstVisible = lastVisible = model.length - 1;
             visibleWidth = model.charWidth(model.chars.charAt(model.length - 1));
          }
          
          repaint();
       }
    
      public void setEditable(boolean val) {
          editable = val;
      }
     
      public void setHideSelection(boolean val) {
          hideSelection = val;
      }
      
      public void setBounds(final int x, final int y, final int width, final int height) {
    	 
    	 // Only a bigger field needs a new buffer; a smaller one keeps drawing into the larger old
    	 // image.
    	 if ((width > size.width || height > size.height) && offscreenImage != null) {
    	    offscreenImage.flush();
    		offscreenImage = null;	 
    	 }
    	 
         location.x = x;
         location.y = y;
         size.width = width;
         size.height = height;
         super.setBounds(location.x, location.y, size.width, size.height);
         
         // The stored width is one pixel less than the real one once the field is wider than an
         // 'x'; renderBuffer adds that pixel back when it sizes and fills the buffer.
         if (size.width > model.charWidth('x'))
            size.width--;
         
         if (scrollMode == SCROLL_START) {
            caret = 0;
            computeVisibleWindow(caret, FORWARD);
         }
         else {
            caret = model.length;
            // caret - PADDING + 1 is model.length - 1 here, so the window ends at the last
            // character.
            computeVisibleWindow(caret - PADDING + 1, BACKWARD);
            if (scrollMode == SCROLL_SELECT_ALL)
               selectAllText();
         }

         computeCursorX();
         repaint();
      } 
     
      private Color currentForeground() {
    	  // Selection colours double as the focused colours of an enabled field; the background
    	  // also needs the field to be selectable.
    	  if (focused && !disabled && selectionForeground != null)
    		  return selectionForeground;
    	  return getForeground();
      }

      private Color currentBackground() {
    	  if (focused && !disabled && selectionBackground != null && selectable)
    	      return selectionBackground;
    	  return getBackground();
      }
     
      /**
       * Until renderBuffer has made a buffer this goes through update on the underlying graphics;
       * afterwards it only copies the last rendered buffer.
       */
      public void paint(Graphics2 g) {

    	  if (offscreenImage == null)
    		update(g.getGraphics()); 
    	  else
    		g.drawImage(offscreenImage, 0, 0, this);
      }

      /**
       * Redraws the whole field into offscreenImage each time, layer by layer, and finally copies
       * it onto off; an image or graphics that cannot be created ends the call with nothing drawn.
       */
      public void renderBuffer(Graphics2 off) {
          
          if (overlayImage == null) {
             // The caret overlay is a two-pixel-wide strip as tall as the font, made once and
             // rebuilt only after setFont drops it.
             overlayImage = Util.createImage(2, model.font.height, Settings.image);
             if (overlayImage == null)
        	    return;
             overlayGraphics = off.createGraphics(overlayImage); 
             if (overlayGraphics == null)
        	   return;
          }
          
          if (size.width + 1 <= 0 || size.height <= 0)
        	 return;
          
          if (offscreenImage == null) {
             offscreenImage = Util.createImage(size.width + 1, size.height, Settings.image);
             if (offscreenImage == null)
        	     return;
             offscreenGraphics = off.createGraphics(offscreenImage);
             if (offscreenGraphics == null)
        	     return;
          }

          
          Component parent = getParent();
          Container grandParent = parent.getParent();
          // With hideSelection and focus the whole field is filled with the selection colour, and
          // drawText then uses the matching selection colours for the text.
          if (hideSelection && focused) {
        	 offscreenGraphics.setColor(Settings.selection);
        	 offscreenGraphics.fillRect(0, 0, size.width + 1, size.height);
          }
          else {
        	  // The parent is cast to Panel; for an opaque area the grandparent is painted into
        	  // the buffer shifted by the parent's location plus its border inset (0 for a flat
        	  // border, 1 raised, 2 otherwise), so the container's background lines up behind the
        	  // text.
        	  Panel panel = (Panel)parent;
        	  if (panel.isOpaqueArea()) {
        	     int xh = 0;
        	     Point p = parent.getLocation();
        	     if (panel.flatBorder == false)
        	        xh = (panel.raised)? 1 : 2;
        	     // paint the container's background behind the field
        	     offscreenGraphics.translate(-p.x - xh, -p.y - xh);
        	     grandParent.update(offscreenGraphics.getGraphics());
        	     offscreenGraphics.translate(p.x + xh, p.y + xh);
        	  }
        	  else {
        	     offscreenGraphics.setColor(currentBackground());
        	     offscreenGraphics.fillRect(0, 0, size.width + 1, size.height);
        	  }    
          }
          
          // Left alignment gives 0; right alignment moves the text so it ends PADDING pixels
          // before the edge, e.g. width 100 and visibleWidth 60 give 100 - 62 = 38.
          int dist = alignment * (size.width - (visibleWidth + PADDING));
	  
          // A single visible character too wide to sit at the right-aligned offset is drawn from
          // the left edge instead.
          if (firstVisible == lastVisible)
             if (model.charWidth(model.chars.charAt(firstVisible)) + dist + PADDING
                 > size.width)
	            dist = 0;
	  
          if (dist < 0)
             dist = 0;
          
          // Fields narrower than an 'x' get no indent.
          if (size.width > model.charWidth('x'))
	         dist += leftPad;
          
          if (model.length > 0)
	         drawText(dist);
	  
          // The selection and the overwrite highlight are drawn over the text, so they repaint
          // their characters in selection colours.
          if ((hideSelection == false) && (selectionLength != 0) && focused) {
	         drawSelectionAt(offscreenGraphics, dist);
          }
	  
          if (isOverwriteMode() && focused &&
              caret <= lastVisible) {
             drawSelectionRange(offscreenGraphics, caret, DIR_FORWARD, dist);
          }
	  
          // XOR fill over the whole field marks the focused bordered field; paint mode is restored
          // so later drawing is not XORed.
          if (bordered && focused) {
	         offscreenGraphics.setXORMode(Util.invert(Settings.selection));
	         Util.fillRect(offscreenGraphics, 0, 0, getSize().width, getSize().height);
	         offscreenGraphics.getGraphics().setPaintMode();
          }
	  
       	  // No caret while dragging; mouseReleased repaints to bring it back.
       	  if (cursorVisible && focused && editable && !dragging) {
    	      Color background, foreground;
    	      
    		  // Usually the caret is drawn in the inverse of the current background; with a
    		  // backward selection, with the caret at the right edge inside a selection, or over
    		  // an overwrite highlight it uses cursorColor and its inverse instead.
    		  if (selectionLength >= 0 && (selectionLength == 0 || cursorX != size.width - 1) &&
    				!(isOverwriteMode() && caret <= lastVisible)) {
    			 foreground = currentBackground();
    	         background = new Color(255 - foreground.getRed(), 255 - foreground.getGreen(),
					 255 - foreground.getBlue());
    		  }
    		  else {
    			 background = cursorColor;
    			 foreground = new Color(255 - background.getRed(), 255 - background.getGreen(),
    					 255 - background.getBlue());
    		  }

    		  // The visible text is drawn into the two-pixel strip shifted left by cursorX, so the
    		  // strip holds exactly the glyph pixels under the caret in inverted colours before it
    		  // is copied to dist + cursorX.
    		  overlayGraphics.setColor(background);
	          overlayGraphics.fillRect(0, 0, 2, model.font.height);
	          model.font.drawString(overlayGraphics, model.chars.toString().
		 	   substring(firstVisible, lastVisible + 1), - cursorX, model.font.ascent, false,
				   this, foreground, background, true, antialias);
		      if (overlayImage != null)
	             offscreenGraphics.drawImage(overlayImage, dist + cursorX, 0, Color.blue, this);
	   }
           
	   if (offscreenImage != null)
	       off.drawImage(offscreenImage, 0, 0, this);
       }

       /**
        * Draws firstVisible..lastVisible inclusive at offset dist on the font's baseline.
        */
       private void drawText(int dist) {
	  
	      Color foreground, background;
	  
	      background = currentBackground();
	      if (enabled) {
	    	 foreground = currentForeground();
	         if (hideSelection && focused) {
	            foreground = Settings.selectionFore;
				background = Settings.selection;
			 } 
	      }
	      else {
	    	 // A disabled field uses Settings.disabledFore, but falls back to the normal colour
	    	 // when the background equals that colour or the field is editable.
	    	 foreground = Settings.disabledFore;
	         if (background.equals(Settings.disabledFore) || editable)
					foreground = currentForeground();
           }
		  
	       model.font.drawString(offscreenGraphics, model.chars.toString().
				   substring(firstVisible, lastVisible + 1), dist, model.font.ascent, false,
				   this, foreground, background, true, antialias);
       }

       /**
        * Turning input off also switches to the default pointer; turning it back on leaves the
        * pointer unchanged.
        */
       public void setInputEnabled(boolean mode) {
	      enabled = mode;
	      if (mode == false)
	         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
       }

       public boolean isInputEnabled() { 
	     return enabled; 
       }

       /**
        * Expected to be called on a timer. With aligned false a shown caret is hidden and the
        * shared counter restarts. Otherwise the caret flips on every second call: the counter
        * counts up to 1 and the next call toggles and resets it to 0. After focusGained sets -2,
        * the first flip comes on the fourth call; after a key sets -1, on the third.
        */
       public void blink(boolean aligned) {
	  
	      if (aligned == false && cursorVisible) {
		     cursorVisible = false;
		     repaint();
		     blinkCounter = 0;
		     return;
	      }
	  
	      if (focused == false)
	         return;
	      
	      if (blinkCounter > 0) {
		     cursorVisible = !cursorVisible;
		     repaint();
		     blinkCounter = 0;
		  }
		  else
		     ++blinkCounter;
       }

       /**
        * dir is a signed character count. Forward ranges cover start .. start + dir - 1 and are
        * clipped at firstVisible: start 2, dir 5, firstVisible 4 gives dir 3 from index 4, and
        * nothing is drawn once dir drops to 0. Backward ranges cover start + dir + 1 .. start.
        * charCount is the pixel offset of the range inside the window and width its pixel span.
        */
       private void drawSelectionRange(Graphics2 g, int start, int dir, int dist) {
    	      int width, charCount;
              Color background, foreground;
          
              width = charCount = 0;
              if (dir > 0) {
            	 if (start >= firstVisible) {
	                for (int i = firstVisible; i < start; i++)
	                   charCount += model.charWidth(model.chars.charAt(i));
            	 }
            	 else {
	                dir -= firstVisible - start;
	                start = firstVisible;
	                charCount = 0;
	                if (dir <= 0)
	                   return;
	             }
            	 for (int i = start; i < start + dir; i++)
            		 width += model.charWidth(model.chars.charAt(i));
              }
              else {
	             if (start > lastVisible) {
	            	dir += start - lastVisible;
	                start = lastVisible;
	             }
	             // Backward example: start 5, dir -3 sums characters 5, 4 and 3 into width and
	             // firstVisible..2 into charCount; afterwards dir is 3 and start is 5 - 3 + 1 = 3,
	             // so substring(3, 6) is drawn.
	             for (int i = start; i > start + dir; i--)
	            	 width += model.charWidth(model.chars.charAt(i));
	             for (int i = firstVisible; i <= start + dir; i++)
	            	 charCount += model.charWidth(model.chars.charAt(i));
	             dir *= -1;
	             start = start - dir + 1;
	          }

          g.setColor(Settings.selection);
          g.fillRect(dist + charCount, 0, width, model.font.height);
          background = Settings.selection;
          foreground = Settings.selectionFore;
	      model.font.drawString(g, model.chars.toString().substring(start,
	          start + dir), dist + charCount, model.font.ascent, false,
	    		  this, foreground, background, true, antialias);		  
       }

       /**
        * A backward selection ends before anchor, so the inclusive backward range starts at anchor
        * - 1: anchor 6 with length -3 covers 3..5.
        */
       private void drawSelectionAt(Graphics2 g, int dist) {
 
	       int start = anchor;
	       if (selectionLength < 0)
	          --start;
           drawSelectionRange(g, start, selectionLength, dist);
        }

       /**
        * With a selection the signed length grows or shrinks and the anchor stays; without one the
        * anchor becomes endpoint. Example: caret 4, Shift+Left twice gives anchor 4 with length
        * -1, then -2. Once the length returns to 0 the next call anchors afresh.
        */
       private void extendSelection(int increment, int endpoint) {
	       if (selectionLength != 0)
	          selectionLength += increment;
	       else {
	          anchor = endpoint;
	          selectionLength = increment;
	       }
        }

        /**
         * Forgets the selection only; the text is untouched.
         */
        private void clearSelectionFields() {
	        anchor = 0;
	        selectionLength = 0;
        }

        /**
         * Removes the selected text and refits the window; callers call it only while
         * selectionLength is non-zero. A backward selection is removed as [anchor + length,
         * anchor); a forward one as [anchor, anchor + length), after which the caret moves to
         * anchor. Right-aligned fields keep the window ending near its old right edge,
         * left-aligned ones refit from firstVisible.
         */
        private void clearSelection() {
	        
	        if (selectionLength < 0) {
	           model.remove(anchor + selectionLength, selectionLength * -1);
	           if (alignment == ALIGN_RIGHT) {
	    		  if (anchor <= lastVisible + 1)
	                 computeVisibleWindow(lastVisible + selectionLength, BACKWARD);
	    		  else {
	                 if (caret != 0)
	    		        computeVisibleWindow(caret - PADDING + 1, BACKWARD);
	                 else
	                	computeVisibleWindow(anchor + selectionLength, BACKWARD);	    			
	    		    if (anchor + selectionLength != model.length)
	    			   extendRight(countVisibleChars(DIR_FORWARD));
	    		  }
	    	   }
	           else {
	        	  computeVisibleWindow(firstVisible, DIR_FORWARD);
	           }	        
	        }
	        else {
               model.remove(anchor, selectionLength);
               if (alignment == ALIGN_LEFT) {
	              // When the deletion starts at or before the window start, the window collapses
	              // to anchor, grows left by up to a quarter of the field and is then refilled
	              // forward from the new start.
	              if (anchor <= firstVisible) {
		             firstVisible = anchor;
		             lastVisible = anchor - 1;
		             visibleWidth = 0;
		             if (anchor != 0)
		                extendLeft(countVisibleChars(BACKWARD));
		             computeVisibleWindow(firstVisible, DIR_FORWARD);
		          }
	              else {
		             computeVisibleWindow(firstVisible, DIR_FORWARD);
	              }
	           }
	           else {
                  computeVisibleWindow(lastVisible - selectionLength, BACKWARD);
	           }
               caret = anchor;
	        }
            clearSelectionFields();
            computeCursorX();
        }
          
        /**
         * Scans from the caret for a space or the last character, skipping runs of spaces, so the
         * caret lands after the run or at the end. Example: "ab  cd" with caret 0 passes index 2
         * (followed by a space) and stops at 3, giving caret 4. A caret at the end does not move.
         */
        private void moveWordForward(boolean byWord) {
		    
            int _caret;
    	    _caret = caret;
            for (; caret < model.length; caret++) {
         	   if (model.chars.charAt(caret) == ' ' || caret == model.length - 1) {
         	      if ((caret < model.length - 1) && (model.chars.charAt(caret + 1)) == ' ')
         	      continue;
         	      // Reaching the window's right edge rebuilds the window ending at caret - 1,
         	      // grows it left while it stays under the width and then reveals a quarter of the
         	      // field more on the right.
         	      if ((caret = caret + 1) >= lastVisible) {
         	         firstVisible = caret - 1;
         	         lastVisible = caret - 1;
         	         visibleWidth = model.charWidth(model.chars.charAt(caret - 1));
         	         while (firstVisible - 1 >= 0 && (visibleWidth + model.charWidth(model.chars.
         	        		 charAt(firstVisible - 1)) < size.width)) {
         	        	firstVisible--;
         	            visibleWidth += model.charWidth(model.chars.charAt(firstVisible));
         	         }
         	         if (caret >= lastVisible)
         	            extendRight(countVisibleChars(DIR_FORWARD));
         	      }
         	      break;
         	   }
            }
            // With Shift the selection grows by the distance moved, anchored at the old caret.
            if (byWord) {
         	   extendSelection(caret - _caret, _caret);
            }
        }

    	/**
    	 * Scanning starts at caret - 2, so a caret already at a word start skips the space in
    	 * front of it and reaches the previous word. Example: "ab cd" with caret 5 stops at the
    	 * space at 2, giving caret 3; from caret 3 the scan runs to -1, giving 0.
    	 */
    	private void moveWordBackward(boolean byWord) {
    	    
    		int caretFrom, i;
            caretFrom = caret;
            for (i = caret - 2; i >= -1; i--) {
         	   if ((i < 0) || (model.chars.charAt(i)) == ' ') {
         	      if ((i >= 0) && ((model.chars.charAt(i + 1)) == ' '))
         	    	  continue;
         	      caret = i + 1;
         	      // Passing the window's left edge rebuilds the window starting at the caret,
         	      // grows it right while it fits and then reveals a quarter of the field more on
         	      // the left.
         	      if (caret <= firstVisible && caret >= 0) {
         	    	 lastVisible = firstVisible = caret;
         	         visibleWidth = model.charWidth(model.chars.charAt(firstVisible));
         	         while (lastVisible + 1 < model.length && (visibleWidth + model.charWidth
         	        		 (model.chars.charAt(lastVisible + 1)) < size.width)
                            && lastVisible + 1 < model.length) {
         	        	lastVisible++;
         	         	visibleWidth += model.charWidth(model.chars.charAt(lastVisible));
         	         }
         	         if (caret != lastVisible)
         	            extendLeft(countVisibleChars(BACKWARD));
         	      }
         	      break;
         	   }
            }
            if (byWord) {
         	   extendSelection(-1 * (caretFrom - caret), caretFrom);
            }
        }

    	/**
    	 * Moves the left edge back by up to n characters, stopping at index 0; trimRight then
    	 * drops characters from the right so the window fits the width again, without going past
    	 * the new first character.
    	 */
    	private void extendLeft(int n) {
    		
    		int i;
    		
    		for (i = 1; i <= n; i++) {
    	       if (firstVisible - 1 >= 0) {
    	          firstVisible--;
    	          visibleWidth += model.charWidth(model.chars.charAt(firstVisible));
    	          trimRight(firstVisible);
    	       }
    		}
    	}

    	/**
    	 * Mirror of extendLeft: moves the right edge forward by up to n characters, stopping at
    	 * the last character, and trimLeft drops characters from the left to fit.
    	 */
    	private void extendRight(int n) {
    		int i;
    		
    		for (i = 1; i <= n; i++) {
    		   if (lastVisible + 1 < model.length) {
    		      lastVisible++;
    		      visibleWidth += model.charWidth(model.chars.charAt(lastVisible));
    		      trimLeft(lastVisible);
    		   }
    		}
    	}

    	/**
    	 * An exact fit sets leftPad to 0 so the text can use the last pixel; otherwise leftPad
    	 * returns to 1 and characters are dropped from the right while the window is too wide,
    	 * never going left of start.
    	 */
    	private void trimRight(int start) {

    		if (visibleWidth == size.width) { 
    			leftPad = 0;
    			return;
    		}
    		leftPad = 1;
    		while (visibleWidth > size.width && lastVisible > start) {
    		   visibleWidth -= model.charWidth(model.chars.charAt(lastVisible));
    		   lastVisible--;
    		}
    	}

    	/**
    	 * Same as trimRight but drops characters from the left, never going right of end.
    	 */
    	private void trimLeft(int end) {
    		
    		if (visibleWidth == size.width) {
    		   leftPad = 0;
	           return;
	        }
    		leftPad = 1;
    		while (visibleWidth > size.width && firstVisible < end) {
    		   visibleWidth -= model.charWidth(model.chars.charAt(firstVisible));
    		   firstVisible++;
    		}
    	}

    	/**
    	 * Sums the widths of firstVisible .. caret - 1: with 7-pixel characters, firstVisible 2
    	 * and caret 5 give 21. A caret before the window gives 0, and values past size.width -
    	 * PADDING are clamped.
    	 */
    	private void computeCursorX() {
    		
    		int i;
    		
    		cursorX = 0;
    		for (i = firstVisible; i < caret; i++)
    		   cursorX += model.charWidth(model.chars.charAt(i));
    		if (cursorX > size.width - PADDING) { 
    		   cursorX = size.width - PADDING;
    		   return;
    		}
    		if (cursorX < 0)
    		   cursorX = 0;
    	}
    	    
    	// number of characters that fit in a quarter of the field beyond the visible window
    	private int countVisibleChars(int direction) {
    		
    		int w, count, i;
    		
    		// A field narrower than an 'x' always moves by one character. Otherwise characters are
    		// counted until their width reaches a quarter of the field, so the last one may
    		// overshoot: width 100 with 7-pixel characters counts 7, 14, 21, 28 and returns 4. At
    		// either end of the text it returns 0.
    		if (size.width < model.charWidth('x'))
    		   return 1;
    		w = count = 0;
    		if (direction == BACKWARD)
    		   i = firstVisible - 1;
    		else
    		   i = lastVisible + 1;
    		for (; (w < size.width / 4) && (i >= 0) && (i < model.length);
       		 	i += direction) {
    	       w += model.charWidth(model.chars.charAt(i));
    	       count++;
    		}
    		return count;
    	}

    	/**
    	 * Walks from fromChar in the given direction adding whole character widths while the total
    	 * stays within size.width; forward makes fromChar the first character, backward the last.
    	 * Example: backward from 9 with width 30 and 7-pixel characters takes 9, 8, 7, 6 (28
    	 * pixels), stops because 5 would make 35, and sets first 6, last 9. If fromChar itself
    	 * does not fit, the window comes out empty with width 0, which several callers then patch.
    	 */
    	private void computeVisibleWindow(final int fromChar, final int direction) {
    		
    		int i;
    		
    		if (model.length == 0) {
    		   firstVisible = 0;
    		   lastVisible = -1;
    		   visibleWidth = 0;
    		   return;
    		}
    		visibleWidth = 0;
    		for (i = fromChar; i >= 0 && i < model.length && (visibleWidth + model.charWidth
    			 (model.chars.charAt(i)) <= size.width); i += direction)
    		    visibleWidth += model.charWidth(model.chars.charAt(i));
    		if (direction == DIR_FORWARD) {
    		   firstVisible = fromChar;
    		   lastVisible = i - 1;
    		}
    		else {
    		   firstVisible = i + 1;
    		   lastVisible = fromChar;
    		}
    	}

    	/**
    	 * Repaints at once so a colour change shows without waiting for other input; initialize
    	 * also goes through these overrides.
    	 */
    	public void setForeground(Color fore) {
    		super.setForeground(fore);
    		repaint();
    	}

    	public void setBackground(Color back) {
    		super.setBackground(back);
    		repaint();
    	}

    	public void setSelectionForeground(Color selectionForeground) {
    	   this.selectionForeground = selectionForeground;
      	}

        public void setSelectionBackground(Color selectionBackground) {
        	this.selectionBackground = selectionBackground;
     	}

        /**
         * Replaces the text, drops any selection and records the caller's modified flag, which
         * decides whether validate looks at the text. The caret goes to the start or the end
         * according to the scroll mode, and text listeners are notified even when the call comes
         * from the constructor.
         */
        public void setText(String text, boolean modified) {
        	
    	  this.clearSelectionFields();
    	  model.set(text);
    	  this.modified = modified;
    	  if (scrollMode == SCROLL_START) {
    		 caret = 0;
    		 computeVisibleWindow(caret, FORWARD);
    	  } else {
    		 caret = model.length;
    		 computeVisibleWindow(caret - PADDING + 1, BACKWARD);
    	     if (scrollMode == SCROLL_SELECT_ALL)
    	    	 this.selectAllText();
    	  }
    	  if ((visibleWidth == 0) && (model.length > 0)) {
    		  firstVisible = lastVisible = model.length - 1;
    		  visibleWidth = model.charWidth(model.chars.charAt(model.length - 1));
    	  }
    	  computeCursorX();
    	  fireTextValueChanged();
    	  repaint();
        }
    	  
        /**
         * Both images depend on the font height, so they are dropped and rebuilt by the next
         * renderBuffer.
         */
        public void setFont(TextFont font) {
    		model.setFont(font);
    		overlayImage = null;
    		offscreenImage = null;
    		computeCursorX();
    		repaint();
        }

    	public void setBeepOnInvalid(boolean onInvalid) {
    		
    		this.beepOnInvalid = onInvalid;
      	}

        public void setAlignment(int align) {
    		
    		this.alignment = align;
    	}

    	/**
    	 * Applies the mode straight away.
    	 */
    	public void setScrollMode(final int mode) {
    		setScrollMode(mode, true);
    	}

    	/**
    	 * The flag works the other way round from its name: true applies the mode now, false
    	 * stores it in deferredMode and runs with SCROLL_START until the next focusGained applies
    	 * it.
    	 */
    	public void setScrollMode(final int mode, boolean defer) {
    		
    		hasDeferredMode = !defer;
    		if (!defer) {
    		   scrollMode = SCROLL_START;
    		   deferredMode = mode;
    		}
    		else {
    		   scrollMode = mode;
    		   if (mode == SCROLL_START) {
    	     	  caret = 0;
    		 	  computeCursorX();
    	       }
    		   else {
    	     	  caret = model.length;
    		      computeVisibleWindow(caret - PADDING + 1, BACKWARD);
    		      computeCursorX();
    		      if (mode == SCROLL_SELECT_ALL)
    		         selectAllText();
    	       }
    	   }
    	   repaint();
    	}

    	public void setRequiredFlag(boolean val) {
    		
    		this.required = val;
    	}
    	
    	public void setMaxLength(int maxLength) {
    		
    		model.maxLength = maxLength;
    	}
    	
    	public void setFilterType(int filterType) {
    		
    		this.filterType = filterType;
    	}
    	
    	public void setBordered(boolean bordered) {
    		
    		this.bordered = bordered;
    	}
    	
    	public void setOverflowFlag(boolean flag) {
    		
    		this.overflowFlag = flag;
    	}
    		    	
    	public boolean isSelectable() {
    		return this.selectable;
    	}
    	
    	public void setSelectableFlag(boolean selectable) {
    		
    		this.selectable = selectable;
    	}

    	/**
    	 * Passing true also switches the own overwrite state on; passing false leaves
    	 * ownOverwriteOn as it is, and it is not consulted by isOverwriteMode while ownOverwrite
    	 * is false.
    	 */
    	public void setOwnOverwrite(boolean own) {
    		
    		this.ownOverwrite = own;
    		if (own == true)
    		   ownOverwriteOn = own;
    	}
    	
    	private boolean isOverwriteMode() {
    		
    		if (ownOverwrite)
    		   return ownOverwriteOn;
    	    return Settings.overwrite();
    	}

    	/**
    	 * With its own overwrite state and Settings.canToggle() true, the field flips that state,
    	 * copies it to Settings and returns true; otherwise the result of Settings.insertKey() is
    	 * returned. The Insert key clears the selection fields only when this returns true.
    	 */
    	private boolean toggleOverwriteMode() {
    		if (ownOverwrite) {
    		   if (Settings.canToggle()) {
    			  ownOverwriteOn = !ownOverwriteOn;
    			  Settings.setOverwrite(ownOverwriteOn);
    			  return true;
    		   }
    		}
    		return Settings.insertKey();
    	}
    	
    	/**
    	 * Goes straight into the model; caret, window, modified flag and listeners are all left
    	 * unchanged.
    	 */
    	public void insertChar(final char ch) {
    		model.insert(ch);
    	}

    	/**
    	 * Depends on model.marker being set, not on selectionLength; hasSelectionRange is the
    	 * check on selectionLength.
    	 */
    	public boolean hasSelection() {
    		
    		if (model.marker == '\0')
    		   return false;
    		else
    	       return true;
    	}

    	/**
    	 * While model.marker is set the text comes from model.restored instead of model.chars.
    	 */
    	public String getText() {
    		
    		if (model.marker != '\0')
    		   return model.restored.toString();
    		else
    		   return model.chars.toString();
    	}

    	public boolean isOverflow() {
    		return overflowFlag;
    	}

    	public boolean isOwnOverwrite() {
    	    return ownOverwrite;
    	}
    	    
    	public int getState() {
    		return state;
    	}

    	public int getFilter() {
    		return filterType;
    	}

    	    /*
    	     * Clipboard operations
    	     */

    	public void cut() {
    		
    		if (disabled)
    		   return;
    		this.copy();
    		this.clearSelection();
    		fireTextValueChanged();
    		repaint();
    		requestFocus();
    	}
    	    
    	/**
    	 * Takes the text between anchor and caret, whichever comes first, e.g. anchor 2 and caret
    	 * 5 give characters 2..4; returns null when selectionLength is 0.
    	 */
    	public String getSelectedText() {
    	    int start = Math.min(anchor, caret);
    	    int end = Math.max(anchor, caret);
    	    String segment = null;
    	    if (selectionLength != 0) 
    	       segment = new String(model.chars.toString().substring(start, end));
    	    return segment;
       	}
    	    
      	public void copy() {
      		String text = getSelectedText();
      		if (text != null)
      		   Util.clipboard.setText(text);
      		requestFocus();
      	}
    	    
      	/**
      	 * A selection is deleted first, so the paste replaces it. Only String contents are
      	 * inserted, cut to the room left under a positive maxLength: maxLength 10, length 7 and
      	 * clipboard "abcdef" insert "abc". With no room left nothing is inserted.
      	 */
      	public void paste() {
      		
      		if (disabled)
      		   return;
      		if (selectionLength != 0)
      		   clearSelection();
      		Object contents = Util.clipboard.getContents();
      		if (contents == null || contents instanceof String == false)
      		   return;
      		StringBuffer buf = new StringBuffer((String)contents);
      		char[] chars;
      		int max, len = buf.length();
      		if (model.maxLength > 0 && len + model.length > model.maxLength)
      		   len = model.maxLength - model.length;
      		if (len <= 0) {
      		   requestFocus();
      		   return;
      		}
      		chars = new char[len];
      		buf.getChars(0, len, chars, 0);
      		model.insertChars(caret, chars, len);
      		modified = true;
      		caret += len;
      		// A caret past the window rebuilds the window ending at the last pasted character and
      		// reveals a quarter of the field more; otherwise the window is refitted from its
      		// current start.
      		if (caret > lastVisible) {
      		   max = caret - 1;
      		   computeVisibleWindow(max, BACKWARD);
      		   extendRight(countVisibleChars(DIR_FORWARD));
      		}
      		else {
      		   computeVisibleWindow(firstVisible, DIR_FORWARD);
      		}
      		if (caret - 1 < firstVisible)
      		   firstVisible = lastVisible = caret - 1;
      		computeCursorX();
      		requestFocus();
      		fireTextValueChanged();
      	}
    	    
      	public void selectAll() {
      		selectAllText();
      		requestFocus();
      	}
    	    
      	public void deleteSelected() {
      		if (disabled)
      		   return;
      		if (selectionLength != 0)
      		   clearSelection();
      		requestFocus();
      	}

      	public boolean hasSelectionRange() {
      		if (selectionLength == 0)
      		   return false;
      		return true;
      	}

      	/**
      	 * Without a saved copy the text stays as it is, but the caret still moves to the end and
      	 * listeners are still notified.
      	 */
      	public void undo() {
      		if (disabled)
      		   return;
      		if (restoreSnapshot != null)
      		   model = restoreSnapshot.copy();
      		caret = model.length;
      		clearSelectionFields();
      		computeVisibleWindow(model.length - 1, BACKWARD);
      		computeCursorX();
      		fireTextValueChanged();
      		repaint();
      		requestFocus();
      	}
    	    	    	    
      	public void setSuppressSnapshot(boolean val) {
      		
      		suppressSnapshot = val;
        }
    	    
      	/**
      	 * A deferred scroll mode is applied first so the caret starts where that mode puts it. A
      	 * field with input disabled registers in Settings.focus but is not marked focused, so it
      	 * shows no caret and no focus colours.
      	 */
      	public void focusGained(FocusEvent e) {
      		
   		    if (hasDeferredMode) {
		       hasDeferredMode = false;
		       setScrollMode(deferredMode, true);
		    }
   		    Settings.focus.add(this);
      		if (enabled) {
      			if (suppressSnapshot == false)
      			   snapshot = model.copy();
      			valid = false;
      			cursorVisible = true;
      			// -2 keeps the caret shown for four blink calls before the first flip.
      			blinkCounter = -PADDING;
      			focused = true;
      			if (lastSnapshot != null)
      			   restoreSnapshot = lastSnapshot.copy();
      			focusTime = System.currentTimeMillis();
      			repaint();
      		}
      	}
    	    
    	/**
    	 * Runs even for fields with input disabled; the snapshot taken at focus gain becomes the
    	 * one the next focus gain prepares for undo.
    	 */
    	public void focusLost(FocusEvent e) {
    		
    		suppressSnapshot = false;
    		cursorVisible = false;
    		valid = false;
    		dragging = false;
    		focused = false;
    		if (snapshot != null)
    		   lastSnapshot = snapshot.copy();
    		
    		if (ownOverwrite)
    		   ownOverwriteOn = true;
    		repaint();
    	}
    	    
    	/**
    	 * Recording a focus owner happens before the checks, so even a field that ignores keys
    	 * becomes focusOwner.
    	 */
    	public void keyPressed(KeyEvent e) {
    	     
    		focusOwner = this;
    		if (dragging || selectable == false || editable == false || enabled == false)
 		       return;

    		// ctrlDown is true only when the last press was the Control key itself, so keyReleased
    		// acts on a Control release only when no other key was pressed since.
    		if (e.getKeyCode() == KeyEvent.VK_CONTROL)
 		       ctrlDown = true;
    		else
    		   ctrlDown = false;
      	    handleKey(e, false);     
        }

    	/**
    	 * The caret is forced visible on every key and blinkCounter is set to -1, so it stays
    	 * shown for three blink calls.
    	 */
    	private void handleKey(KeyEvent e, boolean released) {
    		    
    		cursorVisible = true;
    		blinkCounter = -FORWARD;
    		int shiftKeyStatus = (e.getModifiers() & InputEvent.SHIFT_MASK) == 0 ? 0 : 1;
    		int ctrlKeyStatus = (e.getModifiers() & InputEvent.CTRL_MASK) == 0 ? 0 : 1;
    		int keyCode = e.getKeyCode();
    		boolean consumed = false;
    		    
    	    // keys that complete the field, depending on the entry mode
    		if ((keyCode == KeyEvent.VK_ADD && (Settings.mode >= 1 && Settings.mode <= 4)) ||
    			(keyCode == KeyEvent.VK_ENTER && (Settings.mode >= 2 && Settings.mode <= 3)) ||
     			 (keyCode == KeyEvent.VK_CONTROL && released && Settings.mode == 4)) {
    			    
    	    	   if (!disabled && caret != model.length) {
    	    		  extendSelection(model.length - caret, caret);
    	    		  clearSelection();
    	    	   }
    	    	   actionPending = true;
    	    	   consumed = true;
    		    }
    		    else if (keyCode == KeyEvent.VK_SUBTRACT && Settings.mode >= 1) {
    		    	    
    		    	   if (!disabled && caret != model.length) {
    		    		   extendSelection(model.length - caret, caret);
    		    		   clearSelection();
    		    	   }
    		    	   if (!disabled && (model.maxLength <= 0 || model.length < model.maxLength)) {
    		    	      model.append('-');
    		    	      lastVisible++;
    		    	      visibleWidth += model.charWidth(model.chars.charAt(lastVisible));
    		    	      modified = true;
    		    	      fireTextValueChanged();
    		    	   }
    		    	   actionPending = true;
    		    	   consumed = true;
    		    }
    		    
    		    if (consumed == false) {
    		        if (isSelectAllKey(e)) {
    		           selectAll();
    		           consumed = true;
    		        }
    		        else if (isCutKey(e)) {
    			       cut();
    			       consumed = true;
    		        }
    		        else if (isCopyKey(e)) {
    					copy();
    					consumed = true;
    		        }
    		        else if (isPasteKey(e)) {
    					paste();
    					consumed = true;
    		        }
    		    }
    		    
    		    if (consumed == false) {
    		       switch (e.getKeyCode()) {
    		       case KeyEvent.VK_BACK_SPACE:
    		      	  if (!enabled)
    		  				return;
    		  	      if (disabled) 
    		  			  return;
    		  	      // With a selection, Backspace deletes only the selection.
    		  	      if (selectionLength != 0) {
    		  			  clearSelection();
    		  			  modified = true;
    		  			  fireTextValueChanged();
    		  			  deleteSelectionIfOverwrite(true);
    		  			  break;
    		  	      }
    		  	      if (caret > 0) {
    		  			  int dist = 0;
    		  			  if (alignment == ALIGN_RIGHT) {
    	    				  int gap = size.width - visibleWidth;
    		  			  } 
    		  			  // The caret moves back before the character is measured and removed; the
    		  			  // window then loses that width, right-aligned fields keep their right
    		  			  // edge one character further left, and a caret at the window start
    		  			  // reveals a quarter of the field more on the left.
    		  			  caret--;
    		  			  visibleWidth -= model.charWidth(model.chars.charAt(caret));
    		  			  model.remove(caret, 1);
    		  			  modified = true;
    		  	          fireTextValueChanged();
    		 	          if (alignment == ALIGN_RIGHT) {
    		 	        	  computeVisibleWindow(--lastVisible, BACKWARD);
    		 	          } 
    		  	          else
    		  	        	  computeVisibleWindow(firstVisible, DIR_FORWARD);
    		  	          if (caret <= firstVisible)
    		  	        	  extendLeft(countVisibleChars(BACKWARD));
    		  	      }
    		            break;
    		        
    		   // Tab returns without the repaint at the end, leaving focus travel to others.
    		   case KeyEvent.VK_TAB:
    			    focusOwner = null;
    		        return;   
    		    
    		    // Ctrl+Left moves by word; plain Left drops any selection, Shift+Left extends it
    		    // one character before the caret moves. At caret 0 only the selection handling
    		    // remains.
    		    case KeyEvent.VK_LEFT:
    		        if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)
    		  	       moveWordBackward((e.getModifiers() & InputEvent.SHIFT_MASK) != 0);
    		        else {
    		           if (caret > 0) {
    		              if (shiftKeyStatus != 0)
    		  			     extendSelection(-1, caret);
    		  	          else if (selectionLength != 0)
    		  		         clearSelectionFields();
    		   	 	      caret--;
    		   	 	      if (caret <= firstVisible)
    		   	 	    	 extendLeft(countVisibleChars(BACKWARD));
    		   	 	      break;
    		   	 	   }
    		           if (selectionLength != 0 && shiftKeyStatus == 0)
    					   clearSelectionFields();
    		        }
    	            break;

    		    case KeyEvent.VK_UP:
    		        if (selectionLength != 0)
    		           clearSelectionFields();
    		        break;
    		    
    		    case KeyEvent.VK_RIGHT:
    		        if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)
    			           moveWordForward((e.getModifiers() & InputEvent.SHIFT_MASK) != 0);
    		        else {
    		    	   // Same as Left in the other direction; the window scrolls right by a
    		    	   // quarter only while characters remain beyond lastVisible.
    		    	   if (caret < model.length) {
    		    	      if (shiftKeyStatus != 0)
    		         	     extendSelection(FORWARD, caret);
    		               else if (selectionLength != 0)
    		  		          clearSelectionFields();
    		   	 	       caret++;
    		     	 	   if (caret > lastVisible && lastVisible < model.length - FORWARD)
    		  	 		      extendRight(countVisibleChars(FORWARD));
    	 	        	   break;
    		           }
    		           if (selectionLength != 0 && shiftKeyStatus == 0)
    					   clearSelectionFields();
    		        }
    		        break;

    		    case KeyEvent.VK_DOWN:
    		        if (selectionLength != 0)
    		           clearSelectionFields();
    		        break;
    		    
    		   // Shift+Home selects back to 0 as a backward selection: caret 4 gives anchor 4 with
    		   // length -4. The window is refilled from 0, and a first character wider than the
    		   // field is shown alone.
    		   case KeyEvent.VK_HOME:
    	          if (selectionLength != 0 && shiftKeyStatus == 0)
    	       	     clearSelectionFields();
    	          if (caret != 0) {
    	    	     if (shiftKeyStatus != 0)
    	        		extendSelection(- caret, caret);
    	    	     caret = 0;
    	    	     cursorX = 0;
    	    	     computeVisibleWindow(0, FORWARD);
    	    	     if (visibleWidth == 0) {
    	    			 lastVisible = 0;
    	  	  		     visibleWidth = model.charWidth(model.chars.charAt(0));
    	    	     }
    		    } 	 
    		    break;
    		    
    		   // Shift+End selects forward to the end; the window is refilled backward from the
    		   // last character, with the same single-character fallback.
    		   case KeyEvent.VK_END:
    			  if (selectionLength != 0 && shiftKeyStatus == 0)
    			     clearSelectionFields();
    		      if (caret != model.length)	{
    		  		 if (shiftKeyStatus != 0)
    			  		extendSelection(model.length - caret, caret);
    		  		 caret = model.length;
    		  		 computeVisibleWindow(model.length - 1, BACKWARD);
    		  		 if (visibleWidth == 0) {
    		  			    firstVisible = model.length - 1;
    		  			    visibleWidth = model.charWidth(model.chars.charAt(model.length - 1));
    		  		 }
    		  	  }
    		  	  break;
    		    
    		  case KeyEvent.VK_INSERT:
    		      if (hasSelection() == false)
    		          if (toggleOverwriteMode())
    		              clearSelectionFields();
    		      break;
    		    
    		  case KeyEvent.VK_DELETE:
    		      if (!enabled)
      				  return;
      			  if (disabled) 
      				  return;
      			  if (selectionLength != 0) {
      			      clearSelection();
      				  modified = true;
      				  fireTextValueChanged();
      			 	  deleteSelectionIfOverwrite(true);
      				  break;
      			  }
      			  // Delete removes the character at the caret and the caret stays. Right-aligned
      			  // fields keep their right edge one character further left and extend right if
      			  // the caret falls outside; left-aligned ones refit from firstVisible. An empty
      			  // window then falls back to one character.
      			  if (caret < model.length) {
      				  visibleWidth -= model.charWidth(model.chars.charAt(caret));
      					model.remove(caret, 1);
      					modified = true;
  	                    fireTextValueChanged();
  				 	    if (alignment == ALIGN_RIGHT) {
  				 	    	computeVisibleWindow(--lastVisible, BACKWARD);
  				 	    	if (caret > lastVisible)
  				 	    		extendRight(countVisibleChars(FORWARD));
  				 	    }
  				 	    else {
  				 	    	computeVisibleWindow(firstVisible, DIR_FORWARD);
  				 	    }
  				 	    if (visibleWidth == 0 && model.length > 0) {
			    			if (caret < model.length) {
			    		        firstVisible = lastVisible = caret;
			    				visibleWidth = model.charWidth(model.chars.charAt(caret));
			    			}
			    			else {
			    			    firstVisible = lastVisible = caret - PADDING + 1;
			    				visibleWidth = model.charWidth(model.chars.charAt(model.length - PADDING + 1));
			    			}
			    		 }
  					}
      			  break;
    		    
    			  default:
    			    if (!enabled)
    				   return;
    				 if (disabled) 
    					return;
    				 boolean altKeyStatus = (e.getModifiers() & InputEvent.ALT_MASK) == 0 ? false : true;
    			     
    				 // Only keys with neither Ctrl nor Alt, or with both together, are typed; any
    				 // other combination returns without a repaint.
    				 if ((ctrlKeyStatus == 1 && altKeyStatus == true) ||
   				 	     (ctrlKeyStatus == 0 && altKeyStatus == false)) {
   				 	    
   				 	    if (Util.isPrintable(e) == false)
   				    	   return;
   				 	    boolean hasSelection = false;
   				 	    inputPending = false;
   				 	    if (selectionLength != 0) {
   				 	       hasSelection = true;
   				 	       clearSelection();
   				 	    }
   				 	    // A field full to maxLength accepts a key only in overwrite mode with the
   				 	    // caret inside the text. If a selection was just deleted, that deletion is
   				 	    // still reported as a change.
   				 	    if (model.maxLength > 0 && model.length == model.maxLength &&
   				 	        (!isOverwriteMode() || caret >= model.length)) {
   				 	        if (hasSelection) {
   				 	           modified = true;
   				 	           fireTextValueChanged();
   				 	        }
   				 	        return;
   				 	    }
   				 	    // A rejected key breaks out of the switch instead of returning, so the
   				 	    // caret still gets its repaint.
   				 	    char ch = filterChar(e.getKeyChar());

   				 	    if (ch == '\0') {
   				 	        if (beepOnInvalid)
   				 	           Util.beep();
   				 	        break;
   				 	    }
   				 	    // In overwrite mode the character at the caret is removed first so the new
   				 	    // one replaces it, unless the key already replaced a selection.
   				 	    deleteSelectionIfOverwrite(hasSelection);
   				 	    if (selectionLength != 0)
   				 	       inputPending = true;
   				 	    // Inserting mid-text grows the window by one character and trims it until
   				 	    // it fits with leftPad. Left-aligned fields trim from the left only when
   				 	    // the new character is the last visible one, right-aligned ones trim from
   				 	    // the right only when it is the first; a single remaining character ends
   				 	    // the loop.
   				 	    if (caret != model.length) {
   				 	       model.insertAt(caret, ch);
   				 	       int lastDistance = caret;
   				 	       lastVisible++;
   				 	       visibleWidth += model.charWidth(model.chars.charAt(caret));
   				 	       while (visibleWidth + leftPad > size.width) {
   				 	          if (alignment == ALIGN_LEFT) {
   				 	             if (lastVisible == lastDistance)
   				 	        	    trimLeft(lastDistance);
   				 	             else
   				 	        	    trimRight(lastDistance);
   				 	          }
   				 	          else {
   				 	             if (firstVisible == lastDistance)
   				 	        	    trimRight(lastDistance);
   				 	             else
   				 	        	    trimLeft(lastDistance);
   				 	          }
   				 	          if (lastVisible == firstVisible) 
   				 	             break;
   				 	       } 
   				 	    }
   				 	    else {
   				 	       // Appending slides the window right by one when the new character plus
   				 	       // margin would overflow, and otherwise just grows it.
   				 	       model.append(ch);
   				 	       if (visibleWidth + model.charWidth(model.chars.charAt(lastVisible + 1))
   				 	        	 + PADDING > size.width)
   					 	      extendRight(FORWARD);
   			 	    	   else {
   				 	    	  lastVisible++;
   				 	    	  visibleWidth += model.charWidth(model.chars.charAt(lastVisible));
   						   }
   				 	    }
   				 	    caret++;
       		 	        if (caret > lastVisible + FORWARD && lastVisible < model.length - FORWARD){
	                       extendRight(countVisibleChars(FORWARD));
   				 	    }
   				 	    int limit;
   				 	    boolean filledField = false;
   				 	    		   
   				 	    // With the own overwrite state on, the limit is measured at the caret,
   				 	    // otherwise by text length; reaching maxLength with the overflow flag set
   				 	    // makes isInputValid return true.
   				 	    if (ownOverwriteOn == false)
	                       limit = model.length;
	                    else
	                       limit = caret;
   				 	    	   
   				 	    if (limit == model.maxLength && overflowFlag) {
   				 	       valid = true;
   				 	       overflowFlag = true;
   				 	    }
   				 	    modified = true;
   				 	    fireTextValueChanged();
       		 	        break;
   				    }
   				    else
   					    return;  
    		      }
    	       }
    		   // Every key that reaches the end of handleKey gets its caret pixel position
    		   // recomputed and a repaint.
    		   computeCursorX();
    		   repaint();
    	    }

    	    /**
    	     * Selects the single character at the caret and deletes it through clearSelection,
    	     * e.g. "abc" with caret 1 loses 'b'; it does nothing outside overwrite mode, at the
    	     * end of the text or when hasSelection is true.
    	     */
    	    public void deleteSelectionIfOverwrite(boolean hasSelection) {
    	    	
    	    	if (caret < model.length && isOverwriteMode()
    	    			&& hasSelection == false) {
    	       	   extendSelection(DIR_FORWARD, caret);
    	       	   clearSelection();
    	        }
    	    }
    	    
      	    /**
      	     * Typed characters are taken from keyPressed through getKeyChar, so this event is not
      	     * needed.
      	     */
      	    public void keyTyped(KeyEvent e) { }

  
      	    /**
      	     * Only a Control release that follows a press of Control alone reaches handleKey,
      	     * marked as a release so mode 4 can finish the entry.
      	     */
      	    public void keyReleased(KeyEvent e) {
    		           		   
    	       if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
    		   	  if (ctrlDown) {
    		    	 handleKey(e, true);
    			  }
    		   }
    	    }

    	    /**
    	     * Right-button presses are ignored and any selection is dropped. A field that cannot
    	     * be edited only records itself as focusOwner. Otherwise the press marks the field
    	     * focused itself, so no snapshot is taken, starts a drag and puts the caret at the
    	     * character boundary nearest the click; the anchor is set there for mouseDragged.
    	     */
    	    public void mousePressed(MouseEvent e) {
    	    	
    	    	int previous, targetX;
    	    	
    	    	if (selectable == false && editable == false)
    	    	   return;
    	    	
    	    	if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
    	    	   return;
    	       
    	    	if (selectionLength != 0)
    	    	   clearSelectionFields();
    	    	
    	    	if (editable == false) {
    	    		focusOwner = this;
    	    		return;
    	    	}
    	       
    	    	if (focused == false) {
    	    		cursorVisible = true;
    	    		blinkCounter = -PADDING;
    	    		focused = true;
    	    	}
    	    	dragging = true;
    	          
    	        if (model.length <= 0) {
    	        	focusOwner = this;
    	        	return;
    	        }
    	          
    	        previous = 0;
    	        // Converts the click to window-relative x with the same right-alignment offset
    	        // renderBuffer uses, without leftPad.
    	        targetX = e.getX() - alignment * (size.width - (visibleWidth + PADDING));
    	        // Walks across the window until the summed width passes the click. Example with
    	        // 10-pixel characters from firstVisible 0 and a click at 23: the sums 10, 20 and
    	        // 30 leave caret 3; 23 - 20 = 3 is less than 30 - 23 = 7, so the caret snaps back
    	        // to 2.
    	        for (caret = firstVisible, cursorX = 0; caret < lastVisible + 1
    	       		 					&& cursorX <= targetX;) {
    	           previous = cursorX;
    	           cursorX += model.charWidth(model.chars.charAt(caret++));
    	       	}
    	        
    	        if (targetX - previous < cursorX - targetX && caret != 0) {
    	        	cursorX = previous;
    	        	--caret;
    	        }
    	        
    	        computeCursorX();
    	        anchor = caret;
    	        System.currentTimeMillis();
    	        focusOwner = this;
    	        repaint();
    	    }

        	public void mouseEntered(MouseEvent e) {
        		mouseInside = true;
        	}

    	    public void mouseExited(MouseEvent e) {
    	    	mouseInside = false;
    	    }

    	    /**
    	     * Ending the drag lets renderBuffer draw the caret again.
    	     */
    	    public void mouseReleased(MouseEvent e) {
    	    	
    		    dragging = false;
     	    	repaint();
    	    }

    	    public void mouseClicked(MouseEvent e) { }

    	    public void mouseMoved(MouseEvent e) { }

    	    /**
    	     * Moves the caret one character at a time toward the pointer and changes
    	     * selectionLength by each step, so the selection stays anchored where the press left
    	     * it. A forward step needs the pointer past the whole next character, a backward step
    	     * past the whole previous one.
    	     */
    	    public void mouseDragged(MouseEvent e) {
    	    	
    	    	int targetX;
    	    	
    	    	if (model.length == 0)
    	    	   return;
    	    	if (editable == false)
    	    	   return;
    	        
    	        cursorVisible = true;
    	        blinkCounter = -FORWARD;
    	        targetX = e.getX() - alignment * (size.width - (visibleWidth + PADDING));
    	        if (targetX >= cursorX) {
    	           while (caret < model.length && targetX >= cursorX
    	        		            + model.charWidth(model.chars.charAt(caret))
    	                            && caret < model.length) {
    	        	  selectionLength++;
     	              caret++;
     	              // Crossing a window edge scrolls by a quarter of the field and ends this
     	              // event's steps, so further movement waits for the next drag event.
     	              if (caret > lastVisible && lastVisible < model.length - FORWARD) {
     	            	  extendRight(countVisibleChars(FORWARD));
     	            	  break;
     	              }
     	              computeCursorX();
    	           }
    	        }
    	        else {
    	           while (caret > 0 && targetX <= cursorX - model.charWidth
    	        		    			(model.chars.charAt(caret - FORWARD)) && caret > 0) {
    	        	   selectionLength--;
    	               caret--;
    	               if (caret <= firstVisible && firstVisible > 0) {    	        		   
    	            	   extendLeft(countVisibleChars(BACKWARD));
    	            	   break;
    	               }

    	               computeCursorX();
    	           }
    	        }
    	        
    	        computeCursorX();
    	        repaint();
    	    } 
    	    
    	    /**
    	     * Unregisters the field from Settings.focus and from its own listeners and releases
    	     * both images and their graphics; with model and size set to null, the field cannot be
    	     * drawn or edited afterwards.
    	     */
    	    protected void dispose() {
 
    	    	Settings.focus.remove(this);
       	        removeFocusListener(this);
       	        removeKeyListener(this);
       	        removeMouseListener(this);
       	        removeMouseMotionListener(this);
       	        location = null;
       	        size = null;
       	        cursorColor = null;
       	        model = null;
       	        restoreSnapshot = null;
       	        if (offscreenImage != null) {
    	        	offscreenImage.flush();
    	        	offscreenImage = null;
    	        }
       	        if (offscreenGraphics != null) {
    	        	offscreenGraphics.dispose();
    	        	offscreenGraphics = null;
    	        }
       	        if (overlayImage != null) {
    	        	overlayImage.flush();
    	        	overlayImage = null;
    	        }
       	        if (overlayGraphics != null) {
    	        	overlayGraphics.dispose();
    	        	overlayGraphics = null;
    	        }
    	     	super.dispose();
    	    }
    	    
      	    public int getFilterType() { return filterType; }
    	    public boolean isBeepOnInvalid() { return beepOnInvalid; }
    	    public boolean isRequired() { return required; }
    	    public int getScrollMode() { return scrollMode; }
    	    public Color getSelectionForeground() { return selectionForeground; }
    	    public Color getSelectionBackground() {return selectionBackground; }
    	    public TextFont getTextFont() { return model.font; }
    	    public boolean isAntialias() { return antialias; }
    	    /**
    	     * Returns the same input-enabled flag as isInputEnabled.
    	     */
    	    public boolean isActiveState() { return enabled; }

}
