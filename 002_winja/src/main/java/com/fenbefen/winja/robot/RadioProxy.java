/*
 * Adapts a radio button to the robot button interface. setObject stores the button, and the
 * getters read its text, enabled, focus and selection state directly. registerProperties lets the
 * base class answer first, then registers the button's own properties in a fixed order, all of
 * them or only the named one. Font details come from either the bitmap font or the JVM font,
 * depending on useBitmap. Every method but setObject dereferences the stored button, so setObject
 * must come first.
 */
package com.fenbefen.winja.robot;

import rational.robot.openapi.IRbtButton;

public class RadioProxy extends BaseProxy implements IRbtButton
{
    /**
     * Null until setObject receives a RadioButton; a wrong type leaves the previous value in
     * place.
     */
    private com.fenbefen.winja.$$2.$$1.RadioButton radio;

    public void setObject(Object obj)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_0);
        if (obj instanceof com.fenbefen.winja.$$2.$$1.RadioButton)
            radio = (com.fenbefen.winja.$$2.$$1.RadioButton) obj;
        else
            ignore("JWRadio expected...");
        // The base class gets the object even when the type check failed.
        super.setObject(obj);
    }

    public String getLabel()
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_1);
        return radio.getText();
    }

    public boolean isEnabled()
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_1);
        // Unlike the output field, enabled state comes from the widget itself, and *Enabled
        // registers the same value.
        return radio.isEnabled();
    }

    public boolean hasFocus()
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_1);
        return radio.isFocused();
    }

    public rational.robot.openapi.RbtReplayAction getReplayAction(rational.robot.openapi.RbtReplayAction replayaction)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_0);
        // The action is returned untouched.
        return replayaction;
    }

    public boolean hasState()
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_0);
        // Always true, so the robot always asks getState for a value.
        return true;
    }

    public int getState()
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_0);
        // Selection maps to 1, anything else to 0; no third state is ever returned.
        if (radio.isSelected())
            return 1;
        else
            return 0;
    }

    public String getProgrammaticName(boolean flag)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_0);
        // The text becomes the name, so two buttons with the same text share a name.
        String name = radio.getText();
        // Example: text "Yes" gives ".Yes" and empty text gives ".JWRadio_" plus the id; a null
        // text is not equal to "", so StringBuffer appends it as ".null".
        if (!"".equals(name))
            return new StringBuffer(".").append(name).toString();
        else
            return new StringBuffer(".JWRadio_").append(radio.getId()).toString();
    }

    /**
     * registerAll true registers every property and returns false; registerAll false registers
     * only the property named by propertyName and returns true when it was found.
     */
    protected boolean registerProperties(String propertyName, rational.robot.openapi.IRbtPropertyRegistration irbtpropertyregistration, boolean registerAll)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_1);

        // A true from the base class, in either mode, ends the call before any radio property is
        // registered.
        if (super.registerProperties(propertyName, irbtpropertyregistration, registerAll))
            return true;

        try
        {
            // Starts false on each call; in single mode the first matching block sets it and
            // blocks every later one.
            boolean propfound = false;
            if (registerAll || (!propfound) && propertyName.equals("*Selected"))
            {
                propfound = true;
                // *Selected mirrors getState: true when getState returns 1.
                irbtpropertyregistration.registerProperty("*Selected",
                    new Boolean(radio.isSelected()));
                //*Selected
            }
            if (registerAll || (!propfound) && propertyName.equals("*Enabled"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty("*Enabled",
                    new Boolean(radio.isEnabled()));
                //*Enabled
            }
            if (registerAll || (!propfound) && propertyName.equals("*Focused"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty("*Focused",
                    new Boolean(radio.isFocused()));
                //*Focused
            }
            if (registerAll || (!propfound) && propertyName.equals("Radiobutton.Text"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty("Radiobutton.Text",
                    radio.getText());
                //Radiobutton.Text
            }
            if (registerAll || (!propfound) && propertyName.equals("Radiobutton.Text.Bitmap"))
            {
                propfound = true;
                // The Bitmap property reports whether only the inner icon is shown.
                irbtpropertyregistration.registerProperty(
                    "Radiobutton.Text.Bitmap",
                    new Boolean(radio.isInnerIconOnly()));
                //Radiobutton.Text.Bitmap
            }
            if (registerAll || (!propfound) && propertyName.equals("Radiobutton.Text.Stretched"))
            {
                propfound = true;
                // Stretched reports the inner icon stretch flag, not anything about the text.
                irbtpropertyregistration.registerProperty(
                    "Radiobutton.Text.Stretched",
                    new Boolean(radio.isInnerIconStretched()));
                //Radiobutton.Text.Stretched
            }
            if (registerAll || (!propfound) &&
                propertyName.equals("Radiobutton.Options.TransparentBackground"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty(
                    "Radiobutton.Options.TransparentBackground",
                    new Boolean(radio.isTransparent()));
                //Radiobutton.Options.TransparentBackground
            }
            if (registerAll || (!propfound) && propertyName.equals("Options.OISObject"))
            {
                propfound = true;
                // With no OIS object an empty string is registered, so the name is still reported
                // found.
                if (radio.getOisObject() != null)
                    irbtpropertyregistration.registerProperty("Options.OISObject",
                        radio.getOisObject().getName());
                    //Options.OISObject
                else
                    irbtpropertyregistration.registerProperty("Options.OISObject",
                        "");
            }

            // getTextFont() runs on every call, found or not; if it throws, the catch below
            // returns true.
            if (radio.getTextFont().useBitmap)
            {
                //Style.Font.TypeUsed (Seagull Font, JVM Font)
                if (registerAll || (!propfound) && propertyName.equals("Style.Font.TypeUsed"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty(
                        "Style.Font.TypeUsed",
                        "SEAGULL Font"); //Style.Font.TypeUsed
                }
                // Only the bitmap branch offers Style.Font.File, so under a JVM font that lookup
                // returns false.
                if (registerAll || (!propfound) && propertyName.equals("Style.Font.File"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.File",
                        radio.getTextFont().bitmapFont.getBaseName()); //Style.Font.File
                }
                if (registerAll || (!propfound) && propertyName.equals("Style.Font.FaceName"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty(
                        "Style.Font.FaceName",
                        radio.getTextFont().bitmapFont.getFontName());
                    //Style.Font.FaceName
                }
                if (registerAll || (!propfound) && propertyName.equals("Style.Font.Size"))
                {
                    propfound = true;
                    // Bitmap size is the font height.
                    irbtpropertyregistration.registerProperty("Style.Font.Size",
                        new Integer(radio.getTextFont().bitmapFont.getHeight())); //Style.Font.Size
                }
                if (registerAll || (!propfound) && propertyName.equals("Style.Font.Bold"))
                {
                    propfound = true;
                    // Seagull fonts take bold and italic from the family flags rather than the
                    // font object.
                    irbtpropertyregistration.registerProperty("Style.Font.Bold",
                        new Boolean(isBold(radio.getTextFont().family)));
                }
                if (registerAll || (!propfound) && propertyName.equals("Style.Font.Italic"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty(
                        "Style.Font.Italic",
                        new Boolean(isItalic(radio.getTextFont().family)));
                }

            }
            else
            {
                //Style.Font.TypeUsed (Seagull Font, JVM Font)
                if (registerAll || (!propfound) && propertyName.equals("Style.Font.TypeUsed"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty(
                        "Style.Font.TypeUsed",
                        "JVM Font"); //Style.Font.TypeUsed
                }
                // This branch reads font and only runs when useBitmap is false.
                if (registerAll || (!propfound) && propertyName.equals("Style.Font.FaceName"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty(
                        "Style.Font.FaceName",
                        radio.getTextFont().font.getFamily());
                    //Style.Font.FaceName
                }
                if (registerAll || (!propfound) && propertyName.equals("Style.Font.Size"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.Size",
                        new Integer(radio.getTextFont().font.getSize())); //Style.Font.Size
                }
                if (registerAll || (!propfound) && propertyName.equals("Style.Font.Bold"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty("Style.Font.Bold",
                        new Boolean(radio.getTextFont().font.isBold())); //Style.Font.Bold
                }
                if (registerAll || (!propfound) && propertyName.equals("Style.Font.Italic"))
                {
                    propfound = true;
                    irbtpropertyregistration.registerProperty(
                        "Style.Font.Italic",
                        new Boolean(radio.getTextFont().font.isItalic())); //Style.Font.Italic
                }

            }

            //Style.Font.Underlined
            if (registerAll || (!propfound) && propertyName.equals("Style.Font.Underlined"))
            {
                propfound = true;
                // Underlined comes from the button's own underline flag, while the output field
                // reads emphasis.
                irbtpropertyregistration.registerProperty(
                    "Style.Font.Underlined", new Boolean(radio.isUnderlined()));
                //Style.Font.Underlined
            }

            //Style.Color.Background
            if (registerAll || (!propfound) && propertyName.equals("Style.Color.Background"))
            {
                propfound = true;
                // Colors are registered as the objects the button returns, without conversion.
                irbtpropertyregistration.registerProperty(
                    "Style.Color.Background",
                    radio.getBackground());
                //Style.Color.Background
            }

            //Style.Color.Foreground
            if (registerAll || (!propfound) && propertyName.equals("Style.Color.Foreground"))
            {
                propfound = true;
                irbtpropertyregistration.registerProperty(
                    "Style.Color.Foreground",
                    radio.getForeground());
                //Style.Color.Foreground
            }

            // Example: "*Focused" with registerAll false matches one block and returns true, while
            // registerAll true runs every block and returns false.
            if (propfound && !registerAll)
                return true;
            return false;
        }
        catch (rational.robot.openapi.RbtInvalidPropertyType rbtinvalidpropertytype)
        {
            System.err.println(
                "RbtInvalidPropertyType exception in EnumerateProperties");
            // An invalid property type counts as handled: true comes back, and properties
            // registered before it remain.
            return true;
        }
        catch (Throwable exception1)
        {
            System.err.println("Exception when registering properties for radiobutton.");
            // Any other Throwable, Errors included, is printed and also yields true.
            return true;
        }
    }
}
