package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ResizableFrame;
import com.fenbefen.winja.$$1.$$1.ResizableDialog;
import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$1.PanelWindow;
import com.fenbefen.winja.$$1.$$1.PanelWidget;
import com.fenbefen.winja.$$1.$$1.ScrollBar;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** Container for the components of a <code>ScrollPanel</code> document and the background. */
public class PagePanel extends ContainerPanel implements MouseListener, MouseMotionListener,
                                               FocusListener {
  /** Cached buffer image for double buffering. */
  private Image offScreenImage;
  /** Cached buffer graphics for double buffering. */
  private Graphics offScreenGraphics;
  /** Cached size of the panel. */
  private Dimension sizeCache = new Dimension(0, 0);
  /** Whether the panel size changed since last paint() call. */
  private boolean boundsChanged = false;
  /** Whether the panel needs a repaint on next update(). */
  private boolean needsRepaint = false;
  /** Whether to keep the current background. */
  private boolean keepBackground = false;
  /** Layout attributes of the panel. */
  private PropSet attributes;
  /** Horizontal attributes. */
  private long horizontalFlags;
  /** Vertical attributes. */
  private long verticalFlags;
  /** Whether to keep it locked or not. */
  public boolean locked = false;
  /** Whether the panel is ready for size allocation. */
  private boolean configured = false;
  /** Whether to use automatic layout. */
  private boolean autoLayout = true;
  /** ScrollPanel document associated to this panel. */
  private ScrollPanel document;
  /** Image used as background. */
  private Image backgroundImage;
  /** Whether to stretch the image to fill the panel. */
  private boolean stretchImage = false;
  /** Whether to center the background image or reflect the real scrolling. */
  private boolean alignImage = true;
  /** Whether the panel is being resized now to force showing invisible with "resize" property components. */
  private boolean resizing = false;

  /** Constructor with parameter. */
  public PagePanel(WinJaMain page) {
    super(page);
    setLayout(null);
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
  }

  /** Associates a document to this panel. */
  public void setDocument(ScrollPanel doc) {
    document = doc;
  }

  /** Returns the <code>ScrollPanel</code> document associated with this panel. */
  public ScrollPanel getDocument() {
    return document;
  }

  /** Sets the background image for painting. */
  public void setBackgroundImage(Image image, boolean stretch) {
    needsRepaint = true;
    backgroundImage = image;
    stretchImage = stretch;
    PagePanel.this.repaint();
  }

  /** Marks the panel for repaint and updates it with the given graphics. */
  public void paintComponent(DrawTarget g) {
    needsRepaint = true;
    PagePanel.this.update(g.getGraphics());
  }

  /** Indicates whether it is necessary to keep the current background. */
  public void setKeepBackground(boolean keep) {
    keepBackground = keep;
  }

  /** Tells whether panel has a background image or not. */
  public boolean hasBackgroundImage() {
    if (backgroundImage == null)
      return false;
    else
      return true;
  }

  /** Align image according to "align" attribute. */
  private int alignX(int width, Image image) {
    // Bit 0x10 centres horizontally and bit 8 aligns right; with neither the image sits at the
    // left. If the image is wider than the panel, the offset is negative.
    if ((horizontalFlags & 0x10L) != 0) {
      return (width - image.getWidth(this))/2;
    } else if ((horizontalFlags & 8L) != 0) {
      return width - image.getWidth(this);
    } else
      return 0;
  }

  /** Align image according to "vert-align" attribute. */
  private int alignY(int height, Image image) {
    // The vertical bits differ from the horizontal ones. Bit 0x20000 aligns to the bottom, 0x10000
    // to the top, and anything else centres.
    if ((verticalFlags & 0x20000L) != 0) {
      return height - image.getHeight(this);
    } else if ((verticalFlags & 0x10000L) != 0) {
      return 0;
    } else
      return (height - image.getHeight(this))/2;
  }

  /** Paints the background. */
  public void paintBackground(DrawTarget g) {
    Dimension size = getSize();
    int width = size.width;
    int height = size.height;

    g.setPaintColor(getBackground());
    g.fillRect(0, 0, width, height);

    // The fill above always runs. keepBackground alone draws no image, because backgroundImage is
    // null then.
    if (hasBackgroundImage() || keepBackground) {
      if (backgroundImage != null) {
        // A stretched image covers the whole panel, so alignment does not apply.
        if (stretchImage) {
          g.drawImage
            (backgroundImage, 0, 0, width, height, this);
          return;
        }
        // By default the image is centred. The align attributes are used only after setAttributes
        // has run and the vertical flags have bit 0x8000 set, which clears alignImage.
        int x = (width - backgroundImage.getWidth(this))/2;
        int y = (height - backgroundImage.getHeight(this))/2;
        if (isConfigured() && !alignImage) {
          x = alignX(width, backgroundImage);
          y = alignY(height, backgroundImage);
        }

        g.drawImage(backgroundImage, x, y, this);
      }
    }
  }

  /** Updates the panel and visible components. */
  public void updateComponent(DrawTarget g) {
    paintBackground(g);
    // Children are repainted only once per request; the flag is cleared even if one of them
    // throws, since the exception is swallowed.
    if (needsRepaint) {
      int componentCount = getComponentCount();
      try {
        Component component;
        for (int i = componentCount - 1; i >= 0; i--) {
          component = getComponent(i);

          if (component instanceof AbstractWidget) {
            AbstractWidget canvas = (AbstractWidget) component;
            if (canvas.isPaintable())
              canvas.repaint();
            if ((canvas instanceof EditField) &&
                (((EditField) canvas).isPaintable()))
              ((EditField) canvas).input.repaint();
          }
        }
      } catch (Exception exception) {
      }
      needsRepaint = false;
    }
  }

  /** Redefines to update image flag. */
  public void repaint() {
    needsRepaint = true;
    super.repaint();
  }

  /**
   * Sets the bounds of this component. The
   * <CODE>setBounds</CODE> method is used by the different layout
   * managers to place and size the components. Use the
   * <CODE>setLocation</CODE> and <CODE>setSize</CODE> methods if
   * you are only using <CODE>setBounds</CODE> to place the
   * component.
   */
  public void setBounds(int x, int y, int width, int height) {
    boolean changed = false;
    Dimension size = getSize();
    // Only a size change marks the bounds as changed and repaints; a pure move does not.
    if ((size.width != width) || (size.height != height))
      changed = true;
    super.setBounds(x, y, width, height);
    if (changed) {
      boundsChanged = true;
      repaint();
    }
  }

  /** Gets the size of the visible part of this panel. */
  public Dimension getExtent() {
    int maxX = 0;
    int maxY = 0;

    Component component;

    for (int i = getComponentCount() - 1; i >= 0; i--) {
      component = getComponent(i);

      if (component instanceof AbstractWidget) {
        AbstractWidget canvas = (AbstractWidget) component;
        Point point = canvas.getBottomRight();
        maxX = Math.max(point.x, maxX);
        maxY = Math.max(point.y, maxY);
      }
    }

    return new Dimension(maxX, maxY);
  }

  /** Computes size required for layout. */
  public Dimension computeLayoutSize(boolean onlyExtend) {
    /** Factors deltaX and deltaY by which it has to scroll the canvas. */
    int deltaX = -99999, deltaY = -99999;
    int canvasWidth = 0;
    int canvasHeight = 0;
    Component component;
    // Init layout data
    if (document != null) {
      WindowController appletInfo =
        window.panelOf(document);

      if (appletInfo != null) {
        WinJaWindow config = appletInfo.getDocument();

        canvasWidth = config.originX;
        canvasHeight = config.originY;
      }
    }

    for (int i = getComponentCount() - 1; i >= 0; i--) {
      component = getComponent(i);

      if (!(component instanceof AbstractWidget))
        continue;

      if ((component instanceof CalendarPanel) ||
          ((component instanceof WinJaObject) &&
           !((WinJaObject) component).isShown()))
        continue;

      AbstractWidget canvas = (AbstractWidget) component;
      int align;
      if ((align = canvas.getResizeEdges()) == 0)
        continue;

      int left = 0, top = 0, right = 0, bottom = 0;
      int x, y, width, height;

      PropPosSize bounds = canvas.getWidgetBounds();
      x = bounds.x;
      y = bounds.y;
      width = bounds.cx;
      height = bounds.cy;

      Point canvasLocation = canvas.getLocation();

      // Here deltaX and deltaY only collect offsets and start at -99999, which lets the first
      // aligned child set them. Nothing is moved; the results go to getAnchor.
      if ((align & 1) != 0) {
        left = x + deltaX;
        if ((left < canvasLocation.x) && (canvasWidth > 0))
          right = Math.min(canvasLocation.x, canvasWidth);
        else
          right = 0;
        if (left < right)
          deltaX = right - x;
        right = Math.max(right, left);
        left = right;
      }

      if ((align & 2) != 0) {
        top = y + deltaY;
        if ((top < canvasLocation.y) && (canvasHeight > 0))
          bottom = Math.min(canvasLocation.y, canvasHeight);
        else
          bottom = 0;
        if (top < bottom)
          deltaY = bottom - y;
        bottom = Math.max(bottom, top);
        top = bottom;
      }

      // A stretching child whose width would fall to 0 or below fixes deltaX at -width.
      if ((align & 4) != 0) {
        left = Math.max(0, width + deltaX);
        if (left <= 0) {
          deltaX = -width;
        }
      }

      if ((align & 8) != 0) {
        top = Math.max(0, height + deltaY);
        if (top <= 0) {
          deltaY = -height;
        }
      }
    }

    int componentCount = getComponentCount();
    int maxX = 0;
    int maxY = 0;
    for (int i = componentCount - 1; i >= 0; i--) {
      component = getComponent(i);
      if (component instanceof AbstractWidget) {
        AbstractWidget canvas = (AbstractWidget) component;
        Point point = canvas.getAnchor(onlyExtend, deltaX, deltaY);
        maxX = Math.max
          (point.x, maxX);
        maxY = Math.max
          (point.y, maxY);
      }
    }

    return new Dimension(maxX, maxY);
  }

  /** Gets children's size. */
  public Dimension getContentSize(int border) {
    int componentCount = getComponentCount();
    int maxX = 0, maxY = 0;
    int right, bottom;
    for (int i = 0; i < componentCount; i++) {
      Component component = getComponent(i);
      Dimension size = component.getSize();
      Point position = component.getLocation();

      right = position.x + size.width;
      maxX = (right > maxX ? right : maxX);
      bottom = position.y + size.height;
      maxY = (bottom > maxY ? bottom : maxY);
    }

    return new Dimension(maxX, maxY);
  }

  /**
   * Finds the real location of a component inside this panel. Returns
   * <CODE>null</CODE> if it's in a window, options <code>Placeholder</code> or
   * any other container.
   */
  public Point relativeLocation(AbstractWidget component) {
    Point location = component.getLocation();
    Component parent = component.getParent();

    boolean found = false;

    // The walk climbs parents until it reaches this panel, adding each parent's offset. The
    // container types listed here end it with null. A component that is not under this panel runs
    // out of parents and fails with a NullPointerException.
    while (!found) {
      if ((parent instanceof ResizableFrame) ||
          (parent instanceof ResizableDialog) ||
          (parent instanceof PanelWindow) ||
          (parent instanceof PanelWidget))
        return null;
      else if (parent == this)
        found = true;
      else {
        Point parentLocation = parent.getLocation();
        location.x += parentLocation.x;
        location.y += parentLocation.y;
        parent = parent.getParent();
      }
    }

    return location;
  }

  /** The i-th child, or null past the end. */
  public Component getChildAt(int i) {
    if (i < 0 || i >= getComponentCount())
      return null;
    return getComponent(i);
  }

  /** Finds child contained in this panel with the document id given. */
  public Component findComponentById(int id) {
    for (int i = 0; i < getComponentCount(); i++) {
      Component component = getComponent(i);
      if (component instanceof AbstractWidget) {
        AbstractWidget canvas = (AbstractWidget) component;
        if (canvas.getId() == id)
          return component;

        if (component instanceof WinJaObject) {
          component = ((WinJaObject) component).getPanel().
            findComponentById(id);
          if (component != null)
            return component;
        }
      }
    }

    return null;
  }

  /** Finds child contained in this panel with the document name given. */
  public Component findComponentByName(String name) {
    // A null or empty name never matches, so nothing is searched.
    if ((name == null) || (name.equals("")))
      return null;

    for (int i = 0; i < getComponentCount(); i++) {
      Component component = getComponent(i);
      if (component instanceof AbstractWidget) {
        AbstractWidget canvas = (AbstractWidget) component;
        if (name.equals(canvas.getTitle()))
          return component;

        if (component instanceof WinJaObject) {
          component = ((WinJaObject) component).getPanel().
            findComponentByName(name);
          if (component != null)
            return component;
        }
      }
    }

    return null;
  }

  /** Looks for the first enabled element. */
  public Component findFirstEnabledItem() {
    for (int i = 0; i < getComponentCount(); i++) {
      Component component = getComponent(i);
      if (component instanceof WinJaObject) {
        Component found = ((WinJaObject) component).getPanel().
          findFirstEnabledItem();
        if (found != null)
          return found;
      }
      // The scan stops at the first component that passes hasFocusRing: that component is returned if it
      // is enabled, and null otherwise, so later children are never checked.
      if ((component instanceof ButtonElement) &&
          ((ButtonElement) component).hasFocusRing())
        if (component.isEnabled())
          return component;
        else
          return null;
    }

    return null;
  }

  /** Find components and apply to all considering nested panels. */
  public boolean applyToAll(WinJaWindow config) {
    /** Flag that indicates if layout is needed. */
    boolean layoutNeeded = false;
    for (int i = 0; i < getComponentCount(); i++) {
      Component component = getComponent(i);

      // A null child ends the scan; any children after it are skipped.
      if (component == null)
        break;

      if (component instanceof WinJaObject) {
        PagePanel rootPanel = ((WinJaObject) component).getPanel();
        if (rootPanel != null) {
          if (rootPanel.applyToAll(config))
            layoutNeeded = true;
        }
      } else if (component instanceof AbstractWidget) {
        AbstractWidget canvas = (AbstractWidget) component;
        if (config.sendFieldValue(canvas, false, false))
          layoutNeeded = true;
      }
    }

    return layoutNeeded;
  }

  /** Looks the best widget for the focus. */
  public Component findBestCandidate(int[] selectedIds) {
    int currentScore = 0;
    int score = 0;
    Component component =
      searchFocus(null, (!SysInfo.lastChildOnTop), true, false, true);
    if (component == null)
      return null;

    Component initialComponent = component;
    Component bestComponent = null;

    // The search walks the focus order in a ring from the first candidate and stops on its return
    // there. The loop therefore relies on searchFocus coming back to initialComponent; the highest
    // score wins, and ties keep the earlier component.
    do {
      if (component instanceof AbstractWidget) {
        AbstractWidget canvas = (AbstractWidget) component;
        score = 0;
        WinJaObject panel = null;

        if (((canvas.isEnabled() && canvas.isVisible()) ||
             ((canvas instanceof WinJaObject) &&
              ((WinJaObject) canvas).isShown())) ||
            (((panel = window.groupOf(canvas)) != null) &&
             (panel.isPinned()))) {
          // Score by widget type; a score of 9 ends the search.
          switch (canvas.getWidgetType()) {
          case 61446:
            score = (canvas.containsId(selectedIds) ? 7 : 2);
            break;
          case 61447:
            if (canvas.containsId(selectedIds))
              score = (((RadioButton) canvas).isChecked() ? 7 : 6);
            else
              score = (((RadioButton) canvas).isChecked() ? 2 : 1);
            break;
          case 61448:
            if (canvas.containsId(selectedIds) &&
                ((OutputField) canvas).isSelectable())
              score = 8;
            break;
          case 61449:
          case 61450:
            if (canvas.isEnabled()) {
              if (canvas.containsId(selectedIds))
                score = 9;
              else
                score = 5;
            }
            break;
          case 61451:
          case 61452:
            if (canvas.containsId(selectedIds))
              score = 9;
            else
              score = 5;
            break;
          case 61458:
            if (canvas.containsId(selectedIds))
              score = 9;
            else {
              score = 4;
              if (((ListBox) canvas).hasColumnId(selectedIds))
                score = 9;
            }
            break;
          case 61455: {
            ButtonElement chk = (ButtonElement) canvas;
            if (!chk.isReadOnly()) {
              if (chk.hasFocusRing())
                score = 3;
              else
                score = 1;
            }
          }
            break;
          default:
          }

          // A score of 9 is the highest a widget can get, so the search returns at once.
          if (score > currentScore) {
            bestComponent = component;
            if (score == 9)
              return bestComponent;
            else
              currentScore = score;
          }
        }
      }

      component = searchFocus(component, (!SysInfo.lastChildOnTop), false, false, true);
    } while (component != initialComponent);

    return bestComponent;
  }

  /** Looks for next component to activate in searchFocusImpl. */
  private Component findNextComponent(Component currentComponent, Component component) {
    Component nextComponent = null;
    for (int i = 0; i < getComponentCount(); i++) {
      nextComponent = getComponent(i);
      if (!(nextComponent instanceof AbstractWidget))
        continue;

      if (nextComponent instanceof WinJaObject) {
        WinJaObject panel = (WinJaObject) nextComponent;
        if ((panel.isVisible()) ||
            (panel.isFlagged() &&
             (panel.isEnabled())) ||
            (isResizing() &&
             panel.isPinned())) {
          nextComponent = ((WinJaObject) nextComponent).getPanel().
            findNextComponent(currentComponent, component);
          if (nextComponent != null)
            return nextComponent;
          else
            return component;
        }
      } else {
        nextComponent = findByLabel(currentComponent);
        if (nextComponent != null)
          return nextComponent;
      }
    }
    return component;
  }

  /** Finds the component named as first or next focus of the given component. */
  private Component findByLabel(Component component) {
    // This needs a document; config is read before the null check on the component.
    WinJaWindow config = document.getHost();
    String firstFocus = "";
    String nextFocus = "";
    String id;

    if (component != null) {
      firstFocus = ((AbstractWidget) component).getLabel();
      nextFocus = ((AbstractWidget) component).getHint();
      // WinJaMain.tabDirection chooses which label to follow: 1 takes the first-focus label, -1 the next-focus
      // label, and any other value gives no target.
      if (window.tabDirection == 1)
        id = firstFocus;
      else if (window.tabDirection == -1)
        id = nextFocus;
      else
        return null;
      return config.getItemByName(id);
    }

    return null;
  }

  /** Activate a radio component if it's necessary. */
  private void activate(Component component) {
    WinJaObject radioPanel = window.groupOf(component);

    if (radioPanel != null) {
      TabPanel radioGroup = radioPanel.getContainer();
      if (radioGroup != null)
        radioGroup.setSelectedTab(radioPanel, false, true);
    }
  }

  /** Recursively activates radio buttons that loose focus. */
  private void activateChain(Component component) {
    // Follows the focus labels until it reaches a component that passes isChanged, which it activates.
    // A cycle of labels with no such component would recurse without end.
    if (component != null) {
      if (((AbstractWidget) component).isChanged())
        activate(component);
      else {
        Component nextComponent = findByLabel(component);
        activateChain(nextComponent);
      }
    }
  }

  /** Solves the focus component when keyboard navigation is enabled. */
  private Component resolveFocus(Component currentComponent, Component component) {
    Component focusComponent = findNextComponent(currentComponent, component);
    activateChain(focusComponent);
    // If the chosen component cannot take focus itself, its label target is used, and that may be
    // null.
    if (((AbstractWidget) focusComponent).isLocked())
      return focusComponent;
    else
      return findByLabel(focusComponent);
  }

  /** Returns the next component that should have the focus. */
  public Component nextFocus(Component component, boolean backward) {
    return nextFocus(component, false, backward);
  }

  /**
   *  Returns the next component that should have the focus. If keep
   * attribute is present, this method doesn't take component
   * parameter as starting point for the search, unless the parent is
   * different to this and the component is visible.
   */
  public Component nextFocus(Component component, boolean mustKeepFocus,
                             boolean backward) {
    return searchFocusImpl(component, mustKeepFocus,
                           backward, false, true, false);
  }

  /** Returns the next component that should probably have the focus. */
  private Component searchFocus(Component currentComponent, boolean backward,
                                boolean excludeCurrent, boolean firstChild,
                                boolean keepLevel) {
    return searchFocusImpl(currentComponent, false,
                           backward, excludeCurrent, firstChild, keepLevel);
  }

  /** Returns the next component that should have the focus. */
  private Component searchFocusImpl(Component currentComponent, boolean
                                    mustKeepFocus, boolean backward, boolean
                                    excludeCurrent, boolean firstChild, boolean
                                    keepLevel) {
    Component nextComponent = null;

    int startIndex;
    int index;
    // The resizing flag lasts past this call and is read by findNextComponent, so the keepLevel of
    // the most recent search decides whether hidden WinJaObject panels with isPinned are entered.
    setResizing(keepLevel);

    // With no children there is nothing to move to: the current component is returned unless
    // excludeCurrent asks that it never be returned.
    if (getComponentCount() == 0)
      if (excludeCurrent)
        return null;
      else
        return currentComponent;

    if (currentComponent != null) {
      boolean found = false;
      int i;
      for (i = 0; i < getComponentCount(); i++) {
        nextComponent = getComponent(i);
        if (!(nextComponent instanceof AbstractWidget))
          continue;

        if (nextComponent == currentComponent) {
          found = true;
          break;
        } else if ((nextComponent instanceof WinJaObject) &&
                   ((WinJaObject) nextComponent).getPanel().containsComponent(currentComponent)) {
          nextComponent = ((WinJaObject) nextComponent).getPanel().
            searchFocusImpl(currentComponent, mustKeepFocus, backward, true,
                            firstChild, keepLevel);
          if (nextComponent != null) {
            return nextComponent;
          }
          else {
            found = true;
            break;
          }
        }
      }
      // If the current component is not in this panel, the walk starts just outside the list so
      // that the first step lands on the first child, or on the last when going backward.
      if (!found) {
        if (excludeCurrent)
          return null;
        else if (backward) {
          i = getComponentCount();
        } else {
          i = -1;
        }
      }
      index = i;
    } else {
      if (backward)
        index = getComponentCount();
      else
        index = -1;
    }
    startIndex = index;

    if (backward)
      index--;
    else
      index++;
    // The walk wraps around the child list and stops when it returns to startIndex. When it runs
    // off either end with no current component, or when excludeCurrent is set, it returns null
    // instead of wrapping, so the caller can move on past this nested panel.
    while (index != startIndex) {
      if (index < 0) {
        if (currentComponent == null)
          return null;
        else if (excludeCurrent)
          return null;
        else if ((startIndex < 0) || (startIndex >= getComponentCount()))
          return currentComponent;
        else {
          index = getComponentCount() - 1;
          continue;
        }
      } else if (index >= getComponentCount()) {
        if (currentComponent == null)
          return null;
        else if (excludeCurrent)
          return null;
        else if ((startIndex < 0) || (startIndex >= getComponentCount()))
          return currentComponent;
        else {
          index = 0;
          continue;
        }
      }
      nextComponent = getComponent(index);
      if (nextComponent instanceof WinJaObject) {
        WinJaObject panel = (WinJaObject)nextComponent;
        if ((panel.isVisible()) ||
            (panel.isFlagged() &&
             panel.isEnabled()) ||
            (keepLevel && panel.isPinned()) ) {
          if (panel.getPanel().isShowing()) {
            nextComponent =
              ((WinJaObject) nextComponent).getPanel().
              searchFocusImpl(null, mustKeepFocus, backward, true,
                              firstChild, keepLevel);
            if (nextComponent != null)
              return nextComponent;
          }
        }
      } else if (nextComponent instanceof AbstractWidget) {
        // In keep-focus mode the candidate goes through the first/next-focus labels and radio
        // activation, rather than being returned as it is.
        if (mustKeepFocus) {
          nextComponent =
            resolveFocus(currentComponent, nextComponent);
          if (nextComponent != null)
            return nextComponent;
        } else if (((AbstractWidget) nextComponent).isLocked() ||
                   (!firstChild))
          return nextComponent;
      }

      if (backward)
        index--;
      else
        index++;
    }

    // After a full loop, index equals startIndex. That is a valid child only if the current
    // component was found; -1 or getComponentCount() would make getComponent throw.
    nextComponent = getComponent(index);
    if (nextComponent instanceof WinJaObject) {
      WinJaObject panel = (WinJaObject)nextComponent;
      if (((panel.isVisible()) &&
           (panel.isEnabled())) ||
          (keepLevel && panel.isPinned()) ) {
        nextComponent = ((WinJaObject)nextComponent).
          getPanel().searchFocusImpl(null, mustKeepFocus, backward, false,
                                 firstChild, keepLevel);
        if (nextComponent != null)
          return nextComponent;
      }
    }

    return currentComponent;
  }

  /** Tells whether this panel contains component c. */
  public boolean containsComponent(Component component) {
    for (int i = 0; i < getComponentCount(); i++) {
      Component current = getComponent(i);
      if (current == component)
        return true;
      else if (current instanceof WinJaObject) {
        if (((WinJaObject)current).getPanel().containsComponent(component))
          return true;
      }
    }

    return false;
  }

  /** Finds child contained in this panel with the document id given. */
  public Component findComponentByIdReverse(int id) {
    Component previous = null;
    int initial = 0, end = 0, delta = 0;
    // The scan direction follows SysInfo.lastChildOnTop. When a nested panel holds the id, the closest
    // preceding TabPanel sibling gets selectTab with that panel. Any other kind of sibling in between
    // clears that link.
    if (!SysInfo.lastChildOnTop) {
      initial = getComponentCount() - 1;
      end = -1;
      delta = -1;
    } else {
      initial = 0;
      end = getComponentCount();
      delta = 1;
    }
    for (int i = initial; i != end; i = i + delta) {
      Component component = getComponent(i);
      if (component instanceof AbstractWidget) {
        AbstractWidget canvas = (AbstractWidget) component;
        if (canvas.getId() == id)
          return component;

        if (canvas instanceof TabPanel)
          previous = component;
        else if (component instanceof WinJaObject) {
          Component found = ((WinJaObject) component).getPanel().
            findComponentByIdReverse(id);
          if (found != null) {
            if (previous != null)
              ((TabPanel) previous).selectTab
                ((WinJaObject) component, false);
            return found;
          }
        } else
          previous = null;
      }
    }

    return null;
  }

  /** Mouse listener. */
  public void mousePressed(MouseEvent event) {
    if (document != null) {
      WinJaWindow response = document.getHost();
      if (response != null) {
        response.mousePressed(event);
      }
    }

    WindowController appletInfo =
      window.panelOf(this);

    boolean isContentLayer = false;
    if (appletInfo != null) {
      // Only the panel that appletInfo names calls restoreFocus when it is pressed.
      if (appletInfo.getContentLayer() == this)
        isContentLayer = true;
    }

    if (isContentLayer) {
      window.restoreFocus(false, this);
    }
  }

  /** Mouse listener. */
  public void mouseReleased(MouseEvent event) {
    if (document != null) {
      WinJaWindow response = document.getHost();
      if (response != null) {
        response.mouseReleased(event);
      }
    }
  }

  /** Mouse listener. */
  public void mouseExited(MouseEvent event) {}
  /** Mouse listener. */
  public void mouseEntered(MouseEvent event) {}
  /** Mouse listener. */
  public void mouseClicked(MouseEvent event) {}
  /** Mouse listener. */
  public void mouseMoved(MouseEvent event) {}

  /** Mouse motion listener. */
  public void mouseDragged(MouseEvent event) {
    if (document != null) {
      WinJaWindow response = document.getHost();
      if (response != null) {
        response.mouseDragged(event);
      }
    }
  }

  /** Focus listener. */
  public void focusGained(FocusEvent event) {
    WindowController appletInfo =
      window.panelOf(this);

    boolean isContentLayer = false;
    if (appletInfo != null) {
      if (appletInfo.getContentLayer() == this)
        isContentLayer = true;
    }

    if (isContentLayer) {
      window.restoreFocus(false, this);
    }
  }

  /** Focus listener. */
  public void focusLost(FocusEvent event) {}

  /** Computes the screen offset according to panel and document size. */
  public boolean computeOffset(Dimension parentSize, boolean layout,
                               boolean resize, int[] delta, double[] factor) {
    if (document == null) {
      return false;
    }

    WindowController appletInfo =
      window.panelOf(document);
    if (appletInfo == null) {
      return false;
    }

    int maxWidth = 0, maxHeight = 0;
    int designWidth = 0, designHeight = 0;

    // A nested document adds its padding on both sides of the available space and is measured
    // against its own stored size; a top-level document uses the sizes held by appletInfo.
    if (document instanceof WinJaObject) {
      int padding = document.currentBorderType();

      maxWidth = parentSize.width + 2*padding;
      maxHeight = parentSize.height + 2*padding;
      designWidth = document.minimumSize.width;
      designHeight = document.minimumSize.height;
    } else {
      maxWidth = parentSize.width;
      maxHeight = parentSize.height;
      designWidth = appletInfo.originX;
      designHeight = appletInfo.originY;
    }

    double factorX = 1;
    double factorY = 1;

    // With resize and layout set, the result is a pure scale: factor = parent size / design size,
    // and the deltas are 0. Example: parent 800 wide, design width 400 gives factorX 2.0. A design
    // size of 0 yields an infinite factor, not an exception, because this is double division.
    if (resize && layout) {
      factorX = (double)maxWidth / (double)designWidth;
      factorY = (double)maxHeight / (double)designHeight;
      maxWidth = 0;
      maxHeight = 0;
    } else {
      if (resize && (document != null)) {
        if (document.getHost() != null) {
          factorX = document.getHost().getZoomX();
          factorY = document.getHost().getZoomY();

          // The design size is scaled by the current factors before the subtraction, so delta
          // holds the extra space beyond the scaled content. Example: parent 500, design 400,
          // factor 1.0 gives delta 100.
          designWidth = (int)(designWidth * factorX);
          designHeight = (int)(designHeight * factorY);
        }
      }
      maxWidth -= designWidth;
      maxHeight -= designHeight;
    }
    // delta must hold at least 2 entries; factor may be null, in which case it is left alone.
    delta[0] = maxWidth;
    delta[1] = maxHeight;

    if (factor != null) {
      factor[0] = factorX;
      factor[1] = factorY;
    }

    return true;
  }

  /** Arranges children of this panel using absolute layout. */
  public void layoutChildren(boolean positioning, boolean resize, boolean
                             verticalLayout, double[] factor) {
    /** Factors deltaX and deltaY by which it has to scroll the canvas. */
    int deltaX = 0, deltaY = 0;

    Dimension size;
    Component parent = getParent();
    if (parent == null) {
      return;
    }

    size = parent.getSize();

    int[] delta = new int[2];
    if (!computeOffset(size, verticalLayout, positioning, delta, null)) {
      return;
    }

    deltaX = delta[0];
    deltaY = delta[1];
    double factorX = factor[0];
    double factorY = factor[1];

    WinJaWindow response = null;
    int canvasWidth = 0;
    int canvasHeight = 0;
    WindowController appletInfo = null;
    if (document == null) {
      return;
    } else {
      appletInfo =
        window.panelOf(document);
      if (appletInfo == null) {
        return;
      } else {
        response = appletInfo.getDocument();
      }
    }

    if (response.originX != 0) {
      canvasWidth = response.originX;
    }

    if (response.originY != 0) {
      canvasHeight = response.originY;
    }

    Component component = null;
    // On the first pass (i == 0) each aligned child can only widen deltaX/deltaY; the second pass
    // (i == 1) applies the final offsets to every child, so a child met late can still shift one
    // placed earlier. With both verticalLayout and positioning set, the first pass is skipped,
    // because the alignment block is never run then.
    for (int i = verticalLayout && positioning ? 1 : 0; i < 2; i++) {
      for (int j = 0; j < getComponentCount(); j++) {
        component = getComponent(j);

        if (!(component instanceof AbstractWidget))
          continue;

        if (component instanceof CalendarPanel) {
          continue;
        }

        if ((component instanceof WinJaObject)) {
          if (((WinJaObject) component).isShown()) {
            AbstractWidget currentCanvas = (AbstractWidget) component;

            if (verticalLayout || resize) {
              currentCanvas.setZoomY(factorY);
              currentCanvas.setZoomX(factorX);
            }
            continue;
          } else {
            ((WinJaObject) component).doLayout();
          }
        }

        int align = ((AbstractWidget) component).getResizeEdges();
        if (!(positioning ||
              (align != 0) ||
              resize))
          continue;

        int left = 0, top = 0, right = 0, bottom = 0;
        int x, y;
        int width, height;

        PropPosSize bounds =
          ((AbstractWidget) component).getWidgetBounds();

        x = bounds.x;
        y = bounds.y;
        width = bounds.cx;
        height = bounds.cy;

        int maxX = width;
        int maxY = height;

        Point canvasLocation = component.getLocation();
        if (positioning) {
          x = (int)Math.round(x * factorX);
          y = (int)Math.round(y * factorY);

          maxX = (int)Math.round(width * factorX);
          maxY = (int)Math.round(height * factorY);
        }
        // With verticalLayout and positioning both set, computeOffset got layout and resize true,
        // so children are scaled by factorX/factorY and the zeroed deltas would add nothing here.
        if (!verticalLayout ||
            !positioning) {
          if ((align & 1) != 0) {
            left = x + deltaX;
            if ((left < canvasLocation.x) && (canvasWidth > 0))
              right = Math.min(canvasLocation.x, canvasWidth);
            else
              right = 0;
            // Only the first pass grows deltaX, by how far the aligned left edge falls short of
            // the child's current x, capped at canvasWidth. Example: x 10, deltaX 0, current x 40,
            // canvasWidth 100 gives right 40 and deltaX grows by 30.
            if ((i == 0) && (left < right))
              deltaX += right - left;
            right = Math.max(right, left);
            x = left = right;
          }

          if ((align & 2) != 0) {
            top = y + deltaY;
            if ((top < canvasLocation.y) && (canvasHeight > 0))
              bottom = Math.min(canvasLocation.y, canvasHeight);
            else
              bottom = 0;
            if ((i == 0) && (top < bottom))
              deltaY += bottom - top;
            bottom = Math.max(bottom, top);
            y = top = bottom;
          }

          // A stretching child grows or shrinks its width by deltaX, never below 0; if it would
          // vanish, deltaX is set to -width for the following children.
          if ((align & 4) != 0) {
            maxX = Math.max(0, maxX + deltaX);
            if ((i == 0) && (maxX <= 0)) {
              deltaX = -width;
            }
          }

          if ((align & 8) != 0) {
            maxY = Math.max(0, maxY + deltaY);
            if ((i == 0) && (maxY <= 0)) {
              deltaY = -height;
            }
          }
        }

        if (i == 1) {
          if (component instanceof ComboBox) {
            ((ComboBox) component).closeList();
          }

          AbstractWidget currentCanvas = (AbstractWidget) component;
          if (positioning || resize) {
            currentCanvas.setZoomY(factorY);
            currentCanvas.setZoomX(factorX);
          }

          Point location = component.getLocation();
          Dimension currentSize = component.getSize();

          // setBounds is called only when position or size really changed, unless response.zoomChanged
          // forces it; this avoids the repaint that setBounds triggers on a size change.
          if ((location.x != x) || (location.y != y) ||
              ((currentSize.width != maxX) || (currentSize.height != maxY)) ||
              (response.zoomChanged)) {
            component.setBounds(x, y, maxX, maxY);
          }

          if (resize)
            if (component instanceof TabPanel)
              ((TabPanel) component).layoutTabs(resize);

          if (resize) {
            component.repaint();
          }
        }
      }
    }

  }

  /** To perform document layout. */
  public void doLayout() {
    if (document == null)
      return;

    document.doLayout();
  }

  /** Removes resources. */
  protected void onDispose() {
    // The buffer image and graphics are released before the superclass cleanup, and the fields are
    // cleared so they are not used again.
    if (offScreenImage != null) {
      offScreenImage.flush();
      offScreenImage = null;
    }

    if (offScreenGraphics != null) {
      offScreenGraphics.dispose();
      offScreenGraphics = null;
    }

    super.onDispose();
  }

  /** When this panel is scrolled it should be reset. */
  public void resetScroll() {
    resetScrollRecursive(this);
  }

  /** Recursively resets all panels. */
  private void resetScrollRecursive(PagePanel panel) {
    ScrollPanel document = panel.document;

    if (document == null) {
      return;
    }
    ScrollLayout scroll = document.getScrollLayout();

    if (scroll == null) {
      return;
    }
    // Both scrollbars of this document go back to 0, then each nested WinJaObject is reset through its
    // panel.
    scroll.getHBar().setValue(0);
    scroll.getVBar().setValue(0);
    for (int i = 0; i < panel.getComponentCount(); i++) {
      Component component = panel.getComponent(i);
      if (component instanceof WinJaObject) {
        WinJaObject canvas = (WinJaObject) component;
        resetScrollRecursive(canvas.getViewport());
      }
    }
  }

  /** Scrolls to visible a certain component into the bounds of this panel. */
  public void scrollToComponent(AbstractWidget canvas) {
    scrollRectToVisible
      (new Rectangle(canvas.getLocation(),
                     canvas.getSize()));
  }

  /**
   *  Recursively scrolls until the rectangle is visible or scroll
   * limits are reached.
   */
  public void scrollRectToVisible(Rectangle rect) {
    if (document == null) {
      return;
    }

    ScrollLayout scroll = document.getScrollLayout();
    if (scroll == null) {
      return;
    }
    Component canvas = scroll.getViewport();

    if (canvas == null) {
      return;
    }
    Rectangle canvasRect = new Rectangle(canvas.getSize());
    Point canvasLocation = getLocation();

    // canvasRect is the visible viewport in this panel's coordinates, because the panel's location
    // moves when it scrolls.
    canvasRect.translate(-canvasLocation.x, -canvasLocation.y);
    if (!canvasRect.intersection(rect).equals(rect)) {
      ScrollBar hScrollbar = scroll.getHBar();
      ScrollBar vScrollbar = scroll.getVBar();

      int intersectionBottom = rect.y + rect.height;
      int intersectionRight = rect.x + rect.width;
      int oldBottom = canvasRect.y + canvasRect.height;
      int oldRight = canvasRect.x + canvasRect.width;

      boolean increaseVertical = intersectionBottom > oldBottom;
      boolean increaseHorizontal = intersectionRight > oldRight;
      boolean decreaseVertical = rect.y < canvasRect.y;
      boolean decreaseHorizontal = rect.x < canvasRect.x;

      int value = vScrollbar.getValue();

      // Vertical adjustment
      if (decreaseVertical) {
        vScrollbar.setValue(value - (canvasRect.y - rect.y));
      } else if (increaseVertical) {
        int delta;
        // If the bottom coordinate is bigger than the canvas's.
        delta = intersectionBottom - oldBottom;
        // The forward scroll is capped at the distance from the viewport top to the rect top, so a
        // rect taller than the view keeps its top edge visible.
        if (delta > rect.y - canvasRect.y) {
          delta = rect.y - canvasRect.y;
        }
        vScrollbar.setValue(value + delta);
      }

      value = hScrollbar.getValue();

      // Horizontal adjustment
      if (decreaseHorizontal) {
        hScrollbar.setValue(value - (canvasRect.x - rect.x));
      } else if (increaseHorizontal) {
        int delta;
        // If the right coordinate is bigger than the canvas's.
        delta = intersectionRight - oldRight;
        // Likewise, the horizontal scroll is capped so that the left edge of a wide rect stays in
        // view.
        if (delta > rect.x - canvasRect.x) {
          delta = rect.x - canvasRect.x;
        }
        hScrollbar.setValue(value + delta);
      }
    }

    WindowController appletInfo =
      window.panelOf(this);

    boolean isContentLayer = false;
    if (appletInfo != null) {
      if (appletInfo.getContentLayer() == this)
        isContentLayer = true;
    }

    // Unless this panel is the one named by appletInfo, the request is passed up to the enclosing
    // PagePanel, with rect moved into its coordinates. This changes the caller's Rectangle in
    // place.
    if (!isContentLayer) {
      Container parent = document.getParent();
      if (parent instanceof PagePanel) {
        PagePanel panel = (PagePanel)parent;
        Rectangle canvasRectInside = rect;
        Point locationInside = getLocation();
        canvasRectInside.translate(locationInside.x,
                             locationInside.y);

        locationInside = document.getLocation();
        canvasRectInside.translate(locationInside.x, locationInside.y);
        panel.scrollRectToVisible(canvasRectInside);
      }
    }
  }

  /** Simulate press. */
  public void simulatePress(int x, int y) {
    // The press is sent straight to the document, with the given point offset by this.x/this.y.
    MouseEvent event = new
      MouseEvent(document,
                 MouseEvent.MOUSE_PRESSED,
                 0L,
                 MouseEvent.BUTTON3_MASK,
                 this.x + x,
                 this.y + y,
                 1,
                 true);
    document.mousePressed(event);
  }

  /** Empty constructor. */
  protected PagePanel() {
  }

  /** Tells whether this panel is configured or not. */
  public boolean isConfigured() {
    return configured;
  }

  /**
   * Sets the attributes of the document associated to this
   * panel.
   */
  public void setAttributes(PropSet tokens) {
    attributes = tokens;
    // Horizontal flags come from attribute 16384 and vertical flags from 16405; the panel counts
    // as configured only after this call.
    horizontalFlags = attributes.getLong(16384);
    verticalFlags = attributes.getLong(16405);
    alignImage =
      (verticalFlags &
       0x8000L) == 0;
    configured = true;
  }

  /**
   * Tells whether is resizing now to force showing invisible with
   * "resize" property components.
   */
  private boolean isResizing() {
    return resizing;
  }

  /** Sets whether it is resizing or not. */
  private void setResizing(boolean flag) {
    resizing = flag;
  }
}
