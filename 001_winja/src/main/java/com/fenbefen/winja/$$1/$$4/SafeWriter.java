/*
 * Offers the print and println API of PrintWriter over any Writer or OutputStream. Every write
 * holds lock, which super(out) sets to the wrapped writer. An interrupted write restores the
 * thread's interrupt status without setting the error flag. After close, out is null, so each
 * later write fails in ensureOpen and only sets the flag.
 */
package com.fenbefen.winja.$$1.$$4;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class SafeWriter extends Writer {

    /* Methods in this class never throw an IOException; a failure
       sets an internal error flag which checkError() returns. */

    private Writer out;

    /**
     * When true, each line separator is followed by a flush of the wrapped writer.
     */
    private boolean autoFlush = false;
    private boolean error = false;
    /**
     * Holds "\n" unless the line.separator system property can be read.
     */
    private String newLine = "\n";

    public SafeWriter(Writer out) {
       this(out, false);
    }
 
    public SafeWriter(Writer out, boolean autoFlush) {
       // Passing out to super makes the wrapped writer the lock, so code that synchronizes on that
       // writer is serialized with this one.
       super(out);
       this.out = out;
       this.autoFlush = autoFlush;
       try {
          newLine = System.getProperty("line.separator");
       } catch (SecurityException e) {
          /* In this case, "\n" is used as the line separator */
       }
    }

    public SafeWriter(OutputStream out) {
       this(out, false);
    }

    public SafeWriter(OutputStream out, boolean autoFlush) {
       this(new BufferedWriter(new OutputStreamWriter(out)), autoFlush);
    } 

    /**
     * A null out marks the writer as closed, and the resulting IOException is turned into the
     * error flag by the caller.
     */
    private void ensureOpen() throws IOException {
       if (out == null)
          throw new IOException("Stream closed");
    }

    public void flush() {
       try {
          synchronized(lock) {
             ensureOpen();
             out.flush();
          }
       } catch (IOException e) {
          error = true;
       }
    }

    /**
     * Calling close again returns quietly. If the wrapped close throws, out stays set and only the
     * error flag records the failure.
     */
    public void close() {
       try {
          synchronized (lock) {
             if (out == null)
                return;
             out.close();
             out = null;
          }
       } catch (IOException e) {
          error = true;
       }
    }

    /**
     * Flushes first while open, so an error still held in a buffer is reported here.
     */
    public boolean checkError() {
       if (out != null)
          flush();
       return error;
    }

    protected void setError() {
       error = true;
    }

    public void write(int c) {
       try {
           synchronized (lock) {
              ensureOpen();
              out.write(c);
           }
       } catch (InterruptedIOException x) {
           // The interrupt status is restored so the calling thread can still see the
           // interruption. The error flag stays unchanged.
           Thread.currentThread().interrupt();
       } catch (IOException x) {
           error = true;
       }
    }

    public void write(char buf[], int off, int len) {
       try {
           synchronized (lock) {
              ensureOpen();
              out.write(buf, off, len);
           }
       } catch (InterruptedIOException x) {
           Thread.currentThread().interrupt();
       } catch (IOException x) {
           error = true;
       }
    }

    public void write(char buf[]) {
       this.write(buf, 0, buf.length);
    }
 
    public void write(String s, int off, int len) {
       try {
           synchronized (lock) {
              ensureOpen();
              out.write(s, off, len);
          }
       } catch (InterruptedIOException x) {
           Thread.currentThread().interrupt();
       } catch (IOException x) {
           error = true;
       }
    }

   public void write(String s) {
      this.write(s, 0, s.length());
   }

   /**
    * Writes the stored separator rather than calling println on the wrapped writer, and flushes
    * only when autoFlush is on.
    */
   private void newLine() {
      try {
         synchronized (lock) {
            ensureOpen();
            out.write(newLine);
            if (autoFlush)
               out.flush();
         }
     } catch (InterruptedIOException x) {
         Thread.currentThread().interrupt();
     } catch (IOException x) {
         error = true;
     }
   }

   public void print(boolean b) {
      write(b ? "true" : "false");
   }

   public void print(char c) {
      write(String.valueOf(c));
   }

   public void print(int i) {
      write(String.valueOf(i));
   }

   public void print(long l) {
      write(String.valueOf(l));
   }

   public void print(float f) {
      write(String.valueOf(f));
   }

   public void print(double d) {
      write(String.valueOf(d));
   }

   public void print(char s[]) {
      write(s);
   }

   /**
    * A null String prints as "null". print(char[]) has no such check.
    */
   public void print(String s) {
      if (s == null) {
         s = "null";
      }
      write(s);
   }

   public void print(Object obj) {
      write(String.valueOf(obj));
   }

   /**
    * The lock is reentrant, so print and newLine can take it again inside. Holding it across both
    * keeps another thread's output from landing between a value and its separator.
    */
   public void println() {
     synchronized (lock) {
        newLine();
     }
   }

   public void println(boolean x) {
      synchronized (lock) {
         print(x);
         newLine();
      }
   }

   public void println(char x) {
      synchronized (lock) {
         print(x);
         newLine();
      }
   }

   public void println(int x) {
      synchronized (lock) {
         print(x);
         newLine();
      }
   }

   public void println(long x) {
      synchronized (lock) {
         print(x);
         newLine();
      }
   }

   public void println(float x) {
      synchronized (lock) {
         print(x);
         newLine();
      }
   }

   public void println(double x) {
      synchronized (lock) {
         print(x);
         newLine();
      }
   }

   public void println(char x[]) {
      synchronized (lock) {
         print(x);
         newLine();
      }
   }

   public void println(String x) {
      synchronized (lock) {
         print(x);
         newLine();
      }
   }

   public void println(Object x) {
      synchronized (lock) {
         print(x);
         newLine();
      }
   }

}
