package com.fenbefen.winja.robot;

import java.awt.Point;
import java.awt.Rectangle;

import rational.robot.openapi.IRbtMenu;
import rational.robot.openapi.RbtReplayAction;

/**
 * Proxy that presents one menu item (a MenuObject built by MenubarProxy) to Robot. Most properties
 * are fixed answers and do not come from the item.
 */
public class MenuProxy extends BaseProxy implements IRbtMenu{

    /** Instance variable holding the Menu_object that this proxy handles */
    private MenuObject menuObject;

    /** Sets the object that this proxy handles. It must be of class Menu_Object */
    public void setObject(Object object){
        // setObject always passes the object on to the base class, even when it is not a
        // MenuObject. In that case menuObject keeps its previous value, which is null on a new
        // proxy.
        RoboDebug.trace(this, 8);
        if (object instanceof MenuObject){
            menuObject = (MenuObject) object;
        } else {
            System.err.println("MenuObject expected...");
        }

        super.setObject(object);
    }


    /** Logical names for menus are not really supported; the name of the item is returned */
    public String getProgrammaticName(boolean arg) {
        RoboDebug.trace(this, 8);
        // The item name doubles as the programmatic name, and the flag is ignored.
        return menuObject.getName();
    }

    /** Return Rational Robot Command that this proxy represents (menu) */
    public int getRobotCommand(){
        RoboDebug.trace(this, 8);
        // 17 is the Robot command code for a menu item; MenubarProxy answers 16 for the bar.
        return 17;
    }

    /** Menu item is always showing... well, let's hope...*/
    public boolean isShowing(){
        RoboDebug.trace(this, 8);
        return true;
    }

    /** Is this Menu's popup menu currently showing ???*/
    public boolean isPopupShowing(){
        RoboDebug.trace(this, 8);
        // Asks the item's popup, so getComponent() must return an object for every item this proxy
        // serves.
        return menuObject.getComponent().isShowing();
    }

    /** Returns label (name) as it appears on the menu object. */
    public String getLabel(){
        RoboDebug.trace(this, 8);
        String str = menuObject.getName();
        RoboDebug.trace(this, 8, "Returned: " + str);
        return str;
    }

    /** Returns the parent object of this menu item */
    public Object getParent(){
        RoboDebug.trace(this, 8);
        return menuObject.getParent();
    }

    /** For submenus, returns the number of items in the submenu */
    public int getChildCount(){
        RoboDebug.trace(this, 8);
        return menuObject.getItemCount();
    }

    /** Retrieve the child object. */
    public Object getChild(int i){
        RoboDebug.trace(this, 8);
        return menuObject.getItem(i);
    }

    // Properties
    /** Return the mnemonic of this menu item - unsupported*/
    public int getMnemonic(){
        RoboDebug.trace(this, 8);
        // -1 signals that no mnemonic is known.
        return -1;
    }

    /** Return the accelerator of this menu item - unsupported */
    public String getAccelerator(){
        RoboDebug.trace(this, 8);
        // null signals that no accelerator is known.
        return null;
    }



    /** Is menu item currently highlighted ? we don't know !*/
    public boolean isHighlighted(){
        RoboDebug.trace(this, 8);
        return false;
    }

    // The given action is returned unchanged.
    public RbtReplayAction getReplayAction(RbtReplayAction action) {
        RoboDebug.trace(this, 8);
        // Replay needs no adjustment here, so Robot gets back the action it passed in.
        return action;
    }

    public Rectangle getScreenRectangle() {
        RoboDebug.trace(this, 8);
        try {
            Rectangle rect;
            // Item bounds come from the owning menubar, looked up by the item's index, in
            // coordinates relative to that owner.
            rect = menuObject.getContainer().getItemBounds(menuObject.getIndex());

            // Shifts the bounds to screen coordinates. Example: item bounds x=10, y=0 and owner on
            // screen at (200, 50) give a rectangle at (210, 50).
            Point p = menuObject.getContainer().getLocationOnScreen();
            rect.x += p.x;
            rect.y += p.y;

            return rect;

        } catch(Exception ex){
            // Any failure, such as the owner not being on screen, is only logged. The caller then
            // gets null instead of a rectangle.
            System.err.println("Exception in MenuProxy.getScreenRectangle\n" +
                                ".Message: "+ "'" + ex + "'");
        }
        return null;
    }

}// End class MenuProxy
