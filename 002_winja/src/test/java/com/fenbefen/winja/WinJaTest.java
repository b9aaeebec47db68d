package com.fenbefen.winja;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The standalone start: WinJa.main(system, port). Opens the startup window, so it needs a display.
class WinJaTest {

    private final PrintStream out = System.out;
    private final PrintStream err = System.err;

    @AfterEach
    void restore() {
        System.setOut(out);
        System.setErr(err);
        // Only the windows the start showed: the hidden frame GuiUtil keeps for images must stay.
        for (Window w : Window.getWindows())
            if (w.isShowing())
                w.dispose();
    }

    private static String capture(boolean stdout, Runnable run) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(buf, true);
        if (stdout) System.setOut(ps); else System.setErr(ps);
        assertTimeoutPreemptively(Duration.ofSeconds(60), run::run);
        ps.flush();
        return buf.toString();
    }

    @Test
    void wrongArgumentCountPrintsTheUsageLine() {
        String text = capture(false, () -> WinJa.main(new String[] {"localhost"}));
        assertTrue(text.contains("Usage: java WinJa <system> <port>"), text);
    }

    @Test
    void startWithNothingListeningReportsThatItCouldNotConnect() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        int p = port;
        // The session's connection messages go to its output (System.out) and the startup window.
        String text = capture(true, () -> WinJa.main(new String[] {"127.0.0.1", String.valueOf(p)}));
        assertTrue(text.contains("Connecting to host 127.0.0.1 on port " + p + "."), text);
        assertTrue(text.contains("Could not connect to host 127.0.0.1\non port " + p + "."), text);
    }
}
