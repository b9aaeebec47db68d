/*
 * Holds the length, type and checkDirect flag decoded from a length-type property, with a copying
 * constructor and a text form for display.
 */
package com.fenbefen.winja.$$1.$$5;

// Length and type information.
public class PropLengthType
{
	public int length;
	public int type;
	public boolean checkDirect;

	public PropLengthType()
	{
	}

	/**
	 * lt must be non-null; all three fields are copied.
	 */
	public PropLengthType(PropLengthType lt)
	{
	    length = lt.length;
	    type = lt.type;
	    checkDirect = lt.checkDirect;
	}

	public PropLengthType(int len,int t,boolean cd)
	{
        length = len;
	    type = t;
	    checkDirect = cd;
	}

	public String toString()
	{
	    StringBuffer result = new StringBuffer();
	    result.append("length: "); result.append(length);
	    result.append(" type: "); result.append(type);
	    result.append(" check_direct: "); result.append(checkDirect);
		return result.toString();
	}
}
