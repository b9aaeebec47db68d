/*
 * Keeps the text of an edit field in two buffers: displayed holds what is drawn, and actual holds
 * the real characters while an echo character is set, with displayed showing echoChar for each
 * one. append, insert and delete update both buffers and the length counter together. In
 * stringMode the buffers are replaced by new ones built from Strings, and displayedString is
 * updated as a side effect. setConfig fills the width table that charWidth and cachedCharWidth
 * read. setEchoChar empties actual, so it is called before setText.
 */
package com.fenbefen.winja.$$1.$$6;

import java.awt.FontMetrics;
import java.io.UnsupportedEncodingException;

public class EditBuffer
{
   /**
    * displayed always holds length chars; actual is only kept in step while echoChar is nonzero.
    */
   public StringBuffer displayed, actual;
   public boolean stringMode;
   public String displayedString = new String("");
   /**
    * Zero means no masking, so displayed holds the real text.
    */
   public char echoChar = 0;
   public int length;
   public int mark = -1;
   /**
    * Indexed by char code after Cp1252 mapping; filled for codes 0 to 255 by setConfig.
    */
   private int charWidths[];
   public $106 config;
   
   /**
    * Leaves every field at its default; copy fills them in afterwards.
    */
   private EditBuffer()
   {
   }
   
   public EditBuffer($106 config0)
   {
      displayed = new StringBuffer();
      actual = new StringBuffer();
      // stringMode is still false at this point, so charWidths is allocated before setConfig
      // writes into it.
      if (stringMode)
         displayedString = new String("");
      else
         charWidths = new int[256];
      setConfig(config0);
      mark = -1;
   }
   
   public EditBuffer copy()
   {
      EditBuffer b = new EditBuffer();
      b.config = config;
      // Both buffers are rebuilt from their text, so edits to the copy leave this buffer
      // unchanged.
      b.displayed = new StringBuffer(displayed.toString());
      b.actual = new StringBuffer(actual.toString());
      b.echoChar = echoChar;
      b.length = length;
      b.mark = mark;
      if (stringMode)
         b.displayedString = new String(displayedString);
      else if (!$22.$223)
      {   
         b.charWidths = new int[charWidths.length];
         System.arraycopy(charWidths, 0, b.charWidths, 0, charWidths.length);
      }
      return b;
   }
   
   /**
    * With echoChar '*' and s "abc", actual becomes "abc", displayed "***" and length 3.
    */
   public void setText(String s)
   {
      if (echoChar != 0)
      {
         actual = new StringBuffer(s);
         if (stringMode)
            displayedString = new String();
         else
            displayed = new StringBuffer();
         for (int n=0 ; n<actual.length() ; n++)
            if (stringMode)
            {
               displayedString = new String(new StringBuffer(String.valueOf(displayedString)).append("").append(echoChar).toString());
               displayed = new StringBuffer(displayedString);
            }
            else
               displayed.append(echoChar);
      }
      else
         displayed = new StringBuffer(s);
      length = displayed.length();
   }
   
   private void appendChar(StringBuffer b, char c)
   {
      if (!stringMode)
         b.append(c);
      else
      {   
         char[] stringChar0 = new char[1];
         stringChar0[0] = c;
         // In stringMode the result is assigned to a field instead of changing b, so checking
         // which buffer b is picks the field to replace.
         if (echoChar != 0 && b == actual)
            actual = new StringBuffer(concatToString(b, stringChar0));
         else
            displayed = new StringBuffer(concatToString(b, stringChar0));
      }
   }
   
   public void append(char c)
   {
      if (echoChar != 0)
      {   
         appendChar(actual, c);
         // The real char has been stored in actual, so displayed receives the mask instead.
         c = echoChar;
      }
      appendChar(displayed, c);
      length++;
   }
   
   public void insert(int pos, char c)
   {
      char[] stringChar0 = new char[1];
      stringChar0[0] = c;
      insert(pos, stringChar0, 1);
   }
   
   private void insertChars(StringBuffer b, int pos, char[] s)
   {
      if(stringMode)
      {   
         if (echoChar != 0 && b == actual)
            actual = new StringBuffer(insertToString(b, pos, s));
         else
            displayed = new StringBuffer(insertToString(b, pos, s));
      }
      else
         b.insert(pos, s);
   }
   
   /**
    * The first n entries of s are overwritten with echoChar, so the caller's array is changed. All
    * of s is inserted while length grows by n, so n is expected to equal s.length.
    */
   public void insert(int pos, char[] s, int n)
   {
      if (echoChar != 0)
      {   
         insertChars(actual, pos, s);
         for (int j=0; j<n; j++)
            s[j] = echoChar;
      }
      insertChars(displayed, pos, s);
      length += n;
   }
   
   private String concatToString(StringBuffer b, char[] s)
   {
      String displayed = b.toString();
      // Also stores the result in displayedString.
      displayedString = new String(new StringBuffer(String.valueOf(displayed)).append(new String(s)).toString());
      return displayedString;
   }
   
   private String insertToString(StringBuffer b, int pos, char[] s)
   {
      // pos may range from 0 to length inclusive, where length is the size of displayed.
      if (pos < 0 || pos > length)
         throw new StringIndexOutOfBoundsException();
      String b1, b2, tempS = null, displayed;
      displayed = b.toString();
      b1 = "";
      b2 = "";
      tempS = "";
      if (pos >= 0)
      {
         char[] stringChar1 = new char[pos];
         displayed.getChars(0, pos, stringChar1, 0);
         b1 = new String(stringChar1);
      }
      // With "abcd", length 4, pos 1 and s "X", b1 is "a", b2 is "bcd" and the result is "aXbcd".
      if (pos < length)
      {
         char[] stringChar2 = null;
         stringChar2 = new char[length - pos];
         displayed.getChars(pos, length, stringChar2, 0);
         b2 = new String(stringChar2);
      }
      if (s != null)
         tempS = new String(s);      
      displayedString = new String(new StringBuffer(String.valueOf(b1)).append("").append(tempS).append("").append(b2).toString());
      return displayedString;
   }
   
   private void appendChars(StringBuffer b, char[] s)
   {
      if (!stringMode)
         b.append(s);
      else
      {   
         if (echoChar != 0 && b == actual)
            actual = new StringBuffer(concatToString(b, s));
         else
            displayed = new StringBuffer(concatToString(b, s));
      }
   }
      
   /**
    * With "abcde", beg 1 and n 2, m is 2 and the tail "de" is re-appended after truncating to "a",
    * giving "ade" and length 3. If beg+n exceeds length, m is negative and the array allocation
    * throws.
    */
   public void delete(int beg, int n)
   {
      int m = length-beg-n;
      char[] s = new char[m];
      int from = beg+n;
      for (int k=0 ; k<m ; k++)
         s[k] = displayed.charAt(from+k);
      if (echoChar != 0)
      {   
         for (int k=0 ; k<m ; k++)
            s[k] = actual.charAt(from+k);
         actual.setLength(beg);
         appendChars(actual, s);
         // s now holds the tail of actual, so it is refilled from displayed before displayed is
         // rebuilt.
         if (m > 0)
            displayed.getChars(from, from+m, s, 0);
      }
      displayed.setLength(beg);
      appendChars(displayed, s);
      length -= n;
   }
   
   public void setConfig($106 r)
   {
      config = r;
      // Widths come from the config when this flag is set, otherwise they are measured for codes 0
      // to 255.
      if (config.$1381)
        charWidths = config.$1383.$1084();
      else if (!stringMode)
      {   
         FontMetrics fm = $22.$211.getFontMetrics(config.$1382);
         for (int j=0 ; j<256 ; j++)
            charWidths[j] = fm.charWidth((char)j); 
      }
   }
   
   public void setEchoChar(char c)
   {
      echoChar = c;
      actual = new StringBuffer();
   }
   
   // Maps each Cp1252 byte of s to the char with the same code
   public String toCp1252(String s)
   {
      String t = null;
      try
      {
         byte b[] = s.getBytes("Cp1252");
         char tc[] = new char[b.length];
         for (int j=0 ; j<b.length ; j++)
            tc[j] = (char)(b[j] & 0xff);
         return new String(tc);
      }
      catch (UnsupportedEncodingException e)
      {
         System.err.println(String.valueOf(e.toString()));
      }
      // Returns null only when Cp1252 is unsupported, after printing the exception.
      return t;
   }
   
   public int cachedCharWidth(char c)
   {
      char[] stringChar0 = new char[1];
      stringChar0[0] = c;
      c = toCp1252(new String(stringChar0)).charAt(0);
      // A code beyond the table's size gets the width of 'W'.
      if (c < charWidths.length)
         return charWidths[c];
      else
         return charWidths[(int)'W'];
   }
   
   public int charWidth(char c)
   {
      // Without the flag each call asks the font metrics directly and does not use the table.
      if (!config.$1381)
         return $22.$211.getFontMetrics(config.$1382).charWidth(c);
      else
         return cachedCharWidth(c);
   }
   
}
