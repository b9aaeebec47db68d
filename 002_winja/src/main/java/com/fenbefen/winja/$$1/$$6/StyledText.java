package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.$$2.DrawTarget;

import java.awt.Color;
import java.awt.image.ImageObserver;
import java.util.Vector;

/**
 * StyledText - A string of text with associated metadata on colors.
 *   Currently this is limited to just having foreground and
 *   background colors in the metadata.
 *
 */
public class StyledText
{
   /// -------------------------------------------------------------------------
   /**
    * Constructor. Creates an empty string.
    */
   public
   StyledText(
   )
   {
      // The empty text starts with no style runs, so colorsAt returns two nulls for every position
      // until a color is set.
      text = new String();
   }

   /// -------------------------------------------------------------------------
   /**
    * Constructor. Creates a new StyledText object based upon another
    * StyledText.
    *
    * @param  value      StyledText object to copy.
    */
   public
   StyledText(
      StyledText     value
   )
   {
      // The text is copied and the runs are rebuilt through copyRuns, so later color changes on
      // either object do not reach the other's runs.
      text = new String(value.text);
      copyRuns(value.runs);
   }

   /// -------------------------------------------------------------------------
   /**
    * Constructor.  Creates a new StyledText object based upon a String.
    *
    * @param  value      String to copy.
    */
   public
   StyledText(
      String  value
   )
   {
      text = new String(value);
   }

   /// -------------------------------------------------------------------------
   /**
    * Constructor.  Creates a new StyledText object by parsing the mark-up
    * embedded in a String.  The second argument only tells this constructor
    * apart from the plain String one.  It is ignored.
    *
    * @param  value      String to parse.
    * @param  parseMarkup - Ignored; the mark-up is always parsed.
    */

   public
   StyledText(
      String  value,
boolean parseMarkup)
   {
      // The runs vector is already created by its field initializer before this body runs, so
      // parseMarkup can fill it in place. A null value gives empty text with no runs.
      text = parseMarkup(value,runs);
   }

   /// -------------------------------------------------------------------------
   /**
    * Constructor.
    *
    * @param  array      char array.
    */
   public
   StyledText(
      char[] array
   )
   {
      text = new String(array);
   }

   /// -------------------------------------------------------------------------
   /**
    * Constructor.
    *
    * @param  array      char array to use as a basis for the StyledText.
    * @param  begin      Starting index.
    * @param  end        Number of characters to use.
    */
   public
   StyledText(
      char[]   array,
      int      begin,
      int      end
   )
   {
      // The third argument is passed to String as a count of characters, not an end index: array
      // "abcdef" with begin 2 and end 3 gives "cde".
      text = new String(array, begin, end);
   }

   /// -------------------------------------------------------------------------
   /**
    * Constructor.
    *
    * @param  value      StringBuffer object to use as a basis for the
    *                    StyledText object.
    */
   public
   StyledText(
      StringBuffer   value
   )
   {
      text = new String(value);
   }

   /// -------------------------------------------------------------------------
   /**
    * length - Returns the length of the string.
    *
    * @return            Length of the string.
    */
   public
   int
   length(
   )
   {
      return text.length();
   }

   /// -------------------------------------------------------------------------
   /**
    * charAt - Returns the character at a specific index within the StyledText
    * object.
    *
    * @return            Character requested.
    * @param  index      Index into the StyledText object.
    */
   public
   char
   charAt(
      int      index
   )
   {
      return text.charAt(index);
   }

   /// -------------------------------------------------------------------------
   /**
    * getChars - Copy the characters from a StyledText object into another
    * character array.
    *
    * @param  srcBegin   Start copying at this offset.
    * @param  srcEnd     Stop copying at this offset.
    * @param  dst        Array to copy chars into.
    * @param  dstBegin   Offset into dst to start copying.
    */
   public
   void
   getChars(
      int      srcBegin,
      int      srcEnd,
      char[]   dst,
      int      dstBegin
   )
   {
      text.getChars(srcBegin, srcEnd, dst, dstBegin);
   }

   /// -------------------------------------------------------------------------
   /**
    * equals - Compares this StyledText to another object.  The result is
    * <b>true</b> if, and only if, the argument is <b>not</b> null and is a
    * <i>String</i> object or <i>StyledText</i> object that represents the same
    * sequence of characters as this object.  The comparison of StyledText
    * objects only looks at the StyledText.text value, not the style
    * information.
    *
    * @param  obj        Object to check against this StyledText.
    * @return            True if the argument is equivalent to this StyledText.
    */
   public
   boolean
   equals(
      Object obj
   )
   {
      // Only the characters are compared and the style runs are ignored, so two texts with the
      // same characters and different colors are equal here. isSameAs also compares the runs.
      if (obj instanceof StyledText)
      {
         return text.equals(((StyledText) obj).text);
      }

      if (obj instanceof String)
      {
         return text.equals(obj);
      }

      return false;
   }

   /**
    * isSameAs - Compares this StyledText to another object.  The result is
    * <b>true</b> if, and only if, the argument is <b>not</b> null and is a
    * <i>StyledText</i> object that represents the same sequence of
    * characters and style information as this object.
    *
    * @param  obj        Object to check against this StyledText.
    * @return            True if the argument is equivalent to this StyledText.
    */
   public
   boolean isSameAs(
      Object obj
   )
   {
      if (obj instanceof StyledText)
      {
         // This compares both the characters and the run vectors, so it depends on how the
         // ColorEntry elements compare as well as on the text.
         if (   (text.equals(((StyledText) obj).text) == true)
             && (runs.equals(((StyledText) obj).runs) == true)
            )
         {
            return true;
         }
         return false;
      }

      return false;
   }

   /// -------------------------------------------------------------------------
   /**
    * equalsIgnoreCase - Compares this StyledText against another string,
    * ignoring case.  The comparison of StyledText objects only looks at
    * the StyledText.text value, not the style information.
    *
    * @param  str        String to compare against.
    * @return            True if the argument is equivalent to this StyledText.
    */
   public
   boolean
   equalsIgnoreCase(
      String   str
   )
   {
      return text.equalsIgnoreCase(str);
   }

   /// -------------------------------------------------------------------------
   /**
    * equalsIgnoreCase - Compares this StyledText against another StyledText,
    * ignoring case.  The comparison of StyledText objects only looks at
    * the StyledText.text value, not the style information.
    *
    * @param  stext      StyledText to compare against.
    * @return            True if the argument is equivalent to this StyledText.
    */
   public
   boolean
   equalsIgnoreCase(
      StyledText  stext
   )
   {
      return text.equalsIgnoreCase(stext.text);
   }

   /// -------------------------------------------------------------------------
   public
   int
   compareTo(
      String   str
   )
   {
      return text.compareTo(str);
   }

   /// -------------------------------------------------------------------------
   public
   int
   compareTo(
      StyledText  stext
   )
   {
      return text.compareTo(stext.text);
   }

   /// -------------------------------------------------------------------------
   public
   boolean
   regionMatches(
      int      toffset,
      String   other,
      int      ooffset,
      int      len
   )
   {
      return text.regionMatches(toffset, other, ooffset, len);
   }

   /// -------------------------------------------------------------------------
   public
   boolean
   regionMatches(
      int         toffset,
      StyledText  other,
      int         ooffset,
      int         len
   )
   {
      return text.regionMatches(toffset, other.text, ooffset, len);
   }

   /// -------------------------------------------------------------------------
   public
   boolean
   regionMatches(
      boolean  ignoreCase,
      int      toffset,
      String   other,
      int      ooffset,
      int      len
   )
   {
      return text.regionMatches(ignoreCase, toffset, other, ooffset, len);
   }

   /// -------------------------------------------------------------------------
   public
   boolean
   regionMatches(
      boolean     ignoreCase,
      int         toffset,
      StyledText  other,
      int         ooffset,
      int         len
   )
   {
      return text.regionMatches(ignoreCase, toffset, other.text, ooffset, len);
   }

   /// -------------------------------------------------------------------------
   public
   boolean
   startsWith(
      String   prefix,
      int      toffset
   )
   {
      return text.startsWith(prefix, toffset);
   }

   /// -------------------------------------------------------------------------
   public
   boolean
   startsWith(
      StyledText  prefix,
      int         toffset
   )
   {
      return text.startsWith(prefix.text, toffset);
   }

   /// -------------------------------------------------------------------------
   public
   boolean
   startsWith(
      String prefix
   )
   {
      return text.startsWith(prefix, 0);
   }

   /// -------------------------------------------------------------------------
   public
   boolean
   startsWith(
      StyledText  prefix
   )
   {
      return text.startsWith(prefix.text, 0);
   }

   /// -------------------------------------------------------------------------
   public
   boolean
   endsWith(
      String   suffix
   )
   {
      // The start offset is the text length minus the suffix length: "hello" with suffix "lo"
      // checks from offset 3.
      return text.startsWith(suffix, text.length() - suffix.length());
   }

   /// -------------------------------------------------------------------------
   public
   boolean
   endsWith(
      StyledText  suffix
   )
   {
      return text.startsWith(suffix.text, text.length() - suffix.length());
   }

   /// -------------------------------------------------------------------------
   public
   int
   hashCode(
   )
   {
      // The hash is taken from the characters alone, matching equals, which also ignores style
      // runs, so styled copies of one string share a hash.
      return text.hashCode();
   }

   /// -------------------------------------------------------------------------
   public
   int
   indexOf(
      int  ch
   )
   {
      return text.indexOf(ch, 0);
   }

   /// -------------------------------------------------------------------------
   public
   int
   indexOf(
      int   ch,
      int   fromIndex
   )
   {
      return text.indexOf(ch, fromIndex);
   }

   /// -------------------------------------------------------------------------
   public
   int
   lastIndexOf(
      int   ch
   )
   {
      // The search starts from the last index, so the whole text is scanned backwards. An empty
      // text gives -1.
      return text.lastIndexOf(ch, text.length() - 1);
   }

   /// -------------------------------------------------------------------------
   public
   int
   lastIndexOf(
      int   ch,
      int   fromIndex
   )
   {
      return text.lastIndexOf(ch, fromIndex);
   }

   /// -------------------------------------------------------------------------
   public
   int
   indexOf(
      String str
   )
   {
      return text.indexOf(str, 0);
   }

   /// -------------------------------------------------------------------------
   public
   int
   indexOf(
      StyledText  str
   )
   {
      return text.indexOf(str.text, 0);
   }

   /// -------------------------------------------------------------------------
   public
   int
   indexOf(
      String  str,
      int     fromIndex
   )
   {
      return text.indexOf(str, fromIndex);
   }

   /// -------------------------------------------------------------------------
   public
   int
   indexOf(
      StyledText  str,
      int         fromIndex
   )
   {
      return text.indexOf(str.text, fromIndex);
   }

   /// -------------------------------------------------------------------------
   public
   int
   lastIndexOf(
      String  str
   )
   {
      // The search starts at the full length, so a match that ends at the very end of the text can
      // be found.
      return text.lastIndexOf(str, text.length());
   }

   /// -------------------------------------------------------------------------
   public
   int
   lastIndexOf(
      StyledText  str
   )
   {
      return text.lastIndexOf(str.text, text.length());
   }

   /// -------------------------------------------------------------------------
   public
   int
   lastIndexOf(
      String  str,
      int     fromIndex)
   {
      return text.lastIndexOf(str, fromIndex);
   }

   /// -------------------------------------------------------------------------
   public
   int
   lastIndexOf(
      StyledText  str,
      int         fromIndex)
   {
      return text.lastIndexOf(str.text, fromIndex);
   }

   /// -------------------------------------------------------------------------
   public
   StyledText
   substring(
      int     begin
   )
   {
      // The substring keeps the styling in effect from begin to the end of the text.
      return substring(begin, text.length());
   }

   /// -------------------------------------------------------------------------
   public
   StyledText
   substring(
      int   begin,
      int   end
   )
   {
      int            size;
      StyledText  result;
      Color       fg;
      Color       bg;

      // The result gets its own run vector. Runs here are never shared with it.
      size = runs.size();
      result = new StyledText();
      result.text = new String(text.substring(begin, end));
      for (int ii=0; ii<size; ii++)
      {
         ColorEntry  srun;

         srun = (ColorEntry) runs.elementAt(ii);
         // Only runs strictly after begin and strictly before end are copied, with offsets shifted
         // by begin. With begin 2 and end 8, a run at 5 becomes a run at 3. A run at 8 or later
         // stops the loop, because runs are kept in ascending offset order.
         if (srun.index > begin)
         {
            ColorEntry  shifted;

            if (srun.index < end)
            {
               shifted = new ColorEntry(srun.index - begin);
               shifted.background = srun.background;
               shifted.foreground = srun.foreground;
               result.runs.addElement(shifted);
            }
            else
            {
               break;
            }
         }
      }
      // The colors in effect at begin may come from runs before begin that were not copied, so
      // they are applied again at offset 0 of the result.
      fg = colorsAt(begin)[0];
      bg = colorsAt(begin)[1];
      result.setBackground(fg, 0);
      result.setForeground(bg, 0);

      return result;
   }

   /// -------------------------------------------------------------------------
   public
   StyledText
   concat(
      String  str
   )
   {
      // A plain String carries no runs, so only this text's styling appears in the result.
      return concat(new StyledText(str));
   }

   /// -------------------------------------------------------------------------
   public
   StyledText
   concat(
      StyledText  str
   )
   {
      int            len;
      int            size;
      StyledText  result;

      // The other text's run offsets are moved by this length: "ab" concatenated with "cd" that
      // has a run at 1 gives a run at 3.
      len = text.length();

      result = new StyledText();

      result.text = text.concat(str.text);

      // This text's runs are copied first, so the shifted runs are added after them. The shifted
      // runs all have larger offsets, which keeps the vector sorted.
      result.copyRuns(runs);

      size = str.runs.size();
      for (int ii=0; ii<size; ii++)
      {
         ColorEntry  srun;

         srun = (ColorEntry) str.runs.elementAt(ii);
         // The background and foreground are set separately, so a run that holds only one of them
         // adds only that color.
         if (srun.background != null)
         {
            result.setBackground(srun.background, len + srun.index);
         }
         if (srun.foreground != null)
         {
            result.setForeground(srun.foreground, len + srun.index);
         }
      }

      return result;
   }

   /// -------------------------------------------------------------------------
   public
   StyledText
   replace(
      char  oldChar,
      char  newChar
   )
   {
      StyledText  result;

      result = new StyledText(text.replace(oldChar, newChar));
      // Replacing one char with another keeps the length, so every run offset still points at the
      // same character.
      result.copyRuns(runs);

      return result;
   }

   /// -------------------------------------------------------------------------
   public
   StyledText
   toLowerCase()
   {
      StyledText  result;

      result = new StyledText(text.toLowerCase());
      result.copyRuns(runs);

      return result;
   }

   /// -------------------------------------------------------------------------
   public
   StyledText
   toUpperCase()
   {
      StyledText  result;

      result = new StyledText(text.toUpperCase());
      result.copyRuns(runs);

      return result;
   }

   /// -------------------------------------------------------------------------
   public
   StyledText
   trim()
   {
      StyledText  result;
      String      trimmed;
      int         start;

      trimmed = text.trim();
      start = text.indexOf(trimmed);
      result = substring(start, start + trimmed.length());

      return result;
   }

   /// -------------------------------------------------------------------------
   public
   String
   toString(
   )
   {
      return text;
   }

   /// -------------------------------------------------------------------------
   public
   char[]
   toCharArray(
   )
   {
      return text.toCharArray();
   }

   /// -------------------------------------------------------------------------
   public
   static
   StyledText
   valueOf(
      Object  obj
   )
   {
      return new StyledText(String.valueOf(obj));
   }

   /// -------------------------------------------------------------------------
   public
   static
   StyledText
   copyValueOf(
      char[]  data
   )
   {
      return new StyledText(data);
   }

   /// -------------------------------------------------------------------------
   public
   static
   StyledText
   copyValueOf(
      char[] data,
      int    offset,
      int    count
   )
   {
      return new StyledText(data, offset, count);
   }

   /// -------------------------------------------------------------------------
   public
   static
   StyledText
   valueOf(
      char[]  data,
      int     offset,
      int     count
   )
   {
      return new StyledText(data, offset, count);
   }

   /// -------------------------------------------------------------------------
   public
   static
   StyledText
   valueOf(
      char[] data
   )
   {
      return valueOf(data, 0, data.length);
   }

   /// -------------------------------------------------------------------------
   public
   static
   StyledText
   valueOf(
      boolean  b
   )
   {
      return new StyledText(b ? "true" : "false");
   }

   /// -------------------------------------------------------------------------
   public
   static
   StyledText
   valueOf(
      char  c
   )
   {
      char[]  data;

      data = new char[1];
      data[0] = c;

      return new StyledText(data, 0, 1);
   }

   /// -------------------------------------------------------------------------
   public
   static
   StyledText
   valueOf(
      int i
   )
   {
      return new StyledText(String.valueOf(i));
   }

   /// -------------------------------------------------------------------------
   public
   static
   StyledText
   valueOf(
      long  l
   )
   {
      return new StyledText(String.valueOf(l));
   }

   /// -------------------------------------------------------------------------
   public
   static
   StyledText
   valueOf(
      float  f
   )
   {
      return new StyledText(String.valueOf(f));
   }

   /// -------------------------------------------------------------------------
   public
   static
   StyledText
   valueOf(
      double  d
   )
   {
      return new StyledText(String.valueOf(d));
   }

   /// -------------------------------------------------------------------------
   public
   StyledText
   intern(
   )
   {
      StyledText  result;

      result = new StyledText(text.intern());
      // Only the String is interned. The result is a new StyledText with its own copy of the runs.
      result.copyRuns(runs);

      return result;
   }

   /// -------------------------------------------------------------------------
   /**
    * toMarkup - Convert the StyledText to a mark-up language representation.
    *
	 * <pre>
    * [Bxxxxxx] - Start a new background color.  xxxxxx is a six-digit
    * hex RGB color.
    * [Fxxxxxx] - Start a new foreground color.  xxxxxx is a six-digit
    * hex RGB color.
    * [[ - Insert a [ into the text.
    * </pre>
    * 
    * @return   The mark-up text.
    */
   public
   String
   toMarkup(
   )
   {
      // The output uses the same tag format that parseMarkup reads, so passing the result back
      // through the parsing constructor rebuilds the same characters and colors.
      StringBuffer  result;
      int           len;
      Color         prevbg;
      Color         prevfg;

      result = new StringBuffer();

      len = text.length();

      prevbg = null;
      prevfg = null;
      // Tags come from the colors in effect at each character rather than from the runs
      // themselves, so a run that changes nothing is not written out.
      for (int ii=0; ii<len; ii++)
      {
         Color[]  colors;
         char     ch;

         colors = colorsAt(ii);

         // Colors are compared by reference. An equal color held in a different object writes a
         // redundant tag, but parsing the result gives the same colors. While no background has
         // been set, both sides are null and no tag is written.
         if (colors[0] != prevbg)
         {
            prevbg = colors[0];
            result.append('[');
            result.append('B');
            result.append(toHex(prevbg));
            result.append(']');
         }

         if (colors[1] != prevfg)
         {
            prevfg = colors[1];
            result.append('[');
            result.append('F');
            result.append(toHex(prevfg));
            result.append(']');
         }

         ch = text.charAt(ii);
         result.append(ch);
         // A literal '[' is doubled so that parseMarkup does not read it as the start of a tag. An
         // '[' at the very end would also be kept, but doubling keeps the rule uniform.
         if (ch == '[')
         {
            result.append(ch);
         }
      }

      return result.toString();
   }

   /// -------------------------------------------------------------------------
   /**
    * draw - Draw the StyledText on a graphics context.
    */
   public
   void
   draw(
      DrawTarget         graphics,
      int             x,
      int             y,
      FontInfo        textRend,
      boolean         antialias,
      ImageObserver   observer,
      Color           fgColor,
      Color           bgColor,
      int             lineHeight,
      boolean         lineAltBg
   )
   {
      // The text is drawn one segment per run. width collects the pixel width drawn so far, so
      // each segment starts where the previous one ended.
      int    width;
      int    begin;
      Color  newFgColor;
      Color  newBgColor;

      width = 0;
      begin = 0;
      // Colors start from the caller's defaults and are replaced only by non-null run colors, so
      // bgColor must be non-null for the equals call below.
      newBgColor = bgColor;
      newFgColor = fgColor;
      // The loop runs one more time than there are runs. The last pass draws the text from the
      // last run offset to the end.
      for (int ii=0; ii<=runs.size(); ii++)
      {
         String    str;
         int       iWidth;
         ColorEntry  srun;
         boolean   skip;

         str = null;
         skip = false;
         srun = null;
         if (ii < runs.size())
         {
            srun = (ColorEntry) runs.elementAt(ii);
            // A run at offset 0 has no text before it. Nothing is drawn, but its colors are still
            // applied below, before the first segment.
            if (srun.index == 0)
            {
               skip = true;
            }
            else if ((srun.index < text.length()) && (srun.index > 0))
            {
               // Each segment runs from the previous run offset up to this run's offset, drawn in
               // the colors set before this run.
               str = new String(text.substring(begin, srun.index));
            }
            else
            {
               // A run at or past the end of the text draws everything remaining. The following
               // pass then sees begin at or beyond the length and draws an empty string.
               str = new String(text.substring(begin));
            }
         }
         else
         {
            if (begin >= text.length())
            {
               str = "";
            }
            else
            {
               str = new String(text.substring(begin));
            }
         }

         if (skip == false)
         {
            iWidth = textRend.stringWidth(str);
            textRend.drawTabbed
               (
                  graphics,
                  str,
                  x + width,
                  y,
                  antialias,
                  observer,
                  newFgColor,
                  newBgColor,
                  newBgColor.equals(bgColor),
                  lineAltBg
               );
            // When a line height is given and the renderer drew less than that, the strip below
            // the baseline is filled with the segment's background so that adjacent lines leave no
            // gap. For example, a lineHeight of 16 with a rendered height of 13 fills 3 pixels.
            if (lineHeight != 0)
            {
               if (textRend.lineHeight < lineHeight)
               {
                  int  diff;

                  diff = lineHeight - textRend.lineHeight;
                  graphics.setColor(newBgColor);
                  graphics.fillRect
                     (
                        x + width,y + textRend.descent,iWidth,diff
                     );
               }
            }
            width += iWidth;
         }

         // srun is null only on the extra final pass, after the tail has been drawn.
         if (srun == null)
         {
            break;
         }

         if (srun.background != null)
         {
            newBgColor = srun.background;
         }
         if (srun.foreground != null)
         {
            newFgColor = srun.foreground;
         }
         // The next segment starts where this run begins, using the colors this run just set.
         begin = srun.index;
      }
   }

   /// -------------------------------------------------------------------------
   /**
    * getForeground - Get the foreground color at a certain position.
    *
    * @param  position  Position to look at.
    * @return           Foreground color.
    */
   public
   Color
   getForeground(
      int  position
   )
   {
      return colorsAt(position)[1];
   }

   /// -------------------------------------------------------------------------
   /**
    * getBackground - Get the background color at a certain position.
    *
    * @param  position  Position to look at.
    * @return           Background color.
    */
   public
   Color
   getBackground(
      int  position
   )
   {
      return colorsAt(position)[0];
   }

   /// -------------------------------------------------------------------------
   /**
    * colorsAt - Get the colors at a certain position.  The return is
    * an array of two colors.  The array is set up so [0] is the background,
    * and if [1] is the foreground.
    *
    * @param  position  Position to look at.
    * @return           Pair of colors requested.
    */
   private
   Color[]
   colorsAt(
      int  position
   )
   {
      // colorsAt scans runs in ascending offset order. Each non-null color overrides the earlier
      // ones, so a run holding only a foreground leaves the background inherited. With runs {0:
      // background A} and {5: foreground B}, position 7 gives [A, B] and position 3 gives [A,
      // null].
      Color[]        retval;
      ColorEntry       srun;

      retval = new Color[2];

      retval[0] = null;
      retval[1] = null;

      for (int ii=0; ii<runs.size(); ii++)
      {
         srun = (ColorEntry) runs.elementAt(ii);
         if (srun.index <= position)
         {
            if (srun.background != null)
            {
               retval[0] = srun.background;
            }

            if (srun.foreground != null)
            {
               retval[1] = srun.foreground;
            }
         }
         // Runs are sorted, so nothing after a run at or beyond the position can apply. The run
         // exactly at the position has already been applied.
         if (srun.index >= position)
         {
            break;
         }
      }
      return retval;
   }

   /// -------------------------------------------------------------------------
   /**
    * setForeground - Set the foreground color at a certain position.
    *
    * @param  value     Foreground color to set.
    * @param  position  Position to look at.
    */
   public
   void
   setForeground(
      Color  value,
      int    position
   )
   {
      putColor(value, position, false);
   }

   /// -------------------------------------------------------------------------
   /**
    * setBackground - Set the background color at a certain position.
    *
    * @param  value     Background color to set.
    * @param  position  Position to look at.
    */
   public
   void
   setBackground(
      Color  value,
      int    position
   )
   {
      putColor(value, position, true);
   }

   /// -------------------------------------------------------------------------
   private
   int
   putColor(
      Color    value,
      int      position,
      boolean  background
   )
   {
      // The run vector is kept sorted by ascending offset, with at most one run per offset.
      // putColor returns the index of the run now holding the color at the position.
      if (runs.size() == 0)
      {
         ColorEntry  srun;

         srun = new ColorEntry(position);
         if (background)
         {
            srun.background = value;
         }
         else
         {
            srun.foreground = value;
         }
         runs.addElement(srun);
         return 0;
      }
      else
      {
         int            ii;
         ColorEntry       srun;

         for (ii=0; ii<runs.size(); ii++)
         {
            srun = (ColorEntry) runs.elementAt(ii);

            if (srun.index < position)
            {
               continue;
            }
            else if (srun.index == position)
            {
               // An existing run at this offset is reused, and only the requested color is
               // replaced. Its other color stays as it was.
               if (background)
               {
                  srun.background = value;
               }
               else
               {
                  srun.foreground = value;
               }
               return ii;
            }
            else
            {
               // The loop stops at the first run past the position. ii is then the index that
               // keeps the order: with runs at 0 and 5, a color put at 3 is inserted at index 1.
               break;
            }
         }
         // If every run is before the position, ii equals the size and the new run is appended.
         srun = new ColorEntry(position);
         if (background)
         {
            srun.background = value;
         }
         else
         {
            srun.foreground = value;
         }
         runs.insertElementAt(srun, ii);

         return ii;
      }
   }

   /// -------------------------------------------------------------------------
   /**
    * setForegroundRange - Set the foreground color across a certain range
    * of positions.
    *
    * @param  value  Color to use.
    * @param  begin  Starting position.
    * @param  end    Ending position.
    */
   public
   void
   setForegroundRange(
      Color  value,
      int    begin,
      int    end
   )
   {
      setColorRange(value, begin, end, false);
   }

   /// -------------------------------------------------------------------------
   /**
    * setBackgroundRange - Set the background color across a certain range
    * of positions.
    *
    * @param  value  Color to use.
    * @param  begin  Starting position.
    * @param  end    Ending position.
    */
   public
   void
   setBackgroundRange(
      Color  value,
      int    begin,
      int    end
   )
   {
      setColorRange(value, begin, end, true);
   }

   /// -------------------------------------------------------------------------
   /**
    * setColorRange - Set the background or foreground color across a
    * certain range of positions.
    *
    * @param  value      Color to use.
    * @param  begin      Starting position.
    * @param  end        Ending position.
    * @param  background Set the background if true, else set the
    *                    foreground.
    */
   private
   void
   setColorRange(
      Color    value,
      int      begin,
      int      end,
      boolean  background
   )
   {
      // This sets the color from begin up to, but not including, end. The color in effect at end
      // is read before anything changes, so it can be put back at end and text after the range
      // keeps its old color.
      Color          matchColor;
      int            ii;
      ColorEntry       srun;

      if (background)
      {
         matchColor = colorsAt(end)[0];
      }
      else
      {
         matchColor = colorsAt(end)[1];
      }

      // The scan starts just after the run holding the new color at begin. Every later run is at
      // an offset greater than begin.
      ii = putColor(value, begin, background) + 1;

      while (ii<runs.size())
      {
         srun = (ColorEntry) runs.elementAt(ii);

         // Runs strictly inside the range lose this color so that they do not override the new
         // one. A run left with no color at all is removed. ii is not advanced after a removal,
         // because the next run has moved into slot ii.
         if (srun.index < end)
         {
            if (   (background == true && srun.foreground == null)
                || (background == false && srun.background == null)
               )
            {
               runs.removeElementAt(ii);
            }
            else
            {
               if (background)
               {
                  srun.background = null;
               }
               else
               {
                  srun.foreground = null;
               }
               ii++;
            }
            continue;
         }
         else if (srun.index == end)
         {
            if (background)
            {
               srun.background = matchColor;
            }
            else
            {
               srun.foreground = matchColor;
            }
            return;
         }
         break;
      }

      // Otherwise a run at end restores the saved color, inserted at ii so the offsets stay in
      // order. If nothing was in effect at end, the saved color is null and this run changes
      // nothing.
      srun = new ColorEntry(end);
      if (background)
      {
         srun.background = matchColor;
      }
      else
      {
         srun.foreground = matchColor;
      }
      runs.insertElementAt(srun, ii);
   }

   /// -------------------------------------------------------------------------
   private
   void
   copyRuns(
      Vector  newruns
   )
   {
      ColorEntry  srun;
      int       size;

      size = newruns.size();
      // The runs are rebuilt through putColor rather than copied by reference, so this object
      // never shares ColorEntry objects with the source. Two source runs at one offset would merge
      // into one.
      runs.removeAllElements();
      for (int ii=0; ii<size; ii++)
      {
         srun = (ColorEntry) newruns.elementAt(ii);

         if (srun.background != null)
         {
            setBackground(srun.background, srun.index);
         }
         if (srun.foreground != null)
         {
            setForeground(srun.foreground, srun.index);
         }
      }
   }

   // =========================================================================
   // STATIC METHODS
   // =========================================================================
   /**
    * parseHex - Parse a hex RGB color.
    * 
    * @param        hex         Hex value to parse
    * @return                   The color discovered, or black if the value
    *                           can't be parsed.
    */
   private
   static
   Color
   parseHex(
      String    hex
   )
   {
      int    val;
      Color  retval;

      try
      {
         // Only six hex digits are expected. Color(int) keeps the low 24 bits as opaque RGB.
         // Anything that does not parse as hex gives black rather than an exception.
         val = Integer.parseInt(hex, 16);
         retval = new Color(val);
      }
      catch (Exception ee)
      {
         retval = Color.black;
      }

      return retval;
   }

   /**
    * toHex - Convert a color value to a six-digit hex RGB color.
    *
    * @param        cc          Color to convert.
    * @return                   The converted color.
    */
   private
   static
   String
   toHex(
      Color cc
   )
   {
      StringBuffer  red;
      int           len;

      // getRGB includes alpha, so the hex form of an opaque color has eight digits and only the
      // last six are kept: 0xFF0000FF gives "0000ff". The leading zeros pad short values: 0xA
      // gives "00000a".
      red = new StringBuffer("000000");
      red.append(Integer.toHexString(cc.getRGB()));

      len = red.length();
      return new String(red.toString().substring(len - 6,len));
   }

   /**
    * parseMarkup - Parse mark-up language codes in a string, producing a
    *   string with the styling marks removed and a ColorEntry vector.
    *
    * @param        src         String to parse.
    * @param        styleRuns   Vector to receive the ColorEntry objects.
	 * <pre>
	 * [Bxxxxxx] - Start a new background color.  xxxxxx is a six-digit
	 * hex RGB color.
	 * [Fxxxxxx] - Start a new foreground color.  xxxxxx is a six-digit
	 * hex RGB color.
	 * [[ - Insert a [ into the text.
	 * </pre>
    * @return                   The newly parse string.
    */
   private
   static
   String
   parseMarkup(
      String   src,
      Vector   styleRuns
   )
   {
      StringBuffer  text;
      int           length;

      int           textOffset;

      text = new StringBuffer();

      // The vector passed in is cleared and filled. Its previous contents are lost.
      styleRuns.removeAllElements();

      /**
       * Go through and copy the plain text, collecting the formatting
       * codes into style runs.
       */
      textOffset = 0;
      length = 0;
      if (src != null)
      {
         length = src.length();
      }
      for (int ii=0; ii<length; ii++)
      {
         char  ch;

         ch = src.charAt(ii);
         if (ch == '[')
         {
            ColorEntry  srun;

            // A '[' that is the last character cannot start a tag, so it is kept as text.
            if (ii + 1 == src.length())
            {
               text.append(ch);
               textOffset++;
               continue;
            }

            // "[[" becomes one '[' in the text. The extra increment skips the second bracket.
            if (src.charAt(ii + 1) == '[')
            {
               text.append(ch);
               ii++;
               textOffset++;
               continue;
            }

            // A tag is nine characters: '[', a code letter, six hex digits and a closing character
            // that is skipped without being checked. The six digits must all be present before the
            // end of src, or substring throws.
            ch = src.charAt(ii + 1);

            String  hex;
            Color   color;

            hex = new String(src.substring(ii + 2,ii + 8));
            color = parseHex(hex);

            srun = null;
            if (styleRuns.size() > 0)
            {
               srun = (ColorEntry) styleRuns.elementAt(styleRuns.size()-1);
            }

            // Tags that fall at the same text offset, such as "[B...][F...]", share one run rather
            // than creating two runs at one offset.
            if ((srun == null) || (srun.index != textOffset))
            {
               srun = new ColorEntry(textOffset);
               styleRuns.addElement(srun);
            }

            // Only 'b' or 'B' selects the background. Any other code letter sets the foreground.
            switch (ch)
            {
               case 'b':
               case 'B':
                  srun.background = color;
                  break;
               default:
                  srun.foreground = color;
                  break;
            }

            // This skips eight characters, and the loop increment adds the ninth, which moves ii
            // just past the tag.
            ii += 8;
         }
         else
         {
            text.append(ch);
            textOffset++;
         }
      }
      return text.toString();
   }

   // =========================================================================
   // PRIVATE DATA
   // =========================================================================
   private Vector  runs = new Vector();
   /**
    * text always holds the characters without mark-up. Run offsets index into it.
    */
   private String  text;

}
// EOF
