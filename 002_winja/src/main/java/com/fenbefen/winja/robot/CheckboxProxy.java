/*
 * Adapts a CheckBox to the IRbtButton interface of the robot open API. It reports the label,
 * focus, the enabled flag, a two-valued state and a script name, and it answers named property
 * lookups. setObject must be called first to fill the typed field the other methods use.
 * registerProperties follows the same scheme as the push-button adapter: BaseProxy is consulted
 * first, then either the single matching name or, with popupMenu, every name is registered.
 * SetProperty is the one method here that changes the widget.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.CheckBox;

import rational.robot.openapi.IRbtButton;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

public class CheckboxProxy extends BaseProxy implements IRbtButton
{
    /**
     * Assigned only by setObject for a CheckBox argument; the other methods read it unchecked.
     */
    private CheckBox checkbox;

    public void setObject(Object anObject)
    {
        RoboDebug.trace(this, 0);

        // On a type mismatch ignore is called and the field is left as it was; super.setObject
        // runs either way.
        if (anObject instanceof CheckBox)
            checkbox = (CheckBox) anObject; 
        else 
            ignore("JWCheckbox expected...");
        super.setObject(anObject);
    }

    public String getLabel()
    {
        RoboDebug.trace(this, 1);
        return checkbox.getText();
    }

    public boolean isEnabled()
    {
        RoboDebug.trace(this, 1);
        return checkbox.isEnabled();
    }

    public boolean hasFocus()
    {
        RoboDebug.trace(this, 1);
        return checkbox.hasFocus();
    }

    public RbtReplayAction getReplayAction(RbtReplayAction action)
    {
        RoboDebug.trace(this, 0);
        return action;
    }

    public boolean hasState()
    {
        RoboDebug.trace(this, 0);
        return true;
    }

    /**
     * Because hasState returns true, this value is read. It is built from isChecked alone, so the
     * grayed flag reported as *State.Grayed has no effect on it.
     */
    public int getState()
    {
        RoboDebug.trace(this, 1);
        // look up on/off state of the checkbox

        return checkbox.isChecked() ? 1 : 0;
    }

    public String getProgrammaticName(boolean unique)
    {
        RoboDebug.trace(this, 0);

        String label = checkbox.getText();

        // A null or empty label falls back to the id. Text "Save" gives ".Save", while null text
        // with id 12 gives ".JWCheckbox_12".
        if (label == null || "".equals(label))
            return ".JWCheckbox_" + checkbox.getId();
        else
            return "." + label;
    }

    /**
     * In a single lookup a null name makes name.equals throw, and the Throwable handler then
     * returns true; in popup mode name is never compared.
     */
    protected boolean registerProperties(String name,
        IRbtPropertyRegistration propertyRegistration, boolean popupMenu)
    {
        RoboDebug.trace(this, 1);

        // Names that BaseProxy answers end the call before any checkbox property is considered.
        if (super.registerProperties(
                name, propertyRegistration, popupMenu))
            return true;

        try
        {
            // found stops later checks after the first match unless popupMenu is set, because
            // popupMenu alone makes each condition true.
            boolean found = false;

            if (popupMenu ||
                ((! found) && name.equals("*Enabled")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "*Enabled", 
                            new Boolean(checkbox.isEnabled()));
            }
            if (popupMenu ||
                ((! found) && name.equals("*State.Checked")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "*State.Checked", 
                            new Boolean (checkbox.isChecked()));
            }
            if (popupMenu ||
                ((! found) && name.equals("*State.Grayed")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "*State.Grayed", 
                            new Boolean (checkbox.isIndeterminate()));
            }
            if (popupMenu ||
                ((! found) && name.equals("*Focused")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "*Focused", 
                            new Boolean (checkbox.hasFocus()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Checkbox.Text")))
            {
                found = true;
                // getText can return null; that is registered as an empty string, so this value is
                // never null.
                String text = checkbox.getText();
                propertyRegistration.registerProperty(
                            "Checkbox.Text", 
                            text == null ? "" : text);
            }
            if (popupMenu ||
                ((! found) && name.equals("Checkbox.Text.ImageName")))
            {
                found = true;
                // The native text goes through the same null-to-empty mapping as Checkbox.Text.
                String text = checkbox.getNativeText();
                propertyRegistration.registerProperty(
                            "Checkbox.Text.ImageName", 
                            text == null ? "" : text);
            }
            if (popupMenu ||
                ((! found) && name.equals("Checkbox.Text.Bitmap")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Checkbox.Text.Bitmap", 
                            new Boolean (checkbox.isNativeChecked()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Checkbox.Text.Stretched")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Checkbox.Text.Stretched", 
                            new Boolean (checkbox.isNativeArmed()));
            }
            if (popupMenu ||
                ((! found) && name.equals("Checkbox.Options.Transparent")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Checkbox.Options.Transparent", 
                            new Boolean (checkbox.isTransparent()));
            }

            if (popupMenu ||
                ((! found) && name.equals("Options.OISObject")))
            {
                found = true;

                // A missing OIS object is registered as an empty string rather than left out.
                if (checkbox.getOisObject() != null)
                    propertyRegistration.registerProperty(
                            "Options.OISObject", 
                            checkbox.getOisObject().getName());
                else
                    propertyRegistration.registerProperty(
                            "Options.OISObject",
                            "");
            }

            /* font registration */

            if (checkbox.getTextFont().useBitmap)
            {
                // Which Style.Font group applies depends on useBitmap. Only this branch offers
                // Style.Font.File, and it takes bold and italic from the font family via
                // BaseProxy.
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
                                checkbox.getTextFont().bitmapFont.getBaseName());
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.FaceName")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.FaceName",
                                checkbox.getTextFont().bitmapFont.getFontName());
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Size")))
                {
                    found = true;
                    // Size here is the bitmap font's height; the other branch uses the AWT font's
                    // getSize.
                    propertyRegistration.registerProperty(
                                "Style.Font.Size",
                                new Integer(checkbox.getTextFont().bitmapFont.getHeight()));
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Bold")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.Bold",
                                new Boolean(BaseProxy.isBold(checkbox.getTextFont().family)));
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Italic")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.Italic",
                                new Boolean(BaseProxy.isItalic(checkbox.getTextFont().family)));
                }
            }
            else /* JVM font */
            {
                // No Style.Font.File block exists here, so that name matches nothing when an AWT
                // font is in use.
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
                                checkbox.getTextFont().font.getFamily());
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Size")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.Size",
                                new Integer(checkbox.getTextFont().font.getSize()));
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Bold")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.Bold",
                                new Boolean(checkbox.getTextFont().font.isBold()));
                }
                if (popupMenu ||
                    ((! found) && name.equals("Style.Font.Italic")))
                {
                    found = true;
                    propertyRegistration.registerProperty(
                                "Style.Font.Italic",
                                new Boolean(checkbox.getTextFont().font.isItalic()));
                }
            }
                
            // Registered after either font branch, so it is present whatever the font source.
            if (popupMenu ||
                ((! found) && name.equals("Style.Font.Underlined")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Style.Font.Underlined",
                            new Boolean(checkbox.isHighlighted()));
            }
                
            /* color registration */

            if (popupMenu ||
                ((! found) && name.equals("Style.Color.Background")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Style.Color.Background",
                            checkbox.getBackground());
            }
            if (popupMenu ||
                ((! found) && name.equals("Style.Color.Foreground")))
            {
                found = true;
                propertyRegistration.registerProperty(
                            "Style.Color.Foreground",
                            checkbox.getForeground());
            }

            // True only for a match outside popup mode; a popup pass and an unmatched name both
            // return false.
            if (found && (! popupMenu)) 
                return (true);
            else
                return (false);
        }
        catch (RbtInvalidPropertyType e)
        {
            System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
            // Both handlers print and return true, so the caller treats the name as handled;
            // earlier registrations in this call are not undone.
            return(true);
        }
        catch (Throwable e)	
        {
            System.err.println("Exception when registering " +
                                "properties for checkbox.");
            return true;
        }
    }

    /**
     * Only *State.Checked with a Boolean value has an effect; any other name or value type is
     * ignored. True becomes setState(1) and false becomes setState(0).
     */
    public void SetProperty(String sPropertyName, Object oValue)
    {
        RoboDebug.trace(this, 1);

        // A null oValue fails the instanceof test and is ignored. A null sPropertyName throws from
        // equals, since nothing here catches it.
        if (sPropertyName.equals("*State.Checked") && oValue instanceof java.lang.Boolean)
            checkbox.setState(((Boolean) oValue).booleanValue() ? 1 : 0);
    }

} // CheckboxProxy
