/*
 * Holds position x, y and extent cx, cy as 16-bit values, as decoded from a position-size
 * property.
 */
package com.fenbefen.winja.$$1.$$5;

// Position and size information.
public class PropPosSize
{
	public short x;
	public short y;
	public short cx;
	public short cy;

	public PropPosSize()
	{
	}

	public PropPosSize(int x_,int y_)
	{
		// The casts keep only the low 16 bits, so 40000 becomes -25536; cx and cy stay 0.
		x = (short)x_;
		y = (short)y_;
	}

	public PropPosSize(PropPosSize tb)
	{
		x = tb.x;
		y = tb.y;
		cx = tb.cx;
		cy = tb.cy;
	}

	public PropPosSize(int x_,int y_,int cx_,int cy_)
	{
		x = (short)x_;
		y = (short)y_;
		cx = (short)cx_;
		cy = (short)cy_;
	}

	public String toString()
	{
		return new StringBuffer("PropPosSize: x = ").append(x).append(", ").append("y = ")
		.append(y).append(", cx = ").append(cx).append(", cy = ").append(cy).toString();
	}
}
