package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenbefen.winja.$$1.$$5.PropSet;

import org.junit.jupiter.api.Test;

/** An input field built from the host's property set, as WinJaWindow.buildItems builds it. */
class InputFieldTest {

    @Test
    void theHostsTextIsShownAndALaterLoadKeepsWhatWasTyped() {
        PropSet rec = CheckBoxTest.item(61449, 2, "Smith", 0);
        InputField field = new InputField(CheckBoxTest.app(), null, rec, new FocusRing(false));
        assertEquals("Smith", field.getText());

        field.getBox().setText("Miller", true);
        field.setProperties(rec);                       // the same item id in the next window load
        assertEquals("Miller", field.getText());
    }
}
