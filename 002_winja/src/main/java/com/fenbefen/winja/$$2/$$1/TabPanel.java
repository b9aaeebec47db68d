/*
 * A tabbed container widget that paints a strip of tab headers above a bordered content area and
 * shows only the selected tab's page. Tabs are WinJaObject pages kept in a Vector in insertion
 * order, and each is sized to contentBounds. Painting goes through an off-screen image:
 * updateComponent rebuilds it when it is missing or marked dirty, drawFrame paints border and
 * background, and drawTabs paints the headers in two passes so the selected one overlaps its
 * neighbours. Mouse presses on the strip or on a tab's view fire a "Tab_Change##index" action, and
 * a press on a view also selects that tab through setSelectedTab, which swaps page visibility and
 * moves keyboard focus through the WindowController.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$4.JarRequest;
import com.fenbefen.winja.$$1.$$4.Listener;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropFontColor;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class TabPanel extends AbstractWidget implements MouseListener, MouseMotionListener, Listener {
  /**
   * Attribute bits read in setProperties: bit 0x20 sets the inherited selected flag and bit 2 is
   * passed to showTip.
   */
  private long flags;
  private long styleFlags;
  /**
   * Current pixel bounds, replaced on each setBounds; its cx and cy size both the off-screen image
   * and the frame.
   */
  private PropPosSize bounds;
  private PropFontColor style;
  private FontInfo spec;
  /**
   * Rectangle every tab page is given, recomputed by updateContentBounds; null until setBounds or
   * setProperties has run.
   */
  private PropPosSize contentBounds;
  /**
   * Unzoomed content rectangle taken from the attributes; it is scaled when zoomed and used as
   * each tab's minimumSize.
   */
  private PropPosSize contentArea;
  private PropFontColor frameStyle;
  /**
   * tabHeight is rawTabHeight scaled by zoomY and is the height of the header strip in pixels.
   */
  private int tabHeight;
  private int rawTabHeight;
  /**
   * Corner sizes in pixels for the tab headers; setProperties turns a zero attribute into 2.
   */
  private int cornerLeft;
  private int cornerRight;
  private boolean roundCorners;
  private Vector tabs;
  /**
   * Tab whose page is visible; it stays null until the first addTab.
   */
  private WinJaObject selected;
  private boolean hasBorder = false;
  /**
   * Pending embedded-font request; handle accepts updates only for a request with the same name.
   */
  private JarRequest resource;
  private Image buffer;
  private DrawTarget bufferPainter;
  /**
   * When set, the next updateComponent allocates a new image before drawing.
   */
  private boolean bufferDirty = false;
  private Color colorBase;
  private Color colorBright;
  private Color colorLight;
  private Color colorDark;
  private Color colorMid;
  /**
   * Set for each tab inside drawTabs and read by the corner routines, so they are only meaningful
   * during a paint.
   */
  private Color penColor;
  private Color backColor;

  /**
   * Builds the panel from a window document and an attribute set; all sizing comes from
   * setProperties.
   */
  public TabPanel(WinJaMain window, WinJaWindow document, PropSet attrs) {
    super(window, document, 61460);
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
    setLayout(null);
    // tabs must exist before setProperties, because setProperties calls setBounds, which loops
    // over the tabs.
    tabs = new Vector();
    id = attrs.getInt(8312);
    title = new String(attrs.getString(57345));
    colorDark = this.window.colorAt(39);
    colorMid = this.window.colorAt(40);
    colorLight = this.window.controlColor;
    colorBase = this.window.colorAt(38);
    // colorBright is colorBase averaged with white, per channel and truncated; for example base
    // (100,150,200) gives (177,202,227).
    colorBright = new Color((int)((colorBase.getRed() + 255) / 2.0d), (int)((colorBase.getGreen() + 255) / 2.0d), (int)((colorBase.getBlue() + 255) / 2.0d));
    // style and frameStyle are still null here, so setProperties calls setBounds before they
    // exist; refreshSpec's null check covers that call.
    setProperties(attrs);
  }

  public TabPanel(WinJaMain window, FontInfo spec) {
    // The default strip height is the spec's lineHeight plus 6 pixels.
    this(window, spec, 6 + spec.lineHeight);
  }

  /**
   * Builds a detached panel with no document and a default 10 by 10 bounds; sizes are set later by
   * setBounds.
   */
  public TabPanel(WinJaMain window, FontInfo spec, int defaultTabHeight) {
    super(window, (WinJaWindow)null, 61460);
    addMouseListener(this);
    addFocusListener(this);
    bounds = new PropPosSize(10, 10, 10, 10);
    style = new PropFontColor(spec, this.window.blackColor, this.window.controlColor);
    this.spec = style.font;
    frameStyle = new PropFontColor((FontInfo)null, this.window.blackColor, this.window.controlColor);
    setLayout(null);
    tabs = new Vector();
    rawTabHeight = defaultTabHeight;
    tabHeight = defaultTabHeight;
    colorDark = this.window.colorAt(39);
    colorMid = this.window.colorAt(40);
    colorLight = this.window.controlColor;
    colorBase = this.window.colorAt(38);
    colorBright = new Color((int)((colorBase.getRed() + 255) / 2.0d), (int)((colorBase.getGreen() + 255) / 2.0d), (int)((colorBase.getBlue() + 255) / 2.0d));
    // An uncached font is loaded as an embedded resource, and handle is called back with the
    // result.
    if (!this.spec.cached) {
      resource = FontInfo.loadEmbedded(this.spec, this, this.window);
    } else {
      resource = null;
    }
  }

  /**
   * Applies an attribute set: tab height, bounds, visibility, colours, corner shape and font.
   */
  public void setProperties(PropSet attrs) {
    super.setProperties(attrs);
    rawTabHeight = attrs.getInt(8207);
    // Example: rawTabHeight 20 with zoomY 1.5 gives tabHeight 30.
    tabHeight = (int)Math.round((double)rawTabHeight * zoomY);
    super.bounds = new PropPosSize(attrs.getPosSize());
    bounds = new PropPosSize(super.bounds);
    // The content area is inset 6 pixels from the panel and sits below the raw tab height; bounds
    // (0,0,200,150) with rawTabHeight 20 give (6,26,188,118).
    contentArea = new PropPosSize(super.bounds.x + 6, super.bounds.y + rawTabHeight + 6, super.bounds.cx - 12, super.bounds.cy - rawTabHeight - 12);
    updateContentBounds();
    setFlagged(attrs.getByte(4096) == 1);
    // A flagged panel is hidden and returns early, so flags, styles, corners and font keep their
    // earlier values.
    if (isFlagged()) {
      setVisible(false);
      return;
    }
    // Bounds are applied only when attribute 4310 is 0; the same byte is stored in resizeEdges
    // below.
    if (attrs.getByte(4310) == 0) {
      if (isZoomed()) {
        setBounds(toRectangle(super.bounds));
      } else {
        setBounds(bounds.x, bounds.y, bounds.cx, bounds.cy);
      }
    }
    flags = attrs.getLong(16408);
    // The new PropFontColor is built from the attribute values plus the previous style, and spec
    // follows its font.
    style = new PropFontColor(attrs.getFontColor(), style);
    spec = style.font;
    frameStyle = new PropFontColor(attrs.getFontColor(33284), frameStyle);
    resizeEdges = attrs.getByte(4310);
    super.selected = (flags & 0x20L) != 0;
    setVisible(attrs.getByte(4096) != 1);
    styleFlags = attrs.getLong(16385);
    // Bit 0x4000 of attribute 16405 turns on the border passed to each tab's restyle; bit 2048 of
    // the same attribute chooses rounded corners below.
    hasBorder = (attrs.getLong(16405) & 0x4000L) != 0;
    cornerLeft = attrs.getInt(8366);
    if (cornerLeft == 0) {
      cornerLeft = 2;
    }
    cornerRight = attrs.getInt(8367);
    if (cornerRight == 0) {
      cornerRight = 2;
    }
    roundCorners = (attrs.getLong(16405) & 2048) > 0;
    if (!spec.cached) {
      resource = FontInfo.loadEmbedded(spec, this, window);
    } else {
      resource = null;
    }
    showTip(attrs.getString(57368), attrs.getInt(8199), (flags & 2L) != 0);
  }

  public String getTitle(int l) {
    return "";
  }

  public boolean isTransparent() {
    return false;
  }

  public int getIconIndex(int state) {
    return 0;
  }

  /**
   * Resizes the panel and then every tab page to the new content rectangle.
   */
  public void setBounds(int x, int y, int w, int h) {
    refreshSpec();
    // Forces updateComponent to allocate a new image at the new size on its next call.
    bufferDirty = true;
    // tabHeight is recomputed before updateContentBounds, because the content rectangle depends on
    // it.
    tabHeight = (int)Math.round((double)rawTabHeight * zoomY);
    bounds = new PropPosSize((short)x, (short)y, (short)w, (short)h);
    super.setBounds(x, y, w, h);
    updateContentBounds();
    for (int i = tabs.size() - 1; i >= 0; i--) {
      ((WinJaObject)tabs.elementAt(i)).setBounds(contentBounds.x, contentBounds.y, contentBounds.cx, contentBounds.cy);
    }
  }

  // Takes a tab out of the panel (WinJaObject.detach). When it was the selected tab, the first
  // shown tab left is selected, as onTabRemoved does for a hidden tab.
  public void removeChild(WinJaObject tab) {
    tabs.removeElement(tab);
    onTabRemoved(tab, false);
    repaint();
  }

  /**
   * When the removed tab was selected and wasLast is false, the first tab whose view has
   * menuVisible set is selected. If there is none, selected is left unchanged.
   */
  public void onTabRemoved(WinJaObject tab, boolean wasLast) {
    if (selected == tab && !wasLast) {
      for (int i = 0; i < tabs.size(); i++) {
        WinJaObject t = (WinJaObject)tabs.elementAt(i);
        if (t.view.menuVisible) {
          selectTab(t);
          return;
        }
      }
    }
  }

  /**
   * Redraws the whole panel into the off-screen image and copies it to gc.
   */
  public void updateComponent(DrawTarget gc) {
    if (buffer == null || bufferDirty) {
      bufferDirty = false;
      // With empty bounds no new image is made; an existing image is kept, and with none nothing
      // is drawn at all.
      if (bounds.cx > 0 && bounds.cy > 0) {
        if (buffer != null) {
          buffer.flush();
          buffer = null;
        }
        buffer = GuiUtil.createImage(bounds.cx, bounds.cy, this);
      }
      if (buffer == null) {
        return;
      }
      // A new painter is created whenever the image is rebuilt, so drawFrame and drawTabs always
      // target the current image.
      bufferPainter = gc.createFromImage(buffer);
    }
    // The frame is drawn first because it fills the whole image; the tab headers are then painted
    // over the strip.
    drawFrame(bufferPainter);
    drawTabs(bufferPainter);
    gc.drawImage(buffer, 0, 0, this);
  }

  /**
   * Copies the cached image without redrawing it, and falls back to a full update when there is no
   * image yet or it is dirty.
   */
  public void paintComponent(DrawTarget g) {
    if (buffer == null || bufferDirty) {
      updateComponent(g);
      return;
    }
    g.drawImage(buffer, 0, 0, this);
  }

  /**
   * Without zoom the content sits 6 pixels inside the panel, below the strip, offset by the
   * panel's own x and y; bounds (10,10,200,150) with tabHeight 24 give (16,40,188,114).
   */
  private void updateContentBounds() {
    if (isZoomed()) {
      Rectangle r=toRectangle(contentArea);
      contentBounds=new PropPosSize(r.x,r.y,r.width,r.height);
    } else {
      contentBounds = new PropPosSize(bounds.x + 6, bounds.y + tabHeight + 6, bounds.cx - 12, (bounds.cy - tabHeight) - 12);
    }
  }

  /** Column heights of a corner of the given size, either a quarter circle or a diagonal. */
  private int[] computeCorner(int size, boolean round) {
    // Index x is the column distance from the corner's inner edge. Size 3 gives [3,3,2,0] when
    // round and [3,2,1,0] as a diagonal; size 0 gives [0].
    int[] colHeights = new int[size + 1];
    if (round) {
      for (int x = 0; x <= size; x++) {
        colHeights[x] = (int)Math.round(Math.sqrt((double)((size * size) - (x * x))));
      }
    } else {
      for (int x = 0; x <= size; x++) {
        colHeights[x] = size - x;
      }
    }
    return colHeights;
  }

  /**
   * Paints the two top corners of one tab header with diagonal cuts, from the header's left and
   * right edges at row top. outClip paints the fill below the cut in penColor. The cut above it is
   * painted in frameStyle.background, followed by an inner and an outer outline. inClip picks the
   * selected tab's brighter outline colours.
   */
  private void drawCornerSimple(DrawTarget g, int left, int top, int right, int leftSize, int rightSize, boolean inClip, boolean outClip) {
    int outerSize = 0;
    // Example: left 10, leftSize 3, top 2 give x1 13 and y0 5, and the outer outline pixels fall
    // at (13,2), (12,3), (11,4) and (10,5).
    int x1 = left + leftSize;
    int x2 = right - rightSize - 1;
    int y0 = top + leftSize;
    int y3 = top + rightSize;
    int[] colHeights = computeCorner(leftSize, false);
    if (leftSize > 1) {
      if (outClip) {
        g.setColor(penColor);
        for (int x = 0; x <= leftSize - 2; x++) {
          g.drawLine(x1 - x, y0, x1 - x, (y0 - colHeights[x]) + 2);
        }
      }
      // Clearing above the diagonal cuts off the square corner that the fillRect calls in drawTabs
      // left behind.
      g.setColor(frameStyle.background);
      for (int x = 0; x <= leftSize - 2; x++) {
        g.drawLine(x1 - x, ((y0 - (leftSize - 2)) + x) - 2, x1 - x, top);
      }
    }
    if (leftSize > 0) {
      for (int x = 0; x <= leftSize - 1; x++) {
        if (inClip) {
          g.setColor(colorBase);
        } else {
          g.setColor(colorLight);
        }
        g.drawLine(x1 - x, (y0 - colHeights[x]) + 1, x1 - x, (y0 - colHeights[x]) + 1);
      }
    }
    for (int x = 0; x <= leftSize; x++) {
      if (inClip) {
        g.setColor(colorBright);
      } else {
        g.setColor(colorBase);
      }
      g.drawLine(x1 - x, y0 - colHeights[x], x1 - x, y0 - colHeights[x]);
    }
    // The right corner mirrors the left, growing rightwards from x2. Its outline uses colorMid and
    // colorDark below the top row, which gives the shadowed right edge.
    int[] colHeights2 = computeCorner(rightSize, false);
    if (rightSize > 1) {
      if (outClip) {
        g.setColor(penColor);
        for (int x = 0; x <= rightSize - 2; x++) {
          g.drawLine(x2 + x, y3, x2 + x, (y3 - colHeights2[x]) + 2);
        }
      }
      g.setColor(frameStyle.background);
      for (int x = 0; x <= rightSize - 2; x++) {
        g.drawLine(x2 + x, ((y3 - (rightSize - 2)) + x) - 2, x2 + x, 0);
      }
    }
    if (rightSize > 0) {
      for (int x = 0; x <= rightSize - 1; x++) {
        int yy = (y3 - colHeights2[x]) + 1;
        if (yy == (y3 - rightSize) + 1) {
          if (inClip) {
            g.setColor(colorBase);
          } else {
            g.setColor(colorLight);
          }
        } else {
          g.setColor(colorMid);
        }
        g.drawLine(x2 + x, yy, x2 + x, yy);
      }
    }
    for (int x = 0; x <= rightSize; x++) {
      int yy2 = y3 - colHeights2[x];
      if (yy2 == y3 - rightSize) {
        if (inClip) {
          g.setColor(colorBright);
        } else {
          g.setColor(colorBase);
        }
      } else {
        g.setColor(colorDark);
      }
      g.drawLine(x2 + x, yy2, x2 + x, yy2);
    }
  }

  /**
   * Same layers as drawCornerSimple but along a quarter circle. Circle columns can jump by more
   * than one pixel, so each loop also draws the mirrored pixel at column x1-d and row y0-x,
   * filling gaps on the steep side.
   */
  private void drawCornerSmooth(DrawTarget g, int left, int top, int right, int leftSize, int rightSize, boolean inClip, boolean outClip) {
    int xEnd = 0;
    int yEnd = 0;
    int pAEnd = 0;
    int x1 = left + leftSize;
    int x2 = right - rightSize - 1;
    int y0 = top + leftSize;
    int y3 = top + rightSize;
    boolean pDEnd = false;
    boolean pEEnd = false;
    int[] pAColLens=computeCorner(leftSize, true);
    int x=0;
    g.setColor(penColor);
    // Each loop stops once x reaches or passes the column height d, at the 45 degree point.
    // Because the last entry is 0, a loop never indexes past size; size 3 heights [3,3,2,0] stop
    // at x 2.
    while(!pDEnd && outClip){
      int d=pAColLens[x];
      int ox=x;
      if (leftSize > 1 && x <= leftSize - 2) {
        g.drawLine(x1 - x, y0, x1 - x, (y0 - pAColLens[x]) + 2);
      }
      if(x==d && pAColLens[x]==ox){
        pDEnd=true;
      } else if (x > d) {
        pDEnd = true;
      } else {
        if (leftSize > 1 && ox <= leftSize - 2) {
          g.drawLine(x1, y0 - ox, (x1 - d) + 2, y0 - ox);
        }
      }
      x++;
    }


    // Clears the region outside the arc in the frame background, both column-wise and through the
    // mirrored rows.
    g.setColor(frameStyle.background);
    boolean pBEnd = false;
    int x4 = 0;
    while(!pBEnd){
      int od=pAColLens[x4];
      int ox2=x4;
      if (leftSize > 0 && x4 <= leftSize - 1) {
        g.drawLine(x1 - x4, y0 - pAColLens[0], x1 - x4, (y0 - pAColLens[x4]) + 1);
      }
      if(x4==od && pAColLens[x4]==ox2){
        pBEnd=true;
      } else if (x4 > od) {
        pBEnd = true;
      } else {
        if (leftSize > 0 && ox2 <= leftSize - 1) {
          g.drawLine((x1 - od) + 1, y0 - pAColLens[0], (x1 - od) + 1, y0 - ox2);
        }
      }
      x4++;
    }
    // Inner outline, one pixel inside the arc.
    boolean pCEnd = false;
    int x6 = 0;
    while(!pCEnd){
      int d2=pAColLens[x6];
      int ox3=x6;
      if (inClip) {
        g.setColor(colorBase);
      } else {
        g.setColor(colorLight);
      }
      if (leftSize > 0 && x6 <= leftSize - 1) {
        g.drawLine(x1 - x6, (y0 - pAColLens[x6]) + 1, x1 - x6, (y0 - pAColLens[x6]) + 1);
      }
      if(x6==d2 && pAColLens[x6]==ox3){
        pCEnd=true;
      } else if (x6 > d2) {
        pCEnd = true;
      } else {
        if (leftSize > 0 && ox3 <= leftSize - 1) {
          g.drawLine((x1 - d2) + 1, y0 - ox3, (x1 - d2) + 1, y0 - ox3);
        }
      }
      x6++;
    }

    // Outer outline, drawn on the arc itself.
    boolean pEEnd2 = false;
    int x8 = 0;
    while(!pEEnd2){
      int d3=pAColLens[x8];
      int ox4=x8;
      if (inClip) {
        g.setColor(colorBright);
      } else {
        g.setColor(colorBase);
      }
      g.drawLine(x1 - x8, y0 - pAColLens[x8], x1 - x8, y0 - pAColLens[x8]);
      if(x8==d3 && pAColLens[x8]==ox4){
        pEEnd2=true;
      } else if(x8>d3){
        pEEnd2=true;
      } else {
        g.drawLine(x1-d3,y0-ox4,x1-d3,y0-ox4);
      }
      x8++;
    }


    // The right corner repeats the four layers mirrored to the right of x2, with the shadow
    // colours below the top row.
    int[] pAColLens2=computeCorner(rightSize, true);
    int x17 = 0;
    while(!pEEnd && outClip){
      int d=pAColLens2[x17];
      int ox=x17;
      g.setColor(penColor);
      if (rightSize > 1 && x17 <= rightSize - 2) {
        g.drawLine(x2 + x17, y3, x2 + x17, (y3 - pAColLens2[x17]) + 2);
      }
      if(x17==d && pAColLens2[x17]==ox){
        pEEnd=true;
      } else if (x17 > d) {
        pEEnd = true;
      } else {
        if (rightSize > 1 && ox <= rightSize - 2) {
          g.drawLine(x2, y3 - ox, (x2 + d) - 2, y3 - ox);
        }
      }
      x17++;
    }

    boolean pBEnd2 = false;
    int x18 = 0;
    g.setColor(frameStyle.background);
    while(!pBEnd2){
      int d=pAColLens2[x18];
      int ox2=x18;
      if (rightSize > 0 && x18 <= rightSize - 1) {
        g.drawLine(x2 + x18, y3 - pAColLens2[0], x2 + x18, (y3 - pAColLens2[x18]) + 1);
      }
      if(x18==d && pAColLens2[x18]==ox2){
        pBEnd2=true;
      } else if (x18 > d) {
        pBEnd2 = true;
      } else {
        if (rightSize > 0 && ox2 <= rightSize - 1) {
          g.drawLine((x2 + d) - 1, y3 - pAColLens2[0], (x2 + d) - 1, y3 - ox2);
        }
      }
      x18++;
    }

    boolean pCEnd2 = false;
    int x19 = 0;
    while (!pCEnd2) {
      int d = pAColLens2[x19];
      int ox2 = x19;
      int yy2 = (y3 - pAColLens2[x19]) + 1;
      if (rightSize > 0 && x19 <= rightSize - 1) {
        if (yy2 == (y3 - rightSize) + 1) {
          if (inClip) {
            g.setColor(colorBase);
          } else {
            g.setColor(colorLight);
          }
        } else {
          g.setColor(colorMid);
        }
        g.drawLine(x2 + x19, yy2, x2 + x19, yy2);
      }
      if (x19 == d && pAColLens2[x19] == ox2) {
        pCEnd2 = true;
      } else if (x19 > d) {
        pCEnd2 = true;
      } else if (rightSize > 0) {
        g.setColor(colorMid);
        if (ox2 <= rightSize - 1) {
          g.drawLine((x2 + d) - 1, y3 - ox2, (x2 + d) - 1, y3 - ox2);
        }
      }
      x19++;
    }

    boolean pEEnd3 = false;
    int x21 = 0;
    while (!pEEnd3) {
      g.setColor(colorDark);
      int d = pAColLens2[x21];
      int ox2 = x21;
      int yy2 = y3 - pAColLens2[x21];
      if (yy2 == y3 - rightSize) {
        if (inClip) {
          g.setColor(colorBright);
        } else {
          g.setColor(colorBase);
        }
      }
      g.drawLine(x2 + x21, yy2, x2 + x21, yy2);
      g.setColor(colorDark);
      if (x21 == d && pAColLens2[x21] == ox2) {
        pEEnd3 = true;
      } else if (x21 > d) {
        pEEnd3 = true;
      } else {
        g.drawLine(x2 + d, y3 - ox2, x2 + d, y3 - ox2);
      }
      x21++;
    }
  }

  /**
   * Lays out and paints every tab header whose view has menuVisible set, starting 2 pixels in.
   * Both passes recompute the same offsets and call restyle, so the selected tab lands in the same
   * place whichever pass paints it. An unselected tab is label width plus 8 wide. Example: offset
   * 2 and label width 40 give wid 50, and the next tab starts at 50.
   */
  private void drawTabs(DrawTarget g) {
    // first pass paints the unselected tabs, second pass paints the selected tab on top
    for (int i = 0; i != 2; i++) {
      int offset = 2;
      for (int i2 = 0; i2 < this.tabs.size(); i2++) {
        WinJaObject item = (WinJaObject) this.tabs.elementAt(i2);
        boolean isSelected = item == this.selected;
        if (item.view.menuVisible) {
          int w = this.spec.stringWidth(item.view.getText(-2));
          int nWid = Math.max(item.view.getIconWidth(), w);
          int h2 = this.spec.lineHeight;
          int x3 = 0;
          int y = 0;
          int wid3 = 0;
          int h3 = 0;
          // Unselected tabs use the primary colours and start at y 2, so they sit 2 pixels lower
          // than the selected tab.
          if (!isSelected) {
            this.penColor = item.getPrimaryBackground();
            this.backColor = item.getPrimaryForeground();
            int wid;
            int wid2;
            int y2;
            int h;
            if (item.view.getIcon() == null) {
              wid = offset + w + 8;
              wid2 = w;
              // Without an icon, the label box is the font height plus 9, set near the strip
              // bottom. For example, tabHeight 24 and lineHeight 13 give y2=6 and h=22.
              y2 = (this.tabHeight - h2) - 5;
              h = h2 + 9;
            } else {
              wid = offset + nWid + 8;
              wid2 = nWid;
              y2 = 4;
              h = this.tabHeight - 4;
            }
            // The label origin is kept at least 4 pixels down; when y2 is above that, the renderer
            // is shifted up by the difference so the label still draws at y2.
            Point p = new Point(offset + 4, Math.max(4, y2));
            Dimension d = new Dimension(wid2, h);
            item.view.restyle(offset + 4, y2, wid2, h, this.backColor, this.penColor, isSelected, this.hasBorder, this.spec);
            if (i == 0) {
              g.setPaintColor(this.penColor);
              // Three fills build the tab body, the middle block and the left and right strips
              // below the corners, and leave the corner squares to the corner routine.
              g.fillRect(offset + 1 + this.cornerLeft, 4, wid - offset - 2 - this.cornerLeft - this.cornerRight, this.tabHeight - 4);
              g.fillRect(offset + 2, 3 + this.cornerLeft, this.cornerLeft - 1, this.tabHeight - 3 - this.cornerLeft);
              g.fillRect(wid - this.cornerRight - 1, 3 + this.cornerRight, this.cornerRight - 1, this.tabHeight - 3 - this.cornerRight);
              if (this.roundCorners) {
                // Corners are drawn once before the label and again after it with outClip false,
                // so the cut and outline are repainted over any label overflow.
                drawCornerSmooth(g, offset, 2, wid, this.cornerLeft, this.cornerRight, false, true);
              } else {
                drawCornerSimple(g, offset, 2, wid, this.cornerLeft, this.cornerRight, false, true);
              }
              DrawTarget renderer = g.createSubimage(this.buffer, p.x, p.y, d.width, d.height);
              if (y2 < 4) {
                renderer.translate(0, y2 - 4);
              }
              item.view.update(renderer.getGraphics());
              if (this.roundCorners) {
                drawCornerSmooth(g, offset, 2, wid, this.cornerLeft, this.cornerRight, false, false);
              } else {
                drawCornerSimple(g, offset, 2, wid, this.cornerLeft, this.cornerRight, false, false);
              }
              // Raised edges: left and top in colorBase and colorLight, right side in colorMid and
              // colorDark.
              g.setPaintColor(this.colorBase);
              g.drawLine2D(offset, 3 + this.cornerLeft, offset, this.tabHeight - 1);
              g.drawLine2D(offset + this.cornerLeft + 1, 2, wid - this.cornerRight - 2, 2);
              g.setPaintColor(this.colorLight);
              g.drawLine2D(offset + 1, 3 + this.cornerLeft, offset + 1, this.tabHeight - 1);
              g.drawLine2D(offset + this.cornerLeft + 1, 3, wid - this.cornerRight - 2, 3);
              g.setPaintColor(this.colorMid);
              g.drawLine2D(wid - 2, 3 + this.cornerRight, wid - 2, this.tabHeight - 1);
              g.setPaintColor(this.colorDark);
              g.drawLine2D(wid - 1, 3 + this.cornerRight, wid - 1, this.tabHeight - 1);
            }
            offset = wid;
          } else {
            // The selected tab starts 2 pixels left and is 4 pixels wider than an unselected one.
            // It hands on wid-2, so it overlaps both neighbours. Example: offset 50 and label
            // width 40 give start 48, wid 100 and next offset 98.
            offset -= 2;
            this.penColor = item.getSecondaryBackground();
            this.backColor = item.getSecondaryForeground();
            int wid;
            int wid2;
            int y2;
            int h;
            if (item.view.getIcon() == null) {
              wid = offset + w + 12;
              wid2 = w;
              y2 = (this.tabHeight - h2) - 5;
              h = h2 + 9;
            } else {
              wid = offset + nWid + 12;
              wid2 = nWid;
              y2 = 4;
              h = this.tabHeight - 4;
            }
            Point p = new Point(offset + 6, Math.max(4, y2));
            Dimension d = new Dimension(wid2, h);
            item.view.restyle(offset + 6, y2, wid2, h, this.backColor, this.penColor, isSelected, this.hasBorder, this.spec);
            // Painted only in the second pass, so it covers the edges of the tabs drawn in the
            // first pass.
            if (i == 1) {
              g.setPaintColor(this.penColor);
              g.fillRect(offset + 2, 1 + this.cornerLeft, this.cornerLeft + 1, this.tabHeight - this.cornerLeft - 1);
              g.fillRect(offset + this.cornerLeft + 1, 2, wid - offset - 2 - this.cornerLeft - this.cornerRight, this.tabHeight - 2);
              g.fillRect(wid - this.cornerRight - 1, 1 + this.cornerRight, this.cornerRight - 1, this.tabHeight - this.cornerRight - 1);
              if (this.roundCorners) {
                drawCornerSmooth(g, offset, 0, wid, this.cornerLeft, this.cornerRight, true, true);
              } else {
                drawCornerSimple(g, offset, 0, wid, this.cornerLeft, this.cornerRight, true, true);
              }
              DrawTarget renderer = g.createSubimage(this.buffer, p.x, p.y, d.width, d.height);
              if (y2 < 4) {
                renderer.translate(0, y2 - 4);
              }
              item.view.update(renderer.getGraphics());
              g.setPaintColor(this.colorBright);
              g.drawLine2D(offset, 1 + this.cornerLeft, offset, this.tabHeight - 1);
              g.drawLine2D(offset + this.cornerLeft + 1, 0, wid - this.cornerRight - 2, 0);
              g.setPaintColor(this.colorBase);
              g.drawLine2D(offset + 1, 1 + this.cornerLeft, offset + 1, this.tabHeight);
              g.drawLine2D(offset + this.cornerLeft + 1, 1, wid - this.cornerRight - 2, 1);
              // Two rows in the tab's background cover the frame's top lines at tabHeight and
              // tabHeight+1, so the selected tab opens into the content area.
              g.setPaintColor(this.penColor);
              g.drawLine2D(offset + 2, this.tabHeight, wid - 3, this.tabHeight);
              g.drawLine2D(offset + 2, this.tabHeight + 1, wid - 3, this.tabHeight + 1);
              if (this.roundCorners) {
                drawCornerSmooth(g, offset, 0, wid, this.cornerLeft, this.cornerRight, true, false);
              } else {
                drawCornerSimple(g, offset, 0, wid, this.cornerLeft, this.cornerRight, true, false);
              }
              g.setPaintColor(this.colorMid);
              g.drawLine2D(wid - 2, 1 + this.cornerRight, wid - 2, this.tabHeight);
              g.setPaintColor(this.colorDark);
              g.drawLine2D(wid - 1, 1 + this.cornerRight, wid - 1, this.tabHeight);
            }
            offset = wid - 2;
          }
        }
      }
    }
  }

  /**
   * Fills the whole image with the frame background, then draws a two-pixel raised border from row
   * tabHeight down. Light lines run on the left and top and shadow lines on the right and bottom,
   * and the inside is filled with the panel background.
   */
  public void drawFrame(DrawTarget g) {
    g.setPaintColor(this.frameStyle.background);
    g.fillRect(0, 0, this.bounds.cx, this.bounds.cy);
    g.setPaintColor(this.colorBright);
    g.drawLine2D(0, this.tabHeight, 0, this.bounds.cy - 2);
    g.drawLine2D(1, this.tabHeight, this.bounds.cx - 2, this.tabHeight);
    g.setPaintColor(this.colorBase);
    g.drawLine2D(1, this.tabHeight + 1, 1, this.bounds.cy - 3);
    g.drawLine2D(2, this.tabHeight + 1, this.bounds.cx - 3, this.tabHeight + 1);
    g.setPaintColor(this.colorMid);
    g.drawLine2D(1, this.bounds.cy - 2, this.bounds.cx - 2, this.bounds.cy - 2);
    g.drawLine2D(this.bounds.cx - 2, this.tabHeight, this.bounds.cx - 2, this.bounds.cy - 3);
    g.setPaintColor(this.colorDark);
    g.drawLine2D(0, this.bounds.cy - 1, this.bounds.cx - 1, this.bounds.cy - 1);
    g.drawLine2D(this.bounds.cx - 1, this.tabHeight, this.bounds.cx - 1, this.bounds.cy - 2);
    g.setPaintColor(this.style.background);
    g.fillRect(2, this.tabHeight + 1, this.bounds.cx - 4, (this.bounds.cy - this.tabHeight) - 3);
  }

  /**
   * Adds a page sized to the content rectangle; setBounds or setProperties must have run so
   * contentBounds is set. The first tab added becomes selected and visible, and later ones start
   * hidden.
   */
  public void addTab(WinJaObject item) {
    item.setBounds(this.contentBounds.x, this.contentBounds.y, this.contentBounds.cx, this.contentBounds.cy);
    // contentArea is set only by setProperties, so a panel built from a FontInfo uses the current
    // content rectangle as minimum size.
    if (this.contentArea != null) {
      item.minimumSize = new Dimension(this.contentArea.cx, this.contentArea.cy);
    } else {
      item.minimumSize = new Dimension(this.contentBounds.cx, this.contentBounds.cy);
    }
    this.tabs.addElement(item);
    if (this.selected == null) {
      this.selected = item;
      this.selected.setVisible(true);
    } else {
      item.setVisible(false);
    }
    item.view.attachMenu(this);
    item.relayout(false);
    repaint();
    this.selected.repaint();
  }

  public void selectTab(WinJaObject item) {
    selectTab(item, true);
  }

  /**
   * Does nothing when item is already selected or is not in tabs. With claimFocus, focus moves to
   * the new page's best candidate when it has one inside the page. Otherwise, unless
   * ignorePrevious is set, focus falls back to the content layer's candidate and leaves the old
   * page.
   */
  public void setSelectedTab(WinJaObject item, boolean claimFocus, boolean ignorePrevious) {
    if (this.selected == item) {
      return;
    }
    for (int i = 0; i < this.tabs.size(); i++) {
      if ((WinJaObject) this.tabs.elementAt(i) == item) {
        // Pages are swapped and repainted before any focus work, so the switch is shown even when
        // no WindowController is found.
        this.selected.setVisible(false);
        WinJaObject oldSelected = this.selected;
        this.selected = item;
        this.selected.setVisible(true);
        this.selected.repaint();
        repaint();
        // Without a WindowController the switch is still shown, but no overlay or focus work is
        // done.
        WindowController d = this.window.panelOf(this);
        if (d == null) {
          return;
        }
        d.stopOverlay();
        if (claimFocus) {
          WinJaWindow sysFocus = d.getDocument();
          Component newFocus = this.selected.getPanel().findBestCandidate(null);
          if (newFocus != null) {
            if (this.selected.getPanel().containsComponent(newFocus)) {
              sysFocus.currentFocus = newFocus;
              newFocus.requestFocus();
              return;
            }
          } else if (!ignorePrevious) {
            Component fallbackFocus = d.getContentLayer().findBestCandidate(null);
            if (fallbackFocus != null) {
              fallbackFocus.requestFocus();
              sysFocus.currentFocus = fallbackFocus;
            }
          }
          // If focus still lies inside the old page, clearFocus is called on the focus handler.
          if (!ignorePrevious && oldSelected.getPanel().containsComponent(sysFocus.getFocusedComponent())) {
            sysFocus.clearFocus();
          }
        }
        return;
      }
    }
  }

  /**
   * Selects a tab without suppressing the fallback and old-page focus handling.
   */
  public void selectTab(WinJaObject item, boolean claimFocus) {
    setSelectedTab(item, claimFocus, false);
  }

  /**
   * Selects the first tab whose page holds any component; when none does, the selection is
   * unchanged.
   */
  public void selectFirstWithComponents() {
    for (int i = 0; i < this.tabs.size(); i++) {
      WinJaObject t = (WinJaObject) this.tabs.elementAt(i);
      if (t.getPanel().getComponentCount() != 0) {
        selectTab(t);
        return;
      }
    }
  }

  public WinJaObject getSelected() {
    return this.selected;
  }

  /**
   * Returns 0 both for the first tab and when selected is null or not found.
   */
  public int findSelectedIndex() {
    for (int i = 0; i < this.tabs.size(); i++) {
      WinJaObject t = (WinJaObject) this.tabs.elementAt(i);
      if (t == this.selected) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Returns the live Vector, so changes to it change the panel's tabs.
   */
  public Vector getTabs() {
    return this.tabs;
  }

  /**
   * Pages are relaid out with the right-to-left flag only when rightToLeft is true.
   */
  public void layoutTabs(boolean rightToLeft) {
    super.doLayout();
    if (rightToLeft) {
      for (int i = 0; i < this.tabs.size(); i++) {
        ((WinJaObject) this.tabs.elementAt(i)).relayout(true);
      }
    }
  }

  /**
   * The overlay is stopped and the edit popup hidden on every press, even right-button presses or
   * presses on a disabled panel.
   */
  public void mousePressed(MouseEvent mouseEvent) {
    super.mousePressed(mouseEvent);
    WindowController d = this.window.panelOf(this);
    if (d != null) {
      d.stopOverlay();
    }
    EditPopupController.hideFor(this.window, (Component) mouseEvent.getSource());
    // Right-button presses never change tabs.
    if ((mouseEvent.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) {
      return;
    }
    if (!isEnabledInHierarchy()) {
      return;
    }
    Object src = mouseEvent.getSource();
    // Presses reported from a tab's view select that tab when it is shown and enabled. The action
    // index is its position in tabs, hidden tabs counted, for example "Tab_Change##2".
    if (src != this) {
      for (int i = 0; i < this.tabs.size(); i++) {
        WinJaObject current = (WinJaObject) this.tabs.elementAt(i);
        if (current.view.menuVisible && src == current.view && current.view.isEnabled()) {
          this.inputRouter.fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, new StringBuffer().append("Tab_Change##").append(i).toString()));
          selectTab(current);
          return;
        }
      }
      return;
    }
    // Presses on the panel itself are hit-tested against the strip; the matching button is
    // activated and the action fired, without calling selectTab here.
    ButtonElement pressedTab = tabAt(mouseEvent);
    if (pressedTab != null && pressedTab.isEnabledInHierarchy()) {
      pressedTab.activate();
      for (int i = 0; i < this.tabs.size(); i++) {
        if (((WinJaObject) this.tabs.elementAt(i)).view == pressedTab) {
          this.inputRouter.fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, new StringBuffer().append("Tab_Change##").append(i).toString()));
          return;
        }
      }
    }
  }

  /**
   * Returns the view of the first shown tab whose span contains the press, within the strip and at
   * least 2 pixels from its top and left. Spans are inclusive at both ends, so a shared edge pixel
   * goes to the earlier tab. View positions come from restyle during drawTabs.
   */
  private ButtonElement tabAt(MouseEvent mouseEvent) {
    int posx = mouseEvent.getX();
    int posy = mouseEvent.getY();
    if (posy >= this.tabHeight || posy <= 1 || posx <= 1) {
      return null;
    }
    for (int i = 0; i < this.tabs.size(); i++) {
      WinJaObject current = (WinJaObject) this.tabs.elementAt(i);
      if (current.view.menuVisible) {
        int left = current.view.getLocation().x;
        int right = left + current.view.getSize().width;
        if (left <= posx && right >= posx) {
          return current.view;
        }
      }
    }
    return null;
  }

  /**
   * Receives the result of an embedded font load started by this panel.
   */
  public void handle(JarRequest resource, FontInfo spec) {
    // Updates are ignored without a resource, or when the resource's name key differs.
    if (this.resource == null) {
      return;
    }
    if (!resource.getName().equals(this.resource.getName())) {
      return;
    }
    // style.font is replaced only when sameAs reports a match, but spec always takes the new font
    // before repainting.
    if (spec.sameAs(this.style.font)) {
      this.style.font = spec;
    }
    this.spec = spec;
    repaint();
  }

  /**
   * Rebuilds spec from style.font through scaleFormat on each setBounds. A new embedded load
   * starts only when the result is not cached; otherwise the earlier request is kept.
   */
  private void refreshSpec() {
    if (this.style == null) {
      return;
    }
    this.spec = scaleFormat(this.style.font);
    if (!this.spec.cached) {
      this.resource = FontInfo.loadEmbedded(this.spec, this, this.window);
    }
  }

  /**
   * Reports the panel's removal to the session, forgets its tabs without disposing them, releases
   * the image and painter, then runs the inherited disposal.
   */
  protected void onDispose() {
    ((SessionNotifier) this.window.sessionStatus).handleFieldDestroyed((WinJaSession) this.window.hostSession, this);
    this.tabs.removeAllElements();
    this.selected = null;
    if (this.buffer != null) {
      this.buffer.flush();
      this.buffer = null;
    }
    if (this.bufferPainter != null) {
      this.bufferPainter.dispose();
      this.bufferPainter = null;
    }
    super.onDispose();
  }

  public int getTabCount() {
    return this.tabs.size();
  }

  /**
   * elementAt throws for an index outside the Vector; hidden or disabled tabs are ignored.
   */
  public void selectTabAt(int i) {
    WinJaObject current = (WinJaObject) this.tabs.elementAt(i);
    if (!current.view.menuVisible) {
      return;
    }
    if (!current.view.isEnabled()) {
      return;
    }
    selectTab(current);
  }

  public String getTabTitle(int i) {
    return ((WinJaObject) this.tabs.elementAt(i)).view.getText(0);
  }

  public int getSelectedTabIndex() {
    return findSelectedIndex();
  }

  public Vector getTabList() {
    return getTabs();
  }

  /**
   * Reports "1" when the panel is enabled in its hierarchy and "0" otherwise.
   */
  public String getStateString() {
    if (isEnabledInHierarchy()) {
      return "1";
    }
    return "0";
  }

  public int getCornerLeft() {
    return this.cornerLeft;
  }

  public int getCornerRight() {
    return this.cornerRight;
  }

  public boolean hasRoundCorners() {
    return this.roundCorners;
  }

  public FontInfo getSpec() {
    return this.spec;
  }

  public boolean hasBorder() {
    return this.hasBorder;
  }

  /**
   * Unlike selectTabAt, an out-of-range index gives null instead of an exception.
   */
  public WinJaObject getTab(int index) {
    if (index >= this.tabs.size() || index < 0) {
      return null;
    }
    return (WinJaObject) this.tabs.elementAt(index);
  }

  /**
   * Used only by getClassName, which needs an instance to read the runtime class name.
   */
  private TabPanel() {
  }

  public static String getClassName() {
    return new TabPanel().getClass().getName();
  }

  public boolean canFocus() {
    return false;
  }

  /**
   * Forwards focus to the selected page's best candidate when it lies inside that page; this needs
   * a selected tab.
   */
  public void focusGained(FocusEvent focusEvent) {
    WindowController d = this.window.panelOf(this);
    if (d == null) {
      return;
    }
    WinJaWindow sysFocus = d.getDocument();
    Component newFocus = this.selected.getPanel().findBestCandidate(null);
    if (newFocus != null && this.selected.getPanel().containsComponent(newFocus)) {
      sysFocus.currentFocus = newFocus;
      newFocus.requestFocus();
    }
  }


}
