package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.SpinWidget;

import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.IRbtSpinner;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

/**
 * Robot proxy for a spin widget, backed by a fixed item list or by a numeric range.
 */
public class SpinProxy extends BaseProxy implements IRbtSpinner
{
private SpinWidget spin;

/**
 * If o is not a SpinWidget, spin stays unset and later calls throw NullPointerException;
 * super.setObject still receives o.
 */
public void setObject(Object o)
	{
	RoboDebug.trace(this,0);		
	if (o instanceof SpinWidget)
		{
		this.spin=(SpinWidget)o;
		}
	else
		logError("JWSpin expected...");
	super.setObject(o);
	}

/**
 * Gets the Programmatic Name of this spinbutton.
 */
public String getProgrammaticName(boolean b)
	{
	RoboDebug.trace(this,0);		
	// Example: identifier 12 gives ".JWSpin_12".
	String prog_name = ".JWSpin" + "_" + spin.getIdentifier();
	return prog_name;
	}

//functional methods
/**
 * Determines if the spinner button has focus. 
 */
public boolean hasFocus()
	{
	RoboDebug.trace(this, 1);	
	return spin.component.isFocused();
	}

/**
 * Gets current index of this spin button.
 */
public int getCurrentItem()
	{
	RoboDebug.trace(this,1);		
	return spin.getCurrentItem();
	}

/**
 * Gets the amount to increment per spin (how many increments occur per spin).
 */
public int getIncrementBy()
	{
	RoboDebug.trace(this,1);		
	return spin.getIncrement();
	}

/**
 * Gets the image associated with the first item.
 */
public String getItemImage(int i)
	{
	RoboDebug.trace(this,1);		
	// The index argument is ignored, so the image of item 0 is always returned.
	return spin.getItemImage(0);
	}

/**
 * In list mode the maximum is the item count, so three items give 3 while getMin gives 0, one more
 * than the last zero-based index.
 */
public int getMax()
	{
	RoboDebug.trace(this,1);		
	if (spin.isRange())
		return spin.getMax();
	else
		return spin.getItems().length;
	}

public int getMin()
	{
	RoboDebug.trace(this,1);		
	if (spin.isRange())
		return spin.getMin();
	else
		return 0;
	}


public RbtReplayAction getReplayAction(int param)
	{
	RoboDebug.trace(this,1);		
	return null;
	}

/**
 * Enabled mirrors editability, so a read-only spin reports itself disabled.
 */
public boolean isEnabled()
	{
	RoboDebug.trace(this, 1);
	return this.isEditable();
	}

/**
 * Determines if the user entered data is allowed.
 */
public boolean isEditable()
	{
	RoboDebug.trace(this, 1);
	return spin.component.entryModel.isEditable();
	}

/**
 * Determines if the datatype of the spin contents are numeric.
 */
public boolean isNumeric()
	{
	RoboDebug.trace(this, 1);
	//determine if spin's datatype is numeric (data types 4 and 5)
	int datatype = spin.component.entryModel.getDataType();
	// Only data types 4 and 5 count as numeric.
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
	spin.setCurrentItem(i);
	}

//property stuff
protected boolean enumerateProperty(String s, IRbtPropertyRegistration propreg, boolean registerAll)
	{
	RoboDebug.trace(this, 1);
	// Base-class properties take precedence; a name the base handles never reaches the lookups
	// below.
	if (super.enumerateProperty(s, propreg, registerAll)) return true;
	
	try
		{
		boolean ret = false;
		
		// Without parentheses this reads registerAll || (!ret && name match): once one branch sets
		// ret, later single-name branches are skipped, while registerAll walks them all.
		if ( (registerAll || !ret && s.equals("*Text")) )
			{
			ret=true;
			String text = this.spin.component.getText();
			propreg.registerProperty("*Text",text);
			}
		if ( (registerAll || !ret && s.equals("*Text.Selected")) )
			{
			ret=true;
			String selectedText=spin.component.entryModel.getSelectedText();
			// A null selection is registered as an empty string.
			if (selectedText==null)selectedText="";
			propreg.registerProperty("*Text.Selected", selectedText);
			}
		if ( (registerAll || !ret && s.equals("*Text.ReadOnly")) )
			{
			ret=true;
			propreg.registerProperty("*Text.ReadOnly", new Boolean(spin.component.isReadOnly()));
			}			
		if ( (registerAll || !ret && s.equals("*Text.Selectable")) )
			{
			ret=true;
			propreg.registerProperty("*Text.Selectable", new Boolean(spin.component.isSelectable()));
			}			
		if ( (registerAll || !ret && s.equals("*Focused")) )
			{
			ret=true;
			propreg.registerProperty("*Focused", new Boolean(spin.component.isFocused()));
			}
		if ( (registerAll || !ret && s.equals("Entry.Automatic.AutoTab")) )
			{
			ret=true;
			propreg.registerProperty("Entry.Automatic.AutoTab", new Boolean(spin.component.entryModel.isAutoTab()));
			}
		if ( (registerAll || !ret && s.equals("Entry.Automatic.OvertypeMode")) )
			{
			ret=true;
			propreg.registerProperty("Entry.Automatic.OvertypeMode", new Boolean(spin.component.entryModel.isOvertypeMode()));
			}
		if ( (registerAll || !ret && s.equals("Entry.Automatic.ClearNext")) )
			{
			ret=true;
			propreg.registerProperty("Entry.Automatic.ClearNext", new Boolean(spin.component.isClearNext()));
			}
		if ( (registerAll || !ret && s.equals("Entry.InputValidation.Length")) )
			{
			ret=true;
			propreg.registerProperty("Entry.InputValidation.Length", new Integer(spin.component.entryModel.getMaxLength()));
			}
		if ( (registerAll || !ret && s.equals("Entry.InputValidation.Type")) )
			{
			ret=true;
			propreg.registerProperty("Entry.InputValidation.Type", BaseProxy.typeName(spin.component.entryModel.getValidationType()));
			}
		if ( (registerAll || !ret && s.equals("Entry.InputValidation.CheckEachChar")) )
			{
			ret=true;
			propreg.registerProperty("Entry.InputValidation.CheckEachChar", new Boolean(spin.component.entryModel.isCheckEachChar()));
			}
		if ( (registerAll || !ret && s.equals("Entry.InputValidation.RequiredEntry")) )
			{
			ret=true;
			propreg.registerProperty("Entry.InputValidation.RequiredEntry", new Boolean(spin.component.entryModel.isRequiredEntry()));
			}
		if ( (registerAll || !ret && s.equals("Entry.CursorPosition")) )
			{
			ret=true;
			String c;
			// Codes 1, 2 and 3 map to names; any other value registers "<Error>".
			switch(spin.component.entryModel.getCursorPosition())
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
			propreg.registerProperty("Appearance.Border", new Boolean(spin.component.hasBorder()));
			}
		if ( (registerAll || !ret && s.equals("Appearance.DisableManualEntry")) )
			{
			ret=true;
			// This reports the same read-only flag as "*Text.ReadOnly".
			propreg.registerProperty("Appearance.DisableManualEntry", new Boolean(spin.component.isReadOnly()));
			}
		// Range and list spins register different Values.* properties; "Values.DataSource" tells
		// which set applies.
		if (spin.isRange())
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
				int nItems = spin.getItems().length;
				propreg.registerProperty("Values.Set",spin.getItems(), nItems);
				}
			// This branch does not set ret.
			if ( (registerAll || !ret && s.equals("Values.CurrentIndex")) )
				{
				// -1 means no selection and shows as "None"; otherwise the index is shown
				// one-based, so index 0 is registered as 1.
				if (this.getCurrentItem() == -1) // no selection
					propreg.registerProperty("Values.CurrentIndex","None");
				else
					propreg.registerProperty("Values.CurrentIndex", new Integer(this.getCurrentItem()+1));
				}
			}
		if ( (registerAll || !ret && s.equals("Options.OISObject")) )
			{
			ret=true;
			// A missing OIS object is registered as an empty string.
			if (spin.component.getOisObject()!=null)
				propreg.registerProperty("Options.OISObject", spin.component.getOisObject().describe());
			else
				propreg.registerProperty("Options.OISObject", "");
			}
		// Seagull fonts also register "Style.Font.File"; JVM fonts have no file entry.
		if (spin.component.entryModel.getFontInfo().seagullFont)
			{
			if ( (registerAll || !ret && s.equals("Style.Font.TypeUsed")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.TypeUsed", "SEAGULL Font");
				}
			if ( (registerAll || !ret && s.equals("Style.Font.File")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.File", spin.component.entryModel.getFontInfo().seagullFontInfo.getFile());
				}
			if ( (registerAll || !ret && s.equals("Style.Font.FaceName")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.FaceName", spin.component.entryModel.getFontInfo().seagullFontInfo.getFaceName());
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Size")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.Size", new Integer(spin.component.entryModel.getFontInfo().seagullFontInfo.getSize()));
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Bold")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.Bold", new Boolean(BaseProxy.isBold(spin.component.entryModel.getFontInfo().fontStyle)));
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Italic")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.Italic", new Boolean(BaseProxy.isItalic(spin.component.entryModel.getFontInfo().fontStyle)));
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
				propreg.registerProperty("Style.Font.FaceName", spin.component.entryModel.getFontInfo().jvmFont.getFamily());
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Size")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.Size", new Integer(spin.component.entryModel.getFontInfo().jvmFont.getSize()));
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Bold")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.Bold", new Boolean(spin.component.entryModel.getFontInfo().jvmFont.isBold()));
				}
			if ( (registerAll || !ret && s.equals("Style.Font.Italic")) )
				{
				ret=true;
				propreg.registerProperty("Style.Font.Italic", new Boolean(spin.component.entryModel.getFontInfo().jvmFont.isItalic()));
				}
			}
		if ( (registerAll || !ret && s.equals("Style.Font.Underlined")) )
			{
			ret=true;
			propreg.registerProperty("Style.Font.Underlined", new Boolean(spin.component.entryModel.isUnderlined()));
			}
		if ( (registerAll || !ret && s.equals("Style.Color.Background")) )
			{
			ret=true;
			propreg.registerProperty("Style.Color.Background",spin.component.getBackground());
			}
		if ( (registerAll || !ret && s.equals("Style.Color.Foreground")) )
			{
			ret=true;
			propreg.registerProperty("Style.Color.Foreground", spin.component.getForeground());
			}

		// True only when a single named property matched; a full registration returns false.
		return (ret && !registerAll);

				
		}
	catch (RbtInvalidPropertyType ex)
		{
		System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
		}
	catch (Throwable t)
		{
		System.err.println("Exception when registering properties for spinbutton.");
		}
	// Reached only after an exception, which reports the property as handled.
	return true;	
	}
	
/**
 * Only "*Text" can be set; any other name is ignored. A non-String value for "*Text" throws
 * ClassCastException.
 */
public void SetProperty(String s, Object o)
	{
	RoboDebug.trace(this, 1);
	if ( s.equals("*Text") )
		{
		this.spin.setText((String)o,true);
		return;
		}
	}
}
