/*
 * Implements the two-value contract with private constants, so every call returns 1 for the first
 * value and 2 for the second.
 */
package com.fenbefen.winja.system.information;

public class ModuleInformationClientSimpleSsl implements ModuleInformation
{
    private static final int FIRST_VALUE  = 1;
    private static final int SECOND_VALUE = 2;


    public int getFirstValue()
    {
        return FIRST_VALUE;
    }


    public int getSecondValue()
    {
        return SECOND_VALUE;
    }
}
