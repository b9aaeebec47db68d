package com.fenbefen.winja.$$1.$$1;

/**
 * Supplies characters one at a time, with a count, a flag and a done state that can be reset.
 */
public interface CharSource
{
  public char		getChar();
  public int		getCount();
  public boolean	isFlagged();
  public void		isDone(boolean done);
  public void		reset();
  public boolean	isDone();
}
