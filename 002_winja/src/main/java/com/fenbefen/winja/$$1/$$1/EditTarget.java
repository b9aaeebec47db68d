package com.fenbefen.winja.$$1.$$1;

/**
 * Implementations supply eight operations, including one boolean query and one setter.
 */
public interface EditTarget {


    public void copy();

    public void cut();

    public void paste();

    public void selectAllAction();

    public void deleteAndFocus();

    public boolean hasSelection();

    public void restoreFromSnapshot();

    public void setKeepSnapshot(boolean state);

} // interface EditTarget
