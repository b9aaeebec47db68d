/*
 * Adapts the TextPanel that serves as a combo box's drop-down list to the IRbtComboListBox
 * interface, so the robot can count, read, find and select its lines. The panel's model is treated
 * as the owning ComboBox: getParent, getProgrammaticName and the Values properties all go through
 * getAssociatedComboBox. setObject must come first to fill the typed field. registerProperties
 * answers five names and, unlike the button adapters, does not call BaseProxy's version first.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.ComboBox;
import com.fenbefen.winja.$$2.$$1.TextPanel;

import java.awt.Dimension;

import rational.robot.openapi.IRbtComboListBox;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

public class ComboListProxy extends BaseProxy implements IRbtComboListBox
{
    /**
     * Set only when setObject receives a TextPanel. A mismatch prints to standard output, calls
     * ignore and leaves the field unchanged.
     */
    private TextPanel comboList;

    public void setObject(Object anObject)
    {
        RoboDebug.trace(this, 0);

        if (anObject instanceof TextPanel)
            comboList = (TextPanel) anObject; 
        else 
        {
            System.out.println("JWComboList expected...");

            ignore("JWComboList expected...");
        }
        super.setObject(anObject);
    }

    public boolean isEnabled()
    {
        RoboDebug.trace(this, 1);
        // Reports enabled without consulting the panel.
        return true;
    }

    public Object getParent()
    {
        RoboDebug.trace(this, 1);
        return getAssociatedComboBox(); 
    }

    public Object getAssociatedComboBox()
    {
        RoboDebug.trace(this, 1);
        // The model is returned as Object. getProgrammaticName and the Values.Set block cast it to
        // ComboBox, so a model of another type throws ClassCastException there.
        return comboList.getModel();
    }

    public int getItem(String itemName)
    {
        RoboDebug.trace(this, 1);
        int count = getItemCount();

        // Linear scan using exact, case-sensitive equals on each line. Duplicates return the
        // lowest index, no match gives -1, and a null itemName throws.
        for (int i = 0; i < count; i++)
            if (itemName.equals(getItemImage(i)))
                return i;
        return -1;
    }

    public int getItemCount()
    {
        RoboDebug.trace(this, 1);
        return comboList.getLineCount();
    }

    public String getItemImage(int i)
    {
        RoboDebug.trace(this, 1);
        return comboList.getLine(i);
    }

    public RbtReplayAction getReplayAction(int option)
    {
        RoboDebug.trace(this, 0);
        return null;
    }

    public int getSelectedIndex()
    {
        RoboDebug.trace(this, 1);
        return comboList.getSelectedIndex();
    }

    public void setSelectedIndex(int index)
    {
        RoboDebug.trace(this, 1);
        // The selection is changed first, then notifyAction receives the same index; no range
        // check is made here.
        comboList.select(index);
        comboList.notifyAction(index);
    }

    public String getProgrammaticName(boolean unique)
    {
        RoboDebug.trace(this, 1);
        return ".JWComboList_with_JWCombobox_" + 
                ((ComboBox) getAssociatedComboBox()).getId();
    }

    public int getRobotCommand()
    {
        RoboDebug.trace(this, 1);
        return 5;
    }

    protected boolean registerProperties(String name,
        IRbtPropertyRegistration propertyRegistration, boolean popupMenu)
    {
        RoboDebug.trace(this, 1);

        try
        {
            boolean found = false;
            // The size is read once, so *Height and *Width in one popup pass come from the same
            // Dimension.
            Dimension sizeDim = comboList.getSize();

            if (popupMenu ||
               ((! found) && name.equals("*Height")))
            {
               found = true;
               propertyRegistration.registerProperty(
                           "*Height",
                           new Integer(sizeDim.height));
            }
            if (popupMenu ||
               ((! found) && name.equals("*Width")))
            {
               found = true;
               propertyRegistration.registerProperty(
                           "*Width",
                           new Integer(sizeDim.width));
            }
            if (popupMenu ||
               ((! found) && name.equals("*Name")))
            {
               found = true;
               propertyRegistration.registerProperty(
                           "*Name",
                           getProgrammaticName(true));
            }
            if (popupMenu ||
                ((! found) && name.equals("Values.Set")))
            {
                found = true;
                ComboBox combo = (ComboBox) getAssociatedComboBox();
                // The ComboBox's values array is registered with its own length as the count.
                int valCount = combo.getValues().length;
                propertyRegistration.registerProperty(
                            "Values.Set",
                            combo.getValues(),
                            valCount);
            }
            if (popupMenu ||
                ((! found) && name.equals("Values.CurrentIndex")))
            {
                found = true;

                // Example: selected index 2 is registered as the Integer 3, while -1 for no
                // selection becomes the string "None", so the value's type varies.
                if (getSelectedIndex() == -1)
                	propertyRegistration.registerProperty(
                            "Values.CurrentIndex",
                            "None");
                else
                	// reported index is 1-based
                	propertyRegistration.registerProperty(
                            "Values.CurrentIndex",
                            new Integer(getSelectedIndex()+1));
            }

            // True only for a match outside popup mode; popup passes and unmatched names return
            // false.
            if (found && (! popupMenu)) 
                return (true);
            else
                return (false);
        }
        catch (RbtInvalidPropertyType e)
        {
            System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
            // Both handlers print a message and return true, so the caller treats the name as
            // handled.
            return(true);
        }
        catch (Throwable e)	
        {
            System.err.println("Exception when registering " +
                                "properties for pushbutton.");
            return true;
        }
    }

} // ComboListProxy
