/*
 * Collects written bytes into a line of text and, on each newline or explicit flush, sends that
 * line to the listener as a LineEvent before clearing the buffer. Each byte is cast straight to a
 * char, and tabs are expanded with spaces.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$3.LineEvent;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionListener;
import java.io.OutputStream;

public class LineOutputStream extends OutputStream {

    private ActionListener listener;

    private StringBuffer line;

    public LineOutputStream(ActionListener listener) {
       super();
       // AWTEventMulticaster.add(null, l) yields l itself. A null listener therefore leaves none,
       // and flush then just empties the buffer.
       this.listener = AWTEventMulticaster.add(null, listener);
       line = new StringBuffer("");
    }

    public void setListener(ActionListener listener) {
       this.listener = AWTEventMulticaster.add(null, listener); 
    }

    public void write(int b) {
       int i;

       if ((char) b == '\n') {
          flush();
       } else if ((char) b == '\t') {
          // Appends 7 - length % 8 spaces. A line of length 3 gains 4 spaces and ends at 7, a line
          // of length 0 gains 7, and a line of length 7 gains none.
          for (i=1; i < (8 - (line.length() % 8)); i++)
             line.append(' ');
       } else
          line.append((char) b);
    }

    public void write(byte[] b) {
       write(b, 0, b.length);
    }
   
    public void write(byte[] b, int offset, int length) {
       int i;

       for (i=0; i < length; i++)
          write(b[offset + i]);
    }

    /**
     * Sends the current line even when it is empty, so "\n\n" produces two events, the second with
     * "".
     */
    public void flush() {
       LineEvent evt;

       if (listener != null) {
          evt = new LineEvent(this, line.toString());
          listener.actionPerformed(evt);
       }
  
       line.setLength(0);
    }
   
}
