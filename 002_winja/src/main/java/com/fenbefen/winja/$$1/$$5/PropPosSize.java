/*
 * Position x, y and extent cx, cy held as signed 16-bit shorts; Prop.read fills all four from
 * little-endian words, and the other constructors give zeros, a position only or a copy.
 */
package com.fenbefen.winja.$$1.$$5;

//===========================================================================
public class PropPosSize {
    public short x;
    public short y;
    public short cx;
    public short cy;

    //=========================================================================
    public PropPosSize() {
        x = y = cx = cy = 0;
    }

    //=========================================================================
    public PropPosSize(int x, int y) {
        // Only the low 16 bits survive the casts, so 40000 becomes -25536; cx and cy stay 0.
        this.x = (short) x;
        this.y = (short) y;
    }

    //=========================================================================
    public PropPosSize(PropPosSize cpy) {
        this.x = cpy.x;
        this.y = cpy.y;
        this.cx = cpy.cx;
        this.cy = cpy.cy;
    }

    //=========================================================================
    public PropPosSize(int x, int y, int cx, int cy) {
        this.x = (short) x;
        this.y = (short) y;
        this.cx = (short) cx;
        this.cy = (short) cy;
    }

    //=========================================================================
    public String toString() {
        // Prints, for example, "PropPosSize: x = 1, y = 2, cx = 3, cy = 4".
        return new StringBuffer()
          .append("PropPosSize: x = ").append(x)
          .append(", y = ").append(y)
          .append(", cx = ").append(cx)
          .append(", cy = ").append(cy)
          .toString();
    }
}
