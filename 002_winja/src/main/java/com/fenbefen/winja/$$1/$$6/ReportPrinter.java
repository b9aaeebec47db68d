/*
 * Collects text through appendText and prints it as fixed-width Courier pages through an AWT
 * PrintJob opened by the WinJaMain settings. print works out margins and the usable area. It then
 * fits a title font and a body font to the line width using the width tables, and splits the
 * wrapped lines into pages. Each page is drawn with an optional boxed header showing the job name
 * and the page count. The settings object supplies margins, font adjustment, lines per page and
 * word wrap. SysInfo chooses between the two width tables and controls the privilege release after
 * the job ends.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.DateStamp;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * Prints plain text through an AWT print job.
 **/

public class ReportPrinter
{
   // Width of one Courier character, in tenths of a pixel, indexed
   // by font size; one table for normal and one for compressed
   // rendering.

   private static final int [] NORMAL_WIDTHS =
                               { 1,
                                 4,
                                 13,
                                 17,
                                 24,
                                 31,
                                 37,
                                 41,
                                 48,
                                 54,
                                 61,
                                 68,
                                 72,
                                 78,
                                 85,
                                 89,
                                 96,
                                 103,
                                 108,
                                 113,
                                 120,
                                 126,
                                 135,
                                 142,
                                 146,
                                 150,
                                 159,
                                 163,
                                 170,
                                 177,
                                 181,
                                 187,
                                 194,
                                 198,
                                 207,
                                 214,
                                 218,
                                 224,
                                 231,
                                 235,
                                 244,
                                 249,
                                 255,
                                 259,
                                 269,
                                 276,
                                 279,
                                 286,
                                 291,
                                 296,
                                 303,
                                 308,
                                 315,
                                 321,
                                 327,
                                 332,
                                 337,
                                 343,
                                 349,
                                 357,
                                 361,
                                 367,
                                 374,
                                 378,
                                 386
                              };

   /**
    * Index 0 is never read by fontSizeFor, whose search starts at 1 and stops at 64, the last
    * index of both tables.
    */
   private static final int [] COMPRESSED_WIDTHS =
                               { 1,
                                 4,
                                 10,
                                 20,
                                 21,
                                 31,
                                 41,
                                 41,
                                 51,
                                 61,
                                 61,
                                 71,
                                 71,
                                 81,
                                 81,
                                 91,
                                 101,
                                 101,
                                 111,
                                 111,
                                 120,
                                 132,
                                 132,
                                 142,
                                 142,
                                 153,
                                 162,
                                 162,
                                 171,
                                 181,
                                 184,
                                 184,
                                 193,
                                 201,
                                 201,
                                 212,
                                 223,
                                 224,
                                 232,
                                 242,
                                 244,
                                 252,
                                 254,
                                 265,
                                 265,
                                 272,
                                 283,
                                 283,
                                 295,
                                 295,
                                 303,
                                 313,
                                 315,
                                 323,
                                 323,
                                 332,
                                 343,
                                 343,
                                 351,
                                 361,
                                 361,
                                 362,
                                 371,
                                 383,
                                 383
                              };

   /**
    * Gap in pixels between the header box and its text; the header reserves three of these around
    * the title line.
    */
   private static final int HEADER_PADDING = 8;

   /**
    * Starts empty and grows by concatenation; print reads it once, when wrapping.
    */
   private String          text;                  // Text to print
   private String          jobName;               // Name of print job
   private int             charsPerLine;          // Characters per line
   /**
    * Only its now() string is used, as the header title.
    */
   private DateStamp      document;              // The document
   private boolean         withHeader;            // Print a page header
   private WinJaMain   settings;              // Print settings


   /**
    * Constructor (stores parameters inside object)
    *
    * @param jobName         Name of print job
    * @param charsPerLine    Characters per line
    * @param document        The document
    * @param withHeader      Whether to print a page header
    * @param settings        Print settings
    **/

   public ReportPrinter (String jobName, int charsPerLine, DateStamp document, boolean withHeader, WinJaMain settings)
   {
      this.jobName = jobName;
      this.charsPerLine = charsPerLine;
      this.document = document;
      this.withHeader = withHeader;
      this.settings = settings ;
      text = "" ;
   }


   /**
    * Appends text into this object.
    **/

   public void appendText (String text)
   {
      // Each call builds a new String from the whole accumulated text, so the cost grows with the
      // total length.
      this.text = this.text + text ;
   }


   /**
    * Prints plain text.
    **/

   public void print ()
   {
      // When settings returns no job, print returns without printing anything.
      PrintJob job =
         settings.openPrintJob (jobName != null ? jobName : "Java Printjob") ;

      if (job == null)
         return ;
      // pageDims is shrunk in place below, first to the area inside the margins and then by the
      // header.
      Dimension pageDims = job.getPageDimension () ;

      // Determine landscape / portrait

      boolean portrait = (pageDims.width < pageDims.height) ;

      // Determine margins

      int top = (settings.hasTopMargin ? (int) (72.0 * settings.topMargin) : (portrait ? 36 : 54)) ;
      // Set margins are multiplied by 72, so 0.5 gives 36; unset ones default to 36 top and bottom
      // and 54 left and right in portrait, swapped in landscape.
      int bottom = (settings.hasBottomMargin ? (int) (72.0 * settings.bottomMargin) :  (portrait ? 36 : 54)) ;
      int left = (settings.hasLeftMargin ? (int) (72.0 * settings.leftMargin) : (portrait ? 54 : 36)) ;
      int right = (settings.hasRightMargin ? (int) (72.0 * settings.rightMargin) : (portrait ? 54 : 36)) ;

      // Example: a 612 by 792 portrait page with default margins keeps 504 by 720; the floors of
      // 72 keep the area from going tiny or negative.
      pageDims.width -= (left + right) ;
      if (pageDims.width < 72)
         pageDims.width = 72 ; // make sure pageDims.width is at least 72

      pageDims.height -= (top + bottom) ;
      if (pageDims.height < 72)
         pageDims.height = 72 ; // make sure pageDims.height is at least 72

      // Determine title and font, if necessary

      String title = document.now() ;
      String printJobName = jobName != null ? jobName : "" ;
      // The title font is fitted so that 80 characters, or 132 in landscape, fill the width inside
      // the padding on both sides.
      int titleFontSize = fontSizeFor (portrait ? 80 : 132,
         pageDims.width - (2 * HEADER_PADDING)) ;
      Font titleFont = new Font ("Courier", Font.BOLD, titleFontSize) ;
      FontMetrics fm =
         Toolkit.getDefaultToolkit ().getFontMetrics (titleFont) ;
      int titleHeight = fm.getHeight () ;
      int titleAscent = fm.getAscent () ;

      // Determine font, font size, text dimensions for text

      int fontSize = fontSizeFor (charsPerLine, pageDims.width) ;
      // The fitted size is either shifted by spoolFontSize or replaced by it outright.
      if (settings.spoolFontSizeRelative)    // adjust the fitted size
         fontSize += settings.spoolFontSize ;
      else                          // fixed font size
         fontSize = settings.spoolFontSize ;
      Font font = new Font ("Courier", Font.PLAIN, fontSize) ;
      fm = Toolkit.getDefaultToolkit ().getFontMetrics (font) ;
      int height = fm.getHeight () ;
      int ascent = fm.getAscent () ;
      int linesPerPage = 0 ;
      String pageHeader = null ;
      // Three paddings: above the title, below it inside the box, and between the box and the
      // body, which matches the box height of headerHeight - HEADER_PADDING drawn below.
      int headerHeight = (withHeader ? titleHeight + (3 * HEADER_PADDING) : 0) ;
      pageDims.height -= headerHeight ;
      // Integer division drops a partial line, so a 720-pixel body at height 14 gives 51 lines.
      linesPerPage = pageDims.height / height ;

      if (settings.linesPerPage != 0)
      {

         // User-defined lines-per-page

         linesPerPage = settings.linesPerPage ;
         // With a fixed line count, the line pitch is stretched or squeezed to fill the body
         // height instead of following the font height.
         height = pageDims.height / linesPerPage ;
      }

      // Calculate page breaks

      TextWrapper list = new TextWrapper (text, null, charsPerLine, null, true, settings.isWordWrapEnabled ()) ;
      int nLines = list.getLineCount () ;
      Vector pages = new Vector () ;
      // Lines are fed into a bounded page. When add returns true the page is stored and a new one
      // started, and a following line whose break type is BREAK_FORMFEED is stepped over.
      BoundedStringList page = new BoundedStringList (linesPerPage) ;
      for (int i = 0 ; i < nLines ; i++)
         if (page.add (list.getLine (i), list.getBreakType (i)))
         {
            if (i < nLines - 1 && list.getBreakType (i + 1) ==
               TextWrapper.BREAK_FORMFEED)
               i++ ;
            pages.addElement (page) ;
            page = new BoundedStringList (linesPerPage) ;
         }
      // The last, partly filled page is kept only if it holds lines, so empty text gives zero
      // pages and only job.end runs.
      if (page.size () != 0)
         pages.addElement (page) ;
      int nPages = pages.size () ;

      // Print each page

      Graphics g ;
      // Pages are numbered from 1 for the header, and elementAt(i - 1) picks the matching list.
      for (int i = 1 ; i <= nPages ; i++)
      {
         // A null Graphics skips drawing that page, but the page still counts in the total shown
         // in headers.
         if ((g = job.getGraphics ()) != null)
         {
            // Moves the origin to the top-left margin so the page draws from 0, 0; the opposite
            // translate before dispose undoes it.
            g.translate (left, top) ;

            // Write title (if necessary)

            if (withHeader)
            {
               g.setColor (java.awt.Color.black) ;
               g.drawRect (0, 0, pageDims.width, headerHeight - HEADER_PADDING) ;
               pageHeader = title + ", Page " + i + " of "
                  + nPages ;
               // The right-aligned x uses the table-based width estimate, not fm: box width minus
               // padding minus that estimate.
               int titleWidth = textWidth (pageHeader, titleFontSize) ;
               g.setFont (titleFont) ;
               g.drawString (printJobName, HEADER_PADDING,
                  HEADER_PADDING + titleAscent) ;
               g.drawString (pageHeader,
                  pageDims.width - HEADER_PADDING - titleWidth,
                  HEADER_PADDING + titleAscent) ;
            }
            else             // draw a blank string in white
            {
               g.setColor (java.awt.Color.white) ;
               g.setFont (titleFont) ;
               g.drawString (" ", 0, 0) ;
            }

            // Write text

            g.setColor (java.awt.Color.black) ;
            g.setFont (font) ;
            BoundedStringList lines =
               (BoundedStringList) pages.elementAt (i - 1) ;
            for (int j = 0 ; j < lines.size () ; j++)
            {
               String str = lines.get (j) ;

               // A line still longer than charsPerLine after wrapping is cut to that many
               // characters, the count the body font was fitted to.
               if (str.length () > charsPerLine) // clip length
                  str = str.substring (0, charsPerLine) ;
               // Baselines start below the header and step by height, which may be the stretched
               // pitch; with no header the first baseline is just ascent.
               g.drawString (str, 0, headerHeight + (j * height) + ascent) ;
            }

            g.translate (-left, -top) ;	
            // Disposing a PrintJob graphics object sends that page to the job; job.end below
            // finishes the job after all pages.
            g.dispose () ;
         }
      }
      job.end () ;
      // When a privilege manager is present, the print privilege is released by invoking
      // disablePrivilege with the name placed in the shared privilegeArgs array; a failure is only
      // reported on standard output.
      if (SysInfo.hasPrivilegeManager)
         try
         {
            SysInfo.privilegeArgs [0] = new String ( "UniversalPrintJobAccess");
            SysInfo.disablePrivilege.invoke (null, SysInfo.privilegeArgs);
         }
         catch (Exception e)
         {
            System.out.println ("enablePrivileges: Unable to release printing privileges (?!)");
         }
   }


   /**
    * fontSizeFor
    * Computes the largest font size at which characterCount
    * characters fit in screenWidth pixels.
    *
    * @param characterCount  Number of characters per line
    * @param screenWidth     Available width in pixels
    **/

   private int fontSizeFor (int characterCount, int screenWidth)
   {
      // Tries sizes upward from 1 until characterCount times the table width, in tenths, exceeds
      // screenWidth, then returns the size before it. Example: 80 characters in 540 pixels with
      // normal widths give 488 at size 10 and 544 at size 11, so 10 is returned. The search stops
      // at 64 and returns 63 even if 64 fits. A width too narrow even for size 1 returns 0.
      boolean isFinished = false;
      int size = 1;
      int finalCount = 0;
      while (isFinished == false)
      {
         if (((characterCount * (SysInfo.compressedPrintWidths ? COMPRESSED_WIDTHS [size] : NORMAL_WIDTHS [size])) / 10 > screenWidth) || (size == 64))
         {
            isFinished = true;
            finalCount = size - 1;
         }
         else
         {
            size++;
         }
      }
      return (finalCount);
   }


   /**
    * textWidth
    * Return text width in pixels.
    **/

   private int textWidth (String text, int size)
   {
      // Same lookup as fontSizeFor: length times the width in tenths, divided by 10 and truncated,
      // so 30 characters at size 10 in normal widths give 183 pixels.
      return (text.length () *
                 (SysInfo.compressedPrintWidths ? COMPRESSED_WIDTHS [size] :
                              NORMAL_WIDTHS [size]))
                 / 10 ;
   }
}
