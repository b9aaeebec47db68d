package com.fenbefen.winja.$$1.$$6;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * TextWrap -- Break multi-line text elements according to given formatting
 *   restraints.
 */
public class TextWrap
{
   /// -------------------------------------------------------------------------
   public static int BREAK_CHAR        = 0;
   /**
    * These codes are stored in breaks to say how each line ended. -1 is passed to addLine only to
    * mean that no break code is recorded.
    */
   public static int BREAK_SPACE       = 1;
   public static int BREAK_NEWLINE     = 2;
   public static int BREAK_PAGE        = 3;

   /// -------------------------------------------------------------------------
   /**
    * Constructor.
    *
    * @param  text          The input wrapped text.
    * @param  renderer      Text renderer
    * @param  userBreak     The user defines the break point.  If 0, the
    *                       widths in pixelWraps are used.
    * @param  pixelWraps    Vector of wrap widths.
    */
   public
   TextWrap(
      String        text,
      TextRenderer  renderer,
      int           userBreak,
      Vector        pixelWraps
   )
   {
      this(text, renderer, userBreak, pixelWraps, false);
   }

   /// -------------------------------------------------------------------------
   /**
    * Constructor.
    *
    * @param  text          The input wrapped text.
    * @param  renderer      Text renderer
    * @param  userBreak     The user defines the break point.  If 0, the
    *                       widths in pixelWraps are used.
    * @param  pixelWraps    Vector of wrap widths.
    * @param  useCharWidths If true, use width in characters, not pixels.
    */
   public
   TextWrap(
      String        text,
      TextRenderer  renderer,
      int           userBreak,
      Vector        pixelWraps,
      boolean       useCharWidths
   )
   {
      this(text, renderer, userBreak, pixelWraps, useCharWidths, true);
   }

   /// -------------------------------------------------------------------------
   /**
    * Constructor.
    *
    * @param  text          The input wrapped text.
    * @param  renderer      Text renderer
    * @param  userBreak     The user defines the break point.  If 0, the
    *                       widths in pixelWraps are used.
    * @param  pixelWraps    Vector of wrap widths.
    * @param  keepSpaces    True if spaces are to be saved.  Default is on.
    * @param  useCharWidths If true, use width in characters, not pixels.
    */
   public
   TextWrap(
      String        text,
      TextRenderer  renderer,
      int           userBreak,
      Vector        pixelWraps,
      boolean       useCharWidths,
      boolean       keepSpaces
   )
   {
      StringBuffer  newtext;
      String        tmpText;
      int           lineno;
      int           begin;
      int           stringWidth;
      int           startSpace;
      int           pos;

      int           textLength;
      int           maxWidth;

      this.keepSpaces = keepSpaces;

      newtext = new StringBuffer(text.length());

      // This is a literal backslash, 'n' and space sequence, not a newline character.
      tmpText = "\\n ";
      // Carriage returns are removed first, so "\r\n" counts as a single newline.
      for (int ii=0; ii<text.length(); ii++)
      {
         char ch;

         ch = text.charAt(ii);
         if (ch != '\r')
         {
            newtext.append(ch);
         }
      }
      text = newtext.toString();

      // Turn each literal "\n " sequence into a real newline.
      pos = text.indexOf(tmpText);
      // Each three-character sequence is replaced by one '\n', so "a\\n b" becomes "a", newline,
      // "b". When the sequence ends the text, nothing follows the newline.
      while (pos != -1)
      {
         StringBuffer  tmpBuf;

         tmpBuf = new StringBuffer(text.substring(0,pos));
         tmpBuf.append('\n');
         if (tmpBuf.length() < (text.length() - 2))
         {
            text = tmpBuf.toString() + text.substring(pos + 3);
         }
         else
         {
            text = tmpBuf.toString();
         }
         pos = text.indexOf(tmpText);
      }

      lines = new Vector();
      breaks = new Vector();
      begin = 0;
      startSpace = 0;

      textLength = text.length();
      lineno = 0;
      maxWidth = 0;
      // lines and breaks grow together, one break per line, except that the final line is added
      // with -1 and gets its break code after the loop. Empty text leaves no lines but one break.
      for (int ii=0; ii<textLength; ii++)
      {
         String  tstr;
         boolean last;
         char    ch;

         last = (ii == (textLength-1));
         ch = text.charAt(ii);

         /*
          * Check for formatting...
          */
         if (ch == '\n')
         {
            // A newline as the last character ends the text without an extra empty line after it.
            if (last == true)
            {
               // We allow trailing newlines.
               addLine(text.substring(begin, ii), -1);
               lineno++;
               break;
            }
            addLine(text.substring(begin, ii), BREAK_NEWLINE);
            lineno++;
            startSpace = ii + 1;
            begin = startSpace;
            continue;
         }

         if (ch == '\f')
         {
            if (last == true)
            {
               // We allow trailing formfeeds.
               addLine(text.substring(begin, ii), -1);
               lineno++;
               break;
            }
            addLine(text.substring(begin, ii), BREAK_PAGE);
            lineno++;
            startSpace = ii + 1;
            begin = startSpace;
            continue;
         }

         // tstr is the current line so far, including this character. Its width is tested against
         // the limit.
         if (last)
         {
            tstr = new String(text.substring(begin));
         }
         else
         {
            tstr = new String(text.substring(begin, ii + 1));
         }

         if (useCharWidths)
         {
            stringWidth = tstr.length();
         }
         else
         {
            stringWidth = renderer.stringWidth(tstr);
         }
         // lineno picks the wrap width for the current line, and the last entry is reused for
         // later lines: with widths [200, 300], line 5 uses 300. When userBreak is 0, pixelWraps
         // must hold at least one Integer.
         if (userBreak == 0)
         {
            // If no user break width, then use the wrap width for this
            // line, repeating the last one for lines beyond the list.
            if (lineno < pixelWraps.size())
            {
               maxWidth = ((Integer) pixelWraps.elementAt(lineno)).intValue();
            }
            else
            {
               maxWidth =
                  ((Integer) pixelWraps.elementAt(pixelWraps.size()-1))
                  .intValue()
               ;
            }
         }
         else
         {
            maxWidth = userBreak;
         }
         // The final character fits, so the rest of the text is the last line.
         if ((stringWidth <= maxWidth) && (last == true))
         {
            addLine(tstr, -1);
            lineno++;
            break;
         }

         if (ch == ' ')
         {
            startSpace = ii;
            /*
             * See if the space breaks the line over.  If so,
             * split there.  If not, keep going.
             */
            if (stringWidth > maxWidth)
            {
               // A space at the very end that overflows gives its line plus one empty last line.
               if (last)
               {
                  String  ostr;

                  ostr = text.substring(begin);
                  addLine(ostr, BREAK_SPACE);
                  lineno++;

                  addLine("", -1);
                  lineno++;
                  break;
               }
               else
               {
                  String  ostr;

                  // The overflowing space is included, and addLine drops it because the break is
                  // BREAK_SPACE.
                  ostr = new String(text.substring(begin, ii + 1));
                  addLine(ostr, BREAK_SPACE);
                  lineno++;

                  // With keepSpaces set, the next line starts after the space. Otherwise it starts
                  // at the space itself.
                  if (keepSpaces)
                  {
                     begin = ii + 1;
                  }
                  else
                  {
                     begin = ii;
                  }
                  startSpace = begin;
                  continue;
               }
            }
         }
         else if (stringWidth > maxWidth)
         {
            /*
             * The line is too long.  We have two
             * options here: cut at the last space, or
             * cut at this character (a special case).
             */
            if ((startSpace > begin) && keepSpaces)
            {
               String  ostr;

               ostr = new String(text.substring(begin, startSpace + 1));
               addLine(ostr, BREAK_SPACE);
               lineno++;

               begin = startSpace + 1;
               startSpace = begin;
            }
            else
            {
               /*
                * Special case.  Break at the character
                * under the cursor.
                */
               String  ostr;

               // With no usable space, the line is cut before the current character, which starts
               // the next line. If even one character is wider than the limit, the text is still
               // split one character per line.
               ostr = new String(text.substring(begin, ii));
               addLine(ostr, BREAK_CHAR);
               lineno++;

               begin = ii;
               startSpace = begin;
            }

            // The last character may itself overflow after a cut, so what remains becomes the last
            // line.
            if (last)
            {
               String  ostr;

               ostr = new String(text.substring(begin));
               addLine(ostr, -1);
               lineno++;
               break;
            }
            continue;
         }

      }

      // The last line always ends with a newline break.
      breaks.addElement(new Integer(BREAK_NEWLINE));
   }

   /// -------------------------------------------------------------------------
   /**
    * Constructor.
    *
    * @param  text          The input wrapped text.
    * @param  font          Font used to measure the text.
    * @param  userBreak     The user defines the break point.
    */
   public
   TextWrap(
      String      text,
      Font        font,
      int         userBreak
   )
   {
      StringBuffer  newtext;
      int           begin;
      int           stringWidth;
      FontMetrics   fontMetrics;
      int           startSpace;

      int           textLength;
      int           maxWidth;

      newtext = new StringBuffer(text.length());

      for (int ii=0; ii<text.length(); ii++)
      {
         char ch;

         ch = text.charAt(ii);
         if (ch != '\r')
         {
            newtext.append(ch);
         }
      }
      text = newtext.toString();

      lines = new Vector();
      breaks = new Vector();

      begin = 0;
      startSpace = 0;

      maxWidth = 0;
      textLength = text.length();

      // This constructor measures with the toolkit's metrics for the font and always uses
      // userBreak as the width. It neither converts "\\n " sequences nor tracks line numbers.
      fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);

      for (int ii=0; ii<textLength; ii++)
      {
         String  tstr;
         boolean last;
         char    ch;

         last = (ii == (textLength-1));
         ch = text.charAt(ii);

         /*
          * Check for formatting...
          */
         if (ch == '\n')
         {
            if (last)
            {
               // We allow trailing newlines.
               addLine(text.substring(begin, ii), -1);
               break;
            }
            addLine(text.substring(begin, ii), BREAK_NEWLINE);
            startSpace = ii + 1;
            begin = startSpace;
            continue;
         }

         if (ch == '\f')
         {
            if (last)
            {
               // We allow trailing formfeeds.
               addLine(text.substring(begin, ii), -1);
               break;
            }
            addLine(text.substring(begin, ii), BREAK_PAGE);
            startSpace = ii + 1;
            begin = startSpace;
            continue;
         }

         if (last)
         {
            tstr = new String(text.substring(begin));
         }
         else
         {
            tstr = new String(text.substring(begin, ii + 1));
         }

         stringWidth = fontMetrics.stringWidth(tstr);
         maxWidth = userBreak;
         if ((stringWidth <= maxWidth) && (last == true))
         {
            addLine(tstr, -1);
            break;
         }

         if (ch == ' ')
         {
            startSpace = ii;
            /*
             * See if the space breaks the line over.  If so,
             * split there.  If not, keep going.
             */
            if (stringWidth > maxWidth)
            {
               if (last)
               {
                  String  ostr;

                  ostr = text.substring(begin);
                  addLine(ostr, BREAK_SPACE);

                  addLine("", -1);
                  break;
               }
               else
               {
                  String  ostr;

                  ostr = new String(text.substring(begin, ii + 1));
                  addLine(ostr, BREAK_SPACE);

                  // The space is always dropped from the start of the next line here, as if
                  // keepSpaces were set.
                  begin = ii + 1;
                  startSpace = begin;
                  continue;
               }
            }
         }
         else if (stringWidth > maxWidth)
         {
            /*
             * The line is too long.  We have two
             * options here: cut at the last space, or
             * cut at this character (a special case).
             */
            if (startSpace > begin)
            {
               String  ostr;

               ostr = new String(text.substring(begin, startSpace + 1));
               addLine(ostr, BREAK_SPACE);

               begin = startSpace + 1;
               startSpace = begin;
            }
            else
            {
               /*
                * Special case.  Break at the character
                * under the cursor.
                */
               String  ostr;

               ostr = new String(text.substring(begin, ii));
               addLine(ostr, BREAK_CHAR);

               begin = ii;
               startSpace = begin;
            }

            if (last)
            {
               String  ostr;

               ostr = new String(text.substring(begin));
               addLine(ostr, -1);
               break;
            }
            continue;
         }

      }

      // The last line always ends with a newline break.
      breaks.addElement(new Integer(BREAK_NEWLINE));
   }

   /// -------------------------------------------------------------------------
   /**
    * getLine - Get a string where the wrap point is known.
    *
    * @param  lineno - Line number to retrieve.
    */
   public
   String
   getLine(
      int  lineno
   )
   {
      // Negative line numbers are passed through to Vector.elementAt and are not checked here.
      if (lineno >= lines.size())
      {
         throw new NoSuchElementException();
      }

      return (String) lines.elementAt(lineno);
   }

   /// -------------------------------------------------------------------------
   /**
    * getBreak - Get the break type for the line.  This tells what the
    *   end of the returned line is; either a character break, a space,
    *   a newline or a page break.
    *
    * @param  lineno - Line number to retrieve the break type for.
    */
   public
   int
   getBreak(
      int  lineno
   )
   {
      // breaks can hold one more entry than lines, for empty text, so a valid break index is not
      // always a valid line index.
      if (lineno >= breaks.size())
      {
         throw new NoSuchElementException();
      }

      return ((Integer) breaks.elementAt(lineno)).intValue();
   }

   /// -------------------------------------------------------------------------
   /**
    * getLineCount - Get the number of lines that were found.
    *
    * @return                   The number of lines found in the text.
    */
   public
   int
   getLineCount(
   )
   {
      return lines.size();
   }

   /// -------------------------------------------------------------------------
   private
   void
   addLine(
      String  str,
      int     type
   )
   {
      if (type != -1)
      {
         breaks.addElement(new Integer(type));
      }

      // A line ended at a space is stored without that one trailing space. Other break types keep
      // the text unchanged.
      if ((type == BREAK_SPACE) && str.endsWith(" "))
      {
         String  tstr;

         tstr = new String(str.substring(0,str.length() - 1));
         /*
          * We chop off the trailing space.
          */
         lines.addElement(tstr);
      }
      else
      {
         lines.addElement(str);
      }
   }

   // =========================================================================
   // PRIVATE DATA
   // =========================================================================
   private Vector    breaks;
   private Vector    lines;
   private boolean   keepSpaces = false;

}
// EOF
