/*
 * Panel on BasePanel with its layout manager turned off, so children keep the bounds set on them;
 * addChild and removeChild take a Child and change nothing.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.BasePanel;
import com.fenbefen.winja.$$2.$$2.Child;
import com.fenbefen.winja.$$2.Context;

public class FormPanel extends BasePanel
{
    public FormPanel(Context context)
    {
        super(context);
        setLayout(null);
    }

    public void addChild(Child source)
    {
    }

    public void removeChild(Child source)
    {
    }
}
