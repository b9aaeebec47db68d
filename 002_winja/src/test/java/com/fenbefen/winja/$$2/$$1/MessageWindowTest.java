package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.StandInSession;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host's message box (command 21): its buttons, and the one chosen sent back (code 20). */
class MessageWindowTest {

    static final String SESSION = "set 61440 {\n byte 4134 1\n set 61459 {\n }\n}\nend\nend\n"
            + "set 61440 1 {\n}\nset 61440 {\n string 57344 \"Main\"\n pos 33024 10 10 200 100\n}\nend\n"
            + "set 61440 {\n}\nend\n";

    @Test
    void aMessageBoxWithYesAndNoSendsTheChosenButtonBack(@TempDir Path dir) throws Exception {
        String script = SESSION + "set 61440 {\n byte 4137 21\n string 57344 \"Question\"\n"
                + " string 57405 \"Keep the changes?\"\n word 8299 2\n word 8300 4\n word 8301 1\n}\nend\nend\nwait 20\n";
        try (StandInSession host = new StandInSession(script, dir)) {
            host.start();
            Button yes = StandInSession.waitFor(Button.class, b -> b.isShowing() && b.getLabel().equals("Yes"));
            assertNotNull(yes, host.log.toString());
            assertNotNull(StandInSession.waitFor(Button.class, b -> b.isShowing() && b.getLabel().equals("No")));
            assertNull(StandInSession.find(Button.class, b -> b.isShowing() && b.getLabel().equals("OK")));
            EventQueue.invokeAndWait(() -> yes.dispatchEvent(new ActionEvent(yes, ActionEvent.ACTION_PERFORMED, "Yes")));
            assertTrue(host.waitFor("(message box answer)").contains("code 20 (message box answer) item 6 arg 0"), host.log.toString());
            assertFalse(yes.isShowing());
        }
    }
}
