package com.fenbefen.winja.$$2.$$5.$$1;

import com.fenbefen.winja.$$2.$$1.$114;
import com.fenbefen.winja.$$2.$$5.PrintManager;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.system.$$2.$202;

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

/**
 * <p>
 * This class takes AWT images of the session's screen and forwards them to
 * the printer client over the PTalk protocol.
 * </p>
 */
public class ScreenPrinter extends ClientThread implements WindowListener {

    /** The queue of images to print */
    private Vector imageQueue;

    /** Indicates whether there is an image ready for printing */
    private boolean imageReady = false;

    /** The session */
    private $62 session;

    /** Indicates whether the current print operation is to be cancelled */
    private volatile boolean cancelled = false;

    /** Indicates whether the screen printer thread has been started */
    private boolean started = false;


    /**
     * <p>
     * Creates a new <code>ScreenPrinter</code>.
     * </p>
     */
    public ScreenPrinter(PrintManager manager, $62 session) {
        // This thread does not update the manager's active or idle state, so print failures never
        // affect the data connection's flags.
        super(manager, session, "TN5250E Screen Printer", false);
        this.session = session;
        // Initialize image queue
        this.imageQueue = new Vector();
        // Initialize image ready flag
        this.imageReady = false;
    }

    /**
     * <p>
     * Waits for screen image to become available and forwards it to the screen
     * printer.
     * </p>
     */
    protected boolean step() {
        Image image = null;
        // One step serves every image until the manager is closed, then returns false so run()
        // ends.
        while (!this.manager.isClosed()) {
            synchronized (this.imageQueue) {
                // Wait for screen image available
                if (!this.imageReady) {
                    try {
                        this.imageQueue.wait();
                    } catch (InterruptedException e) {
                    }
                }

                // Keep the image ready flag set while more images remain queued
                this.imageReady = this.imageQueue.size() > 1;

                // Get the oldest image from the queue
                if (this.imageQueue.size() != 0) {
                    image = (Image) this.imageQueue.firstElement();
                    this.imageQueue.removeElementAt(0);
                } else {
                    continue;
                }
            }

            // Print the image to the printer
            printImage(image);
        }
        // Returning false ends the thread. A closed manager is never restarted.
        return false;
    }

    /**
     * Appends the specified screen image to the queue of images to print and
     * signals that an image is ready.
     */
    public void queueImage(Image image) {
        // The thread starts lazily on the first image and only once per instance.
        if (!this.started) {
            this.started = true;
            this.start();
        }

        // Queue the image
        synchronized (this.imageQueue) {
            this.imageQueue.addElement(image);
            this.imageReady = true;
            this.imageQueue.notify();
        }
    }

    /**
     * Stops the screen printer.
     */
    public void stopPrinting() {

        // Stop the screen print process
        synchronized (this.imageQueue) {
            // Wakes the printer loop without queuing anything, so it can see the closed state and
            // exit.
            this.imageReady = true;
            this.imageQueue.notify();
        }

        // We are done with this connection
        this.closeConnection();
    }

    /**
     * <p>
     * Prints the specified AWT image on this screen printer.
     * </p>
     * 
     * @param image
     *            The image to print
     */
    private void printImage(Image image) {

        // Create a status dialog
        int buttons = 6;
        // Every failure path below closes this dialog and detaches this listener before returning.
        $114 status = new $114(this.session, this.session
                .$696, this.session
                .$712, 4, buttons, 0);
        status.$1045(this);

        // Reset the cancelled flag.
        this.cancelled = false;

        // Connect to third party client
        if (!this.connect()) {
            status.$1043(this);
            status.$1033(1);
            return;
        }

        // Request printing permission
        Message request = new Message(Message.REQUEST_BITMAP_PRINT);
        if (!this.writeMessage(request)) {
            status.$1043(this);
            status.$1033(1);
            return;
        }

        // Get reply from the server
        Message reply = new Message();
        if (!this.readMessage(reply)) {
            status.$1043(this);
            status.$1033(1);
            return;
        }

        // Determine client's reply
        int type = reply.getType();
        // A denied request is reported with its own message. Any type other than GRANTED is
        // reported with the type number appended.
        if (type == Message.REQUEST_BITMAP_DENIED) {
            status.$1043(this);
            status.$1033(1);
            this.fail(this.session
                    .$708);
            return;
        }
        if (type != Message.REQUEST_BITMAP_GRANTED) {
            status.$1043(this);
            status.$1033(1);
            this.fail(this.session
                    .$711
                    + " (1): " + type);
            return;
        }

        // Wait for the image to get completely ready
        Panel loader = new Panel();
        // MediaTracker needs a component, so an unshown Panel is used only as the observer.
        MediaTracker tracker = new MediaTracker(loader);
        tracker.addImage(image, 0);

        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }

        // Width and height read below are only valid for a fully loaded image, so anything short
        // of COMPLETE aborts.
        if (!(tracker.statusAll(true) == MediaTracker.COMPLETE)) {
            status.$1043(this);
            status.$1033(1);
            this.fail(this.session
                    .$711
                    + " (2)");
            return;
        }

        // Compute image characteristics
        int imageHeight = image.getHeight(loader);
        int imageWidth = image.getWidth(loader);

        // Build image data header
        int bitsPerPixel = 32;
        // Written to the header's raw pixel format field and not used elsewhere.
        int rawPerPixel = 2;
        byte[] header = this.buildHeader(imageWidth, imageHeight, bitsPerPixel,
                rawPerPixel);

        // Declare image strip characteristics
        int chunkSize = 20;
        // The image is sent in strips of up to 20 rows. The buffers are sized once for a full
        // strip and reused.
        int chunkCount = (int) (imageHeight / chunkSize) + 1;
        int[] pixels = new int[chunkSize * imageWidth];
        byte[] data = new byte[chunkSize * imageWidth * 4];

        // Transmit header
        Message imageHeader = new Message(Message.BITMAP_DATA, header,
                imageWidth * imageHeight * 4);
        // The header's length field announces the raw pixel bytes that follow: width*height*4. For
        // example, a 100x50 image gives 20000.
        if(!this.writeMessage(imageHeader)){
            status.$1043(this);
            status.$1033(1);
            return;            
        }

        // Decompose image in strips and transmit each one of them.
        for (int chunkIndex = 0; chunkIndex < chunkCount; chunkIndex++) {
            int firstRow = chunkIndex * chunkSize;
            // The row range is clamped so the last strip does not read past the image height.
            int lastRow = Math.min((firstRow + chunkSize - 1), imageHeight - 1);
            int rowCount = lastRow - firstRow + 1;

            // Retrieve pixels from image
            PixelGrabber grabber = new PixelGrabber(image, 0, firstRow,
                    imageWidth, rowCount, pixels, 0, imageWidth);
            try {
                grabber.grabPixels();
            } catch (InterruptedException e) {
                status.$1043(this);
                status.$1033(1);
                this.fail(this.session
                        .$711
                        + " (3)");
                return;
            }

            // Fail if the grab was aborted
            if ((grabber.status() & ImageObserver.ABORT) != 0) {
                status.$1043(this);
                status.$1033(1);
                this.fail(this.session
                        .$711
                        + " (4)");
                return;
            }

            // Convert pixels to bytes data buffer
            int dataLength = rowCount * imageWidth;
            // Each int pixel is written as 4 bytes, so the buffer holds rowCount*imageWidth*4
            // valid bytes.
            for (int pixelIndex = 0; pixelIndex < dataLength; pixelIndex++) {
                $202.$2059((long) pixels[pixelIndex],
                        data, pixelIndex * 4, 4);
            }

            // Send raw data
            if (!this.writeBytes(data, 0, dataLength * 4)){
                status.$1043(this);
                status.$1033(1);
                return;
            }

            // If the operation has been cancelled, abort
            if (this.cancelled) {
                this.fail(this.session.$709);
                return;
            }
        }

        // Close status dialog
        status.$1043(this);
        status.$1033(1);

        // Get reply from server
        Message response = new Message();
        if(!this.readMessage(response)){
            return;
        }

        // Determine server's reply
        type = response.getType();
        if (type != Message.PRINTOUT_STATUS) {
            this.fail(this.session
                .$711
                + " (5): " + type);
            return;
        }
        // The first status byte means: 0 success, closed with no message; 1 a specific failure
        // message; any other value a generic message with that value.
        data = response.getData();
        if (data[0] == 0) {
            this.fail(null);
            return;
        } else if (data[0] == 1) {
            this.fail(this.session
                .$710);
            return;
        } else {
            this.fail(this.session
                .$711
                + " (6): " + data[0]);
        }
    }

    /**
     * <p>
     * Builds a data header of the specified characteristics.
     * </p>
     * 
     * @param imageWidth
     *            The width of the data to be transmitted
     * @param imageHeight
     *            The height of the data to be transmitted
     * @param bitsPerPixel
     *            The number of bits per pixel in the data to be transmitted
     * @param rawPerPixel
     *            The raw pixel format value of the data to be transmitted
     * 
     * @return The data header
     */
    private byte[] buildHeader(int imageWidth, int imageHeight,
            int bitsPerPixel, int rawPerPixel) {
        // The local screen size goes into the header next to the image size.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int screenWidth = screenSize.width;
        int screenHeight = screenSize.height;

        // Header layout in bytes: image width 2, image height 2, screen width 2, screen height 2,
        // bits per pixel 1, raw format 1. The total is 10.
        int headerSize = HEADER_SIZE;
        byte[] header = new byte[headerSize];
        int offset = 0;
        $202.$2084(
                (long) imageWidth, header, offset, IMAGE_WIDTH_SIZE);
        offset += IMAGE_WIDTH_SIZE;
        $202.$2084(
                imageHeight, header, offset, IMAGE_HEIGHT_SIZE);
        offset += IMAGE_HEIGHT_SIZE;
        $202.$2084(
                (long) screenWidth, header, offset, SCREEN_WIDTH_SIZE);
        offset += SCREEN_WIDTH_SIZE;
        $202.$2084(
                (long) screenHeight, header, offset, SCREEN_HEIGHT_SIZE);
        offset += SCREEN_HEIGHT_SIZE;
        $202.$2084(
                (long) bitsPerPixel, header, offset, BITS_PER_PIXEL_SIZE);
        offset += BITS_PER_PIXEL_SIZE;
        $202.$2084(
                (long) rawPerPixel, header, offset, RAW_PER_PIXEL_SIZE);
        return header;
    }

    /**
     * <p>
     * Builds and returns a byte array from the supplied pixel array and header.
     * </p>
     * 
     * @param header
     *            The supplied header
     * @param pixels
     *            The supplied pixel array
     * @return The generated byte array;
     */
    private byte[] buildPacket(byte[] header, int imageWidth, int imageHeight,
            int[] pixels) {
        // Create the initial byte array
        int length = HEADER_SIZE + (imageWidth * imageHeight * 4);
        byte[] bytes = new byte[length];

        // Insert the header code
        System.arraycopy(header, HEADER_OFFSET, bytes, HEADER_OFFSET, HEADER_SIZE);

        // Insert the screen pixels values
        for (int i = 0; i < pixels.length; i++) {
            $202.$2059((long) pixels[i], bytes,
                    (PIXEL_DATA_OFFSET + (4 * i)), 4);
        }

        return bytes;
    }

    /**
     * Cancels the current print operation when the status dialog is closed.
     */
    public void windowClosed(WindowEvent ev) {
        // The field is volatile because this callback runs on the AWT thread while printImage
        // polls it on the printer thread.
        this.cancelled = true;
    }

    public void windowOpened(WindowEvent ev) {
    }

    public void windowClosing(WindowEvent ev) {
    }

    public void windowIconified(WindowEvent ev) {
    }

    public void windowDeiconified(WindowEvent ev) {
    }

    public void windowActivated(WindowEvent ev) {
    }

    public void windowDeactivated(WindowEvent ev) {
    }

    /** The offset of the image width within the header */
    private static final int IMAGE_WIDTH_OFFSET = 0;

    /** The size of the image width field */
    private static final int IMAGE_WIDTH_SIZE = 2;

    /** The offset of the image height within the header */
    private static final int IMAGE_HEIGHT_OFFSET = 2;

    /** The size of the image height field */
    private static final int IMAGE_HEIGHT_SIZE = 2;

    /** The offset of the screen width within the header */
    private static final int SCREEN_WIDTH_OFFSET = 4;

    /** The size of the screen width field */
    private static final int SCREEN_WIDTH_SIZE = 2;

    /** The offset of the screen height within the header */
    private static final int SCREEN_HEIGHT_OFFSET = 6;

    /** The size of the screen height field */
    private static final int SCREEN_HEIGHT_SIZE = 2;

    /** The offset of the bits per pixel field within the header */
    private static final int BITS_PER_PIXEL_OFFSET = 8;

    /** The size of the bits per pixel field */
    private static final int BITS_PER_PIXEL_SIZE = 1;

    /** The offset of the raw pixel format field within the header */
    private static final int RAW_PER_PIXEL_OFFSET = 9;

    /** The size of the raw pixel format field */
    private static final int RAW_PER_PIXEL_SIZE = 1;

    /** The offset of the header within a packet */
    private static final int HEADER_OFFSET = 0;

    /** The size of the header */
    private static final int HEADER_SIZE = 10;

    /** The offset of the pixel data within a packet */
    private static final int PIXEL_DATA_OFFSET = 10;

    /** The height of the image strips */
    private static final int STRIP_HEIGHT = 20;
}
