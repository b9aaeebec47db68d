package com.fenbefen.winja;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.ois.WinJaHostSession;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.Script;

// WinJa as an applet: init and start called as a browser calls them, through a stub that hands the
// code base (this machine) and the parameters, against the host stand-in.
@SuppressWarnings("removal")
class WinJaAppletTest {

    private final ByteArrayOutputStream hostLog = new ByteArrayOutputStream();
    private final Map<String, String> params = new HashMap<>();
    private Frame frame;

    @BeforeEach
    void host() throws Exception {
        stopSessions();
        Path script = Path.of(getClass().getResource("/one-window.script").toURI());
        int port = new HostStandIn(new Script(script), true, new PrintStream(hostLog, true)).listen(0);
        params.put("port", String.valueOf(port));
    }

    @AfterEach
    void close() {
        stopSessions();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                w.dispose();
    }

    private static void stopSessions() {
        for (String id : WinJaHostSession.getIDs()) {
            WinJaHostSession session = WinJaHostSession.getHostSession(id);
            session.stopSession();
            session.dispose();
        }
    }

    private WinJa startApplet() throws Exception {
        URL codeBase = new URL("file", "localhost", WinJa.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        WinJa applet = new WinJa();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return codeBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return params.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        frame = new Frame("applet");
        frame.add(applet);
        frame.setSize(300, 200);
        frame.setVisible(true);
        applet.init();
        applet.start();
        return applet;
    }

    private static int hostWindows() {
        int n = 0;
        for (Window w : Window.getWindows())
            if (w instanceof Frame && "Order entry".equals(((Frame) w).getTitle()) && w.isShowing())
                n++;
        return n;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
    }

    @Test
    void initAndStartOpenASessionToTheCodeBaseHostThatShowsTheHostsWindow() throws Exception {
        startApplet();

        waitFor(() -> hostWindows() == 1);
        assertEquals(1, hostWindows());
        assertEquals(1, WinJaHostSession.getSessionCount());
        assertTrue(hostLog.toString().contains("speaks WTalk1.13D"), hostLog.toString());
    }

    @Test
    void theStartButtonOfAMultiSessionAppletOpensASecondSession() throws Exception {
        params.put("MultiSession", "YES");
        WinJa applet = startApplet();
        waitFor(() -> hostWindows() == 1);

        Button button = (Button) applet.getComponent(0);
        assertEquals("Start new session", button.getLabel());
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));

        waitFor(() -> hostWindows() == 2);
        assertEquals(2, hostWindows());
        assertEquals(2, WinJaHostSession.getSessionCount());
    }
}
