package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.TextBox;

import java.awt.Point;

import rational.robot.openapi.IRbtCanvas;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

public class GroupboxProxy extends BaseProxy implements IRbtCanvas
{

    //Our instance's main object
    private TextBox groupbox;


    //
    public GroupboxProxy()
    {
        RoboDebug.trace(this, 3);
    }


    public void setObject(Object obj)
    {
        RoboDebug.trace(this, 0);

        // If obj is not a JWGroupbox, groupbox stays unchanged, possibly null, while the base
        // class still receives obj.
        if(obj instanceof  TextBox)
            groupbox = (TextBox) obj;
        else
            ignore("JWGroupbox expected...");

        super.setObject(obj);
    }


    //=============================================================================


    //Must return a name for the groupbox
    public String getProgrammaticName(boolean bCreate)
    {
        RoboDebug.trace(this, 3);

        return new StringBuffer("JWGroupbox_").append(groupbox.getName()).toString();
    }


    public boolean isEnabled()
    {
        RoboDebug.trace(this, 3);

        // A groupbox is always reported as enabled.
        return true;
    }


    public int getRobotCommand()
    {
        RoboDebug.trace(this, 3);

        return 28;
    }

    public String getLabel()
    {
        RoboDebug.trace(this, 3);

        return groupbox.getText(0);
    }

    //=============================================================================
    // IRbtCanvas Interface
    //=============================================================================

    // Description of an area of the canvas
    public String getAreaDescription(Object areaId)
    {
        RoboDebug.trace(this, 3);

        // We have no areas in this case
        return null;
    }

    // Return the areaid the given point in the canvas
    public Object getAreaAtPoint(Point location)
    {
        RoboDebug.trace(this, 3);


        // We have no areas
        return null;
    }


    // Return the total number of areas the canvas has registered:
    public int getAreaCount()
    {
        RoboDebug.trace(this, 3);

        return 0;
    }

    // Return the index'th area in the canvas
    public Object getArea(int index)
    {
        RoboDebug.trace(this, 3);


        // We do not support areas
        return null;
    }

    // Return a name for the area at areaId
    public String getAreaName(Object areaId)
    {
        RoboDebug.trace(this, 3);


        // We have no area names
        return null;
    }

    // Return the replay action for an area
    public rational.robot.openapi.RbtReplayAction getReplayAction(Object areaId, rational.robot.openapi.RbtReplayAction testDataObject)
    {
        RoboDebug.trace(this, 3);


        // Not supported
        return null;
    }

    // Return the replay action for the canvas as a whole
    public rational.robot.openapi.RbtReplayAction  getReplayAction(rational.robot.openapi.RbtReplayAction testDataObject)
    {
        RoboDebug.trace(this, 3);

        // We return the test object that was provided as testData, if any.
        return testDataObject;
    }




    //=============================================================================

    // Registers the groupbox properties. Returns true if a single requested property was handled.
    protected boolean registerProperties(String sMatch, IRbtPropertyRegistration reg, boolean all)
    {
        RoboDebug.trace(this, 1);

        if(super.registerProperties(sMatch,reg,all))
            return true;           // Handled by superclass implementation...

        boolean bFound = false;
        try
        {
            // Groupbox.Text: the label of the groupbox
            if(all || (!bFound && sMatch.equals("Groupbox.Text")))
            {
                bFound = true;
                reg.registerProperty("Groupbox.Text",  groupbox.getText(0) );
            }

            // Groupbox.3DStyleHeading: whether the heading is drawn in 3D style
            if(all || (!bFound && sMatch.equals("Groupbox.3DStyleHeading")))
            {
                bFound = true;
                reg.registerProperty("Groupbox.3DStyleHeading",  new Boolean(groupbox.isSunken()) );
            }

            // Groupbox.TransparentBackground: whether the background is transparent
            if(all || (!bFound && sMatch.equals("Groupbox.TransparentBackground")))
            {
                bFound = true;
                reg.registerProperty("Groupbox.TransparentBackground",  new Boolean(groupbox.isTransparent()) );
            }

            // Font info
            // ======================================
            // Style.Font.TypeUsed:  JVM or framework font
            // Style.Font.File : Font file name for framework font
            // Style.Font.FaceName : Font Face name
            // Style.Font.Size      :  Font size
            // Style.Font.Bold       : Font is bold
            // Style.Font.Italic      : Font is italic
            if(groupbox.getFontSpec().useBitmap)
            {

                // Framework font
                if(all || (!bFound && sMatch.equals("Style.Font.TypeUsed")))
                {
                    // Present the string in a fixed language independent format
                    bFound = true;
                    // This is a fixed marker that does not depend on the font, so scripts can
                    // compare it as a literal.
                    reg.registerProperty("Style.Font.TypeUsed", "ACME Font");
                }

                // Only the framework font has a file. With a JVM font this property is never
                // registered, so a single lookup of it is not matched here.
                if(all || (!bFound && sMatch.equals("Style.Font.File")))
                {
                    bFound = true;
                    reg.registerProperty("Style.Font.File", groupbox.getFontSpec().bitmapFont.getBaseName());
                }

                if(all || (!bFound && sMatch.equals("Style.Font.FaceName")))
                {
                    bFound = true;
                    reg.registerProperty("Style.Font.FaceName", groupbox.getFontSpec().bitmapFont.getFontName());
                }

                if(all || (!bFound && sMatch.equals("Style.Font.Size")))
                {
                    bFound = true;
                    reg.registerProperty("Style.Font.Size", new Integer(groupbox.getFontSpec().bitmapFont.getHeight()));
                }

                if(all || (!bFound && sMatch.equals("Style.Font.Bold")))
                {
                    bFound = true;
                    // Bold and italic for the framework font come from the shared style flags, not
                    // from the font object itself.
                    reg.registerProperty("Style.Font.Bold", new Boolean(BaseProxy.isBold(groupbox.getFontSpec().family)));
                }


                if(all || (!bFound && sMatch.equals("Style.Font.Italic")))
                {
                    bFound = true;
                    reg.registerProperty("Style.Font.Italic", new Boolean(BaseProxy.isItalic(groupbox.getFontSpec().family)));
                }

            }
            else
            {
                // JVM fonts as fallback
                if(all || (!bFound && sMatch.equals("Style.Font.TypeUsed")))
                {
                    // Present the string in a fixed language independent format
                    bFound = true;
                    // This is the fixed marker for the JVM fallback, read the same way as the
                    // framework marker.
                    reg.registerProperty("Style.Font.TypeUsed", "JVM Font");
                }

                if(all || (!bFound && sMatch.equals("Style.Font.FaceName")))
                {
                    bFound = true;
                    // The family name is registered here, not the specific font face name.
                    reg.registerProperty("Style.Font.FaceName", groupbox.getFontSpec().font.getFamily());
                }

                if(all || (!bFound && sMatch.equals("Style.Font.Size")))
                {
                    bFound = true;
                    reg.registerProperty("Style.Font.Size", new Integer(groupbox.getFontSpec().font.getSize()));
                }

                if(all || (!bFound && sMatch.equals("Style.Font.Bold")))
                {
                    bFound = true;
                    reg.registerProperty("Style.Font.Bold", new Boolean(groupbox.getFontSpec().font.isBold()));
                }


                if(all || (!bFound && sMatch.equals("Style.Font.Italic")))
                {
                    bFound = true;
                    reg.registerProperty("Style.Font.Italic", new Boolean(groupbox.getFontSpec().font.isItalic()));
                }
            }

            // ==================================================
            // Standard
            // ===========================

            // Whether the text is underlined
            if(all || (!bFound && sMatch.equals("Style.Font.Underlined")))
            {
                bFound = true;
                reg.registerProperty("Style.Font.Underlined", new Boolean(groupbox.isShadow()));
            }


            // Bkg and foreground.
            if(all || (!bFound && sMatch.equals("Style.Color.Background")))
            {
                bFound = true;
                // The color object is registered as returned. If the registration rejects its
                // type, the whole pass ends through the RbtInvalidPropertyType handler.
                reg.registerProperty("Style.Color.Background", groupbox.getBackground());
            }


            if(all || (!bFound && sMatch.equals("Style.Color.Foreground")))
            {
                bFound = true;
                reg.registerProperty("Style.Color.Foreground", groupbox.getForeground());
            }

            // A full pass returns false; true means exactly one groupbox property was matched
            // here.
            return bFound && !all;
        }
        catch(RbtInvalidPropertyType ex)
        {
            System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
            return true;
        }
        catch(Throwable ex)
        {
            System.err.println("Exception when registering properties for pushbutton.");
        }

        // Reached only after an unexpected Throwable. The request is still reported as handled,
        // and any properties registered before the failure stay registered.
        return true;
    }

}  // end class...
