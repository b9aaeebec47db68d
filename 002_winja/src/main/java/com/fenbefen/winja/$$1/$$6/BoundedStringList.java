package com.fenbefen.winja.$$1.$$6;

import java.util.Vector;

/**
 * Reports full when an addition reaches the limit exactly. Further adds are still stored, and then
 * report full only by the BREAK_FORMFEED code.
 */
public  class BoundedStringList   {

 
  public BoundedStringList(int maximum)   {
    super();
    limit = maximum;
    items = new Vector();
  }

  public boolean add(String str, int getCalled)   {
    items.addElement(str);
    if (items.size() == limit || getCalled == TextWrapper.BREAK_FORMFEED)
      return true;
    else
      return false;
  }

  public int size()   {
    return items.size();
  }

  public String get(int index)   {
    // An index past the end returns an empty string instead of throwing.
    if (index >= size())
      return "";
    else
      return (String) items.elementAt(index);
  }

  private int limit = 0;

  private Vector items = null;
}
