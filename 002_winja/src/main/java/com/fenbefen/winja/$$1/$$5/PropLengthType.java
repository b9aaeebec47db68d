/*
 * Value for a length/type property: two numbers and a flag that Prop.read fills from two
 * little-endian words and one byte, with a copy constructor and a readable toString.
 */
package com.fenbefen.winja.$$1.$$5;

//=========================================================================
public class PropLengthType {
    public int length;
    public int type;
    public boolean checkDirect;

    //=========================================================================
    public PropLengthType() {
        length = 0;
        type = 0;
        checkDirect = false;
    }

    //=========================================================================
    public PropLengthType(PropLengthType cpy) {
        // Copies all three fields, so later edits to either object leave the other unchanged.
        this.length = cpy.length;
        this.type = cpy.type;
        this.checkDirect = cpy.checkDirect;
    }

    //=========================================================================
    public PropLengthType(int l, int t, boolean cd) {
        length = l;
        type = t;
        checkDirect = cd;
    }

    //=========================================================================
    public String toString() {
        // Prints, for example, "length: 4 type: 2 check_direct: true".
        StringBuffer buf = new StringBuffer();
        buf.append("length: ");
        buf.append(length);
        buf.append(" type: ");
        buf.append(type);
        buf.append(" check_direct: ");
        buf.append(checkDirect);
        return buf.toString();
    }
}
