/*
 * Offers PrintWriter-style write, print and println calls on a Writer or an OutputStream, each
 * passed unchanged to the single delegate made in the constructor. A stream is first wrapped in a
 * BufferedWriter over an OutputStreamWriter, so output can stay buffered until flush, close or an
 * autoFlush println. printStackTrace is the one call whose output differs by delegate.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.SysInfo;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Wraps exactly one of two writers, chosen once at construction by SysInfo.useErrorTrackingWriter; every method
 * forwards to whichever is non-null, so the other field stays null for the object's lifetime.
 */
public class SafePrintWriter {
    private PrintWriter printWriter;
    private ErrorTrackingWriter errorWriter;

    public SafePrintWriter(Writer out) {
        this(out, false);
    }

    /**
     * When SysInfo.useErrorTrackingWriter is false a standard PrintWriter is used, otherwise an
     * ErrorTrackingWriter; both swallow IO failures and report them through checkError.
     */
    public SafePrintWriter(Writer out, boolean autoFlush) {
        if(!SysInfo.useErrorTrackingWriter) {
            // PrintWriter gets the autoFlush flag directly, so it too flushes after println.
            printWriter = new PrintWriter(out, autoFlush);
        }
        else {
            errorWriter = new ErrorTrackingWriter(out, autoFlush);
        }
    }

    public SafePrintWriter(OutputStream out) {
        this(out, false);
    }

    public SafePrintWriter(OutputStream out, boolean autoFlush) {
        // The OutputStreamWriter here uses the platform's default charset.
        this(new BufferedWriter(new OutputStreamWriter(out)), autoFlush);
    }

    public void flush() {
        if(printWriter != null) {
            printWriter.flush();
        }
        else{
            // Relies on errorWriter being set whenever printWriter is null, which the constructor
            // ensures.
            errorWriter.flush();
        }
    }

    public void close() {
        if(printWriter != null) {
            // After close, later writes on either delegate fail the open check and set the error
            // flag rather than throw.
            printWriter.close();
        }
        else{
            errorWriter.close();
        }
    }

    public boolean checkError() {
        if(printWriter != null) {
            // Both delegates flush first while open, so a failing buffered write is reported here.
            return printWriter.checkError();
        }
        else{
            return errorWriter.checkError();
        }
    }

    public void write(int c) {
        if(printWriter != null) {
            // Only the low 16 bits of c are written, as one character.
            printWriter.write(c);
        }
        else{
            errorWriter.write(c);
        }
    }

    public void write(char[] buf, int off, int len) {
        if(printWriter != null) {
            printWriter.write(buf, off, len);
        }
        else{
            errorWriter.write(buf, off, len);
        }
    }

    public void write(char[] buf){
        if(printWriter != null) {
            printWriter.write(buf);
        }
        else{
            errorWriter.write(buf);
        }
    }

    public void write(String s, int off, int len){
        if(printWriter != null) {
            printWriter.write(s, off, len);
        }
        else{
            errorWriter.write(s, off, len);
        }
    }

    public void write(String s){
        if(printWriter != null) {
            // Both delegates need a non-null s here and throw NullPointerException otherwise;
            // print(String) is the null-tolerant form.
            printWriter.write(s);
        }
        else{
            errorWriter.write(s);
        }
    }

    public void print(boolean b) {
        if(printWriter != null) {
            printWriter.print(b);
        }
        else{
            errorWriter.print(b);
        }
    }

    public void print(char c) {
        if(printWriter != null) {
            printWriter.print(c);
        }
        else{
            errorWriter.print(c);
        }
    }

    public void print(int i) {
        if(printWriter != null) {
            printWriter.print(i);
        }
        else{
            errorWriter.print(i);
        }
    }

    public void print(long l)
    {
        if(printWriter != null) {
            printWriter.print(l);
        }
        else{
            errorWriter.print(l);
        }
    }

    public void print(float f) {
        if(printWriter != null) {
            printWriter.print(f);
        }
        else{
            errorWriter.print(f);
        }
    }

    public void print(double d) {
        if(printWriter != null) {
            printWriter.print(d);
        }
        else{
            errorWriter.print(d);
        }
    }

    public void print(char[] s) {
        if(printWriter != null) {
            // A null array makes either delegate throw NullPointerException, unlike a null String.
            printWriter.print(s);
        }
        else{
            errorWriter.print(s);
        }
    }

    public void print(String s) {
        if(printWriter != null) {
            // A null s prints as the text null on either delegate.
            printWriter.print(s);
        }
        else{
            errorWriter.print(s);
        }
    }

    public void print(Object obj) {
        if(printWriter != null) {
            // The text comes from String.valueOf, so a null object also prints as null.
            printWriter.print(obj);
        }
        else{
            errorWriter.print(obj);
        }
    }

    public void println()
    {
        if(printWriter != null) {
            // Both delegates end the line with the platform separator and, with autoFlush, flush
            // after it.
            printWriter.println();
        }
        else{
            errorWriter.println();
        }
    }

    public void println(boolean x) {
        if(printWriter != null) {
            // Each delegate writes the value and the separator under its lock, so the two stay
            // together.
            printWriter.println(x);
        }
        else{
            errorWriter.println(x);
        }
    }

    public void println(char x) {
        if(printWriter != null) {
            printWriter.println(x);
        }
        else{
            errorWriter.println(x);
        }
    }

    public void println(int x)
    {
        if(printWriter != null) {
            printWriter.println(x);
        }
        else{
            errorWriter.println(x);
        }
    }

    public void println(long x)
    {
        if(printWriter != null) {
            printWriter.println(x);
        }
        else{
            errorWriter.println(x);
        }
    }

    public void println(float x)
    {
        if(printWriter != null) {
            printWriter.println(x);
        }
        else{
            errorWriter.println(x);
        }
    }

    public void println(double x)
    {
        if(printWriter != null) {
            printWriter.println(x);
        }
        else{
            errorWriter.println(x);
        }
    }

    public void println(char x[])
    {
        if(printWriter != null) {
            printWriter.println(x);
        }
        else{
            errorWriter.println(x);
        }
    }

    public void println(String x)
    {
        if(printWriter != null) {
            printWriter.println(x);
        }
        else{
            errorWriter.println(x);
        }
    }

    public void println(Object x)
    {
        if(printWriter != null) {
            printWriter.println(x);
        }
        else{
            errorWriter.println(x);
        }
    }

    /**
     * Returns null when the ErrorTrackingWriter delegate was chosen, so callers must check before
     * use.
     */
    public PrintWriter getPrintWriter() {
        return printWriter;
    }

    public void printStackTrace(Throwable e) {
        if(printWriter != null) {
            // The trace goes to the wrapped writer.
            e.printStackTrace(printWriter);
        }
        else{
            // Here only a notice line goes to this writer, while Throwable.printStackTrace() sends
            // the trace itself to System.err.
            errorWriter.println("Stack trace is shown on standard output...");
            e.printStackTrace();
        }
    }
}
