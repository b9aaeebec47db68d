/*
 * Robot proxy that exposes a SpinnerField through the Robot spinner interface. setObject binds the
 * widget, and the getters then read its index, step, range and text field state. Numeric spinners
 * report the configured min and max. Other spinners treat their value list as the range, from 0 to
 * the number of values. registerProperties reports a fixed set of properties, either one by name
 * or all at once. SetProperty acts only on "*Text".
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.SpinnerField;

import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.IRbtSpinner;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

public class SpinProxy extends BaseProxy implements IRbtSpinner
{
/**
 * Set only when setObject receives a SpinnerField. The other methods read through it without a
 * null check, so they expect setObject to have bound a spinner first.
 */
private SpinnerField spin;

public void setObject(Object o)
	{
	RoboDebug.trace(this,0);		
	// Any other object is reported through ignore and leaves the field unchanged.
	if (o instanceof SpinnerField)
		{
		this.spin=(SpinnerField)o;
		}
	else
		ignore("JWSpin expected...");
	// The superclass receives the object whatever its type.
	super.setObject(o);
	}

/**
 * Gets the Programmatic Name of this spinbutton.
 */
public String getProgrammaticName(boolean b)
	{
	RoboDebug.trace(this,0);		
	// A widget id of 7, for example, gives ".JWSpin_7".
	return ".JWSpin" + "_" + spin.getId();
	}

//functional methods
/**
 * Determines if the spinner button has focus. 
 */
public boolean hasFocus()
	{
	RoboDebug.trace(this, 1);	
	// Focus is read from the spinner's text field, not from the spinner itself.
	return spin.textField.isFocused();
	}

/**
 * Gets current index of this spin button.
 */
public int getCurrentItem()
	{
	RoboDebug.trace(this,1);		
	return spin.getSelectedIndex();
	}

/**
 * Gets the amount to increment per spin (how many increments occur per spin).
 */
public int getIncrementBy()
	{
	RoboDebug.trace(this,1);		
	return spin.getStep();
	}

/**
 * Gets the image associated with the first item.
 */
public String getItemImage(int i)
	{
	RoboDebug.trace(this,1);		
	// Always reads the text at index 0; the argument i is not used.
	return spin.getText(0);
	}

public int getMax()
	{
	RoboDebug.trace(this,1);		
	// A non-numeric spinner reports its value count, so 5 values give 5, one past the last
	// zero-based index 4.
	if (spin.isNumeric())
		return spin.getMax();
	else
		return spin.getValues().length;
	}

public int getMin()
	{
	RoboDebug.trace(this,1);		
	// A non-numeric spinner always starts at 0.
	if (spin.isNumeric())
		return spin.getMin();
	else
		return 0;
	}


public RbtReplayAction getReplayAction(int param)
	{
	RoboDebug.trace(this,1);		
	// No replay action is provided for any parameter.
	return null;
	}

public boolean isEnabled()
	{
	RoboDebug.trace(this, 1);
	// Enabled mirrors editable, so a read-only spinner is reported as disabled.
	return this.isEditable();
	}

/**
 * Determines if the user entered data is allowed.
 */
public boolean isEditable()
	{
	RoboDebug.trace(this, 1);
	return spin.textField.input.isEditable();
	}

/**
 * Determines if the datatype of the spin contents are numeric.
 */
public boolean isNumeric()
	{
	RoboDebug.trace(this, 1);
	//determine if spin's datatype is numeric (data types 4 and 5)
	int datatype = spin.textField.input.getCharFilter();
	// This test uses the text field's character filter. getMax, getMin and registerProperties
	// branch on spin.isNumeric() instead, not on this method.
	if (datatype==4||datatype==5)
		return true;
	return false;
	}

/**
 * Sets the current index of this spin button.
 */
public void setCurrentItem(int i)
	{
	RoboDebug.trace(this, 1);
	// The index is passed straight to the widget, with no range check here.
	spin.setSelectedIndex(i);
	}

//property stuff
protected boolean registerProperties(String s, IRbtPropertyRegistration propreg, boolean registerAll)
	{
	RoboDebug.trace(this, 1);
	// Superclass properties are tried first; if the superclass handled the name, stop here.
	if (super.registerProperties(s, propreg, registerAll)) return true;
	
	try
		{
		// When registerAll is false, ret becomes true at the first name that matches, and every
		// later block is then skipped by !ret. For s = "*Focused", the checks before it fail,
		// *Focused is registered, and the method returns true. When registerAll is true, every
		// block runs.
		boolean ret = false;
		
		if ( (registerAll || !ret && s.equals("*Text")) )
			{
			ret=true;
			String text = this.spin.textField.getText();
			propreg.registerProperty("*Text",text);
			}
		if ( (registerAll || !ret && s.equals("*Text.Selected")) )
			{
			ret=true;
			String selectedText=spin.textField.input.getSelectedText();
			// Reports an empty string instead of null when nothing is selected.
			if (selectedText==null)selectedText="";
			propreg.registerProperty("*Text.Selected", selectedText);
			}
		if ( (registerAll || !ret && s.equals("*Text.ReadOnly")) )
			{
			ret=true;
			propreg.registerProperty("*Text.ReadOnly", new Boolean(spin.textField.input.readOnly));
			}			
		if ( (registerAll || !ret && s.equals("*Text.Selectable")) )
			{
			ret=true;
			propreg.registerProperty("*Text.Selectable", new Boolean(spin.textField.input.selectable));
			}			
		if ( (registerAll || !ret && s.equals("*Focused")) )
			{
			ret=true;
			propreg.registerProperty("*Focused", new Boolean(spin.textField.isFocused()));
			}
		if ( (registerAll || !ret && s.equals("Entry.Automatic.AutoTab")) )
			{
			ret=true;
			propreg.registerProperty("Entry.Automatic.AutoTab", new Boolean(spin.textField.input.isAutoAdvance()));
			}
		if ( (registerAll || !ret && s.equals("Entry.Automatic.OvertypeMode")) )
			{
			ret=true;
			propreg.registerProperty("Entry.Automatic.OvertypeMode", new Boolean(spin.textField.input.isOvertypeMode()));
			}
		if ( (registerAll || !ret && s.equals("Entry.Automatic.ClearNext")) )
			{
			ret=true;
			// ClearNext is taken from the text field's navigating state.
			propreg.registerProperty("Entry.Automatic.ClearNext", new Boolean(spin.textField.isNavigating()));
			}
		if ( (registerAll || !ret && s.equals("Entry.InputValidation.Length")) )
			{
			ret=true;
			propreg.registerProperty("Entry.InputValidation.Length", new Integer(spin.textField.input.getMaxLength()));
			}
		if ( (registerAll || !ret && s.equals("Entry.InputValidation.Type")) )
			{
			ret=true;
			// BaseProxy.describeInputType turns the filter mode into the text Robot shows.
			propreg.registerProperty("Entry.InputValidation.Type", BaseProxy.describeInputType(spin.textField.input.getCharFilterMode()));
			}
		if ( (registerAll || !ret && s.equals("Entry.InputValidation.CheckEachChar")) )
			{
			ret=true;
			propreg.registerProperty("Entry.InputValidation.CheckEachChar", new Boolean(spin.textField.input.isMasked()));
			}
		if ( (registerAll || !ret && s.equals("Entry.InputValidation.RequiredEntry")) )
			{
			ret=true;
			propreg.registerProperty("Entry.InputValidation.RequiredEntry", new Boolean(spin.textField.input.isRequired()));
			}
		if ( (registerAll || !ret && s.equals("Entry.CursorPosition")) )
			{
			ret=true;
			String c;
			// Maps caret codes 1, 2 and 3 to names; any other value is reported as "<Error>".
			switch(spin.textField.input.getInitialCaret())
				{
				case 1:
					c = "Beginning";
					break;
				case 2:
					c = "End";
					break;
				case 3:
					c = "Preselect";
					break;
				default:
					c = "<Error>";
				}
			propreg.registerProperty("Entry.CursorPosition",c );
			}	
		if ( (registerAll || !ret && s.equals("Appearance.Border")) )
			{
			ret=true;
			propreg.registerProperty("Appearance.Border", new Boolean(spin.textField.hasBorder()));
			}
		if ( (registerAll || !ret && s.equals("Appearance.DisableManualEntry")) )
			{
			ret=true;
			propreg.registerProperty("Appearance.DisableManualEntry", new Boolean(spin.textField.input.readOnly));
			}
		// The value properties depend on spin.isNumeric(). A numeric spinner reports ValueRange
		// with max, min and step. Any other spinner reports ValueSet with its values and current
		// index. A name that exists only in the other branch, such as "Values.Set" on a numeric
		// spinner, matches nothing.
		if (spin.isNumeric())
			{
			if ( (registerAll || !ret && s.equals("Values.DataSource")) )
				{
				ret=true;
				propreg.registerProperty("Values.DataSource","ValueRange");
				}
			if ( (registerAll || !ret && s.equals("Values.Range.Max")) )
				{
				ret=true;
				propreg.registerProperty("Values.Range.Max", new Integer(this.getMax()));
				}
			if ( (registerAll || !ret && s.equals("Values.Range.Min")) )
				{
				ret=true;
				propreg.registerProperty("Values.Range.Min", new Integer(this.getMin()));
				}
			if ( (registerAll || !ret && s.equals("Values.Range.Step")) )
				{
				ret=true;
				propreg.registerProperty("Values.Range.Step", new Integer(this.getIncrementBy()));
				}
			}
		else
			{
			if ( (registerAll || !ret && s.equals("Values.DataSource")) )
				{
				ret=true;
				propreg.registerProperty("Values.DataSource","ValueSet");
				}
			if ( (registerAll || !ret && s.equals("Values.Set")) )
				{
				ret=true;
				int nItems = spin.getValues().length;
				// Passes the value array together with its length.
				propreg.registerProperty("Values.Set",spin.getValues(), nItems);
				}
			// This branch sets ret like the others.
			if ( (registerAll || !ret && s.equals("Values.CurrentIndex")) )
				{
				ret=true;
				// The zero-based index is shown one-based, so index 0 is reported as 1, and -1 is
				// reported as "None".
				if (this.getCurrentItem() == -1) // no selection
					propreg.registerProperty("Values.CurrentIndex","None");
				else
					propreg.registerProperty("Values.CurrentIndex", new Integer(this.getCurrentItem()+1));
				}
			}
		if ( (registerAll || !ret && s.equals("Options.OISObject")) )
			{
			ret=true;
			// Reports the OIS object's name, or an empty string when the text field has none.
			if (spin.textField.getOisObject()!=null)
				propreg.registerProperty("Options.OISObject", spin.textField.getOisObject().getName());
			else
				propreg.registerProperty("Options.OISObject", "");
			}
		// Font details come from the bitmap font when the text font uses one, and from the Java
		// Font otherwise. "Style.Font.File" exists only for bitmap fonts.
		if (spin.textField.input.getTextFont().useBitmap)
			{
			if ( (registerAll || !ret && s.equals("Style.Font.TypeUsed")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.TypeUsed", "SEAGULL Font");
				}
			if ( (registerAll || !ret && s.equals("Style.Font.File")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.File", spin.textField.input.getTextFont().bitmapFont.getBaseName());
				}
			if ( (registerAll || !ret && s.equals("Style.Font.FaceName")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.FaceName", spin.textField.input.getTextFont().bitmapFont.getFontName());
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Size")) )
				{
				ret=true;
				// For bitmap fonts, the size is the bitmap font's height.
				propreg.registerProperty("Style.Font.Size", new Integer(spin.textField.input.getTextFont().bitmapFont.getHeight()));
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Bold")) )
				{
				ret=true;
				// Bold and italic for bitmap fonts are derived from the font family through
				// BaseProxy.
				propreg.registerProperty("Style.Font.Bold", new Boolean(BaseProxy.isBold(spin.textField.input.getTextFont().family)));
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Italic")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.Italic", new Boolean(BaseProxy.isItalic(spin.textField.input.getTextFont().family)));
				}
			}
		else
			{
			if ( (registerAll || !ret && s.equals("Style.Font.TypeUsed")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.TypeUsed", "JVM Font");
				}
			if ( (registerAll || !ret && s.equals("Style.Font.FaceName")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.FaceName", spin.textField.input.getTextFont().font.getFamily());
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Size")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.Size", new Integer(spin.textField.input.getTextFont().font.getSize()));
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Bold")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.Bold", new Boolean(spin.textField.input.getTextFont().font.isBold()));
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Italic")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.Italic", new Boolean(spin.textField.input.getTextFont().font.isItalic()));
				}
			}
		if ( (registerAll || !ret && s.equals("Style.Font.Underlined")) )
			{
			ret=true;
			propreg.registerProperty("Style.Font.Underlined", new Boolean(spin.textField.input.isUnderlined()));
			}
		if ( (registerAll || !ret && s.equals("Style.Color.Background")) )
			{
			ret=true;
			propreg.registerProperty("Style.Color.Background",spin.textField.getBackground());
			}
		if ( (registerAll || !ret && s.equals("Style.Color.Foreground")) )
			{
			ret=true;
			propreg.registerProperty("Style.Color.Foreground", spin.textField.getForeground());
			}

		// Returns true only when a single named property was matched. After registerAll, or when
		// no name matched, it returns false.
		return (ret && !registerAll);

				
		}
	catch (RbtInvalidPropertyType ex)
		{
		// The exception is logged, and control falls through to return true below.
		System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
		}
	catch (Throwable t)
		{
		System.err.println("Exception when registering properties for spinbutton.");
		}
	// Reached only after an exception, so a failure is reported as handled.
	return true;	
	}
	
public void SetProperty(String s, Object o)
	{
	RoboDebug.trace(this, 1);
	// Only "*Text" is acted on; any other name returns without effect. The value is cast to
	// String, so any other type throws ClassCastException.
	if ( s.equals("*Text") )
		{
		this.spin.setText((String)o,true);
		return;
		}
	}
}
