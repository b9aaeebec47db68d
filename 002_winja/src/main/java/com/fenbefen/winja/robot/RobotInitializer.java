/*
 * Registers each GUI widget class with the Robot JavaClassMapper, pairing its class name with a
 * numeric code and the name of the proxy class Robot should use for it. MakeClassMappings makes
 * every registration in one pass inside a single try block, and reports progress on standard
 * error. Several widget classes share one code and proxy. For example, OutputField and ClockField
 * both map to 8 with OutputFieldProxy, and four window classes map to 7 with WindowProxy. Code 28
 * is reused by four different proxies. Most class names come from each widget class's static
 * getClassName, className or name method.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$1.$$1.ResizableFrame;
import com.fenbefen.winja.$$1.$$1.ResizableDialog;
import com.fenbefen.winja.$$1.$$1.PanelWindow;
import com.fenbefen.winja.$$1.$$1.PanelWidget;
import com.fenbefen.winja.$$1.$$1.ScrollBar;
import com.fenbefen.winja.$$2.$$1.WinJaObject;
import com.fenbefen.winja.$$2.$$1.TabPanel;
import com.fenbefen.winja.$$2.$$1.OutputField;
import com.fenbefen.winja.$$2.$$1.ListBox;
import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.$$2.$$1.InputField;
import com.fenbefen.winja.$$2.$$1.SpinnerField;
import com.fenbefen.winja.$$2.$$1.RadioButton;
import com.fenbefen.winja.$$2.$$1.ComboBox;
import com.fenbefen.winja.$$2.$$1.TextPanel;
import com.fenbefen.winja.$$2.$$1.GraphElement;
import com.fenbefen.winja.$$2.$$1.ContextMenu;
import com.fenbefen.winja.$$2.$$1.MenuBar;
import com.fenbefen.winja.$$2.$$1.TextBox;
import com.fenbefen.winja.$$2.$$1.BevelPanel;
import com.fenbefen.winja.$$2.$$1.BorderedBox;
import com.fenbefen.winja.$$2.$$1.JWMultilineMainPanel;
import com.fenbefen.winja.$$2.$$1.CheckBox;
import com.fenbefen.winja.$$2.$$1.ClockField;

import rational.robot.JavaClassMapper;

/**
 * This class initializes the Rational Robot object proxy mappings that are necessary
 * in order for the Robot to communicate with our GUI components.
 */
public class RobotInitializer
{  

/**
 * All registrations sit in one try block, so an exception from any SetClass call skips every
 * mapping after it and ends the progress line with "failed.".
 */
public static void MakeClassMappings()
	{
	try
		{	
		// Uses print rather than println so that "ok." or "failed." completes the same output
		// line.
		System.err.print("  Creating class-proxy mappings ... ");
		// Buttons
		JavaClassMapper.SetClass(ButtonElement.getClassName(),1,"com.fenbefen.winja.robot.ButtonProxy");
		// Checkboxes
		JavaClassMapper.SetClass(CheckBox.getClassName(),2,"com.fenbefen.winja.robot.CheckboxProxy");
		// Radio Buttons
		JavaClassMapper.SetClass(RadioButton.getClassName(),3,"com.fenbefen.winja.robot.RadioProxy");
		// Comboboxes
		JavaClassMapper.SetClass(ComboBox.getClassName(),4,"com.fenbefen.winja.robot.ComboboxProxy");
		// Comboboxes that are lists
		JavaClassMapper.SetClass(TextPanel.getClassName(),5,"com.fenbefen.winja.robot.ComboListProxy");
		// Output fields
		JavaClassMapper.SetClass(OutputField.getClassName(),8,"com.fenbefen.winja.robot.OutputFieldProxy");
		// OutputField Alternative
		JavaClassMapper.SetClass(ClockField.getClassName(), 8,"com.fenbefen.winja.robot.OutputFieldProxy");
		// Scrollbars
		JavaClassMapper.SetClass(ScrollBar.getClassName(),10,"com.fenbefen.winja.robot.ScrollbarProxy");

		// MULTILINE WIDGET PROXY
		JavaClassMapper.SetClass(JWMultilineMainPanel.getClassName(),11,"com.fenbefen.winja.robot.MultilineProxy");
		// INPUT FIELD = MULTILINE SINGLE LINE
		JavaClassMapper.SetClass(InputField.className(),11,"com.fenbefen.winja.robot.InputFieldProxy");
		
		// Tabs widget
		JavaClassMapper.SetClass(TabPanel.getClassName(),13,"com.fenbefen.winja.robot.NotebookProxy");
		// SubWindowWidget
		JavaClassMapper.SetClass(WinJaObject.getClassName(),6,"com.fenbefen.winja.robot.SubwindowProxy");
		// Windows all around env.
		JavaClassMapper.SetClass(ResizableFrame.getClassName(),7,"com.fenbefen.winja.robot.WindowProxy");
		// Frames and dialogs register under the same code and WindowProxy as the other window
		// types, so Robot handles them alike.
		JavaClassMapper.SetClass(ResizableDialog.getClassName(),7,"com.fenbefen.winja.robot.WindowProxy");
		// PanelWindow and PanelWidget supply their class name through name() rather than
		// getClassName().
		JavaClassMapper.SetClass(PanelWindow.name(),7,"com.fenbefen.winja.robot.WindowProxy");
		JavaClassMapper.SetClass(PanelWidget.name(),7,"com.fenbefen.winja.robot.WindowProxy");
		// MenuWidget
		JavaClassMapper.SetClass(MenuBar.getClassName(),16,"com.fenbefen.winja.robot.MenubarProxy");
		// Menu and menu item mappings use literal class names in the robot package rather than a
		// widget class's name method, with codes 17 and 18.
		JavaClassMapper.SetClass("com.fenbefen.winja.robot.MenuObject",17,"com.fenbefen.winja.robot.MenuProxy");
		JavaClassMapper.SetClass("com.fenbefen.winja.robot.MenuItemObject",18,"com.fenbefen.winja.robot.MenuItemProxy");
		// PopupWidgets
		JavaClassMapper.SetClass(ContextMenu.getClassName(),20,"com.fenbefen.winja.robot.PopupMenuProxy");
		// ListWidget
		JavaClassMapper.SetClass(ListBox.className(),23,"com.fenbefen.winja.robot.ListProxy");
		// GroupBox
		JavaClassMapper.SetClass(TextBox.getClassName(),28,"com.fenbefen.winja.robot.GroupboxProxy"); 
		// Frame widget
		JavaClassMapper.SetClass(BevelPanel.getClassName(),28,"com.fenbefen.winja.robot.FrameProxy"); 	
		// Rectangle widget
		JavaClassMapper.SetClass(BorderedBox.className(),28,"com.fenbefen.winja.robot.RectangleProxy"); 	
		// Graph widget
		JavaClassMapper.SetClass(GraphElement.className(),28, "com.fenbefen.winja.robot.GraphProxy");
		// SpinWidget (Spin Control)
		JavaClassMapper.SetClass(SpinnerField.getClassName(),25,"com.fenbefen.winja.robot.SpinProxy");

		// Reached only when every SetClass call above returned without throwing.
		System.err.println("ok.");
		}
	catch(Exception e)
		{
		// The exception is not printed or rethrown, so the caller cannot tell which mapping failed
		// or that any did.
		System.err.println("failed.");
		}
	}
}
