package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$1.KeyUtils;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.ois.WinJaFieldListener;
import com.fenbefen.winja.ois.WinJaSession;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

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
}
