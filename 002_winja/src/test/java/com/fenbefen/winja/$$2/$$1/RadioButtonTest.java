package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** Radio buttons of one group, as WinJaWindow builds them: selecting one clears the others. */
class RadioButtonTest {

    private static void space(RadioButton b) {
        b.keyPressed(new KeyEvent(b, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_SPACE, ' '));
        b.keyReleased(new KeyEvent(b, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_SPACE, ' '));
    }

    @Test
    void selectingOneClearsTheRestOfTheGroup() {
        WinJaMain app = CheckBoxTest.app();
        FocusRing group = new FocusRing(false);
        RadioButton a = new RadioButton(app, null, CheckBoxTest.item(61447, 1, "A", 1), group);
        RadioButton b = new RadioButton(app, null, CheckBoxTest.item(61447, 2, "B", 0), group);
        RadioButton c = new RadioButton(app, null, CheckBoxTest.item(61447, 3, "C", 0), group);
        assertTrue(a.isChecked());
        assertSame(a, a.getSelectedButton());

        space(c);
        assertTrue(c.isChecked());
        assertFalse(a.isChecked());
        assertFalse(b.isChecked());
        assertSame(c, b.getSelectedButton());

        space(c);                                       // activating the selected one keeps it
        assertTrue(c.isChecked());
    }

    @Test
    void aButtonHiddenAtLoadPaintsOnceShown() throws Exception {
        WinJaMain app = CheckBoxTest.app();
        PropSet item = CheckBoxTest.item(61447, 1, "A", 0);
        item.add(new Prop(4096, 1));                    // hidden
        RadioButton b = new RadioButton(app, null, item, new FocusRing(false));
        Frame frame = new Frame();
        frame.add(b);
        frame.addNotify();
        b.setBounds(10, 10, 120, 20);
        b.setVisible(true);
        Graphics g = new BufferedImage(120, 20, BufferedImage.TYPE_INT_RGB).getGraphics();
        b.updateComponent(GuiUtil.getGraphicsFactory().fromGraphics(g));
        g.dispose();
        frame.dispose();
    }
}
