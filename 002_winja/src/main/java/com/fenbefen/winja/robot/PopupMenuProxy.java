package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$1.$$5.MenuNode;
import com.fenbefen.winja.$$1.$$5.MenuItemNode;

import rational.robot.openapi.IRbtBase;
import rational.robot.openapi.IRbtContainer;
import rational.robot.openapi.IRbtPopupMenu;

/**
 * Robot proxy for a JWPopupMenu; its children are the top-level items of the menu tree.
 */
public class PopupMenuProxy extends BaseProxy implements IRbtBase, IRbtContainer, IRbtPopupMenu
{
    private com.fenbefen.winja.$$2.$$1.JWPopupMenu popupMenu;
    private com.fenbefen.winja.$$1.$$5.MenuItemNode menuTree;

    public void setObject(Object obj0)
    {
        if(obj0 instanceof com.fenbefen.winja.$$2.$$1.JWPopupMenu)
        {
            popupMenu = (com.fenbefen.winja.$$2.$$1.JWPopupMenu) obj0;
            // The menu tree is cached here, so a menu rebuilt after setObject is not seen.
            menuTree = popupMenu.getMenuTree();
        }
        else
            System.err.println("JWPopupMenu expected...");            
        super.setObject(obj0);
    }

    public boolean isEnabled()
    {
        return true;
    }

    public int getChildCount()
    {
        MenuNode node;
        int ret = 0;

        try
        {
            // The count runs from the first node of kind 61464 and stops at the first node of kind
            // 61441.
            node = menuTree.findFirst(61464, 0);
            if (((MenuItemNode)node).kind != 61441)
                ret++;

            // count the following items up to the first separator
            while ((node = menuTree.findNext(node, 61464)).kind != 61441)
                ret++;
            // No bound is set on the walk; a list with no closing 61441 node ends in an exception
            // and a result of -1.
            return ret;
        }
        catch (Exception e1)
        {
            System.err.println("Exception in PopupMenuProxy.getChildCount." +
                               "\nMessage: '" + e1 + "'");
            // -1 marks a failure; getChild treats any index as out of range against it only when
            // index >= -1, which is always.
            return -1;
        }
    }

    public Object getChild(int index)
    {
        MenuNode node;
        int i;
        MenuItemNode mi = null;

        try
        {
            // An index at or past the child count gives null before any tree walk.
            if (index >= getChildCount())
                return null;

            node = menuTree.findFirst(61464, 0);
            // The walk uses nextSibling while the count used findNext, so both must visit the same
            // nodes for index to agree with getChildCount.
            for(i = 0; (i < index) &&
                (node.kind != 61441);
                node = menuTree.nextSibling(node), i++);

            mi = (MenuItemNode)node;

            // Only an item whose first 61464 child is of kind 61441 yields a MenuItemObject; any
            // other item falls through to null.
            if (mi.findChild(61464).kind == 61441)
                return new MenuItemObject(
                    Utilities.getItemText(
                    mi.getProperty(57344)),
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
