package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.StringList;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Test;

/** A single-select list of 20 rows with a vertical bar: the selection follows the arrow keys and
 *  the list scrolls to keep it in view. */
class ListBoxTest {

    private static PropSet list(int rows) {
        StringList values = new StringList();
        for (int i = 0; i < rows; i++) values.add("row " + i);
        return list(values);
    }

    private static PropSet list(StringList values) {
        PropSet column = new PropSet(0xF011);
        column.add(new Prop(0xE000, "Name"));
        column.add(new Prop(0xEC00, values));
        PropSet p = new PropSet(61458);
        p.add(new Prop(8312, 9));
        p.add(new Prop(33024, new PropPosSize(0, 0, 200, 80)));
        p.add(new Prop(0x4000, 0x10000000L));           // vertical scroll bar
        p.add(new Prop(0x4018, 1L));                    // rows selectable
        p.add(new Prop(0xEE00, new byte[] {1}));        // row 0 selected
        p.add(column);
        return p;
    }

    private static void down(ListBox l) {
        l.keyPressed(new KeyEvent(l, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    void arrowMovesTheSelectionAndScrolls() {
        ListBox l = new ListBox(CheckBoxTest.app(), null, list(20));
        assertEquals(20, l.itemCount());
        assertTrue(l.isRowSelected(0));
        l.focusGained(new FocusEvent(l, FocusEvent.FOCUS_GAINED));

        down(l);
        assertTrue(l.isRowSelected(1));
        assertFalse(l.isRowSelected(0));
        assertEquals(0, l.vScrollBar().getValue());     // row 1 is still in view

        for (int i = 1; i < 19; i++) down(l);
        assertTrue(l.isRowSelected(19));
        assertFalse(l.isRowSelected(18));
        assertTrue(l.vScrollBar().getValue() > 0);      // scrolled to the last row
        down(l);                                        // no row past the last
        assertTrue(l.isRowSelected(19));
    }

    @Test
    void arrowOntoAnEmptyRowLeavesNoSelection() {
        StringList values = new StringList();
        values.add("row 0");
        values.add("");                                 // an empty row cannot be selected
        values.add("row 2");
        ListBox l = new ListBox(CheckBoxTest.app(), null, list(values));
        l.focusGained(new FocusEvent(l, FocusEvent.FOCUS_GAINED));

        down(l);
        assertFalse(l.isRowSelected(1));
        assertEquals("", l.getText(-1));                // no first selected row
    }
}
