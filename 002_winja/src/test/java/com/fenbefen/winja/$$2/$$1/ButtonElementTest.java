package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** A push button built from the host's property set reports its press as an action. */
class ButtonElementTest {

    @Test
    void aButtonFromThePropertySetFiresItsClick() {
        ButtonElement button = new ButtonElement(CheckBoxTest.app(), null, CheckBoxTest.item(61455, 4, "OK", 0));
        List<String> actions = new ArrayList<>();
        button.addActionListener(e -> actions.add(e.getActionCommand()));

        button.activate();

        assertEquals(List.of("Button_Clk"), actions);
    }
}
