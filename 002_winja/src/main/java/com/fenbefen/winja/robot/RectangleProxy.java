/*
 * Presents a bordered box to the robot as a canvas with no areas: every area query returns null or
 * zero. Its name and label come from the box's id and its text at index 0, and getRobotCommand
 * always returns 28. registerProperties lets the base class answer first, then adds the frame
 * depth and frame color. setObject must run before the getters that read the box.
 */
package com.fenbefen.winja.robot;

import java.awt.Point;

import rational.robot.openapi.IRbtCanvas;

public class RectangleProxy extends BaseProxy implements IRbtCanvas
{
    /**
     * Null until setObject receives a BorderedBox; getProgrammaticName, getLabel and
     * registerProperties dereference it.
     */
    private com.fenbefen.winja.$$2.$$1.BorderedBox rectangle;

    public RectangleProxy()
    {
        // Only traces; the box is attached later through setObject.
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
    }

    public void setObject(Object obj)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_0);
        if (obj instanceof com.fenbefen.winja.$$2.$$1.BorderedBox)
            rectangle = (com.fenbefen.winja.$$2.$$1.BorderedBox) obj;
        else
            ignore("JWRect expected...");
        // Called even after a type mismatch, so the base class still holds the object.
        super.setObject(obj);
    }

    public String getProgrammaticName(boolean flag)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
        // Example: id 7 gives "JWRect_7", with no leading dot, unlike the output and radio names.
        return new StringBuffer("JWRect_").append(rectangle.getId()).toString();
    }

    public boolean isEnabled()
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
        return true;
    }

    public int getRobotCommand()
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
        // A fixed command code, independent of the box's state.
        return 28;
    }

    public String getLabel()
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
        return rectangle.getText(0);
    }

    public Object getArea(int i)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
        return null;
    }

    public Object getAreaAtPoint(Point point)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
        return null;
    }

    public int getAreaCount()
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
        // Zero areas agrees with getArea and getAreaAtPoint returning null for any input.
        return 0;
    }

    public String getAreaDescription(Object areaId)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
        return null;
    }

    public String getAreaName(Object areaId)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
        return null;
    }

    public rational.robot.openapi.RbtReplayAction getReplayAction(Object areaId,
        rational.robot.openapi.RbtReplayAction replayaction)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
        // The per-area overload returns null, while the overload below returns its argument
        // unchanged.
        return null;
    }

    public rational.robot.openapi.RbtReplayAction getReplayAction(rational.robot.openapi.RbtReplayAction replayaction)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_5);
        return replayaction;
    }

    protected boolean registerProperties(String propertyName,
                                          rational.robot.openapi.IRbtPropertyRegistration irbtpropertyregistration, boolean registerAll)
    {
        RoboDebug.trace(this, RoboDebug.LEVEL_1);
        if (super.registerProperties(propertyName, irbtpropertyregistration, registerAll))
            return true;

        try
        {
            boolean propfound = false;
            if (registerAll || (!propfound) && propertyName.equals("Frame.3DDepth"))
            {
                propfound = true;
                // The border width is registered as an Integer under the 3D depth name.
                irbtpropertyregistration.registerProperty("Frame.3DDepth",
                    new Integer(rectangle.getBorderWidth()));
                //Frame.3DDepth
            }
            if (registerAll || (!propfound) && propertyName.equals("Frame.Color"))
            {
                propfound = true;
                // The frame color is the style's foreground, registered as is.
                irbtpropertyregistration.registerProperty("Frame.Color",
                    rectangle.getStyle().foreground);	//Frame.Color
            }

            // true only for a single-property match; a full registration returns false.
            if (propfound && !registerAll)
                return true;
            return false;
        }
        catch (rational.robot.openapi.RbtInvalidPropertyType rbtinvalidpropertytype)
        {
            System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
            // Both catches report true, the same result as a found property.
            return true;
        }
        catch (Throwable exception)
        {
            System.err.println("Exception when registering properties for pushbutton.");
            return true;
        }
    }
}
