/*
 * Adapts a ButtonElement to the robot open API's IRbtButton interface, so a test tool can read the
 * button's label, enabled and focus flags, a name for scripts, and a set of named properties.
 * setObject must run first, because it fills the typed field that every other method reads.
 * registerProperties has two modes. With popupMenu set it registers every property it knows.
 * Otherwise it registers only the one whose name matches and reports whether it handled that name.
 * BaseProxy is asked first, so names it handles never reach the button-specific checks.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$1.$$1.KeyUtils;
import com.fenbefen.winja.$$2.$$1.ButtonElement;

import rational.robot.openapi.IRbtButton;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

public class ButtonProxy extends BaseProxy implements IRbtButton
{
    /**
     * Set only by setObject, and only when the object is a ButtonElement; every other method
     * dereferences it without a null check.
     */
    private ButtonElement button;

    public void setObject(Object anObject)
    {
        RoboDebug.trace(this, 0);

        // A non-ButtonElement is passed to ignore and the field keeps its prior value, yet
        // super.setObject still receives the object in both cases.
        if (anObject instanceof ButtonElement)
            button = (ButtonElement) anObject; 
        else 
            ignore("JWPush expected...");
        super.setObject(anObject);
    }

    public boolean isEnabled()
    {
        RoboDebug.trace(this, 1);
        return button.isEnabled();
    }

    public String getLabel()
    {
        RoboDebug.trace(this, 1);
        // Text index 0 is read here and in getProgrammaticName, so the label and the script name
        // come from the same string.
        return button.getText(0);
    }

    public boolean hasFocus()
    {
        RoboDebug.trace(this, 1);
        return button.hasFocus();
    }

    public RbtReplayAction getReplayAction(RbtReplayAction action)
    {
        RoboDebug.trace(this, 0);
        // Hands back the action it was given unchanged, so replay proceeds with whatever the
        // caller proposed.
        return action;
    }

    public boolean hasState()
    {
        RoboDebug.trace(this, 0);
        return false;
    }

    public int getState()
    {
        RoboDebug.trace(this, 0);
        // This fixed value is returned without reading the button, and hasState reports false
        // alongside it.
        return 2;
    }

    public String getProgrammaticName(boolean unique)
    {
        RoboDebug.trace(this, 0);
        // if no text label, try getting image name

        String imageName = button.getCommand();
        // The label is preferred. The command string is used only when the label is null or empty,
        // and the element id only when the command is also null.
        String label = button.getText(0);

        // Examples: label "OK" gives ".OK". An empty label with command "a;b;save" gives ".save",
        // the part after the last semicolon. A command with no semicolon gives lastIndexOf -1, so
        // substring(0) keeps the whole string. A null label and null command with id 7 give
        // ".JWPush_7".
        if (label == null || "".equals(label))
            if (imageName != null)
                return "." + 
                    imageName.substring(imageName.lastIndexOf(";")+1);
            else
                return ".JWPush_" + button.getId();
        else
            return "." + label;
    }

    /**
     * When popupMenu is false each check calls name.equals, so a null name throws
     * NullPointerException, which the Throwable handler below turns into a true result.
     */
    protected boolean registerProperties(String name,
        IRbtPropertyRegistration propertyRegistration, boolean popupMenu)
    {
        RoboDebug.trace(this, 1);

        // A true result from BaseProxy means it already answered the requested name, so none of
        // the button checks run.
        if (super.registerProperties(
                name, propertyRegistration, popupMenu))
            return true;

        try
        {
            // found ends a single lookup: after the first name match every later condition is
            // false. The exception is popupMenu, which short-circuits each condition to true so
            // that every block runs.
            boolean found = false;

            if (popupMenu ||
                ((! found) && name.equals("*Enabled")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "*Enabled", 
                            new Boolean(button.isEnabled()));
            }
            if (popupMenu ||
                ((! found) && name.equals("*Focused")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "*Focused",
                                    new Boolean(button.hasFocus()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Text")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Pushbutton.Text",
                            button.getText(0));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.ImageName")))
            {
                found = true;
                // With no command nothing is registered for this name, yet found is still set, so
                // a single lookup of this name returns true with no value registered.
                if (button.getCommand() != null)
                propertyRegistration.registerProperty(
                            "Pushbutton.ImageName",
                            button.getCommand());
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Text.Bitmap")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Pushbutton.Text.Bitmap",
                            new Boolean(button.isIconOnly()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Text.Stretched")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Pushbutton.Text.Stretched",
                            new Boolean(button.isIconStretched()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Text.StretchedButtonLook")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Pushbutton.Text.StretchedButtonLook",
                            new Boolean(button.isStretch()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Options.DefaultButton")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Pushbutton.Options.DefaultButton",
                            new Boolean(button.hasFocusRing()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Options.HotKey")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Pushbutton.Options.HotKey",
                            KeyUtils.describe(button.getMnemonic(), true));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Options.DoubleClickButton")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Pushbutton.Options.DoubleClickButton",
                            new Boolean(button.requiresDoubleClick()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Options.Clickable")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Pushbutton.Options.Clickable",
                            new Boolean(button.isInteractive()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Options.HandCursor")))
            {
                found = true;
                // A null cursor would throw here; the Throwable handler catches it and the method
                // returns true.
                propertyRegistration.registerProperty(
                            "Pushbutton.Options.HandCursor",
                            new Boolean(button.getCursor().getType() ==  
                                java.awt.Cursor.HAND_CURSOR));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Options.TransparentBackground")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Pushbutton.Options.TransparentBackground",
                            new Boolean(button.isTransparent()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Options.FocusLine")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Pushbutton.Options.FocusLine",
                            new Boolean(button.hasFocusRing()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Pushbutton.Options.Border")))
            {
                found = true;
                String borderName;

                // The tests run in order and the first true one wins. A button without a border
                // gives "None" whatever its other flags, and an always-bordered button gives
                // "Always on top" whether or not it is active.
                if (!button.hasBorder())
                    borderName = "None";
                else if (button.isAlwaysBordered())
                    borderName = "Always on top"	;
                else if (button.isActive())
                    borderName = "Active";
                else    // must be normal
                    borderName = "Normal";
                propertyRegistration.registerProperty(
                            "Pushbutton.Options.Border", borderName);
            }
            if (popupMenu ||
                ((! found) && name.equals("Action.OISObject")))
            {
                found = true;

                // A missing OIS object is registered as an empty string rather than skipped, so
                // the property is present in the popup list either way.
                if (button.getOisObject() != null)
                    propertyRegistration.registerProperty(
                            "Action.OISObject",
                            button.getOisObject().getName());
                else
                    propertyRegistration.registerProperty(
                            "Action.OISObject",
                            "");
            }

            /* font registration */

            if (button.getCurrentFont().useBitmap)
            {
                // The font properties depend on the font source. Only the Seagull font has
                // Style.Font.File, and its bold and italic come from the font's family flags.
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.TypeUsed")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.TypeUsed",
                                "ACME Font");
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.File")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.File",
                                button.getCurrentFont().bitmapFont.getBaseName());
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.FaceName")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.FaceName",
                                button.getCurrentFont().bitmapFont.getFontName());
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Size")))
                {
                    found = true;
                    // Under the bitmap source the size is the bitmap font's height, while the
                    // other branch reports the AWT font's getSize value.
                    propertyRegistration.registerProperty(
                                "Style.Font.Size",
                                new Integer(button.getCurrentFont().bitmapFont.getHeight()));
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Bold")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.Bold",
                                new Boolean(BaseProxy.isBold(button.getCurrentFont().family)));
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Italic")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.Italic",
                                new Boolean(BaseProxy.isItalic(button.getCurrentFont().family)));
                }
            }
            else /* JVM font */
            {
                // Style.Font.File has no counterpart in this branch. A lookup of that name under
                // an AWT font matches nothing in either branch and falls through to the later
                // checks.
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.TypeUsed")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.TypeUsed",
                                "JVM Font");
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.FaceName")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.FaceName",
                                button.getCurrentFont().font.getFamily());
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Size")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.Size",
                                new Integer(button.getCurrentFont().font.getSize()));
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Bold")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.Bold",
                                new Boolean(button.getCurrentFont().font.isBold()));
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Italic")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.Italic",
                                new Boolean(button.getCurrentFont().font.isItalic()));
                }
            }
                
            // Placed after both font branches, so it is registered whatever the font source.
            if (popupMenu ||
                ((! found) && name.equals("Style.Font.Underlined")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Style.Font.Underlined",
                            new Boolean(button.isNoWrap()));
            }

            /* color registration */

            if (popupMenu ||
                ((! found) && name.equals("Style.Color.Background")))
            {
                // Colors are registered as the objects the element returns, without conversion.
                found = true;
                propertyRegistration.registerProperty(
                            "Style.Color.Background",
                            button.getBackground());
            }
            if (popupMenu ||
                ((! found) && name.equals("Style.Color.Foreground")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Style.Color.Foreground",
                            button.getForeground());
            }

            // True only for a match with popupMenu false. A popup pass returns false even though
            // everything was registered, and so does a name that matched nothing.
            if (found && (! popupMenu)) 
                return (true);
            else
                return (false);
        }
        catch (RbtInvalidPropertyType e)
        {
            System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
            // Both handlers print a message and return true, so a failed registration looks
            // handled to the caller; this method does not undo properties registered before the
            // failure.
            return(true);
        }
        catch (Throwable e)	
        {
            System.err.println("Exception when registering " +
                                "properties for pushbutton.");
            return true;
        }
    }

} // ButtonProxy
