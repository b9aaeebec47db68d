package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenbefen.winja.$$1.$$6.GuiUtil;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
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

    @Test
    void aShorterTextWithoutMnemonicPaints() throws Exception {
        ButtonElement button = new ButtonElement(CheckBoxTest.app(), null, CheckBoxTest.item(61455, 4, "Sa&ve", 0));
        Frame frame = new Frame();
        frame.add(button);
        frame.addNotify();
        button.setBounds(10, 10, 120, 20);
        button.setText("OK");
        Graphics g = new BufferedImage(120, 20, BufferedImage.TYPE_INT_RGB).getGraphics();
        button.updateComponent(GuiUtil.getGraphicsFactory().fromGraphics(g));
        g.dispose();
        frame.dispose();
    }
}
