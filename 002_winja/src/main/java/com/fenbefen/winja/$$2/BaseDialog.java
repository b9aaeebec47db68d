package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$1.ResizableDialog;
import com.fenbefen.winja.$$1.$$1.KeyUtils;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.PagePanel;
import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.$$1.ScrollPanel;
import com.fenbefen.winja.$$2.$$1.AbstractWidget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

/**
 * Base class for dialogs.
 * <BR>
 * Implementing classes must instantiate the abstract <CODE>addControls</CODE> and
 * <CODE>removeControls</CODE> methods, to enable control creation, and its
 * <CODE>handleKey</CODE> and <CODE>handleAction</CODE> methods to reflect the
 * functionality of the dialog.
 */
public abstract class BaseDialog
extends AbstractKeyListenerAdapter
implements ActionListener, WindowListener, FocusListener, KeyListener {

  // dialog results
  /**
   * Should be returned by every subclass when the dialog ends in an ok state
   */
  public static int OK_RESULT = 1;
  /**
   * Returned when the dialog ends in a canceled state
   */
  public static int CANCEL_RESULT = 2;

  // which screen the dialog is opened in (in a multiview situation)
  private int screenIndex = 1;
  // the result of the dialog
  private int result = CANCEL_RESULT;
  /**
   * The dialog is enabled only while active is true and unblocked is true; both are true by
   * default, so interaction is allowed.
   */
  private boolean active = true;
  private boolean unblocked = true;
  private boolean initialFocusSet = false;

  /**
   * Last seen key pressed
   */
  protected char lastKeyChar;
  /**
   * Number of consecutive same key presses
   */
  protected int keyRepeat;

  /**
   * A reference to the current component having the focus
   */
  protected Component focusOwner;
  /**
   * The main application
   */
  protected WinJaMain application;
  /**
   * Reference of the hotkeys handler
   */
  protected KeyUtils hotkeys;

  /**
   * Created in open and set to null in close, so methods that touch the frame must not run before
   * open or after close.
   */
  private ResizableDialog frame;
  private ScrollPanel panel;
  private PagePanel buttonBar;
  private BaseDialog parentDialog;
  private Component parentFocus;

  // all controls
  private Vector controls = new Vector();


  /**
   * Constructor
   * @param application The main application
   */
  public BaseDialog(WinJaMain application) {
    super();
    this.application = application;
  }


  /**
   * Creates a dialog
   * @param caption The title of the dialog
   * @param parent The parent dialog
   * @param defaultSize The default dilaog size in pixels
   */
  public void open(
        String caption, BaseDialog parent, Dimension defaultSize) {
    // The parent's focus owner is remembered now so close can hand focus back to it.
    parentDialog = parent;
    if (parent != null) {
      parentFocus = parent.focusOwner;
    }

    // A new hotkey handler per open; close releases it through hotkeys.clear().
    hotkeys = new KeyUtils(application, this);

    // Only a certificate dialog can open fullscreen, and only when SysInfo.isMacOsX is set.
    boolean isFullscreen =
            this instanceof CertificateDialog && SysInfo.isMacOsX;
    // create frames
    frame = new ResizableDialog(application, 99, true, null,
                                       !isFullscreen);
    panel = new ScrollPanel(application, null, 61441);
    buttonBar = new PagePanel(application);

    // setup window and panels
    frame.content = this;
    frame.setResizable(false);
    frame.addKeyListener(this);
    frame.addWindowListener(this);

    // assign background and title to the frame
    frame.setBackground(application.controlColor);
    frame.setTitle(caption);

    // arrange frames
    frame.setLayout(new BorderLayout());

    // button bar will be docked at the bottom edge of the main frame
    panel.setBorderType(ScrollPanel.BORDER_NONE);
    panel.getScrollLayout().setView(buttonBar);
    frame.add("Center", panel);

    // build frame hierarchy before placing it
    if (!SysInfo.showWithoutAddNotify) {
      // addNotify creates the native peer so the insets read below are real; skipped when SysInfo.showWithoutAddNotify is
      // set.
      frame.addNotify();
    }

    // center dialog in screen
    Insets frameInsets = application.insetsFor(frame);

    // read screen size
    Rectangle screenSize = null;
    // Falls back to the GuiUtil.screenSize size at origin 0,0 when the screen bounds cannot be read.
    try {
      screenSize = application.getLayer(screenIndex)
                             .getPanel()
                             .getBounds();
    }
    catch (Exception e) {
      screenSize = new Rectangle(0, 0, GuiUtil.screenSize.width,
                                       GuiUtil.screenSize.height);
    }

    // middle of screen
    Point middle = new Point(screenSize.x +
                             screenSize.width /
                             2,
                             screenSize.y +
                             screenSize.height /
                             2);

    // total size of dialog
    int dialogWidth = defaultSize.width +
                      (frameInsets.left +
                       frameInsets.right);
    // Insets are added so the client area keeps defaultSize; a 600x450 area with insets 4,4,24,4
    // gives a 608x478 frame.
    int dialogHeight = defaultSize.height +
                       (frameInsets.top +
                        frameInsets.bottom);

    // place the dialog around the middle of the screen
    frame.setBounds(middle.x -
                    dialogWidth / 2,
                    middle.y -
                    dialogHeight / 2,
                    dialogWidth,
                    dialogHeight);

    // Controls are built after the frame is placed, so subclasses can rely on application, hotkeys
    // and the frame existing.
    addControls(controls);

    // The button bar is given the finished control list, so it must follow addControls.
    buttonBar.addComponents(controls, application.controlColor);
    frame.doLayout();

    // disable parent
    setUnblocked(true);
    if (parent != null) {
      // Passing false disables the parent while this dialog is open; close re-enables it with
      // true.
      parent.setUnblocked(false);
    }
    frame.show();
  }


  /**
   * Implement this method to add your dialog's controls. From here on you can
   * expect all required predefined user interface elements to be initialized
   * (e.g. application, focusOwner, ...)
   * @param controls The vector the controls must be added to
   */
  protected abstract void addControls(Vector controls);


  /**
   * Closes the dialog and frees all resources. Assigns the passed result
   * to the dialog.
   * @param dialogResult The result from the dialog
   */
  protected void close(int dialogResult) {
    // The result is stored first so getResult is valid even if later cleanup fails.
    result = dialogResult;
    frame.dispose();
    WindowController.closeDialog(frame, null, application);

    buttonBar.removeAll();
    buttonBar = null;
    panel = null;

    // Listeners are removed before the frame reference is dropped; the frame is already disposed
    // above.
    frame.removeKeyListener(this);
    frame.removeWindowListener(this);
    frame = null;

    // Controls are removed after the frame is gone; parent focus is restored last, once the parent
    // is enabled again.
    removeControls();
    hotkeys.clear();
    if (parentDialog != null) {
      parentDialog.setUnblocked(true);
    }
    if (parentFocus != null) {
      parentFocus.requestFocus();
    }
  }


  /**
   * @return Returns the result of the dialog one of:
   *           <ul>
   *           <li>BaseDialog.OK_RESULT</li>
   *           <li>BaseDialog.CANCEL_RESULT</li>
   *           <ul>
   */
  public int getResult() {
    return result;
  }


  /**
   * Implement this method to remove the earlier added controls. This method
   * will be called from the dialog closing the dialog or if the control
   * gets changed dynamically.
   */
  protected abstract void removeControls();


  /**
   * (De-)activates the dialog. Activated means that the dialog can be
   * interacted with.
   * @param active If true the dialog will be activated.
   */
  public void setActive(boolean active) {
    this.active = active;
    // The button bar receives the inverse of the frame's enabled state.
    buttonBar.setFocusSuspended(!this.active ||
                                                !unblocked);
    frame.setEnabled(this.active && unblocked);
  }


  /**
   * Allows or prevents interaction with the dialog. The dialog is only
   * enabled while it is both active and unblocked.
   * @param unblocked If false the dialog will be disabled.
   */
  public void setUnblocked(boolean unblocked) {
    this.unblocked = unblocked;
    // Same rule as setActive: enabled means active and unblocked both true.
    buttonBar.setFocusSuspended(!active ||
                                                !this.unblocked);
    frame.setEnabled(active && this.unblocked);
  }


  /**
   * Moves the dialog focus forward or backward among the dialog's controls.
   * @param backward Indicates to move backward if true.
   */
  protected void moveFocus(boolean backward) {
    // A focused button bar is treated as having no focus so traversal restarts from the bar.
    if (focusOwner instanceof PagePanel) {
      focusOwner = null;
    }
    // Focus moves on to the bar when nothing is focused or when the focused control reports it has
    // reached its end in that direction; this cast assumes every focusable non-bar control is a
    // AbstractWidget.
    if (focusOwner == null ||
        focusOwner != null &&
        ((AbstractWidget) focusOwner).isAccessible(backward)) {
      Component currentButton = null;
      Component currentFocus = focusOwner;
      // The direction is flipped unless lastChildOnTop is set.
      currentButton = buttonBar.nextFocus(
            currentFocus, !SysInfo.lastChildOnTop ? !backward : backward);
      if (currentButton != null) {
        if (currentButton != focusOwner) {
          focusOwner = currentButton;
        }
        (currentButton).requestFocus();
      }
    }
  }


  /**
   * Implements the ActionListener interface.
   * @param e The event which occurred.
   */
  public void actionPerformed(ActionEvent e) {
    handleAction(e);
  }


  /**
   * Implement this method to handle the on-clicked actions of your buttons
   * @param e The event from the clicked button
   * @return If true the action was recognized and successfully treated
   */
  protected abstract boolean handleAction(ActionEvent e);


  /* overridden methods for responding to the standard windows events */
  /**
   * Triggered on window opened. Is supposed to focus the first control.
   * @param e
   */
  public void windowOpened(WindowEvent e) {
    // focus the initial control only once
    if (!initialFocusSet) {
      // Set before requesting focus so repeated open events do not steal focus again.
      initialFocusSet = true;
      if (focusOwner != null) {
        focusOwner.requestFocus();
      }
    }
  }


  /**
   * Triggered on window closing.
   * @param e
   */
  public void windowClosing(WindowEvent e) {
    // Closing the window counts as a cancel.
    close(CANCEL_RESULT);
  }


  /** no event cares about */
  public void windowClosed(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }


  /** FocusListener implementation */
  public void focusGained(FocusEvent e) {
    Object component = e.getSource();

    if (component == null) {
      return;
    }
    // if the pressing of a button will lead to the closing of the dialog
    // suddenly a button has focus (which has no listeners) that is cathed
    // here and the focus ist restored to the last focus owner

    if (component instanceof WindowController) {
      // Focus landing on a WindowController is sent back to the last tracked owner, so focusOwner never holds
      // a WindowController.
      if (focusOwner != null) {
        (focusOwner).requestFocus();
      }
    }
    else {
      focusOwner = (Component) component;
    }
  }


  public void focusLost(FocusEvent e) {
  }

  /** KeyListener implementation */
  public void keyTyped(KeyEvent e) {
  }


  public void keyPressed(KeyEvent e) {
    // The boolean result of handleKey is not used here.
    handleKey(e);
  }


  public void keyReleased(KeyEvent e) {
  }


  /**
   * @return Returns a vector containing the current dialog's controls
   */
  public Vector getControls() {
    // The live vector is returned, not a copy.
    return controls;
  }


  /**
   * Implement this method to act on key presses
   * @param e
   * @return If true the key events are stopped for further processing
   */
  protected abstract boolean handleKey(KeyEvent e);
}
