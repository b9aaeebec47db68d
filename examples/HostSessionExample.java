// The host session API (com.fenbefen.winja.ois) as a program that drives a host uses it, run as
// a single source file against a host (or the host stand-in with stubs/host/scripts/api.script):
//
//   java -cp 002_winja/target/classes examples/HostSessionExample.java localhost 4500 [debug.log]
//
// A session without windows (WinJaHostSession) reads the screen, cursor and fields, puts a field,
// sends Enter and asks for a field that does not exist; a session with windows (WinJaSession)
// does the same by panel; with a file name, a third session runs through WinJaDebugHostSession,
// which logs each call to that file. The listeners print what they hear.
import com.fenbefen.winja.ois.WinJaDebugHostSession;
import com.fenbefen.winja.ois.WinJaFieldListener;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.ois.WinJaHostSessionListener;
import com.fenbefen.winja.ois.WinJaSession;
import com.fenbefen.winja.ois.WinJaSessionListener;

import java.awt.Dimension;
import java.io.File;
import java.util.Properties;

public class HostSessionExample {

    public static void main(String[] args) throws Exception {
        String host = args[0];
        int port = Integer.parseInt(args[1]);

        System.out.println("== WinJaHostSession");
        WinJaHostSession s = WinJaHostSession.createSession(host, port, new Properties());
        s.addWinJaHostSessionListener(new HostListener());
        System.out.println("start: " + WinJaHostSession.getErrorText(s.startSession()));
        System.out.println("screen: " + s.hostWaitForScreen("Customer", 10));
        Dimension size = s.hostDimensionsGet();
        System.out.println("screen text, " + size.width + "x" + size.height + ":");
        for (int row = 1; row <= size.height; row++)
            System.out.println("  |" + s.hostScreenGetLine(row) + "|");
        System.out.println("cursor: " + s.hostCursorGet());
        String fields = s.hostNameAllFieldsGet();
        for (String name : fields.split(","))
            System.out.println("field " + name + " = \"" + s.hostFieldGetData(name) + "\"");
        System.out.println("put Name: " + WinJaHostSession.getErrorText(s.hostFieldPutData("Name", 1, "Miller")));
        System.out.println("Name now: \"" + s.hostFieldGetData("Name") + "\"");
        int error = s.hostFieldPutData("Phone", 1, "555");
        System.out.println("put Phone: " + error + " " + WinJaHostSession.getErrorText(error));
        int status = s.hostSessionQueryStatus(false);
        System.out.println("status: " + status + (status == WinJaHostSession.GF_STATUS_INTERNAL ? " (unlocked)" : ""));
        System.out.println("send Enter: " + WinJaHostSession.getErrorText(s.hostScreenSendKey("Enter")));
        System.out.println("screen: " + s.hostWaitForScreen("Done", 10) + ", line 2: \"" + s.hostScreenGetLine(2).trim() + "\"");
        System.out.println("stop: " + WinJaHostSession.getErrorText(s.stopSession()));

        System.out.println("== WinJaSession");
        WinJaSession w = WinJaSession.createSession(host, port, null, new Properties(), null);
        w.addWinJaSessionListener(new SessionListener());
        w.addWinJaFieldListener(new FieldListener());
        System.out.println("start: " + WinJaHostSession.getErrorText(w.startSession()));
        System.out.println("screen: " + w.hostWaitForScreen("Customer", 10));
        System.out.println("fields: " + w.panelNameAllFieldsGet());
        System.out.println("put City: " + WinJaHostSession.getErrorText(w.panelFieldPutData("City", 1, "Bern")));
        System.out.println("City now: \"" + w.panelFieldGetData("City") + "\"");
        System.out.println("send Enter: " + WinJaHostSession.getErrorText(w.hostScreenSendKey("Enter")));
        System.out.println("screen: " + w.hostWaitForScreen("Done", 10));
        System.out.println("stop: " + WinJaHostSession.getErrorText(w.stopSession(false)));

        if (args.length > 2) {
            System.out.println("== WinJaDebugHostSession, logging to " + args[2]);
            WinJaDebugHostSession d = WinJaDebugHostSession.create(WinJaHostSession.createSession(host, port, new Properties()));
            d.setOutputStream(new File(args[2]));
            d.setLogLevel(WinJaDebugHostSession.LOG_METHOD_NAME | WinJaDebugHostSession.LOG_METHOD_PARAMETERS
                    | WinJaDebugHostSession.LOG_RESULT | WinJaDebugHostSession.LOG_METHOD_DURATION
                    | WinJaDebugHostSession.LOG_POST_METHOD_SCREEN_DUMP | WinJaDebugHostSession.LOG_ALL_HOST_FIELDS
                    | WinJaDebugHostSession.LOG_HOST_SCREEN_NAME);
            d.startSession();
            d.hostWaitForScreen("Customer", 10);
            d.hostFieldPutData("Name", 1, "Keller");
            d.hostScreenSendKey("Enter");
            d.hostWaitForScreen("Done", 10);
            d.stopSession();
            System.out.println("logged calls: " + java.nio.file.Files.readAllLines(new File(args[2]).toPath()).stream()
                    .filter(l -> l.endsWith(")")).count());
        }
        System.exit(0);
    }

    static class HostListener implements WinJaHostSessionListener {
        public void hostConnectionStatusChanged(WinJaHostSession s, int status) { say("host connection status " + status); }
        public void sessionStarted(WinJaHostSession s) { say("session started"); }
        public void sessionStopped(WinJaHostSession s) { say("session stopped"); }
        public void sessionStateChanged(WinJaHostSession s, boolean active) { say("session state, busy: " + active); }
        public void sessionScreenChanged(WinJaHostSession s, String name) { say("screen changed to " + name); }
    }

    static class SessionListener implements WinJaSessionListener {
        public void hostConnectionStatusChanged(WinJaSession s, int status) { say("host connection status " + status); }
        public void sessionStarted(WinJaSession s) { say("session started"); }
        public void sessionStopped(WinJaSession s) { say("session stopped"); }
        public void sessionPanelChanged(WinJaSession s) { say("panel changed"); }
        public void sessionStateChanged(WinJaSession s, boolean active) { say("session state, busy: " + active); }
        public void sessionScreenChanged(WinJaSession s, String name) { say("screen changed to " + name); }
    }

    static class FieldListener implements WinJaFieldListener {
        public void fieldCreated(WinJaSession s, String name) { say("field created: " + name); }
        public void fieldDestroyed(WinJaSession s, String name) { say("field destroyed: " + name); }
        public void fieldDisabled(WinJaSession s, String name) { say("field disabled: " + name); }
        public void fieldEnabled(WinJaSession s, String name) { say("field enabled: " + name); }
        public void command(WinJaSession s, String command) { say("command: " + command); }
    }

    static void say(String event) {
        System.out.println("  [listener] " + event);
    }
}
