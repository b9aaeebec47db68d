package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.ComboBox;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import rational.robot.openapi.IRbtComboBox;
import rational.robot.openapi.IRbtContainer;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.ProxyUtilities;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

public class ComboboxProxy extends BaseProxy implements IRbtComboBox, IRbtContainer
{

    //Our instance's main object
    private ComboBox combo;

    // Assigns the combobox this proxy works on.
    public void setObject(Object obj)
    {
        // The check is not enforced: after ignore the base class still receives obj, and
        // combo keeps its previous value, which may be null.
        RoboDebug.trace(this,0);

        if(obj instanceof  ComboBox)
            combo = (ComboBox)obj;
        else
            ignore("JWCombobox expected...");

        super.setObject(obj);
    }

    // Functions related to IRbtContainer and IRbtControl interfaces
    //================================================================================================

    // IRbtControl: Should detect whether the object is enabled at the current moment.
    public boolean isEnabled()
    {
        RoboDebug.trace(this, 1);

        // This reports the enabled state, so a read-only combo is not seen as disabled.
        return combo.isActive();
    }

    // True if the entry part of the combo has the input focus
    public boolean hasFocus()
    {
        RoboDebug.trace(this, 1);

        boolean val = combo.textField.isFocused();
        return val;
    }

    //
    public boolean isPointInObject(Point p)
    {
        RoboDebug.trace(this, 1);

        // This falls back to the list bounds only when the point is outside the control itself.
        if(super.isPointInObject(p))
            return true;  // Click on control itself, not in the fly-out listbox.

        // Return true if inside the fly-out once it is open. The drop down part
        // of the component is not a child of the control window, so its
        // bounds are calculated separately.
        if(combo.dropList.isVisible())
        {
            // The list position is looked up separately because the open list may extend past the
            // control's own bounds.
            Point pt = screenLocation(combo.dropList);
            Dimension dim = ProxyUtilities.getSize(combo.dropList);
            return new Rectangle(pt,dim).contains(p);
        }

        // Unless already returned above, we return false...
        return false;
    }


    // Returns the fly-out listbox as the only child, if it is open.
    public Object getChild(int iIndex)
    {
        RoboDebug.trace(this, 1);

        Object ret = null;

        // Only index 0 gives a result, and only while the list is open. Any other index, including
        // a negative one, gives null.
        if((iIndex>=0) && (iIndex < getChildCount()))
            ret = combo.dropList;

        return ret;
    }

    // Returns number of children of this object. Return 0 if no children.
    public int getChildCount()
    {
        RoboDebug.trace(this, 1);

        // The 'child' is the fly-out that appears when you click the combo button. If
        // it is open, then return one, else return zero.
        if(combo.dropList.isVisible())
            return 1;

        return 0;
    }


    // IRbtContainer
    public int getRobotCommand()
    {
        RoboDebug.trace(this, 1);

        return 4;
    }


    //=============================================================================
    // IRbtComboBox interface
    //=============================================================================

    public String getItemImage(int iIndex)
    {
        RoboDebug.trace(this, 1);

        String     ret = combo.getItemText(iIndex);
        return ret;
    }

    /**
     * Returns the index of the first item whose text equals sItem exactly, or -1 if none does.
     */
    public int getItem( String sItem)
    {
        RoboDebug.trace(this, 1);

        // For a given text image of item, try to return the index. If not found, return -1
        int ret = -1;
        // The scan stops at the first match, so if two items have the same text the lower index is
        // returned. A null sItem throws a NullPointerException here.
        int iCount = getItemCount();
        for(int i=0;i<iCount;i++)
        {
            String val = getItemImage(i);
            if(sItem.equals(val))
            {
                // Found it!
                ret = i;
                break;
            }
        }
        return ret;
    }

    public boolean isEditable()
    {
        RoboDebug.trace(this, 1);

        // Return true if editable, else false
        return combo.isEditable();
    }

    public int getSelectedIndex()
    {
        RoboDebug.trace(this, 1);

        //Return the selected (=current) item index of the combo box
        int ret = combo.getPopupList().getSelectedIndex();
        return ret;
    }

    public int getItemCount()
    {
        RoboDebug.trace(this, 1);

        // Returns the total item count in the fly-out
        int ret = combo.getPopupList().getLineCount();
        return ret;
    }

    public Object getAssociatedComboListBox()
    {
        RoboDebug.trace(this, 1);

        // Return the listbox associated with this combobox
        Object ret = (Object)combo.getPopupList();
        return ret;
    }

    public void setSelectedIndex(int idx)
    {
        RoboDebug.trace(this, 1);

        // Set the current item in the combo box
        combo.getPopupList().select(idx);
    }

    //=============================================================================
    // IRbtUniqueObjectId interface
    //=============================================================================

    public String getProgrammaticName(boolean bCreate)
    {
        RoboDebug.trace(this, 0);

        // Name made of class and component name
        return new StringBuffer(".JWCombobox_").append(combo.getName()).toString();
    }


    //=============================================================================
    // IRbtInterface interface
    //=============================================================================

    public rational.robot.openapi.RbtReplayAction getReplayAction()
    {
        RoboDebug.trace(this, 0);
        // No replay action is provided for the combobox
        return null;
    }


    //=============================================================================
    //

    // Registers the combobox properties. Returns true if a single requested property was handled.
    protected boolean registerProperties(String sMatch, IRbtPropertyRegistration reg, boolean all)
    {
        RoboDebug.trace(this, 1);

        if(super.registerProperties(sMatch,reg,all))
            return true;           // Handled by superclass implementation...

        boolean bFound = false;
        try
        {
            String val;
            // *Text: text of the entry part
            if(all || (!bFound && sMatch.equals("*Text")))
            {
                bFound = true;
                reg.registerProperty("*Text", combo.textField.getText());
            }

            // Should return the selected text. Note, if it is null, an empty string is returned instead.
            if(all || (!bFound && sMatch.equals("*Text.Selected")))
            {
                bFound = true;
                val = combo.textField.input.getSelectedText();
                // A null selection is registered as "", so this property always carries a string
                // value.
                if(val==null) val = "";
                reg.registerProperty("*Text.Selected", val);
            }

            // *Text.ReadOnly: Indicate if the object does not accept user text input
            if(all || (!bFound && sMatch.equals("*Text.ReadOnly")))
            {
                bFound = true;
                reg.registerProperty("*Text.ReadOnly", new Boolean(combo.textField.input.readOnly)   );
            }

            // *Text.Selectable:
            if(all || (!bFound && sMatch.equals("*Text.Selectable")))
            {
                bFound = true;
                reg.registerProperty("*Text.Selectable",   new Boolean(combo.textField.input.selectable)       );
            }


            // *Focused                   bool                 Indicates, when true, if the object has current user input focus
            if(all || (!bFound && sMatch.equals("*Focused")))
            {
                bFound = true;
                reg.registerProperty("*Focused",           new Boolean(combo.textField.isFocused())                  );
            }


            // Behavioral support flags
            // ===================================

            // Entry.Automatic.AutoTab    bool                 Indicates, when true, that an automatic tab should occur after the last character is entered
            // Entry.Automatic.OvertypeMode bool               Controls insert/overtype editing style
            // Entry.Automatic.ClearNext  bool                 True if this object clears its content when the next character is entered
            if(all || (!bFound && sMatch.equals("Entry.Automatic.AutoTab")))
            {
                bFound = true;
                reg.registerProperty("Entry.Automatic.AutoTab",            new Boolean(combo.textField.input.isAutoAdvance())            );
            }

            if(all || (!bFound && sMatch.equals("Entry.Automatic.OvertypeMode")))
            {
                bFound = true;
                reg.registerProperty("Entry.Automatic.OvertypeMode",       new Boolean(combo.textField.input.isOvertypeMode())        );
            }

            if(all || (!bFound && sMatch.equals("Entry.Automatic.ClearNext")))
            {
                bFound = true;
                reg.registerProperty("Entry.Automatic.ClearNext",              new Boolean(combo.textField.isNavigating())                 );
            }

            // Maximum number of characters the entry can carry
            if(all || (!bFound && sMatch.equals("Entry.InputValidation.Length")))
            {
                bFound = true;
                reg.registerProperty("Entry.InputValidation.Length",  new Integer(combo.textField.input.getMaxLength())                     );
            }

            // Type of entry validation
            if(all || (!bFound && sMatch.equals("Entry.InputValidation.Type")))
            {
                bFound = true;
                reg.registerProperty("Entry.InputValidation.Type",    describeInputType(combo.textField.input.getCharFilterMode()));
            }

            // Whether each character is validated as it is entered
            if(all || (!bFound && sMatch.equals("Entry.InputValidation.CheckEachChar")))
            {
                bFound = true;
                reg.registerProperty( "Entry.InputValidation.CheckEachChar",  new Boolean(combo.textField.input.isMasked())   );
            }

            // Whether an entry is required
            if(all || (!bFound && sMatch.equals("Entry.InputValidation.RequiredEntry")))
            {
                bFound = true;
                reg.registerProperty("Entry.InputValidation.RequiredEntry", new Boolean(combo.textField.input.isRequired()));
            }

            // Describes where the cursor is placed in the entry
            if(all || (!bFound && sMatch.equals("Entry.CursorPosition")))
            {
                bFound = true;
                int iPos = combo.textField.input.getInitialCaret();
                switch(iPos)
                {
                    case 1   : val="Beginning";break;
                    case 2   : val="End";break;
                    case 3   : val="Preselect";break;

                    // Any cursor position outside 1 to 3 is registered as the text "<Error>" and
                    // does not throw.
                    default:   val="<Error>";break;
                }
                reg.registerProperty("Entry.CursorPosition",val );
            }

            // ======================================
            // Combo-specifics
            // ======================================

            if (all || (!bFound && sMatch.equals("Appearance.ComboboxBehavior")))
            {
                bFound = true;
                int iVal = combo.getMode();
                switch (iVal)
                {
                    case 0: val = "Normal, allow edit"; break;
                    case 1: val = "Normal, no edit"; break;
                    case 2: val = "Always drop down, allow edit"; break;

                    // Style codes other than 0, 1 and 2 are not rejected. They are reported as
                    // "Unknown combostyle".
                    default:
                        val = "Unknown combostyle";
                        break;
                }
                reg.registerProperty("Appearance.ComboboxBehavior", val);
            }

            // True when the listbox scrollbar is only shown when needed
            if (all || (!bFound && sMatch.equals("Appearance.ScrollbarWhenNeeded")))
            {
                bFound = true;
                // This is the inverse of isFixedSize: an always-visible scrollbar
                // gives false here.
                reg.registerProperty("Appearance.ScrollbarWhenNeeded", new Boolean(! combo.isFixedSize()));
            }

            // All values configured in the combo
            if (all || (!bFound && sMatch.equals("Values.Set")))
            {
                bFound = true;
                // values() is called twice, once for the count and once for the array, so both
                // calls must return the same number of elements.
                int iCount = combo.getValues().length;
                reg.registerProperty("Values.Set", combo.getValues(), iCount);
            }

            // Return the index position of the current value
            if (all || (!bFound && sMatch.equals("Values.CurrentIndex")))
            {
                bFound = true;
                // When no item is selected, getSelectedIndex() gives -1 and the text "None" is
                // registered instead of a number.
                if (getSelectedIndex() == -1)
                    reg.registerProperty("Values.CurrentIndex", "None");
                else
                    // This should be a 1-based index...
                    reg.registerProperty("Values.CurrentIndex", new Integer(getSelectedIndex()+1));

            }

            // Options.OISObject: description of the associated OIS object, if any
            if(all || (!bFound && sMatch.equals("Options.OISObject")))
            {
                bFound = true;
                // The OIS object is read twice, so it must not become null between the check and
                // the describe() call.
                if (combo.textField.getOisObject() != null)
                    reg.registerProperty("Options.OISObject", combo.textField.getOisObject().getName());
                else
                    reg.registerProperty("Options.OISObject", "");
            }

            // The Entry part of the combo; a style property found there counts for a single lookup
            bFound |= registerStyleProperties(sMatch,reg,combo.textField, all);

            // A full pass (all) returns false even after registering everything, so a caller can
            // go on to other sources. True means exactly one named property was matched here.
            return bFound && !all;
        }
        catch(RbtInvalidPropertyType ex)
        {
            System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
            // Any property whose type is rejected stops the whole pass. Properties registered
            // before it stay registered, and the rest are skipped.
            return true;
        }

        catch(Throwable ex)
        {
            System.err.println("Exception when registering properties for pushbutton.");
        }

       // Reached only after a Throwable other than RbtInvalidPropertyType. It still reports the
       // request as handled, so a failed lookup is not passed on to another handler.
       return true;
    }


    //
    public void SetProperty(String sName, Object value)
    {
        RoboDebug.trace(this, 1);

       // Only "*Text" is applied; any other name is silently ignored. A value that is not a String
       // throws ClassCastException.
       if(sName.equals("*Text"))
          combo.textField.setTextValue((String) value, true);
    }


}
