/*
 * Contract for types that report two integer values through separate getters.
 */
package com.fenbefen.winja.system.information;

public interface ModuleInformation
{
    public int getFirstValue();
    public int getSecondValue();
}
