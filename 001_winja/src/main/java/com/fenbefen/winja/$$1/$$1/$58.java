package com.fenbefen.winja.$$1.$$1;

/**
 * Items that can be selected.
 */
public interface $58
{
    public char $469();
    public int $474();

    public boolean $472();
    public void $473(boolean selected);

    public void $471();

    public boolean $470();
}
