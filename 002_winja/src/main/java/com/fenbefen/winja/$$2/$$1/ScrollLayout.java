package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.HoverButton;
import com.fenbefen.winja.$$1.$$1.BusyIndicator;
import com.fenbefen.winja.$$1.$$1.ScrollBar;
import com.fenbefen.winja.$$2.$$1.PagePanel;
import com.fenbefen.winja.$$1.$$1.RefreshButton;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

/**
 * 'ScrollLayout' is a layout manager that supports the definition of view
 * ports, whose size not necessarily matches that of the container and can be
 * controlled with the help of a couple of associated scroll bars.
 */

public class ScrollLayout {
  private ObjectScrollBar hBar, vBar;
  private MenuBar menuBar;
  private Vector items = new Vector();
  private PagePanel viewport;
  private int scrollType;
  private PagePanel view, oldView;
  private WinJaWindow decoration;
  private PagePanel corner;
  int borderSize;
  private PagePanel[] separators;

  private WinJaMain context;
  private boolean showOnly=false;
  public boolean bothBars=false;
  public PagePanel background;


/**
 * Defines a scrolling layout manager for a given container with the set of
 * menu component, if needed, and the current decoration.
 */
  public ScrollLayout(ScrollPanel host, int borderSize, int scrollType, boolean menu, WinJaWindow decoration) {
    context=host.window;
    this.decoration=decoration;
    viewport=new PagePanel(context);
    hBar=new ObjectScrollBar(context, ScrollBar.HORIZONTAL);
    vBar=new ObjectScrollBar(context, ScrollBar.VERTICAL);
    this.borderSize=borderSize;
    this.scrollType=scrollType;
    background=new PagePanel(context);
    if (menu) {
      menuBar=new MenuBar(context);
      // The menu always gets exactly five items. The caption is tied to the first one.
      for (int i=0; i<5; i++)
        items.addElement(new ContextMenu(context, menuBar));
      menuBar.setSubmenus(items);
      corner=new PagePanel(context);
      separators=new PagePanel[4];
      for (int i=0; i<separators.length; i++) {
        separators[i]=new PagePanel(context);
        // The first two separators are black and the other two dark gray.
        if (i==0 || i==1)
          separators[i].setBackground(Color.black);
        else separators[i].setBackground(Color.darkGray);
      }
    }
    // Components added earlier come first in the host's child order. Unless MENU_FIRST holds
    // alone, the menu items, decoration and separators are added before the viewport and bars.
    // Otherwise they are added after them.
    if (!SysInfo.MENU_FIRST || SysInfo.MENU_ALWAYS) {
    if (menu) {
      // Items are added in reverse, which gives the reverse child order of the MENU_FIRST branch
      // below.
      for (int i=4; i>=0; i--)
        host.add((ContextMenu)items.elementAt(i));
      if (decoration!=null) {
        BusyIndicator caption=decoration.busyIndicator;
        RefreshButton ribbon=decoration.refreshButton;
        HoverButton badge=decoration.secureButton;
        // A caption that already has a parent is left where it is. This stops a shared decoration
        // being added to a second host.
        if (caption.getParent()==null) {
          caption.dropDown=(ContextMenu)items.elementAt(0);
          host.add(caption);
          host.add(ribbon);
          if (badge!=null)
            host.add(badge);
          caption.activate();
          ribbon.activate();
          if (badge!=null)
            badge.init();
        }
      }
      for (int i=0; i<separators.length; i++)
        host.add(separators[i]);
      host.add(corner);
      host.add(menuBar);
    }
    }
    if (background!=null)
      host.add(background);
    host.add(viewport);
    viewport.setLayout(null);
    host.add(hBar);
    host.add(vBar);
    if (SysInfo.MENU_FIRST && menu && !SysInfo.MENU_ALWAYS) {
      host.add(menuBar);
      host.add(corner);
      for (int i=0; i<separators.length; i++)
        host.add(separators[i]);
      if (decoration!=null) {
        BusyIndicator caption=decoration.busyIndicator;
        RefreshButton ribbon=decoration.refreshButton;
        HoverButton badge=decoration.secureButton;
        if (caption.getParent()==null) {
          caption.dropDown=(ContextMenu)items.elementAt(0);
          host.add(caption);
          host.add(ribbon);
          if (badge!=null)
            host.add(badge);
          caption.activate();
          ribbon.activate();
          if (badge!=null)
            badge.init();
        }
      }
      for (int i=0; i<5; i++)
        host.add((ContextMenu)items.elementAt(i));
      return;
    }
  }


/**
 * Defines the current border size.
 */
  public void setBorderSize(int size) {
    borderSize=size;
  }


/**
 * Defines the current scroll bar type.
 */
  public void setScrollType(int type) {
    scrollType=type;
  }


/**
 * Removes the current view.
 */
  public void removeView() {
    // Only oldView is dropped, which is the view replaced by the call before, not the current one.
    // The overlay is stopped only when a decoration is present.
    if (oldView!=null) {
      if (decoration!=null)
        decoration.panel.stopOverlay();
      viewport.remove(oldView);
      oldView.disposePanel();
    }
  }


/**
 * Return the current view.
 */

  public PagePanel getView() {
    return view;
  }


/**
 * Updates the current view.
 */

  public void setView(PagePanel v) {
    setView(v, true);
  }



/**
 * Updates the current view.
 */
  public void setView(PagePanel v, boolean layoutNow) {
    setView(v, layoutNow, false);
  }


/**
 * Updates the current view, with a flag indicating if the new view is shown
 * at once rather than kept hidden while it is attached.
 */
  public void setView(PagePanel v, boolean layoutNow, boolean showOnly) {
    this.showOnly=showOnly;
    removeView();
    view=v;
    // The viewport's first child is taken before the new view is added, so it is the outgoing
    // view.
    if (viewport.getComponentCount()>0)
      oldView=(PagePanel)viewport.getComponent(0);
    // In showOnly mode the new view is made visible at once. Otherwise it stays hidden until
    // layout is done, so it is never seen at its old size or position.
    if (this.showOnly) {
      if (!view.isVisible())
        view.setVisible(true);
    } else {
      if (oldView!=null) {
        oldView.setVisible(false);
        // The cleared area is painted with the viewport's background, so no pixels of the outgoing
        // view remain while the new one is hidden.
        if ((decoration!=null) && decoration.isActive())
          clearViewport();
      }
      view.setVisible(false);
    }
    viewport.add(view);
    hBar.setTarget(view);
    vBar.setTarget(view);
    // The viewport's parent must be a ScrollPanel, or this cast fails.
    ScrollPanel host=(ScrollPanel)viewport.getParent();
    view.setLocation(0, 0);
    view.setDocument(host);
    view.addMouseListener(host);
    if (oldView!=null) {
      // The outgoing view stops sending mouse events to the host and is detached. It stays in the
      // viewport until the next removeView.
      oldView.removeMouseListener(host);
      oldView.setDocument(null);
    }
    if (layoutNow)
      layoutContainer(host, true);
    if (!this.showOnly)
      view.setVisible(true);
  }


/**
 * Clears viewport
 */

  public void clearViewport() {
    Graphics g=viewport.getGraphics();
    Dimension d=viewport.getSize();
    if (g!=null) {
      DrawTarget p=null;
      try {
        p=GuiUtil.getGraphicsFactory().fromGraphics(g);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // If fromGraphics throws, p is still null here and this call fails.
      p.setColor(viewport.getBackground());
      p.fillRect(0, 0, d.width, d.height);
    }
  }


/**
 * Returns the current menu bar, if any.
 */
  public MenuBar getMenuBar() {
    return menuBar;
  }


/**
 * Returns the current corner component, if any.
 */
  public PagePanel getCorner() {
    return corner;
  }


 /**
 * Returns the current separators, if any.
 */
  public PagePanel[] getSeparators() {
    return separators;
  }


/**
 * Returns the horizontal scroll bar that controls the current layout.
 */

  public ObjectScrollBar getHBar() {
    return hBar;
  }


/**
 * Returns the vertical scroll bar that controls the current layout.
 */

  public ObjectScrollBar getVBar() {
    return vBar;
  }


/**
 * Returns the viewport of the current layout.
 */

  public PagePanel getViewport() {
    return viewport;
  }


/**
 * Returns the vector containing menu items.
 */

  public Vector getMenuItems() {
    return items;
  }


  /**
   * Empty method.
   */
  public void addLayoutComponent (String s, Component c) {}


  /**
   * Empty method.
   */
  public void removeLayoutComponent (Component c) { }


  /**
   * Returns the minimum acceptable size to lay out within the provided
   * container.
   */
  public Dimension minimumLayoutSize (Container c) {
    return new Dimension(0, 0);
  }


  /**
   * Returns the preferred size to lay out within the provided container.
   */
  public Dimension preferredLayoutSize (Container c) {
    return new Dimension(0, 0);
  }


/**
 * Updates the current menu bar.
 */

  public void setMenuBar(MenuBar bar) {
    menuBar=bar;
  }


/**
 * Lays out components within the provided container.
 */
  public void layoutContainer (Container c, boolean growOnly) {
    // Containers under 10 pixels tall are skipped entirely, so no bounds are touched while the
    // host is collapsed.
    if (c.getSize().height<10) {
      return;
    }
    boolean scalable=false;
    boolean fitted=false;
    boolean scaled=false;
    WinJaWindow zoomWindow=decoration;
    double[] scales=new double[2];
    if (zoomWindow!=null) {
      scalable=zoomWindow.zoomed;
      fitted=zoomWindow.zoomControl.isEnabled();
      scaled=true;
    } else {
      WindowController owner=context.panelOf(c);
      if (owner!=null) {
        zoomWindow=owner.getDocument();
        if (zoomWindow!=null) {
          scalable=zoomWindow.zoomed;
          fitted=zoomWindow.zoomControl.isEnabled();
        }
      }
    }
    boolean canScale=false;
    if (scalable && !(view instanceof JWMultilineMainPanel))
      canScale=true;
    ScrollPanel host=(ScrollPanel)c;
    Dimension size=host.getSize();
    boolean hvisible=(scrollType==ScrollPanel.SCROLL_BOTH ||
     scrollType==ScrollPanel.SCROLL_HORIZONTAL)?true:false;
    boolean vvisible=(scrollType==ScrollPanel.SCROLL_BOTH ||
     scrollType==ScrollPanel.SCROLL_VERTICAL)?true:false;
    int barSize=ScrollBar.THICKNESS;
    Insets insets=host.getInsets();
    int left=insets.left+borderSize;
    int right=size.width-insets.right-borderSize;
    int top=insets.top+borderSize;
    int bottom=size.height-insets.bottom-borderSize;
    // The menu bar spans the full host width at y=0, outside the insets and border. The content
    // area starts below it.
    if (menuBar!=null && menuBar.updateVisibility()) {
      top+=menuBar.getSize().height;
      menuBar.setBounds(0, 0,
      size.width, menuBar.getSize().height);
    }
    // With no view, only the menu bar is placed. The viewport and bars keep their old bounds.
    if (view==null)
      return;
    Dimension dim;
    boolean fitToPreferred=true;
    // Only a view that is both fitted and scalable is asked for its unfilled preferred size. All
    // other views are sized to fill the container.
    boolean fillContainer=!fitted || !canScale;
    scales[0]=1.0;
    scales[1]=1.0;
    dim=view.computeLayoutSize(fillContainer);
   if (zoomWindow!=null) {
     if (canScale) {
       // scaled is only true when the decoration was passed to the constructor. A decoration found
       // through the context is never fitted here; it uses its stored scales instead.
       if (scaled && fitted)  {
// find the best fitting scales:
         int[] dims=new int[2];
         dims[0]=0;
         dims[1]=0;
         Dimension dim2=new Dimension(right-left, bottom-top);
         // If computeOffset rejects the fit, dim keeps its unscaled size, but the scales it wrote are
         // still applied to the decoration.
         if (view.computeOffset(dim2, fitToPreferred, true, dims, scales)) {
           dim=new Dimension((int)(scales[0]*dim.width), (int)(scales[1]*dim.height));
         }
         zoomWindow.setZoom(scales[0], scales[1]);
       } else {
         scales[0]=zoomWindow.getZoomX();
         scales[1]=zoomWindow.getZoomY();
         dim=new Dimension((int)(dim.width*scales[0]), (int)(dim.height*scales[1]));
       }
       zoomWindow.zoomControl.setScale(scales[0], scales[1]);
     } else if (!(view instanceof JWMultilineMainPanel)) {
       if (fitted)
         zoomWindow.setZoom(1.0, 1.0);
     }
   }
   // Only BOTH and HORIZONTAL are forced on up front. Under AUTO each bar is switched on by
   // overflow here. The 4 pixel slack means content up to 4 pixels wider or taller than the port
   // does not add a bar.
   if (scrollType!=ScrollPanel.SCROLL_NONE) {
     if (scrollType==ScrollPanel.SCROLL_VERTICAL)
       ;
     else hvisible=(hvisible || dim.width-4>(right-left))?true:false;
     if (scrollType==ScrollPanel.SCROLL_HORIZONTAL)
       ;
     else vvisible=(vvisible
       || dim.height-4>(bottom-top-(hvisible?barSize:0)))?true:false;
      // A vertical bar narrows the port by barSize, so the horizontal test is repeated against the
      // narrower width. Example: with a port 400 wide and barSize 16, content 390 wide fits at
      // first but needs a bar once the port drops to 384.
      if ((scrollType!=ScrollPanel.SCROLL_VERTICAL) && vvisible) {
        hvisible=(hvisible
         || dim.width-4>(right-left-barSize))?true:false;
      }
    }
    Dimension port=new Dimension(right-left-((vvisible)?barSize:0), bottom-top-((hvisible)?barSize:0));
    if (viewport.isVisible()) {
      viewport.setBounds(left, top, port.width, port.height);
    /* If we have resizable view, inform it about the change: */
      if (view instanceof JWMultilineMainPanel)
        ((JWMultilineMainPanel)view).setVisibleSize(port.width, port.height);
    }
    int max;
    // max is how far the view can scroll, clamped at zero. Example: content 1000 wide in a 600
    // wide port gives a range of 400.
    if (hvisible) {
      max=Math.max(0, dim.width-port.width);
      hBar.setBounds(left, bottom-barSize, port.width, barSize);
      hBar.setMaximum(max, true);
      hBar.setVisible(true);
    } else {
      view.setLocation(0, view.getLocation().y);
      hBar.setVisible(false);
      hBar.setValue(0);
    }
    if (vvisible) {
      max=Math.max(0, dim.height-port.height);
      vBar.setBounds(right-barSize, top, barSize, port.height);
      vBar.setMaximum(max, true);
      vBar.setVisible(true);
    } else {
      view.setLocation(view.getLocation().x, 0);
      vBar.setVisible(false);
      vBar.setValue(0);
    }
    bothBars=(hvisible && vvisible)?true:false;
    // The view is never smaller than the port. Short content is stretched to fill it, so no gap
    // shows beside or below the view.
    dim.width=Math.max(dim.width, right-left-((vvisible)?barSize:0));
    dim.height=Math.max(dim.height, bottom-top-((hvisible)?barSize:0));
    view.setSize(dim);
    view.layoutChildren(canScale, growOnly, fitted, scales);
    if (decoration!=null) {
      Component caption=decoration.busyIndicator;
      Component ribbon=decoration.refreshButton;
      Component badge=decoration.secureButton;
      if (caption!=null && ribbon!=null) {
        Dimension badgeSize=(badge!=null)?badge.getSize():new Dimension(0, 0);
        Dimension captionSize=caption.getSize();
        Dimension ribbonSize=ribbon.getSize();
        // With the menu shown, badge, caption and ribbon line up right to left from the host's
        // right edge in the menu row. Otherwise they sit at the viewport's right edge, inside the
        // vertical bar, at y=borderSize.
        if (menuBar!=null && menuBar.updateVisibility()) {
          if (badge!=null)
            badge.setLocation(size.width-badgeSize.width, 0);
          caption.setLocation(size.width-badgeSize.width-captionSize.width, 0);
          ribbon.setLocation(size.width-badgeSize.width-captionSize.width-ribbonSize.width, 0);
        } else {
        if (badge!=null)
          badge.setLocation(right-left-((vvisible)?barSize:0)-badgeSize.width, borderSize);
        caption.setLocation(right-left-((vvisible)?barSize:0)-badgeSize.width-captionSize.width, borderSize);
        ribbon.setLocation(right-left-((vvisible)?barSize:0)-badgeSize.width-captionSize.width-ribbonSize.width, borderSize);
        }
      }
    }
  }


  /**
   * Returns string representation.
   */
  public String toString() {
    return new StringBuffer().append(getClass().getName()).append("[bordersize=")
    .append(borderSize).append(",scrollbartype=").append(scrollType)
    .append("]").toString();
  }

}
