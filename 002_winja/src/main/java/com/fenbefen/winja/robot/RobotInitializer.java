package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$1.$$1.WindowWidgetA;
import com.fenbefen.winja.$$1.$$1.WindowWidgetB;
import com.fenbefen.winja.$$1.$$1.WindowWidgetC;
import com.fenbefen.winja.$$1.$$1.WindowWidgetD;
import com.fenbefen.winja.$$1.$$1.ScrollbarWidget;
import com.fenbefen.winja.$$2.$$1.SubwindowWidget;
import com.fenbefen.winja.$$2.$$1.NotebookWidget;
import com.fenbefen.winja.$$2.$$1.OutputFieldWidget;
import com.fenbefen.winja.$$2.$$1.ListWidget;
import com.fenbefen.winja.$$2.$$1.ButtonWidget;
import com.fenbefen.winja.$$2.$$1.InputFieldWidget;
import com.fenbefen.winja.$$2.$$1.SpinWidget;
import com.fenbefen.winja.$$2.$$1.RadioWidget;
import com.fenbefen.winja.$$2.$$1.ComboboxWidget;
import com.fenbefen.winja.$$2.$$1.ComboListWidget;
import com.fenbefen.winja.$$2.$$1.GraphWidget;
import com.fenbefen.winja.$$2.$$1.PopupMenuWidget;
import com.fenbefen.winja.$$2.$$1.MenubarWidget;
import com.fenbefen.winja.$$2.$$1.GroupboxWidget;
import com.fenbefen.winja.$$2.$$1.FrameWidget;
import com.fenbefen.winja.$$2.$$1.RectangleWidget;
import com.fenbefen.winja.$$2.$$1.MultilineWidget;
import com.fenbefen.winja.$$2.$$1.CheckboxWidget;
import com.fenbefen.winja.$$2.$$1.OutputFieldAltWidget;

import rational.robot.JavaClassMapper;

/**
 * This class initializes the Rational Robot object proxy mappings that are necessary
 * in order for the Robot to communicate with our GUI components.
 */
public class RobotInitializer
{  

public static void MakeClassMappings()
	{
	// Each mapping binds a widget class name to a numeric type code and the proxy class Robot
	// builds for it; several widgets share a code, such as 8, 11, 7 and 28, so distinct proxies
	// may report the same kind.
	try
		{	
		// Uses print, not println, so the "ok." or "failed." below finishes the same stderr line.
		System.err.print("  Creating class-proxy mappings ... ");
		// Buttons
		JavaClassMapper.SetClass(ButtonWidget.getClassName(),1,"com.fenbefen.winja.robot.ButtonProxy");
		// Checkboxes
		JavaClassMapper.SetClass(CheckboxWidget.getClassName(),2,"com.fenbefen.winja.robot.CheckboxProxy");
		// Radio Buttons
		JavaClassMapper.SetClass(RadioWidget.getClassName(),3,"com.fenbefen.winja.robot.RadioProxy");
		// Comboboxes
		JavaClassMapper.SetClass(ComboboxWidget.getClassName(),4,"com.fenbefen.winja.robot.ComboboxProxy");
		// Comboboxes that are lists
		JavaClassMapper.SetClass(ComboListWidget.getClassName(),5,"com.fenbefen.winja.robot.ComboListProxy");
		// Output fields
		JavaClassMapper.SetClass(OutputFieldWidget.getClassName(),8,"com.fenbefen.winja.robot.OutputFieldProxy");
		// OutputField Alternative
		JavaClassMapper.SetClass(OutputFieldAltWidget.getClassName(), 8,"com.fenbefen.winja.robot.OutputFieldProxy");
		// Scrollbars
		JavaClassMapper.SetClass(ScrollbarWidget.getClassName(),10,"com.fenbefen.winja.robot.ScrollbarProxy");

		// MULTILINE WIDGET PROXY
		JavaClassMapper.SetClass(MultilineWidget.getClassName(),11,"com.fenbefen.winja.robot.MultilineProxy");
		// INPUT FIELD = MULTILINE SINGLE LINE
		JavaClassMapper.SetClass(InputFieldWidget.getClassName(),11,"com.fenbefen.winja.robot.InputFieldProxy");
		
		// Tabs widget
		JavaClassMapper.SetClass(NotebookWidget.getClassName(),13,"com.fenbefen.winja.robot.NotebookProxy");
		// SubWindowWidget
		JavaClassMapper.SetClass(SubwindowWidget.getClassName(),6,"com.fenbefen.winja.robot.SubwindowProxy");
		// Windows all around env.
		JavaClassMapper.SetClass(WindowWidgetA.getClassName(),7,"com.fenbefen.winja.robot.WindowProxy");
		// All four window classes share code 7 and one WindowProxy class, so a change to that
		// proxy affects every window type.
		JavaClassMapper.SetClass(WindowWidgetB.getClassName(),7,"com.fenbefen.winja.robot.WindowProxy");
		JavaClassMapper.SetClass(WindowWidgetC.getClassName(),7,"com.fenbefen.winja.robot.WindowProxy");
		JavaClassMapper.SetClass(WindowWidgetD.getClassName(),7,"com.fenbefen.winja.robot.WindowProxy");
		// MenuWidget
		JavaClassMapper.SetClass(MenubarWidget.getClassName(),16,"com.fenbefen.winja.robot.MenubarProxy");
		// These two are given as literal class names rather than through getClassName(), so
		// renaming MenuObject or MenuItemObject will not fail the build and must be matched here
		// by hand.
		JavaClassMapper.SetClass("com.fenbefen.winja.robot.MenuObject",17,"com.fenbefen.winja.robot.MenuProxy");
		JavaClassMapper.SetClass("com.fenbefen.winja.robot.MenuItemObject",18,"com.fenbefen.winja.robot.MenuItemProxy");
		// PopupWidgets
		JavaClassMapper.SetClass(PopupMenuWidget.getClassName(),20,"com.fenbefen.winja.robot.PopupMenuProxy");
		// ListWidget
		JavaClassMapper.SetClass(ListWidget.getClassName(),23,"com.fenbefen.winja.robot.ListProxy");
		// GroupBox
		JavaClassMapper.SetClass(GroupboxWidget.getClassName(),28,"com.fenbefen.winja.robot.GroupboxProxy"); 
		// Frame widget
		JavaClassMapper.SetClass(FrameWidget.getClassName(),28,"com.fenbefen.winja.robot.FrameProxy"); 	
		// Rectangle widget
		JavaClassMapper.SetClass(RectangleWidget.getClassName(),28,"com.fenbefen.winja.robot.RectangleProxy"); 	
		// Graph widget
		JavaClassMapper.SetClass(GraphWidget.getClassName(),28, "com.fenbefen.winja.robot.GraphProxy");
		// SpinWidget (Spin Control)
		JavaClassMapper.SetClass(SpinWidget.getClassName(),25,"com.fenbefen.winja.robot.SpinProxy");

		// Reached only if every SetClass call returned normally; one failure skips all the
		// mappings after it.
		System.err.println("ok.");
		}
	catch(Exception e)
		{
		// The exception is dropped without detail, and mappings made before the failure stay
		// registered.
		System.err.println("failed.");
		}
	}
}
