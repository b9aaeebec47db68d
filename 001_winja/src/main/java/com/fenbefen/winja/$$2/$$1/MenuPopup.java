/*
 * Implements a drop-down menu popup that measures its items, sizes and places itself inside the
 * frame of the controller's view, and paints rows into an off-screen buffer. The caller must run
 * showAt, showAtOffset or showFromMenuBar first, because only these set items, slot and bounds;
 * reveal then makes the popup visible. Selection is a 1-based position among all children, hidden
 * ones included, and 0 means none; mouse and key handlers change it through select. Submenus are
 * opened, found and closed through the controller by slot, and navigation calls recurse to the
 * deepest open submenu. Row geometry is recomputed in paintItems, select, mouseMoved and
 * getItemBounds, and the four must stay in step.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.Editor;
import com.fenbefen.winja.$$1.$$1.EditField;
import com.fenbefen.winja.$$1.$$3.MenuListener;
import com.fenbefen.winja.$$1.$$4.ImageCallback;
import com.fenbefen.winja.$$1.$$4.ImageTask;
import com.fenbefen.winja.$$1.$$4.TextBubble;
import com.fenbefen.winja.$$1.$$4.ThemeChange;
import com.fenbefen.winja.$$1.$$4.ThemeListener;
import com.fenbefen.winja.$$1.$$5.MenuLayout;
import com.fenbefen.winja.$$1.$$5.Node;
import com.fenbefen.winja.$$1.$$5.MenuItem;
import com.fenbefen.winja.$$1.$$6.Theme;
import com.fenbefen.winja.$$1.$$6.Util;
import com.fenbefen.winja.$$1.Text;
import com.fenbefen.winja.$$2.$$2.Painter;
import com.fenbefen.winja.$$2.Parent;
import com.fenbefen.winja.$$2.MenuModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Registers itself as mouse listener and mouse-motion listener. It takes image callbacks from the
 * TextBubble it makes while painting, and theme callbacks when the theme is not the system look.
 */
public class MenuPopup extends MenuBase implements MouseListener, MouseMotionListener, ImageCallback, ThemeListener{

  private static final int MARGIN = 12; 
  
  public boolean focusOnOpen = true; // if true, focus returns to the focused component after an item is activated

  /**
   * Set by showFromMenuBar and cleared whenever the popup is hidden; while false, showAtOffset
   * resets the menu manager.
   */
  public boolean fromMenuBar = false;
  /**
   * Owns the submenu chain and the focus; every delegation to a submenu goes through it with this
   * popup's slot.
   */
  private MenuController controller;
  private Theme theme;
  private int slot = 9999; // index in the controller
  private MenuItem items;
  private MenuLayout layout;
  /**
   * 1-based position of the highlighted child, counting hidden children as well; 0 means nothing
   * is selected.
   */
  private int selected;
  private boolean dismissed = false; 
  /**
   * paintItems draws nothing while this is false.
   */
  private boolean ready = true;
  /**
   * X position of the note column (text after a newline), computed in showAtOffset as the main
   * text width plus padding.
   */
  private int textX;
  private Image buffer; 
  private Painter bufferGraphics; 
  /**
   * When true, the next paint rebuilds the buffer at the current size instead of reusing the
   * cached image.
   */
  private boolean dirty = false;
  /**
   * When non-null, setVisible and repaint act on this window instead of on the component itself.
   */
  private PopupWindow detachedWindow;
  /**
   * Captured on show and on mouse release; returned by getScreenLocation.
   */
  private Point screenLocation;
  private int previous;
  /**
   * Set by the imageLoaded callbacks; paintItems reads it right after showing a bubble.
   */
  private boolean imageReady = false;
  /**
   * True only around the bubble's show() in paintItems, so callbacks arriving then do not trigger
   * a repaint.
   */
  private boolean loadingImage = false;
  private Image checkImage;
  private TextBubble bubble;
  private ThemeChange themeChange;
  
  private MenuListener listener;
  /**
   * Set by activate and passed to listener.closed, so the listener can tell a close after an
   * activation from a plain dismissal; reset after each close notification.
   */
  private boolean notifyOpened = false;
  
/**
 * Create a menu popup window
 */
  public MenuPopup(Parent parent,MenuController controller){
    
    super(parent,null,61441);
    
    theme = Theme.create(2,8);

    layout = new MenuLayout(theme,app.colorFrame,app.colorBackground);
    
    setVisible(false);
    addMouseListener(this);
    addMouseMotionListener(this);
 
    
    this.controller = controller;
    
    // Theme change notices are only subscribed for non-system themes; themeChanged ignores all
    // calls while themeChange is null.
    if(!layout.theme.usesSystemLook){
      themeChange = Theme.createChange(layout.theme,this,app);
    } else {
      themeChange = null;
    }


  }

/**
 * Get a hint for the item (caption referenced by the index)
 */
  public String getHint(int index){

    // Always returns an empty string, whatever the index.
    return "";

  }

/**
 * Can the menu be closed?
 */
  public boolean canClose(){return false;}
 
/**
 * Paint into a painter
 */
  public void paintTo(Painter painter){

    // Reuses the cached image unless no buffer exists yet or a resize or reopen has marked it
    // dirty.
    if(buffer == null || dirty){

     paintItems(painter);  

    } else {

      painter.drawImage(buffer,0,0,this);

    }

  }
  
/**
 * Paint the menu items
 */
  public void paintItems(Painter painter){
      
    // Starts at 1 and advances for hidden children too, so it matches the numbering held in
    // selected.
    int count = 1;
    int unit = 0;
    // The first row starts 6 pixels down, one more than the top of 5 used by the hit tests,
    // because the highlight starts 3 above y.
    int y = 6;
    int size = layout.theme.itemHeight;
    int textY = 0;
    int textOffset = 0;
    Node n;
    Dimension d = getSize();
    int width = d.width;
    int height = d.height;
 
    if(!ready) return;

// If buffer not ready, then create a new buffer...

    if(buffer == null || dirty){
      // dirty is cleared before allocation; if createImage returns null the method returns and
      // nothing is drawn until the next paint.
      dirty = false;
      buffer = Util.createImage(width,height,this);
      if(buffer == null) return;
      bufferGraphics = painter.forImage(buffer);
    }

// Fill page with background

    bufferGraphics.setPen(app.colorBackground);
    bufferGraphics.fillRect(0,0,width,height);

// Draw window frame (fixed size!)

    bufferGraphics.setPen(app.colorText);
    // Right and bottom outer edges use the text color, the inner top and left use shadow, and the
    // inner right and bottom use highlight.
    bufferGraphics.drawLine(width-1,0,width-1,height-1);
    bufferGraphics.drawLine(0,height-1,width-2,height-1);
    bufferGraphics.setPen(app.colorShadow);
    bufferGraphics.drawLine(1,1,width-3,1);
    bufferGraphics.drawLine(1,2,1,height-3);
    bufferGraphics.setPen(app.colorHighlight);
    bufferGraphics.drawLine(width-2,1,width-2,height-2);
    bufferGraphics.drawLine(1,height-2,width-3,height-2);

// Draw items

// For each item in the menu

    for(n = items.childAt(61464,0); n.kind != 61441; n = items.next(n,61464)){

      MenuItem item = (MenuItem)n;
      boolean hasImage = false;
      // A hidden child still consumes an index but no vertical space.
      if(!isVisibleItem(item)){
        count++;
        continue;
      }
      String text,noAccelText;
      boolean disabled = false; 
      boolean highlighted = false; 
      int startY = 0;
      boolean madeImage = false;
      text = new String(((MenuItem)n).bytes(57344));
      // Text before a tab is shown in a TextBubble; if the bubble reports an image during show(),
      // imageReady is set and the image is drawn at the row's left edge.
      int pos = text.indexOf('\t');
      startY = 0;
      if(pos >= 0){
        noAccelText = text.substring(0,pos);
        if(noAccelText != null){
          hasImage = true;
          imageReady = false;
          loadingImage = true;
          TextBubble b = new TextBubble(app,this);
          b.setText(noAccelText,false,Color.red);
          b.show();
          loadingImage = false;
          if(imageReady){
            madeImage = true;
          }
        }
        text = text.substring(pos+1);
      }

      // Without a tab the row is 2 pixels shorter: with itemHeight 16 it takes 20 pixels instead
      // of 22.
      if(!hasImage){
        startY = -2;
      }

// Draw background

      int accel = Text.mnemonicIndex(text);
      String s = Text.plainText(text);

      if(s.indexOf("\t") >= 0){
        s = s.substring(s.indexOf("\t")+1);
      }

      // Flag bit 1 draws a two-line ruled separator above the item and pushes the row down 9
      // pixels, matching the 9 added in showAtOffset and the hit tests.
      if((item.flags(4310) & 1) != 0){
        bufferGraphics.setPen(app.colorHighlight);
        bufferGraphics.drawLine(4,y,width-4,y);
        bufferGraphics.setPen(app.colorShadow);
        bufferGraphics.drawLine(4,y+1,width-4,y+1);
        y += 9;
      }
    
      String rest = "";
      // Text after the first newline is a note drawn at textX; a newline at position 0 is not
      // split off.
      int newLineOffset = s.indexOf('\n');

      if(newLineOffset > 0){
        rest = s.substring(newLineOffset+1);
        s = s.substring(0,newLineOffset);
      }

      // Disabled items are never highlighted, even when they hold the selected index.
      if(isDisabledItem(item)){
        disabled = true;
      } else if(count == selected) {


// Highlight the selected item
        int top1, height1;
        // The highlight spans 3 pixels above y down to the row end; a row starting at y 4 or less
        // is clamped to start at 3.
        top1 = y-3;
        height1 = size+6;

        if(top1 <= 1){
          top1 = 3;
          height1 = size+4;
        }
      
        bufferGraphics.setPen(app.colorSelection);
        bufferGraphics.fillRect(3,top1,width-6,(height1)+startY);
        highlighted = true;

      } else {

          bufferGraphics.setColor(app.colorText);

      }

      // Leaves room at the left for the availability arrow, which drawArrow places at x 11.
      int startX = 24;

      // Only items whose action the edit state reports as possible get the arrow.
      if(isActionAvailable(item)){
           
        drawArrow(bufferGraphics,startX-13,y+(layout.theme.itemHeight / 2)-2,disabled,highlighted);
        
      }

      if(accel < 0){
       
        layout.theme.drawText(bufferGraphics,s,startX,y+layout.theme.baseline+startY,disabled,this,disabled ? app.colorHighlight : (highlighted ? app.colorSelectedText : app.colorText),app.colorBackground,true,false);
     
      } else {

// Draw mnemonic character

       String prefix;

       // With a mnemonic, the caption is drawn in up to three runs, and only the middle run sets
       // the underline flag. For "Open" with accel 0 there is no prefix, "O" is flagged and "pen"
       // follows.
       if(accel != 0){

         prefix = new String(s.substring(0,accel));
         layout.theme.drawText(bufferGraphics,prefix,startX,y+layout.theme.baseline+startY,disabled,this,disabled ? app.colorHighlight : (highlighted ? app.colorSelectedText : app.colorText),app.colorBackground,true,false);
         startX += layout.theme.textWidth(prefix);

       }

       prefix = new String(s.substring(accel,accel+1));
       layout.theme.drawText(bufferGraphics,prefix,startX,y+layout.theme.baseline+startY,disabled,this,disabled ? app.colorHighlight : (highlighted ? app.colorSelectedText : app.colorText),app.colorBackground,true,true);
       startX += layout.theme.textWidth(prefix);

       // Skipped when the mnemonic is the last character, so substring(accel+1) is never drawn
       // empty.
       if(accel != s.length() - 1){
      
         prefix = new String(s.substring(accel+1));
         layout.theme.drawText(bufferGraphics,prefix,startX,y+layout.theme.baseline+startY,disabled,this,disabled ? app.colorHighlight : (highlighted ? app.colorSelectedText : app.colorText),app.colorBackground,true,false);

       }

      }

      if(rest.length() > 0){

        layout.theme.drawText(bufferGraphics,rest,textX,y+layout.theme.baseline+startY,disabled,this,disabled ? app.colorHighlight : (highlighted ? app.colorSelectedText : app.colorText),app.colorBackground,true,false);

      }

      if(madeImage){

        bufferGraphics.drawImage(checkImage,-4,y-9,this);

      }

// Now draw child arrow

      if(((MenuItem)n).child(61464).kind != 61441){
      
        int top, bot;

        if(count == selected){
          bufferGraphics.setColor(app.colorSelectedText);
        } else {
          bufferGraphics.setColor(app.colorText);
        }

        top = y+(layout.theme.baseline / 2)-3+startY;
        bot = top+7;
        for (unit = width-12; unit < width - 8; unit++){
          bufferGraphics.drawRule(unit,top,unit,bot);
          top++;
          bot--;
        }

      }

      // Advances by size+6 with an image and size+4 without, the same heights showAtOffset summed.
      y += size+6+startY;
      count++;

    }

   // All drawing goes to the buffer first and is copied to the target painter in one call.
   painter.drawImage(buffer,0,0,this);

  }

// Draw an arrow

  private void drawArrow(Painter bufferGraphics,int x,int y,boolean disabled,boolean selected){ 
 
    // Uses the same color choice as the caption: highlight color when disabled, selected-text
    // color when highlighted.
    Color fgColor = disabled ? app.colorHighlight : (selected ? app.colorSelectedText : app.colorText);
    bufferGraphics.setColor(fgColor);
    // Seven 4-pixel columns whose tops run y, y+1, y+2, y+1, y, y-1, y-2, drawing a tick.
    for(int unit = 0; unit < 7; unit++){

      int top = y;
      if(unit < 3){

        top += unit;

      } else {

        top -= (unit - 4);

      }

      bufferGraphics.drawRule(x+unit,top,x+unit,top+3);

    }

  }


/**
 * Show as a drop down at (left,top)
 */
  public boolean showAt(int left,int top,MenuItem id,int menuSlot,boolean focusOnOpen){
    // Same as showAtOffset with no extra offset for the left-side flip.
    return showAtOffset(left,top,id,menuSlot,focusOnOpen,0);
  }

/**
 * Show as a drop down at (left,top)
 */
  public boolean showAtOffset(int left,int top,MenuItem id,int menuSlot,boolean focusOnOpen, int offset){
    
    int size = layout.theme.itemHeight;
    int textY = 0;
    Node n;
    // Starts at 5 for the top margin; each visible row then adds its height.
    int height = 5;
    boolean hasSeparator = false;
    boolean expandable = false;
    boolean noIcons = true;
    int minorOffset = 0;
    int majorOffset = 0;
    int saved = 0;
    ItemHolder holder = null;

    int itemCount = 0;
    int textWidth = 0;
    int noteWidth = 0;
    int keyWidth = 0;
    int adjust = 24;
  
    // slot and items must be stored first, since the visibility and disabled checks below read
    // controller and app state for this menu.
    slot = menuSlot;
    this.focusOnOpen = focusOnOpen;

    items = id;

//  If not opened from the menu bar, reset the menu manager

    if(!fromMenuBar){
      app.menuManager.reset();
    } 

// Ready to go

    ready = true; 

// Count items, their widths and if heights change

    previous = 0;
    selected = 0;
    for(n = items.childAt(61464,0); n.kind != 61441; n = items.next(n,61464)){

      MenuItem item = (MenuItem)n;

      // Hidden children add neither width nor height, and do not count toward itemCount.
      if(!isVisibleItem(item)) continue;

      if((item.flags(4310) & 1) != 0){
        hasSeparator = true;
        height += 9;
      }

      // Widths are measured on the plain caption after any tab, and a note after a newline is
      // measured separately into noteWidth.
      String s = new String(((MenuItem)n).bytes(57344));
      s = Text.plainText(s);
      int pos = s.indexOf("\t");
    
      if(pos >= 0){
        s = s.substring(pos+1);
      }

      pos = s.indexOf('\n');

      if(pos > 0){
        String rest = s.substring(pos+1);
        int len = layout.theme.textWidth(rest);
        if(len > noteWidth){
          noteWidth = len;
        }
        s = s.substring(0,pos);
      } 

      int textLen = layout.theme.textWidth(s);

      if(textLen > textWidth){
        textWidth = textLen;
      }

      if(expandable == false && ((MenuItem)n).childAt(61464,0).kind != 61441){
        expandable = true; // Bellwether for if items have children
      }
  
      // Row height uses the raw caption: a tab makes the row size+6, otherwise size+4, as
      // paintItems draws it.
      s = new String(((MenuItem)n).bytes(57344));
      pos = s.indexOf('\t');

      int height1;
  
      if(pos >= 0){

        s = s.substring(0,pos);
        if(s != null){
          noIcons = false; 
          height1 = size+6;
        } else { 
          height1 = size+4;
        }

      } else {

        height1 = size+4;
      
      }
  
      itemCount++;

      height += height1;

    }

    if(itemCount == 0){
      return false;
    }

    // Worked example: text 80 and note 40 with a submenu child gives 24+80=104, +10 gives textX
    // 114, +40=154, +12=166 and +24=190. Icons with a separator add 15 more.
    int width = adjust+textWidth; 
    if(!noIcons && hasSeparator){
      width += 15;
    } 

    if(noteWidth > 0){

      width += 10;
      textX = width;
      width += noteWidth;

    }

    if(expandable){
      width += 12;
    }

    width += 24;
    // One more pixel in height, and dirty so the next paint rebuilds the buffer at the new size.
    height++;
    dirty = true;

    if(detachedWindow != null){
      detachedWindow.dispose();
      detachedWindow = null;
    }

// Keep it inside the frame; a sub-menu without room opens to the left instead

    Component c = app.viewOf(this.controller).frame().getComponent();

    // tmp is the largest left edge that keeps the popup inside the frame's right side: a frame at
    // x 0 and 800 wide with a 190-wide popup gives 612.
    int tmp = c.getSize().width - width + c.getLocation().x + 2;

    // Only submenus (slot not 0) flip to the left of their parent when there is no room; the top
    // menu is just shifted left by the min below.
    if(tmp < left && slot != 0){

      tmp = Math.max(0,left-width-offset);

    }

    // Both axes are clamped so the popup ends inside the frame, then shifted 5 pixels right.
    setBounds(Math.min(left,tmp)+5,Math.min(top,c.getSize().height - height + c.getLocation().y + 2),width,height);

    controller.menuOpen = true;

    return true;

  }

  /**
   * Deactivates the controller, then shows the root items as slot 0. fromMenuBar is set first so
   * showAtOffset does not reset the menu manager.
   */
  public void showFromMenuBar(int left,int top){

    controller.setActive(false);

    fromMenuBar = true;
    showAtOffset(left,top,(MenuItem)app.rootItems,0,true,0);

  }

  /**
   * Call after showAtOffset has set bounds; setVisible(true) then sends the opened notice if
   * visibility actually changed.
   */
  public void reveal(){

    // ready is set so paintItems draws the items; dirty forces a fresh buffer on the next paint.
    ready = true;
    dirty = true;
    setVisible(true);
    repaint();

  }

  public boolean isDismissed(){return dismissed;}

  /**
   * Returns 0 when nothing is selected or the index is past the last child.
   */
  public int getSelectedId(){ return getItemId(selected); }

  /**
   * Counts every child, hidden ones included, so the index matches the numbering used by select
   * and paintItems.
   */
  private int getItemId(int index){

   int count = 1;
   Node n;

   if(items == null) return 0;

   for(n = items.childAt(61464,0); n.kind != 61441; n = items.next(n,61464)){

     if(count == index) return ((MenuItem)n).intValue(8312);

     count++;

   }

   return 0;

 }

// Notify the controller of a chosen component

  public void itemChosen(Component c){
  
    if(controller == null) return;

    // A MenuButton with a link reports the link's target to the controller instead of itself.
    if((c instanceof MenuButton) && (((MenuButton)c).getData()).link != null){
      c = ((MenuButton)c).getData().link.target;
    }

    controller.notifyPicked(c);

  }

/////////////////////////////////////////////////////////////////////////////
// INTERNAL METHODS
/////////////////////////////////////////////////////////////////////////////

  private boolean isActionAvailable(MenuItem item){

   // Only ids 6, 7 and 10 can show the arrow, each asked of the app's edit state; every other id
   // returns false.
   int id = item.intValue(8312);
 
   if(id == 6){
     return app.editState.canUndo();
   }

   if(id == 7){
     return app.editState.canRedo();
   }

   if(id == 10){
     return app.editState.canPaste();
   }

   return false;

  }

  /**
   * Items are hidden only when the owning holder and its model exist; otherwise, and for any id
   * not listed, the item is visible. Ids 8 and 9 depend on opposite simple-mode states, so at most
   * one of them shows.
   */
  private boolean isVisibleItem(MenuItem item){

   int id = item.intValue(8312);
 
// Screen out constant items that WILL NOT be applied

   ItemHolder holder;

    if((holder = app.ownerOf(this)) != null){

      MenuModel m = holder.getModel();
      if(m != null){

        switch(id){

          case 6 :{

            if(m.isEditable() && app.allowEdits){
              return true;
            } else {
              return false;
            }
          }

          case 7 : {
            if(m.isEditable() && app.allowEdits){
              return true;
            } else {
              return false;
            }
          }

          case 8 :{
            if(app.menusEnabled && !app.mode.isSimple()){
              return true;
            } else {
              return false;
            }
          }

          case 9 :{
            if(app.menusEnabled && app.mode.isSimple()){
              return true;
            } else {
              return false;
            }

          }

          case 10 :{
            return app.menusEnabled;
          }
        }

      }
    }

    return true;

  }

  /**
   * The id switch runs first. Ids 8 and 9 are enabled only in restricted mode, and 60006 returns
   * directly. For 60001 to 60005 a focused component that passes its check breaks out to the group
   * check. Group items follow their ItemView's enabled state, and everything else follows flag bit
   * 2.
   */
  private boolean isDisabledItem(MenuItem item){

   int groupId = item.intValue(8306); 
   int id = item.intValue(8312);
   ItemHolder holder;
 
    Component c = controller.focusedComponent();

    switch(id){

      case 8 :
      case 9 : {
          if(app.mode.isRestricted()) return false;
          return true;
      }

// Check canned menu items

      case 60001 : {

          // 60001, 60003 and 60004 stay enabled only while the focused component is an active
          // Editor.
          if(c == null){
            return true;
          } else if(c instanceof Editor){
 
            if(!((Editor)c).isActive()) return true;
  
          } else {

            return true;

          }
      }
      break;
      // Enabled only for a focused Editor while the session is not busy.
      case 60002 : {
          if(c == null){
            return true;
          } else if(c instanceof Editor){
            if(Util.session.isBusy()) return true;
          } else {
            return true;
          }
      }
      break;
      case 60003 : {
          if(c == null){
            return true;
          } else if(c instanceof Editor){
            if(!((Editor)c).isActive()) return true;
          } else {
            return true;
          }
      }
      break;
      case 60004 : {
          if(c == null){
            return true;
          } else if(c instanceof Editor){
            if(!((Editor)c).isActive()) return true;
          } else {
            return true;
          }
      }
      break;
      // Requires a focused component that is an Editor and also an EditField or EditArea.
      case 60005 : {
          if(c == null){
            return true;
          } else if(!(c instanceof Editor && (c instanceof EditField || c instanceof EditArea))){
            return true;
          }
      }
      break;
      // Enabled only when a focused EditField or EditArea holds some text.
      case 60006 : {
          if(c == null) return true;
          if(c instanceof EditField && ((EditField)c).getText().length() != 0) return false;
          if(c instanceof EditArea && ((EditArea)c).getText().length() != 0) return false;
          return true;
      }
 
    }

    // A non-zero group id makes the item follow the ItemView with that id; if no holder or
    // ItemView is found the item counts as enabled.
    if(groupId != 0){
      holder = app.ownerOf(this);
      if(holder != null){
        Component i = holder.getTree().findItem(groupId);
        if(i instanceof ItemView){
          if(((ItemView)i).enabled){
            return false;
          } else {
            return true;
          }
        }
      }
      return false;
    }

    return (item.flags(4310) & 2) != 0; // disabled in resource

  }

// Carry out the selection of this menu

  public void activateSelected(boolean byMouse){

    // Descends to the deepest open submenu, so only the innermost selection is carried out;
    // nothing happens while selected is 0.
    if(selected > 0){

      if(controller.hasSubMenu(slot)){
        controller.subMenuAt(slot).activateSelected(byMouse);
      } else {
        activate(selected,byMouse);
      }

    }

  }

  /**
   * The id is read before the controller is deactivated. notifyOpened is set so the coming close
   * reports an activation, and focus is restored before the controller runs the action.
   */
  private void activate(int index,boolean byMouse){

    int v = getItemId(index);

    notifyOpened = true;

    controller.setActive(false);
    if(focusOnOpen && controller.focusedComponent() != null){
      controller.focusedComponent().requestFocus();
    }
    controller.activate(v,byMouse);

  }

// Select first enabled menu item

  public void selectFirst(){

    // Tries positions from 1 upward with leftRightKey true, so a first enabled item with children
    // also opens its submenu and selects that submenu's first item.
    previous = 0;
    selected = 0;
    int count = items.count();

    for(int m = 1; m <= count; m++){

      if(select(m,true)) return;

    }

  } 

// Move selection down

  private void selectNext(){

   int count = items.count();
   int start = selected;
   int v;

   // Walks forward from the current index and wraps past count to 0, which matches no child, then
   // to 1; it stops on the first selectable item or on returning to the start.
   for(v = selected+1; v != start; v++){

     if(v > count){
       v = 0;
       if(v == start) return;
     }

     if(select(v,false)) return; 

   }

  }

// Move selection up

  public void selectPrevious(){

   int start = selected;
   int v;

   // Mirror of selectNext: reaching 0 wraps to count, and the loop ends when it gets back to the
   // start index.
   for(v = selected-1; v != start; v--){

     if(v <= 0){
       v = items.count();
       if(v == start) return;
     }

     if(select(v,false)) return; 

   }

  }

// Select some item by index

  public boolean select(int index,boolean leftRightKey){

    // Returns true without doing anything when the index is already selected, so repeat calls do
    // not reopen submenus. The selection changes only when a controller is present.
    int count = 1;
    int top = 5;
    int size = layout.theme.itemHeight;
    Node n;

    n = items.childAt(61464,0);

    if(selected == index) return true;

// Find the appropriate node

    for(; n.kind != 61441; n = items.next(n,61464)){

      int height = 0;
      MenuItem item = (MenuItem)n;

      if(!isVisibleItem(item)){
        count++;
        continue;
      }

      // Uses the same rules as paintItems, so top ends up at the row's top in popup coordinates,
      // starting from 5.
      if((item.flags(4310) & 1) != 0){
        top += 9;
      }

      String s = new String(item.bytes(57344));
      int pos = s.indexOf('\t');
      boolean hasImage = false;
  
      if(pos >= 0){
        s = s.substring(0,pos);
        if(s != null){
          hasImage = true;
        }
      } 
      if(!hasImage) {
        height += size+4;
      } else { 
        height += size+6;
      }

      int bot = top+height;

      if(count == index){

        // Disabled items are refused, which lets selectNext and selectPrevious skip over them.
        if(isDisabledItem(item)) return false;

        if(controller != null){

          // Any open submenu is closed first; with leftRightKey a row with children opens its
          // submenu at top-5, aligned with the row, and selects its first item.
          controller.closeSubMenu(slot);

          if(leftRightKey){
            if(item.child(61464).kind != 61441){
              controller.openSubMenu(slot,top-5,n);
              controller.subMenuAt(slot).selectFirst();
            }
          }

          previous = count;
          selected = count;
          repaint();

          return true;

        }

      }

      count++;
      top = bot;

    }

    return false;

  } 

  public boolean hasChildrenSelected(){

   // Looks up the child at zero-based position selected-1; true only if that node exists and
   // itself has children.
   Node n = items.childAt(61464,selected-1);

    boolean res;
    res = true;

    if(n.kind == 61441){
      
      res = false;

    } else {

      if(((MenuItem)n).child(61464).kind == 61441){

        res = false;

      }

    }

   return res;

  }

// Select based on keyboard accelerator

  public boolean selectByKey(char key){

    char upperKey;
    Node n;
    int count = 0;
    int pos;

    upperKey = Character.toUpperCase(key);

    // Non-printable keys are reported as handled without changing anything.
    if(!Util.isPrintable(upperKey)) return true;

// If we have a sub-menu, pass keystroke down...

   if(controller.hasSubMenu(slot)){

     return controller.subMenuAt(slot).selectByKey(upperKey);
 
   }

   Vector v = new Vector();

   for(n = items.childAt(61464,0); n.kind != 61441; n = items.next(n,61464)){

     // Collects the 1-based positions of enabled, visible items whose character right after the
     // index from Text.mnemonicIndex matches the key, ignoring case.
     if(!isDisabledItem((MenuItem)n) && isVisibleItem((MenuItem)n)){

       String str = new String(((MenuItem)n).bytes(57344));

       pos = Text.mnemonicIndex(str);
       pos++;

       if(Character.toUpperCase(str.charAt(pos)) == upperKey){

          v.addElement(new Integer(count+1));

       }
  
     }

     count++;

   }

   int rows = v.size();

   if(rows == 0){

     return false; // fruitless

   } else if(rows == 1){ // just activate it

     // A single match is selected with leftRightKey true, so a submenu opens; a leaf is activated
     // at once.
     select(((Integer)v.elementAt(0)).intValue(),true);

    if(!hasChildrenSelected())
        activate(selected,true);

   } else {

      // With several matches each press moves to the next one after the current selection,
      // wrapping around: matches 2, 5 and 7 with 5 selected go to 7, and with 7 selected go to 2.
      if(selected != 0 && v.contains(new Integer(selected))){

           int at = 0;
           at = v.indexOf(new Integer(selected));

           if(at == v.size()-1){
             at = ((Integer)v.elementAt(0)).intValue();
           } else {
             at = ((Integer)v.elementAt(at+1)).intValue();
           }

           select(at,false);

      } else {

        select(((Integer)v.elementAt(0)).intValue(),false);

      }

   }

   return true;

  }

// Mouse handling

  public void mousePressed(MouseEvent evt){
  }

  public void mouseReleased(MouseEvent evt){


    // Records the popup's screen position on every release, before the early returns.
    screenLocation = getLocationOnScreen();

    if(selected == 0){
      return;
    }

    // While a submenu is open, a release inside this popup's horizontal span is ignored.
    if(controller.hasSubMenu(slot) && evt.getX() >= 0 && evt.getX() <= getSize().width) return;

    above:{
      if(evt.getX() < 0){

        if(controller.hasSubMenu(slot)){

          MenuPopup p = controller.subMenuAt(slot);
          // The release is re-based into the submenu's coordinates: with this popup at x 100, the
          // submenu at x 290 and the event at x 200, it arrives at x 10.
          p.mouseReleased(new MouseEvent(this,0,0,0,evt.getX()+getLocation().x-p.getLocation().x,evt.getY()+getLocation().y-p.getLocation().y,0,false));
          break above;

        } else {
          previous = selected;
          selected = 0;
          repaint();
        }

      } else if(evt.getX() > getSize().width){

        if(controller.hasSubMenu(slot)){

          MenuPopup p = controller.subMenuAt(slot);
          p.mouseReleased(new MouseEvent(this,0,0,0,evt.getX()+getLocation().x-p.getLocation().x,evt.getY()+getLocation().y-p.getLocation().y,0,false));
          break above;

        } else {
          previous = selected;
          selected = 0;
          repaint();
        }
      } else {

        // A release inside the popup with a selection activates that item.
        activate(selected,true);
        break above;

      }

    }

  }

  public void mouseExited(MouseEvent evt){
   
    // The selection stays while a submenu is open, so the path to it stays highlighted.
    if(controller != null && (controller != null && controller.hasSubMenu(slot))) return;

    previous = 0;
    selected = 0;
    repaint();

  }

  public void mouseEntered(MouseEvent evt){
  }

  public void mouseClicked(MouseEvent evt){
  }

  /**
   * Hit-tests the pointer y against the same row geometry as select. A hovered enabled row becomes
   * the selection, closing any open submenu and opening its own if it has children.
   */
  public void mouseMoved(MouseEvent evt){

    if(items == null) return;

    int count = 1;
    int top = 5;
    int size = layout.theme.itemHeight;
    Node n;
    int item = 0;

    for(n = items.childAt(61464,0); n.kind != 61441; n = items.next(n,61464)){

      int height = 0;
      MenuItem thisItem = (MenuItem)n;

      if(!isVisibleItem(thisItem)){
        count++;
        continue;
      }

      if((((MenuItem)n).flags(4310) & 1) != 0){
        top+= 9;
      }
  
      String s = new String(thisItem.bytes(57344));
      int pos = s.indexOf('\t');
      boolean hasImage = false;
  
      if(pos >= 0){

         s = s.substring(0,pos);
        if(s != null){
          hasImage = true;
        }
      }

      if(!hasImage){
        height += size+4;
      } else { 
        height += size+6;
      }

      int bot = top+height;

      // The loop stops at the first row under the pointer even when that row is disabled, so the
      // old selection is kept there.
      if(evt.getY() >= top && evt.getY() < bot){

        // Disabled items do not take the hover highlight.
        if((((MenuItem)n).flags(4310) & 2) == 0 && !isDisabledItem(thisItem)){
          item = count;

          if(item != selected && controller != null){
           
              controller.closeSubMenu(slot);
              if(thisItem.child(61464).kind != 61441){
                controller.openSubMenu(slot,top-5,n);
              }

          }

        }

        break;
      }

      top = bot;
      count++;
    }
    if(item != 0 && item != selected){
      previous = item;
      selected = item;
      repaint();
    }
  }

  public void mouseDragged(MouseEvent evt){

    // Drags outside the left or right edge go to an open submenu, re-based as in mouseReleased;
    // without one, the selection is cleared. Inside the popup a drag acts as a move.
    if(evt.getX() < 0){

      if(controller.hasSubMenu(slot)){

         MenuPopup p = controller.subMenuAt(slot);
         p.mouseDragged(new MouseEvent(this,0,0,0,evt.getX()+getLocation().x-p.getLocation().x,evt.getY()+getLocation().y-p.getLocation().y,0,false));

      } else {
      
        previous = 0;
        selected = 0;
        repaint();

      }

    } else if(evt.getX() > getSize().width){

      if(controller.hasSubMenu(slot)){

         MenuPopup p = controller.subMenuAt(slot);
         p.mouseDragged(new MouseEvent(this,0,0,0,evt.getX()+getLocation().x-p.getLocation().x,evt.getY()+getLocation().y-p.getLocation().y,0,false));

      } else {
      
        previous = 0;
        selected = 0;
        repaint();

      }

    } else {

      mouseMoved(evt);

    }

  }

// Show or hide the popup, notifying the listener on a change

  public void setVisible(boolean v){

    // notify is true only when visibility really changes, so repeated calls send no duplicate
    // notices.
    boolean notify = false;
    if(detachedWindow != null){
      notify = detachedWindow.isVisible() != v;
      detachedWindow.setVisible(v);
    } else {
      notify = super.isVisible() != v;
      super.setVisible(v);
    }

    if(v){

      if(notify && listener != null){
        listener.opened();
      }
      screenLocation = getLocationOnScreen();

    } else {

      // Hiding always clears fromMenuBar; only the top menu (slot 0) clears the controller's
      // menuOpen flag.
      fromMenuBar = false;
      if(controller != null && slot == 0){
        controller.menuOpen = false;
      } 

      if(notify && listener != null){
        listener.closed(notifyOpened);
        notifyOpened = false;
      }

    }

  }

  /**
   * Redirects repaints to the detached window when there is one, since the popup is shown there
   * instead.
   */
  public void repaint(){

    if(detachedWindow != null){
      detachedWindow.repaint();
    } else {
      super.repaint();
    }

  }

  /**
   * Closes only the deepest open submenu: each level recurses, and the level whose child has no
   * child of its own closes it. Returns false when no submenu is open at this level.
   */
  public boolean closeChild(){

    if(controller.hasSubMenu(slot)){

      if(!controller.subMenuAt(slot).closeChild()){
        controller.closeSubMenu(slot);
      } 

      return true;

    }

    return false;

  }

  public boolean goBack(){

    if(controller.hasSubMenu(slot)){

      return controller.subMenuAt(slot).goBack();

    } else if(hasChildrenSelected()){

      // Decrementing first makes select see a different current index, so it does not return early
      // and reselects the same item with leftRightKey true, reopening its submenu.
      selected--;
      select(selected+1,true);
      return true;

    }

    // With no open submenu and no selected item with children, this closes any submenu at this
    // slot and reports that nothing was handled.
    controller.closeSubMenu(slot);

    return false;

  }

  public void moveDown(){

    if(controller.hasSubMenu(slot)){

      controller.subMenuAt(slot).moveDown();

    } else {

      selectNext();

    }

  }

  public void moveUp(){

    if(controller.hasSubMenu(slot)){

      controller.subMenuAt(slot).moveUp();

    } else {

      selectPrevious();

    }

  }

// Theme Listener Interface

  public void themeChanged(ThemeChange c,Theme t){

    // Ignores notices for other theme keys and for popups that never subscribed.
    if(themeChange == null) return;
    if(!c.key().equals(themeChange.key())) return;

    layout.theme = t;

    repaint();

  }

// Image callback

  public void imageLoaded(ImageTask t,Image img){
    // A null image clears imageReady; the repaint is skipped while paintItems is inside the
    // bubble's show().
    if(img == null){
      imageReady = false;
    } else {
      checkImage = img;
      imageReady = true;
    }
    if(!loadingImage){
      repaint();
    }
  }

  public void imageLoaded(TextBubble t,Image img){
    if(img == null){
      imageReady = false;
    } else {
      checkImage = img;
      imageReady = true;
    }
    if(!loadingImage){
      repaint();
    }
  }

  /**
   * Unregisters the listeners and frees the buffer and its painter before the base class releases
   * the rest.
   */
  protected void release(){
 
    removeMouseListener(this);
    removeMouseMotionListener(this);

    if(buffer != null){
      buffer.flush();
      buffer = null;
    }

    if(bufferGraphics != null){
      bufferGraphics.dispose();
      bufferGraphics = null;
    }

    detachedWindow = null;

    super.release();

  }

/**
 * Get the location and size of a menu item
 */
  public Rectangle getItemBounds(int index){

    // Returns null before any items are set. The index counts hidden children, which add no
    // height; the last visible row at or before index gives the result. With itemHeight 16 and no
    // tabs, index 2 gives y 25 and height 20.
    if(items == null){
      return null;
    }

    int y = 5;
    int h = 0;
    int size = layout.theme.itemHeight;
    Node n = items.childAt(61464,0);

    for(int x = 1; n.kind != 61441; n = items.next(n,61464), ++x){

      if(x > index) break;

      if(!isVisibleItem((MenuItem)n)) continue;

      y += h;

      if((((MenuItem)n).flags(4310) & 1) != 0){
        y += 9;
      }

      String s = new String(((MenuItem)n).bytes(57344));
      int pos = s.indexOf('\t');
      boolean hasImage = false;

      if(pos >= 0){
        s = s.substring(0,pos);
        if(s != null){
          hasImage = true;
        }
      }

      if(!hasImage){
        h = size+4;
      } else { 
        h = size+6;
      }

    }

   Point p = new Point(0,y);
   Dimension d = new Dimension(getSize().width,h);

   Rectangle r = new Rectangle(p,d);

   return r;

  }

/**
 * Get the items for the menu (the menu node that generated the popup)
 */
  public MenuItem getItems(){

   return items;

  }

/**
 * Get the location of the menu on the screen
 */
  public Point getScreenLocation(){

    return screenLocation;

  }

  public int getPrevious(){

    return previous;

  }

  /**
   * Used only by className to get an instance.
   */
  private MenuPopup(){}

/**
 * Return the class name
 */
  public static String className(){
 
    // Makes a throwaway instance through the private constructor just to read its runtime class
    // name.
    return new MenuPopup().getClass().getName();

  }

/**
 * Set the menu listener (for open/close notifications) 
 */
  public void setListener(MenuListener l){

    listener = l;

  }

// Never drag a menu popup...

  public boolean canDrag(){return false;}

}
