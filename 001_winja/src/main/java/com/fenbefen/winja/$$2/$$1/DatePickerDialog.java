/*
 * Builds and shows a date-picking dialog made of a header, a calendar and three buttons, centred
 * on a rectangle taken from the context, and reports the result back to that context. Both
 * constructors end in init, which wires this object as listener of the dialog and buttons and
 * makes the dialog visible as its last step. The header and calendar share the date and report
 * edits through onDateChanged, which forwards each change to the other view. OK passes the date
 * and parentIndex to context.$521; Cancel, Escape and closing the window pass only parentIndex to
 * context.$514. Both paths then call close, which nulls the components, so most methods would
 * dereference null if called after it.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$129;
import com.fenbefen.winja.$$1.$$1.$93;
import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$1.$30;
import com.fenbefen.winja.$$1.$66;
import com.fenbefen.winja.$$2.$149;
import com.fenbefen.winja.$$2.$62;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public class DatePickerDialog
    extends $149
    implements ActionListener, KeyListener, WindowListener, MouseListener, $66
{
    /**
     * Content size in pixels without window insets; init adds the insets on each side when it
     * sizes the dialog.
     */
    private static final int DIALOG_WIDTH = 216;
    private static final int DIALOG_HEIGHT = 198;
    /**
     * Each button is 65 wide at x 3, 75 and 147, leaving 7 pixel gaps (3+65=68, 75-68=7) and
     * ending at 212 inside the 216 width; y 169 sits just below the calendar, which ends at
     * 30+136=166.
     */
    private static final int OK_BUTTON_X = 3;
    private static final int OK_BUTTON_Y = 169;
    private static final int CANCEL_BUTTON_X = 75;
    private static final int CANCEL_BUTTON_Y = 169;
    private static final int TODAY_BUTTON_X = 147;
    private static final int TODAY_BUTTON_Y = 169;
    private static final int BUTTON_WIDTH = 65;
    private static final int BUTTON_HEIGHT = 22;

    private Component previousFocusOwner;

    private $129 dialog;

    private $198 mainPanel;
    private $88 controlPanel;
    private $122 okButton, cancelButton, todayButton;
    private $171 header;
    private $85 calendar;
    private $124 buttonStyle;

    private $62 context;
    /**
     * The dialog is enabled only while both flags are true, and controlPanel.$1486 always receives
     * the inverse of that combined state.
     */
    private boolean hostEnabled = true, localEnabled = true;
    /**
     * True from init until close; windowDeactivated checks it so it does not touch the nulled
     * header after close.
     */
    private boolean active = false;

    public $30 date;
    /**
     * Assigned only when dialogPosition is not 0, otherwise it keeps the default 0; it is passed
     * back on every OK or cancel path.
     */
    private int parentIndex;

    /**
     * Starts from a fresh $30 and uses dialog position 1.
     */
    public DatePickerDialog($62 context)
    {
        date = new $30();
        init(context, 1);
    }

    public DatePickerDialog($62 context,
                            int year, int month, int day, int dialogPosition)
    {
        // Year, month and day all zero mean no preset date; otherwise the month is passed one
        // lower, and the OK paths add one back to $281().
        if (year == 0 && month == 0 && day == 0)
            date = new $30();
        else
            date = new $30(year, month - 1, day);
        init(context, dialogPosition);
    }

    /**
     * Builds the whole component tree, sizes and places the dialog, then shows it; setting
     * context.$682 here pairs with clearing it in close.
     */
    private void init($62 context, int dialogPosition)
    {
        this.context = context;
        buttonStyle = new $124();

        context.$682 = true;
        active = true;

        dialog = new $129(this.context, true);
        // Gives the dialog a reference back to this picker.
        dialog.$1916 = this;
        dialog.setResizable(false);
        dialog.$1460(this);
        dialog.addWindowListener(this);
        dialog.setBackground(this.context.$652);
        dialog.setTitle(this.context.$645);
        dialog.setLayout(new BorderLayout());

        mainPanel = new $198(this.context, null, 15 * 0x1000 + 1);

        controlPanel = new $88(this.context);
        mainPanel.$1991().$51(controlPanel);
        dialog.add(BorderLayout.CENTER, mainPanel);

        Vector components = new Vector();

        // AWT only knows a window's insets once its peer exists, which addNotify creates, so this
        // runs before the insets are read below.
        if (!$221.$3713)
            dialog.addNotify();

        Insets insets = this.context.$562(dialog);

        if (dialogPosition != 0)
            parentIndex = this.context.$529(dialogPosition).$1076;

        Rectangle r;
        // If looking up the position or its bounds throws, the dialog is centred on a rectangle at
        // the origin sized from $22.$212 instead.
        try
        {
            r = this.context.$529(dialogPosition).
                $779().$1416();
        }
        catch (Exception e)
        {
            r = new Rectangle(0, 0,
                              $22.$212.width,
                              $22.$212.height);
        }
        // Example: r = (100, 50, 800, 600) gives p = (500, 350); with insets 4, 4, 23, 4 w = 224
        // and h = 225, so the bounds start at 500-112 = 388 and 350-112 = 238 (integer halves).
        Point p = new Point(r.x + (r.width / 2), r.y + (r.height / 2));
        int w = DIALOG_WIDTH + insets.left + insets.right;
        int h = DIALOG_HEIGHT + insets.top + insets.bottom;
        dialog.setBounds(p.x - (w / 2), p.y - (h / 2), w, h);

        // header
        header = new $171(this.context, this, date);
        // Header fills y 1 to 30 and the calendar 30 to 166, both 210 wide inside the 216 content
        // width.
        header.setBounds(2, 1, 210, 29);
        header.$1828();
        header.setVisible(true);
        // Components are collected in the order header, calendar, OK, Cancel, Today and handed to
        // controlPanel.$1487 in that order.
        components.addElement(header);

        // calendar
        calendar = new $85(this.context, this, date);
        calendar.setBounds(2, 30, 210, 136);
        calendar.$730();
        calendar.setVisible(true);
        components.addElement(calendar);

        // ok button
        okButton = new $122(this.context,
                               this.context.$685,
                               $106.$1002
                                (
                                       2, 8),
                               false,
                               true,
                               buttonStyle);
        okButton.setBounds(OK_BUTTON_X, OK_BUTTON_Y, BUTTON_WIDTH, BUTTON_HEIGHT);
        okButton.setVisible(true);
        // These registrations are undone by removeButtonListeners through $1493 and
        // removeKeyListener.
        okButton.$1491(this);
        okButton.addKeyListener(this);
        components.addElement(okButton);

        // cancel button
        cancelButton = new $122(this.context,
                                   this.context.$686,
                                   $106.$1002
                                    (
                                           2, 8),
                                   false,
                                   false,
                                   buttonStyle);
        cancelButton.setBounds(CANCEL_BUTTON_X, CANCEL_BUTTON_Y,
                               BUTTON_WIDTH, BUTTON_HEIGHT);
        cancelButton.setVisible(true);
        cancelButton.$1491(this);
        cancelButton.addKeyListener(this);
        components.addElement(cancelButton);

        // today button
        todayButton = new $122(this.context,
                                  this.context.$646,
                                  $106.$1002
                                   (
                                          2, 8),
                                  false,
                                  false,
                                  buttonStyle);
        todayButton.setBounds(TODAY_BUTTON_X, TODAY_BUTTON_Y,
                              BUTTON_WIDTH, BUTTON_HEIGHT);
        todayButton.setVisible(true);
        todayButton.$1491(this);
        todayButton.addKeyListener(this);
        components.addElement(todayButton);

        controlPanel.$1487(components,
                                  this.context.$652);
        dialog.doLayout();
        // Pushes the initial enabled state to controlPanel and the dialog before they are shown.
        setLocalEnabled(true);
        header.requestFocus();
        dialog.setVisible(true);
    }

    public $198 getMainPanel()
    {
        return mainPanel;
    }

    public $171 getHeader()
    {
        return header;
    }

    public $85 getCalendar()
    {
        return calendar;
    }

    /**
     * Both setters share one rule, so either side can disable the dialog without losing the other
     * side's setting.
     */
    public void setHostEnabled(boolean enabled)
    {
        hostEnabled = enabled;
        controlPanel.$1486(!hostEnabled || !localEnabled);
        dialog.setEnabled(hostEnabled && localEnabled);
    }

    public void setLocalEnabled(boolean enabled)
    {
        localEnabled = enabled;
        controlPanel.$1486(!hostEnabled || !localEnabled);
        dialog.setEnabled(hostEnabled && localEnabled);
    }

    /**
     * Sets active false first so a deactivation event during teardown skips its work; the context
     * callbacks are made by the callers before this runs.
     */
    public void close()
    {
        active = false;

        context.$682 = false;
        $127.$1450(dialog, null, context);
        calendar.$722();
        header.$1817();
        controlPanel.removeAll();

        header = null;
        calendar = null;
        okButton = null;
        cancelButton = null;
        todayButton = null;
        controlPanel = null;
        mainPanel = null;
        dialog = null;

        if (previousFocusOwner != null)
            previousFocusOwner.requestFocus();
    }

    public void setDate($30 date)
    {
        this.date = date;
    }

    public $30 getDate()
    {
        return date;
    }

    /**
     * Edits from the header go to the calendar, edits from the calendar or from this object go to
     * the header, and any other source is ignored.
     */
    public void onDateChanged($30 date, Object source)
    {
        if (source == header)
            calendar.$713(date);
        else if (source == calendar || source == this)
            header.$1818(date);
    }

    public void refreshCalendar()
    {
        calendar.$715();
    }

    /**
     * Today replaces the date and pushes it to both views through $609 directly, without going
     * through onDateChanged.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == okButton)
        {
            context.$521(date.$275(),
                            date.$281() + 1,
                            date.$283(),
                            parentIndex);
            close();
        }
        else if (source == cancelButton)
        {
            context.$514(parentIndex);
            close();
        }
        else if (source == todayButton)
        {
            date = new $30();
            header.$609(date);
            calendar.$609(date);
        }
    }

    /**
     * Lets the TAB handling skip the header and calendar when choosing the next focus target.
     */
    private boolean isButton(Component c)
    {
        if (c == okButton)
            return true;
        if (c == cancelButton)
            return true;
        if (c == todayButton)
            return true;
        return false;
    }

    public void focusTodayButton()
    {
        todayButton.requestFocus();
    }

    public void focusOkButton()
    {
        okButton.requestFocus();
    }

    public void focusHeader()
    {
        header.$1824();
    }

    public void focusCalendar()
    {
        calendar.$725();
    }

    // KeyListener
    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * Handles TAB, Enter and Escape for the components that have this object as key listener,
     * which init registers on the three buttons.
     */
    public void keyPressed(KeyEvent e)
    {
        Object source = e.getSource();
        int index = -1, size;
        Component c = null;

        switch (e.getKeyCode())
        {
            case KeyEvent.VK_TAB:
                 Component component =
                    (Component)e.getSource();
                boolean shiftOn = (e.getModifiers() & KeyEvent.SHIFT_MASK) != 0;

                // Keys typed in a $93 component are left to the header's own handler.
                if (component instanceof $93)
                {
                    header.keyPressed(e);
                    break;
                }

                // determine current components index
                checkCurrentFocus:
                {
                    size = controlPanel.getComponentCount();
                    for (index = size - 1; index >= 0; index--)
                        if (controlPanel.getComponent(index) == component)
                            break checkCurrentFocus;
                }

                if (index != -1)
                {
                    // determine next focus index
                    boolean reverse = $221.$3709 ? false : true;
                    if (shiftOn)
                        reverse = reverse ? false : true; // XOR
                    int nextFocusIndex = -1;
                    // Example: size 5 and index 2 going forward gives 3; index 4 going forward
                    // wraps to 0, and index 0 going backward wraps to 4.
                    if (reverse)
                    {
                        nextFocusIndex = index - 1;
                        if (nextFocusIndex < 0)
                            nextFocusIndex = size - 1;
                    }
                    else
                    {
                        nextFocusIndex = index + 1;
                        if (nextFocusIndex >= size)
                            nextFocusIndex = 0;
                    }

                    // find next focus component index for TAB press
                    boolean found = false;
                    // Steps in the chosen direction, wrapping at both ends, until a button is
                    // found or the walk returns to the starting index.
                    while (nextFocusIndex != index)
                    {
                        c = controlPanel.getComponent(nextFocusIndex);
                        if (isButton(c))
                        {
                            found = true;
                            break;
                        }
                        else
                        {
                            if (reverse)
                            {
                                nextFocusIndex--;
                                if (nextFocusIndex < 0)
                                    nextFocusIndex = size - 1;
                            }
                            else
                            {
                                nextFocusIndex++;
                                if (nextFocusIndex >= size)
                                    nextFocusIndex = 0;
                            }
                        }
                    }

                    // shift focus if next focus component found
                    if (found)
                    {
                        // These two cases check shiftOn itself, not the computed direction:
                        // Shift+TAB on OK hands focus to the calendar and TAB on Today hands it to
                        // the header, so focus leaves the button row.
                        if (shiftOn && component == okButton)
                        {
                            calendar.$721();
                        }
                        else if (!shiftOn && component == todayButton)
                        {
                            header.$1825();
                        }
                        else
                            controlPanel.getComponent(nextFocusIndex).requestFocus();
                        break;
                    }
                }
                break;
            // Enter repeats the button actions of actionPerformed for the focused button.
            case KeyEvent.VK_ENTER:
                if (source == okButton)
                {
                    context.$521(date.$275(),
                                    date.$281() + 1,
                                    date.$283(),
                                    parentIndex);
                    close();
                }
                else if (source == cancelButton)
                {
                    context.$514(parentIndex);
                    close();
                }
                else if (source == todayButton)
                {
                    date = new $30();
                    header.$609(date);
                    calendar.$609(date);
                }
                else if (source instanceof $93)
                    header.keyPressed(e);
                break;
            // Escape cancels no matter which component has focus.
            case KeyEvent.VK_ESCAPE:
                context.$514(parentIndex);
                close();
                break;
            default:
                break;
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    // MouseListener
    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Ignores the right button and reacts only to a click count of exactly two on OK or Cancel;
     * Today has no double-click action.
     */
    public void mousePressed(MouseEvent e)
    {
        int clicks = e.getClickCount();
        boolean rightClick = (e.getModifiers() & InputEvent.BUTTON3_MASK) > 0;

        if (rightClick)
            return;

        if (clicks == 2)
        {
            if (e.getSource() == okButton)
            {
                context.$521(date.$275(),
                                date.$281() + 1,
                                date.$283(),
                                parentIndex);
                close();
            }
            else if (e.getSource() == cancelButton)
            {
                context.$514(parentIndex);
                close();
            }
        }
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    // WindowListener
    public void windowOpened(WindowEvent e)
    {
    }

    /**
     * Closing the window counts as cancel.
     */
    public void windowClosing(WindowEvent e)
    {
        context.$514(parentIndex);
        close();
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowActivated(WindowEvent e)
    {
    }

    /**
     * While the picker is open, each deactivation rebuilds the date with new $30(date, 0) and
     * routes it through onDateChanged as this object, so only the header gets $1818.
     */
    public void windowDeactivated(WindowEvent e)
    {
        if (active)
        {
            date = new $30(date, 0);
            onDateChanged(date, this);
        }
    }

    /**
     * Must run before close, since close nulls the buttons and each call here would then throw.
     */
    public void removeButtonListeners()
    {
        okButton.$1493(this);
        okButton.removeKeyListener(this);
        cancelButton.$1493(this);
        cancelButton.removeKeyListener(this);
        todayButton.$1493(this);
        todayButton.removeKeyListener(this);
    }

    public $122 getOkButton()
    {
        return okButton;
    }

    public $122 getCancelButton()
    {
        return cancelButton;
    }

    public $122 getTodayButton()
    {
        return todayButton;
    }

    public int getParentIndex()
    {
        return parentIndex;
    }

}
