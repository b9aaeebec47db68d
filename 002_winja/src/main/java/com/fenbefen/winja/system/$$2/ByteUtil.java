package com.fenbefen.winja.system.$$2;

import com.fenbefen.winja.system.$$1.TextCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Static helpers for converting between longs, byte arrays and hex text, and for formatting hex
 * dumps.
 */
public class ByteUtil
{
	/**
	 * Shared BigInteger constants, built from strings.
	 */
	public static final BigInteger ZERO = new BigInteger("0");
	public static final BigInteger ONE  = new BigInteger("1");

	private static final String HEX_DIGITS = "0123456789abcdef";

	public ByteUtil()
	{
	}

	/**
	 * Always gives 16 lowercase hex digits, big-endian. For example, 255 becomes
	 * "00000000000000ff".
	 */
	public static String longToHex(long value)
	{
		byte[] b = longToBytes(value);
		return toHex(b);
	}

	public static String toHex(byte[] a)
	{
		if (a == null) return "";
		return toHex(a, 0, a.length);
	}

	/**
	 * The null check covers the array only. The range offset..offset+length-1 must lie inside the
	 * array, or indexing throws.
	 */
	public static String toHex(byte[] a, int offset, int length)
	{
		if (a == null) return "";
		StringBuffer b = new StringBuffer(length * 2);
		for (int i = 0; i < length; i++)
			b.append(toHex(a[offset + i]));
		return b.toString();
	}

    public static String toHex(byte b)
    {
        StringBuffer buffer = new StringBuffer(2);
        // Masking with 0xf after the shift drops the sign bits that byte promotion adds. For
        // example, (byte)0xA5 gives "a5" and not an index out of range.
        buffer.append(HEX_DIGITS.charAt((b >> 4) & 0xf));
        buffer.append(HEX_DIGITS.charAt(b & 0xf));
        return buffer.toString();
    }

	/**
	 * Reads the input as pairs of characters. With an odd length the last character is ignored,
	 * and null gives an empty array.
	 */
	public static byte[] fromHex(String hex)
	{
		if (hex == null) return new byte[0];
		int idx = -1;
		byte[] a = new byte[hex.length() / 2];
		for (int i = 0; i < a.length; i++)
		{
			int msb = hexValue(hex.charAt(2 * i));
			int lsb = hexValue(hex.charAt(2 * i + 1));
			// hexValue maps any character that is not a hex digit to 0, so bad input quietly
			// yields 0 nibbles.
			a[i] = (byte)((msb << 4) + lsb);
		}
		return a;
	}

	// This method will convert a value to an 8 byte wide array of bytes
	public static byte[] longToBytes(long value)
	{
		byte[] array = new byte[8];
		for (int i = 0; i < 8; i++)
		{
			array[7 - i] = (byte)(value & 0x000000FF);
			value >>= 8;
		}
		return array;
	}

	/**
	 * Big-endian, keeping only the low 'length' bytes of value. For example, (0x1234, 1) gives
	 * {0x34}. A length over 8 fills the leading bytes with the sign extension of value.
	 */
	public static byte[] longToBytes(long value, int length)
	{
		byte[] array = new byte[length];
		for (int i = 0; i < length; i++)
		{
			array[length - i - 1] = (byte)(value & 0x000000FF);
			value >>= 8;
		}
		return array;
	}

	/**
	 * Fills the whole array big-endian and returns its length. A null array writes nothing and
	 * returns 0.
	 */
	public static int longToBytes(long value, byte[] array)
	{
		if (array == null) return 0;
		int length = array.length;
		for (int i = 0; i < length; i++)
		{
			array[length - i - 1] = (byte)(value & 0x000000FF);
			value >>= 8;
		}
		return length;
	}

	/**
	 * Returns the index just past the written bytes, so calls can be chained. A null array returns
	 * offset unchanged.
	 */
	public static int longToBytes(long value, byte[] array, int offset, int length)
	{
		if (array == null) return offset;
		for (int i = 0; i < length; i++)
		{
			array[offset + length - i - 1] = (byte)(value & 0x000000FF);
			value >>= 8;
		}
		return offset + length;
	}

	// This method will convert a value to an 8 byte wide array of bytes
	public static byte[] longToBytesLE(long value)
	{
		byte[] array = new byte[8];
		for (int i = 0; i < 8; i++)
		{
			array[i] = (byte)(value & 0x000000FF);
			value >>= 8;
		}
		return array;
	}

	public static byte[] longToBytesLE(long value, int length)
	{
		byte[] array = new byte[length];
		for (int i = 0; i < length; i++)
		{
			array[i] = (byte)(value & 0x000000FF);
			value >>= 8;
		}
		return array;
	}

	public static int longToBytesLE(long value, byte[] array)
	{
		if (array == null) return 0;
		int length = array.length;
		for (int i = 0; i < length; i++)
		{
			array[i] = (byte)(value & 0x000000FF);
			value >>= 8;
		}
		return length;
	}

	/**
	 * Little-endian writes start at array[offset]. The return value is offset + length, as in the
	 * big-endian form.
	 */
	public static int longToBytesLE(long value, byte[] array, int offset, int length)
	{
		if (array == null) return offset;
		for (int i = 0; i < length; i++)
		{
			array[offset + i] = (byte)(value & 0x000000FF);
			value >>= 8;
		}
		return offset + length;
	}

	// This method will convert an array of bytes into an long value.
	// If the length of the array exceeds the number of bytes needed
	// for a value of 'long' type the resulting value will only contain
	// the last 8 bytes of the array and the preceding bytes will be
	// shifted out.
	public static long bytesToLong(byte[] array)
	{
		if (array == null) return 0;
		long longval = 0;
		for (int i = 0; i < array.length; i++)
			longval = (longval << 8) | ((int)array[i] & 0xFF);
		return longval;
	}

	public static long bytesToLong(byte[] array, int offset, int length)
	{
		if (array == null) return 0;
		long longval = 0;
		for (int i = 0; i < length; i++)
			longval = (longval << 8) | ((int)array[offset + i] & 0xFF);
		return longval;
	}

	/**
	 * Reads the array back to front, so the last byte becomes the most significant. For example,
	 * {0x34, 0x12} gives 0x1234.
	 */
	public static long bytesToLongLE(byte[] array)
	{
		if (array == null) return 0;
		long longval = 0;
		int length = array.length;
		for (int i = 0; i < length; i++)
			longval = (longval << 8) | ((int)array[length - i - 1] & 0xFF);
		return longval;
	}

	/**
	 * Same as above, limited to array[offset..offset+length-1]. Only the last 8 bytes of that
	 * range, which are the most significant ones, survive the shifts.
	 */
	public static long bytesToLongLE(byte[] array, int offset, int length)
	{
		if (array == null) return 0;
		long longval = 0;
		for (int i = 0; i < length; i++)
			longval = (longval << 8) | ((int)array[offset + length - i - 1] & 0xFF);
		return longval;
	}

	// Fills a whole byte array with a specific value.
	public static void fill(byte value, byte[] array)
	{
		if (array == null) return;
		for (int i = 0; i < array.length; i++)
			array[i] = value;
	}

	// Fills a byte array starting from offset and for the length specified
	// with a specific value. An exception will be thrown if the length
	// exceeds that of the array.
	public static int fill(byte value, byte[] array, int offset, int length)
	{
		if (array == null) return offset;
		// Bounds are checked before any byte is written, so an oversized request leaves the array
		// untouched.
		if (offset + length > array.length)
			throw new ArrayIndexOutOfBoundsException("fillBytes: Cannot fill beyond the length of the array");
		for (int i = 0; i < length; i++)
			array[offset + i] = value;
		return offset + length;
	}

	// translate a hex character to the value in decimal to account for
	// the characters ABCDEF needing to be translated into their numeric
	// hex value.
	public static int hexValue(char v)
	{
		if ((v >= '0') & (v <= '9'))
			return ((int)v) - 48;
		if ((v >= 'a') & (v <= 'f'))
			return ((int)v) - 97 + 10;
		if ((v >= 'A') & (v <= 'F'))
			return ((int)v) - 65 + 10;
		// Any character that is not a hex digit maps to 0 instead of raising an error.
		return 0;
	}

	// Compare two arrays of bytes
	public static boolean equalBytes(byte[] a1, byte[] a2)
	{
		// Two nulls count as unequal here, not as equal.
		if (a1 == null) return false;
		if (a2 == null) return false;
		if (a1.length != a2.length) return false;
		for (int i = 0; i < a1.length; i++)
			if(a1[i] != a2[i]) return false;
		return true;
	}

	public static boolean equalInts(int[] a1, int[] a2)
	{
		if (a1 == null) return false;
		if (a2 == null) return false;
		if (a1.length != a2.length) return false;
		for (int i = 0; i < a1.length; i++)
			if(a1[i] != a2[i]) return false;
		return true;
	}

	public static String padLeft(String value, int totlength)
	{
		return pad(value, totlength, false);
	}

	/**
	 * Pads with spaces up to totlength, on the right when 'right' is true and on the left
	 * otherwise. A value already that long or longer is returned as is, never cut. A null value
	 * throws.
	 */
	public static String pad(String value, int totlength, boolean right)
	{
		int valuelen;
		StringBuffer buffer;

		valuelen = value.length();
		if (valuelen >= totlength) return value;
		buffer = new StringBuffer(totlength);
		if (right) buffer.append(value);
		for (int i = valuelen; i < totlength; i++)
			buffer.append(' ');
		if (!right) buffer.append(value);
		return buffer.toString();
	}

	public static String hexDump(byte[] array, int spaces)
	{
		return hexDump(array, spaces, true);
	}

	/**
	 * The printoffset flag switches both the offset column and the ASCII column. Lines end in
	 * CRLF, including the last.
	 */
	public static String hexDump(byte[] array, int spaces, boolean printoffset)
	{
		Vector lines = formatHexLines(array, spaces, printoffset, printoffset, false);
		StringBuffer buf = new StringBuffer();
		Enumeration e = lines.elements();
		while (e.hasMoreElements())
		{
			buf.append((String)e.nextElement());
			buf.append("\r\n");
		}
		return buf.toString();
	}

	/**
	 * Builds one String per row of 16 bytes. Each row is indented by 'spaces' blanks, and the
	 * array must not be null.
	 */
	public static Vector formatHexLines(byte[] array, int spaces, boolean writeoffset, boolean writeascii, boolean writeebcdic)
	{
		String blanks;
		StringBuffer line = new StringBuffer(spaces);
		for (int i = 0; i < spaces; i++)
			line.append(' ');
		blanks = line.toString();
		line = null;
		Vector buffer = new Vector();
		int bytesperline = 16;
		int charspace = 0;
		// Build output
		int length = array.length;
		// Rounds up to whole lines. For example, 20 bytes gives 2 lines and 16 bytes gives 1. An
		// empty array still gives 1 line with no bytes.
		int totallines = (length - 1) / bytesperline + 1;
		for (int currentline = 0; currentline < totallines; currentline++)
		{
			line = new StringBuffer();
			line.append(blanks);
			int countbyte = bytesperline;
			if (currentline == (totallines - 1))
			{ // Last line countbyte is not 16 anymore but remainder
				countbyte = length - currentline * bytesperline;
				// The padding keeps the text columns aligned on a short last line. With 20 bytes,
				// the last line has 4 bytes and 12 blank slots.
				charspace = bytesperline - countbyte;
			}
			// Generate complete line starting with the offset
			int offset = currentline * bytesperline;
			if (writeoffset)
			{
				line.append("0x");
				// The offset is printed as 4 bytes, which is 8 hex digits.
				line.append(toHex(longToBytes(offset, 4)));
				line.append(" | ");
			}
			// Hexadecimal line
			for (int i = 0; i < countbyte; i++)
			{
				line.append(toHex((byte)array[offset + i]));
				line.append(' ');
			}
			for (int i = 0; i < charspace; i++)
			{
				line.append("   ");
			}
			// ASCII code
			if (writeascii)
			{
				line.append(" | ");
				for (int i = 0; i < countbyte; i++)
				{
					byte v = array[offset + i];
					// Only bytes 33 to 127 are printed as themselves. Space, control bytes and
					// negative bytes show as '.'.
					if ((v > 32) & (v <= 127))
						line.append((char)v);
					else
						line.append(".");
				}
				for (int i = 0; i < charspace; i++)
					line.append(" ");
			}
			// EBCDIC code
			if (writeebcdic)
			{
				line.append(" | ");
				for (int i = 0; i < countbyte; i++)
				{
					StringBuffer linebuf = null;
					String singlever;
					char singlechar;
					try
					{
						// Each byte is decoded on its own with the Cp500 charset. If the decode
						// fails, the character becomes "?".
						singlever = new String(array, offset + i, 1, "Cp500");
					}
					catch(Exception linee)
					{
						singlever = "?";
					}
					singlechar = singlever.charAt(0);
					if ((singlechar > 32) & (singlechar <= 127))
						line.append((char)singlechar);
					else
						line.append(".");
				}
				for (int i = 0; i < charspace; i++)
					line.append(" ");
			}
			buffer.addElement(line.toString());
		}
		return buffer;
	}

	/**
	 * Reads exactly length bytes from the stream; an EOFException is thrown if the stream ends
	 * first.
	 */
	public static byte[] readBytes(InputStream in, int length) throws IOException
	{
		byte[] data = new byte[length];
		int pos = 0;
		while (pos < length)
		{
			int count = in.read(data, pos, length - pos);
			if (count < 0)
				throw new java.io.EOFException("Stream ended after " + pos + " of " + length + " bytes");
			pos += count;
		}
		return data;
	}

	/**
	 * Collects the lines between the first line containing "-----BEGIN" and the next line
	 * containing "-----END". Each line is trimmed, run through TextCodec.decodeText, and the results are
	 * concatenated. Lines after END are skipped.
	 */
	public static byte[] decodePem(InputStream keyin)
	{
 		boolean foundkey = false;
		boolean started = false, finished = false;
		String line = null;
		LineNumberReader lnreader = null;
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		try
		{
			lnreader = new LineNumberReader(new InputStreamReader(keyin));
			boolean more = true;
			while (more)
			{
				line = lnreader.readLine();
				if (line == null)
					more = false;
				else
				{
					// A second BEGIN line inside the block is not a marker. It falls through and
					// is treated as data.
					if ((line.indexOf("-----BEGIN") != -1) & !started)
					{
						started = true;
						continue;
					}
					if ((line.indexOf("-----END") != -1) & started & !finished)
					{
						finished = true;
						continue;
					}
					if (started & !finished)
					{
						outstream.write(TextCodec.decodeText(line.trim()));
						foundkey = true;
						continue;
					}
				}
			}
			lnreader.close();
		}
		catch(IOException ioe)
		{
			// A read failure returns null, the same as input with no data lines.
			return null;
		}
		if (!foundkey) return null;
		return outstream.toByteArray();
	}
}
