package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$2.$$1.MenuBar;

import java.util.Vector;

import rational.robot.openapi.IRbtBase;
import rational.robot.openapi.IRbtContainer;
import rational.robot.openapi.IRbtMenuBar;

/**
 * Proxy for a JWMenubar. It exposes each menu item as a MenuObject child, and the list of children
 * is fixed when setObject runs.
 */
public class MenubarProxy extends BaseProxy implements IRbtMenuBar,
                                                        IRbtContainer,
                                                        IRbtBase
{

    /** Instance variable holding the JWMenubar object that this proxy handles */
    private MenuBar menuBar;

    // Hold child menu objects..
    private Vector children;

    public boolean isEnabled() {
        // Always reports enabled; the menubar's own state is not consulted.
        RoboDebug.trace(this, 8);
        return true;
    }

    /** Sets the object that this proxy handles. It must be of class JWMenubar*/
    public void setObject(Object object){
        RoboDebug.trace(this, 8);
        if (object instanceof MenuBar){

            try {
                // The list of children is rebuilt on every setObject, so a second call replaces
                // the earlier children.
                menuBar = (MenuBar) object;

                // Create the menu objects...
                children = new Vector();
                PropSet item;
                // Walks item indexes upward from 0 until getItem returns null. Each MenuObject
                // keeps its index, and MenuProxy later uses it to ask the bar for item bounds.
                for (int ix = 0; (item = menuBar.getItem(ix)) != null; ix++){
                    children.addElement(new MenuObject(item, menuBar, ix, menuBar.getSubmenuAt(ix)));
                }

            } catch( Exception ex){
                // If building the list fails partway, the items added so far stay as the children.
                System.err.println("Exception setting Menubar object: '" + ex + "'");
            }

        } else {
            System.err.println("JWMenubar expected...");
        }

        // The base class receives the object even when it is not a JWMenubar.
        super.setObject(object);
    }

    /** Label (name) of the menubar object*/
    public String getLabel(){
        return "MenuBar";
    }

    /** Return Rational Robot Command that this proxy represents (menu bar) */
    public int getRobotCommand(){
        RoboDebug.trace(this, 8);
        // 16 is the Robot command code for a menu bar.
        return 16;
    }

    /** Retrieve a child of the Menubar object. */
    public Object getChild(int i){
        RoboDebug.trace(this, 8);
        // An index past the end returns null instead of throwing.
        if (i >= children.size()) return null;
        return children.elementAt(i);
    }

    /** Retrieve the number of children for this menu object. */
    public int getChildCount(){
        RoboDebug.trace(this, 8);
        return children.size();
    }

    /** See description in BaseProxy */
    public String getProgrammaticName(boolean useFullName){
        RoboDebug.trace(this, 8);

        // Not sure if useful at all for MenuBar item...
        return ".JWMenubar";
    }

    public Object getParent(){
        RoboDebug.trace(this, 8);
        return super.getParent();
    }
}// End class MenubarProxy
