package com.fenbefen.winja.ois;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenbefen.winja.$$2.HostConnection;
import com.fenbefen.winja.$$2.$$3.PacketOutput;
import com.fenbefen.winja.$$2.$$4.DisplayState;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.$$3.PacketWriter;

import standin.HostStandIn;
import standin.Script;

// The host session API against the host stand-in as loopback host, and the requests it rests on.
class HostSessionTest {

    // A window "Customer" (40x4 cells) with a label and the input field Name; Enter brings "Done".
    static final String SCRIPT = String.join("\n",
            "set 61440 1 {", "}",
            "set 61440 1 {", "  string 57344 \"Customer\"", "  pos 33024 0 0 320 64", "}",
            "end",
            "set 61440 0 {",
            "  set 61442 1 {", "    string 57344 \"Name:\"", "    pos 33024 0 16 48 16", "  }",
            "  set 61449 2 {", "    string 57345 \"Name\"", "    string 57344 \"Smith\"",
            "    pos 33024 64 16 80 16", "  }",
            "}",
            "end",
            "wait 1",
            "set 61440 1 {", "}",
            "set 61440 1 {", "  string 57344 \"Done\"", "  pos 33024 0 0 320 64", "}",
            "end", "end", "end");

    static int host() throws Exception {
        return new HostStandIn(new Script(SCRIPT, Path.of(".")), true,
                new PrintStream(OutputStream.nullOutputStream())).listen(0);
    }

    @Test
    void sessionReadsTheScreenPutsAFieldSendsEnterAndGetsTheErrorOfAnUnknownField() throws Exception {
        WinJaHostSession s = WinJaHostSession.createSession("127.0.0.1", host(), new Properties());
        try {
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
                assertEquals(WinJaHostSession.GF_OK, s.startSession());
                assertEquals("Customer", s.hostWaitForScreen("Customer", 10));
                assertEquals("Name:   Smith", s.hostScreenGetLine(2).trim());
                assertEquals(new Point(9, 2), s.hostCursorGet());
                assertEquals(WinJaHostSession.GF_OK, s.hostFieldPutData("Name", 1, "Miller"));
                assertEquals("Miller", s.hostFieldGetData("Name"));
                assertEquals("Name:   Miller", s.hostScreenGetLine(2).trim());
                int error = s.hostFieldPutData("Phone", 1, "555");
                assertEquals(WinJaHostSession.GF_ERROR_INVALID_FIELD_NAME, error);
                assertEquals("GF_ERROR_INVALID_FIELD_NAME", WinJaHostSession.getErrorText(error));
                assertNull(s.hostFieldGetData("Phone"));
                assertEquals(WinJaHostSession.GF_ERROR_INVALID_FIELD_NAME, s.getLastErrorcode());
                assertNull(s.hostScreenGetLine(9));
                assertEquals(WinJaHostSession.GF_ERROR_BAD_ARG, s.getLastErrorcode());
                assertEquals(WinJaHostSession.GF_OK, s.hostScreenSendKey("Enter"));
                assertEquals("Done", s.hostWaitForScreen("Done", 10));
            });
        } finally {
            s.stopSession();
            s.dispose();
        }
    }

    @Test
    void theCursorReadRightAfterAPutIsTheNewOne() throws Exception {
        WinJaHostSession s = WinJaHostSession.createSession("127.0.0.1", host(), new Properties());
        try {
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
                assertEquals(WinJaHostSession.GF_OK, s.startSession());
                assertEquals("Customer", s.hostWaitForScreen("Customer", 10));
                for (int i = 0; i < 40; i++) {
                    Point p = new Point(1 + i, 1 + i % 4);
                    assertEquals(WinJaHostSession.GF_OK, s.hostCursorPut(p));
                    assertEquals(p, s.hostCursorGet(), "try " + i);
                }
            });
        } finally {
            s.stopSession();
            s.dispose();
        }
    }

    @Test
    void debugSessionLogsEachCallToStandardOutputOrAFileByItsLevel(@TempDir Path dir) throws Exception {
        WinJaHostSession s = WinJaHostSession.createSession("127.0.0.1", host(), new Properties());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            WinJaDebugHostSession d;
            System.setOut(new PrintStream(printed, true));
            try {
                d = WinJaDebugHostSession.create(s);
                d.setLogLevel(WinJaDebugHostSession.LOG_METHOD_NAME | WinJaDebugHostSession.LOG_RESULT);
                assertEquals(WinJaHostSession.GF_OK, d.startSession());
            } finally {
                System.setOut(out);
            }
            assertTrue(printed.toString().contains("startSession()\nResult: 0, OK\n"), printed.toString());

            File log = dir.resolve("debug.log").toFile();
            d.setOutputStream(log);
            d.setLogLevel(WinJaDebugHostSession.LOG_METHOD_NAME | WinJaDebugHostSession.LOG_METHOD_PARAMETERS
                    | WinJaDebugHostSession.LOG_HOST_SCREEN_NAME);
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
                d.hostWaitForScreen("Customer", 10);
                assertEquals("Smith", d.hostFieldGetData("Name"));
                assertNull(d.hostFieldGetData("Phone"));
            });
            String text = Files.readString(log.toPath());
            assertTrue(text.contains("hostFieldGetData(String hostFieldName)\nParameters: Name\n"
                    + "HostScreen Name: Customer\n"), text);
            assertTrue(text.contains("hostFieldGetData(String hostFieldName)\nParameters: Phone\n"), text);
            assertFalse(text.contains("Result:"), text);
            assertFalse(text.contains("Duration:"), text);
        } finally {
            s.stopSession();
            s.dispose();
        }
    }

    @Test
    void debugSessionLogsACallWhenTheHostGivesNoScreenName() {
        WinJaHostSession s = WinJaHostSession.createSession("127.0.0.1", 1, new Properties());
        try {
            s.jTalk.screen = new DisplayState(s.jTalk);
            WinJaDebugHostSession d = new WinJaDebugHostSession(s);
            d.setLogLevel(WinJaDebugHostSession.LOG_HOST_SCREEN_NAME);
            assertNull(s.hostNameScreenGet());
            assertEquals(s.hostCodepageGet(), d.hostCodepageGet());
            assertEquals(s.hostScreenGetLine(1), d.hostScreenGetLine(1));
        } finally {
            s.dispose();
        }
    }

    @Test
    void theHostsSessionVariablesComeBackInRequest30AndTheSessionWithWindowsGoesOn() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        int port = new HostStandIn(new Script(Path.of("../stubs/host/scripts/api.script")), true,
                new PrintStream(printed, true)).listen(0);
        WinJaSession s = WinJaSession.createSession("127.0.0.1", port, null, new Properties(), null);
        try {
            // a session whose loop thread died hangs in stopSession, so that is timed too
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
                try {
                    assertEquals(WinJaHostSession.GF_OK, s.startSession());
                    while (!printed.toString().contains("<- variable value \"\""))
                        Thread.sleep(50);
                    assertTrue(printed.toString().contains("<- variable value \"teal\"\n"), printed.toString());
                    assertEquals(WinJaHostSession.GF_OK, s.panelFieldPutData("City", 1, "Bern"));
                    assertEquals("Bern", s.panelFieldGetData("City"));
                } finally {
                    s.stopSession(false);
                }
            });
        } finally {
            s.dispose();
        }
    }

    /**
     * Gives the session the host's first screen (which lets requests go out), runs the calls on a
     * thread named as the session's loop thread, which takes its results from the loop (none runs
     * here) instead of waiting, and returns the request packets written.
     */
    static byte[] requests(WinJaHostSession s, Runnable calls) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        s.jTalk.channel = new PacketWriter(s.jTalk, new PacketOutput(bytes, false));
        s.jTalk.screen.update(new Point(1, 1), "Customer", 4);
        Thread t = new Thread(calls, s.jTalk.name);
        t.start();
        t.join(10000);
        return bytes.toByteArray();
    }

    static int word(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
    }

    @Test
    void requestsCarryTheirTypeIdPositionsAndTexts() throws Exception {
        WinJaHostSession s = WinJaHostSession.createSession("127.0.0.1", 1, new Properties());
        try {
            s.jTalk.screen = new DisplayState(s.jTalk);
            byte[] b = requests(s, () -> {
                s.hostCursorPut(new Point(5, 3));
                s.hostScreenGetRect(new Rectangle(1, 2, 60, 12));
                s.hostFieldPutData("Name", 1, "Miller");
            });
            // each packet: length, then (type | 0x8000), id, position word, argument, two texts
            int p = 0;
            assertEquals(10 + 2, word(b, p));
            assertEquals(0x8002, word(b, p + 2));
            assertEquals(5 * 256 + 3, word(b, p + 6));                       // column high, row low
            p += 2 + word(b, p);
            assertEquals(0x8009, word(b, p + 2));
            assertEquals(1 * 256 + 2, word(b, p + 6));
            assertEquals(60 * 256 + 12, word(b, p + 8));                     // width high, height low
            p += 2 + word(b, p);
            assertEquals(0x8006, word(b, p + 2));
            assertEquals(1, word(b, p + 6));
            assertEquals(4, word(b, p + 10));
            assertEquals("Name", new String(b, p + 12, 4, "UTF-8"));
            assertEquals(6, word(b, p + 16));
            assertEquals("Miller", new String(b, p + 18, 6, "UTF-8"));
            assertEquals(word(b, 4) + 1, word(b, 2 + word(b, 0) + 4));         // ids count up
        } finally {
            s.dispose();
        }
    }

    @Test
    void withoutAHostScreenRequestsFailAsNotConnectedAndACachedPutSurfacesAtTheFlush() {
        WinJaHostSession s = WinJaHostSession.createSession("127.0.0.1", 1, new Properties());
        try {
            assertEquals(WinJaHostSession.GF_ERROR_NOT_CONNECTED, s.hostFieldPutData("Name", 1, "x"));
            assertNull(s.hostFieldGetData("Name"));
            assertEquals(WinJaHostSession.GF_ERROR_NOT_CONNECTED, s.getLastErrorcode());
            s.setCacheHostFieldPutData(true);
            assertEquals(WinJaHostSession.GF_OK, s.hostFieldPutData("Name", 1, "x"));
            assertEquals(WinJaHostSession.GF_ERROR_NOT_CONNECTED, s.flushHostFieldPutDataCache());
        } finally {
            s.dispose();
        }
    }

    @Test
    void waitingForAScreenWhileTheResponseIsStillEmptyEndsAtTheTimeout() {
        HostConnection connection = new HostConnection("test");
        connection.connecting = true;
        connection.setWaiting(0);
        int[] error = new int[1];
        assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> assertNull(connection.waitForText("Customer,Done", 1, error)));
        assertEquals(22, error[0]);
    }

    /** A listener of the interface that records "method argument" for each call. */
    static <T> T listener(Class<T> type, List<String> heard) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            if (m.getName().equals("equals"))
                return p == a[0];
            heard.add(type.getSimpleName() + " " + m.getName() + " " + a[a.length - 1]);
            return null;
        }));
    }

    @Test
    void hostSessionAndSessionListenersOfASessionWithWindowsBothHearTheConnectionStatus() {
        SessionNotifier notifier = new SessionNotifier();
        List<String> heard = new ArrayList<>();
        notifier.addHostSessionListener(listener(WinJaHostSessionListener.class, heard));
        notifier.addSessionListener(listener(WinJaSessionListener.class, heard));
        notifier.notifyHostConnectionStatusChanged(null, WinJaHostSession.HOST_CONNECTED);
        assertEquals(List.of("WinJaHostSessionListener hostConnectionStatusChanged 1",
                "WinJaSessionListener hostConnectionStatusChanged 1"), heard);
    }
}
