/*
 * Holds one node of a menu tree: a cleaned label, the MenuBar and ContextMenu it belongs to, its
 * parent node and its position, plus an ordered list of child items. The PropSet constructor first
 * sets the fields through the label constructor with no parent. It then passes itself, the PropSet
 * and the MenuBar to Utilities.buildMenu.
 */
package com.fenbefen.winja.robot;

import java.util.Vector;

public class MenuObject implements IMenuItem {

    private String name; // object's name
    private com.fenbefen.winja.$$2.$$1.MenuBar container; // owner container
    private com.fenbefen.winja.$$2.$$1.ContextMenu component;

    private MenuObject parent; // parent object
    private int index; // index within the parent object
    /**
     * Children are kept in insertion order. addItem accepts any IMenuItem, but getItem casts to
     * MenuItemObject, so getItem works only at positions that hold one.
     */
    private Vector items = new Vector(); // child menu items

    public MenuObject(String label, com.fenbefen.winja.$$2.$$1.MenuBar c, MenuObject parent,
            int index, com.fenbefen.winja.$$2.$$1.ContextMenu component) {
        RoboDebug.trace(this, 8);

        name = Utilities.cleanLabel(label);
        container = c;
        this.parent = parent;
        this.index = index;
        this.component = component;
    }

    public MenuObject(com.fenbefen.winja.$$1.$$5.PropSet source,
            com.fenbefen.winja.$$2.$$1.MenuBar c, int index,
            com.fenbefen.winja.$$2.$$1.ContextMenu component) {
        // Nodes built from a PropSet always have a null parent.
        this(source.getString(), c, null, index, component);
        RoboDebug.trace(this, 8);
        Utilities.buildMenu(source, this, c);
    }

    public void addItem(IMenuItem mi) {
        RoboDebug.trace(this, 8);
        items.addElement(mi);
    }

    public IMenuItem getParent() {
        RoboDebug.trace(this, 8);
        return parent;
    }

    public int getItemCount() {
        RoboDebug.trace(this, 8);
        return items.size();
    }

    public MenuItemObject getItem(int index) {
        RoboDebug.trace(this, 8);
        return (MenuItemObject) items.elementAt(index);
    }

    public com.fenbefen.winja.$$2.$$1.MenuBar getContainer() {
        RoboDebug.trace(this, 8);
        return container;
    }

    public String getName() {
        RoboDebug.trace(this, 8);
        return name;
    }

    public int getIndex() {
        return index;
    }

    public com.fenbefen.winja.$$2.$$1.ContextMenu getComponent() {
        return component;
    }

}
