package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$3.EventDispatcher;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.ois.WinJaFieldListener;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** A check box built from the host's property set, toggled by Space and by the mouse. */
class CheckBoxTest {

    static WinJaMain app() {
        WinJaMain app = new WinJaMain("test");
        app.sessionStatus = new SessionNotifier();      // as HostConnection.initialize sets it
        app.worker = new EventDispatcher(app, 250);     // as prepareConnection sets it (not started)
        return app;
    }

    static PropSet item(int kind, int id, String text, int state) {
        PropSet p = new PropSet(kind);
        p.add(new Prop(8312, id));
        p.add(new Prop(57344, text));
        p.add(new Prop(33024, new PropPosSize(10, 10, 120, 20)));
        p.add(new Prop(16391, 0x100L));                 // selectable
        p.add(new Prop(16408, 1L));                     // not passive
        p.add(new Prop(4097, state));
        return p;
    }

    private static void space(CheckBox box) {
        box.keyPressed(new KeyEvent(box, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_SPACE, ' '));
        box.keyReleased(new KeyEvent(box, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_SPACE, ' '));
    }

    @Test
    void spaceAndClickToggleTheState() {
        CheckBox box = new CheckBox(app(), null, item(61446, 7, "Agree", 1), new FocusRing(false));
        List<String> actions = new ArrayList<>();
        box.addActionListener(e -> actions.add(e.getActionCommand()));
        assertTrue(box.isChecked());

        space(box);
        assertFalse(box.isChecked());
        space(box);
        assertEquals(1, box.getState());
        assertEquals(List.of("CHECK_CLICK", "CHECK_CLICK"), actions);

        box.setState(2);                                // indeterminate: a click clears it
        box.click();
        assertEquals(0, box.getState());

        // a press dragged off the box and released there does not toggle
        box.mousePressed(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1, false));
        box.mouseDragged(new MouseEvent(box, MouseEvent.MOUSE_DRAGGED, 0L, 0, -50, -50, 1, false));
        box.mouseReleased(new MouseEvent(box, MouseEvent.MOUSE_RELEASED, 0L, 0, -50, -50, 1, false));
        assertEquals(0, box.getState());
    }

    @Test
    void aClickReachesFieldListenersAsACommandAndNotAsADestroyedField() {
        WinJaMain app = app();
        PropSet p = item(61446, 7, "Agree", 0);
        p.add(new Prop(57345, "agree"));                 // field name
        CheckBox box = new CheckBox(app, null, p, new FocusRing(false));
        List<String> events = new ArrayList<>();
        ((SessionNotifier) app.sessionStatus).addFieldListener(new WinJaFieldListener() {
            public void command(WinJaSession s, String name) { events.add("command " + name); }
            public void fieldCreated(WinJaSession s, String name) { events.add("created " + name); }
            public void fieldDestroyed(WinJaSession s, String name) { events.add("destroyed " + name); }
            public void fieldDisabled(WinJaSession s, String name) { events.add("disabled " + name); }
            public void fieldEnabled(WinJaSession s, String name) { events.add("enabled " + name); }
        });

        box.click();
        assertEquals(List.of("command agree"), events);
    }

    @Test
    void focusPreviousLeavesTheLastBoxOfARing() {
        List<Integer> focused = new ArrayList<>();
        FocusRing ring = new FocusRing(false);
        for (int id = 1; id <= 2; id++) {
            int n = id;
            new CheckBox(app(), null, item(61446, id, "Box", 0), ring) {
                public void requestFocus() { focused.add(n); }
            };
        }
        ring.focusPrevious((CheckBox) ring.lastElement());
        assertEquals(List.of(1), focused);
    }
}
