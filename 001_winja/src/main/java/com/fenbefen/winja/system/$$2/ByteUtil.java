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
 * A collection of static methods that perform various manipulations on byte arrays.
 */
public class ByteUtil
{
   /**
    * For: hex/byte conversion.
    */
   private static final String HEX_DIGITS = "0123456789abcdef";

   /**
    * BigInteger value zero.
    */
   public static final BigInteger BIG_ZERO = new BigInteger("0");

   /**
    * BigInteger value one.
    */
   public static final BigInteger BIG_ONE = new BigInteger("1");

   /**
    * Create a hex string from a 'long' value.
    */
   static public String toHexString(long value)
   {
      // The long always becomes 8 big-endian bytes, so the result is always 16 hex digits, e.g.
      // 255 gives "00000000000000ff".
      return toHexString(longToBytes(value));
   }

   /**
    * Create a hex string from the given data. No separators or brackets are inserted in the string.
    *
    * @param data
    * Byte array to be converted.
    *
    * @return
    * A String containing the hex dump.
    */
   public static String toHexString(byte[] data)
   {
      if (data == null)
         return "";
      return toHexString(data, 0, data.length);
   }

   /**
    * Create a hex string from the given data. No separators or brackets are inserted in the string.
    *
    * @param data
    * Byte array to be converted.
    *
    * @param offset
    * Start of data to convert.
    *
    * @param length
    * Number of bytes to convert.
    *
    * @return
    * A String containing the hex dump.
    */
   public static String toHexString(byte[] data, int offset, int length)
   {
      if (data == null)
         return "";
      // No bounds check is made here; offset plus length past the end of data throws
      // ArrayIndexOutOfBoundsException partway through.
      StringBuffer sb = new StringBuffer(length * 2);
      for (int i = 0; i < length; ++i)
         sb.append(byteToHex(data[offset + i]));
      return sb.toString();
   }

   /**
    * Convert a byte into a 2 character hex value String.
    *
    * @param b
    * a byte to convert to a String
    *
    * @return
    * A String rep of the byte value converted
    */
   public static String byteToHex(byte b)
   {
      StringBuffer sb = new StringBuffer(2);
      // The mask is needed because byte is signed and the shift sign-extends; for (byte)0xA5 the
      // result is 'a' then '5'.
      sb.append(HEX_DIGITS.charAt((b >> 4) & 0x0f));
      sb.append(HEX_DIGITS.charAt(b & 0x0f));
      return sb.toString();
   }

   /**
    * Convert a hex string in to a byte array.
    *
    * @param s
    * A hex string of the form "xxyyzz" where xx is the hex value of the first byte, etc.
    *
    * @return
    * An array consisting of the bytes described by the hex string
    */
   public static byte[] fromHex(String s)
   {
      if (s == null)
         return new byte[0];
      // An odd-length string loses its last character, since "abc" gives one byte.
      byte[] b = new byte[s.length() / 2];
      for (int i = 0; i < b.length; ++i)
         b[i] = (byte)((hexValue(s.charAt(i * 2)) << 4) + hexValue(s.charAt(i * 2 + 1)));
      return b;
   }

   /**
    * Creates a byte array from a long value.
    *
    * @param value
    * long value
    *
    * @return byte array containing the value
    */
   public static byte[] longToBytes(long value)
   {
      byte[] b = new byte[8];
      for (int i = 0; i < 8; ++i)
      {
         // The lowest byte goes into the last slot, making the result big-endian; 0x0102 gives
         // ...01 02.
         b[7 - i] = (byte)(value & 0xFF);
         // The shift is arithmetic, so a negative value fills the upper bytes with 0xFF once its
         // own bits run out.
         value >>= 8;
      }
      return b;
   }

   /**
    * Creates a byte array from a long value. The number of bytes requested need not match the natural byte size of a long.
    * Note that no error checking is performed, so the contents of the returned array will be undefined if the provided value
    * requires more bytes than the number requested.
    *
    * @param value
    * long value
    *
    * @param nBytes
    * Number of bytes required
    *
    * @return
    * A byte array containing the requested bytes
    */
   public static byte[] longToBytes(long value, int nBytes)
   {
      byte[] b = new byte[nBytes];
      for (int i = 0; i < nBytes; ++i)
      {
         // With nBytes under 8 the high bytes are dropped; 0x12345 with nBytes 2 gives 23 45.
         b[nBytes - i - 1] = (byte)(value & 0xFF);
         value >>= 8;
      }
      return b;
   }

   /**
    * Creates a byte array from a long value, filling a supplied array. The number of bytes requested must match the natural
    * byte size of the long value.
    *
    * @param value
    * long value
    *
    * @param array
    * array to be filled
    *
    * @return
    * Number of bytes actually placed into the array
    */
   public static int longToBytes(long value, byte[] array)
   {
      if (array == null)
         return 0;
      // The array length sets how many bytes are written, and extra slots past 8 get sign fill: 0
      // or 0xFF.
      int nBytes = array.length;
      for (int i = 0; i < nBytes; ++i)
      {
         array[nBytes - i - 1] = (byte)(value & 0xFF);
         value >>= 8;
      }
      return nBytes;
   }

   /**
    * Creates a byte array from a long value, filling a supplied array. The number of bytes requested must match the natural
    * byte size of the long value.
    *
    * @param value
    * long value
    *
    * @param array
    * array to be filled
    *
    * @param offset
    * Starting location in array at which to place the value
    *
    * @param nBytes
    * Number of bytes required
    *
    * @return
    * Next available index in array at which more data can be placed
    */
   public static int longToBytes(long value, byte[] array, int offset, int nBytes)
   {
      if (array == null)
         return offset;
      for (int i = 0; i < nBytes; ++i)
      {
         // Bytes are written at offset through offset+nBytes-1, with the most significant byte at
         // offset.
         array[offset + nBytes - i - 1] = (byte)(value & 0xFF);
         value >>= 8;
      }
      return offset + nBytes;
   }

   /**
    * Creates a byte array from a long value, using a little-endian byte order.
    *
    * @param value
    * long value
    *
    * @return byte array containing the value
    */
   public static byte[] longToBytesLittleEndian(long value)
   {
      byte[] b = new byte[8];
      for (int i = 0; i < 8; ++i)
      {
         // The least significant byte goes first; 0x0102 gives 02 01 00 ...
         b[i] = (byte)(value & 0xFF);
         value >>= 8;
      }
      return b;
   }

   /**
    * Creates a byte array from a long value, using a little-endian byte order. The number of bytes requested need not match
    * the natural byte size of a long. Note that no error checking is performed, so the contents of the returned array will be
    * undefined if the provided value requires more bytes than the number requested.
    *
    * @param value
    * long value
    *
    * @param nBytes
    * Number of bytes required
    *
    * @return
    * A byte array containing the requested bytes
    */
   public static byte[] longToBytesLittleEndian(long value, int nBytes)
   {
      byte[] b = new byte[nBytes];
      for (int i = 0; i < nBytes; ++i)
      {
         b[i] = (byte)(value & 0xFF);
         value >>= 8;
      }
      return b;
   }

   /**
    * Creates a byte array from a long value, using a little-endian byte order. The size of the provided array is used to
    * determine how many bytes to place into it. If the number of bytes requried does not match the value's natural byte size,
    * the value returned will be undefined.
    *
    * @param value
    * long value
    *
    * @param array
    * array to be filled
    *
    * @return
    * Number of bytes actually placed into the array
    */
   public static int longToBytesLittleEndian(long value, byte[] array)
   {
      if (array == null)
         return 0;
      int nBytes = array.length;
      for (int i = 0; i < nBytes; ++i)
      {
         array[i] = (byte)(value & 0xFF);
         value >>= 8;
      }
      return nBytes;
   }

   /**
    * Creates a byte array from a long value, using a little-endian byte order. The size of the provided array is used to
    * determine how many bytes to place into it. If the number of bytes required does not match the value's natural byte size,
    * the value returned will be undefined.
    *
    * @param value
    * long value
    *
    * @param array
    * array to be filled
    *
    * @param offset
    * Starting location in array at which to place the value
    *
    * @param nBytes
    * Number of bytes required
    *
    * @return
    * Next available index in array at which more data can be placed
    */
   public static int longToBytesLittleEndian(long value, byte[] array, int offset, int nBytes)
   {
      if (array == null)
         return offset;
      for (int i = 0; i < nBytes; ++i)
      {
         array[offset + i] = (byte)(value & 0xFF);
         value >>= 8;
      }
      return offset + nBytes;
   }

   /**
    * Converts up to 8 bytes from an array into a long value.
    *
    * @param array
    * Array containing at least as many bytes as required to represent a long.
    *
    * @return
    * long value as interpreted from the raw bytes.
    */
   public static long bytesToLong(byte[] array)
   {
      if (array == null)
         return 0L;
      long value = 0L;
      for (int i = 0; i < array.length; ++i)
         value = (value << 8) | (array[i] & 0xFF);
      return value;
   }

   /**
    * Converts up to 8 bytes from an array into a long value.
    *
    * @param array
    * Array containing at least as many bytes as required to represent a long.
    *
    * @param offset
    * Starting location in array to retrieve data from
    *
    * @param nBytes
    * Number of bytes to use in computing the value
    *
    * @return
    * long value as interpreted from requested bytes.
    */
   public static long bytesToLong(byte[] array, int offset, int nBytes)
   {
      if (array == null)
         return 0L;
      long value = 0L;
      for (int i = 0; i < nBytes; ++i)
         value = (value << 8) | (array[offset + i] & 0xFF);
      return value;
   }

   /**
    * Converts up to 8 bytes from an array into a long value, using a little-endian byte order.
    *
    * @param array
    * Array containing at least as many bytes as required to represent a long.
    *
    * @return
    * long value as interpreted from the raw bytes.
    */
   public static long bytesToLongLittleEndian(byte[] array)
   {
      if (array == null)
         return 0L;
      long value = 0L;
      for (int i = 0, n = array.length; i < n; ++i)
         value = (value << 8) | (array[n - i - 1] & 0xFF);
      return value;
   }

   /**
    * Converts up to 8 bytes from an array into a long value, using a little-endian byte order.
    *
    * @param array
    * Array containing at least as many bytes as required to represent a long.
    *
    * @param offset
    * Starting location in array to retrieve data from
    *
    * @param nBytes
    * Number of bytes to use in computing the value
    *
    * @return
    * long value as interpreted from requested bytes.
    */
   public static long bytesToLongLittleEndian(byte[] array, int offset, int nBytes)
   {
      if (array == null)
         return 0L;
      long value = 0L;
      for (int i = 0; i < nBytes; ++i)
         value = (value << 8) | (array[offset + nBytes - i - 1] & 0xFF);
      return value;
   }

   /**
    * Fill array with a given byte value
    *
    * @param what
    * Value to be placed into the byte array.
    *
    * @param array
    * Array to be filled.
    */
   public static void fillBytes(byte what, byte[] array)
   {
      if (array == null)
         return;
      for (int i = 0; i < array.length; ++i)
         array[i] = what;
   }

   /**
    * Fill array with a given byte value
    *
    * @param what
    * Value to be placed into the byte array.
    *
    * @param array
    * Array to be filled.
    *
    * @param offset
    * Start filling at this location in array
    *
    * @param len
    * Number of bytes to fill
    *
    * @return
    * Next index in array at which more data can be placed
    */
   public static int fillBytes(byte what, byte[] array, int offset, int len)
   {
      if (array == null)
         return offset;
      // This is the only range check in the class, and it covers just the upper end; a negative
      // offset still fails inside the loop.
      if (offset + len > array.length)
         throw new ArrayIndexOutOfBoundsException("fillBytes: Cannot fill beyond the length of the array");
      for (int i = 0; i < len; ++i)
         array[offset + i] = what;
      return offset + len;
   }

   /**
    * Compare the bytes of two arrays.
    *
    * @param b0
    * Array to be subjected to a bytewise comparison.
    *
    * @param b1
    * Array to be subjected to a bytewise comparison.
    *
    * @return boolean
    * True if the arrays are identical both in respect to length and content.
    */
   public static boolean bytesEqual(byte[] b0, byte[] b1)
   {
      // Two null arrays are not equal here, unlike java.util.Arrays.equals.
      if (b0 == null)
         return false;
      if (b1 == null)
         return false;
      if (b0.length != b1.length)
         return false;
      for (int i = 0; i < b0.length; ++i)
         if (b0[i] != b1[i])
            return false;
      return true;
   }

   /**
    * Compare the elements of two arrays.
    *
    * @param i0
    * Array to be subjected to a elementwise comparison.
    *
    * @param i1
    * Array to be subjected to a elementwise comparison.
    *
    * @return boolean
    * True if the arrays are identical both in respect to length and content.
    */
   public static boolean intsEqual(int[] i0, int[] i1)
   {
      if (i0 == null)
         return false;
      if (i1 == null)
         return false;
      if (i0.length != i1.length)
         return false;
      for (int i = 0; i < i0.length; ++i)
         if (i0[i] != i1[i])
            return false;
      return true;
   }

   /**
    * Inserts characters at the beginning of a string so that it is no shorter than a given length.
    */
   public static String padLeft(String s, int len)
   {
      return pad(s, len, false);
   }

   /**
    * Inserts characters at the beginning or end of a string so that it is no shorter than a given length.
    */
   static public String pad(String s, int len, boolean rightpad)
   {
      // A null s throws NullPointerException, and a string already at len or longer is returned
      // unchanged.
      int i0 = s.length();
      if (i0 >= len)
         return s;
      StringBuffer sb = new StringBuffer(len);
      if (rightpad)
         sb.append(s);
      for (int i = i0; i < len; ++i)
         sb.append(' ');
      if (!rightpad)
         sb.append(s);
      return sb.toString();
   }

   /**
    * Return a String containing a hex/ascii dump of a byte array.
    *
    * @param b
    * The byte array to dump.
    *
    * @param lmarg
    * Size of a left margin to prepend to output lines.
    *
    * @return
    * String containing the dump.
    */
   static public String hexDump(byte[] b, int lmarg)
   {
      return hexDump(b, lmarg, true);
   }

   /**
    * Return a String containing a hex/ascii dump of a byte array, optionally including a text representation.
    *
    * @param b
    * The byte array to dump.
    *
    * @param lmarg
    * Size of a left margin to prepend to output lines.
    *
    * @param doText
    * True if text representation is to be included.
    *
    * @return
    * String containing the dump.
    */
   static public String hexDump(byte[] b, int lmarg, boolean doText)
   {
      // doText drives both the offsets column and the ASCII column together.
      Vector lines = dumpLines(b, lmarg, doText, doText, false);
      StringBuffer sb = new StringBuffer();
      Enumeration enm = lines.elements();
      while(enm.hasMoreElements())
      {
         String line = (String)enm.nextElement();
         sb.append(line);
         // Each line gets CRLF whatever the platform, and so does the last line.
         sb.append("\r\n");
      }
      return sb.toString();
   }

   /**
    * Return a set of Strings containing a hex/ascii dump of a byte array, optionally including a text representation.
    *
    * @param b
    * The byte array to dump.
    *
    * @param lmarg
    * Size of a left margin to prepend to output lines.
    *
    * @param showOffsets
    * True if offsets are to be shown.
    *
    * @param showAscii
    * True if an ascii representation of the bytes is to be shown.
    *
    * @param showEbcdic
    * Dump includes ebcdic interpretation.
    *
    * @return
    * Vector containing strings.
    */
   public static Vector dumpLines(byte[] b, int lmarg, boolean showOffsets, boolean showAscii, boolean showEbcdic)
   {
      // create a String to be used as a margin
      StringBuffer sb = new StringBuffer(lmarg);
      for (int i = 0; i < lmarg; ++i)
         sb.append(' ');
      String marg = sb.toString();

      String ascii;
      Vector v = new Vector();
      final int bytes_per_line = 16;
      // An empty array still yields one line: (0-1)/16+1 is 1, with line_len 0 and 16 slots of
      // padding. A null array throws NullPointerException.
      int n_lines = (b.length - 1) / bytes_per_line + 1;
      int line_len = bytes_per_line;
      int pad_len = 0;
      for (int j = 0; j < n_lines; ++j)
      {
         // offset of start of this line
         int offset = j * bytes_per_line;

         // create next line with leading margin
         sb = new StringBuffer();
         sb.append(marg);
         // show offset optionally
         if (showOffsets)
         {
            sb.append("0x");
            // The offset is shown as 8 hex digits, from 4 bytes, so an offset of 32 prints as
            // 0x00000020.
            sb.append(toHexString(longToBytes(offset, 4)));
            sb.append(" | ");
         }
         // in some cases it will be necessary to append filler to the end of the line
         if (j == n_lines - 1)
         {
            // this is the last line
            line_len = b.length - offset;
            pad_len = bytes_per_line - line_len;
         }
         // append hex byte representations, three characters per byte
         for (int i = 0; i < line_len; ++i)
         {
            sb.append(byteToHex(b[offset + i]));
            sb.append(' ');
         }
         // pad as needed
         for (int i = 0; i < pad_len; ++i)
            sb.append("   ");
         // optional ascii interpretation
         if (showAscii)
         {
            sb.append(" | ");
            for (int i = 0; i < line_len; ++i)
            {
               byte bb = b[offset + i];

               // Byte is signed, so high bytes are negative and print as '.'. Space, 32, is
               // excluded too.
               char cc = (bb > 32 && bb <= 127 ? (char)bb : '.');
               sb.append(cc);
            }
            for (int i = 0; i < pad_len; ++i)
               sb.append(" ");
         }
         // optional ebcdic interpretation
         if (showEbcdic)
         {
            ascii = null;
            sb.append(" | ");
            for (int i = 0; i < line_len; ++i)
            {
               try
               {
                  // Each byte is decoded on its own through the Cp500 charset. If the charset is
                  // not available, the column shows '.' because '?' is 63... which passes the
                  // range test, so it shows '?'.
                  ascii = new String(b, offset + i, 1, "Cp500");
               }
               catch (Exception e)
               {
                  ascii = "?";
               }
               char c = ascii.charAt(0);
               if (c > 32 && c <= 127)
                  sb.append((char)c);
               else
                  sb.append(".");
            }
            for (int i = 0; i < pad_len; ++i)
               sb.append(" ");
         }
         // append line
         v.addElement(sb.toString());
      }
      return v;
   }

   /**
    * Return the interpretation of a hex character as an integer value (0 to 15). If 'ch' is not a valid hex character,
    * returns zero.
    *
    * @param ch
    * A character to be interpreted.
    *
    * @return
    * Byte value as an integer.
    */
   public static int hexValue(char ch)
   {
      boolean    in_09, in_af, in_AF;

      in_09 = (ch >= '0' && ch <= '9');
      in_af = (ch >= 'a' && ch <= 'f');
      in_AF = (ch >= 'A' && ch <= 'F');
      if (in_09)
         return (ch - '0');
      if (in_af)
         return (ch - 'a' + 10);
      if (in_AF)
         return (ch - 'A' + 10);
      return 0;
   }

   /**
    * Reads the PEM body and returns a byte array.
    *
    * @param the_stream
    * Input stream containing the PEM enveloped data; cannot be null
    *
    * @return byte[]
    * decoded body, or null if no body was found or reading failed
    */
   public static byte[] readPemBody(InputStream the_stream)
   {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      boolean found_body = false;
      try
      {
         LineNumberReader reader = new LineNumberReader(new InputStreamReader(the_stream));
         boolean more = true;
         boolean begun = false;
         boolean ended = false;
         String aLine = null;
         while (more)
         {
            aLine = reader.readLine();
            more = (aLine != null);
            if (more)
            {
               // Only the first BEGIN line starts the body; later BEGIN lines inside it are
               // decoded as data.
               if (aLine.indexOf("-----BEGIN") != -1 && !begun)
               {
                  // skip the header and begin reading text
                  begun = true;
                  continue;
               }
               // After END, every remaining line is read and ignored, so only the first block is
               // returned.
               if (aLine.indexOf("-----END") != -1 && begun && !ended)
               {
                  // the end of the body
                  ended = true;
                  continue;
               }

               if (begun && !ended)
               {
                  // process the line contents
                  buffer.write(TextCodec.decodeText(aLine.trim()));
                  found_body = true;
               }
            }
         }
         reader.close();
      }
      catch (IOException ex)
      {
         return null;
      }

      // A BEGIN followed directly by END gives null, not an empty array.
      return (!found_body ? null : buffer.toByteArray());
   }
}
