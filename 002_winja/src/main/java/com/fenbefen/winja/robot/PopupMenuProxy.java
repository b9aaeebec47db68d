/*
 * Exposes a context menu's item tree to the robot as a container. setObject caches the menu and
 * its PropSet of items. getChildCount steps through nodes of kind 61464 until one has id 61441,
 * and getChild repeats that walk up to an index and wraps the node it reaches. Errors are printed,
 * and the caller gets -1 from the count or null from getChild.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;

import rational.robot.openapi.IRbtBase;
import rational.robot.openapi.IRbtContainer;
import rational.robot.openapi.IRbtPopupMenu;

public class PopupMenuProxy extends BaseProxy implements IRbtBase, IRbtContainer, IRbtPopupMenu
{
    private com.fenbefen.winja.$$2.$$1.ContextMenu popupMenu;
    /**
     * Read once in setObject; every later count and lookup walks this reference.
     */
    private com.fenbefen.winja.$$1.$$5.PropSet menuTree;

    public void setObject(Object obj)
    {
        if(obj instanceof com.fenbefen.winja.$$2.$$1.ContextMenu)
        {
            popupMenu = (com.fenbefen.winja.$$2.$$1.ContextMenu) obj;
            menuTree = popupMenu.getItems();
        }
        else
            System.err.println("JWPopupMenu expected...");            
        // Also runs when the type was wrong, after the message, leaving both fields unchanged.
        super.setObject(obj);
    }

    public boolean isEnabled()
    {
        return true;
    }

    public int getChildCount()
    {
        Prop node;
        int ret = 0;

        try
        {
            // A first node that is not a PropSet fails the cast below, and the count becomes -1.
            node = menuTree.findNth(61464, 0);
            if (((PropSet)node).id != 61441)
                ret++;

            // count the following items up to the first separator
            while ((node = menuTree.next(node, 61464)).id != 61441)
                ret++;
            return ret;
        }
        catch (Exception e1)
        {
            System.err.println("Exception in PopupMenuProxy.getChildCount." +
                               "\nMessage: '" + e1 + "'");
            // Also reached when next returns null before any node with id 61441, since reading its
            // id throws.
            return -1;
        }
    }

    public Object getChild(int index)
    {
        Prop node;
        int i;
        PropSet mi = null;

        try
        {
            // Each lookup counts first, so it walks the list twice; a count of -1 sends every
            // non-negative index to the null return.
            if (index >= getChildCount())
                return null;

            node = menuTree.findNth(61464, 0);
            // The walk steps over the same kind of nodes as the count, so both visit the same
            // nodes for index to agree with getChildCount.
            for(i = 0; (i < index) &&
                (node.id != 61441);
                node = menuTree.next(node, 61464), i++);

            mi = (PropSet)node;

            // Only a node whose first 61464 child has id 61441 becomes an item, labelled from its
            // cleaned string 57344; any other node yields null.
            if (mi.find(61464).id == 61441)
                return new MenuItemObject(
                    Utilities.cleanLabel(
                    mi.getString(57344)),
                        popupMenu, index);
        }
        catch (Exception e)
        {
            System.err.println("Exception in PopupMenuProxy.getChild(" + index +
                               ")." +
                               "\nMessage: '" + e + "'");
        }

        return null;
    }
}
