/*
 * OutputStream that collects written bytes, one char per byte, and sends each line as a TextEvent
 * to its listener. This happens on a newline or an explicit flush, after which the buffer is
 * cleared.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$3.TextEvent;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionListener;
import java.io.OutputStream;

/**
 * Converts written output into action events, one per line.
 */
public class ConsoleStream extends OutputStream {

    private StringBuffer buffer;
    private ActionListener listener;

    public ConsoleStream(ActionListener listener) {
        // Adding to a null multicaster returns the listener itself, so there is one listener, and
        // setListener replaces it rather than adding another.
        this.listener = AWTEventMulticaster.add(null, listener);
        buffer = new StringBuffer("");
    }

    public void setListener(ActionListener listener) {
        this.listener = AWTEventMulticaster.add(null, listener);
    }

    public void write(int b) {
        if ((char) b == '\n') {
            flush();
        } else if ((char) b == '\t') {
            // This adds 7 minus (length mod 8) spaces: with 3 chars buffered it adds 4, reaching
            // 7, and at length 0 it adds 7.
            for (int i = 1; i < 8 - buffer.length() % 8; i++) {
                buffer.append(' ');
            }

        } else {
            buffer.append((char) b);
        }
    }

    public void write(byte b[]) {
        write(b, 0, b.length);
    }

    public void write(byte b[], int off, int len) {
        for (int i = 0; i < len; i++) {
            write(b[off + i]);
        }

    }

    public void flush() {
        // With no listener the line is discarded, but the buffer is still cleared.
        if (listener != null) {
            TextEvent textEv = new TextEvent(this, buffer.toString());
            listener.actionPerformed(textEv);
        }
        buffer.setLength(0);
    }
}
