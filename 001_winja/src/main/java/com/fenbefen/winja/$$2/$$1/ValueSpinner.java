/*
 * Edits a $30 value through a panel that holds a caption, left and right arrows, an adjustment
 * field, a choice field of names and a numeric field. build() must run after construction to
 * create and lay out these children, and it registers this object as their listener. Arrow presses
 * step the host's value index, while edits in any field send a new $30 to the host through
 * setValue and notifyChanged. syncValueField and syncNumberField then update each field only when
 * its text does not already match. Enter from a $93 source commits through the host, and Tab
 * cycles among the five child controls, handing focus back to the host at either end.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$93;
import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$17;
import com.fenbefen.winja.$$1.Settings;
import com.fenbefen.winja.$$1.$30;
import com.fenbefen.winja.$$1.$66;
import com.fenbefen.winja.$$2.$62;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

public class ValueSpinner extends BaseComponent implements ActionListener, KeyListener, TextListener, $66
{
    private ContainerPanel	panel;
    private ChoiceField	valueField;
    private RangeField	  adjustField, numberField;
    private ArrowButton	leftArrow, rightArrow;
    private SpinHost 	  host;
    private $17		      color;
    private String		  name;
    private $30 	        value;
    /**
     * adjustment is the offset typed into adjustField; getValue combines it with value, and
     * resetAdjust sets it back to 0.
     */
    private int			    adjustment, minValue, maxValue;

    private static final int MIN_ADJUST = -999;
    private static final int MAX_ADJUST = 999;
    private static final int STEP_LOW   = 1;
    private static final int STEP_HIGH  = 1;

    private void updateName(int x) {
	    name = context.names.nameAt(x);
    }

    /**
     * Only stores the context, host and value and creates the panel; the child controls exist only
     * after build().
     */
    public ValueSpinner($62 p, SpinHost h, $30 v) {
        super(p, "", $106.styleOf(2, 8), null);
	
        panel = createPanel(); 
        context = p;
        value = v;
        host = h;
    }

    public void build() {
        // These limits bound both the number field and the range check in textValueChanged.
        minValue = $30.$345;
        maxValue = $30.$346;
        Vector v = new Vector();
        Placeholder holder = new Placeholder();
        // The name at the value's index becomes the choice field's starting selection.
        this.name = context.names.nameAt(value.getIndex());
        CaptionLabel label = new CaptionLabel(context, $106.styleOf(0, 10));
        label.setBounds(0, 0, 210, 29);
        label.setVisible(true);
        v.addElement (label);
        valueField = new ChoiceField(context, context.names, this.name, $106.styleOf(2, 8), 1);
        valueField.setMode(host.getFieldStyle());
        valueField.setVisibleRows(20);
        valueField.setBounds(64, 6, 75, 83);
        valueField.setFrame(64, 7, 75, 83);
        valueField.addActionListener(this);
        valueField.addItemListener(this);
        valueField.addKeyListener(this);
        v.addElement(valueField);
        numberField = new RangeField(context, null, String.valueOf(value.getNumber()), $106.styleOf(2, 8), minValue, maxValue, 1L);
        numberField.setNumeric(true);
        numberField.setBounds(140, 6, 50, 20);
        numberField.setColumns(4);
        numberField.addActionListener(this);
        numberField.addTextListener(this);
        numberField.addKeyListener(this);
        v.addElement(numberField);
        // adjustField starts at 0 and accepts -999 to 999.
        adjustField = new RangeField(context, null, "0", $106.styleOf(2, 8), -999L, 999L, 1L);
        adjustField.setNumeric(true);
        adjustField.setBounds(20, 6, 43, 20);
        adjustField.setColumns(4);
        adjustField.addActionListener(this);
        adjustField.addTextListener(this);
        adjustField.addKeyListener(this);
        v.addElement(adjustField);
        leftArrow = new ArrowButton(context, "arrow_left.gif\t", $106.styleOf(2, 8), true, false, holder);
        leftArrow.prepareIcon();
        leftArrow.setBounds(2, 5, 19, 20);
        leftArrow.setVisible(true);
        leftArrow.addActionListener(this);
        leftArrow.addKeyListener(this);
        leftArrow.finishInit();
        v.addElement(leftArrow);
        rightArrow = new ArrowButton(context, "arrow_right.gif\t", $106.styleOf(2, 8), true, false, holder);
        rightArrow.prepareIcon();
        rightArrow.setBounds(189, 5, 19, 20);
        rightArrow.setVisible(true);
        rightArrow.addActionListener(this);
        rightArrow.addKeyListener(this);
        rightArrow.finishInit();
        v.addElement(rightArrow);
        // Tab handling walks the panel's children by index, so the resulting child order decides
        // the tab sequence.
        panel.layoutItems(v, context.background);
        repaint();
	valueField.requestFocus();
    }


    public void requestFocus() {
        valueField.requestFocus();
    }

    /**
     * Clears the panel and drops the panel and host references; the listeners are removed in
     * destroy.
     */
    public void dispose() {
        panel.removeAll();
        panel = null;
        host = null;
    }


    /**
     * The fields are synced to the new value first, then the adjustment is cleared.
     */
    public void setValue($30 v) {
        value = v;
	    syncNumberField(value.getNumber());
	    syncValueField(value.getIndex());
	    resetAdjust();
    }

    public $30 getValue() {
	    $30 v = null;

	    // The stored value is combined with the current adjustment through the $30 constructor;
	    // value itself is left unchanged.
	    return new $30(value, adjustment);
    }

    /**
     * Selects the name at valueInd only when the field's current text maps to a different index.
     */
    private void syncValueField(int valueInd) {
        String osValue = null; 
	    int itemInd = -1;
	    itemInd = context.names.indexOf(valueField.getText(-2));

	    if (itemInd != valueInd) {
	        String s = context.names.nameAt(valueInd);
	        valueField.setSelected(s, true);
	    }
    }

    /**
     * If the number field holds empty or non-numeric text, it is replaced with the given value.
     */
    private void syncNumberField(int value) {
	    // Text that already parses to the value is left as it is.
	    try {
	        if (Integer.parseInt(numberField.getText(-2)) == value)
	            return;
	    } catch(NumberFormatException ex) { }
	    numberField.setText(String.valueOf(value), true);
    }

    private void resetAdjust() {
	    adjustField.setText("0", true);
	    adjustment = 0;	
    }

    /**
     * Each arrow reloads value from the host, steps its index, stores it back with adjustment 0,
     * notifies the host and syncs both fields.
     */
    public void actionPerformed(ActionEvent e) {
	    Object src = e.getSource();
	      $66 h = host;
	    int    nx = -1;
	   
	    // beginEdit runs for every action, including sources other than the arrows.
	    host.beginEdit();

	    if (src == leftArrow) {
	        resetAdjust();
	        value = h.getValue();
	        nx = value.getPrevIndex();
	        // When the previous index is 11, the number is taken from getLastIndex before the
	        // index is set.
	        if (nx == 11)
		        value.setNumber(value.getLastIndex());
	        value.setIndex(nx);
	        h.setValue(new $30(value, 0));
	        host.notifyChanged(h.getValue(), this);
	        syncValueField(value.getIndex());
	        syncNumberField(value.getNumber());
	        return;
	    }

	    if (src == rightArrow) {
	        // advance
	        resetAdjust();
	        value = h.getValue();
	        nx = value.getNextIndex();
	        // When the next index is 0, the number is taken from getFirstIndex before the index is
	        // set.
	        if (nx == 0)
		        value.setNumber(value.getFirstIndex());
	        value.setIndex(nx);
	        h.setValue(new $30(value, 0));
	        host.notifyChanged(h.getValue(), this);
	        syncValueField(value.getIndex());
	        syncNumberField(value.getNumber());
	        return;
	    }
    }

    /**
     * Unlike the arrow paths, this stores a copy with adjustment 0 and does not notify the host.
     */
    public void assign($30 v) {
        resetAdjust();
        value = new $30(v, 0);
        syncValueField(value.getIndex());
        syncNumberField(value.getNumber());
    }

    public void textValueChanged(TextEvent e) {
        Object src = e.getSource();
        String n = null;
        $66 h = host;
        // v starts as value combined with the current adjustment.
        $30 v = new $30(value, adjustment); 

	    host.beginEdit();
	    if (src == adjustField) {
	        try {
                // A leading plus sign is stripped before parsing; unparsable text keeps the
                // previous adjustment, so "+5" gives 5 while "5x" changes nothing.
                String x = adjustField.getText(-2);
                if (x.startsWith("+"))
                    x = x.substring(1);
                adjustment = Integer.parseInt(x);
	        } catch(NumberFormatException ex) { }
	        // The host receives the adjusted value, but value itself stays as it is, so each new
	        // adjustment applies to the same base.
	        v = new $30(value, adjustment);
	        h.setValue(v);
	        host.notifyChanged(v, this);
	        syncValueField(v.getIndex());
	        syncNumberField(v.getNumber());
	        return;
	    }
	   
	    // new index selected in the value field
	    if (src == valueField) {
	        resetAdjust();
	        int ival = -1;
	  
	        try {
	            String s = valueField.getText(-2);
	            // A name that is not found gives an index below 0 and leaves v's index unchanged.
	            ival = context.names.indexOf(s);
	        } catch(NumberFormatException ex) { }
	        if (ival >= 0 && ival != v.getIndex())
	            v.setIndex(ival);

	        h.setValue(new $30(v, 0));
	        // value is reloaded from the host so that it matches what the host stored.
	        value = h.getValue();
	        host.notifyChanged(value, this);
	        return;
	    }
	
	    // new number value
	    if (src == numberField) {
	        resetAdjust();
	        int ival = 0;
	  
	        try { 
		        // Unparsable text leaves ival at 0.
		        ival = Integer.parseInt(numberField.getText(-2));
	        } catch(NumberFormatException ex) { }
	  
	        // The host is updated and notified whenever the parsed number differs, even when it
	        // lies outside minValue..maxValue; in that case v keeps its old number.
	        if (ival != v.getNumber()) {
                if (ival >= minValue && ival <= maxValue)
		            v.setNumber(ival);
		        h.setValue(new $30(v, 0));
		        value = h.getValue();
		        host.notifyChanged(value, this);
	        }
	    } 
    }

    /**
     * Only the five editing controls count, so the caption is skipped.
     */
    private boolean isFocusTarget(Component c) {
        if (c == valueField)
	    return true;
        if (c == numberField)
	    return true;
        if (c == adjustField)
	    return true;
        if (c == leftArrow)
	    return true;
        if (c == rightArrow)
	    return true;
        return false;
    }

    public void focusRightArrow() {
        rightArrow.requestFocus();
    }


    public void focusValueField() {
        valueField.requestFocus();
    }

    public void keyTyped(KeyEvent ke) { }

    public void keyPressed(KeyEvent ke) {
	    Component c = null;
        int detail = ke.getKeyCode();
        Container p = null;

        switch (detail) {
	        case 10: // catch CR
	            Object x = ke.getSource();
	            if (x instanceof $93) {
	               $30 cv = getValue();
	               // Commits the adjusted value from getValue, with its index plus one, using the
	               // host's commit mode.
	               context.commitValue(cv.getKind(), cv.getIndex() + 1, cv.getNumber(), host.getCommitMode());
                   host.commitAndClose();	
	           }
	           break;

	       case 9: // TAB
           // map an inner field back to adjustField, numberField or
           // valueField, then move the focus to the next focus target
           // in the panel
           c = (Component) ke.getSource();
           int fm = ke.getModifiers();
           boolean reverse = (fm & KeyEvent.SHIFT_MASK) != 0;

           if (c instanceof $93) {
               p = ((Component) c).getParent();
                if (p instanceof FieldWrapper) {
                    // locate adjustField or numberField parent
                    p = p.getParent();
                    if (p instanceof RangeField) {
                        if ((RangeField) p == adjustField)
                            c = adjustField;
                        else c = numberField;
                    } else if (p instanceof ChoiceField) {
                        c = valueField;
                    }
                }
           }

           int ci = -1;
           Container sv = panel;
           int n = sv.getComponentCount();
           int i = -1;

           // Searches the panel's children from the end; a source that is still not a direct child
           // after mapping ends the handling.
           for (i = n - 1; i >= 0; i--) {
                if (sv.getComponent(i) == c) {
                    ci = i;
                    break;
                }
           }
           if (ci == -1) // source component is not in the panel
                return;
           // The walk goes backwards unless Settings.$3709 is set, and Shift reverses the
           // direction.
           boolean backwards = Settings.$3709 ? false : true;
           if (reverse)
                backwards = backwards ? false : true;
           boolean focused = false;

           if (backwards) {
                // Wraps around from the source; for example, with 6 children and the source at 0,
                // it checks 5, then 4, and so on until it finds a focus target or returns to 0.
                for (i = ci-1; i != ci; i--) {
                    if (i < 0)
                        i = n - 1;
                    if (i == ci)
                        break;
                    // see if next component is a ChoiceField, RangeField, etc
                    if (isFocusTarget(sv.getComponent(i))) {
                        focused = true;
                        break;
                    }
                }
              } else {
                for (i = ci+1; i != ci; i++) {
                    if (i >= n)
                        i = 0;
                    if (i == ci)
                        break;
                    if (isFocusTarget(sv.getComponent(i))) {
                        focused = true;
                        break;
                    }
                } 
              }
              if (!focused)
	              return;

              // Shift+Tab from the choice field and Tab from the right arrow leave the spinner
              // through the host instead of wrapping inside it.
              if (reverse && c == valueField) {
                   // move up to the previous component
                   host.focusPrevious();
                   return;
              }

              if (!reverse && c == rightArrow) {
                  // tab move to the next component
                  host.focusNext();
                  return;
              }

              // focus the new field found
              sv.getComponent(i).requestFocus();
	    }
    }

    public void keyReleased(KeyEvent ke) { }

    /**
     * Assumes build() has run, since it dereferences every child control.
     */
    public void destroy() {
        adjustField.removeActionListener(this);
        adjustField.removeTextListener(this);
        adjustField.removeKeyListener(this);

        numberField.removeActionListener(this);
        numberField.removeTextListener(this);
        numberField.removeKeyListener(this);

        leftArrow.removeActionListener(this);
        leftArrow.removeKeyListener(this);

        rightArrow.removeActionListener(this);
        rightArrow.removeKeyListener(this);

        valueField.removeActionListener(this);
        valueField.removeItemListener(this);
        valueField.removeKeyListener(this);
        super.destroy();
    }

    public int getFocusCount() { return 5; }

    /**
     * Indices 0 to 4 give the left arrow, adjustField, valueField, numberField and right arrow;
     * any other index gives null.
     */
    public Component getFocusTarget(int n) {
        switch (n) {
            case 0:
	            return (Component) leftArrow;
 
            case 1:
	            return (Component) adjustField;
	   
            case 2:
                return (Component) valueField;
	   
            case 3:
                return (Component) numberField;

	    case 4:
	        return (Component) rightArrow;
        }
        return null;
    }
}
