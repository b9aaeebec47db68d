/*
 * Breaks text into lines that fit a width limit and records, for each line, which of the BREAK_
 * constants ended it. Each constructor first strips carriage returns and then scans the text one
 * character at a time, measuring the line from its start through the current character. A newline
 * or form feed ends a line outright, and an overflow ends it at a space or, failing that, splits
 * the word; addLine stores each line with its break type. The last line is stored without a break,
 * and one BREAK_NEWLINE is added after the scan, so for non-empty text getLine(i) and
 * getBreakType(i) match up. The FontInfo constructors can measure in characters and vary the limit
 * per line, while the Font constructor measures with AWT font metrics against one limit.
 */
package com.fenbefen.winja.$$1.$$6;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.NoSuchElementException;
import java.util.Vector;

public class TextWrapper
    {
        /**
         * The four break types report that a line ended at a newline, at a form feed, at a space
         * where it overflowed, or was cut mid-word (BREAK_SPLIT).
         */
        public static int BREAK_NEWLINE = 2;
        public static int BREAK_FORMFEED = 3;
        public static int BREAK_SPACE = 1;
        public static int BREAK_SPLIT = 0;
        /**
         * lines holds the wrapped strings, and breaks holds the Integer break type of the line at
         * the same index.
         */
        private Vector lines;
        private Vector breaks;
        /**
         * When true, a line broken at a space drops that space and an overflow may break back at
         * an earlier space; when false, the space begins the next line and an overflowing word is
         * always split. Only the six-argument constructor sets it, and the shorter FontInfo
         * constructors pass true.
         */
        private boolean keepSpaces = false;
        
        /**
         * Measures with p_measurer widths and keeps the space-breaking behaviour.
         */
        public TextWrapper(String p_text, FontInfo p_measurer, int p_max, Vector p_dims)
            {
                this(p_text, p_measurer, p_max, p_dims, false);
            }
              
        /**
         * With p_count true, lines are measured in characters instead of p_measurer widths.
         */
        public TextWrapper(String p_text, FontInfo p_measurer, 
            int p_max, Vector p_dims, boolean p_count)
            {
                this(p_text, p_measurer, p_max, p_dims, p_count, true);
            }
                        
        /**
         * p_max is the limit for every line; when it is 0, line n uses Integer element n of
         * p_dims, and lines past its end reuse the last element, so p_dims must then be non-empty.
         * Example: p_dims of 200 and 300 gives 200 for the first line and 300 for every later one.
         */
        public TextWrapper(String p_text, FontInfo p_measurer,
            int p_max, Vector p_dims, boolean p_count,
            boolean p_keepSpaces)
            {
                this.keepSpaces = p_keepSpaces;
                StringBuffer v_sb = new StringBuffer(p_text.length());
                int v_i;
                int v_remain, v_start, v_next, v_lnchars, v_linedim;
                int v_lncount;
                int v_last, v_len;
                int v_dim;
                int v_breakType = -1;
                String v_line;
                Object v_token = null;
                String v_test;
                boolean v_end;
                char c;
                String v_nbrn = new String("\\n ");

                v_i = 0;

                // Dropping every '\r' makes CRLF and LF line ends behave the same.
                while (v_i < p_text.length())
                    {
                        c = p_text.charAt(v_i);
                        if (c != '\r')
                            v_sb.append(c);
                        v_i++;
                    }
                    
                p_text = v_sb.toString();

                // a literal backslash, 'n' and space sequence becomes a real newline
                v_i = p_text.indexOf(v_nbrn);
                // Each pass rebuilds the text with the first such sequence replaced by one newline
                // and searches again from the start; the length test leaves off the tail when the
                // sequence ends the text. Example: a, backslash, n, space, b becomes a, newline,
                // b.
                while (v_i != -1)
                    {
                        v_sb = new StringBuffer(p_text.substring(0, v_i)); 
                        v_sb.append('\n');
                        if (v_sb.length() < p_text.length()-2)
                            p_text = v_sb.toString()
                                .concat(p_text.substring(v_i+3));
                        else
                            p_text = v_sb.toString();
                        v_i = p_text.indexOf(v_nbrn);
                    }
                                        
                lines = new Vector();
                breaks = new Vector();

                // v_lncount counts the lines emitted so far and selects the p_dims limit for the
                // line being built.
                v_lnchars = 0;
                v_lncount = 0;

                v_remain = 0;
                                    
                v_start = 0;
                v_next = 0;
                v_last = 0;
                                        
                v_len = p_text.length();
                v_linedim = 0;

                for ( v_i=0; v_i<v_len; v_i++)
                    {
                        // On the last character the rest of the text has to be emitted before the
                        // loop ends.
                        v_end = (v_i==(v_len-1));
                                            
                        c = p_text.charAt(v_i);
                        switch (c)
                            { 
                                // A newline at the very end closes the current line without adding
                                // an empty line after it, so "ab" followed by a newline gives one
                                // line.
                                case '\n': 
                                    if (v_end)
                                        {
                                            addLine(p_text.substring(v_start, v_i),-1);
                                            v_lncount++;
                                            v_i = v_len;
                                        }
                                    else
                                        {
                                            // The newline itself belongs to neither line.
                                            addLine(p_text.substring(v_start, v_i), BREAK_NEWLINE);
                                            v_lncount++;
                                            v_start = v_i + 1;
                                            v_last = v_start;
                                        }
                                    break;
                                case '\f' :
                                    // A form feed is handled like a newline but recorded as
                                    // BREAK_FORMFEED.
                                    if (v_end)
                                        {
                                            addLine(p_text.substring(v_start, v_i),-1);
                                            v_lncount++;
                                            v_i = v_len;
                                        }
                                    else
                                        {
                                            addLine(p_text.substring(v_start, v_i), BREAK_FORMFEED);
                                            v_start = v_i + 1;
                                            v_last = v_start;
                                            v_lncount++;
                                        }
                                    break;
                                default : 
                                    // The candidate line runs from v_start through the current
                                    // character.
                                    if (v_end)
                                        v_test = new String(p_text.substring(v_start));
                                    else 
                                        v_test = new String(p_text.substring(v_start, v_i+1));
                                    if (p_count)
                                        v_dim = v_test.length();
                                    else
                                        v_dim = p_measurer.stringWidth(v_test);
                                    if (p_max == 0)
                                        if (v_lncount < p_dims.size())
                                            v_linedim = ((Integer)p_dims.elementAt(v_lncount)).intValue();
                                        else
                                            v_linedim = ((Integer)p_dims.elementAt(p_dims.size()-1)).intValue();
                                    else v_linedim = p_max;
                                    // Once the final character fits, all remaining text becomes
                                    // the last line.
                                    if (v_dim <= v_linedim && v_end) 
                                        {
                                            addLine(v_test,-1);
                                            v_lncount++;
                                            v_i = v_len;
                                        }
                                    else
                                        {
                                            // v_last keeps the most recent space as a fallback
                                            // break point.
                                            if ((c== ' '))
                                                {
                                                    v_last = v_i;
                                                    // A space that itself overflows ends the line there,
                                                    // and addLine trims that space from the stored line;
                                                    // if it is the final character, an empty last line
                                                    // is added too.
                                                    if (v_dim > v_linedim)
                                                        if (v_end)
                                                            {
                                                                addLine(p_text.substring(v_start),BREAK_SPACE);
                                                                v_lncount++;
                                                                addLine("",-1);
                                                                v_lncount++;
                                                                v_i = v_len;
                                                            }
                                                        else
                                                            {
                                                                addLine(new String(p_text.substring(v_start, v_i+1)), BREAK_SPACE);
                                                                // Without keepSpaces the space stays on as the first
                                                                // character of the next line.
                                                                v_start = (keepSpaces) ? v_i+1 : v_i;
                                                                v_lncount++;
                                                                v_last = v_start;
                                                            }
                                                }
                                            else if (v_dim > v_linedim)
                                                {
                                                    // Breaks back at the last space when one lies inside
                                                    // the current line, and the characters after it move
                                                    // to the next line; otherwise the line is cut before
                                                    // the current character.
                                                    if (v_last > v_start && keepSpaces)
                                                        {
                                                            addLine(new String(p_text.substring(v_start, v_last+1)), BREAK_SPACE);
                                                            v_lncount++;
                                                            v_start = v_last+1;
                                                        }
                                                    else 
                                                        { 
                                                            // Example: a 3-character limit with counting and
                                                            // keepSpaces false turns "abcde" into "abc" with
                                                            // BREAK_SPLIT, then "de".
                                                            addLine(new String(p_text.substring(v_start, v_i)), BREAK_SPLIT);
                                                            v_lncount++;
                                                            v_start = v_i;
                                                        }
                                                    v_last = v_start;
                                                    if (v_end)
                                                        {
                                                            // After a split on the final character, what remains
                                                            // is emitted as the last line.
                                                            addLine(new String(p_text.substring(v_start)),-1);
                                                            v_lncount++;
                                                            v_i = v_len;
                                                        }
                                                }
                                        }
                            }
                    }
                // Gives the last line, which was stored with -1, its break entry.
                breaks.addElement(new Integer(BREAK_NEWLINE));
            }

        public String getLine(int p_index)
            {
                // An index of lines.size() or more raises NoSuchElementException; a negative index
                // fails inside Vector.
                if (p_index >= lines.size()) throw new NoSuchElementException();
                return (String)lines.elementAt(p_index);
            }

        /**
         * Returns the break type that ended line p_index; the last line reports BREAK_NEWLINE.
         */
        public int getBreakType(int p_index)
            {
                if (p_index >= breaks.size()) throw new NoSuchElementException();
                return ((Integer)breaks.elementAt(p_index)).intValue();
            }

        public int getLineCount() 
            {
                return lines.size();
            }

        /**
         * -1 marks a line whose break entry is added elsewhere; a BREAK_SPACE line loses one
         * trailing space.
         */
        private void addLine( String p_line, int p_break)
            {
                if (p_break != -1) breaks.addElement(new Integer(p_break));
                if (p_break == BREAK_SPACE && p_line.endsWith(" "))
                    lines.addElement(new String(p_line.substring(0, p_line.length()-1)));
                else
                    lines.addElement(p_line);
            }

        /**
         * Runs the same scan as the FontInfo constructor with the keepSpaces behaviour built in,
         * but measures with the Font's AWT metrics against the single limit p_max, does not turn
         * backslash, n, space into a newline, and leaves the keepSpaces field false.
         */
        public TextWrapper(String p_text, Font p_font, int p_max)
            { 
                StringBuffer v_sb = new StringBuffer(p_text.length());
                int v_i;
                int v_remain, v_start, v_next, v_lnchars;
                int v_last, v_len;
                int v_dim;
                int v_breakType = -1;
                String v_line;
                Object v_token = null;
                FontMetrics v_metrics;
                String v_test;
                boolean v_end;
                char c;
                
                v_i = 0;

                while (v_i < p_text.length())
                    {
                        c = p_text.charAt(v_i);
                        if (c != '\r')
                            v_sb.append(c);
                        v_i++;
                    }
                    
                p_text = v_sb.toString();
                                        
                lines = new Vector();
                breaks = new Vector();

                v_lnchars = 0;
                v_remain = 0;
                                    
                v_start = 0;
                v_next = 0;
                v_last = 0;
                                        
                v_len = p_text.length();
                v_line = null;

                // Metrics are fetched once for the whole scan.
                v_metrics = Toolkit.getDefaultToolkit().getFontMetrics(p_font);
                for (v_i=0; v_i<v_len; v_i++)
                    {
                        v_end = (v_i==(v_len-1));
                                            
                        c = p_text.charAt(v_i);
                        switch (c)
                            { 
                                case '\n': 
                                    if (v_end)
                                        {
                                            addLine(p_text.substring(v_start, v_i),-1);
                                            v_i = v_len;
                                        }
                                    else
                                        {
                                            addLine(p_text.substring(v_start, v_i), BREAK_NEWLINE);
                                            v_start = v_i + 1;
                                            v_last = v_start;
                                        }
                                    break;
                                case '\f' :
                                    if (v_end)
                                        {
                                            addLine(p_text.substring(v_start, v_i),-1);
                                            v_i = v_len;
                                        }
                                    else
                                        {
                                            addLine(p_text.substring(v_start, v_i), BREAK_FORMFEED);
                                            v_start = v_i + 1;
                                            v_last = v_start;
                                        }
                                    break;
                                default : 
                                    if (v_end)
                                        v_test = new String(p_text.substring(v_start));
                                    else v_test = new String(p_text.substring(v_start, v_i+1));
                                    v_dim = v_metrics.stringWidth(v_test);
                            
                                    if (v_dim <= p_max && v_end) 
                                        {
                                            addLine(v_test,-1);
                                            v_i = v_len;
                                        }
                                    else
                                        {
                                            if ((c==' '))
                                                {
                                                    v_last = v_i;
                                                    // The overflowing space is dropped from the line,
                                                    // and the next line starts just after it.
                                                    if (v_dim> p_max)
                                                        if (v_end)
                                                            {
                                                                addLine(p_text.substring(v_start),BREAK_SPACE);
                                                                addLine("",-1);
                                                                v_i = v_len;
                                                            }
                                                        else
                                                            {
                                                                addLine(new String(p_text.substring(v_start, v_i+1)), BREAK_SPACE);
                                                                v_start = v_i+1;
                                                                v_last = v_start;
                                                            }
                                                }
                                            else if (v_dim > p_max)
                                                {
                                                    // This constructor always breaks back at an earlier
                                                    // space when one exists.
                                                    if (v_last > v_start)
                                                        {
                                                            addLine(new String(p_text.substring(v_start, v_last+1)), BREAK_SPACE);
                                                            v_start = v_last+1;
                                                        }
                                                    else 
                                                        { 
                                                            addLine(new String(p_text.substring(v_start, v_i)), BREAK_SPLIT);
                                                            v_start = v_i;
                                                        }
                                                    v_last = v_start;
                                                    if (v_end)
                                                        {
                                                            addLine(new String(p_text.substring(v_start)),-1);
                                                            v_i = v_len;
                                                        }
                                                }

                                        }
                            }
                    }
                // Gives the last line its break entry, so the two lists match up.
                breaks.addElement(new Integer(BREAK_NEWLINE));
            }
    }
