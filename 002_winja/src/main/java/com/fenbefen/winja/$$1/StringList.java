/*
 * Wraps a Vector of strings with list operations; each mutator copies the Vector's size into the
 * size field afterwards, and get uses that field as its bound.
 */
package com.fenbefen.winja.$$1;

import java.util.Vector;

public class StringList
{
	Vector elements;
	/**
	 * Kept equal to elements.size() by each mutator; get returns "" for indexes at or past it
	 * instead of throwing.
	 */
	int size;



	public StringList()
	{
	 	elements = new Vector();
	}

	public StringList(StringList source)
	{
	 	elements = new Vector();

		for (int i=0, n=source.count(); i<n; i++)
			elements.addElement(source.get(i));

		size = source.size;
	}

	public StringList(int i)
	{
	 	elements = new Vector(i);
	}

	/**
	 * Builds the list from a string of entries separated by ";".
	 */
	public StringList(String s)
	{
int endpos;
		elements = new Vector();

		if (s == null)
			return;

		// Splits on ";": "a;;b" gives "a", "", "b", but a trailing separator adds nothing, since
		// for "a;" startpos becomes 2, past length 1; an empty string gives an empty list.
		for (int startpos=0, length=s.length()-1; startpos<=length;) {
			if ((endpos = s.indexOf(";", startpos)) == -1)
				endpos = length+1;

			add(new String(s.substring(startpos, endpos)));
			startpos = endpos+1;
		}
	}

	public StringList(int i, int j)
	{
		elements  = new Vector(i, j);
		size      = elements.size();
	}

	public void copyInto(String[] aitem)
	{
		elements.copyInto(aitem);
		size = elements.size();
	}

	public void trimToSize()
	{
		elements.trimToSize();
		size = elements.size();
	}

	public void ensureCapacity(int minimumCapacity)
	{
		elements.ensureCapacity(minimumCapacity);
		size = elements.size();
	}

	public void setSize(int newSize)
	{
		elements.setSize(newSize);
		size = elements.size();
	}

	public int capacity()
	{
		return elements.capacity();
	}

	public int count()
	{
		return elements.size();
	}

	public boolean isEmpty()
	{
		return elements.isEmpty();
	}

	public boolean contains(String s)
	{
		return elements.contains(s);
	}

	public int indexOf(String s)
	{
		return elements.indexOf(s);
	}

	public int indexOf(String s, int i)
	{
		return elements.indexOf(s, i);
	}

	public int lastIndexOf(String s)
	{
		return elements.lastIndexOf(s);
	}

	public int lastIndexOf(String s, int i)
	{
		return elements.lastIndexOf(s, i);
	}

	/**
	 * Negative indexes still reach elementAt and throw, and slots left null by setSize come back
	 * as null.
	 */
	public String get(int i)
	{
		if (i >= size)
			return "";

		return (String) elements.elementAt(i);
	}

	public String first()
	{
		return (String) elements.firstElement();
	}

	public String last()
	{
		return (String) elements.lastElement();
	}

	/**
	 * Writing past the end pads with empty strings: with 2 elements, set(s, 4) adds two "" and
	 * then s, so s lands at index 4.
	 */
	public void set(String s, int i)
	{
int n;
		if ((n = elements.size()) <= i) {
			for (i -= n; i>0; i--)
				elements.addElement("");

			elements.addElement(s);
		}
		else
			elements.setElementAt(s, i);

		size = elements.size();
	}

	public void removeAt(int i)
	{
		elements.removeElementAt(i);
		size = elements.size();
	}

	public void insert(String s, int i)
	{
		elements.insertElementAt(s, i);
		size = elements.size();
	}

	public void add(String s)
	{
		elements.addElement(s);
		size = elements.size();
	}

	public boolean remove(String s)
	{
		boolean result;
		result = elements.removeElement(s);
		size = elements.size();
		return result;
	}

	public void clear()
	{
		elements.removeAllElements();
		size = elements.size();
	}

	/**
	 * Returns a clone of the backing Vector, not a StringList.
	 */
	public Object clone()
	{
		return elements.clone();
	}

	public boolean sameAs(StringList stringlist)
	{
		if (stringlist == this)
			return true;
		if (stringlist.count() != count())
			return false;
		for (int i = count() - 1; i >= 0; --i)
			if (!stringlist.get(i).equals(get(i)))
				return false;

		return true;
	}

	/**
	 * Each element is followed by a newline, so the output is not the ";"-separated form that the
	 * String constructor reads.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		int i;

		for (i=0; i<elements.size(); i++) {
			sb.append( (String) elements.elementAt(i) );
			sb.append( "\n" );
		}

		return sb.toString();
	}

}
