package com.fenbefen.winja.$$1.$$1;

import java.util.Hashtable;

/**
 * Associates an identifying integer with a name and registers itself
 * in the given table under that integer.
 */
public class IdName
{
    public int id;
    public String name;

    /**
     * Registering in the constructor means a second IdName with the same id replaces the first in
     * the table.
     */
    public IdName(int id, String name, Hashtable table)
    {
        this.id = id;
        this.name = name;
        table.put(new Integer(id), this);
    }

    /**
     * No overflow check: Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
     */
    public int nextId()
    {
        return id + 1;
    }

    public static int previousId(int id)
    {
        return id - 1;
    }
}
