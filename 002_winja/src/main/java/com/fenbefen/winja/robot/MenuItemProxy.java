/*
 * Presents a MenuItemObject to the robot as a menu item. setObject stores the item, and the label,
 * parent, highlight state and screen position are all read from it, so setObject must receive a
 * MenuItemObject first. Highlight state and position can be worked out only when the item's owner
 * is a ContextMenu; for any other owner they fall back to false and null.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.ContextMenu;

import java.awt.Point;
import java.awt.Rectangle;

import rational.robot.openapi.IRbtBase;
import rational.robot.openapi.IRbtMenuItem;
import rational.robot.openapi.RbtReplayAction;

public class MenuItemProxy extends BaseProxy implements IRbtMenuItem, IRbtBase {

    private MenuItemObject item; // object's implementation

    public void setObject(Object obj) {
        RoboDebug.trace(this, 8);
        if (obj instanceof MenuItemObject)
            item = (MenuItemObject) obj;
        else
            ignore("MenuItemObject expected...");
        super.setObject(obj);
    }

    public int getRobotCommand() {
        RoboDebug.trace(this, 8);
        return 18;
    }

    public boolean isShowing() {
        RoboDebug.trace(this, 8);
        return true;
    }

    public boolean isEnabled() {
        RoboDebug.trace(this, 8);
        return true;
    }

    public Object getParent() {
        RoboDebug.trace(this, 8);
        return item.owner;
    }

    public String getLabel() {
        RoboDebug.trace(this, 8);
        return item.label;
    }

    public boolean isHighlighted() {
        RoboDebug.trace(this, 8);

        if (item.owner instanceof ContextMenu) {
            ContextMenu mc = (ContextMenu) item.owner;
            // Both ContextMenu lookups shift the item index by one, so item index 0 counts as
            // highlighted when getLastSelectedIndex returns 1.
            return mc.getLastSelectedIndex() == item.index + 1;
        } else
            return false; // we can't determine whether this menu item is highlighted
    }

    public int getMnemonic() {
        RoboDebug.trace(this, 8);
        return -1;
    }

    public RbtReplayAction getReplayAction(RbtReplayAction def) {
        RoboDebug.trace(this, 8);
        return def;
    }

    public String getAccelerator() {
        RoboDebug.trace(this, 8);
        return null;
    }

    /**
     * uiupdate is not used; the bounds always come from getScreenRectangle.
     */
    public Rectangle getBounds(boolean uiupdate) {
        RoboDebug.trace(this, 8);
        return getScreenRectangle();
    }

    public Rectangle getScreenRectangle() {
        RoboDebug.trace(this, 8);

        try {
            if (item.owner instanceof ContextMenu) {
                ContextMenu mc = (ContextMenu) item.owner;
                // Adding the menu's screen location turns the item bounds into screen coordinates:
                // bounds at (0, 40) in a menu located at (200, 100) become (200, 140).
                Rectangle rect = mc.getItemBounds(item.index + 1);
                Point originPt = mc.getScreenLocation();
                rect.x += originPt.x;
                rect.y += originPt.y;
                return rect;
            }
            return null;
        } catch (Exception e) {
            // A failure is printed and null is returned, the same result as for a non-ContextMenu
            // owner.
            System.err.println("Exception in MenuItemProxy.getScreenRectangle().\n" + "Message: '"
                    + e + "'");
        }
        return null;
    }
}
