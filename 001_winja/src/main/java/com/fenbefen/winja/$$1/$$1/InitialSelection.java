/*
 * Scans a list of items once, in the constructor, and keeps the last one that qualifies. An
 * Integer always qualifies. A $201 qualifies when its $3() is true and it is selectable.
 * getSelected() returns null when nothing qualifies.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$2.$$1.$122;
import com.fenbefen.winja.$$2.$$1.$201;

import java.util.Vector;

/**
 * Picks the last selectable entry from a list of items.
 */
public class InitialSelection
{
    private Object selected;
    private Integer pendingId;
    private Vector items;

    public InitialSelection(Vector items)
    {
        this.items = items;
        select();
    }

    private void select()
    {
        Object selected = null;
        int i;
        for(i=0; i<items.size(); i++)
        {
            Object item = items.elementAt(i);
            if(item instanceof Integer) {
                // Every match overwrites the earlier one, so the last qualifying item wins.
                setSelected(item);
            }
            else if(item instanceof $201
                    && (($201)item).$3()
                    && isSelectable(($201)item)) {
                setSelected(item);
            }
        }
    }

    /**
     * Return true if this item is selectable.
     */
    public boolean isSelectable($201 item)
    {
        // A $122 whose $470() is true is judged by its $1784 field. Every other item is judged by
        // whether it is visible.
        if(item instanceof $122
           && (($122)item).$470()) {
            // this one carries its own selectable flag
            return (($122)item).$1784;
        }
        return item.isVisible();
    }

    public Object getSelected()
    {
        return selected;
    }

    private void setSelected(Object obj)
    {
        selected = obj;
    }
}
