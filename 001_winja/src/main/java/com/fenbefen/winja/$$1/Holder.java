/*
 * Exposes a Target through a getter and a matching setter.
 */
package com.fenbefen.winja.$$1;

public interface Holder {
    public Target getTarget();

    public void setTarget(Target target);
}
