/*
 * Prints screen images through the print server on a worker thread: addImage queues an image and
 * starts the thread on its first call, and processOnce takes queued images in order and hands each
 * to printImage. The pending Vector is both the queue and the lock and wait object shared by
 * addImage, close and the worker, and hasPending tells the worker whether to wait. printImage runs
 * a fixed exchange: request a bitmap print, expect a grant, send a header message announcing the
 * total pixel byte count, stream the pixels in 20-row strips, then read a status reply. Each print
 * gets a message window with this object as its listener, and closing that window sets cancelled,
 * which is checked after each strip.
 */
package com.fenbefen.winja.$$2.$$5.$$1;

import com.fenbefen.winja.$$2.$$1.MessageWindow;
import com.fenbefen.winja.$$2.$$5.PrintController;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.Vector;

public class ScreenPrinter
extends PTalkThread
implements WindowListener
{

    /**
     * Each pixel int goes out as 4 bytes; this sizes the buffers, sets each pixel's byte offset
     * and gives the total length announced in the BITMAP_DATA message.
     */
    private static final int BYTES_PER_PIXEL = 4;
    /**
     * Length of the header built by createHeader: four 2-byte fields followed by two 1-byte
     * fields.
     */
    private static final int HEADER_SIZE = 10;
    /**
     * Rows grabbed and sent per step, which caps both reused buffers at width * 20 pixels whatever
     * the image height.
     */
    private static final int STRIP_ROWS = 20;

    /**
     * Set by the first addImage so that start() runs only once.
     */
    private boolean started = false;
    /**
     * FIFO of images waiting to print, and the monitor for wait/notify among addImage, close and
     * the worker.
     */
    private Vector pending;
    /**
     * Read and written only under the pending lock; true makes the worker skip its wait.
     */
    private boolean hasPending = false;
    private WinJaMain session;
    /**
     * Volatile because windowClosed writes it on the window event thread while the worker reads it
     * in the strip loop.
     */
    private volatile boolean cancelled = false;

    /**
     * The worker thread is not started here; addImage starts it when the first image is queued.
     */
    public ScreenPrinter(PrintController controller, WinJaMain session)
    {
        super(controller, session, "TN5250E Screen Printer", false);

        this.session = session;

        pending = new Vector();
        hasPending = false;
    }


    protected boolean processOnce()
    {
        Image image = null;

        // Wait for queued images and print them one at a time
        while(!controller.isStopped())
        {
            synchronized(pending)
            {
                if(!hasPending)
                {
                    try
                    {
                        // A wake-up is not lost: the flag is tested and the wait begins under the
                        // same lock that addImage and close hold when they set it. Interruption is
                        // ignored and the loop re-checks its conditions.
                        pending.wait();
                    }
                    catch(InterruptedException interruptedexception)
                    {
                    }
                }

                // Stays set only while more images remain queued, so a wake-up from close() with
                // an empty queue just loops back to test isStopped().
                hasPending = pending.size() > 1;

                if(pending.size() == 0)
                    continue;

                image = (Image)pending.firstElement();
                pending.removeElementAt(0);
            }

            // Printing happens outside the lock so that addImage can keep queuing images while a
            // print runs.
            printImage(image);
        }

        return false;
    }

    public void addImage(Image image)
    {
        if(!started)
        {
            started = true;
            start();
        }

        synchronized(pending)
        {
            pending.addElement(image);
            hasPending = true;
            // A single notify is enough because only the worker thread waits on pending.
            pending.notify();
        }
    }

    /**
     * Wakes the worker even when the queue is empty so it can notice the controller has stopped,
     * then closes the socket.
     */
    public void close()
    {
        synchronized(pending)
        {
            hasPending = true;
            pending.notify();
        }

        closeSocket();
    }

    /**
     * Every failure after the window exists removes the listener and calls setStatus(1) on the
     * window, except the cancel path. Failures reported through fail carry a code: (1) unexpected
     * grant reply, (2) image load error, (3) interrupted grab, (4) aborted grab, (5) unexpected
     * final reply, (6) unknown print status. A failed connect, send or receive returns without
     * calling fail here.
     */
    private void printImage(Image image)
    {
        MessageWindow messagewindow = new MessageWindow(session, session.printerClientTitle, session.screenPrintingMessage, 4, 6, 0);

        messagewindow.addWindowListener(this);
        // Reset for each image, so a window closed during an earlier print cannot cancel this one.
        cancelled = false;

        if(!connect())
        {
            messagewindow.removeWindowListener(this);
            messagewindow.setStatus(1);
            return;
        }

        if(!send(new PTalkMessage(PTalkMessage.REQUEST_BITMAP_PRINT)))
        {
            messagewindow.removeWindowListener(this);
            messagewindow.setStatus(1);
            return;
        }

        PTalkMessage packet = new PTalkMessage();
        if(!receive(packet))
        {
            messagewindow.removeWindowListener(this);
            messagewindow.setStatus(1);
            return;
        }

        int replyType = packet.getType();

        // A denial means the printer client is busy, which gets its own message instead of a
        // numbered failure.
        if (replyType == PTalkMessage.REQUEST_BITMAP_DENIED)
        {
            messagewindow.removeWindowListener(this);
            messagewindow.setStatus(1);
            fail(session.printerClientBusyMessage);
            return;
        }

        if (replyType != PTalkMessage.REQUEST_BITMAP_GRANTED)
        {
            messagewindow.removeWindowListener(this);
            messagewindow.setStatus(1);
            fail((new StringBuffer(String.valueOf(session.screenPrintFailedMessage)))
                    .append(" (").append(1).append("): ")
                    .append(replyType).toString());
            return;
        }
        
        // The panel serves only as the component for MediaTracker and as the ImageObserver for the
        // size queries.
        Panel panel = new Panel();
        MediaTracker mediatracker = new MediaTracker(panel);
        mediatracker.addImage(image, 0);

        try
        {
            // Interruption is ignored here; the statusAll check below decides whether the image is
            // usable.
            mediatracker.waitForAll();
        }
        catch(InterruptedException interruptedexception)
        {
        }

        // Any error or abort bit makes the status differ from MediaTracker.COMPLETE, so a broken
        // image is rejected before any pixels are sent.
        if(mediatracker.statusAll(true) != MediaTracker.COMPLETE)
        {
            messagewindow.removeWindowListener(this);
            messagewindow.setStatus(1);
            fail((new StringBuffer(String.valueOf(session.screenPrintFailedMessage)))
                    .append(" (").append(2).append(')').toString());
            return;
        }

        int width = image.getWidth(panel);
        int height = image.getHeight(panel);
        // Rounds up, so a height of 40 gives 2 strips and a height of 45 gives 3.
        int strips = (height + STRIP_ROWS - 1) / STRIP_ROWS;

        // Both buffers are sized for a full strip and reused for every strip; only the first
        // pixelCount ints and pixelCount * 4 bytes are valid.
        int pixels[] = new int[width * STRIP_ROWS];
        byte pixelBytes[] = new byte[width * STRIP_ROWS * BYTES_PER_PIXEL];
        
        // The BITMAP_DATA message carries the header and declares width * height * 4 bytes to
        // follow. For a 100 x 45 image that is 18000, and the strips send 2000 + 2000 + 500
        // pixels, which is also 18000 bytes.
        byte header[] = createHeader(width, height, 32, 2);

        if(!send(new PTalkMessage(PTalkMessage.BITMAP_DATA, header, width * height * BYTES_PER_PIXEL)))
        {
            messagewindow.removeWindowListener(this);
            messagewindow.setStatus(1);
            return;
        }

        // Send the image in strips of 20 rows
        for(int strip = 0; strip < strips; strip++)
        {
            int firstRow = strip * STRIP_ROWS;
            // Row count for this strip. With a height of 45, the strip starting at row 40 gets
            // min(59, 44) - 40 + 1 = 5 rows.
            int rows = (Math.min((firstRow + STRIP_ROWS) - 1, height - 1) - firstRow) + 1;
            // With offset 0 and scansize width, row r of the strip lands at pixels[r * width], so
            // the valid data is one contiguous prefix.
            PixelGrabber pixelgrabber = new PixelGrabber(image, 0, firstRow, width, rows, pixels, 0, width);

            try
            {
                pixelgrabber.grabPixels();
            }
            catch(InterruptedException interruptedexception1)
            {
                messagewindow.removeWindowListener(this);
                messagewindow.setStatus(1);
                fail((new StringBuffer(String.valueOf(session.screenPrintFailedMessage))).append(" (3)").toString());
                return;
            }

            // ImageObserver.ABORT marks a grab that did not finish.
            if((pixelgrabber.status() & ImageObserver.ABORT) != 0)
            {
                messagewindow.removeWindowListener(this);
                messagewindow.setStatus(1);
                fail((new StringBuffer(String.valueOf(session.screenPrintFailedMessage))).append(" (4)").toString());
                return;
            }

            int pixelCount = rows * width;

            for(int p = 0; p < pixelCount; p++)
                ByteUtil.longToBytes(pixels[p], pixelBytes, p * BYTES_PER_PIXEL, BYTES_PER_PIXEL);

            // Only the valid prefix is sent, which matters for a shorter last strip.
            if(!sendRaw(pixelBytes, 0, pixelCount * BYTES_PER_PIXEL))
            {
                messagewindow.removeWindowListener(this);
                messagewindow.setStatus(1);
                return;
            }

            // Cancellation is checked only between strips, after the current strip has already
            // gone out.
            if(cancelled)
            {
                fail(session.screenPrintCancelledMessage);
                return;
            }
        }

        // From here on, closing the window no longer marks the print as cancelled.
        messagewindow.removeWindowListener(this);
        messagewindow.setStatus(1);

        packet = new PTalkMessage();
        // A failed read of the final reply returns without any message.
        if(!receive(packet))
            return;

        replyType = packet.getType();

        if (replyType != PTalkMessage.PRINTOUT_STATUS)
        {
            fail(new StringBuffer(String.valueOf(session.screenPrintFailedMessage))
                    .append(" (5): ")
                    .append(replyType).toString());
            return;
        }

        byte status[] = packet.getData();

        // Status byte 0 calls fail(null), 1 reports the done message, and any other value is shown
        // after failure code (6).
        if (status[0] == 0)
        {
            fail(null);
            return;
        }
        
        if (status[0] == 1)
            fail(session.screenPrintDoneMessage);
        else
            fail(new StringBuffer(String.valueOf(session.screenPrintFailedMessage))
                    .append(" (6): ")
                    .append(status[0]).toString());
    }

    /**
     * Puts width at bytes 0-1, height at 2-3, the screen size from the default Toolkit at 4-5 and
     * 6-7, and k and l in single bytes 8 and 9, all written by ByteUtil.longToBytesLE.
     */
    private byte[] createHeader(int width, int height, int k, int l)
    {
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        int screenWidth = dimension.width;
        int screenHeight = dimension.height;
        byte header[] = new byte[HEADER_SIZE];

        ByteUtil.longToBytesLE(width, header, 0, 2);
        ByteUtil.longToBytesLE(height, header, 2, 2);
        ByteUtil.longToBytesLE(screenWidth, header, 4, 2);
        ByteUtil.longToBytesLE(screenHeight, header, 6, 2);
        ByteUtil.longToBytesLE(k, header, 8, 1);
        ByteUtil.longToBytesLE(l, header, 9, 1);

        return header;
    }

    /**
     * Builds one array holding the first 10 header bytes followed by each int of ai as 4 bytes at
     * 10 + k * 4. Its length comes from i * j, so ai.length must not exceed i * j.
     */
    private byte[] createPayload(byte abyte0[], int i, int j, int ai[])
    {
        byte abyte1[] = new byte[HEADER_SIZE + ((i * j) * BYTES_PER_PIXEL)];

        System.arraycopy(abyte0, 0, abyte1, 0, HEADER_SIZE);

        for(int k = 0; k < ai.length; k++)
            ByteUtil.longToBytes(ai[k], abyte1, HEADER_SIZE + (k * BYTES_PER_PIXEL), BYTES_PER_PIXEL);

        return abyte1;
    }

    public void windowClosed(WindowEvent windowevent)
    {
        cancelled = true;
    }

    public void windowOpened(WindowEvent windowevent)
    {
    }

    public void windowClosing(WindowEvent windowevent)
    {
    }

    public void windowIconified(WindowEvent windowevent)
    {
    }

    public void windowDeiconified(WindowEvent windowevent)
    {
    }

    public void windowActivated(WindowEvent windowevent)
    {
    }

    public void windowDeactivated(WindowEvent windowevent)
    {
    }

}
