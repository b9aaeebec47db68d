package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenbefen.winja.$$1.$$1.ScrollPart;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;

import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

/** A numeric spinner from the host's property set: its arrows wrap at min and max. */
class SpinnerFieldTest {

    private static void press(SpinnerField s, int arrow) {
        ScrollPart part = (ScrollPart) s.getComponent(arrow);   // 1 = up, 2 = down
        part.mousePressed(new MouseEvent(part, MouseEvent.MOUSE_PRESSED, 0L, 0, 1, 1, 1, false));
    }

    @Test
    void arrowsStepWithinTheBoundsAndWrap() {
        PropSet p = CheckBoxTest.item(61452, 5, "2", 0);
        p.add(new Prop(16385, 2L));                     // numeric
        p.add(new Prop(16484, 1L));                     // min
        p.add(new Prop(16485, 3L));                     // max
        p.add(new Prop(16486, 1L));                     // step
        SpinnerField s = new SpinnerField(CheckBoxTest.app(), null, p, new FocusRing(false));
        assertEquals("2", s.textField.getText());

        press(s, 1);
        assertEquals("3", s.textField.getText());
        press(s, 1);                                    // past max: back to min
        assertEquals("1", s.textField.getText());
        press(s, 2);                                    // below min: up to max
        assertEquals("3", s.textField.getText());
        assertEquals(1, s.getMin());
        assertEquals(3, s.getMax());
    }
}
