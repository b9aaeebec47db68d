/*
 * Routes AWT focus, key and mouse events for one desktop object, filtering them and keeping that
 * desktop's focus bookkeeping current. Focus handling reads and writes desktop fields: the
 * recorded focus holder through $515/$547, and $661, $662 and $663. Each event type is forwarded
 * to a listener chain built with AWTEventMulticaster. Key presses and releases are first
 * normalized by normalizeKeyEvent, then go to the key listeners, then to a focus pane found
 * through the desktop's $544, and presses also reach a key handler from $538. The dispatch*
 * methods hand events straight to the listener chains without filtering.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$1.$123;
import com.fenbefen.winja.$$2.$$1.$127;
import com.fenbefen.winja.$$2.$$1.$165;
import com.fenbefen.winja.$$2.$$1.$176;
import com.fenbefen.winja.$$2.$$1.$18;
import com.fenbefen.winja.$$2.$$1.$187;
import com.fenbefen.winja.$$2.$$1.$196;
import com.fenbefen.winja.$$2.$$1.$198;
import com.fenbefen.winja.$$2.$$1.$205;
import com.fenbefen.winja.$$2.$$1.$64;
import com.fenbefen.winja.$$2.$$1.$8;
import com.fenbefen.winja.$$2.$$1.$88;
import com.fenbefen.winja.$$2.$149;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class InputDispatcher
  implements FocusListener, KeyListener, MouseListener, MouseMotionListener
{
  /**
   * Shared with the rest of the program: this class writes $661, $662, $663 and $666 on it and
   * changes the recorded focus holder through $547.
   */
  private $62 desktop;
  /**
   * Each listener field is null while empty and otherwise holds an AWTEventMulticaster chain.
   */
  private ActionListener actionListener;
  private FocusListener focusListener;
  private KeyListener keyListener;
  private MouseListener mouseListener;
  private MouseMotionListener mouseMotionListener;
  /**
   * Starts at (-1, -1), is set by each mouse press and each forwarded drag, and is used only to
   * drop drags that do not move.
   */
  private Point lastMousePoint = new Point(-1, -1);

  /**
   * Set whenever this dispatcher records a new focus holder; cleared by the next mouse press that
   * passes the (-1, -1) filter.
   */
  private boolean focusJustGained = false;
  /**
   * Filled lazily from desktop.$544(component).$1427(); a lookup that finds no pane keeps the
   * previous value.
   */
  private $87 focusPane;
  /**
   * Looked up once, on the first accepted key press, and then kept until dispose.
   */
  private $149 keyHandler;
  private boolean disposed = false;
  private boolean enabled = true;

  public InputDispatcher($62 desktop)
  {
    this.desktop = desktop;
  }

  /**
   * Once this runs, the synchronized methods return before touching desktop, which is now null.
   */
  public synchronized void dispose()
  {
    this.desktop = null;
    this.disposed = true;
    this.focusPane = null;
    this.keyHandler = null;
  }

  /**
   * Not synchronized and ignores disposed.
   */
  public void setDisabled(boolean disabled) {
    this.enabled = (!disabled);
  }

  /**
   * AWTEventMulticaster.add returns the other argument when one is null, so a single listener is
   * stored as itself.
   */
  public synchronized void addActionListener(ActionListener listener) {
    if (this.disposed)
      return;
    this.actionListener = AWTEventMulticaster.add(this.actionListener, listener);
  }

  public synchronized void removeActionListener(ActionListener listener) {
    if (this.disposed)
      return;
    this.actionListener = AWTEventMulticaster.remove(this.actionListener, listener);
  }

  /**
   * The only place the action chain is invoked.
   */
  public synchronized void fireActionPerformed(ActionEvent event) {
    if (this.disposed) {
      return;
    }

    if (this.actionListener != null)
      this.actionListener.actionPerformed(event);
  }

  /**
   * Resolves the component's pane, then gives focus to that pane's $775 component, not to the
   * argument itself.
   */
  private void requestFocusOn(Component component)
  {
    if (component != null) {
      updateFocusPane(component);
      if ((this.focusPane != null) && (this.focusPane.$775() != null))
        this.focusPane.$775().requestFocus();
    }
  }

  public synchronized void focusGained(FocusEvent event) {
    if (this.disposed) {
      return;
    }
    // Records the source before any filter, even when disabled.
    this.desktop.$663 = ((Component)event.getSource());
    if (!this.enabled) {
      // While disabled, focus is pushed back to $662 unless $221.$3719 is set.
      if ((!$221.$3719) && (this.desktop.$662 != null) && (this.desktop.$662.isVisible())) {
        this.desktop.$662.requestFocus();
      }

      return;
    }

    $88 frame = null;
    Object unused = null;
    Object otherUnused = null;
    Container grandParent = null;

    Component source = (Component)event.getSource();
    if ((source instanceof $2) && (!(($2)source).$3()))
    {
      return;
    }

    Component focused = this.desktop.$515();
    // When the source is already the recorded holder, only a $174 goes on; it asks for focus again
    // if its $2454 is showing.
    if (focused == source)
    {
      if (!(source instanceof $174)) {
        return;
      }
      $174 outlineMenu = (($174)source);

      if (outlineMenu.$2454.isShowing()) {
        outlineMenu.requestFocus();
      }
    }

    // The current holder, if it is a $196 or $18, gets $1958 or $110 before focus moves.
    if (focused != null)
    {
      if ((focused instanceof $196))
        (
          (
          $196)focused)
          .$1958();
      else if ((focused instanceof $18))
        (
          (
          $18)focused)
          .$110();
    }

    // The component that last lost focus ($661) is handed to the source; focusLost later reads it
    // back from $187.$1919() or $198.$3433 into $662.
    if ((source instanceof $187)) {
      ((
        (
        $187)source)).$1928(this.desktop.$661);
    }
    else if ((source instanceof $198))
    {
      $198 titleButton = (
        (
        $198)source);

      titleButton.$3433 = this.desktop.$661;
    }

    // frame and grandParent feed the exclusion test below.
    $127 pane = this.desktop.$544(source);
    if (pane != null) {
      frame = pane.$1441();
    }
    Component parent = source.getParent();
    if (parent != null) grandParent = parent.getParent();

    if ((this.desktop.$661 instanceof $174))
    {
      requestFocusOn(source);
    }

    if ((!$221.$3751) && ((this.desktop.$661 instanceof $165)))
    {
      requestFocusOn(this.desktop.$661);
    }

    // A $198 with no handler, no handler frame or a $205 handler frame is treated like the pane
    // frame: it never becomes the focus owner.
    boolean excludedFrame = false;
    if (source instanceof 
      $198) {
      $8 handler = (
        (
        $198)source).$1991();
      excludedFrame = true;
      if (handler != null) {
        $88 handlerFrame = handler.$49();
        if (handlerFrame != null)
          excludedFrame = handlerFrame instanceof $205;
      }
    }
    Component currentFocus = this.desktop.$515();
    // Excluded sources never become the holder. With no holder recorded, the desktop gets
    // $507(false, source); otherwise focus is returned to the current holder.
    if ((!(source instanceof $176)) &&
      (source != frame) && 
      (!excludedFrame) && 
      (!(grandParent instanceof $64)))
    {
      focused = this.desktop.$515();
      // No holder yet, so the source is recorded. If it is the component saved in $662, or $662 is
      // a $165, listeners get a copy marked temporary (third constructor argument true).
      if (focused == null) {
        this.desktop.$547(source);
        this.focusJustGained = true;
        if ((this.desktop.$662 == source) || ((this.desktop.$662 instanceof $165)))
        {
          FocusEvent temporaryEvent = new FocusEvent(source, event.getID(), true);

          if ((this.focusListener != null) && (this.enabled)) {
            this.focusListener.focusGained(temporaryEvent);
          }
        }
        else if ((this.focusListener != null) && (this.enabled)) {
          this.focusListener.focusGained(event);
        }
        return;
      }
      // Before the source replaces a different holder, that holder's own dispatcher gets focusLost
      // with ID 1005. A source that is already the holder changes nothing.
      if (focused != source) {
        if ((focused instanceof $132))
        {
          InputDispatcher otherDispatcher = (
            (
            $132)focused).$1968;
          if (otherDispatcher != null) {
            otherDispatcher.focusLost(new FocusEvent(
              focused, 1005, false));
          }
        }

        this.desktop.$547(source);
        this.focusJustGained = true;
        if ((this.focusListener != null) && (this.enabled))
        {
          this.focusListener.focusGained(event);
        }
      }

    }
    else if (currentFocus == null) {
      this.desktop.$507(false, source);
    }
    else {
      currentFocus.requestFocus();
    }
  }
  /**
   * Records every source in $661 before filtering. It applies the same exclusions as focusGained
   * and also skips $180.
   */
  public synchronized void focusLost(FocusEvent event) {
    if (this.disposed)
      return;
    $88 frame = null;
    Object unused = null;
    Container grandParent = null;

    Component source = (Component)event.getSource();

    this.desktop.$661 = source;

    if (((source instanceof $180)) || 
      ((
      (
      source instanceof $176)))) {
      return;
    }
    $127 pane = this.desktop.$544(source);
    if (pane != null) {
      frame = pane.$1441();
    }
    Component parent = source.getParent();
    if (parent != null) grandParent = parent.getParent();
    if ((source == frame) || (
      (grandParent instanceof $64)))
    {
      return;
    }
    if ((source instanceof $198)) {
      $8 handler = (
        (
        $198)source).$1991();
      if (handler == null) {
        return;
      }

      $88 handlerFrame = handler.$49();
      if ((handlerFrame == null) || ((handlerFrame instanceof $205)))
      {
        return;
      }
    }

    // Only the recorded holder is released. $662 gets the component to restore later: the $187's
    // $1919(), the $198's $3433, or the source itself. Focus listeners are then told whatever the
    // enabled flag is.
    if (this.desktop.$515() == source) {
      if ((source instanceof $187)) {
        this.desktop.$662 = ((
         (
          $187)source)
          .$1919());
      }
      else if ((source instanceof $198))
        this.desktop.$662 = (
          (
          $198)source)
          .$3433;
      else {
        this.desktop.$662 = source;
      }
      this.desktop.$547(null);
      if (this.focusListener != null)
        this.focusListener.focusLost(event);
    }
  }

  /**
   * Bypasses the enabled flag and focus bookkeeping: ID 1004 goes to focusGained, any other ID to
   * focusLost.
   */
  public synchronized void dispatchFocusEvent(FocusEvent event)
  {
    if (this.disposed) {
      return;
    }
    if (this.focusListener != null) {
      if (event.getID() == 1004)
        this.focusListener.focusGained(event);
      else
        this.focusListener.focusLost(event);
    }
  }

  public synchronized void addFocusListener(FocusListener listener)
  {
    if (this.disposed) {
      return;
    }
    this.focusListener = AWTEventMulticaster.add(this.focusListener, listener);
  }

  public synchronized void removeFocusListener(FocusListener listener)
  {
    if (this.disposed) {
      return;
    }
    this.focusListener = AWTEventMulticaster.remove(this.focusListener, listener);
  }

  /**
   * Uses the raw event, not the normalized copy. Key listeners come first, then the focus pane,
   * resolved from the source if none is cached.
   */
  public synchronized void keyTyped(KeyEvent event)
  {
    if ((this.disposed) || (!this.enabled)) {
      return;
    }
    if (this.keyListener != null) {
      this.keyListener.keyTyped(event);
    }

    if (this.focusPane == null) {
      updateFocusPane((Component)event.getSource());
    }

    if (this.focusPane != null)
      this.focusPane.keyTyped(event);
  }

  public void keyPressed(KeyEvent event)
  {
    processKeyPressed(event, false);
  }

  /**
   * Returns true only when the event was handled, and then consumes the original event.
   */
  public synchronized boolean processKeyPressed(KeyEvent event, boolean forced)
  {
    if (this.disposed) {
      return false;
    }
    KeyEvent normalized = normalizeKeyEvent(event);

    // forced overrides only the $2285 check, not disabled. For example, disabled with forced true
    // returns false and does not pass the event to $2288. Not forced and either disabled or $2285
    // false hands the normalized event to $2288.
    if ((!this.enabled) || (
      (!this.desktop.$677.$2285()) && 
      (!forced)))
    {
      if (!forced) {
        this.desktop.$677
          .$2288(normalized);
      }
      return false;
    }

    // Order is key listeners, then focus pane, then key handler.
    if (this.keyListener != null) {
      this.keyListener.keyPressed(normalized);
    }

    if (this.focusPane == null) {
      updateFocusPane((Component)normalized.getSource());
    }

    if (this.focusPane != null) {
      this.focusPane.keyPressed(normalized);
    }

    if ((this.keyHandler == null) && (this.desktop != null)) {
      this.keyHandler = this.desktop.$538(normalized.getSource());
    }

    if (this.keyHandler != null) {
      this.keyHandler.keyPressed(normalized);
    }

    event.consume();
    return true;
  }

  public void keyReleased(KeyEvent event)
  {
    processKeyReleased(event, false);
  }

  /**
   * Unlike presses, releases ignore the enabled flag and never reach keyHandler.
   */
  public synchronized boolean processKeyReleased(KeyEvent event, boolean forced)
  {
    if (this.disposed) {
      return false;
    }
    KeyEvent normalized = normalizeKeyEvent(event);

    if ((!this.desktop.$677.$2285()) && 
      (!forced)) {
      this.desktop.$677
        .$2288(normalized);
      return false;
    }

    if (this.keyListener != null) {
      this.keyListener.keyReleased(normalized);
    }

    if (this.focusPane == null) {
      updateFocusPane((Component)normalized.getSource());
    }

    if (this.focusPane != null) {
      this.focusPane.keyReleased(normalized);
    }

    event.consume();
    return true;
  }

  /**
   * ID 401 goes to keyPressed, 402 to keyReleased, and any other ID to keyTyped, with no
   * normalization.
   */
  public synchronized void dispatchKeyEvent(KeyEvent event)
  {
    if (this.disposed) {
      return;
    }
    if (this.keyListener != null)
      if (event.getID() == 401)
        this.keyListener.keyPressed(event);
      else if (event.getID() == 402)
        this.keyListener.keyReleased(event);
      else
        this.keyListener.keyTyped(event);
  }

  private void updateFocusPane(Component component)
  {
    if (this.disposed) {
      return;
    }
    $127 pane = this.desktop.$544(component);
    if (pane != null)
      this.focusPane = pane.$1427();
  }

  public synchronized void addKeyListener(KeyListener listener)
  {
    if (this.disposed) {
      return;
    }
    this.keyListener = AWTEventMulticaster.add(this.keyListener, listener);
  }

  public synchronized void removeKeyListener(KeyListener listener)
  {
    if (this.disposed) {
      return;
    }
    this.keyListener = AWTEventMulticaster.remove(this.keyListener, listener);
  }

  /**
   * $1492 runs before the (-1, -1) filter, so the source sees even filtered clicks.
   */
  public synchronized void mouseClicked(MouseEvent event)
  {
    if ((this.disposed) || (!this.enabled)) {
      return;
    }
    (
      (
      $132)event.getSource())
      .$1492(event);

    // Events at (-1, -1) are ignored when that option is set
    Point point = event.getPoint();
    if (($221.$3718) && 
      (point.x == -1) && 
      (point.y == -1)) return;

    if (this.mouseListener != null)
      this.mouseListener.mouseClicked(event);
  }

  public synchronized void mousePressed(MouseEvent event) {
    if (this.disposed) {
      return;
    }
    // While disabled, a press only calls $22.$229.
    if (!this.enabled) {
      $22.$229();
      return;
    }
    Component source = (Component)event.getSource();
    (
      (
      $132)source)
      .$1492(event);

    this.lastMousePoint.x = event.getX();
    this.lastMousePoint.y = event.getY();

    // When the desktop's $516 rejects the source, the previous holder is closed. That holder is
    // $662 instead of $515 when $221.$3720 is set. A $93 inside a $123 closes the $196 that owns
    // the popup, but only if $1325 is true.
    if (!this.desktop.$516(source)) {
      Component focused = this.desktop.$515();

      if ($221.$3720) {
        focused = this.desktop.$662;
      }

      if (((focused instanceof $93)) && ((focused.getParent() instanceof $123)))
      {
        $123 popup = (
          (
          $123)focused.getParent());

        if (popup.$1325() && (popup.getParent() instanceof $196)) {
          (($196)popup.getParent()).$1958();
        }
      } else {
        if ((focused instanceof $196)) {
          (
            (
            $196)focused)
            .$1958();
        }
        else if ((focused instanceof $18)) {
          (
            (
            $18)focused)
            .$110();
        }
      }

    }

    Point point = event.getPoint();
    if (($221.$3718) && 
      (point.x == -1) && 
      (point.y == -1)) return;

    int clickCount = event.getClickCount();

    if (this.focusJustGained) {
      if (clickCount > 1);
    }
    else
    {
      if (clickCount <= 2);
    }
    this.focusJustGained = false;

    if (this.mouseListener != null) {
      this.mouseListener.mousePressed(event);
    }

    // This check comes after the listeners, so they still see presses on a $2 whose $3() is false.
    if ((source instanceof $2) && (!(($2)source).$3()))
    {
      return;
    }

    // With $221.$3719 set or modifier bit 0x4 present, the press moves focus itself. The previous
    // owner's dispatcher gets FOCUS_LOST, this one gets FOCUS_GAINED, and the desktop records the
    // source. The lost event carries the previous owner as its source.
    if (($221.$3719) || ((event.getModifiers() & 0x4) != 0)) {
      if (this.desktop.$515() != source) {
        source.requestFocus();
        Component focusedNow = this.desktop.$515();
        if ((focusedNow != null) && ((focusedNow instanceof $132))) {
          InputDispatcher otherDispatcher = (
            (
            $132)focusedNow)
            .$1968;
          if ((otherDispatcher != null) && (otherDispatcher.focusListener != null))
          {
            otherDispatcher.focusListener.focusLost(new FocusEvent(focusedNow, 1005));
          }

        }

        this.focusJustGained = true;
        if (this.focusListener != null) {
          this.focusListener.focusGained(new FocusEvent(source, 1004));
        }

        // Here the desktop records the source after listeners are notified, the reverse of
        // focusGained.
        this.desktop.$547(source);
      }
    }
  }

  /**
   * No enabled check, so releases reach listeners while disabled.
   */
  public synchronized void mouseReleased(MouseEvent event)
  {
    if (this.disposed) {
      return;
    }
    (
      (
      $132)event.getSource())
      .$1492(event);

    Point point = event.getPoint();
    if (($221.$3718) && 
      (point.x == -1) && 
      (point.y == -1)) return;

    if (this.mouseListener != null)
      this.mouseListener.mouseReleased(event);
  }

  public synchronized void mouseEntered(MouseEvent event)
  {
    if ((this.disposed) || (!this.enabled)) {
      return;
    }
    Component source = (Component)event.getSource();

    if (source == null) return;
    (
      (
      $132)source)
      .$1492(event);

    Point point = event.getPoint();
    if (($221.$3718) && 
      (point.x == -1) && 
      (point.y == -1)) return;

    // Only entries that pass the (-1, -1) filter update $666.
    this.desktop.$666 = source;

    if (this.mouseListener != null)
      this.mouseListener.mouseEntered(event);
  }

  /**
   * No enabled check and no $1492 call.
   */
  public synchronized void mouseExited(MouseEvent event)
  {
    if (this.disposed) {
      return;
    }
    Point point = event.getPoint();
    if (($221.$3718) && 
      (point.x == -1) && 
      (point.y == -1)) return;

    if (this.mouseListener != null)
      this.mouseListener.mouseExited(event);
  }

  /**
   * IDs 500, 501, 502, 504 and 505 go to the matching method; any other ID is dropped.
   */
  public synchronized void dispatchMouseEvent(MouseEvent event)
  {
    if (this.disposed) {
      return;
    }
    if (this.mouseListener != null)
      if (event.getID() == 500)
        this.mouseListener.mouseClicked(event);
      else if (event.getID() == 501)
        this.mouseListener.mousePressed(event);
      else if (event.getID() == 502)
        this.mouseListener.mouseReleased(event);
      else if (event.getID() == 504)
        this.mouseListener.mouseEntered(event);
      else if (event.getID() == 505)
        this.mouseListener.mouseExited(event);
  }

  public synchronized void addMouseListener(MouseListener listener)
  {
    if (this.disposed) {
      return;
    }
    this.mouseListener = AWTEventMulticaster.add(this.mouseListener, listener);
  }

  public synchronized void removeMouseListener(MouseListener listener)
  {
    if (this.disposed) {
      return;
    }
    this.mouseListener = AWTEventMulticaster.remove(this.mouseListener, listener);
  }

  /**
   * Moves do not update lastMousePoint, so after a press at (10, 5) and a move elsewhere, a drag
   * at (10, 5) is still dropped.
   */
  public synchronized void mouseMoved(MouseEvent event)
  {
    if ((this.disposed) || (!this.enabled)) {
      return;
    }
    Point point = event.getPoint();
    if (($221.$3718) && 
      (point.x == -1) && 
      (point.y == -1)) return;

    if (this.mouseMotionListener != null)
      this.mouseMotionListener.mouseMoved(event);
  }

  public synchronized void mouseDragged(MouseEvent event)
  {
    if ((this.disposed) || (!this.enabled)) {
      return;
    }
    Point point = event.getPoint();
    if (($221.$3718) && 
      (point.x == -1) && 
      (point.y == -1)) return;

    // Drags that do not move the pointer are dropped
    if ((point.x == this.lastMousePoint.x) && 
      (point.y == this.lastMousePoint.y)) return;

    // Example: press at (10, 5); drag at (10, 5) is dropped; drag at (12, 5) is forwarded and
    // becomes the new last point.
    this.lastMousePoint.x = point.x;
    this.lastMousePoint.y = point.y;
    if (this.mouseMotionListener != null)
      this.mouseMotionListener.mouseDragged(event);
  }

  /**
   * ID 503 goes to mouseMoved and 506 to mouseDragged; any other ID is ignored.
   */
  public synchronized void dispatchMouseMotionEvent(MouseEvent event)
  {
    if (this.disposed) {
      return;
    }
    if (this.mouseMotionListener != null)
      if (event.getID() == 503)
        this.mouseMotionListener.mouseMoved(event);
      else if (event.getID() == 506)
        this.mouseMotionListener.mouseDragged(event);
  }

  public synchronized void addMouseMotionListener(MouseMotionListener listener)
  {
    if (this.disposed) {
      return;
    }
    this.mouseMotionListener = AWTEventMulticaster.add(this.mouseMotionListener, listener);
  }

  public synchronized void removeMouseMotionListener(MouseMotionListener listener)
  {
    if (this.disposed) {
      return;
    }
    this.mouseMotionListener = AWTEventMulticaster.remove(this.mouseMotionListener, listener);
  }

  // Copies the key event with adjusted key codes; the numpad decimal key
  // gets the configured decimal separator as its character
  private static KeyEvent normalizeKeyEvent(KeyEvent event)
  {
    char keyChar = event.getKeyChar();
    int keyCode = event.getKeyCode();

    // Key code 21 becomes 18. A code of 0 takes the character, so 'a' gives 97. A code of -1
    // becomes 0.
    if (keyCode == 21) keyCode = 18;
    if (keyCode == 0) keyCode = event.getKeyChar();
    if (keyCode == -1) keyCode = 0;

    // Tests the adjusted code, so an event with code 0 and character 'n' (110) also gets the
    // separator.
    if ((keyCode == 110) && ($221.$3764 != null)) {
      keyChar = $221.$3764
        .getDecimalSeparator();
    }
    // Only source, ID, time, modifiers, code and character are carried over, so the callers
    // consume the original event themselves.
    return new KeyEvent((Component)event.getSource(), 
      event.getID(), 
      event.getWhen(), 
      event.getModifiers(), 
      keyCode, 
      keyChar);
  }
}
