package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$1.FocusHolder;
import com.fenbefen.winja.$$1.$$1.KeyUtils;
import com.fenbefen.winja.$$1.$$1.TextInput;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.StandInSession;
import com.fenbefen.winja.ois.WinJaFieldListener;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menu bar built from the host's menu events, as WinJaWindow.addItems passes them on. */
class MenuBarTest {

    private static PropSet entry(int id, String label, String action, int flags) {
        PropSet p = new PropSet(id == 0 ? 61459 : 61464);
        p.add(new Prop(8312, id));
        p.add(new Prop(57344, label));
        p.add(new Prop(57345, action));
        p.add(new Prop(4310, flags));                   // bit 2: disabled
        return p;
    }

    @Test
    void itemsComeFromThePropertySetAndAreAnnounced() {
        WinJaMain app = CheckBoxTest.app();
        List<String> seen = new ArrayList<>();
        ((SessionNotifier) app.sessionStatus).addFieldListener(new WinJaFieldListener() {
            public void fieldCreated(WinJaSession s, String f) { seen.add("created " + f); }
            public void fieldDestroyed(WinJaSession s, String f) { seen.add("destroyed " + f); }
            public void fieldDisabled(WinJaSession s, String f) { seen.add("disabled " + f); }
            public void fieldEnabled(WinJaSession s, String f) { seen.add("enabled " + f); }
            public void command(WinJaSession s, String c) { seen.add("command " + c); }
        });
        MenuBar bar = new MenuBar(app);
        KeyUtils keys = new KeyUtils(app, null);
        PropSet file = entry(0, "&File", "", 0);
        file.add(entry(101, "Open", "open", 0));
        file.add(entry(102, "Save", "save", 2));
        PropSet separator = entry(0, "", "", 0);
        separator.add(new Prop(4096, 1));
        bar.addItem(file, keys);
        bar.addItem(separator, keys);
        bar.addItem(entry(0, "&Edit", "", 0), keys);

        assertEquals("&File", bar.getItem(0).getString());
        assertEquals("&Edit", bar.getItem(1).getString());  // the separator is not an item
        assertNull(bar.getItem(2));
        assertEquals(bar.getItemBounds(0).width, bar.getItemBounds(1).x);
        assertEquals(List.of("created open", "disabled open", "created save", "enabled save"), seen);
        assertTrue(bar.updateVisibility());

        seen.clear();
        bar.clear();
        assertEquals(List.of("destroyed open", "destroyed save"), seen);
        assertNull(bar.getItem(0));
        assertFalse(bar.updateVisibility());
    }

    @Test
    void editPopupItemsActOnTheFieldAsLabelled() {
        WinJaMain app = CheckBoxTest.app();
        app.dialogCache = new FocusHolder(app);         // as prepareConnection sets it
        MenuBar bar = new MenuBar(app);
        InputField field = new InputField(app, "", FontInfo.forFamily(2, 8));
        TextInput f = field.getBox();
        f.setBounds(0, 0, 400, 20);
        f.setSelectable(true);
        f.setText("hello world", false);
        Map<String, Integer> ids = new HashMap<>();
        PropSet menu = (PropSet) new EditPopupController(app, field, "", 0, false).buildDefaultMenu();
        for (Prop p = menu.findNth(61464, 0); p.id != 61441; p = menu.next(p, 61464))
            ids.put(((PropSet) p).getString(57344), ((PropSet) p).getInt(8312));
        FocusEvent focus = new FocusEvent(f, FocusEvent.FOCUS_GAINED);
        f.focusGained(focus);                           // the text Undo goes back to
        f.focusLost(focus);
        f.focusGained(focus);
        bar.setFocusReturn(f);                          // the field the popup was opened on

        f.select(0, 5);
        bar.runCommand(ids.get("Copy"), false);
        assertEquals("hello", GuiUtil.clipboard.getText());
        assertEquals("hello world", f.getText());
        f.select(5, 11);
        bar.runCommand(ids.get("Cut"), false);
        assertEquals(" world", GuiUtil.clipboard.getText());
        assertEquals("hello", f.getText());
        f.select(0, 0);
        bar.runCommand(ids.get("Paste"), false);
        assertEquals(" worldhello", f.getText());
        f.select(0, 6);
        bar.runCommand(ids.get("Delete"), false);
        assertEquals("hello", f.getText());
        assertEquals(" world", GuiUtil.clipboard.getText());
        bar.runCommand(ids.get("Select All"), false);
        assertEquals("hello", f.getSelectedText());
        bar.runCommand(ids.get("Undo"), false);
        assertEquals("hello world", f.getText());
    }

    @Test
    void editPopupItemsActOnTheRightClickedFieldAfterTheInfoWindowTookTheFocus(@TempDir Path dir) throws Exception {
        String script = MessageWindowTest.SESSION.replace("set 61440 {\n}\nend\n", "set 61440 {\n set 61449 3 {\n"
                + "  pos 33024 20 20 150 22\n  string 57344 \"Some text\"\n  int 16391 256\n }\n}\nend\n")
                + "set 61440 {\n byte 4137 5\n pos 33024 0 0 400 120\n pos 33025 0 0 400 120\n}\nend\nend\n";
        try (StandInSession host = new StandInSession(script, dir)) {
            host.start();
            assertNotNull(StandInSession.waitFor(EmulatorFrame.class, EmulatorFrame::isFocused), host.log.toString());
            TextInput f = StandInSession.waitFor(InputField.class, InputField::isShowing).getBox();
            EventQueue.invokeAndWait(() -> f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_PRESSED,
                    0, InputEvent.BUTTON3_MASK, 5, 5, 1, true)));
            ContextMenu popup = StandInSession.waitFor(ContextMenu.class, ContextMenu::isVisible);
            EventQueue.invokeAndWait(() -> {
                assertTrue(popup.selectItem(6, false));     // Select All
                popup.activateSelection(true);
            });
            assertEquals("Some text", f.getSelectedText());
        }
    }
}
