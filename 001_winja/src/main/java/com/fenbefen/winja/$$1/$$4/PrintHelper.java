/*
 * Offers a PrintWriter-style API that writes through either a java.io.PrintWriter or a SafeWriter.
 * The choice is made once, in the constructor, from the Util.safeWriter flag. Exactly one of the
 * two fields is then non-null, and every method tests printWriter to decide where to forward the
 * call.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.Util;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

public class PrintHelper {

    /**
     * Set only when Util.safeWriter is false. getPrintWriter exposes it, so it returns null in
     * safe mode.
     */
    private PrintWriter printWriter;
    /**
     * Set only when Util.safeWriter is true.
     */
    private SafeWriter safeWriter;

    public PrintHelper(Writer w) {
       this(w, false);
    }

    /**
     * alwaysFlush maps onto the autoFlush of either writer. In both modes it flushes after each
     * println, and plain print calls stay buffered.
     */
    public PrintHelper(Writer w, boolean alwaysFlush) {
       if (!Util.safeWriter)
          printWriter = new PrintWriter(w, alwaysFlush);
       else
          safeWriter = new SafeWriter(w, alwaysFlush);
    }

    public PrintHelper(OutputStream os) {
       this(os, false);
    }

    /**
     * Wraps the stream in an OutputStreamWriter using the platform default charset, then in a
     * BufferedWriter. Output reaches the stream only on flush, close or an automatic flush.
     */
    public PrintHelper(OutputStream os, boolean alwaysFlush) {
       this(new BufferedWriter(new OutputStreamWriter(os)), alwaysFlush);
    }
 
    public void flush() {
       if (printWriter != null)
          printWriter.flush();
       else
          safeWriter.flush();
    }

    public void close() {
       if (printWriter != null)
          printWriter.close();
       else
          safeWriter.close();
    }

    /**
     * Both writers flush before reporting, so a failure that is still buffered shows up in the
     * result.
     */
    public boolean checkError() {
       return (printWriter != null) ? printWriter.checkError()
                                    : safeWriter.checkError();
    }

    public void write(int c) {
       if (printWriter != null)
          printWriter.write(c);
       else
          safeWriter.write(c);
    }

    public void write(char[] buf, int off, int len) {
       if (printWriter != null)
          printWriter.write(buf, off, len);
       else
          safeWriter.write(buf, off, len);
    }

    public void write(char[] buf) {
       if (printWriter != null)
          printWriter.write(buf);
       else
          safeWriter.write(buf);
    }

    public void write(String s, int off, int len) {
       if (printWriter != null)
          printWriter.write(s, off, len);
       else
          safeWriter.write(s, off, len);
    }

    public void write(String s) {
       if (printWriter != null)
          printWriter.write(s);
       else
          safeWriter.write(s);

    }

    /**
     * The print overloads forward unchanged. The text produced therefore depends on which writer
     * was chosen, for example SafeWriter turns a null String into "null".
     */
    public void print(boolean b) {
       if (printWriter != null)
          printWriter.print(b);
       else
          safeWriter.print(b);
    }

    public void print(char c) {
       if (printWriter != null)
          printWriter.print(c);
       else
          safeWriter.print(c);
    }

    public void print(int i) {
       if (printWriter != null)
          printWriter.print(i);
       else
          safeWriter.print(i);
    }

    public void print(long l) {
       if (printWriter != null)
          printWriter.print(l);
       else
          safeWriter.print(l);
    }

    public void print(float f) {
       if (printWriter != null)
          printWriter.print(f);
       else
          safeWriter.print(f);
    }

    public void print(double d) {
       if (printWriter != null)
          printWriter.print(d);
       else
          safeWriter.print(d);
    }

    public void print(char[] s) {
       if (printWriter != null)
          printWriter.print(s);
       else
          safeWriter.print(s);
    }

    public void print(String s) {
       if (printWriter != null)
          printWriter.print(s);
       else
          safeWriter.print(s);
    }

    public void print(Object o) {
       if (printWriter != null)
          printWriter.print(o);
       else
          safeWriter.print(o);
    }

    /**
     * The line separator comes from the chosen writer. SafeWriter falls back to "\n" when the
     * system property cannot be read.
     */
    public void println() {
       if (printWriter != null)
          printWriter.println();
       else
          safeWriter.println();
    }

    public void println(boolean x) {
       if (printWriter != null)
          printWriter.println(x);
       else
          safeWriter.println(x);
    }

    public void println(char x) {
       if (printWriter != null)
          printWriter.println(x);
       else
          safeWriter.println(x);
    }

    public void println(int x) {
       if (printWriter != null)
          printWriter.println(x);
       else
          safeWriter.println(x);
    }

    public void println(long x) {
       if (printWriter != null)
          printWriter.println(x);
       else
          safeWriter.println(x);
    }

    public void println(float x) {
       if (printWriter != null)
          printWriter.println(x);
       else
          safeWriter.println(x);
    }

    public void println(double x) {
       if (printWriter != null)
          printWriter.println(x);
       else
          safeWriter.println(x);
    }

    public void println(char[] x) {
       if (printWriter != null)
          printWriter.println(x);
       else
          safeWriter.println(x);
    }

    public void println(String x) {
       if (printWriter != null)
          printWriter.println(x);
       else
          safeWriter.println(x);
    }

    public void println(Object x) {
       if (printWriter != null)
          printWriter.println(x);
       else
          safeWriter.println(x);
    }

    /**
     * Returns null when output goes through SafeWriter, so callers must check before using it.
     */
    public PrintWriter getPrintWriter() {
       return printWriter;
    }

    /**
     * In safe mode the trace does not go through this writer. A notice is written, and
     * Throwable.printStackTrace() prints the trace on its own stream.
     */
    public void printStackTrace(Throwable t) {
       if (printWriter != null) {
          t.printStackTrace(printWriter);
       } else {
          safeWriter.println("Stack trace is shown on standard output...");
          t.printStackTrace();
       }
    }
    
}
