/*
 * Implements the two-value contract from constants, but here both getters return 1, whereas the
 * other implementations return 1 and 2.
 */
package com.fenbefen.winja.system.information;

public class ModuleInformationCommonSsl implements ModuleInformation
{
    private static final int FIRST_VALUE  = 1;
    private static final int SECOND_VALUE = 1;


    public int getFirstValue()
    {
        return FIRST_VALUE;
    }


    public int getSecondValue()
    {
        return SECOND_VALUE;
    }
}
