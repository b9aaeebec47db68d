package com.fenbefen.winja.robot;

/**
 * A plain holder describing one menu entry: its label, the owning object, and its position in that
 * owner.
 */
public class MenuItemObject implements IMenuItem {

    public String label; // item label

    public Object owner; // the parent containing this item

    /**
     * Stays -1 until the constructor assigns the caller's index.
     */
    public int index = -1; // index within the owner

    public MenuItemObject(String label, Object owner, int index) {
        RoboDebug.trace(this, 8);

        this.label = label;
        this.owner = owner;
        this.index = index;
    }

}
