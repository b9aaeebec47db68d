package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;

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

    @Test
    void deletingACharacterOfAnEmptyLineLeavesItEmpty() {
        EditBuffer line = new EditBuffer("", FontInfo.forFont("Dialog", 0, 12));
        assertEquals(0, line.deleteChar(0));
        assertEquals("", line.getText());
    }
}
