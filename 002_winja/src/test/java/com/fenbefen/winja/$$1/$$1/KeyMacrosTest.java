package com.fenbefen.winja.$$1.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$6.KeyboardBuffer;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Test;

/** A macro key types its text, through the keyboard buffer, into the focused edit field. */
class KeyMacrosTest {

    private static KeyEvent fkey(TextInput src, int code, int mods) {
        return new KeyEvent(src, KeyEvent.KEY_PRESSED, 0L, mods, code, KeyEvent.CHAR_UNDEFINED);
    }

    private static void awaitText(TextInput field, String want) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!field.getText().equals(want) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertEquals(want, field.getText());
    }

    @Test
    void macroKeyTypesItsTextIntoTheFocusedField() throws Exception {
        WinJaMain app = new WinJaMain("test");
        app.dataHandler = new KeyboardBuffer(app);      // wired as WinJaMain.init does
        app.listHandler = new KeyMacros(app.dataHandler);
        TextInput field = new TextInput(app);
        field.setBounds(0, 0, 400, 20);
        field.setSelectable(true);
        app.setFocusComponent(field);
        try {
            KeyMacros macros = app.listHandler;
            macros.addMacro(2, "old");
            macros.addMacro(2, "a@@b@x");               // same key: replaces; "@@" is '@'
            macros.addMacro(13, "z");                   // Shift+F1 counts as F13

            assertFalse(macros.handleKey(' ', 0, fkey(field, KeyEvent.VK_F3, 0)));
            assertFalse(macros.handleKey(' ', 0, fkey(field, KeyEvent.VK_F2, InputEvent.CTRL_MASK)));
            assertTrue(macros.handleKey(' ', 0, fkey(field, KeyEvent.VK_F2, 0)));
            awaitText(field, "a@bx");
            assertTrue(macros.handleKey(' ', 0, fkey(field, KeyEvent.VK_F1, InputEvent.SHIFT_MASK)));
            awaitText(field, "a@bxz");
        } finally {
            app.dataHandler.shutdown();
        }
    }

    @Test
    void keysAfterAFailingHandlerAreStillDelivered() throws Exception {
        WinJaMain app = new WinJaMain("test");
        app.dataHandler = new KeyboardBuffer(app);
        TextInput field = new TextInput(app);
        field.setBounds(0, 0, 400, 20);
        field.setSelectable(true);
        app.setFocusComponent(field);
        field.inputRouter.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyChar() == 'x') throw new IllegalStateException("handler failed");
            }
        });
        try {
            app.dataHandler.enqueueAll(new KeyEvent[] {
                new KeyEvent(field, KeyEvent.KEY_PRESSED, 0L, 0, -1, 'x'),
                new KeyEvent(field, KeyEvent.KEY_PRESSED, 0L, 0, -1, 'a'),
                new KeyEvent(field, KeyEvent.KEY_RELEASED, 0L, 0, -1, 'a')});
            awaitText(field, "xa");
        } finally {
            app.dataHandler.shutdown();
        }
    }
}
