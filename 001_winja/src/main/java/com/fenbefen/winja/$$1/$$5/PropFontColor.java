/*
 * Holds a font handle and foreground and background colours for a property. An instance is built
 * from defaults, from explicit parts, from the eight bytes that Prop.read decodes, or by merging
 * two existing instances, and toString prints only the colours.
 */
package com.fenbefen.winja.$$1.$$5;

import com.fenbefen.winja.$$1.$$6.$106;

import java.awt.Color;

// Font and colour information.
public class PropFontColor
{
	public $106 font;
	public Color foreground;
	public Color background;

	public PropFontColor()
	{
		// The default is a fixed font, with foreground and background both black.
		font = $106.$1013("TimesRoman",0,10);
		font.$1389 = true;
		foreground = Color.black;
		background = Color.black;
	}

	public PropFontColor(PropFontColor fc1,PropFontColor fc2)
	{
	    // fc1 must be non-null, and the colours always come from it. The font reference is fc2's
	    // only when fc2 is non-null and its $1391, $1390 and $1381 fields all equal fc1's;
	    // otherwise it is fc1's. Either way, the font object is shared by reference.
	    font = fc1.font;
	    if (fc2==null)
	    	;  // no fc2 font
	    else if (fc1.font.$1391 != fc2.font.$1391 ||
	             fc1.font.$1390 != fc2.font.$1390 ||
	             fc1.font.$1381 != fc2.font.$1381)
	    	;  // fc2 font attributes differ
	    else  // Share fc2's font when its attributes match.
	        font = fc2.font;
	    foreground = fc1.foreground;
	    background = fc1.background;
	}

	public PropFontColor($106 f,Color fg,Color bg)
	{
		font = f;
		foreground = fg;
		background = bg;
	}

	public PropFontColor(int size,int fontId,int fgRed,int fgGreen,int fgBlue,
	                     int bgRed,int bgGreen,int bgBlue)
	{
		// The size is capped at 48, and 0 becomes 10: 60 gives 48 and 0 gives 10, while negative
		// sizes pass unchanged. java.awt.Color throws IllegalArgumentException for any component
		// outside 0 to 255.
		size = Math.min(48,size);
    	if (size==0)  size = 10;
		font = $106.$1002(fontId,size);
		foreground = new Color(fgRed,fgGreen,fgBlue);
		background = new Color(bgRed,bgGreen,bgBlue);
	}

	public String toString()
	{
	    StringBuffer result = new StringBuffer();
	    result.append("PropFontColor( foreground:");
	    result.append(foreground);
	    result.append(", background:");
	    result.append(background);
	    result.append(")");
		return result.toString();
	}
}
