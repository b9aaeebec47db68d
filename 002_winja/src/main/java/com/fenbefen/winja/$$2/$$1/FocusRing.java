package com.fenbefen.winja.$$2.$$1;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

public class FocusRing
extends Vector
{
	public boolean wrapAround = true;
	private Point srcLocation;
	private Point otherLocation;
	private Dimension srcSize;
	private Dimension otherSize;

	public FocusRing() { }
	public FocusRing(boolean canWrap) { wrapAround = canWrap; }

public void focusNext(Component cmp) {
	moveFocus(cmp,false);
}

public void focusPrevious(Component cmp) {
	moveFocus(cmp,true);
}

/**
 * Does nothing if cmp is not in the ring or, moving forward, is its last element. It
 * stops at either end rather than wrapping. Components failing isFocusTarget are skipped.
 */
private void moveFocus(Component cmp,boolean backwards) {
  if (!contains(cmp)) return;

  if (!backwards && (Component) elementAt(size()-1) == cmp) {
    return;
  }
  int i;
  // Matches by identity, while contains matches by equals.
  for (i=0;(Component) elementAt(i)!=cmp;i++);
  boolean got = false;
  Component target = null;
  do
  {
    if (got) return;
    if (backwards)
    {
      i--;
              if (i==-1) return;
           }
           else
           {
            i++;
              if (i==size()) return;

         }
        target = (Component) elementAt(i);
        if (isFocusTarget(target))
        {
          giveFocus(target);
          got = true;
        }
    } while (!got);
}

private boolean isFocusTarget(Component c) {
  // Only AbstractWidget components whose isFocusTarget is true can take focus.
  if (c instanceof AbstractWidget && ((AbstractWidget) c).isFocusTarget())
  {
    return true;
  }
  else return false;
}

public void focusBelow(Component cmp)
{
	moveFocusVertically(cmp,false);
}

public void focusAbove(Component cmp)
{
	moveFocusVertically(cmp,true);
}

private void moveFocusVertically(Component cmp,boolean backwards)
{
	if (!contains(cmp)) return;
	int i;
	for (i=0;(Component) elementAt(i)!=cmp;i++);
	srcLocation = cmp.getLocation();
	srcSize = cmp.getSize();
	// This is the X distance to match in order to look "vertically"
	int xDistance = Math.
	 		abs(((Component)
			elementAt(i)).getLocation().x
		- srcLocation.x);

	boolean got = false;
	int init = i;
	Component target = null;
	do
	{
		if (got) return;
		target = (Component) elementAt(i);
		otherLocation = target.getLocation();
		otherSize = target.getSize();
		// cmp itself is skipped by the y test. The search wraps and stops after one full cycle
		// back to cmp.
		if (otherLocation.y != srcLocation.y &&
			otherLocation.x + otherSize.width >= srcLocation.x &&
			otherLocation.x <= srcLocation.x+srcSize.width &&
			Math.abs(otherLocation.x - srcLocation.x) <=
			xDistance)
			{
				if (target.isVisible()) {
					giveFocus(target);
					got=true;
				}
			}

		if (backwards)
		{
			i--;
			if (i==-1) i=(size()-1);
		}
		else
		{
			i++;
			if (i==size()) i=0;
		}

	} while (!got && i != init);
}

/**
 * RadioButton components get prepare() after the focus request.
 */
private void giveFocus(Component c) {
  c.requestFocus();
  if (c instanceof RadioButton) ((RadioButton)c).prepare();
}
}
