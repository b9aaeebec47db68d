/*
 * Paginates accumulated text and sends it to an AWT print job one page at a time. Text is gathered
 * by appendText. print then takes the page size from the job and subtracts the margins. It picks
 * Courier sizes from the width tables, lets TextLayout split the text into lines of the given
 * column count, and groups those lines into PageBuffer pages. Each page is drawn with an optional
 * framed header that shows the page title and a "Page n of N" counter.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$1.Platform;
import com.fenbefen.winja.$$1.ReportInfo;
import com.fenbefen.winja.$$2.PrintSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.util.Vector;

public class ReportPrinter {
    /**
     * Per-character widths indexed by font size, in tenths of a page unit: fontSizeFor and
     * textWidth multiply a character count by an entry and divide by 10. ALT_WIDTHS is used
     * instead when Platform.useAltWidths is set.
     */
    private static final int[] STANDARD_WIDTHS = { 1, 4, 13, 17, 24, 31,
        37, 41, 48, 54, 61, 68, 72, 78, 85, 89, 96, 103, 108, 113, 120,
        126, 135, 142, 146, 150, 159, 163, 170, 177, 181, 187, 194, 198,
        207, 214, 218, 224, 231, 235, 244, 249, 255, 259, 269, 276, 279,
        286, 291, 296, 303, 308, 315, 321, 327, 332, 337, 343, 349, 357,
        361, 367, 374, 378, 386 };

    private static final int[] ALT_WIDTHS = { 1, 4, 10, 20, 21, 31,
        41, 41, 51, 61, 61, 71, 71, 81, 81, 91, 101, 101, 111, 111,
        120, 132, 132, 142, 142, 153, 162, 162, 171, 181, 184, 184,
        193, 201, 201, 212, 223, 224, 232, 242, 244, 252, 254, 265,
        265, 272, 283, 283, 295, 295, 303, 313, 315, 323, 323, 332,
        343, 343, 351, 361, 361, 362, 371, 383, 383 };

    /**
     * The header takes one title line plus three pads, and its frame stops one pad above the body
     * text.
     */
    private static final int HEADER_PAD = 8;

    private String text;
    private String title;
    private int columns;
    private ReportInfo report;
    private boolean showHeader;
    private PrintSettings settings;

    public ReportPrinter(String title, int columns, ReportInfo report,
            boolean showHeader, PrintSettings settings) {
        this.title = title;
        this.columns = columns;
        this.report = report;
        this.showHeader = showHeader;
        this.settings = settings;
        this.text = "";
    }

    /**
     * Text only accumulates here; nothing is laid out until print.
     */
    public void appendText(String text) {
	this.text += text;
    }

    public void print() {
        int pageWidth, pageHeight;
        int topMargin, bottomMargin;
        int leftMargin, rightMargin;
        int headerHeight, lines, lineSpace;
        PrintJob pjob;
        Dimension size;
        Graphics g;
        boolean portrait;
        String reportTitle, pageTitle;

        pjob = settings.createPrintJob(title != null ? title
            : "Java Printjob");
        // A null job ends printing without drawing anything and without the privilege release at
        // the end.
        if (pjob == null) return;
        size = pjob.getPageDimension();
        pageWidth = size.width;
        pageHeight = size.height;
        portrait = pageWidth < pageHeight;
        /* Margins are in points (72 per inch); defaults depend on orientation. */
        if (portrait) {
            topMargin = settings.topMarginSet ? (int)(settings.topMargin * 72.0) : 36;
            bottomMargin = settings.bottomMarginSet ? (int)(settings.bottomMargin * 72.0) : 36;
            leftMargin = settings.leftMarginSet ? (int)(settings.leftMargin * 72.0) : 54;
            rightMargin = settings.rightMarginSet ? (int)(settings.rightMargin * 72.0) : 54;
        } else {
            topMargin = settings.topMarginSet ? (int)(settings.topMargin * 72.0) : 54;
            bottomMargin = settings.bottomMarginSet ? (int)(settings.bottomMargin * 72.0) : 54;
            leftMargin = settings.leftMarginSet ? (int)(settings.leftMargin * 72.0) : 36;
            rightMargin = settings.rightMarginSet ? (int)(settings.rightMargin * 72.0) : 36;
        }
        pageWidth -= leftMargin + rightMargin;
        // The usable area is clamped to at least 72 units each way, so large margins cannot leave
        // a zero or negative area.
        if (pageWidth < 72) pageWidth = 72;
        pageHeight -= topMargin + bottomMargin;
        if (pageHeight < 72) pageHeight = 72;

        reportTitle = report.getTitle();
        pageTitle = title != null ? title : "";
        // The header font is sized so that 80 characters (portrait) or 132 (landscape) fit between
        // the header pads.
        int tsize = fontSizeFor(portrait ? 80 : 132,
            pageWidth - (HEADER_PAD * 2));
        Font tfont = new Font("Courier", Font.BOLD, tsize);
        FontMetrics tmets = Toolkit.getDefaultToolkit().
            getFontMetrics(tfont);
        int theight = tmets.getHeight();
        int tascent = tmets.getAscent();

        int bsize = fontSizeFor(columns, pageWidth);
        // With scaleFont the configured size is an offset added to the fitted size; otherwise it
        // replaces the fitted size.
        if (settings.scaleFont) bsize += settings.fontSize;
        else bsize = settings.fontSize;
        Font bfont = new Font("Courier", Font.PLAIN, bsize);
        FontMetrics bmets = Toolkit.getDefaultToolkit().getFontMetrics(bfont);
        int lheight = bmets.getHeight();
        int lascent = bmets.getAscent();

        int i, stop, npages, page;
        PageBuffer pl;

        headerHeight = !showHeader ? 0 : theight + HEADER_PAD * 3;
        /* Lines per page and line spacing, unless fixed by the settings. */
        lineSpace = lheight;
        // Example: a 648-unit area with a 32-unit header and 12-unit lines gives (648 - 32) / 12 =
        // 51 lines.
        lines = (pageHeight - headerHeight) / lheight;
        if (settings.linesPerPage != 0) {
            lines = settings.linesPerPage;
            lineSpace = (pageHeight - headerHeight) / lines;
        }
        TextLayout layout = new TextLayout(text, null, columns, null, true,
            settings.getLineBreaker());
        stop = layout.getLineCount();

        Vector pages = new Vector();
        pl = new PageBuffer(lines);
        for (i = 0; i < stop; i++) {
            // When addLine returns true, the current buffer is queued as a page and a fresh one is
            // started.
            if (pl.addLine(layout.getLineStart(i), layout.getLineType(i))) {
                /* Skip a hard break that directly follows a full page. */
                if (i < (stop - 1) && layout.getLineType(i + 1) ==
                        TextLayout.HARD_BREAK) i++;
                pages.addElement(pl);
                pl = new PageBuffer(lines);
            }
        }
        // The last, partly filled page is kept only if it holds lines, so empty text produces zero
        // pages.
        if (pl.lineCount() != 0) pages.addElement(pl);
        npages = pages.size();

        for (page = 1; page <= npages; page++) {
            String msg;
            int msgWidth;

            g = pjob.getGraphics();
            // A page with no graphics is skipped, but it still counts in the page numbers.
            if (g != null) {
                g.translate(leftMargin, topMargin);
                if (showHeader == true) {
                    g.setColor(Color.black);
                    g.drawRect(0, 0, pageWidth, headerHeight - HEADER_PAD);

                    msg = reportTitle + ", Page " + page + " of " +
                        npages;
                    // The width comes from the size table for tsize, not from the font metrics,
                    // and right-aligns the counter inside the header pad.
                    msgWidth = textWidth(msg, tsize);

                    g.setFont(tfont);
                    g.drawString(pageTitle, HEADER_PAD, HEADER_PAD + tascent);
                    g.drawString(msg,
                        pageWidth - HEADER_PAD - msgWidth, HEADER_PAD + tascent);
                } else {
                    /* No header: draw an invisible string in the title font. */
                    g.setColor(Color.white);
                    g.setFont(tfont);
                    g.drawString(" ", 0, 0);
                }

                g.setColor(Color.black);
                g.setFont(bfont);
                pl = (PageBuffer)pages.elementAt(page-1);
                for (i = 0; i < pl.lineCount(); i++) {
                    String line = pl.getLine(i);
                    // Lines longer than columns are cut off, not wrapped.
                    if (line.length() > columns) line =
                        line.substring(0, columns);
                    // The baseline of line i sits one ascent below its top, which is i line spaces
                    // under the header.
                    g.drawString(line, 0, headerHeight +
                        (i * lineSpace) + lascent);

                }

                g.translate(-leftMargin, -topMargin);
                g.dispose();
            }
        }
        // The job ends only after all pages are drawn. The print-job privilege is then released if
        // privileges are in use, and a failed release only prints a message.
        pjob.end();
        if (Platform.privilegesEnabled) {
            try {
                Platform.privilegeArgs[0] = new String
                    ("UniversalPrintJobAccess");
                Platform.releaseMethod.invoke(null, Platform.privilegeArgs);
            } catch (Exception ePrivilege) {
                System.out.println
                    ("enablePrivileges: Unable to release " +
                    "printing privileges (?!)");
            }
        }
    }

    /**
     * Returns the largest font size at which cpl characters fit into width.
     */
    private int fontSizeFor(int cpl, int width) {
        // Candidates grow from 1 until cpl characters overflow width or 64 is reached; the result
        // is the last size that fit. Example with STANDARD_WIDTHS, cpl 80, width 500: size 10
        // gives 80*61/10 = 488, which fits, and size 11 gives 544, so 10 is returned. The result
        // is 0 if size 1 already overflows, and never more than 63.
        int candidate = 1;
        int wcandidate =
            Platform.useAltWidths ? ALT_WIDTHS[candidate] :
                STANDARD_WIDTHS[candidate];
        boolean found = false;

        while (!found) {
            if ((cpl * wcandidate) / 10 > width || candidate == 64) {
                found = true;
            } else {
                if (++candidate != 64) {
                    wcandidate = Platform.useAltWidths ?
                        ALT_WIDTHS[candidate] :
                        STANDARD_WIDTHS[candidate];
                }
            }
        }
        return candidate - 1;
    }

    /**
     * Estimates the width of text at a size, so size must be a valid table index; values from
     * fontSizeFor are.
     */
    private int textWidth(String text, int size) {
        int csize = Platform.useAltWidths ? ALT_WIDTHS[size] :
            STANDARD_WIDTHS[size];
        return (text.length() * csize) / 10;
    }
}
