/*
 * Builds and drives a row of date controls inside a page panel: two arrow buttons, an offset
 * spinner, a month-name combo and a year spinner, all laid over a framing text box. The panel
 * keeps a base selection plus a pending delta. Every edit or arrow click builds a new
 * CalendarDate, pushes it into the controller through setTarget and reports it through
 * entryChanged, then rewrites the fields the change did not come from. buildComponents must run
 * after construction and before any event, since it creates the controls, registers this object as
 * their listener and loads the year range. Tab and Enter are handled here, and both can hand focus
 * or the final date back to the controller.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.TextInput;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.DateStamp;
import com.fenbefen.winja.$$1.CalendarDate;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$1.ValueHolder;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * Panel that edits one CalendarDate: a name field, a value field, a delta field and left/right arrow
 * buttons that step the index, with every change passed on to the controller.
 */
public class SelectionPanel extends WinJaObject implements ActionListener, KeyListener,
TextListener, ValueHolder
{
  /**
   * Container that holds all six controls; keyPressed searches its children for the tab order, and
   * release empties and drops it.
   */
  private PagePanel panel = getPanel ();
  private ComboBox nameField;
  private SpinnerField deltaField, valueField;
  private ButtonElement leftButton, rightButton;
  /**
   * Receives every change; through its ValueHolder side it is also where actionPerformed reads the
   * current target from.
   */
  private EditDialog controller;
  private DateStamp marker;
  /**
   * Name of the current month as shown in the combo, looked up by month index in the window's name
   * list.
   */
  private String text;
  /**
   * Base date; getTarget combines it with delta, and editing the delta field never reassigns it.
   */
  private CalendarDate selection;
  /**
   * delta is the pending offset typed in deltaField; minValue and maxValue are the accepted year
   * range, zero until buildComponents copies them from CalendarDate.
   */
  private int delta, minValue, maxValue;
  /**
   * Bounds handed to the delta spinner.
   */
  private static final int MIN_DELTA = -999;
  private static final int MAX_DELTA = 999;
  private static final int DEFAULT_STEP = 1;
  private static final int ALT_STEP = 1;

  /**
   * Only stores its arguments; no controls exist until buildComponents is called.
   */
  public SelectionPanel (WinJaMain window, EditDialog controller, CalendarDate selection)
  {
    super (window, "", FontInfo.forFamily (2, 8), null);
    this.window = window;
    this.selection = selection;
    this.controller = controller;
  }

  /**
   * Places the controls left to right on top of a 210 by 29 text box that frames them: left arrow
   * at x 2, delta at 20, name at 64, year at 140, right arrow at 189. Each field gets this object
   * as its action, text and key listener, and onDispose later removes those registrations.
   */
  public void buildComponents ()
  {
    // The year range must be loaded before any text event, because the valueField branch of
    // textValueChanged rejects years outside it.
    minValue = CalendarDate.minYear;
    maxValue = CalendarDate.maxYear;

    Vector<Component> components = new Vector ();
    FocusRing ag = new FocusRing ();
    text = window.leftImage.get (selection.getMonth ());

    TextBox tb = new TextBox (window, FontInfo.forFamily (0, 10));
    tb.setBounds (0, 0, 210, 29);
    tb.setVisible (true);
    components.addElement (tb);


    nameField = new ComboBox (window,  window.leftImage, text, FontInfo.forFamily (2, 8), 1);
    nameField.setMode (controller.getFieldStyle ());
    nameField.setDefaultFieldHeight (20);
    nameField.setBounds (64, 6, 75, 83);
    // The second call only stores bounds one pixel lower in the field's bounds record; the
    // field stays where setBounds put it.
    nameField.setStoredBounds (64, 7, 75, 83);
    nameField.addActionListener (this);
    nameField.addTextListener (this);
    nameField.addKeyListener (this);
    components.addElement (nameField);

    valueField = new SpinnerField (window, null, String.valueOf (selection.getYear ()),
                                  FontInfo.forFamily (2, 8), minValue, maxValue, DEFAULT_STEP);
    valueField.setNumeric (true);
    valueField.setBounds (140, 6, 50, 20);
    valueField.setColumns (4); 
    valueField.addActionListener (this);
    valueField.addTextListener (this);
    valueField.addKeyListener (this);
    components.addElement (valueField);

    deltaField = new SpinnerField (window, null, "0", FontInfo.forFamily (2, 8),
                                  MIN_DELTA, MAX_DELTA, ALT_STEP);
    deltaField.setNumeric (true);
    deltaField.setBounds (20, 6, 43, 20);
    deltaField.setColumns (4);
    deltaField.addActionListener (this);
    deltaField.addTextListener (this);
    deltaField.addKeyListener (this);
    components.addElement (deltaField);

    // Both arrows share the one FocusRing created above.
    leftButton = new ButtonElement (window, "arrow_left.gif\t", FontInfo.forFamily (2, 8), true, false, ag);
    leftButton.prepare ();
    leftButton.setBounds (2, 5, 19, 20);
    leftButton.setVisible (true);
    leftButton.addActionListener (this);
    leftButton.addKeyListener (this);
    leftButton.refreshImage ();
    components.addElement (leftButton);

    rightButton = new ButtonElement (window, "arrow_right.gif\t", FontInfo.forFamily (2, 8), true, false, ag);
    rightButton.prepare ();
    rightButton.setBounds (189, 5, 19, 20);
    rightButton.setVisible (true);
    rightButton.addActionListener (this);
    rightButton.addKeyListener (this);
    rightButton.refreshImage ();
    components.addElement (rightButton);

    panel.addComponents (components, window.controlColor);

    repaint ();
    nameField.requestFocus ();
  }

  public void requestFocus ()
  {
    nameField.requestFocus ();
  }

  /**
   * Handlers dereference panel and controller, so no events should reach this object after this
   * call.
   */
  public void release ()
  {
    panel.removeAll ();
    panel = null;

    controller = null;
  }

  private void updateText (int id)
  {
    text = window.leftImage.get (id);
  }

  /**
   * Stores sel itself rather than a copy, rewrites both fields from it and clears the pending
   * offset; the controller is not notified.
   */
  public void setTarget (CalendarDate sel)
  {
    selection = sel;
    updateValueField (selection.getYear ());
    updateNameField (selection.getMonth ());
    resetDelta ();
  }

  /**
   * Returns a new date built from the base selection and the pending delta, so callers never
   * receive the base object itself.
   */
  public CalendarDate getTarget ()
  {
    CalendarDate sel = null;
    return new CalendarDate (selection, delta);
  }

  /**
   * Rewrites the combo only when the name it shows maps to a different index than the one wanted,
   * and then uses the silent setter.
   */
  private void updateNameField (int index)
  {
    String card = null;
    if (window.leftImage.indexOf (nameField.getTooltip (-2)) != index) {
      String name = window.leftImage.get (index);
      nameField.setTextSilently (name, true);
    }
  }


  private void updateValueField (int value)
  {
    // Same guard as updateNameField; a non-numeric value field is rewritten too.
    try {
      if (Integer.parseInt (valueField.getText (-2)) == value)
        return;
    }
    catch (NumberFormatException nfx) {
    }
    valueField.setText (String.valueOf (value), true);
  }

  private void resetDelta ()
  {
    // The field text and the delta field are reset together so the next getTarget carries no
    // stale offset.
    deltaField.setText ("0", true);
    delta = 0;
  }

  // The arrow buttons step the selection to the previous or next index
  // and notify the controller:
  public void actionPerformed (ActionEvent evt)
  {
    Object source = evt.getSource ();
    ValueHolder editor = controller;
    // refreshBody comes before either branch, so even an event from another source opens a change.
    controller.refreshBody ();

    if (source == leftButton) {
      resetDelta ();
      // The arrows start from the controller's target rather than from this panel's base, so an
      // offset already applied there is kept as the new base.
      selection = editor.getTarget ();
      int sel = selection.previousMonth ();
      // Landing on month index 11 is taken as a wrap into the previous year, so the year is
      // stepped back before the month is set.
      if (sel == 11) {
        selection.setYear (selection.previousYear ());
      }
      selection.setMonth (sel);
      // The target is pushed with a zero offset, then reported, and only then are both fields
      // rewritten to match.
      editor.setTarget (new CalendarDate (selection, 0));
      controller.entryChanged (editor.getTarget (), this);
      updateNameField (selection.getMonth ());
      updateValueField (selection.getYear ());
    } // leftButton

    else if (source == rightButton) {
      resetDelta ();
      selection = editor.getTarget ();
      int sel = selection.nextMonth ();
      // Landing on month index 0 is taken as a wrap into the next year.
      if (sel == 0) {
        selection.setYear (selection.nextYear ());
      }
      selection.setMonth (sel);
      editor.setTarget (new CalendarDate (selection, 0));
      controller.entryChanged (editor.getTarget (), this);
      updateNameField (selection.getMonth ());
      updateValueField (selection.getYear ());
    } // rightButton

  }

  /**
   * Copies sel with a zero offset, whereas setTarget keeps the reference it is given, and it
   * clears the pending offset first.
   */
  public void refresh (CalendarDate sel)
  {
    // Unlike setTarget this does not call the controller, so an outside update is shown without
    // being announced again.
    resetDelta ();
    selection = new CalendarDate (sel, 0);
    updateNameField (selection.getMonth ());
    updateValueField (selection.getYear ());
  }

  public void textValueChanged (TextEvent evt)
  {
    Object source = evt.getSource ();
    String card = null;

    ValueHolder editor = controller;
    // oldSelection is the date as currently shown, base plus pending delta, captured before any
    // branch resets the delta.
    CalendarDate newSelection, oldSelection = new CalendarDate (selection, delta);
    controller.refreshBody ();

    if (source == deltaField) {

      try {
        String s= deltaField.getText (-2);
        if (s.startsWith ("+"))
          s= s.substring (1);
        // selection is not reassigned in this branch, so each new delta is combined with the same
        // base: typing 3 and then 5 yields CalendarDate(selection, 5), never a date built on the
        // result for 3.
        delta = Integer.parseInt (s);
      }

      catch (NumberFormatException nfx) {
        // keep the previous delta
      }

      newSelection = new CalendarDate (selection, delta);
      editor.setTarget (newSelection);

      controller.entryChanged (newSelection, this);
      // Only name and year are rewritten here; deltaField keeps the text being typed into it.
      updateNameField (newSelection.getMonth ());
      updateValueField (newSelection.getYear ());

    } // deltaField

    else if (source == nameField) {
      // The pending delta is cleared here, but oldSelection already holds it, so the new base
      // keeps that offset together with the chosen month.
      resetDelta ();
      int nameIndex = -1;

      String name;
      try {
        name = nameField.getTooltip (-2);
        // A name not in the list gives -1 from indexOf here, and the index is then left as it was.
        nameIndex = window.leftImage.indexOf (name);
      }
      catch (NumberFormatException nfx) {
      }

      if (nameIndex >= 0 && nameIndex != oldSelection.getMonth ()) {
        oldSelection.setMonth (nameIndex);
      }

      // The result becomes the new base by being read back from the controller.
      editor.setTarget (new CalendarDate (oldSelection, 0));
      selection = editor.getTarget ();
      controller.entryChanged (selection, this);
    } // nameField

    else if (source == valueField) {
      resetDelta ();
      // Empty or unparsable text leaves 0, which is then handled like a typed year of 0.
      int intValue = 0;

      try {
        intValue = Integer.parseInt (valueField.getText (-2));
      }
      catch (NumberFormatException nfx) {
      }

      // A year outside minValue to maxValue keeps the old year, yet the target is still pushed and
      // reported because the typed value differed from it.
      if (intValue != oldSelection.getYear ()) {
        if (intValue < minValue || intValue > maxValue) {
        }
        else {
          oldSelection.setYear (intValue);
        }

        editor.setTarget (new CalendarDate (oldSelection, 0));
        selection = editor.getTarget ();
        controller.entryChanged (selection, this);
      }
    } // valueField

  }

  // Called from keyPressed when navigating with the tab key:
  private boolean isNavigable (Component com)
  {
    // Only the five controls count, so the framing text box and any other child are skipped by the
    // tab search.
    if (com == nameField) {
      return true;
    }
    else if (com == valueField) {
      return true;
    }
    else if (com == deltaField) {
      return true;
    }
    else if (com == leftButton) {
      return true;
    }
    else if (com == rightButton) {
      return true;
    }
    return false;
  }

  public void focusRightButton ()
  {
    rightButton.requestFocus ();
  }

  public void focusNameField ()
  {
    nameField.requestFocus ();
  }

  public void keyTyped (KeyEvent evt)
  {
  }

  /**
   * Tab walks the panel's children in a direction set by the platform's child order, reversed by
   * Shift, skipping children that are not navigable and wrapping at both ends. Going back from
   * nameField or forward from rightButton hands focus to the controller instead. Enter from a text
   * editor sends the current date to the window and closes the controller.
   */
  public void keyPressed (KeyEvent evt)
  {
    int keyCode = evt.getKeyCode ();
    Object source = evt.getSource ();

    switch (keyCode) {
    case KeyEvent.VK_TAB:
      Component fc = (Component) evt.getSource ();

      boolean shift = (evt.getModifiers () & KeyEvent.SHIFT_MASK) != 0;

      // The event comes from the inner editor of a field, two levels below the spinner or combo,
      // so it is mapped to the panel-level field that the child search can find.
      if (fc instanceof TextInput) {
        // Determine the container, and proceed with the container
        // instead of that editor:
        Component parent = fc.getParent ();
        if (parent instanceof InputField) {
          parent = parent.getParent ();
          if (parent instanceof SpinnerField) {
            // Any spinner other than deltaField is taken to be valueField.
            fc = (SpinnerField) parent == deltaField ? (Component) deltaField : (Component) valueField;
          }
          else if (parent instanceof ComboBox) {
            fc = nameField;
          }
        }
      }
      int currentIndex = -1;
      int n = panel.getComponentCount ();
      // Find out the index of editor control with focus owner:
      for (int j=n-1; j>=0; --j) {
        if (panel.getComponent (j) == fc) {
          currentIndex = j;
          break;
        }
      }

      // A source that is not a child of the panel does nothing here.
      if (currentIndex == -1) break;

      // With lastChildOnTop the walk goes up the child indices, otherwise down; Shift swaps the
      // two.
      int leftToRightIndex = SysInfo.lastChildOnTop ? 0 : 1;
      // Shift reverses the direction:
      if (shift) leftToRightIndex = leftToRightIndex != 0 ? 0 : 1;

      int nextTabIndex;
      if (leftToRightIndex != 0) {
        // Example: with n of 6 and currentIndex 0, stepping backwards wraps to 5, and stepping
        // forwards from 5 wraps to 0.
        nextTabIndex = currentIndex - 1;
        if (nextTabIndex < 0) {
          nextTabIndex = n-1;
        }
      } // backward
      else {
        nextTabIndex = (currentIndex+1);
        if (nextTabIndex >= n) {
          nextTabIndex = 0; // wrap
        }
      } // forward


      boolean found = false;
      // Search navigable control at the correct order:
      while (nextTabIndex != currentIndex) {
        if (isNavigable (panel.getComponent (nextTabIndex))) {
          found = true;
          break;
        }

        if (leftToRightIndex != 0) {
          if (--nextTabIndex < 0) {
            nextTabIndex = n-1;
          }
        }
        else {
          if (++nextTabIndex >= n) {
            nextTabIndex = 0;
          }
        }
      } // while

      if (!found) {
        break;
      }

      // Leaving the panel at either end hands the focus to the controller:
      if (shift && fc == nameField) {
        controller.focusClearButton ();
        break;
      }

      if (!shift && fc == rightButton) {
        controller.focusBody ();
        break;
      }


      (panel.getComponent (nextTabIndex)).requestFocus ();
      break; // case VK_TAB

    case KeyEvent.VK_ENTER: // return

      // Only keys from an inner text editor commit, so Enter on an arrow button does nothing; the
      // month index is passed plus one.
      if (source instanceof TextInput) {
        CalendarDate target = getTarget ();
        window.sendPos (target.getDay (), target.getMonth ()+1,
                       target.getYear (), controller.getIndex ());
        controller.close ();
      }

    }
  }

  public void keyReleased (KeyEvent evt)
  {
  }

  /**
   * Undoes the listener registrations made in buildComponents, so it assumes that method has run.
   */
  public void onDispose ()
  {
    deltaField.removeActionListener (this);
    deltaField.removeTextListener (this);
    deltaField.removeKeyListener (this);

    valueField.removeActionListener (this);
    valueField.removeTextListener (this);
    valueField.removeKeyListener (this);

    leftButton.removeActionListener (this);
    leftButton.removeKeyListener (this);

    rightButton.removeActionListener (this);
    rightButton.removeKeyListener (this);

    nameField.removeActionListener (this);
    nameField.removeTextListener (this);
    nameField.removeKeyListener (this);

    super.onDispose ();

  } // cleanup

  /**
   * Matches the five controls getComponentAt returns; the framing text box is not counted.
   */
  public int componentCount () { return 5; }

  /**
   * Indices follow screen order from left to right, matching the x positions set in
   * buildComponents.
   */
  public Component getComponentAt (int index)
  {
    switch (index) {
    case 0: return leftButton;
    case 1: return deltaField;
    case 2: return nameField;
    case 3: return valueField;
    case 4: return rightButton;
    default: break;
    }
    return null;
  } // getComponentAt

}
