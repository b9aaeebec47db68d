/*
 * Declares what a component reports for mnemonic and tab order, and how it takes focus or is
 * activated.
 */
package com.fenbefen.winja.$$1.$$1;

public interface CharSource
{
  public char		getMnemonic();
  public int		getTabIndex();
  public boolean	isKeyEnabled();
  public void		focusAndActivate(boolean done);
  public void		focusSelf();
  public boolean	isMenuItem();
}
