package com.fenbefen.winja.$$2.$$5;

import com.fenbefen.winja.$$2.$$5.$$1.ScreenPrinter;
import com.fenbefen.winja.$$2.$$5.$$1.PrinterConnection;
import com.fenbefen.winja.$$2.$62;

import java.awt.Image;

/**
 * <p>
 * Instances of this class are responsible for managing an object's print
 * operations.
 * </p>
 * <p>
 * They manage a thread for connecting with the third party printing application
 * and a thread for sending printable images to it.
 * </p>
 */
public class PrintManager {

    /**
     * This object's communication thread.
     */
    private PrinterConnection connection;

    /**
     * This object's image-printing thread.
     */
    private ScreenPrinter screenPrinter;

    /**
     * The session to which this object belongs.
     */
    private $62 session;

    /**
     * Whether the object's connection is currently able to send data.
     */
    private boolean active = false;

    /**
     * Whether the object's connection is currently idle.
     */
    private boolean idle = true;

    /**
     * Whether the object's managed threads have been shut down forever.
     */
    private boolean closed = false;

    /**
     * <p>
     * Creates a new PrintManager that belongs to the specified session.
     * </p>
     */
    public PrintManager($62 session) {
        // The printer thread is created here but only started when the first image is queued.
        this.session = session;
        this.screenPrinter = new ScreenPrinter(this, session);
     }

    /**
     * <p>
     * Enables or disables the TN5250E connection to the third party printing
     * application.
     * </p>
     */
    public void enableConnection(boolean enable) {
        // Enabling always builds a new connection, and its constructor starts the thread right
        // away. Disabling only sends a terminate request; that connection's own thread resets the
        // active and idle flags once the final status message arrives.
        if (enable) {
            this.connection = new PrinterConnection(this, this.session);
        } else {
            this.connection.requestTerminate();
        }
        // Marks the connection busy until its thread reports back through setIdle.
        this.idle = false;
    }

   /**
     * <p>
     * Prints to the third party application a fully rendered image of the data
     * object's current terminal-emulator screen.
     * </p>
     * 
     * @param image
     *            the image to print
     */
    public void printImage(Image image) {
        this.screenPrinter.queueImage(image);
    }

    /**
     * Closes this object's threads.
     */
    public void close() {
        // Set first so the printer loop and the connection's relay loop see the closed state once
        // they wake, and so failure dialogs are no longer shown.
        this.closed = true;
        this.screenPrinter.stopPrinting();
        if (connection != null) {
            connection.shutdown();
        }
    }

    /**
     * Forwards the specified data to this object's third party printing
     * application, if it is currently online.
     */
    public void sendData(byte [] data) {
        // Data is silently dropped when no connection exists or the handshake has not yet marked
        // it active.
        if ((this.connection != null) && this.active) {
            this.connection.send(data);
        }
    }

    /**
     * Returns whether this object's connection currently is online.
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * Sets whether this object's connection currently is online.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns whether this object's connection currently is idle.
     */
    public boolean isIdle() {
        return this.idle;
    }

    /**
     * Sets whether this object's connection currently is idle.
     */
    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    /**
     * Returns whether this object's managed threads have been shut down forever.
     */
    public boolean isClosed() {
        return this.closed;
    }
}
