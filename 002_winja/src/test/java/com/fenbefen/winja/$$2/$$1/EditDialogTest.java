package com.fenbefen.winja.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$1.ResizableDialog;
import com.fenbefen.winja.StandInSession;

import java.awt.EventQueue;
import java.nio.file.Path;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host's date picker (command 15): the day picked is answered (code 18). */
class EditDialogTest {

    @Test
    void theDatePickedIsAnsweredToTheHost(@TempDir Path dir) throws Exception {
        String script = MessageWindowTest.SESSION + "set 61440 {\n byte 4137 15\n word 8299 2024\n word 8300 3\n"
                + " word 8301 15\n word 8193 0\n}\nend\nend\nwait 18\n";
        try (StandInSession host = new StandInSession(script, dir)) {
            host.start();
            ResizableDialog frame = StandInSession.waitFor(ResizableDialog.class,
                    d -> d.isShowing() && d.content instanceof EditDialog);
            assertNotNull(frame, host.log.toString());
            EditDialog picker = (EditDialog) frame.content;
            ButtonElement day21 = StandInSession.find(ButtonElement.class,
                    b -> SwingUtilities.isDescendingFrom(b, picker.getBodyPanel()) && b.getText(0).equals("21"));
            EventQueue.invokeAndWait(day21::performAction);
            EventQueue.invokeAndWait(picker.getOkButton()::performAction);
            // (day + 1) * 256 + month, then the year: 21 March 2024
            assertTrue(host.waitFor("<- target 0 code 18").contains("code 18 item 5635 arg 2024"), host.log.toString());
        }
    }
}
