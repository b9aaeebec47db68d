package com.fenbefen.winja.$$1.$$3;

/**
 * Abstraction of a toggle-style control.
 *
 */
public interface Toggle {

    /**
     * Switches the control on when active is true, and off when it is false.
     */
    public void restoreFocus(boolean modified);

    public void beginFocus();

}
