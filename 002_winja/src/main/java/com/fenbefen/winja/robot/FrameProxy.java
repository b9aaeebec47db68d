package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.BevelPanel;

import java.awt.Point;

import rational.robot.openapi.IRbtCanvas;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

public class FrameProxy extends BaseProxy implements IRbtCanvas
{

    //Our instance's main object
    private BevelPanel frame;


    //
    public FrameProxy()
    {
        RoboDebug.trace(this, 6);
    }


    public void setObject(Object obj)
    {
        RoboDebug.trace(this, 0);

        // If obj is not a JWFrame, frame is left unchanged, possibly null, while the base class
        // still receives obj.
        if(obj instanceof  BevelPanel)
            frame = (BevelPanel) obj;
        else
            ignore("JWFrame expected...");

        super.setObject(obj);
    }


    //=============================================================================

    //Must return a name for the frame
    public String getProgrammaticName(boolean bCreate)
    {
        RoboDebug.trace(this, 6);

        // A null name() adds the text "null" to the name instead of throwing.
        return new StringBuffer("JWFrame_").append(frame.getName()).toString();
    }


    public boolean isEnabled()
    {
        RoboDebug.trace(this, 6);

        // A frame is always reported as enabled, whatever its actual state.
        return true;
    }


    public int getRobotCommand()
    {
        RoboDebug.trace(this, 6);

        return 28;
    }

    // Get label of frame
    public String getLabel()
    {
        RoboDebug.trace(this, 6);

        // The label at position 0 is the only one this proxy exposes.
        return frame.getLabel(0);
    }

    //=============================================================================
    // IRbtCanvas Interface
    //=============================================================================

    // Description of an area of the canvas
    public String getAreaDescription(Object areaId)
    {
        RoboDebug.trace(this, 6);

        // We have no areas in this case
        return null;
    }

    // Return the areaid the given point in the canvas
    public Object getAreaAtPoint(Point location)
    {
        RoboDebug.trace(this, 6);


        // We have no areas
        return null;
    }


    // Return the total number of areas the canvas has registered:
    public int getAreaCount()
    {
        RoboDebug.trace(this, 6);

        return 0;
    }

    // Return the index'th area in the canvas
    public Object getArea(int index)
    {
        RoboDebug.trace(this, 6);


        // We do not support areas
        return null;
    }

    // Return a name for the area at areaId
    public String getAreaName(Object areaId)
    {
        RoboDebug.trace(this, 6);


        // We have no area names
        return null;
    }

    // Return the replay action for an area
    public rational.robot.openapi.RbtReplayAction getReplayAction(Object areaId, rational.robot.openapi.RbtReplayAction testDataObject)
    {
        RoboDebug.trace(this, 6);


        // Not supported
        return null;
    }

    // Return the replay action for the canvas as a whole
    public rational.robot.openapi.RbtReplayAction  getReplayAction(rational.robot.openapi.RbtReplayAction testDataObject)
    {
        RoboDebug.trace(this, 6);

        // We return the test object that was provided as testData, if any.
        return testDataObject;
    }




    //=============================================================================

    // Registers the frame properties. Returns true if a single requested property was handled.
    protected boolean registerProperties(String sMatch, IRbtPropertyRegistration reg, boolean all)
    {
        RoboDebug.trace(this, 1);

        if(super.registerProperties(sMatch,reg,all))
            return true;           // Handled by superclass implementation...

        boolean bFound = false;
        try
        {
            // 3D depth for frame
            if(all || (!bFound && sMatch.equals("Frame.3DDepth")))
            {
                bFound = true;
                reg.registerProperty("Frame.3DDepth",  new Integer(frame.getBevel()) );
            }

            // Color of frame
            if(all || (!bFound && sMatch.equals("Frame.Color")))
            {
                bFound = true;
                // Reads the name field directly, so a null color() throws here. The catch below
                // then reports the request as handled.
                reg.registerProperty("Frame.Color",  frame.getBrush().foreground );
            }

            // A full pass returns false; true means one frame property was matched here.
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

        // Reached only after an unexpected Throwable. The request is still reported as handled, so
        // it is not passed on.
        return true;
    }

}  // end class...
