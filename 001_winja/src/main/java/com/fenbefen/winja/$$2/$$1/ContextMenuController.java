/*
 * Drives a hover popup label and a right-click menu for one target component on behalf of a
 * MenuHost. Mouse events record the pointer position and an enter/exit depth, and onTick, called
 * repeatedly from outside, counts ticks while the pointer rests over the target and opens the
 * popup on the third tick. The popup is sized from the wrapped text and slides open upwards or
 * downwards. A right-button release picks the menu tree to show and opens it in the first window
 * of the bar item's peer, hiding any popup first. Whether the popup is showing is read from the
 * panel's children rather than stored in a flag.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.PopupPanel;
import com.fenbefen.winja.$$1.$$3.HoverListener;
import com.fenbefen.winja.$$1.$$3.MenuListener;
import com.fenbefen.winja.$$1.$$4.ResourceKey;
import com.fenbefen.winja.$$1.$$4.LookListener;
import com.fenbefen.winja.$$1.$$5.PopupStyle;
import com.fenbefen.winja.$$1.$$5.MenuNode;
import com.fenbefen.winja.$$1.$$5.MenuGroup;
import com.fenbefen.winja.$$1.$$6.RenderFont;
import com.fenbefen.winja.$$1.$$6.TextLines;
import com.fenbefen.winja.$$1.UiSettings;
import com.fenbefen.winja.$$2.MenuHost;
import com.fenbefen.winja.$$2.MenuAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ContextMenuController
  implements HoverListener, LookListener
{
  static final int SLEEP_MILLIS = 10;
  static final int VERTICAL_GAP = 20;
  static final int EXTRA_HEIGHT = 34;
  static final int ANIMATION_STEPS = 15;
  private Point mousePoint = new Point(0, 0);
  /**
   * Holds the last position seen while no popup was showing; mouseMoved resets hoverCount only
   * when the new point differs, so repeated move events at one spot do not restart the delay.
   */
  private Point lastMousePoint = new Point(0, 0);
  private TargetComponent target;
  /**
   * When set, computeMenuPosition measures its offset from this component instead of target.
   */
  private TargetComponent anchor;
  private MenuHost host;
  private String text;
  private int commandId;
  /**
   * Raised by mouseEntered, lowered by mouseExited and zeroed by press, click and release; onTick
   * treats a value at or below zero as the pointer being outside.
   */
  private int enterDepth;
  private MenuNode menuNode;
  private PopupStyle popupStyle;
  private RenderFont font;
  private ResourceKey fontKey;
  /**
   * Ticks counted by onTick since the pointer last moved; the popup opens when it reaches exactly
   * 3.
   */
  private int hoverCount;
  private boolean contextual;
  /**
   * Set after showMenu opens a menu so that the next mouseExited is swallowed while that menu
   * stays visible.
   */
  private boolean menuShown = false;
  private PopupPanel popupPanel;
  private PopupPanel innerPanel;
  private boolean ignoreMouse = false;
  private int popupHeight;
  private int popupWidth;
  private Dimension bounds;
  /**
   * Set by showPopup and read by computeAnchorPosition, so it must be computed before the popup
   * position.
   */
  private int barHeight;
  /**
   * Component that was hovered when the popup opened; leaving it with the depth at zero hides the
   * popup.
   */
  private Component armedComponent;
  private Component hoveredComponent;
  private MenuListener menuListener;
  
  public ContextMenuController(MenuHost host, TargetComponent target, String text, int commandId, boolean contextual)
  {
    this.host=host;
    this.text = text;
    this.target = target;
    this.commandId=commandId;
    this.contextual=contextual;
    // The UiSettings.compact flag selects between the two font variants; colors 41 and 42 are the
    // same pair showPopup uses for the label's foreground and background.
    font = (UiSettings.compact ? RenderFont.create(2, 6) : RenderFont.create(2, 8));
    popupStyle = new PopupStyle(font, host.getColor(41), host.getColor(42));
    // Paired with the unregister call in dispose.
    host.menuService.register(this);
    // With an empty font the key stays null, so lookChanged ignores every later font update.
    if (!popupStyle.font.empty)
    {
      fontKey = RenderFont.createKey(popupStyle.font, this, host);
    }
    else
    {
      fontKey = null;
    }
  }
  
  /**
   * Picks menuNode before a menu is shown: the host default for command 61000, else a group of the
   * action's menu tree whose value under 8312 equals commandId, else a built-in edit menu for text
   * fields.
   */
  private void resolveMenuNode()
  {
    // this command id selects the host's default menu
    if(commandId==61000)
    {
      menuNode=host.defaultMenu;
      return;
    }
    MenuEntry entry = host.findEntry(target);
    MenuAction action = entry == null ? null : entry.getAction();
    if ((commandId != 0) && (action != null) && (action.descriptor.menuTree != null))
    {  
      // Cleared first so a failed search leaves null rather than the group found by an earlier
      // call.
      menuNode=null;
      MenuNode node = action.descriptor.menuTree.findFirst(61459, 0);
      // Walks the groups of type 61459 until the tree returns a node of type 61441, stopping early
      // at the first group whose value equals commandId.
      while (node.type != 61441)
      {
        MenuGroup group = (MenuGroup)node;
        int id = group.getIntValue(8312);
        if (commandId == id) {
          break;
        }
        node = action.descriptor.menuTree.findNext(node, 61459);
      }
      // Reaching the sentinel means no group matched, so menuNode stays cleared.
      if (node.type != 61441)
      {
        menuNode=node;
      }
    }
    else
    {
      // Contextual targets leave menuNode as it was; other targets that are not text fields do
      // too.
      if (contextual)
      {
        return;
      } 
      if ((target instanceof InputField)) {
        menuNode=buildDefaultMenu();
      } else if ((target instanceof MultiLineField)) {
        menuNode=buildDefaultMenu();
      }
    }
  }
  
  public void setText(String text)
  {
    this.text = text;
  }
  
  // standard edit menu used for text fields without a menu of their own
  MenuNode buildDefaultMenu()
  {
    // Each item is a group holding a command value under 8312 and a label under 57344; only Cut
    // and Select All also carry a 4310 child with value 1.
    MenuGroup menu = new MenuGroup(61459);

    MenuGroup undoItem = new MenuGroup(61464);
    undoItem.addChild(new MenuNode(8312, 60005));
    undoItem.addChild(new MenuNode(57344, "Undo"));
    menu.addChild(undoItem);
    
    MenuGroup cutItem = new MenuGroup(61464);
    cutItem.addChild(new MenuNode(8312, 60003));
    cutItem.addChild(new MenuNode(57344, "Cut"));
    cutItem.addChild(new MenuNode(4310, 1));
    menu.addChild(cutItem);
    
    MenuGroup copyItem = new MenuGroup(61464);
    copyItem.addChild(new MenuNode(8312, 60001));
    copyItem.addChild(new MenuNode(57344, "Copy"));
    menu.addChild(copyItem);
    
    MenuGroup pasteItem = new MenuGroup(61464);
    pasteItem.addChild(new MenuNode(8312, 60002));
    pasteItem.addChild(new MenuNode(57344, "Paste"));
    menu.addChild(pasteItem);
    
    MenuGroup deleteItem = new MenuGroup(61464);
    deleteItem.addChild(new MenuNode(8312, 60004));
    deleteItem.addChild(new MenuNode(57344, "Delete"));
    menu.addChild(deleteItem);
    
    MenuGroup selectAllItem = new MenuGroup(61464);
    selectAllItem.addChild(new MenuNode(8312, 60006));
    selectAllItem.addChild(new MenuNode(57344, "Select All"));
    selectAllItem.addChild(new MenuNode(4310, 1));
    menu.addChild(selectAllItem);
    
    return menu;
  }
  
  public void mouseMoved(MouseEvent event)
  {
    this.mousePoint = event.getPoint();
    // While the popup shows, moves do not reset the count, so the popup is not reopened on each
    // small movement.
    if (!isPopupShowing()) {
      if ((this.mousePoint.x != this.lastMousePoint.x) || (this.mousePoint.y != this.lastMousePoint.y))
      {
        this.lastMousePoint.x = this.mousePoint.x;
        this.lastMousePoint.y = this.mousePoint.y;
        hoverCount = 0;
      }
    }
  }
  
  public void mouseDragged(MouseEvent event)
  {
    mousePoint = event.getPoint();
    // Unlike mouseMoved, a drag resets the count even when the point is unchanged.
    if (!isPopupShowing())
    {
      hoverCount = 0;
    }
  }
  
  public void mouseReleased(MouseEvent event)
  {
    mousePoint = event.getPoint();
    enterDepth = 0;
    // right mouse button
    if ((event.getModifiers() & 0x4) != 0)
    {
      // Contextual targets first fire their entry's action with the command string RM, before
      // resolveMenuNode reads the action's tree.
      if (contextual)
      {
        MenuEntry entry = host.findEntry(target);
        if ((entry != null) && (entry.getAction() != null)) {
          entry.getAction().actionPerformed(new ActionEvent(target, 0, "RM", 0));
        }
      }
      resolveMenuNode();
      // Any open menu is closed and focus is requested before the new menu is shown; if no menu
      // resolves, a visible menu is simply closed.
      if ((menuNode != null) && (menuNode.type != 61441))
      {
        closeMenu();
        target.requestFocus();
        showMenu();
      }
      else
      {
        if (isMenuVisible()) {
          closeMenu();
        }
      }
    }
    else if (isMenuVisible())
    {
      closeMenu();
    }
  }
  
  public void mousePressed(MouseEvent event)
  {
    this.mousePoint = event.getPoint();
    this.enterDepth = 0;
  }
  
  public void mouseClicked(MouseEvent event)
  {
    this.mousePoint = event.getPoint();
    this.enterDepth = 0;
  }
  
  public void mouseEntered(MouseEvent event)
  {
    // Re-entering the armed component does not raise the depth; any other source raises it and
    // becomes the component onTick will arm.
    if ((Component)event.getSource() != armedComponent)
    {
      enterDepth++;
      hoveredComponent=(Component)event.getSource();
    }
  }
  
  public void mouseExited(MouseEvent event)
  {
    // The first exit after showMenu only consumes the flag when the menu is still visible, leaving
    // the depth unchanged.
    if (menuShown)
    {
      menuShown = false;
      if (isMenuVisible()) {
        return;
      }
    }
    enterDepth--;
    // At zero the popup hides only if the exited source is the armed component; the depth is
    // clamped back to zero so extra exits cannot drive it negative.
    if (enterDepth <= 0)
    {
      if (event.getSource() == armedComponent)
      {
        armedComponent = null;
        hidePopup();
      }
      armedComponent = null;
      enterDepth = 0;
    }
  }
  
  public void focusLost(FocusEvent event)
  {
    // Losing focus to an open menu keeps the popup state as it is.
    if (!isMenuVisible()) {
      dismiss();
    }
  }
  
  public void onTick()
  {
    // The count resets when the pointer is outside with no popup, when the target is gone after
    // dispose, or when it is disabled.
    if (((enterDepth <= 0) && (!isPopupShowing())) || (target == null) || (!target.isEnabled()))
    {
      hoverCount = 0;
    }
    else
    {
      // Ticks 1, 2 and 3 open the popup on the third; while it shows the count keeps rising past
      // 3, so the equality fires only once until a move resets it after the popup hides.
      hoverCount += 1;
      // the popup appears after the pointer has rested for three ticks
      if ((!isPopupShowing()) && (hoverCount == 3))
      {
        armedComponent = hoveredComponent;
        showPopup();
      }
    }
  }
  
  private boolean isShowable()
  {
    if ((text.length() == 0) || (!target.isEnabled())) {
      return false;
    }
    return target.isVisible();
  }
  
  private String getPopupText()
  {
    Container parent = target.getParent();
    // Fields inside a BoxPanel or ToolPanel show their parent's label; showPopup stores this in
    // text for InputField targets, replacing the earlier text.
    if (((parent instanceof BoxPanel)) || ((parent instanceof ToolPanel))) {
      return ((TargetComponent)parent).getLabel();
    }
    return text;
  }
  
  private void showPopup()
  {
    MenuBarItem barItem = host.findBarItem(target);
    bounds = host.boundsOf(target);
    MenuBarView barView = barItem.getMenuPeer().getBarView();
    if (barView.isBarShowing())
    {
      Dimension barSize = barView.getSize();
      barHeight = barSize.height;
    }
    else
    {
      barHeight = 0;
    }
    // The panel is created once, lazily, and only when the host has an entry for the target.
    if ((popupPanel == null) && (host.findEntry(target) != null)) {
      popupPanel = barItem.getMenuPeer().createPanel();
    }
    if (popupPanel == null) {
      return;
    }
    if ((isMenuVisible()) || (!isShowable())) {
      return;
    }
    RenderFont popupFont = popupStyle.font;
    PopupLabel label = new PopupLabel(host, popupFont);
    if ((target instanceof InputField)) {
      text = getPopupText();
    }
    label.setText(text);
    label.setBackground(host.getColor(42));
    label.setForeground(host.getColor(41));
    label.setFont(popupFont);
    // Lines wrap at the bar item's width less one space width, but never below 10 pixels.
    int availableWidth = barItem.getSize().width - popupFont.stringWidth(" ");
    TextLines lines = new TextLines(text, popupFont, Math.max(10, availableWidth), null);
    int textWidth = 0;
    int widestLine = 0;
    int widestWidth = 0;
    for (int line = 0; line < lines.count(); line++)
    {
      String lineText = lines.getLine(line);
      int lineWidth = popupFont.stringWidth(lineText);
      // Using >= means a tie picks the later of the equally wide lines.
      if (lineWidth >= widestWidth)
      {
        widestWidth = lineWidth;
        widestLine = line;
      }
    }
    textWidth = popupFont.stringWidth(lines.getLine(widestLine)) + 1;
    int textHeight = lines.count() * popupFont.lineHeight;
    popupHeight = (textHeight + 4);
    popupWidth = (textWidth + popupFont.stringWidth("  ") + 4);
    innerPanel = new PopupPanel(host);
    innerPanel.setBackground(host.getColor(42));
    popupPanel.setBackground(host.popupBackground);
    popupPanel.setSize(popupWidth, popupHeight);
    // The inner panel is two pixels smaller and offset by one, leaving a one-pixel border in the
    // outer panel's background color.
    innerPanel.setSize(popupWidth - 2, popupHeight - 2);
    innerPanel.setLocation(1, 1);
    label.setSize(textWidth, textHeight);
    label.setLocation(popupFont.stringWidth(" "), 1);
    // This child structure is exactly what isPopupShowing checks, so changing it changes how
    // showing is detected.
    popupPanel.add(innerPanel);
    innerPanel.add(label);
    Point location = new Point();
    if (computeAnchorPosition(label.getSize(), location)) {
      animateUp(location, popupWidth, popupHeight);
    } else {
      animateDown(location, popupWidth, popupHeight);
    }
  }
  
  /**
   * Grows from 1 pixel to full height in 15 steps of 10 ms while keeping the bottom edge at
   * origin.y; with height 28, step 1 gives 28 * 1 / 15 = 1 pixel, and the caller's thread is
   * blocked for about 150 ms.
   */
  private void animateUp(Point origin, int width, int height)
  {
    popupPanel.setBounds(origin.x, origin.y, width, 1);
    popupPanel.repaint();
    popupPanel.setVisible(true);
    for (int i = 1; i <= 15; i++)
    {
      int j = height * i / 15;
      popupPanel.setBounds(origin.x, origin.y - j, width, j);
      popupPanel.repaint();
      try
      {
        Thread.sleep(10L);
      }
      catch (Exception ignored) {}
    }
  }
  
  /**
   * Same timing as animateUp, but the top edge stays fixed and the panel grows downwards.
   */
  private void animateDown(Point origin, int width, int height)
  {
    popupPanel.setBounds(origin.x, origin.y, width, 1);
    popupPanel.repaint();
    popupPanel.setVisible(true);
    for (int i = 1; i <= 15; i++)
    {
      int j = height * i / 15;
      popupPanel.setBounds(origin.x, origin.y, width, j);
      popupPanel.repaint();
      try
      {
        Thread.sleep(10L);
      }
      catch (Exception ignored) {}
    }
  }
  
  /**
   * The given point takes the place of the pointer position, so it is read relative to the same
   * layout origin and offset.
   */
  public void showAt(Point point)
  {
    resolveMenuNode();
    this.mousePoint = point;
    showMenu();
  }
  
  private void showMenu()
  {
    MenuBarItem barItem = host.findBarItem(target);
    MenuPeer peer = barItem.getMenuPeer();
    Vector windows = peer.getWindows();
    if (windows.size() == 0) {
      return;
    }
    MenuWindow menuWindow=(MenuWindow)windows.elementAt(0);
    // The listener is installed on the window even when no menu turns out to be shown.
    menuWindow.setListener(menuListener);
    if ((menuNode == null) || (menuNode.type == 61441)) {
      return;
    }
    // Any showing popup is removed and the depth reset before the menu opens.
    if  (popupPanel != null) {
        synchronized(this.popupPanel) {
            if (isPopupShowing()) {
                enterDepth=0;
                popupPanel.setVisible(false);
                popupPanel.removeAll();
            }
        }
    }
    // With a zero size the menu sits one pixel right of and below the pointer unless that runs
    // past the root's edge.
    Point location = computeMenuPosition(new Dimension(0, 0));
    menuWindow.setHost(host.getRootWindow());
    // Only a successful showAt makes the window visible and sets menuShown.
    if (menuWindow.showAt(location.x, location.y, (MenuGroup)menuNode, 0, false))
    {
      menuWindow.setVisible(true);
      menuWindow.update(menuWindow.getGraphics());
      menuShown=true;
    }
  }
  
  private void hidePopup()
  {
    armedComponent = null;
    if(  popupPanel != null) {
      synchronized(this.popupPanel) {
        if (isPopupShowing()) {
            popupPanel.setVisible(false);
            popupPanel.removeAll();
        }
      }
    }
  }
  
  public static void deactivate(MenuHost host, Component component)
  {
    host.setActive(component, false);
  }
  
  private void closeMenu()
  {
    armedComponent = null;
    // The target is deactivated only when a menu is actually visible.
    if (isMenuVisible()) {
      host.setActive(target, false);
    }
  }
  
  private  void dismiss(){
    armedComponent = null;
    if(  popupPanel != null) {
      synchronized(this.popupPanel) {
        // Unlike closeMenu, this marks the target active before hiding the popup.
        host.setActive(target, true);
        if (popupPanel != null) {
          popupPanel.setVisible(false);
          if (popupPanel.getComponentCount() != 0) {
              popupPanel.removeAll();
          }
        }
      }
    }
  }
 
  
  public void setAnchor(TargetComponent anchor)
  {
    this.anchor = anchor;
  }
  
  private Point computeMenuPosition(Dimension size)
  {
    Point position = new Point(0, 0);
    LayoutHelper layout = host.layoutOf(target);
    TargetComponent reference;
    if (anchor != null) {
      reference = anchor;
    } else {
      reference = target;
    }
    Point offset = layout.getOffset(reference);
    Point origin = layout.getLocation();
    bounds = host.findBarItem(target).getMenuPeer().getRoot().getSize();
    MenuBarView barView = host.findBarItem(target).getMenuPeer().getBarView();
    Dimension barSize;
    if ((barView != null) && (barView.isBarShowing())) {
      barSize = barView.getSize();
    } else {
      barSize = new Dimension(0, 0);
    }
    if (offset == null) {
      offset = new Point(0, 0);
    }
    // Example: origin (100,50), offset (10,5), pointer (20,30) and a 22 px bar give (130,107),
    // then (131,108) when it fits; on overflow a side shifts back by size plus 2. Only x is
    // clamped at zero.
    position.x = (origin.x + offset.x + this.mousePoint.x);
    position.y = (origin.y + offset.y + this.mousePoint.y + barSize.height);
    if (position.x + size.width + 1 > bounds.width) {
      position.x -= size.width + 2;
    } else {
      position.x += 1;
    }
    if (position.y + size.height + 1 > bounds.height) {
      position.y -= size.height + 2;
    } else {
      position.y += 1;
    }
    position.x = Math.max(0, position.x);
    return position;
  }
  
  // returns true when the popup does not fit below the pointer and must open upwards
  private boolean computeAnchorPosition(Dimension size, Point result)
  {
    Point position = new Point(0, 0);
    LayoutHelper layout = host.layoutOf(target);
    Point offset = layout.getOffset(target);
    Point origin = layout.getLocation();
    bounds = host.boundsOf(target);
    position.x = (origin.x + offset.x + this.mousePoint.x);
    position.y = (origin.y + offset.y + this.mousePoint.y + barHeight);
    // Keeps a 10 pixel margin at the right edge; otherwise the popup starts 2 pixels right of the
    // pointer.
    if (position.x + size.width + 10 > bounds.width) {
      position.x -= size.width;
    } else {
      position.x += 2;
    }
    boolean above = false;
    // When opening upwards y is left at the pointer, because animateUp grows the panel up from
    // that point; otherwise the popup starts 20 pixels below.
    if (position.y + size.height + 20 > bounds.height) {
      above = true;
    } else {
      position.y += 20;
    }
    position.x = Math.max(0, position.x);
    result.setLocation(position);
    return above;
  }
  
  private boolean isPopupShowing()
  {
    // Both panels must exist, the outer one must hold a PopupPanel and the inner one a PopupLabel.
    if ((popupPanel == null) || (innerPanel == null)) return false;
    synchronized(this.popupPanel) {
        if ((popupPanel.getComponentCount() == 0) || (!(popupPanel.getComponent(0) instanceof PopupPanel)) || (innerPanel.getComponentCount() == 0)) {
          return false;
        }
        return innerPanel.getComponent(0) instanceof PopupLabel;
    }
  }
  
  private boolean isMenuVisible()
  {
    // Each step tolerates a missing bar item, peer or window list and reports no menu in that
    // case.
    MenuBarItem barItem = host.findBarItem(target);
    if (barItem == null) return false;
    MenuPeer peer = barItem.getMenuPeer();
    if (peer == null) return false;
    Vector windows = peer.getWindows();
    if ((windows == null) || (windows.size() == 0)) return false;
    MenuWindow menuWindow = (MenuWindow)windows.elementAt(0);
    return menuWindow.isVisible();
  }
  
  public void lookChanged(ResourceKey key, RenderFont newFont)
  {
    if (this.fontKey == null) {
      return;
    }
    // Only updates for the key registered in the constructor change the popup font.
    if (!key.getId().equals(this.fontKey.getId())) {
      return;
    }
    this.popupStyle.font = newFont;
    if (this.popupPanel != null) {
      this.popupPanel.repaint();
    }
  }
  
  public void dispose()
  {
    if (host.menuService != null) {
      host.menuService.unregister(this);
    }
    this.fontKey = null;
    this.target = null;
  }
  
  public void setCommandId(int commandId)
  {
    // Zero clears menuNode but keeps the previous commandId.
    if (commandId == 0)
    {
      menuNode = null;
      return;
    }
    this.commandId = commandId;
    MenuEntry entry = host.findEntry(target);
    MenuAction action = entry == null ? null : entry.getAction();
    // Without an action tree the new id is kept but menuNode stays unchanged.
    if ((action == null) || (action.descriptor.menuTree == null)) return;
    MenuNode node = action.descriptor.menuTree.findFirst(61459, 0);
    while (node.type != 61441)
    {
      MenuGroup group = (MenuGroup)node;
      int id = group.getIntValue(8312);
      if (this.commandId == id) {
        break;
      }
      node = action.descriptor.menuTree.findNext(node, 61459);
    }
    // With no matching group the previous menuNode is kept, unlike resolveMenuNode, which clears
    // it.
    if (node.type == 61441) {
      return;
    }
    menuNode = node;
  }
  
  public String getText()
  {
    return text;
  }
  
  public int getCommandId()
  {
    return commandId;
  }
  
  public void setListener(MenuListener menuListener)
  {
    this.menuListener = menuListener;
  }
  
  public void setIgnoreMouse(boolean ignoreMouse)
  {
    this.ignoreMouse = ignoreMouse;
  }
}
