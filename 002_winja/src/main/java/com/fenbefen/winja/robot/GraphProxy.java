package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.GraphElement;

import java.awt.Point;

import rational.robot.openapi.IRbtCanvas;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

public class GraphProxy extends BaseProxy implements IRbtCanvas
{

    //Our instance's main object
    private GraphElement graph;


    //
    public GraphProxy()
    {
        RoboDebug.trace(this, 7);
    }


    public void setObject(Object obj)
    {
        RoboDebug.trace(this, 0);

        // If obj is not a JWGraph, graph stays unchanged, possibly null, while the base class
        // still receives obj.
        if(obj instanceof  GraphElement)
            graph = (GraphElement) obj;
        else
            ignore("JWGraph expected...");

        super.setObject(obj);
    }


    //=============================================================================

    //Must return a name for the graph
    public String getProgrammaticName(boolean bCreate)
    {
        RoboDebug.trace(this, 7);

        // Built as "JWGraph_" plus the name, so two graphs with the same name get the same
        // programmatic name.
        return new StringBuffer("JWGraph_").append(graph.getName()).toString();
    }


    public boolean isEnabled()
    {
        RoboDebug.trace(this, 7);

        // A graph is always reported as enabled.
        return true;
    }


    public int getRobotCommand()
    {
        RoboDebug.trace(this, 7);

        return 28;
    }

    // Get label of graph
    public String getLabel()
    {
        RoboDebug.trace(this, 7);

        return graph.getText(0);
    }

    //=============================================================================
    // IRbtCanvas Interface
    //=============================================================================

    // Description of an area of the canvas
    public String getAreaDescription(Object areaId)
    {
        RoboDebug.trace(this, 7);

        // We have no areas in this case
        return null;
    }

    // Return the areaid the given point in the canvas
    public Object getAreaAtPoint(Point location)
    {
        RoboDebug.trace(this, 7);


        // We have no areas
        return null;
    }


    // Return the total number of areas the canvas has registered:
    public int getAreaCount()
    {
        RoboDebug.trace(this, 7);

        return 0;
    }

    // Return the index'th area in the canvas
    public Object getArea(int index)
    {
        RoboDebug.trace(this, 7);


        // We do not support areas
        return null;
    }

    // Return a name for the area at areaId
    public String getAreaName(Object areaId)
    {
        RoboDebug.trace(this, 7);


        // We have no area names
        return null;
    }

    // Return the replay action for an area
    public rational.robot.openapi.RbtReplayAction getReplayAction(Object areaId, rational.robot.openapi.RbtReplayAction testDataObject)
    {
        RoboDebug.trace(this, 7);


        // Not supported
        return null;
    }

    // Return the replay action for the canvas as a whole
    public rational.robot.openapi.RbtReplayAction  getReplayAction(rational.robot.openapi.RbtReplayAction testDataObject)
    {
        RoboDebug.trace(this, 7);

        // We return the test object that was provided as testData, if any.
        return testDataObject;
    }




    //=============================================================================

    // Registers the graph properties. Returns true if a single requested property was handled.
    protected boolean registerProperties(String sMatch, IRbtPropertyRegistration reg, boolean all)
    {
        RoboDebug.trace(this, 1);

        if(super.registerProperties(sMatch,reg,all))
            return true;           // Handled by superclass implementation...

        boolean bFound = false;
        try
        {
            // Graph title
            if(all || (!bFound && sMatch.equals("Graph.Title")))
            {
                bFound = true;
                // The title is the same label at position 0 that getLabel returns.
                reg.registerProperty("Graph.Title",  graph.getText(0) );
            }

            // A full pass returns false; true means "Graph.Title" was matched here.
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

        // Reached only after an unexpected Throwable, yet the request is still reported as
        // handled.
        return true;
    }

}  // end class...
