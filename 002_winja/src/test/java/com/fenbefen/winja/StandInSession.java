package com.fenbefen.winja;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.WinJaApplet;
import com.fenbefen.winja.ois.WinJaHostSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import standin.HostStandIn;
import standin.Script;

/**
 * Client sessions, started as WinJa.main starts one, against the host stand-in on a loopback
 * port; the stand-in's printout is kept in {@link #log}.
 */
public class StandInSession implements AutoCloseable {

    public final ByteArrayOutputStream log = new ByteArrayOutputStream();
    public final HostStandIn host;
    private final int port;
    private final List<WinJaHostSession> sessions = new ArrayList<>();

    public StandInSession(String script, Path dir) throws IOException {
        host = new HostStandIn(new Script(script, dir), true, new PrintStream(log, true));
        port = host.listen(0);
    }

    /** Starts one more client session. */
    public void start() {
        Properties properties = new WinJaApplet(new String[] {"127.0.0.1", String.valueOf(port)}).properties;
        WinJaHostSession session = (WinJaHostSession) new WinJa().createSession("127.0.0.1", port, properties);
        sessions.add(session);
        session.startSession();
    }

    /** Waits (at most 20 seconds) until the stand-in has printed the text; returns the printout. */
    public String waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !log.toString().contains(text); i++)
            Thread.sleep(100);
        return log.toString();
    }

    /** Waits (at most 20 seconds) for a component of the client's windows that passes the test. */
    public static <T> T waitFor(Class<T> type, Predicate<T> test) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            T found = find(type, test);
            if (found != null)
                return found;
            Thread.sleep(100);
        }
        return null;
    }

    /** A component of the client's windows that passes the test, or null. */
    public static <T> T find(Class<T> type, Predicate<T> test) {
        for (Window w : Window.getWindows()) {
            T found = find(w, type, test);
            if (found != null)
                return found;
        }
        return null;
    }

    private static <T> T find(Component c, Class<T> type, Predicate<T> test) {
        if (type.isInstance(c) && test.test(type.cast(c)))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, test);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Stops the sessions and closes the windows they opened. */
    public void stop() {
        for (WinJaHostSession session : sessions) {
            session.stopSession();
            session.dispose();
        }
        sessions.clear();
        for (Window w : Window.getWindows())
            if (w != GuiUtil.frame && w != GuiUtil.dialog)
                w.dispose();
    }

    public void close() {
        stop();
    }
}
