package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.WinJaMain;

import com.fenbefen.winja.robot.SubwindowProxy;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;
import rational.robot.openapi.IRbtPropertyRegistration;

/** A tab panel and its pages, built as MailConsole builds its Error and Mail tabs. */
class TabPanelTest {

    @Test
    void selectingATabShowsOnlyItsPageAndTabsShowTheirTitles() {
        WinJaMain app = CheckBoxTest.app();
        FontInfo font = FontInfo.forFont("Dialog", Font.PLAIN, 12);
        TabPanel tabs = new TabPanel(app, font);
        tabs.setBounds(0, 0, 300, 200);
        WinJaObject one = new WinJaObject(app, "One", font, tabs);
        WinJaObject two = new WinJaObject(app, "Two", font, tabs);

        assertEquals(2, tabs.getTabCount());
        assertEquals("Two", tabs.getTabTitle(1));       // the page button's text, drawn on its tab
        assertSame(one, tabs.getSelected());            // the first page added is shown
        assertFalse(two.isVisible());

        tabs.selectTabAt(1);
        assertSame(two, tabs.getSelected());
        assertEquals(1, tabs.getSelectedTabIndex());
        assertTrue(two.isVisible());
        assertFalse(one.isVisible());
    }

    @Test
    void aClickOnATabShowsItsPage() throws Exception {
        WinJaMain app = CheckBoxTest.app();
        FontInfo font = FontInfo.forFont("Dialog", Font.PLAIN, 12);
        TabPanel tabs = new TabPanel(app, font);
        tabs.setBounds(0, 0, 300, 200);
        WinJaObject error = new WinJaObject(app, "Error", font, tabs);
        WinJaObject mail = new WinJaObject(app, "Mail", font, tabs);
        Frame frame = new Frame();
        frame.add(tabs);
        frame.addNotify();
        // painting the strip lays out the tabs, each as wide as its title
        BufferedImage strip = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = strip.getGraphics();
        tabs.updateComponent(GuiUtil.getGraphicsFactory().fromGraphics(g));
        g.dispose();
        Rectangle tab = mail.view.getBounds();
        assertTrue(tab.x > error.view.getBounds().x && tab.width > 10, "tab at " + tab);

        tabs.mousePressed(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_MASK,
                tab.x + tab.width / 2, tab.y + tab.height / 2, 1, false));
        frame.dispose();

        assertSame(mail, tabs.getSelected());
        assertTrue(mail.isVisible());
        assertFalse(error.isVisible());
    }

    @Test
    void aHostTabsMnemonicIsTheHotKeyTheRobotReports() {
        WinJaMain app = CheckBoxTest.app();
        TabPanel tabs = new TabPanel(app, FontInfo.forFont("Dialog", Font.PLAIN, 12));
        tabs.setBounds(0, 0, 300, 200);
        WinJaObject page = new WinJaObject(app, null, CheckBoxTest.item(61457, 3, "&Page", 0), tabs);
        WinJaObject plain = new WinJaObject(app, null, CheckBoxTest.item(61457, 4, "Plain", 0), tabs);
        Map<String, Object> seen = new HashMap<>();
        SubwindowProxy proxy = new SubwindowProxy();
        proxy.setObject(page);
        proxy.GetProperty("Subwindow.Options.HotKey", new IRbtPropertyRegistration() {
            public void registerProperty(String name, Object value) { seen.put(name, value); }
            public void registerProperty(String name, Object[] values, int count) { }
        });

        assertEquals("Alt+P", seen.get("Subwindow.Options.HotKey"));
        assertFalse(plain.hasHotKey());
    }
}
