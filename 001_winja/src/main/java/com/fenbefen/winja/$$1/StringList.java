/*
 * Ordered list of strings backed by a Vector, with a count field reset to the Vector's size after
 * each change. Reads go through get, which gives an empty string instead of failing for indexes at
 * or past count. set pads with empty strings to reach a far position, and one constructor splits a
 * semicolon-separated string into items.
 */
package com.fenbefen.winja.$$1;

import java.util.Vector;

public class StringList {
  Vector items;
  /**
   * Mirror of items.size() that get depends on, so each method here that changes items resets it
   * afterwards.
   */
  int count;

  public StringList() {
    items = new Vector();
  }

  public StringList(StringList sl) {
    items = new Vector();
    // This local count shadows the field; the field itself is copied from the source list
    // afterwards.
    int count = sl.size();
    for (int i = 0; i < count; i++) {
      items.addElement(sl.get(i));
    }
    this.count = sl.count;
  }

  public StringList(String semiSeparatedList) {
    items = new Vector();
    if (semiSeparatedList == null) return;
    // Example: "a;b" has end 2, giving "a" (cut at 1) and then "b" (no further ';', so cut at 3).
    // Empty fields between separators become "" items, a trailing ';' adds nothing, and an empty
    // or null string leaves the list empty.
    int start = 0, cur = 0;
    int end = semiSeparatedList.length()-1;
    while (start <= end) {
      cur = semiSeparatedList.indexOf(";", start);
      if (cur == -1) cur = end+1;
      String item = new String(semiSeparatedList.substring(start, cur));
      add(item);
      start = cur+1;
    }
  }

  public StringList(int initialCapacity) {
    items = new Vector(initialCapacity);
  }

  public StringList(int initialCapacity, int initialIncrement) {
    items = new Vector(initialCapacity, initialIncrement);
    count = items.size();
  }

  public void copyTo(String[] list) {
    items.copyInto(list);
    count = items.size();
  }

  public void trim() {
    items.trimToSize();
    count = items.size();
  }

  public void ensureCapacity(int minimumCapacity) {
    items.ensureCapacity(minimumCapacity);
    count = items.size();
  }

  public void setSize(int newSize) {
    items.setSize(newSize);
    count = items.size();
  }

  public int capacity() {
    return items.capacity();
  }

  public int size() {
    return items.size();
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  public boolean contains(String item) {
    return items.contains(item);
  }

  public int indexOf(String item) {
    return items.indexOf(item);
  }

  public int indexOf(String item, int startIndex) {
    return items.indexOf(item, startIndex);
  }

  public int lastIndexOf(String item) {
    return items.lastIndexOf(item);
  }

  public int lastIndexOf(String item, int startIndex) {
    return items.lastIndexOf(item, startIndex);
  }


  /**
   * Indexes at or past count give "" rather than an exception.
   */
  public String get(int index) {
    if (index >= count)
      return "";
    else
      return (String)items.elementAt(index);
  }

  public String first() {
    return (String)items.firstElement();
  }

  public String last() {
    return (String)items.lastElement();
  }

  public void set(String value, int pos) {
    int size = items.size();
    if (size <= pos) {
      // Example: with size 2 and pos 4, two empty strings fill positions 2 and 3 before the value
      // lands at 4.
      for (int i = pos - size; i > 0; i--)
        items.addElement("");
      items.addElement(value);
    } else {
      items.setElementAt(value, pos);
    }
    count = items.size();
  }

  public void remove(int index) {
    items.removeElementAt(index);
    count = items.size();
  }

  public void insert(String item, int index) {
    items.insertElementAt(item, index);
    count = items.size();
  }

  public void add(String item) {
    items.addElement(item);
    count = items.size();
  }

  public boolean remove(String item) {
    boolean result = items.removeElement(item);
    count = items.size();
    return result;
  }

  public void clear() {
    items.removeAllElements();
    count = items.size();
  }

  /**
   * The result is the clone of the backing Vector, not a StringList.
   */
  public Object clone() {
    return items.clone();
  }

  public boolean sameAs(StringList list) {
    if (list == this)
      return true;

    if (list.size() != size())
      return false;

    // Compares item by item from the end through get, so every index stays below count.
    for (int ix=size()-1;ix >= 0;ix-- ) {
      if (!list.get(ix).equals(get(ix)))
        return false;
    }
    return true;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < items.size(); i++) {
        sb.append((String)items.elementAt(i));
        sb.append("\n");
    }
    return sb.toString();
  }

}
