package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$1.$$1.ScrollBar;
import com.fenbefen.winja.$$2.$$1.ListBox;
import com.fenbefen.winja.$$2.$$1.EditField;

import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.IRbtScrollBar;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

/**
 * A Rational Robot proxy for a scrollbar widget.
 */

public class ScrollbarProxy extends BaseProxy implements IRbtScrollBar
{
// A reference to the JWScrollbar that this proxy is associated with
private ScrollBar scrollbar;

public void setObject(Object o)
	{
	// Trace levels differ across methods: 0 here and in naming or replay calls, 1 in the property
	// getters.
	RoboDebug.trace(this,0);
	// Any other type leaves the scrollbar field unset, so later getters will throw
	// NullPointerException.
	if (o instanceof ScrollBar)
		{
		this.scrollbar =(ScrollBar)o;
		}
	else
		ignore("JScrollbar expected...");
	// Runs even after a type mismatch, so the base proxy still keeps the object.
	super.setObject(o);
	}

/**
 * Determines if this is enabled for input events.
 */
public boolean isEnabled()
	{
	RoboDebug.trace(this,1);		
	// Always reports enabled, while the "*Enabled" property below reads the widget's own flag.
	return true;
	}


/**
 * Returns the parent of the scrollbar.
 */
public Object getParent()
	{
	RoboDebug.trace(this,1);		
	return scrollbar.getParent();
	}

/**
 * Associated Object is an object that is associated directly with this object.
 * Here it is the parent object.
 */
public Object getAssociatedObject()
	{
	RoboDebug.trace(this,1);		
	// Returns the same parent as getParent.
	return scrollbar.getParent();
	}

/**
 * Gets the amount to increase the ScrollBar by on block increment events.
 */
public int getBlockIncrement()
	{
	RoboDebug.trace(this,1);		
	return scrollbar.getBlockIncrement();
	}

/**
 * No replay action is provided; always returns null.
 */
public RbtReplayAction getReplayAction(int param)
	{
	RoboDebug.trace(this,0);		
	return null;
	}

/**
 * Gets the amount to increase the ScrollBar by on unit increment events.
 */
public int getUnitIncrement()
	{
	RoboDebug.trace(this,1);		
	return scrollbar.getUnitIncrement();
	}

/**
 * Gets the current value of the scrollbar.
 */
public int getValue()
	{
	RoboDebug.trace(this,1);		
	return scrollbar.getValue();
	}

/**
 * This method returns true if the scrollbar is horizontal
 * and false if it is vertical.
 */
public boolean isHorizontal()
	{
	RoboDebug.trace(this,1);	
	// Compares with the HORIZONTAL constant only; any other orientation counts as vertical.
	if(scrollbar.getOrientation()!= scrollbar.HORIZONTAL)
		return false;
	else
		return true;
	}

/**
 * Sets the value of the scrollbar.
 */
public void setValue(int i)
	{
	RoboDebug.trace(this,1);		
	this.scrollbar.setValue(i);
	}

/**
 * This method constructs and returns the Programmatic Name of
 * this ScrollbarProxy. 
 */
public String getProgrammaticName(boolean b)
	{
	RoboDebug.trace(this,0);		
	// JWScrollbar_parent_orientation
	String parent = "";
	// A parent that is neither a list nor a multiline container gets no prefix, for example
	// ".JWScrollbar_Vertical".
	if(this.scrollbar.getParent() instanceof ListBox)
		parent = "List_";
	else if(this.scrollbar.getParent() instanceof EditField)
		parent = "Multiline_";
		
	String orientation = this.isHorizontal()? "Horizontal":"Vertical";
	// The name has no identifier, so two scrollbars with the same parent kind and orientation get
	// the same name.
	return ".JWScrollbar_" + parent + orientation;
	}

protected boolean registerProperties(String s, IRbtPropertyRegistration propreg, boolean registerAll)
	{
	RoboDebug.trace(this,1);		
	try
		{
		boolean ret = false;	
				
		// Only the "*Orientation" branch sets ret, so a single lookup of any other property
		// returns false even though it registers a value.
		if( ( registerAll || (!ret && s.equals("*Orientation" )) ) )
			{
			ret = true;
			if (this.isHorizontal())
				propreg.registerProperty( "*Orientation", "Horizontal");
			else
				propreg.registerProperty( "*Orientation", "Vertical");
			}
	
		if( ( registerAll || (!ret && s.equals("*BlockIncrement" )) ) )
			{
			propreg.registerProperty( "*BlockIncrement", new Integer(this.getBlockIncrement()) );
			}
		
		if( ( registerAll || (!ret && s.equals("*UnitIncrement" )) ) )
			{
			propreg.registerProperty( "*UnitIncrement", new Integer(this.getUnitIncrement()) );
			}

		if( ( registerAll || (!ret && s.equals("*Value" )) ) )
			{
			propreg.registerProperty( "*Value", new Integer(this.getValue()) );
			}	
		if( ( registerAll || (!ret && s.equals("*Height" )) ) )	
			{
			propreg.registerProperty( "*Height", new Integer(this.scrollbar.height) );
			}
		if( ( registerAll || (!ret && s.equals("*Width" )) ) )
			{
			propreg.registerProperty( "*Width", new Integer(scrollbar.width) );
			}
		if( ( registerAll || (!ret && s.equals("*Enabled" )) ) )
			{
			propreg.registerProperty( "*Enabled", new Boolean(this.scrollbar.isEnabled()) );
			}
		// True means one named property was found; after registering everything this returns
		// false.
		return (ret && !registerAll);
		}
	catch (RbtInvalidPropertyType ex)
		{
		System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
		}
	catch (Throwable t)
		{
		System.err.println("Exception when registering properties for pushbutton.");
		}
	// Reached only after an exception, which reports the property as handled.
	return true;
	}
}
