/*
 * Hosts one window's scrolling pane in a single surface: an embedded PanelWidget, a
 * ResizableFrame, a PanelWindow or a ResizableDialog. The constructor chooses the surface, and
 * most later calls (size, visibility, title, listeners, focus) go to it through windowSurface. The
 * pane's scroll layout holds the PagePanel content layer and an optional MenuBar overlay;
 * setContent swaps the content layer, and showOverlay and stopOverlay fill and clear the overlay.
 * A background image named by setSource comes back through imageLoaded, which paints it on the
 * content layer, and every bounds change re-applies it through updateSource. Methods that depend
 * on the surface test the frame, dialog and panel fields in that order and otherwise use the
 * embedded container, so they rely on the constructor leaving at most one of those three set.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.RefreshButton;
import com.fenbefen.winja.$$1.$$1.ResizableFrame;
import com.fenbefen.winja.$$1.$$1.ResizableDialog;
import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$1.PanelWindow;
import com.fenbefen.winja.$$1.$$1.WindowContainer;
import com.fenbefen.winja.$$1.$$1.EventRouter;
import com.fenbefen.winja.$$1.$$1.KeyUtils;
import com.fenbefen.winja.$$1.$$1.CharSource;
import com.fenbefen.winja.$$1.$$1.PanelWidget;
import com.fenbefen.winja.$$1.$$1.TabKeyDispatcher;
import com.fenbefen.winja.$$1.$$1.SplashCanvas;
import com.fenbefen.winja.$$1.$$4.ImageListener;
import com.fenbefen.winja.$$1.$$4.ImageRequest;
import com.fenbefen.winja.$$1.$$4.MultiImageRequest;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.Message;
import com.fenbefen.winja.WinJa;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WindowController implements ImageListener {
  /**
   * Public so that other classes can reach the pane directly; created once in the constructor and
   * never replaced.
   */
  public ScrollPanel pane;

  /**
   * The pane's scroll layout, cached after construction; dispose sets it to null, so runPaneAction
   * and setContent must not run after dispose.
   */
  private ScrollLayout layers;
  /**
   * Replaced by setContent, so focusFirst, setActive and imageLoaded always act on the current
   * content layer.
   */
  private PagePanel contentLayer;
  private int mode;
  private boolean flag = false;
  /**
   * Set by showOverlay only when an overlay exists; stopOverlay clears it in every case.
   */
  private boolean overlayShown = false;
  private ResizableFrame frameWindow;
  private ResizableDialog dialogWindow;
  /**
   * Set only in the embedded branch and used as the fallback surface when frameWindow,
   * dialogWindow and panelWindow are all null.
   */
  private PanelWidget windowContainer;
  private PanelWindow panelWindow;
  private WindowContainer windowSurface;
  /**
   * The most recent request built by createLabel; replaced on every setSource call.
   */
  private MultiImageRequest titleLabel;
  /**
   * Set only when the request's load returns true, so it may still hold an earlier request;
   * imageLoaded accepts results from either one.
   */
  private MultiImageRequest readyLabel;
  private Image image;
  private String source;
  /**
   * Once true, updateSource stops recomputing it; only another setSource call with force false
   * sets it back.
   */
  private boolean forceRefresh = false;
  private boolean notResizable = false;
  private boolean panelMode = false;
  private boolean noTaskbar = false;
  private WinJaWindow document;
  private String title = "";
  private MenuBar overlay;
  /**
   * Kept outside the visible area by the constructor; the close helpers give it focus before the
   * window is disposed.
   */
  private Button hiddenButton = new Button();
  public int originX;
  public int originY;
  private RefreshButton toolbar;
  private WinJaMain appContext;
  private boolean enabled = true;
  private boolean active = true;
  private boolean decorated = true;
  private boolean blueBackgroundWhenEmpty = true;
  public boolean maximized = false;
  /**
   * Bounds captured by the first maximize call on a frame surface; later calls leave it unchanged
   * while it is non-null.
   */
  public Rectangle savedBounds;

  public WinJaWindow getDocument() {
    return document;
  }

  /**
   * Colours the surface, the content layer, the pane and the layout's viewport, so no uncovered
   * area shows a different colour.
   */
  public void setBackgroundColor(Color col) {
    windowSurface.setBackground(col);
    contentLayer.setBackground(col);
    pane.setBackground(col);
    layers.getViewport().setBackground(col);
  }

  /**
   * A null path clears both the source and the loaded image and starts no load, so imageLoaded
   * then ignores late results.
   */
  public void setSource(String pathInfo, boolean force) {
    if(pathInfo == null) {
      source = null;
      image = null;
      return;
    }

    // Only the text before the first tab is used as the source; for example "back.gif\t3" becomes
    // "back.gif".
    int idx = pathInfo.indexOf("\t");
    if(idx != -1)
      source = new String(pathInfo.substring(0, idx));
    else
      source = new String(pathInfo);

    forceRefresh = force;
    // forceRefresh is set before the request is built, so a result delivered through imageLoaded
    // already sees the new value.
    createLabel(source);
  }

  private void createLabel(String path) {
    // This controller is passed as the listener, which routes the result to
    // imageLoaded(MultiImageRequest, Image).
    titleLabel = new MultiImageRequest(appContext, this);
    titleLabel.add(path, false, new Color(0));
    if(titleLabel.load())
      readyLabel = titleLabel;
  }

  public void setCanResize(boolean b) {
    windowSurface.setLimitToMaxSize(b);
  }

  public void setSize(int width, int height) {
    Dimension size = new Dimension(width, height);
    windowSurface.setMaxSize(size);
  }

  public Color getBackgroundColor() {
    return windowSurface.getBackground();
  }

  public void requestWindowFocus() {
    windowSurface.requestFocus();
  }

  public void release() {
    if(toolbar != null) {
      frameWindow.setVisible(true);
      toolbar.setVisible(false);
      toolbar = null;
    }

    // Runs a layout pass now unless one is already pending; the flag is then cleared in both
    // cases.
    if(!pane.layoutPending)
      pane.getScrollLayout().layoutContainer(pane, false);

    pane.layoutPending = false;
  }

  public void focusFirst() {
    // Walks the content layer's children in order and focuses only the first CharSource with keys
    // enabled; if none qualifies, focus stays where it is.
    for(int i = 0; i < contentLayer.getComponentCount(); i++) {
      Component comp = contentLayer.getComponent(i);
      if((comp instanceof CharSource) && ((CharSource)comp).isKeyEnabled()) {
        comp.requestFocus();
        ((CharSource)comp).focusSelf();
        break;
      }
    }
  }

  public PagePanel getContentLayer() {
    return contentLayer;
  }

  public ScrollPanel getPane() {
    return pane;
  }

  /** The menu bar of this window: the one held by the pane's scroll layout; null once the pane is disposed. */
  public MenuBar getMenuBar() {
    // The layout is null-checked because the pane can lose its scroll layout on disposal.
    ScrollLayout layout = pane.getScrollLayout();
    return layout == null ? null : layout.getMenuBar();
  }

  /**
   * The panel's pop-up menu: the pane's popup controller, which WinJaWindow.load gives the action
   * id read from the window's attribute 8199. Null until a window is loaded.
   */
  public EditPopupController getPopupMenu() {
    return pane.getTip();
  }

  public void hideContent() {
    contentLayer.setVisible(false);
  }

  /**
   * Builds the pane and one window surface chosen by frameMode: 4 embeds into the application
   * container, 1 opens a ResizableFrame, anything else opens a PanelWindow or ResizableDialog. With
   * frameMode 3 the pane is built in fixed mode; every other value builds it in hidden mode.
   * windowSurface always ends up pointing at the chosen surface, and the other surface fields stay
   * null, which later methods rely on to pick a branch.
   */
  public WindowController(WinJaMain appContext, WinJaWindow doc, int frameMode, Message spec) {
    this.appContext = appContext;
    this.document = doc;
    // Mode 3 gets a pane with no border and no scrolling; other modes get automatic scrolling and
    // a lowered border unless the context asks for none.
    if(frameMode == 3)
      pane = new ScrollPanel(appContext, doc, ScrollPanel.BORDER_NONE, ScrollPanel.SCROLL_NONE, false, 61441);
    else
      pane = new ScrollPanel(appContext, doc, appContext.noBorder ? ScrollPanel.BORDER_NONE : ScrollPanel.BORDER_LOWERED, ScrollPanel.SCROLL_AUTO, true, doc, 61441);

    switch(frameMode) {
      case 4: embed: {
        frameWindow = null;
        dialogWindow = null;
        // without a container to embed into, a frame window is used instead
        if(appContext.applet == null && appContext.parentContainer == null)
          break embed;

        Container cont = appContext.parentContainer != null ? appContext.parentContainer : appContext.applet;
        boolean found = false;
        Component comp0;
        // An existing PanelWidget in the host is reused and emptied, which keeps a single embedded
        // surface per host.
        for(int i = 0; i < cont.getComponentCount(); i++) {
          comp0 = cont.getComponent(i);
          if(!(comp0 instanceof PanelWidget))
            continue;
          found = true;
          windowContainer = (PanelWidget)comp0;
          windowContainer.removeAll();
          break;
        }

        if(!found) {
          windowContainer = new PanelWidget(appContext);
          // A WinJa host is cleared and given a BorderLayout, so the new widget fills it; any
          // other host just gets the widget appended.
          if(cont instanceof WinJa) {
            cont.removeAll();
            cont.setLayout(new BorderLayout());
            cont.add(windowContainer, BorderLayout.CENTER);
          } else
            cont.add(windowContainer);
        }

        windowSurface = windowContainer;
        cont.doLayout();

        (windowContainer).setLayout(new BorderLayout());
        windowContainer.add(BorderLayout.CENTER, pane);
        windowContainer.setPane(this);
        windowContainer.doLayout();
        break;
      }

      case 1: {
        windowSurface = frameWindow = new ResizableFrame(this);
        dialogWindow = null;
        windowContainer = null;
        frameWindow.add(BorderLayout.CENTER, pane);

        // The peer is created up front so the frame has native resources before layout; with
        // showWithoutAddNotify the frame is shown instead.
        if(!SysInfo.showWithoutAddNotify)
          frameWindow.addNotify();
        else
          frameWindow.setVisible(true);

        if(SysInfo.useHiddenFocusButton) {
          frameWindow.requestFocus();
          frameWindow.add(hiddenButton);
          // Bounds at -10,-10 with size 5 keep the button outside the visible area while it can
          // still take focus.
          hiddenButton.setBounds(-10, -10, 5, 5);
          // Added without a region, the button became the centre; the pane is made the centre again.
          frameWindow.add(BorderLayout.CENTER, pane);
        }
      } break;

      default: {
        frameWindow = null;
        windowContainer = null;
        noTaskbar = false;
        panelMode = false;
        notResizable = false;
        decorated = false;
        // Attribute 4310 is read as bit flags: 1 sets noTaskbar, 2 sets notResizable, 4 sets
        // panelMode and 64 clears decorated. For example, 5 gives a panel window kept off the
        // taskbar that is resizable and decorated. Without spec.first the surface is an
        // undecorated dialog and blueBackgroundWhenEmpty stays true.
        if(spec.first != null) {
          noTaskbar = (spec.first.getInt(4310) & 1) != 0;
          panelMode = (spec.first.getInt(4310) & 4) != 0;
          notResizable = (spec.first.getInt(4310) & 2) > 0;
          decorated = (spec.first.getInt(4310) & 64) == 0;
          blueBackgroundWhenEmpty = (spec.first.getLong(16408) & 8L) != 0L;
        }

        if(panelMode) {
          dialogWindow = null;
          windowSurface = panelWindow = new PanelWindow(appContext, doc.getWindowType(), noTaskbar, this);
          panelWindow.add(pane);
          pane.setBorderType(ScrollPanel.BORDER_FLAT);
          // The border type is switched to flat before the colour call, so the colour applies to
          // the flat border.
          pane.setColor(Color.red, 0);
          if(!SysInfo.showWithoutAddNotify)
            panelWindow.addNotify();
          // Only the first window created with recordInsets set records margins for the whole
          // context. Later windows leave it unchanged.
          if((appContext.margins == null) && SysInfo.recordInsets)
            appContext.margins = panelWindow.getInsets();
          if(SysInfo.useHiddenFocusButton) {
            panelWindow.add(hiddenButton);
            hiddenButton.setBounds(-10, -10, 5, 5);
            panelWindow.add(BorderLayout.CENTER, pane);
          }
        } else {
          windowSurface = dialogWindow = new ResizableDialog(appContext, doc.getWindowType(), noTaskbar, this);
          dialogWindow.add(BorderLayout.CENTER, pane);
          // The dialog's resizability follows bit 2 of the spec; isResizable reports the same
          // flag.
          dialogWindow.setResizable(!notResizable);
          if(!SysInfo.showWithoutAddNotify)
            dialogWindow.addNotify();

          if((appContext.margins == null) && SysInfo.recordInsets)
            appContext.margins = dialogWindow.getInsets();

          if(SysInfo.useHiddenFocusButton) {
            dialogWindow.add(hiddenButton);
            hiddenButton.setBounds(-10, -10, 5, 5);
            dialogWindow.add(BorderLayout.CENTER, pane);
          }
        }
      } break;
    }


    // This must run after the switch, because pane.getScrollLayout() and the layer setup need the
    // pane already placed in its surface.
    contentLayer = new PagePanel(appContext);
    // The scroll layout is read back from the pane, so layers and overlay belong to the pane just
    // created.
    layers = pane.getScrollLayout();
    layers.setView(contentLayer);
    overlay = layers.getMenuBar();
    setBackgroundColor(appContext.controlColor);
    if(SysInfo.hasKeyboardFocusManager) {
      new TabKeyDispatcher();
    }
  }

  public void setContent(PagePanel content, boolean layoutNow, boolean showOnly) {
    contentLayer = content;
    layers.setView(contentLayer, layoutNow, showOnly);
    // With a dialog surface, the pane's border is removed when there is no overlay or the
    // overlay's updateVisibility returns false; other surfaces keep their border here.
    if(dialogWindow != null) {
      if(overlay == null || !overlay.updateVisibility())
        pane.setBorderType(ScrollPanel.BORDER_NONE);
      else
      if((panelWindow != null) && (overlay == null || !overlay.updateVisibility()))
        pane.setBorderType(ScrollPanel.BORDER_NONE);
    }
  }

  public ScrollLayout getLayers() {
    return layers;
  }

  public void stopOverlay() {
    if(overlay != null)
      overlay.clear();
    overlayShown = false;
  }

  public void showOverlay(PropSet item, KeyUtils registry) {
    if(overlay != null) {
      // Without an overlay the item is dropped and overlayShown stays false.
      overlay.addItem(item, registry);
      overlayShown = true;
    }
  }

  public void setOverlayHidden(boolean value) {
    if(overlay != null)
      overlay.closeMenu(value);
  }

  public void runPaneAction() {
    // Assumes child 0 of the host is a TextPanel; any other component type throws
    // ClassCastException.
    if((layers != null) && (layers.background != null) && layers.background.isVisible() && (layers.background.getComponentCount() > 0)) {
      // The host is checked for visibility and for at least one child before child 0 is cast, so
      // an empty or hidden host is skipped.
      TextPanel child = (TextPanel)layers.background.getComponent(0);
      if(child != null) {
        ComboBox action = child.getModel();
        if(action != null)
          action.closeList();
      }
    }
  }

  public MenuBar getOverlay() {
    return overlay;
  }

  public boolean isOverlayShown() {
    return overlayShown;
  }

  public String getTitle() {
    // Returns a copy, so callers cannot share the stored title object.
    return new String(title);
  }

  public void setTitle(String theTitle) {
    // Unlike setSource, keeps the text after the first tab; "7\tMain" shows "Main". A null title
    // throws NullPointerException.
    int idx = theTitle.indexOf("\t");
    if(idx >= 0)
      title = theTitle.substring(idx + 1);
    else
      title = theTitle;

    windowSurface.setTitle(this.title);
  }

  public Rectangle getBounds() {
    return windowSurface.getBounds();
  }

  static Class frameClass;
  /**
   * A missing class is rethrown as NoClassDefFoundError, which callers need not declare.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  public void maximize(Rectangle curBounds) {
    // Only frame surfaces try the native maximize; dialogs, panels and embedded containers go
    // straight to the screen-sized fallback.
    if(frameWindow != null) {
      Insets borders = appContext.getBaseInsets();

      if(savedBounds == null) {
        savedBounds = curBounds;
        // On the first call the frame takes the view bounds plus the base insets plus 4 pixels
        // each way; for an 800x600 view with insets 23, 4, 4, 4 (top, left, bottom, right) that is
        // 812x631.
        setBounds(document.getViewBounds().x, document.getViewBounds().y, document.getViewBounds().cx + borders.left + borders.right + 4, document.getViewBounds().cy + borders.bottom + borders.top + 4);
      }

      // Frame.setExtendedState is looked up reflectively; on failure the screen-sized fallback below is used
      try {
        Class theClass;
        // The Frame class is looked up once and cached in frameClass.
        if((theClass = frameClass) == null)
          frameClass = theClass = loadClass("java.awt.Frame");
        // Any failure (missing method, field or access) is caught below and falls through to the
        // fallback, so maximize does not throw from here.
        Method method = theClass.getMethod("setExtendedState", new Class[] {int.class});
        Field field = theClass.getDeclaredField("MAXIMIZED_BOTH");
        method.invoke(frameWindow, new Object[] {new Integer(field.getInt(null))});
        // When the native state change succeeds, the screen-sized fallback is skipped.
        maximized = true;
        return;
      } catch(Exception exception) {
      }
    }
    // Fills the whole screen. When padMaximizedFrame is set, maximizedFramePadding is added to the width, and
    // only for frame windows (see setBoundsInternal).
    setBoundsInternal(0, 0, GuiUtil.screenSize.width, GuiUtil.screenSize.height, SysInfo.padMaximizedFrame ? SysInfo.maximizedFramePadding : 0);
    maximized = true;
  }

  public void setBounds(int x, int y, int width, int height) {
    setBoundsInternal(x, y, width, height, 0);
  }

  /**
   * extraWidth widens the bounds only when the surface is a frame. An embedded container only takes the
   * size; x and y are ignored for it.
   */
  public void setBoundsInternal(int x, int y, int width, int height, int extraWidth) {
    // The background image is re-applied before the surface is resized, so the zoom check in
    // updateSource runs on every bounds change.
    updateSource();
    if(frameWindow != null)
      frameWindow.setBounds(x, y, width + extraWidth, height);
    else
    if(dialogWindow != null)
      dialogWindow.setBounds(x, y, width, height);
    else
    if(panelWindow != null)
      panelWindow.setBounds(x, y, width, height);
    else
      windowContainer.updatePreferredSize(new Dimension(width, height));
  }

  public void relayout() {
    windowSurface.doLayout();
  }

  public void setActive(boolean flag) {
    active = flag;
    // Focus handling in the content layer stays suspended unless the window is both active and
    // enabled.
    contentLayer.setFocusSuspended(!active || !enabled);
    // When the window becomes usable and the context's focus component differs from currentFocus,
    // the pending component and focus component are cleared. A synthetic FOCUS_GAINED is then sent
    // to the focus owner's input router, if it is a ContainerPanel.
    if(active && enabled && (appContext.currentFocus != null) && (appContext.getFocusComponent() != appContext.currentFocus)) {
      appContext.pendingComponent = null;
      appContext.setFocusComponent(null);
      Component focusOwner = appContext.currentFocus;
      if((focusOwner != null) && ((focusOwner instanceof ContainerPanel))) {
        EventRouter focusHandler = ((ContainerPanel)focusOwner).inputRouter;
        if(focusHandler != null)
          focusHandler.focusGained(new FocusEvent(appContext.currentFocus, FocusEvent.FOCUS_GAINED, false));
      }
    }
  }

  public void setEnabled(boolean flag) {
    enabled = flag;
    contentLayer.setFocusSuspended(!active || !enabled);
    // Unlike setActive, this also enables or disables the surface itself, which blocks its input.
    windowSurface.setEnabled(flag);
    if(active && enabled && (appContext.currentFocus != null) && (appContext.getFocusComponent() != appContext.currentFocus)) {
      appContext.pendingComponent = null;
      appContext.setFocusComponent(null);
      Component focusOwner = appContext.currentFocus;
      if((focusOwner != null) && (focusOwner instanceof ContainerPanel)) {
        EventRouter focusHandler = ((ContainerPanel)focusOwner).inputRouter;
        if(focusHandler != null)
          focusHandler.focusGained(new FocusEvent(appContext.currentFocus, FocusEvent.FOCUS_GAINED, false));
      }
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isActive() {
    return active;
  }

  public Insets getInsets() {
    Insets insets;
    // Frames use the context's base insets, dialogs and panels use the context's per-window
    // insets, and only the embedded container's insets are cloned before top is changed.
    if(frameWindow != null)
      insets = appContext.getBaseInsets();
    else
    if(dialogWindow != null)
      insets = appContext.insetsFor(dialogWindow);
    else
    if(panelWindow != null)
      insets = appContext.insetsFor(panelWindow);
    else
      insets = (Insets)windowContainer.getInsets().clone();

    // A visible overlay adds its own height to the top inset, so content starts below it.
    if((overlay != null) && overlay.updateVisibility())
      insets.top += overlay.getSize().height;

    // Type 1 windows without a visible overlay reserve 19 extra pixels at the top; for example a
    // top inset of 23 becomes 42.
    if(document.getWindowType() == 1 && !(overlay != null && overlay.updateVisibility()))
      insets.top += 19;

    return insets;
  }

  /**
   * Clears layers first, so runPaneAction and getLayers see null afterwards. An embedded container
   * is not disposed; it is refilled with a SplashCanvas.
   */
  public void dispose() {
    layers = null;
    if(overlay != null)
      overlay.clear();

    // Only one surface is closed, in the same order as setBoundsInternal tests them.
    if(frameWindow != null) {
      closeFrame(frameWindow, hiddenButton, appContext);
    } else
    if(dialogWindow != null) {
      closeDialog(dialogWindow, hiddenButton, appContext);
    } else
    if(panelWindow != null) {
      closePanel(panelWindow, hiddenButton, appContext);
    } else {
      SplashCanvas loading = new SplashCanvas(appContext);
      windowContainer.removeAll();

      windowContainer.setLayout(new BorderLayout());
      windowContainer.add(BorderLayout.CENTER, loading);
      windowContainer.doLayout();
    }
  }

  /**
   * Moves focus to the hidden button and, when there is an owner frame and the helper option is
   * set, to a small frame placed off screen at x -200. Only then is the window disposed and the
   * helper after it, so focus has somewhere to go while the window closes.
   */
  public static void closeFrame(ResizableFrame frame, Component hiddenButton, WinJaMain appContext) {
    Frame helper = null;
    if(SysInfo.useHiddenFocusButton && (hiddenButton != null)) {
      hiddenButton.requestFocus();
    }

    if((appContext.ownerFrame != null) && SysInfo.useFocusHelperFrame) {
      helper = new Frame();
      // With showWithoutAddNotify the helper is shown without addNotify, and its bounds are set
      // both before and after showing; otherwise the peer is created first and the bounds are set
      // before showing.
      if(SysInfo.showWithoutAddNotify) {
        helper.setBounds(-200, 0, 10, 10);
        helper.setVisible(true);
        helper.setBounds(-200, 0, 10, 10);
      } else {
        helper.addNotify();
        helper.setBounds(-200, 0, 10, 10);
        helper.setVisible(true);
      }
      helper.requestFocus();
    }
    frame.dispose();
    if(helper != null)
      helper.dispose();
  }

  /**
   * Same focus hand-off as closeFrame, applied to a dialog surface.
   */
  public static void closeDialog(ResizableDialog frame, Component hiddenButton, WinJaMain appContext) {
    Frame helper = null;
    if(SysInfo.useHiddenFocusButton && (hiddenButton != null))
      hiddenButton.requestFocus();

    if((appContext.ownerFrame != null) && SysInfo.useFocusHelperFrame) {
      helper = new Frame();
      if(SysInfo.showWithoutAddNotify) {
        helper.setBounds(-200, 0, 10, 10);
        helper.setVisible(true);
        helper.setBounds(-200, 0, 10, 10);
      } else {
        helper.addNotify();
        helper.setBounds(-200, 0, 10, 10);
        helper.setVisible(true);
      }
      helper.requestFocus();
    }
    frame.dispose();
    if(helper != null)
      helper.dispose();
  }

  /**
   * Same focus hand-off as closeFrame, applied to a panel surface.
   */
  public static void closePanel(PanelWindow frame, Component hiddenButton, WinJaMain appContext) {
    Frame helper = null;
    if(SysInfo.useHiddenFocusButton && (hiddenButton != null))
      hiddenButton.requestFocus();

    if((appContext.ownerFrame != null) && SysInfo.useFocusHelperFrame) {
      helper = new Frame();
      if(SysInfo.showWithoutAddNotify) {
        helper.setBounds(-200, 0, 10, 10);
        helper.setVisible(true);
        helper.setBounds(-200, 0, 10, 10);
      } else {
        helper.addNotify();
        helper.setBounds(-200, 0, 10, 10);
        helper.setVisible(true);
      }
      helper.requestFocus();
    }
    frame.dispose();
    if(helper != null)
      helper.dispose();
  }

  public void setVisible(boolean b) {
    windowSurface.setVisible(b);
  }

  public boolean isVisible() {
    return windowSurface.isVisible();
  }

  public Point getLocation() {
    return windowSurface.getLocation();
  }

  public Dimension getSize() {
    return windowSurface.getSize();
  }

  public void addWindowListener(WindowListener l) {
    windowSurface.addWindowListener(l);
  }

  public void removeWindowListener(WindowListener l) {
    windowSurface.removeWindowListener(l);
  }

  public ResizableFrame getFrameWindow() {
    return frameWindow;
  }

  public void repaintPane() {
    pane.repaint();
  }

  public boolean isDecorated() {
    return decorated;
  }

  public void updateBounds(Rectangle rect) {
    // Without a document the rectangle is dropped.
    if(document != null)
      document.setViewRect(rect);
  }

  /**
   * Single-image requests are ignored; only MultiImageRequest results update the background.
   */
  public void imageLoaded(ImageRequest listener, Image image) {
  }

  public void imageLoaded(MultiImageRequest label, Image image) {
    // Results from any request other than the current or ready label are dropped, so a slow
    // earlier load cannot overwrite a newer source.
    if((label != readyLabel) && (label != titleLabel))
      return;
    if(source == null)
      return;

    this.image = image;
    // The content layer keeps its own background when a non-empty source produced no image; an
    // empty source or a loaded image turns that off.
    contentLayer.setKeepBackground((source.length() != 0) && (this.image == null));
    // With no image, the layer turns blue only when the spec's attribute 16408 has bit 8 set, or
    // when no spec attributes were given.
    if((this.image == null) && blueBackgroundWhenEmpty)
      contentLayer.setBackground(new Color(0, 0, 255));

    contentLayer.setBackgroundImage(this.image, forceRefresh);

  }

  private void updateSource() {
    // Once refresh is forced it stays forced, and the zoom check is skipped.
    if(forceRefresh)
      return;

    if(source != null) {
      // Refresh is forced when the document reports zoom beyond its default; the current image is
      // then re-applied with that setting.
      if(document != null)
        forceRefresh = document.isZoomedBeyondDefault();

      contentLayer.setBackgroundImage(image, forceRefresh);
    }
  }

  public String getSource() {
    return source;
  }

  public boolean isForceRefresh() {
    return forceRefresh;
  }

  public boolean isResizable() {
    // Inverse of the notResizable flag from bit 2 of the spec.
    return(notResizable) ? false : true;
  }

  public boolean isFrameMode() {
    // True for every surface except a PanelWindow, including embedded containers and frames.
    return(panelMode) ? false : true;
  }

  public boolean isNoTaskbar() {
    return noTaskbar;
  }
}
