/*
 * Adapts an output field to the robot label interface. setObject stores the field, and the getters
 * read its text, highlight state and font to answer label, name, focus and property queries.
 * registerProperties lets the base class answer first. It then walks a fixed sequence of if-blocks
 * that register either every property or only the one named. The font block that runs depends on
 * whether the field's text font uses a bitmap. setObject must run before any other method, because
 * they all dereference the stored field.
 */
package com.fenbefen.winja.robot;

import rational.robot.openapi.IRbtLabel;

public class OutputFieldProxy extends BaseProxy implements IRbtLabel
{
    /**
     * Null until setObject receives an OutputField; every getter dereferences it, so calling one
     * first throws NullPointerException.
     */
    private com.fenbefen.winja.$$2.$$1.OutputField output;

    public void setObject(Object object)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_0);
        // On a wrong type the field keeps its previous value, while super.setObject below still
        // receives the object.
        if(object instanceof com.fenbefen.winja.$$2.$$1.OutputField)
            output = (com.fenbefen.winja.$$2.$$1.OutputField)object;
        else
            ignore("JWOutput expected...");
        // Runs on both branches, so the base class always sees the object passed in.
        super.setObject(object);
    }

    public String getLabel()
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_1);
        // Label and programmatic name both come from getTooltip(0), the field's text, so two
        // output fields with equal text get the same name.
        return output.getTooltip(0);
    }

    /**
     * Reports enabled whatever the field's state, unlike the radio proxy, which asks its widget.
     */
    public boolean isEnabled()
    { RoboDebug.trace(this, RoboDebug.LEVEL_1);
        return true;
    }

    public boolean hasFocus()
    { RoboDebug.trace(this, RoboDebug.LEVEL_1);
        // Focus is the highlight flag, the same value the *Focused property registers.
        return output.isHighlighted();
    }


    public rational.robot.openapi.RbtReplayAction getReplayAction(rational.robot.openapi.RbtReplayAction replayaction)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_0);
        // The replay action passes through unchanged, so no replay adjustment is made for this
        // widget.
        return replayaction;
    }

    public String getProgrammaticName(boolean flag)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_1);
        // The flag is ignored; for example, a field whose getTooltip(0) is "Total" is named
        // ".JWOutput_Total".
        return new StringBuffer(".JWOutput_").append(output.getTooltip(0)).toString();
    }

    /**
     * With registerAll true every property is registered and false is returned; with registerAll
     * false only the property named by propertyName is registered, and true means it was found.
     */
    protected boolean registerProperties(String propertyName, rational.robot.openapi.IRbtPropertyRegistration irbtpropertyregistration, boolean registerAll)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_1);

        // In single mode a true from the base class means it owned the name, so this class
        // registers nothing more.
        if(super.registerProperties(propertyName, irbtpropertyregistration, registerAll))
            return true;

        try
        {
            // Reset on every call, so one lookup cannot affect the next.
            boolean propfound = false;
            // The && binds tighter than ||, so this reads registerAll || (!propfound && match); in
            // single-property mode the first match sets propfound and blocks every later block.
            if(registerAll || (!propfound) && propertyName.equals("*OutputField"))
            {
                propfound = true;
                // The *OutputField property carries the editable flag, not a type marker.
                irbtpropertyregistration.registerProperty("*OutputField",
                    new Boolean(output.isEditable())); //*OutputField
            }
            if(registerAll || (!propfound) && propertyName.equals("*Focused"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty("*Focused",
                    new Boolean(output.isHighlighted())); //*Focused
            }
            if(registerAll || (!propfound) && propertyName.equals("Output.Text"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty("Output.Text",
                    output.getTooltip(0)); //Output.Text
            }
            if(registerAll || (!propfound) && propertyName.equals("Output.Multiline"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty("Output.Multiline",
                    new Boolean(output.isWrapText())); //Output.Multiline
            }
            if(registerAll || (!propfound) && propertyName.equals("Output.Selectable"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty("Output.Selectable",
                    new Boolean(output.isSelectable())); //Output.Selectable
            }
            if(registerAll || (!propfound) && propertyName.equals("Appearance.Border"))
            {
                propfound = true;
                // Border and SimpleBorder both register isBordered(), so they always report the
                // same value.
                irbtpropertyregistration.registerProperty("Appearance.Border",
                    new Boolean(output.isBordered()));	//Appearance.Border
            }
            if(registerAll || (!propfound) && propertyName.equals("Appearance.SimpleBorder"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty("Appearance.SimpleBorder",
                    new Boolean(output.isBordered()));	//Appearance.SimpleBorder
            }
            if(registerAll || (!propfound) && propertyName.equals("Appearance.TransparentBackground"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty("Appearance.TransparentBackground",
                    new Boolean(output.isTransparent()));	//Appearance.TransparentBackground
            }
            if(registerAll || (!propfound) && propertyName.equals("Options.OISObject"))
            {
                propfound = true;
                // A missing OIS object still registers the property, with an empty string, so the
                // name is found either way.
                if (output.getOisObject() != null)
                {
                    irbtpropertyregistration.registerProperty("Options.OISObject",
                        output.getOisObject().getName()); //Options.OISObject
                }
                else
                    irbtpropertyregistration.registerProperty("Options.OISObject","");
            }

            // Evaluated on every call before any name check, even once the property is already
            // found; a null text font throws here and is caught as true.
            if (output.getTextFont().useBitmap)
            {
                //Style.Font.TypeUsed (Seagull Font, JVM Font)
                if(registerAll || (!propfound) && propertyName.equals("Style.Font.TypeUsed"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.TypeUsed",
                    "SEAGULL Font");	//Style.Font.TypeUsed
                }
                // Style.Font.File exists only in this bitmap branch, so with a JVM font a lookup
                // of that name matches nothing and returns false.
                if(registerAll || (!propfound) && propertyName.equals("Style.Font.File"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.File",
                        output.getTextFont().bitmapFont.getBaseName());	//Style.Font.File
                }
                if(registerAll || (!propfound) && propertyName.equals("Style.Font.FaceName"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.FaceName",
                        output.getTextFont().bitmapFont.getFontName());	//Style.Font.FaceName
                }
                if(registerAll || (!propfound) && propertyName.equals("Style.Font.Size"))
                {
                    propfound = true;
                    // Size here is the bitmap font's height, wrapped as an Integer.
                    irbtpropertyregistration.registerProperty("Style.Font.Size",
                        new Integer(output.getTextFont().bitmapFont.getHeight())); //Style.Font.Size
                }
                if(registerAll || (!propfound) && propertyName.equals("Style.Font.Bold"))
                {
                    propfound = true;
                    // For Seagull fonts bold and italic come from the family flags, not from
                    // the font object.
                    irbtpropertyregistration.registerProperty("Style.Font.Bold",
                        new Boolean(isBold(output.getTextFont().family)));
                }
                if(registerAll || (!propfound) && propertyName.equals("Style.Font.Italic"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.Italic",
                        new Boolean(isItalic(output.getTextFont().family)));
                }

            }
            else
            {
                //Style.Font.TypeUsed (Seagull Font, JVM Font)
                if(registerAll || (!propfound) && propertyName.equals("Style.Font.TypeUsed"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.TypeUsed",
                    "JVM Font");	//Style.Font.TypeUsed
                }
                // The JVM branch reads font, so it must not run when useBitmap is set.
                if(registerAll || (!propfound) && propertyName.equals("Style.Font.FaceName"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.FaceName",
                        output.getTextFont().font.getFamily());	//Style.Font.FaceName
                }
                if(registerAll || (!propfound) && propertyName.equals("Style.Font.Size"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.Size",
                        new Integer(output.getTextFont().font.getSize())); //Style.Font.Size
                }
                if(registerAll || (!propfound) && propertyName.equals("Style.Font.Bold"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.Bold",
                        new Boolean(output.getTextFont().font.isBold())); //Style.Font.Bold
                }
                if(registerAll || (!propfound) && propertyName.equals("Style.Font.Italic"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.Italic",
                        new Boolean(output.getTextFont().font.isItalic())); //Style.Font.Italic
                }

            }

            //Style.Font.Underlined
            if(registerAll || (!propfound) && propertyName.equals("Style.Font.Underlined"))
            {
                propfound = true;
                // Underlined is read from the field's emphasis flag.
                irbtpropertyregistration.registerProperty("Style.Font.Underlined",
                    new Boolean(output.isEmphasis())); //Style.Font.Underlined
            }

            //Style.Color.Background
            if(registerAll || (!propfound) && propertyName.equals("Style.Color.Background"))
            {
                propfound = true;
                // The background object is registered exactly as getBackground returns it, with no
                // conversion.
                irbtpropertyregistration.registerProperty("Style.Color.Background",
                output.getBackground());	//Style.Color.Background
            }

            //Style.Color.Foreground
            if(registerAll || (!propfound) && propertyName.equals("Style.Color.Foreground"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty("Style.Color.Foreground",
                output.getForeground());	//Style.Color.Foreground
            }
            // Example: a lookup of "Output.Text" with registerAll false matches one block and
            // returns true, a lookup of "Foo" matches none and returns false, and with registerAll
            // true every block runs and false is returned.
            if(propfound && !registerAll)
                return true;
            return false;
        }
        catch(rational.robot.openapi.RbtInvalidPropertyType rbtinvalidpropertytype)
        {
            // Reported as true, the same result as a found property; any properties registered
            // before the throw stay registered.
            System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
            return true;
        }
        catch (Throwable exception)
        {
            // Throwable also catches Errors, which are likewise printed and turned into true.
            System.err.println("Exception when registering properties for outputfield.");
            return true;
        }
    }
}
