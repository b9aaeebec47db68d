package com.fenbefen.winja.$$1.$$1;

/**
 * Implementations supply eight operations, including one boolean query and one setter.
 */
public interface $162 {


    public void $1692();

    public void $1691();

    public void $1693();

    public void $1694();

    public void $1695();

    public boolean $1690();

    public void $1696();

    public void $1689(boolean state);

} // interface $162
