/*
 * Static logging facade with a private constructor. Every method body here is empty, so setting a
 * mode or level and sending messages have no effect, and getText always returns an empty string.
 */
package com.fenbefen.winja.$$1.$$2;

import com.fenbefen.winja.$$2.$$2.DrawTarget;

import java.io.ByteArrayOutputStream;

/**
 * Minimal logging facility.
 */
public class Log {
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_HIGH = 2;
    /**
     * Compile-time constants are inlined into any class that reads them, so changing these values
     * means recompiling those callers too.
     */
    public static final boolean DEBUG_ENABLED = false;
    public static final boolean TRACE_ENABLED = false;

    public static StringBuffer buffer = null;
    public static boolean dirty = false;

    // Prevent instantiation
    private Log() {
    }

    public static void setMode(int mode) {
    }

    static void clear() {
    }

    public static void copy(DrawTarget dest, DrawTarget source) {
    }

    public static void dump(ByteArrayOutputStream buffer) {
    }

    public static void setLevel(int level) {
    }

    public static void report(boolean on, String msg) {
    }

    public static void info(String msg) {
    }

    public static void log(int level, String msg, int tid) {
    }

    public static void warn(String msg) {
    }

    public static void flush() {
    }

    private static Log INSTANCE = new Log();

    public static String getText() {
        return "";
    }

}
