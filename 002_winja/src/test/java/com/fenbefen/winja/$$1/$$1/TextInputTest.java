package com.fenbefen.winja.$$1.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$2.$$1.InputField;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

/** The edit field as InputField sets it up: selectable, caret at home, then its text. */
class TextInputTest {

    private static TextInput field(String text) {
        TextInput f = new TextInput(new WinJaMain("test"));
        f.setBounds(0, 0, 400, 20);
        f.setSelectable(true);
        f.setInitialCaret(TextInput.INITIAL_HOME);
        f.setText(text, false);
        return f;
    }

    private static void press(TextInput f, int code, char ch, int mods) {
        f.keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0L, mods, code, ch));
    }

    private static void type(TextInput f, char ch) {
        press(f, KeyEvent.VK_UNDEFINED, ch, 0);
    }

    @Test
    void aFieldBuiltFromTextTakesTypedKeys() {
        // as the message console's sender field: an InputField made from its text and font
        WinJaMain app = new WinJaMain("test");
        app.sessionStatus = new SessionNotifier();      // as HostConnection.initialize sets it
        InputField sender = new InputField(app, "", FontInfo.forFont("Dialog", 0, 12));
        type(sender.getBox(), 'm');
        type(sender.getBox(), 'e');
        assertEquals("me", sender.getValue(-2));
    }

    @Test
    void insertOverwriteAndDelete() {
        TextInput f = field("abc");
        type(f, 'X');                                   // insert at the caret
        assertEquals("Xabc", f.getText());
        press(f, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, 0);   // overwrite on
        type(f, 'Y');
        assertEquals("XYbc", f.getText());
        press(f, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, 0);   // back to insert
        type(f, 'Z');
        assertEquals("XYZbc", f.getText());
        press(f, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);   // removes after the caret
        assertEquals("XYZc", f.getText());
        press(f, KeyEvent.VK_BACK_SPACE, '\b', 0);                 // removes before the caret
        assertEquals("XYc", f.getText());
    }

    @Test
    void selectionIsReplacedByTypingAndLimitedByMaxLength() {
        TextInput f = field("hello");
        press(f, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_MASK);
        press(f, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_MASK);
        assertEquals("he", f.getSelectedText());
        type(f, 'J');
        assertEquals("Jllo", f.getText());
        assertNull(f.getSelectedText());
        press(f, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_MASK);
        assertEquals("llo", f.getSelectedText());
        press(f, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, 0);     // plain move drops it
        assertNull(f.getSelectedText());

        f.setMaxLength(4);                              // full field rejects more input
        type(f, 'Q');
        assertEquals("Jllo", f.getText());
    }

    @Test
    void keypadMinusLeavesAReadOnlyFieldAlone() {
        TextInput f = field("123");
        f.readOnly = true;
        f.window.fieldExitMode = 1;                      // keypad minus marks the field negative
        press(f, KeyEvent.VK_SUBTRACT, '-', 0);
        assertEquals("123", f.getText());
    }

    @Test
    void aRightClickTellsThePreviousFieldThatItLostFocus() {
        TextInput first = field("a");
        ContainerPanel second = new ContainerPanel(first.window);
        Object[] lostBy = new Object[1];
        first.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                lostBy[0] = e.getSource();
            }
        });
        first.window.setFocusComponent(first);
        second.inputRouter.mousePressed(new MouseEvent(second, MouseEvent.MOUSE_PRESSED, 0L,
                InputEvent.BUTTON3_MASK, 5, 5, 1, false));
        assertEquals(first, lostBy[0]);
    }
}
