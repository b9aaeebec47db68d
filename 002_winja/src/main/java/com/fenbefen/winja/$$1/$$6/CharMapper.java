package com.fenbefen.winja.$$1.$$6;

public class CharMapper
{
	/**
	 * Entries never assigned in the static block stay 0, so index 0x00 maps to 0.
	 */
	private static final char[] CHAR_MAP= new char[256];
	static
	{
		// Codes 0x01..0x1F pass through unchanged; the trailing notes name the glyph the code page
		// draws there, not the Unicode meaning of the result.
		CHAR_MAP[0x01]= 0x0001;		// white smiley face
		CHAR_MAP[0x02]= 0x0002;		// black smiley face
		CHAR_MAP[0x03]= 0x0003;		// black heart
		CHAR_MAP[0x04]= 0x0004;		// black diamond
		CHAR_MAP[0x05]= 0x0005;		// black club suit
		CHAR_MAP[0x06]= 0x0006;		// black spade suit
		CHAR_MAP[0x07]= 0x0007;		// bullet
		CHAR_MAP[0x08]= 0x0008;		// inverse bullet
		CHAR_MAP[0x09]= 0x0009;		// white circle 
		CHAR_MAP[0x0A]= 0x000A;		// inverse white circle
		CHAR_MAP[0x0B]= 0x000B;		// male sign
		CHAR_MAP[0x0C]= 0x000C;		// female sign
		CHAR_MAP[0x0D]= 0x000D;		// eighth note
		CHAR_MAP[0x0E]= 0x000E;		// beamed eighth notes
		CHAR_MAP[0x0F]= 0x000F;		// white sun with rays
		CHAR_MAP[0x10]= 0x0010;		// right pointing triangle
		CHAR_MAP[0x11]= 0x0011;		// left pointing triangle
		CHAR_MAP[0x12]= 0x0012;		// up/down arrow
		CHAR_MAP[0x13]= 0x0013;		// double exclamation point
		CHAR_MAP[0x14]= 0x0014;		// pilcrow
		CHAR_MAP[0x15]= 0x0015;		// Section Mark
		CHAR_MAP[0x16]= 0x0016;		// heavy rule
		CHAR_MAP[0x17]= 0x0017;		// up/down arrow; subscript
		CHAR_MAP[0x18]= 0x0018;		// up arrow
		CHAR_MAP[0x19]= 0x0019;		// down arrow
		CHAR_MAP[0x1A]= 0x001A;		// right arrow
		CHAR_MAP[0x1B]= 0x001B;		// left arrow
		CHAR_MAP[0x1C]= 0x001C;		// right angle
		CHAR_MAP[0x1D]= 0x001D;		// left/right arrow
		CHAR_MAP[0x1E]= 0x001E;		// black up pointing triangle
		CHAR_MAP[0x1F]= 0x001F;		// black down pointing triangle		
		CHAR_MAP[0x20]= 0x0020;
		CHAR_MAP[0x21]= 0x0021;
		CHAR_MAP[0x22]= 0x0022;
		CHAR_MAP[0x23]= 0x0023;
		CHAR_MAP[0x24]= 0x0024;
		CHAR_MAP[0x25]= 0x0025;
		CHAR_MAP[0x26]= 0x0026;
		CHAR_MAP[0x27]= 0x0027;
		CHAR_MAP[0x28]= 0x0028;
		CHAR_MAP[0x29]= 0x0029;
		CHAR_MAP[0x2A]= 0x002A;
		CHAR_MAP[0x2B]= 0x002B;
		CHAR_MAP[0x2C]= 0x002C;
		CHAR_MAP[0x2D]= 0x002D;
		CHAR_MAP[0x2E]= 0x002E;
		CHAR_MAP[0x2F]= 0x002F;
		CHAR_MAP[0x30]= 0x0030;
		CHAR_MAP[0x31]= 0x0031;
		CHAR_MAP[0x32]= 0x0032;
		CHAR_MAP[0x33]= 0x0033;
		CHAR_MAP[0x34]= 0x0034;
		CHAR_MAP[0x35]= 0x0035;
		CHAR_MAP[0x36]= 0x0036;
		CHAR_MAP[0x37]= 0x0037;
		CHAR_MAP[0x38]= 0x0038;
		CHAR_MAP[0x39]= 0x0039;
		CHAR_MAP[0x3A]= 0x003A;
		CHAR_MAP[0x3B]= 0x003B;
		CHAR_MAP[0x3C]= 0x003C;
		CHAR_MAP[0x3D]= 0x003D;
		CHAR_MAP[0x3E]= 0x003E;
		CHAR_MAP[0x3F]= 0x003F;				
		CHAR_MAP[0x40]= 0x0040;
		CHAR_MAP[0x41]= 0x0041;
		CHAR_MAP[0x42]= 0x0042;
		CHAR_MAP[0x43]= 0x0043;
		CHAR_MAP[0x44]= 0x0044;
		CHAR_MAP[0x45]= 0x0045;
		CHAR_MAP[0x46]= 0x0046;
		CHAR_MAP[0x47]= 0x0047;
		CHAR_MAP[0x48]= 0x0048;
		CHAR_MAP[0x49]= 0x0049;
		CHAR_MAP[0x4A]= 0x004A;
		CHAR_MAP[0x4B]= 0x004B;
		CHAR_MAP[0x4C]= 0x004C;
		CHAR_MAP[0x4D]= 0x004D;
		CHAR_MAP[0x4E]= 0x004E;
		CHAR_MAP[0x4F]= 0x004F;

		CHAR_MAP[0x50]= 0x0050;
		CHAR_MAP[0x51]= 0x0051;
		CHAR_MAP[0x52]= 0x0052;
		CHAR_MAP[0x53]= 0x0053;
		CHAR_MAP[0x54]= 0x0054;
		CHAR_MAP[0x55]= 0x0055;
		CHAR_MAP[0x56]= 0x0056;
		CHAR_MAP[0x57]= 0x0057;
		CHAR_MAP[0x58]= 0x0058;
		CHAR_MAP[0x59]= 0x0059;
		CHAR_MAP[0x5A]= 0x005A;
		CHAR_MAP[0x5B]= 0x005B;
		CHAR_MAP[0x5C]= 0x005C;
		CHAR_MAP[0x5D]= 0x005D;
		CHAR_MAP[0x5E]= 0x005E;
		CHAR_MAP[0x5F]= 0x005F;
		CHAR_MAP[0x60]= 0x0060;
		CHAR_MAP[0x61]= 0x0061;										
		CHAR_MAP[0x62]= 0x0062;
		CHAR_MAP[0x63]= 0x0063;
		CHAR_MAP[0x64]= 0x0064;
		CHAR_MAP[0x65]= 0x0065;
		CHAR_MAP[0x66]= 0x0066;
		CHAR_MAP[0x67]= 0x0067;
		CHAR_MAP[0x68]= 0x0068;
		CHAR_MAP[0x69]= 0x0069;
		CHAR_MAP[0x6A]= 0x006A;
		CHAR_MAP[0x6B]= 0x006B;
		CHAR_MAP[0x6C]= 0x006C;
		CHAR_MAP[0x6D]= 0x006D;
		CHAR_MAP[0x6E]= 0x006E;
		CHAR_MAP[0x6F]= 0x006F;
		CHAR_MAP[0x70]= 0x0070;
		CHAR_MAP[0x71]= 0x0071;
		CHAR_MAP[0x72]= 0x0072;
		CHAR_MAP[0x73]= 0x0073;
		CHAR_MAP[0x74]= 0x0074;
		CHAR_MAP[0x75]= 0x0075;
		CHAR_MAP[0x76]= 0x0076;
		CHAR_MAP[0x77]= 0x0077;
		CHAR_MAP[0x78]= 0x0078;
		CHAR_MAP[0x79]= 0x0079;
		CHAR_MAP[0x7A]= 0x007A;
		CHAR_MAP[0x7B]= 0x007B;
		CHAR_MAP[0x7C]= 0x007C;
		CHAR_MAP[0x7D]= 0x007D;
		CHAR_MAP[0x7E]= 0x007E;
		// DEL is rendered as a space.
		CHAR_MAP[0x7F]= 0x0020;				

		CHAR_MAP[0x80]= 0x00C7;				// Cedilla: Capital
		CHAR_MAP[0x81]= 0x00FC;				// Umlaut: small
		CHAR_MAP[0x82]= 0x00E9;				// acute accent: small		
		CHAR_MAP[0x83]= 0x00E2;				// circumflex accent: small
		CHAR_MAP[0x84]= 0x00E4;				// Umlaut: small
		CHAR_MAP[0x85]= 0x00E0;				// grave accent: small
		CHAR_MAP[0x86]= 0x00E5;				// ring: small
		CHAR_MAP[0x87]= 0x00E7;				// Cedilla: small
		CHAR_MAP[0x88]= 0x00EA;				// circumflex accent: small
		CHAR_MAP[0x89]= 0x00EB;				// Umlaut: small
		CHAR_MAP[0x8A]= 0x00E8;				// grave accent: small
		CHAR_MAP[0x8B]= 0x00EF;				// Umlaut: small
		CHAR_MAP[0x8C]= 0x00EE;				// circumflex accent: small
		CHAR_MAP[0x8D]= 0x00EC;				// grave accent: small
		CHAR_MAP[0x8E]= 0x00C4;				// Umlaut: capital
		CHAR_MAP[0x8F]= 0x00C5;				// ring: capital
		CHAR_MAP[0x90]= 0x00C9;				// acute accent: capital
		CHAR_MAP[0x91]= 0x00E6;				// ae
		CHAR_MAP[0x92]= 0x00C6;				// AE
		CHAR_MAP[0x93]= 0x00F4;				// circumflex accent: small
		CHAR_MAP[0x94]= 0x00F6;				// Umlaut: small
		CHAR_MAP[0x95]= 0x00F2;				// grave accent: small
		CHAR_MAP[0x96]= 0x00FB;				// circumflex accent: small
		CHAR_MAP[0x97]= 0x00F9;				// grave accent: small
		CHAR_MAP[0x98]= 0x00FF;				// Umlaut: small
		CHAR_MAP[0x99]= 0x00D6;				// Umlaut: capital
		CHAR_MAP[0x9A]= 0x00DC;				// Umlaut: capital
		CHAR_MAP[0x9B]= 0x00F8;				// slash: small
		CHAR_MAP[0x9C]= 0x00A3;				// pound sign
		CHAR_MAP[0x9D]= 0x00D8;				// slash: capital
		CHAR_MAP[0x9E]= 0x00D7;				// multiplication sign
		CHAR_MAP[0x9F]= 0x0066;				// Function Sign, shown as f
		CHAR_MAP[0xA0]= 0x00E1;				// acute accent: small
		CHAR_MAP[0xA1]= 0x00ED;				// acute accent: small
		CHAR_MAP[0xA2]= 0x00F3;				// acute accent: small
		CHAR_MAP[0xA3]= 0x00FA;				// acute accent: small
		CHAR_MAP[0xA4]= 0x00F1;				// tilde
		CHAR_MAP[0xA5]= 0x00D1;				// tilde: capital
		CHAR_MAP[0xA6]= 0x00AA;				// feminine ordinal
		CHAR_MAP[0xA7]= 0x00BA;				// masculine ordinal
		CHAR_MAP[0xA8]= 0x00BF;				// inverted question mark
		CHAR_MAP[0xA9]= 0x00AE;				// registered sign
		CHAR_MAP[0xAA]= 0x00AC;				// not sign
		CHAR_MAP[0xAB]= 0x00BD;				// half
		CHAR_MAP[0xAC]= 0x00BC;				// one fourth
		CHAR_MAP[0xAD]= 0x00A1;				// inverted exclamation
		CHAR_MAP[0xAE]= 0x00AB;				// double angle
		CHAR_MAP[0xAF]= 0x00BB;				// double angle

		// Shade blocks 0xB0..0xB2 become spaces, since a single character cell cannot approximate
		// them.
		CHAR_MAP[0xB0]= 0x0020;
		CHAR_MAP[0xB1]= 0x0020;
		CHAR_MAP[0xB2]= 0x0020;
		// Box-drawing cells are flattened: vertical strokes to '|', horizontal strokes to '-',
		// corners and junctions to '+'. For example, 0xC4 maps to '-' and 0xC5 maps to '+'.
		CHAR_MAP[0xB3]= 0x007C;				
		CHAR_MAP[0xB4]= 0x007C;	
		CHAR_MAP[0xB5]= 0x00C1;				// acute accent: capital
		CHAR_MAP[0xB6]= 0x00C2;				// circumflex accent: capital
		CHAR_MAP[0xB7]= 0x00C0;				// grave accent: capital
		CHAR_MAP[0xB8]= 0x00A9;				// copyright symbol
		CHAR_MAP[0xB9]= 0x007C;				
		CHAR_MAP[0xBA]= 0x007C;	
		CHAR_MAP[0xBB]= 0x002B;				
		CHAR_MAP[0xBC]= 0x002B;				
		CHAR_MAP[0xBD]= 0x00A2;				// cents sign
		CHAR_MAP[0xBE]= 0x00A5;				// yen sign
		CHAR_MAP[0xBF]= 0x002B;				

		CHAR_MAP[0xC0]= 0x002B;				
		CHAR_MAP[0xC1]= 0x002D;				
		CHAR_MAP[0xC2]= 0x002D;				
		CHAR_MAP[0xC3]= 0x007C;				
		CHAR_MAP[0xC4]= 0x002D;				
		CHAR_MAP[0xC5]= 0x002B;				
		CHAR_MAP[0xC6]= 0x00E3;				// tilde
		CHAR_MAP[0xC7]= 0x00C3;				// tilde: capital
		CHAR_MAP[0xC8]= 0x002B;				
		CHAR_MAP[0xC9]= 0x002B;				
		CHAR_MAP[0xCA]= 0x002D;				
		CHAR_MAP[0xCB]= 0x002D;				
		CHAR_MAP[0xCC]= 0x007C;				
		CHAR_MAP[0xCD]= 0x002D;				
		CHAR_MAP[0xCE]= 0x002B;
		CHAR_MAP[0xCF]= 0x00A4;				// currency sign

		CHAR_MAP[0xD0]= 0x00F0;				// ddh (edh)
		CHAR_MAP[0xD1]= 0x00D0;				// DDH
		CHAR_MAP[0xD2]= 0x00CA;				// circumflex accent: capital
		CHAR_MAP[0xD3]= 0x00CB;				// Umlaut: capital
		CHAR_MAP[0xD4]= 0x00C8;				// grave accent: capital
		// 0x0080 is the Euro position in the Windows Latin-1 page, not in Unicode, so callers get
		// that code unit rather than U+20AC.
		CHAR_MAP[0xD5]= 0x0080;				// Euro Currency
		CHAR_MAP[0xD6]= 0x00CD;				// acute accent: capital
		CHAR_MAP[0xD7]= 0x00CE;				// circumflex accent: capital
		CHAR_MAP[0xD8]= 0x00CF;				// Umlaut: capital
		CHAR_MAP[0xD9]= 0x002B;				
		CHAR_MAP[0xDA]= 0x002B;				
		CHAR_MAP[0xDB]= 0x0020;				
		CHAR_MAP[0xDC]= 0x0020;				
		CHAR_MAP[0xDD]= 0x00A6;				// Broken Bar
		CHAR_MAP[0xDE]= 0x00CC;				// grave accent: capital
		CHAR_MAP[0xDF]= 0x0020;				

		CHAR_MAP[0xE0]= 0x00D3;				// acute accent: capital
		CHAR_MAP[0xE1]= 0x00DF;				// Lower Case Sharp S
		CHAR_MAP[0xE2]= 0x00D4;				// circumflex accent: capital
		CHAR_MAP[0xE3]= 0x00D2;				// grave accent: capital
		CHAR_MAP[0xE4]= 0x00F5;				// tilde: small
		CHAR_MAP[0xE5]= 0x00D5;				// tilde: capital
		CHAR_MAP[0xE6]= 0x00B5;				// lower case greek mu
		CHAR_MAP[0xE7]= 0x00FE;				// lower case thorn
		CHAR_MAP[0xE8]= 0x00DE;				// capital thorn
		CHAR_MAP[0xE9]= 0x00DA;				// acute accent: capital
		CHAR_MAP[0xEA]= 0x00DB;				// circumflex accent: capital
		CHAR_MAP[0xEB]= 0x00D9;				// grave accent: capital
		CHAR_MAP[0xEC]= 0x00FD;				// acute accent: small
		CHAR_MAP[0xED]= 0x00DD;				// acute accent: capital
		CHAR_MAP[0xEE]= 0x00AF;				// overline
		CHAR_MAP[0xEF]= 0x00B4;				// spacing acute

		CHAR_MAP[0xF0]= 0x00AD;				// Soft Hyphen
		CHAR_MAP[0xF1]= 0x00B1;				// Plus/Minus
		CHAR_MAP[0xF2]= 0x003D;				
		CHAR_MAP[0xF3]= 0x00BE;				// Three Fourths
		CHAR_MAP[0xF4]= 0x00B6;				// Paragraph Sign
		CHAR_MAP[0xF5]= 0x00A7;				// Section Mark
		CHAR_MAP[0xF6]= 0x00F7;				// Divide sign
		CHAR_MAP[0xF7]= 0x00B8;				// spacing cedilla
		CHAR_MAP[0xF8]= 0x00B0;				// circle degrees
		CHAR_MAP[0xF9]= 0x00A8;				// spacing diaeresis
		CHAR_MAP[0xFA]= 0x00B7;				// spacing dot accent
		CHAR_MAP[0xFB]= 0x00B9;				// superscript 1
		CHAR_MAP[0xFC]= 0x00B3;				// superscript 3
		CHAR_MAP[0xFD]= 0x00B2;				// superscript 2
		CHAR_MAP[0xFE]= 0x0020;				
		// The last entry maps to a no-break space, so it renders blank but does not allow a line
		// break.
		CHAR_MAP[0xFF]= 0x00A0;								
	}

	/**
	 * Values above 255 return 0, the same as an unmapped entry, so callers cannot tell "out of
	 * range" from "unmapped" by the result alone.
	 */
	public static char toUnicode(char c)
	{
		if (c > 255) return 0;
		else return CHAR_MAP[c];
	}

}
