package com.fenbefen.winja.$$1.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$2.$$1.CheckBox;
import com.fenbefen.winja.$$2.$$1.ObjectScrollBar;
import com.fenbefen.winja.$$2.$$1.PagePanel;
import com.fenbefen.winja.$$2.$$1.ScrollLayout;
import com.fenbefen.winja.$$2.$$1.ScrollPanel;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

/** The value stays within [minimum, maximum], whether set or stepped by arrows and track. */
class ScrollBarTest {

    private static void click(ScrollBar bar, int y) {
        bar.mousePressed(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, y, 1, false));
        bar.mouseReleased(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0L, 0, 5, y, 1, false));
    }

    @Test
    void valueIsClampedToTheRange() {
        // built as ListBox builds its vertical bar
        ScrollBar bar = new ObjectScrollBar(new WinJaMain("test"), ScrollBar.VERTICAL);
        bar.setMinimum(10);
        bar.setMaximum(110);
        bar.setVisibleAmount(20);
        bar.setBounds(0, 0, ScrollBar.THICKNESS, 213);

        bar.setValue(500);
        assertEquals(110, bar.getValue());
        click(bar, 207);                                // down arrow at the maximum
        assertEquals(110, bar.getValue());

        bar.setValue(-5);
        assertEquals(10, bar.getValue());
        click(bar, 5);                                  // up arrow at the minimum
        assertEquals(10, bar.getValue());
        click(bar, 190);                                // track below the thumb: one block
        assertEquals(10 + bar.getBlockIncrement(), bar.getValue());
        click(bar, 207);                                // down arrow: one unit
        assertEquals(11 + bar.getBlockIncrement(), bar.getValue());
    }

    @Test
    void theConstructorKeepsAValueAboveOneHundred() {
        ScrollBar bar = new ScrollBar(new WinJaMain("test"), ScrollBar.VERTICAL, 150, 20, 0, 200);
        assertEquals(150, bar.getValue());
        assertEquals(20, bar.getVisibleAmount());
    }

    @Test
    void anAutomaticPanelShowsAHorizontalBarForAViewWiderThanThePort() {
        WinJaMain app = new WinJaMain("test");
        ScrollPanel panel = new ScrollPanel(app, null, ScrollPanel.BORDER_NONE, ScrollPanel.SCROLL_AUTO, 0xf00e);
        panel.setSize(200, 100);
        PagePanel view = new PagePanel(app);
        CheckBox wide = new CheckBox(app, "Wide", FontInfo.forFamily(2, 10));
        view.add(wide);
        wide.setBounds(10, 10, 400, 20);

        ScrollLayout layout = panel.getScrollLayout();
        layout.setView(view);
        assertTrue(layout.getHBar().isVisible());
        assertEquals(410 - 200, layout.getHBar().getMaximum());
    }
}
