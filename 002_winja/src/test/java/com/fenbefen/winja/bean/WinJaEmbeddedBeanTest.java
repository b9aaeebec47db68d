package com.fenbefen.winja.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$2.$$1.ButtonElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.HostStandIn;
import standin.Script;

// The embedded bean as an application holds it: a panel in a frame, started against the host
// stand-in; the host's window shows inside the panel, not in a frame of its own.
class WinJaEmbeddedBeanTest {

    private WinJaEmbeddedBean bean;
    private Frame frame;

    @AfterEach
    void close() {
        if (bean != null)
            bean.stopSession();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                w.dispose();
    }

    private static ButtonElement findButton(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof ButtonElement && child.isShowing())
                return (ButtonElement) child;
            if (child instanceof Container) {
                ButtonElement b = findButton((Container) child);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    void startSessionShowsTheHostsWindowInTheBeansPanel() throws Exception {
        Path script = Path.of(getClass().getResource("/one-window.script").toURI());
        int port = new HostStandIn(new Script(script), true, new PrintStream(new ByteArrayOutputStream(), true)).listen(0);
        bean = new WinJaEmbeddedBean();
        bean.setHostAddress("127.0.0.1");
        bean.setHostPort(port);
        frame = new Frame("embedded");
        frame.add(bean);
        frame.setSize(500, 300);
        frame.setVisible(true);

        assertEquals(0, bean.startSession());

        for (int i = 0; i < 100 && findButton(bean) == null; i++)
            Thread.sleep(100);
        ButtonElement ok = findButton(bean);
        assertNotNull(ok, "no host window in the bean's panel");
        assertEquals("OK", ok.getText(0));
        for (Window w : Window.getWindows())
            assertTrue(w == frame || findButton(w) == null, "the host's window opened outside the bean");
    }
}
