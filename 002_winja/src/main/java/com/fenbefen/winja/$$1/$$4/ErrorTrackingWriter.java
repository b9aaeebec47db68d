/*
 * Forwards text to a wrapped Writer and never lets an IOException escape: each failure sets a flag
 * that checkError reports, while an interrupted write or newline restores the thread's interrupt
 * status instead. The print overloads turn values into strings and go through write. Each println
 * runs print and the line separator under one hold of the lock, so output from other threads
 * cannot land between them. Closing drops the wrapped writer, after which writes and flushes fail
 * the open check and set the same flag.
 */
package com.fenbefen.winja.$$1.$$4;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class ErrorTrackingWriter extends Writer {
    /**
     * When true, each line separator written by newLine is followed by a flush of the wrapped
     * writer; print calls alone never flush.
     */
    private boolean autoFlush = false;
    /**
     * Set by any caught IOException or by setError; nothing here clears it.
     */
    private boolean trouble = false;
    private String lineSeparator;
    /**
     * Becomes null on close, which is how ensureOpen detects a closed stream.
     */
    private Writer out;

    public ErrorTrackingWriter(Writer out) {
        this(out, false);
    }

    public ErrorTrackingWriter(Writer out, boolean autoFlush) {
        // Passing out to super makes the wrapped writer the lock object, so a null out fails here
        // with NullPointerException.
        super(out);
        this.out = out;
        this.autoFlush = autoFlush;
        // Kept as the separator when a security manager denies reading the line.separator
        // property.
        lineSeparator = "\n";
        try {
            lineSeparator = System.getProperty("line.separator");
        } catch (SecurityException e) {}
    }

    public ErrorTrackingWriter(OutputStream out) {
        this(out, false);
    }

    public ErrorTrackingWriter(OutputStream out, boolean autoFlush) {
        this(new BufferedWriter(new OutputStreamWriter(out)), autoFlush);
    }

    /**
     * Check to make sure that the stream has not been closed
     */
    private void ensureOpen() throws IOException {
        if (out == null)
            throw new IOException("Stream closed");
    }


    /**
     * Any IOException here, interrupted or not, only sets the error flag.
     */
    public void flush(){
        try {
            synchronized (lock) {
                ensureOpen();
                out.flush();
            }
        }
        catch(IOException x){
            trouble = true;
        }
    }


    /**
     * Calling close again does nothing, because out is already null.
     */
    public void close(){
        try {
            synchronized(lock) {
                if(out != null) {
                    out.close();
                    out = null;
                }
            }
        }
        catch(IOException x){
            trouble = true;
        }
    }


    /**
     * Flushes first while open, so a failure still held in a buffer shows up in the flag; after
     * close it just returns the flag.
     */
    public boolean checkError(){
        if(out != null) {
            flush();
        }
        return trouble;
    }


    protected void setError() {
        trouble = true;
    }


    public void write(int c){
        try {
            synchronized(lock) {
                ensureOpen();
                out.write(c);
            }
        }
        catch(InterruptedIOException x){
            // An interrupted write keeps the thread's interrupt status but does not set the error
            // flag.
            Thread.currentThread().interrupt();
        }
        catch(IOException x){
            trouble = true;
        }
    }


    public void write(char[] buf, int off, int len) {
        try {
            synchronized(lock) {
                ensureOpen();
                out.write(buf, off, len);
            }
        }
        catch(InterruptedIOException x){
            Thread.currentThread().interrupt();
        }
        catch(IOException x){
            trouble = true;
        }
    }


    public void write(char[] buf){
        write(buf, 0, buf.length);
    }


    public void write(String s, int off, int len){
        try {
            synchronized(lock) {
                ensureOpen();
                out.write(s, off, len);
            }
        }
        catch(InterruptedIOException x){
            Thread.currentThread().interrupt();
        }
        catch(IOException x){
            trouble = true;
        }
    }


    public void write(String s){
        // A null s throws NullPointerException here; print(String) swaps in the text null first.
        write(s, 0, s.length());
    }


    /**
     * Writes the separator read in the constructor, and is the only place autoFlush takes effect.
     */
    private void newLine(){
        try {
            synchronized(lock) {
                ensureOpen();
                out.write(lineSeparator);
                if(autoFlush) {
                    out.flush();
                }
            }
        }
        catch(InterruptedIOException x){
            Thread.currentThread().interrupt();
        }
        catch(IOException x){
            trouble = true;
        }
    }


    public void print(boolean b){
        write(b ? "true" : "false");
    }

    public void print(char c){
        write(String.valueOf(c));
    }


    public void print(int i){
        write(String.valueOf(i));
    }


    public void print(long l){
        write(String.valueOf(l));
    }


    public void print(float f) {
        write(String.valueOf(f));
    }


    public void print(double d){
        write(String.valueOf(d));
    }


    /**
     * Unlike print(String), a null array is passed on as is, and write then reads its length.
     */
    public void print(char[] s){
        write(s);
    }


    public void print(String s){
        if (s == null) {
            s = "null";
        }
        write(s);
    }


    public void print(Object obj){
        write(String.valueOf(obj));
    }

    public void println() {
        synchronized (lock) {
            newLine();
        }
    }


    public void println(boolean x){
        // Holding lock across both calls works because Java monitors are reentrant; the nested
        // synchronized blocks in write and newLine take the same lock again.
        synchronized(lock){
            print(x);
            newLine();
        }
    }

    public void println(char x){
        synchronized(lock){
            print(x);
            newLine();
        }
    }


    public void println(int x){
        synchronized(lock){
            print(x);
            newLine();
        }
    }


    public void println(long x){
        synchronized(lock){
            print(x);
            newLine();
        }
    }


    public void println(float x){
        synchronized(lock){
            print(x);
            newLine();
        }
    }


    public void println(double x){
        synchronized(lock){
            print(x);
            newLine();
        }
    }


    public void println(char x[]){
        synchronized(lock){
            print(x);
            newLine();
        }
    }


    public void println(String x){
        synchronized(lock){
            print(x);
            newLine();
        }
    }


    public void println(Object x){
        synchronized(lock){
            print(x);
            newLine();
        }
    }
}
