package com.fenbefen.winja.ois;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.LaunchConfig;
import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.$$2.$$1.CheckBox;
import com.fenbefen.winja.$$2.$$1.ContextMenu;
import com.fenbefen.winja.$$2.$$1.EditField;
import com.fenbefen.winja.$$2.$$1.InputField;
import com.fenbefen.winja.$$2.$$1.ListBox;
import com.fenbefen.winja.$$2.WinJaApplet;
import com.fenbefen.winja.$$2.UserSettings;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.StandInSession;
import com.fenbefen.winja.WinJa;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Vector;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.HostStandIn;
import standin.Script;

/** The desktop start against the host stand-in on a loopback port, with the example script. */
class DesktopSessionTest {

    private static final Path EXAMPLE = Path.of("../stubs/host/scripts/example.script");
    private static final String TITLE = "WinJa stand-in example";

    private final ByteArrayOutputStream hostLog = new ByteArrayOutputStream();
    private WinJaSession session;

    @AfterEach
    void close() {
        if (session != null)
            session.stopSession();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                w.dispose();
    }

    /** Starts the stand-in with a script and a session against it, as WinJa.main does. */
    private WinJaSession start(Script script, String... switches) throws Exception {
        int port = new HostStandIn(script, true, new PrintStream(hostLog, true)).listen(0);
        String[] args = new String[switches.length + 2];
        args[0] = "localhost";
        args[1] = String.valueOf(port);
        System.arraycopy(switches, 0, args, 2, switches.length);
        LaunchConfig settings = new WinJaApplet(args);
        session = (WinJaSession) new WinJa().createSession(settings.options.get(0),
                Integer.parseInt(settings.options.get(1)), settings.properties);
        assertEquals(0, session.startSession());
        return session;
    }

    private static <T> T await(String what, Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            T t = found.get();
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static Frame frame(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof Frame && w.isShowing() && title.equals(((Frame) w).getTitle()))
                return (Frame) w;
        return null;
    }

    private static <T extends Component> T find(Container in, Class<T> type) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c))
                return type.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    private static void click(Robot robot, Component c) {
        Point p = c.getLocationOnScreen();
        robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    private String log() {
        return hostLog.toString();
    }

    @Test
    void theHostWindowShowsAndSendsWhatTheUserTypesAndPresses() throws Exception {
        start(new Script(EXAMPLE));
        Frame window = await("the host window", () -> frame(TITLE));
        for (Class<? extends Component> widget : java.util.List.of(InputField.class, EditField.class,
                CheckBox.class, ListBox.class, ButtonElement.class)) {
            Component c = find(window, widget);
            assertNotNull(c, widget.getSimpleName());
            assertTrue(c.isShowing() && c.getWidth() > 0, widget.getSimpleName() + " shows");
        }

        Robot robot = new Robot();
        robot.setAutoDelay(10);
        click(robot, find(window, InputField.class));
        for (char ch : "hello".toCharArray()) {
            robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(ch));
            robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(ch));
        }
        click(robot, find(window, ButtonElement.class));

        await("the field and the button at the host", () ->
                log().contains("code 3 (field value) item 2 arg 0 text \"hello\"")
                && log().contains("code 2 (button, waits for the host) item 7"));
        await("the host's next screen", () -> frame(TITLE + ": thank you"));
    }

    @Test
    void aRightPressOnTheMultiLineFieldOpensTheEditPopup() throws Exception {
        start(new Script(EXAMPLE));
        Frame window = await("the host window", () -> frame(TITLE));
        Point p = find(window, EditField.class).getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(p.x + 20, p.y + 10);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        await("the edit popup", () -> StandInSession.find(ContextMenu.class, ContextMenu::isShowing));
    }

    @Test
    void theSessionRecordIsReadAtSetup() throws Exception {
        WinJaMain app = (WinJaMain) start(new Script(EXAMPLE)).jTalk;
        // The names come first in the record, the input record (the session menu) last.
        await("the session menu", () -> app.clientHandler.popupsEnabled);
        assertEquals("StandIn", app.marketShortName);
        assertEquals("WinJa Stand-In Host", app.marketLongName);
        PropSet sessionMenu = (PropSet) app.inputRecord;
        assertEquals("Keep settings", ((PropSet) sessionMenu.findNth(61464, 0)).getString(57344));
    }

    @Test
    void settingsAreWrittenAtSessionEndAndReadAtTheNextSetup(@TempDir Path home) throws Exception {
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            WinJaMain app = (WinJaMain) start(new Script(EXAMPLE), "-PCPP=YES",
                    "-MarketShortName=SettingsTest").jTalk;
            Frame first = await("the host window", () -> frame(TITLE));
            await("the window's place in the settings", () ->
                    first.getBounds().equals(app.userSettings.getPanelBounds()));
            session.stopSession();
            session = null;
            Path file = home.resolve("SettingsTest.properties");
            String saved = Files.readString(file);
            assertTrue(saved.contains("# WinJa Stand-In Host user settings"), saved);
            assertTrue(saved.contains("PanelPos.width="), saved);

            Files.writeString(file, saved.replaceAll("PanelPos\\.x=\\d+", "PanelPos.x=20")
                    .replaceAll("PanelPos\\.y=\\d+", "PanelPos.y=30")
                    .replaceAll("PanelPos\\.width=\\d+", "PanelPos.width=500")
                    .replaceAll("PanelPos\\.height=\\d+", "PanelPos.height=400"));
            start(new Script(EXAMPLE), "-PCPP=YES", "-MarketShortName=SettingsTest");
            Frame window = await("the host window", () -> frame(TITLE));
            Rectangle stored = new Rectangle(20, 30, 500, 400);
            await("the stored bounds " + stored, () -> stored.equals(window.getBounds()));
        } finally {
            System.setProperty("user.home", oldHome);
        }
    }

    @Test
    void aSettingHoldingAFilePathIsWrittenSoItReadsBackUnchanged() throws Exception {
        Vector lines = new Vector();
        UserSettings.putLine(lines, "LastFile", "C:\\Orders\\4711.txt");
        Properties read = new Properties();
        read.load(new StringReader((String) lines.elementAt(0)));
        assertEquals("C:\\Orders\\4711.txt", read.getProperty("LastFile"));
    }
}
