package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.system.$$3.StreamSocket;

import java.io.IOException;
import java.io.OutputStream;

/**
 * class to handle synchronization of streams
 */
 public class SocketOutputStream extends OutputStream {

    /** the socket whose output stream to synchronize access to */
    private StreamSocket socket = null;

    /** the byte array containing a single byte */
    private byte[] singleByte = new byte[1];

    /**
     * create a SocketOutputStream with the
     * underlying socket for the specified
     * socket
     *
     * @param socket the socket that this OutputStream
     *      will wrap
     */
    public SocketOutputStream(StreamSocket socket) {
        // initialize the socket
        this.socket = socket;
    }

    /**
     * write a single byte (or octet)
     *
     * @param b a single byte (or octet)
     * @exception IOException if the socket is closed
     */
    public void write(int b) throws IOException {
        // Holding the lock keeps a concurrent write(int) from overwriting the shared singleByte
        // buffer before it is written. It also keeps writes through this stream from interleaving.
        synchronized (this) {
            // if the socket is closed, then throw an IOException
            if (socket.isClosed()) {
                throw new IOException("Unable to write"
                    + ", socket closed");
            }

            // write the byte
            singleByte[0] = (byte) b;
            // The byte is written as a one-byte array, so only the low 8 bits of b are sent.
            socket.write(singleByte);
        }
    }

    /**
     * write a set of bytes
     *
     * @param bytes the bytes to write
     * @exception IOException if the socket is closed
     */
    public void write(byte[] bytes) throws IOException {
        synchronized (this) {
            // if the socket is closed, then throw an IOException
            if (socket.isClosed()) {
                throw new IOException("Unable to write"
                    + ", socket closed");
            }

            // write the bytes
            socket.write(bytes);
        }
    }

    /**
     * write a set of bytes starting at the specified offset and the
     * length
     *
     * @param bytes the bytes to write
     * @param offset the start position in the given array
     * @param length the number of bytes to write
     * @exception IOException if the socket is closed
     */
    public void write(byte[] bytes, int offset, int length)
        throws IOException {
        synchronized (this) {
            // if the socket is closed, then throw an IOException
            if (socket.isClosed()) {
                throw new IOException("Unable to write"
                    + ", socket closed");
            }

            // write the bytes
            socket.write(bytes, offset, length);
        }
    }

    /**
     * flush the output stream
     *
     * @exception IOException if the socket is closed
     */
    public void flush() throws IOException {
        // Only checks state. Nothing is buffered here, so there is nothing to push out, and this
        // runs without the lock.
        if (socket.isClosed()) {
            throw new IOException("Unable to flush"
                + ", socket closed");
        }
    }

    /**
     * close the output stream
     *
     * @exception IOException if this socket is already closed
     */
    public void close() throws IOException {

        // if the socket is closed, then throw an IOException
        if (socket.isClosed()) {
            throw new IOException("Socket already closed");
        }
    }
}
