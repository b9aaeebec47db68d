/*
 * Holds trace level constants and switches for the robot proxies. Both trace overloads have empty
 * bodies, so a proxy's trace call does nothing beyond evaluating its arguments.
 * currentSourceLocation turns a stack trace into a short location string.
 */
package com.fenbefen.winja.robot;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 *  Debugging utilities for Robot...
 */

public class RoboDebug {
    /**
     * The levels run 0, 1 and 3 to 10; there is no LEVEL_2, and LEVEL_9 is declared out of order.
     */
    public final static int LEVEL_0 = 0;
    public final static int LEVEL_1 = 1;
    public final static int LEVEL_9 = 9;
    public final static int LEVEL_3 = 3;
    public final static int LEVEL_4 = 4;
    public final static int LEVEL_5 = 5;
    public final static int LEVEL_6 = 6;

    public final static int LEVEL_7 = 7;
    public final static int LEVEL_8 = 8;
    public final static int LEVEL_10 = 10;
    public final static boolean VERBOSE = false;

    private static final int DEFAULT_LEVEL = LEVEL_1;
    private static final boolean TRACE_ENABLED = true;
    private static final boolean LOG_ENABLED = true;
    private static final boolean CONSOLE_ENABLED = true;

    /**  Tracing hook; currently does nothing. */
    public static void trace(Object object, int LEVEL)
    {
    }

    /**
     * Ignores all three arguments, including the message.
     */
    public static void trace(Object object, int _level_of_tracing, String s)
    {
    }

    private static String currentSourceLocation()
    {
        try
        {
            // Thrown only so the catch block has a stack trace to read.
            throw new Exception();  // Just to generate a fake exception

        }
        catch (Exception e)
        {
            // Routine used to print exception detail to
            // string ouput, then converts to string

            ByteArrayOutputStream ostr = new ByteArrayOutputStream();
            PrintWriter writer = new PrintWriter(ostr);
            e.printStackTrace(writer);
            writer.flush();
            String trace = new String(ostr.toByteArray());
            StringTokenizer tokParser = new StringTokenizer(trace, "\n");
            String access = "";
            // Keep the fourth line of the stack trace

            for (int i = 0; i < 4; ++i)
            {
                if (tokParser.hasMoreTokens())
                    access = tokParser.nextToken();
            }

            int startIndex = 0;

            // With no "/" in the line, lastIndexOf gives -1, so the start is 0 and the whole line
            // is kept.
            startIndex = access.lastIndexOf("/") + 1;

            // Drops the last character of the kept text, which is a carriage return when lines end
            // in \r\n.
            return new String(access.substring(startIndex, access.length() - 1));
        }
    }


}
