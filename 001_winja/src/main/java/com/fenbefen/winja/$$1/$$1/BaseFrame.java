package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$2.$$1.$127;
import com.fenbefen.winja.$$2.$$1.$90;
import com.fenbefen.winja.$$2.$149;
import com.fenbefen.winja.$$2.$87;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Frame implementing ManagedWindow; it reports moves and resizes to its manager and can
 * clamp its size to a maximum during layout.
 */

public class BaseFrame extends Frame implements ManagedWindow, ComponentListener, WindowListener {

  private boolean active = false;
  private $127 manager;
  protected Dimension maxSize;
  protected boolean clampToMaxSize = true;
  private Dimension lastSize;
  ActionListener actionListener;

  /**
   * The constructors register the frame as its own component and window listener.
   * The no-argument form creates a frame without a manager.
   */
  public BaseFrame() {this(null);}

  public BaseFrame($127 manager) {
    this.manager = manager;
    lastSize = new Dimension(-1,-1);
    addComponentListener(this);
    addWindowListener(this);
  }

  public void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  public void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  /**
   * Frames that are neither $90 nor managed use plain Frame layout. All others report
   * near-full-screen sizes to the manager and may be clamped to maxSize before laying out.
   */
  public void doLayout() {
    boolean isPanel = this instanceof $90;
    if (!isPanel && manager == null) {
      super.doLayout();
      return;
    }
    // Becomes false when the current size has to be clamped to maxSize
    boolean layoutIsAdequate = true;
    Dimension currSize = getSize();
    int currWidth = currSize.width;
    int currHeight = currSize.height;
    // After a size change, tell the manager whether the window covers more than
    // 90% of the screen in both directions and, if so, its bounds.
    if (manager!=null && !$87.$1119) {
      // Runs only when the size differs from the size recorded at the end of the last layout.
      // lastSize starts at -1 x -1, so the first layout always counts as a change.
      if (lastSize.width != currWidth || lastSize.height != currHeight) {
        // With a 1000 x 800 screen the limits are 900 x 720, and the window must exceed both of
        // them.
        int limitWidth = $22.$212.width*90/100;
        int limitHeight = $22.$212.height*90/100;;
        if (currWidth > limitWidth && currHeight > limitHeight) {
          Point location = manager.$1404();
          manager.$1899 = new Rectangle(location.x,location.y,currWidth,currHeight);
          manager.$1898 = true;
        }
        else manager.$1898 = false;
      }
    }
    if (clampToMaxSize || isPanel) {
      // When no maximum has been set, the first clamped layout adopts the current size as the
      // maximum, so the window can later shrink but not grow past it.
      if (maxSize == null) maxSize = currSize;
      if (currWidth > maxSize.width) {
        currWidth = maxSize.width;
        layoutIsAdequate = false;
      }
      if (currHeight > maxSize.height) {
        currHeight = maxSize.height;
        layoutIsAdequate = false;
      }
    }
    if (layoutIsAdequate) super.doLayout();
    else {
      // Keeps the current location and only reduces the size to the clamped dimensions.
      Point location = getLocation();
      setBounds(location.x,location.y,currWidth,currHeight);
      super.doLayout();
    }
    // Records the clamped size, so the size change caused by setBounds is not reported as a new
    // change.
    lastSize.width = currWidth;
    lastSize.height = currHeight;
  }


  /**
   * Routed through setBounds at the current location, so both size setters take one path.
   */
  public void setSize(int width, int height) {
    Point point = getLocation();
    setBounds(point.x,point.y,width,height);
  }

  public void setSize(Dimension d) {
    Point point = getLocation();
    setBounds(point.x,point.y,d.width,d.height);
  }

  public void setMaxLayoutSize(Dimension d) {maxSize = d;}

  public void setClampToMaxSize(boolean flag) {clampToMaxSize = flag;}

  public $127 getManager() {return manager;}

  public $149 getPanel() {return null;}

  /**
   * Removes the listeners, lets every contained $132 release its resources, empties the
   * frame and drops the manager before disposing.
   */
  public void dispose() {
    // Listeners go first, so emptying and disposing the frame sends no move or resize reports to
    // the manager.
    removeComponentListener(this);
    removeWindowListener(this);
    for (int i=0;i<getComponentCount(); i++) {
      Component comp = getComponent(i);
      if (comp instanceof $132) (($132)comp).$1502();
    }
    removeAll();
    // Moves or resizes that arrive after this point are ignored, because the component handlers
    // check for a null manager.
    manager = null;
    super.dispose();
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
    // Every move or resize passes the full bounds to the manager.
    if (manager != null) manager.$1415(getBounds());
  }

  public void componentResized(ComponentEvent e) {
    if (manager != null) manager.$1415(getBounds());
  }

  public void componentShown(ComponentEvent e) {
  }

  /**
   * Requires a manager; a frame built without one throws NullPointerException here.
   */
  public int getManagedComponentCount() {
    return getManager().$1441().getComponentCount();
  }

  public Component getManagedComponent(int index) {
    return getManager().$1441().getComponent(index);
  }

  /**
   * Tells whether the frame is currently activated, as tracked by the window events.
   */
  public boolean isWindowActive() {return active;}

  public void windowActivated(WindowEvent windowEvent) {active = true;}

  public void windowClosing(WindowEvent windowEvent) {
  }

  public void windowOpened(WindowEvent windowEvent) {
  }

  public void windowClosed(WindowEvent windowEvent) {
  }

  public void windowIconified(WindowEvent windowEvent) {
  }

  public void windowDeiconified(WindowEvent windowEvent) {
  }

  public void windowDeactivated(WindowEvent windowEvent) {active = false;}

  /**
   * Builds a throwaway frame only to read the class name.
   */
  public static String getClassName() {return new BaseFrame().getClass().getName();}
}
