/*
 * A spin control made of a text input with an up and a down arrow button beside it. It either
 * steps a whole number between min and max or walks a list of item strings. It is built either
 * from Attributes, where load reads the bounds, flags, range and items, or from an explicit item
 * list, text style and range. The arrow keys, button actions and held-button ticks all go through
 * up and down. Those register the field with the session tracker and then pick numeric stepping or
 * item stepping. Text changes in the input are passed on to registered text listeners as events
 * from this field. release undoes all the listener wiring and drops the child parts, so it must be
 * the last call.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ArrowButton;
import com.fenbefen.winja.$$1.$$3.Scalable;
import com.fenbefen.winja.$$1.$$4.StyleBinding;
import com.fenbefen.winja.$$1.$$4.StyleListener;
import com.fenbefen.winja.$$1.$$5.Appearance;
import com.fenbefen.winja.$$1.$$5.Box;
import com.fenbefen.winja.$$1.$$5.Attributes;
import com.fenbefen.winja.$$1.$$6.TextStyle;
import com.fenbefen.winja.$$1.ItemList;
import com.fenbefen.winja.$$1.Strings;
import com.fenbefen.winja.$$2.$$4.SessionTracker;
import com.fenbefen.winja.$$2.$$4.Resources;
import com.fenbefen.winja.$$2.Context;
import com.fenbefen.winja.$$2.Style;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

public class SpinnerField extends BaseField implements ActionListener, KeyListener, FocusListener, MouseListener, MouseMotionListener, Scalable, TextListener, StyleListener
{
    /**
     * Marks that no item is selected; from this value nextItem starts at the first item and
     * previousItem at the last.
     */
    public static int                   NO_INDEX                          = -1;
    private int                         selectedIndex                     = NO_INDEX;
    /**
     * AWTEventMulticaster chain built by addTextListener and removeTextListener; it is null while
     * no listener is registered.
     */
    TextListener                        textListener;
    private Box                         bounds;
    private Appearance                  appearance;
    private TextStyle                   textStyle;
    public TextInput                    input;
    private ArrowButton                 upButton;
    private ArrowButton                 downButton;
    /**
     * items holds the display strings and values holds the value at the same index; every fill
     * loop adds to both, so their lengths stay equal.
     */
    private Vector                      items                             = new Vector();
    private Vector                      values                            = new Vector();
    private ItemList                    itemList;
    /**
     * Size of the item list when it was loaded; the match loops and resolveValue count up to this
     * rather than items.size().
     */
    private int                         itemCount;
    /**
     * Amount added or taken away per numeric step; load sets it to 1 when a range is given with a
     * zero step.
     */
    private long                        step                              = 1;
    private long                        max;
    private long                        min;
    private long                        styleFlags;
    private long                        stateFlags;
    private long                        featureFlags;
    private long                        editFlags;
    private int                         buttonWidth;
    private int                         buttonHeight;
    private boolean                     numeric                            = false;
    /**
     * When true, the arrow buttons stay enabled even while the field is disabled, and the input is
     * made read-only.
     */
    private boolean                     buttonsAlwaysOn                    = false;
    private boolean                     enabled                            = true;
    /**
     * Last value taken by resolveValue, used to tell whether the value changed since then.
     */
    private String                      text                               = new String("");
    /**
     * Set when a child's focus event is dispatched again as coming from this field, so that the
     * repeated event clears the flag instead of being handled again.
     */
    private boolean                     ignoreFocus                        = false;
    /**
     * Swallows exactly one forwarded text event after setText is called with send true.
     */
    private boolean                     suppressTextEvent                  = false;
    private FieldList                   fieldList;
    /**
     * Ticks counted since the last button action; a held button starts repeating only after more
     * than three ticks.
     */
    private int                         repeatCount;
    private StyleBinding                binding;
    Thread                              thread;
    int                                 initialDelay                       = 200;
    int                                 repeatDelay                        = 100;
    boolean                             armed                              = false;
    boolean                             pressed                            = false;
    boolean                             dragging                           = false;

    /**
     * The field adds itself to the list here, and release later removes it from the same list.
     */
    public SpinnerField(Context context, Style source, Attributes attributes, FieldList fieldList)
    {
        this(context, source, attributes);
        fieldList.addElement(this);
        this.fieldList = fieldList;
    }

    /**
     * The input must exist before load runs, because load locks on it and loads its text
     * attributes into it. The caption, hint and tooltip are read here before the rest of the
     * state.
     */
    public SpinnerField(Context context, Style source, Attributes attributes)
    {
        super(context, source, 61452, true);
        input = new TextInput(app, source, attributes);
        input.setCompact(true);
        input.setChangeListener(this);
        input.addFocusListener(this);
        input.setKeyListener(this);
        upButton = new ArrowButton(app, 0);
        upButton.setOwner(this);
        downButton = new ArrowButton(app, 1);
        downButton.setOwner(this);

        addFocusListener(this);
        input.addMouseListener(this);
        input.addMouseMotionListener(this);
        upButton.addMouseListener(this);
        upButton.addMouseMotionListener(this);
        downButton.addMouseListener(this);
        downButton.addMouseMotionListener(this);
        app.dispatcher.addListener(this);

        // With no layout manager, setBounds places the input and the two buttons by hand.
        setLayout(null);
        add(input);
        add(upButton);
        add(downButton);

        kind = attributes.readInt(8312);
        caption = new String(attributes.readString(57345));
        hint = new String(attributes.readString(57897));
        tooltip = new String(attributes.readString(57898));
        load(attributes);
    }

    /**
     * Builds the field without Attributes, from a ready item list, text, style and numeric range.
     * The bounds start from a fixed small box and the field is enabled and shown at once.
     */
    public SpinnerField(Context context, ItemList items, String text, TextStyle textStyle, long min, long max, long step)
    {
        super(context, null, 61452, true);
        this.text = text;
        // Unlike the attribute constructor, this one sets the input owner. Each value is filled
        // in equal to its item.
        this.input = new TextInput(context, text, textStyle);
        this.input.setCompact(true);
        this.input.setChangeListener(this);
        this.input.addFocusListener(this);
        this.input.setOwner(this);
        this.input.setKeyListener(this);
        this.upButton = new ArrowButton(app, 0);
        this.upButton.setOwner(this);
        this.downButton = new ArrowButton(app, 1);
        this.downButton.setOwner(this);

        addFocusListener(this);
        input.addMouseListener(this);
        input.addMouseMotionListener(this);
        upButton.addMouseListener(this);
        upButton.addMouseMotionListener(this);
        downButton.addMouseListener(this);
        downButton.addMouseMotionListener(this);
        app.dispatcher.addListener(this);

        setLayout(null);
        add(input);
        add(upButton);
        add(downButton);

        String key = new String();
        appearance = new Appearance(textStyle, app.defaultStyle, app.defaultAppearance);
        bounds = new Box((short)10, (short)10, (short)10, (short)10);
        layoutBounds = new Box(bounds);
        this.textStyle = appearance.textStyle;

        // Only a non-fixed style gets a binding; styleChanged ignores all calls while binding is
        // null.
        if (!this.textStyle.fixed)
            binding = TextStyle.bind(this.textStyle, this, app);
        else
            binding = null;

        this.min = min;
        this.max = max;
        this.step = step;

        if (items != null)
        {
            itemList = items;
            itemCount = itemList.size();
        }
        else
            itemCount = 0;

        // The item vectors are filled and the input text is set under the input's lock, the same
        // lock load uses.
        synchronized (input)
        {
            this.items.removeAllElements();
            this.values.removeAllElements();
            if (itemCount > 0)
            {
                // The loop bound is the ItemList's size, and the loop only runs when itemCount is
                // above zero.
                for (int i = 0; i < items.size(); i ++)
                {
                    String item = items.get(i);
                    this.items.addElement(item);
                    this.values.addElement(item);
                }
            }
            // The ItemList is released once it is copied; later code reads only the vector copies.
            if (items != null)
                items.release();

            // Matching is case-insensitive on normalized text, so text "abc" matches the item
            // "ABC" and the input shows "ABC". The loop does not stop at a match, so the last
            // matching item wins; selectedIndex is not set here.
            key = Strings.normalize(text.toUpperCase());
            boolean matchFound = false;
            if (itemCount > 0)
            {
                for (int i = 0; i < itemCount; i ++)
                {
                    String itemValue = Strings.normalize(((String)this.items.elementAt(i))).toUpperCase();
                    if (itemValue.equals(key))
                    {
                        matchFound = true;
                        input.setText(((String)this.items.elementAt(i)), false);
                    }
                }
            }
            if (!matchFound)
            {
                input.setText(text, false);
            }
        }
        // setBounds recomputes the height from the text style, so the final height can differ from
        // layoutBounds.
        setEnabled(true);
        setBounds(layoutBounds.x, layoutBounds.y, layoutBounds.width, layoutBounds.height);
        setVisible(true);
    }

    public void setNumeric(boolean numeric)
    {
        this.numeric = numeric;
    }

    /**
     * Reloads the whole field from attributes: bounds and appearance first, then flags, range,
     * items and the matching text, then enabled state, bounds and visibility.
     */
    public void load(Attributes attributes)
    {
        super.load(attributes);
        layoutBounds = new Box(attributes.readMargins());
        appearance = new Appearance(attributes.readAppearance(), appearance);
        bounds = new Box(layoutBounds);
        textStyle = appearance.textStyle;

        if (!textStyle.fixed)
            binding = TextStyle.bind(textStyle, this, app);
        else
            binding = null;

        layoutMode = attributes.readState(4310);

        // A field that should hide becomes invisible here, and the rest of load is skipped, so its
        // items, range and text are not read.
        setAutoHide(attributes.readState(4096) == 1);
        if (shouldHide())
        {
            setVisible(false);
            return;
        }

        String key = new String();
        resource = Resources.load(app, attributes.readResource(61475));
        styleFlags = attributes.readLong(16384);
        stateFlags = attributes.readLong(16385);
        featureFlags = attributes.readLong(16391);
        editFlags = attributes.readLong(16408);
        // Bit 0x20 of editFlags sets cached, bit 2 of stateFlags selects numeric stepping, and bit
        // 0x100 of featureFlags sets interactive.
        cached = (editFlags & 0x20L) != 0;
        numeric = (stateFlags & 2L) != 0;
        max = attributes.readLong(16485);
        min = attributes.readLong(16484);
        step = attributes.readLong(16486);
        interactive = (featureFlags & 0x100L) != 0;

        // Without this, a range with a zero step would leave increase and decrease stuck on the
        // same number; with min and max both 0, a zero step is kept.
        if ((min != 0) || (max != 0))
        {
            if (step == 0)
                step = 1;
        }

        itemList = attributes.readItems(60416);
        itemCount = itemList.size();

        synchronized (input)
        {
            // Buttons stay on when bit 1 of editFlags is clear and bit 0x2000000 of styleFlags is
            // set; the input then turns read-only, so the value moves only through up and down.
            buttonsAlwaysOn = ((editFlags & 1L) == 0) && ((styleFlags & 0x2000000L) != 0);
            input.loadFrom(attributes, true, true);
            input.setReadOnly(buttonsAlwaysOn);
            text = attributes.readString(57344);
            values.removeAllElements();
            items.removeAllElements();
            if (itemCount > 0)
            {
                for (int i = 0; i < itemList.size(); i ++)
                {
                    String item = itemList.get(i);
                    // The mask tests any styleFlags bit at or above bit 31. Only the first tab
                    // splits an item, so "a\tb\tc" gives the value "a" and the display "b\tc".
                    if ((styleFlags & ~0x7fffffffL) != 0)
                    {
                        // an item may hold "value<TAB>display text"
                        int index = item.indexOf("\t");
                        if (index == -1)
                        {
                            items.addElement(item);
                            values.addElement(item);
                        }
                        else
                        {
                            values.addElement(new String(item.substring(0, index)));
                            items.addElement(new String(item.substring(index + 1)));
                        }
                    }
                    else
                    {
                        items.addElement(item);
                        values.addElement(item);
                    }
                }
            }
            itemList.release();

            // With the high style bits set, the stored text is matched against values, not display
            // items. A match shows its display item and sets selectedIndex. With no match, the raw
            // text is shown and selectedIndex keeps its old value.
            key = attributes.readString(57344).toUpperCase();

            boolean matchFound = false;
            if ((styleFlags & ~0x7fffffffL) != 0)
            {
                if (itemCount > 0)
                {
                    for (int i = 0; i < itemCount; i ++)
                    {
                        String itemValue = Strings.normalize(((String)values.elementAt(i))).toUpperCase();
                        if (itemValue.equals(Strings.normalize(key)))
                        {
                            matchFound = true;
                            input.setText(((String)items.elementAt(i)), false);
                            selectedIndex = i;
                        }
                    }
                }
            }
            if (!matchFound)
            {
                input.setText(attributes.readString(57344), false);
            }
        }

        // The field starts disabled when bit 0x2000 of stateFlags is set.
        setEnabled((stateFlags & 0x2000L) == 0);
        applyText(attributes.readString(57368), attributes.readInt(8199), (editFlags & 2L) != 0);

        // Bounds are applied only when state 4310 reads 0; an anchored field takes bounds worked
        // out from layoutBounds.
        if (attributes.readState(4310) == 0)
        {
            if (isAnchored())
                setBounds(anchoredBounds(layoutBounds));
            else
                setBounds(layoutBounds.x, layoutBounds.y, layoutBounds.width, layoutBounds.height);
        }
        setVisible(attributes.readState(4096) != 1);
    }

    /**
     * flags is ignored; the result is always the input's current text.
     */
    public String getText(int flags)
    {
        return input.getText();
    }

    /**
     * The flag is set only when send is true and a text listener is registered, so it is cleared
     * by the text event that follows.
     */
    public void setText(String text, boolean send)
    {
        suppressTextEvent = send && (textListener != null);
        input.setText(text, send);
    }

    public int typeOf(int set)
    {
        if (set == 3)
            return 12;
        return 0;
    }

    /**
     * Keeps the requested box in bounds, then sizes the parts from the text height. The field's
     * own height is derived from the text, and its width is split between the input and the
     * buttons.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        bounds.x = (short)x;
        bounds.y = (short)y;
        bounds.width = (short)width;
        bounds.height = (short)height;
        int h = (int)((textStyle.height + 6) * scale);

        // The height is made even so the two buttons split it equally. For example, text height 13
        // at scale 1 gives 19, then 18, so buttonHeight is 9 and buttonWidth is 8.
        if (h % 2 != 0)
            h --;

        buttonHeight = (int)(h / 2);
        buttonWidth = buttonHeight - 1;

        // The input fills the width left of the buttons, minus a one-pixel gap. For width 100 and
        // buttonWidth 8 that is 91, and the buttons sit at x 92.
        input.setBounds(0, 0, (bounds.width - buttonWidth) - 1, h);
        upButton.setBounds((bounds.width - buttonWidth), 0, buttonWidth, (int)buttonHeight);
        downButton.setBounds((bounds.width - buttonWidth), (int)buttonHeight, buttonWidth, (int)buttonHeight);
        // The field is moved down by the difference between the asked and the computed height, so
        // its bottom edge stays put; asking y 100 height 30 with h 18 places it at y 112.
        super.setBounds(x, y + (bounds.height - h), width, h);
    }

    /**
     * The buttons follow enabled unless buttonsAlwaysOn keeps them on, and they are repainted
     * directly.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        input.setEnabled(enabled);
        boolean bEnabled = buttonsAlwaysOn ? true : enabled;
        upButton.setEnabled(bEnabled);
        downButton.setEnabled(bEnabled);
        upButton.repaint();
        downButton.repaint();
    }

    /**
     * A focus gain from a child part is dispatched again through host as a FOCUS_GAINED from this
     * field. When that repeated event arrives, it only clears ignoreFocus; app.notifyFocus runs
     * for both events.
     */
    public void focusGained(FocusEvent focusEvent)
    {
        app.notifyFocus(this, focusEvent);

        if (focusEvent.getSource() instanceof SpinnerField)
        {
            if (ignoreFocus)
                ignoreFocus = false;
            else
                return;
        }
        else
        {
            // Focus landing on an arrow button is moved to the input, so typing keeps going to the
            // text.
            if ((focusEvent.getSource() == upButton) || (focusEvent.getSource() == downButton))
                input.requestFocus();

            ignoreFocus = true;
            host.dispatchFocus(new FocusEvent(this, FocusEvent.FOCUS_GAINED, focusEvent.isTemporary()));
        }
    }

    /**
     * After release, input is null and the request is dropped.
     */
    public void requestFocus()
    {
        if (input != null)
            input.requestFocus();
    }

    public void keyTyped(KeyEvent keyEvent)
    {
    }

    public void keyReleased(KeyEvent keyEvent)
    {
    }

    /**
     * Only the up and down arrow keys step the value; all other keys are left to the input.
     */
    public void keyPressed(KeyEvent keyEvent)
    {
        switch (keyEvent.getKeyCode())
        {
            case KeyEvent.VK_UP:
                up();
                break;
            case KeyEvent.VK_DOWN:
                down();
                break;
        }
    }

    public void addTextListener(TextListener listener)
    {
        textListener = AWTEventMulticaster.add(textListener, listener);
    }

    public void removeTextListener(TextListener listener)
    {
        textListener = AWTEventMulticaster.remove(textListener, listener);
    }

    /**
     * Only TEXT_VALUE_CHANGED events from the input are passed on, with this field as the new
     * source. If no listener is registered, suppressTextEvent is left as it is.
     */
    public void textValueChanged(TextEvent textEvent)
    {
        if ((textListener != null) && (textEvent.getSource() == input) && textEvent.getID() == TextEvent.TEXT_VALUE_CHANGED)
        {
            if (!suppressTextEvent)
                textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
            else
                suppressTextEvent = false;
        }
    }

    /**
     * Resetting repeatCount makes a held button wait more than three ticks before tick starts
     * repeating. Focus goes back to the input after the step.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        repeatCount = 0;

        if (actionEvent.getSource() == upButton)
            up();

        if (actionEvent.getSource() == downButton)
            down();

        input.requestFocus();
    }

    /**
     * Adds step to the number in the input and wraps to min past max. Empty text starts at min.
     * For min 0, max 10 and step 3, "9" gives 12, which wraps to "0". It returns early only when
     * the field is disabled while buttonsAlwaysOn is set.
     */
    private void increase()
    {
        if (!enabled && buttonsAlwaysOn)
            return;

        try
        {
            long next = 0;
            if (input.getText().length() > 0)
            {
                next = Long.valueOf(input.getText());
                next += step;

                if (next > max)
                    next = min;
            }
            else
                next = min;

            // Text that is not a whole number throws before this line, so the input keeps what it
            // had.
            input.setText(String.valueOf(next), true);
        }
        catch (NumberFormatException e)
        {
            return;
        }
    }

    /**
     * Mirrors increase: takes away step and wraps to max below min, and empty text starts at max.
     * For min 0, max 10 and step 3, "1" gives -2, which wraps to "10".
     */
    private void decrease()
    {
        if (!enabled && buttonsAlwaysOn)
            return;

        try
        {
            long next = 0;
            if (input.getText().length() > 0)
            {
                next = Long.valueOf(input.getText());
                next -= step;

                if (next < min)
                    next = max;
            }
            else
                next = max;

            input.setText(String.valueOf(next), true);
        }
        catch (NumberFormatException e)
        {
            return;
        }
    }

    /**
     * Moves to the next item and wraps from the last to the first. With an empty list,
     * selectedIndex becomes 0 but the text is not touched.
     */
    private void nextItem()
    {
        if (!enabled && buttonsAlwaysOn)
            return;

        if (selectedIndex == NO_INDEX)
            selectedIndex = 0;
        else
        {
            if (selectedIndex < (items.size() - 1))
                selectedIndex ++;
            else
                selectedIndex = 0;
        }

        if (items.size() > 0)
            input.setText(((String)items.elementAt(selectedIndex)), true);
    }

    /**
     * Moves to the previous item and wraps from the first to the last. selectedIndex must lie in
     * -1 to items.size() - 1, because the decrement here is not range-checked against the list.
     */
    private void previousItem()
    {
        if (!enabled && buttonsAlwaysOn)
            return;

        if (selectedIndex == NO_INDEX)
            selectedIndex = items.size() - 1;
        else
        {
            if (selectedIndex > 0)
                selectedIndex --;
            else
                selectedIndex = items.size() - 1;
        }

        if (items.size() > 0)
            input.setText(((String)items.elementAt(selectedIndex)), true);
    }

    /**
     * Each step registers the field with the session tracker first; release unregisters it.
     */
    private void up()
    {
        ((SessionTracker)app.tracker).register((WinJaSession)app.session, this);

        if (numeric)
            increase();
        else
            nextItem();
    }

    private void down()
    {
        ((SessionTracker)app.tracker).register((WinJaSession)app.session, this);

        if (numeric)
            decrease();
        else
            previousItem();
    }

    /**
     * Maps the shown text to its value by a case-insensitive exact compare, without normalizing as
     * load does. For items ["Ten"] and values ["10"], the input "ten" returns "10". Text that
     * matches no item is returned as typed.
     */
    public String resolveValue()
    {
        String resolved = input.getText();
        String key = resolved.toUpperCase();

        if (itemCount > 0)
        {
            for (int i = 0; i < itemCount; i ++)
            {
                if (((String)items.elementAt(i)).toUpperCase().equals(key))
                {
                    resolved = ((String)values.elementAt(i));
                    break;
                }
            }
        }
        // Returns only a value that differs from the last one returned, and remembers it; asking
        // twice without a change gives null the second time.
        if (!resolved.equals(text))
        {
            text = resolved;
            return resolved;
        }
        return null;
    }

    public void setCaret(int position)
    {
        input.setCaretPosition(position);
    }

    public boolean canActivate()
    {
        if ((interactive) && (isReady()) && (isVisible()))
            return true;

        return false;
    }

    /**
     * Moves the event point from the child's coordinates into this field's by adding the child's
     * location. A click at (3,2) on a down button at (92,9) becomes (95,11).
     */
    protected MouseEvent translate(MouseEvent mEvent)
    {
        Point pt = mEvent.getPoint();
        if (mEvent.getSource() == upButton)
        {
            pt.x += upButton.getLocation().x;
            pt.y += upButton.getLocation().y;
        }
        else if (mEvent.getSource() == downButton)
        {
            pt.x += downButton.getLocation().x;
            pt.y += downButton.getLocation().y;
        }
        else if (mEvent.getSource() == input)
        {
            pt.x += input.getLocation().x;
            pt.y += input.getLocation().y;
        }
        // The new event keeps the child as its source; only the coordinates change.
        return (new MouseEvent((Component)mEvent.getSource(), mEvent.getID(), mEvent.getWhen(), mEvent.getModifiers(), pt.x, pt.y, mEvent.getClickCount(), mEvent.isPopupTrigger()));
    }

    /**
     * Counts ticks and, once the count passes 3, steps on every tick toward whichever button is
     * held, with up checked first. After an action resets the count, the first repeat comes on the
     * fifth tick. When no button is held, the count goes back to 0.
     */
    public void tick()
    {
        if (repeatCount > 3)
        {
            if ((upButton != null) && (upButton.isHeld()))
                up();
            else if ((downButton != null) && (downButton.isHeld()))
                down();
            else
            {
                repeatCount = 0;
                return;
            }
        }
        repeatCount ++;
    }

    /**
     * Reverses the constructor's wiring: tracker, dispatcher, input and button listeners, and the
     * field list, and then calls the base release.
     */
    protected void release()
    {
        ((SessionTracker)app.tracker).unregister((WinJaSession)app.session, this);

        if (app.dispatcher != null)
            app.dispatcher.removeListener(this);

        input.clearKeyListener(this);
        input.removeFocusListener(this);
        input.removeMouseListener(this);
        input.removeMouseMotionListener(this);
        // From here on input and the buttons are null; only requestFocus, setTextScale and
        // setLayoutScale check for that.
        input = null;
        upButton.clearOwner(this);
        upButton.removeMouseListener(this);
        upButton.removeMouseMotionListener(this);
        upButton = null;
        downButton.clearOwner(this);
        downButton.removeMouseListener(this);
        downButton.removeMouseMotionListener(this);
        downButton = null;

        if (fieldList != null)
            fieldList.removeElement(this);

        super.release();
    }

    /**
     * The input is scaled before the base class; the null check covers a released field.
     */
    public void setTextScale(double factor)
    {
        if (input != null)
            input.setTextScale(factor);
        super.setTextScale(factor);
    }

    public void setLayoutScale(double factor)
    {
        if (input != null)
            input.setLayoutScale(factor);
        super.setLayoutScale(factor);
    }

    public boolean isTransient()
    {
        return true;
    }

    /**
     * Ignores calls for another binding's key or when the field has no binding.
     * appearance.textStyle is replaced only when the new style is sameAs the current one.
     * this.textStyle always changes, so the next setBounds uses its height.
     */
    public void styleChanged(StyleBinding caller, TextStyle textStyle)
    {
        if (binding == null)
            return;

        if (!caller.key().equals(binding.key()))
            return;

        if (textStyle.sameAs(appearance.textStyle))
            appearance.textStyle = textStyle;

        this.textStyle = textStyle;
    }

    /**
     * String form of enabled, "1" or "0".
     */
    public String enabledFlag()
    {
        if (enabled)
            return "1";
        return "0";
    }

    public boolean isFieldEnabled()
    {
        return enabled;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * No range check is made here; nextItem and previousItem expect a value from -1 to
     * items.size() - 1.
     */
    public void setSelectedIndex(int i)
    {
        selectedIndex = i;
    }

    /**
     * Narrows step to an int; a value outside the int range, such as 3000000000, prints a message
     * and gives 0.
     */
    public int getStep()
    {
        if (step <= Integer.MAX_VALUE && step >= Integer.MIN_VALUE)
            return (int) step;
        else
        {
            System.err.println("Step can not be converted from long to int");
            return 0;
        }
    }

    public int getMax()
    {
        if (max <= Integer.MAX_VALUE && max >= Integer.MIN_VALUE)
            return (int) max;
        else
        {
            System.err.println("Max can not be converted from long to int. max = " + max);
            return 0;
        }
    }

    public int getMin()
    {
        if (min <= Integer.MAX_VALUE && min >= Integer.MIN_VALUE)
            return (int) min;
        else
        {
            System.err.println("Min can not be converted from long to int. min = " + min);
            return 0;
        }
    }

    /**
     * region is ignored; a null text comes back as an empty string.
     */
    public String textOf(Rectangle region)
    {
        String result = input.getText();
        return result != null ? result : "";
    }

    public boolean isNumeric()
    {
        return numeric;
    }

    /**
     * Copies the values into a new array in item order, so changing the array leaves the field as
     * it is.
     */
    public String[] getValues()
    {
        String[] a = new String[values.size()];
        for (int i = 0; i < values.size(); i ++)
        {
            a[i] = (String)(values.elementAt(i));
        }
        return a;
    }

    /**
     * className creates a bare instance through the private constructor only to read its class
     * name, which is SpinnerField's fully qualified name.
     */
    private SpinnerField(){}

    public static String className()
    {
        return (new SpinnerField()).getClass().getName();
    }

    /**
     * Same test as canActivate but without the visibility check.
     */
    public boolean canEdit()
    {
        if ((interactive) && (isReady()))
            return true;

        return false;
    }

    public boolean isUsable()
    {
        if ((isReady()) && (isVisible()))
            return true;

        return false;
    }

    /**
     * Reads the description from source on each call, not from a stored copy.
     */
    public String getDescription()
    {
        return source.readString(57368);
    }
}
