package com.fenbefen.winja.robot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$1.PanelWindow;
import com.fenbefen.winja.$$1.$$1.ResizableFrame;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.$$2.$$1.CheckBox;
import com.fenbefen.winja.$$2.$$1.ListBox;
import com.fenbefen.winja.$$2.WinJaMain;

import org.junit.jupiter.api.Test;

import rational.robot.JavaClassMapper;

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
}
