package com.fenbefen.winja.robot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$1.PanelWindow;
import com.fenbefen.winja.$$1.$$1.ResizableDialog;
import com.fenbefen.winja.$$1.$$1.ResizableFrame;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.StringList;
import com.fenbefen.winja.$$2.$$1.ComboBox;
import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.$$2.$$1.CheckBox;
import com.fenbefen.winja.$$2.$$1.ListBox;
import com.fenbefen.winja.$$2.$$1.MessageWindow;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.WinJa;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

import rational.robot.JavaClassMapper;
import rational.robot.openapi.IRbtPropertyRegistration;
import standin.HostStandIn;
import standin.Script;

class RobotSupportTest {

    @Test
    void makeClassMappingsMapsTheWidgetClassesToTheirProxies() {
        RobotInitializer.MakeClassMappings();

        assertEquals("com.fenbefen.winja.robot.ButtonProxy", JavaClassMapper.GetProxyClass(ButtonElement.class.getName()));
        assertEquals("com.fenbefen.winja.robot.CheckboxProxy", JavaClassMapper.GetProxyClass(CheckBox.class.getName()));
        assertEquals("com.fenbefen.winja.robot.ListProxy", JavaClassMapper.GetProxyClass(ListBox.class.getName()));
        assertEquals("com.fenbefen.winja.robot.WindowProxy", JavaClassMapper.GetProxyClass(ResizableFrame.class.getName()));
        assertEquals(7, JavaClassMapper.GetType(PanelWindow.class.getName()));
        assertEquals("com.fenbefen.winja.robot.MenuProxy", JavaClassMapper.GetProxyClass(MenuObject.class.getName()));
    }

    @Test
    void checkboxProxyReportsLabelAndStateAndReplaysAClick() throws Exception {
        RobotInitializer.MakeClassMappings();
        CheckBox box = new CheckBox(new WinJaMain("robot test"), "Accept", FontInfo.forFont("Dialog", 0, 12));
        // The proxy is made from the mapped class name, as the test tool does.
        CheckboxProxy proxy = (CheckboxProxy) Class.forName(JavaClassMapper.GetProxyClass(CheckBox.getClassName()))
                .getDeclaredConstructor().newInstance();
        proxy.setObject(box);

        assertEquals("Accept", proxy.getLabel());
        assertEquals(".Accept", proxy.getProgrammaticName(true));
        assertEquals(0, proxy.getState());

        proxy.SetProperty("*State.Checked", Boolean.TRUE);

        assertTrue(box.isChecked());
        assertEquals(1, proxy.getState());
    }

    @Test
    void windowProxyReportsAMessageBoxsTitleTextAndIcon() {
        MessageWindow box = new MessageWindow(new WinJaMain("robot test"), "Note", "Disk full", 3, 0, 0);
        try {
            ResizableDialog dialog = (ResizableDialog) SwingUtilities.getWindowAncestor((Component) box.getItems().elementAt(0));
            WindowProxy proxy = new WindowProxy();
            proxy.setObject(dialog);
            Map<String, Object> seen = new HashMap<>();
            proxy.EnumerateProperties(new IRbtPropertyRegistration() {
                public void registerProperty(String name, Object value) { seen.put(name, value); }
                public void registerProperty(String name, Object[] values, int count) { seen.put(name, values); }
            });

            assertEquals("Note", proxy.getCaption());
            assertEquals("Disk full", seen.get("*Message"));
            assertEquals(3, seen.get("*Icon"));
            assertEquals("Popup/Dialog", seen.get("PanelType"));
            assertEquals(3, proxy.getChildCount());         // the icon, the text and the button
        } finally {
            box.close();
        }
    }

    @Test
    void comboboxProxyReportsADropDownListComboEnabledWhileItIsActive() {
        WinJaMain main = new WinJaMain("robot test");
        main.sessionStatus = new SessionNotifier();
        ComboBox combo = new ComboBox(main, new StringList(), "", FontInfo.forFont("Dialog", 0, 12), 1);
        combo.setMode((byte) 1);                        // a drop-down list: its entry takes no typing
        ComboboxProxy proxy = new ComboboxProxy();
        proxy.setObject(combo);

        assertTrue(proxy.isEnabled());
        combo.setActive(false);
        assertFalse(proxy.isEnabled());
    }

    /** The proxy the test tool builds for an object: the mapped class, then setObject. */
    private static BaseProxy proxyOf(Object widget) throws Exception {
        BaseProxy proxy = (BaseProxy) Class.forName(JavaClassMapper.GetProxyClass(widget.getClass().getName()))
                .getDeclaredConstructor().newInstance();
        proxy.setObject(widget);
        return proxy;
    }

    @Test
    void theMappedProxiesOfAShownHostWindowReportItsWidgets() throws Exception {
        RobotInitializer.MakeClassMappings();
        Path script = Path.of(getClass().getResource("/one-window.script").toURI());
        int port = new HostStandIn(new Script(script), true, new PrintStream(new ByteArrayOutputStream(), true)).listen(0);
        WinJaSession session = new WinJa().createSession("127.0.0.1", port, new Properties());
        ResizableFrame window = null;
        try {
            assertEquals(0, session.startSession());
            for (int i = 0; i < 100 && window == null; i++, Thread.sleep(100))
                for (Window w : Window.getWindows())
                    if (w instanceof ResizableFrame && w.isShowing() && "Order entry".equals(((ResizableFrame) w).getTitle()))
                        window = (ResizableFrame) w;

            WindowProxy proxy = (WindowProxy) proxyOf(window);
            Map<String, BaseProxy> children = new HashMap<>();
            for (int i = 0; i < proxy.getChildCount(); i++) {
                Object child = proxy.getChild(i);
                if (JavaClassMapper.GetProxyClass(child.getClass().getName()) != null)
                    children.put(JavaClassMapper.GetProxyClass(child.getClass().getName()), proxyOf(child));
            }

            assertEquals("Order entry", proxy.getCaption());
            assertEquals("Name:", children.get("com.fenbefen.winja.robot.OutputFieldProxy").getLabel());
            assertEquals("Express", children.get("com.fenbefen.winja.robot.CheckboxProxy").getLabel());
            assertEquals("OK", children.get("com.fenbefen.winja.robot.ButtonProxy").getLabel());
            assertEquals(".JWInput_.InputField_id_2_x120_y10", children.get("com.fenbefen.winja.robot.InputFieldProxy").getProgrammaticName(true));
        } finally {
            session.stopSession();
            session.dispose();
            if (window != null)
                window.dispose();
        }
    }
}
