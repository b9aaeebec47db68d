package com.fenbefen.winja.$$2.$$5.$$1;

import com.fenbefen.winja.system.$$2.$116;
import com.fenbefen.winja.system.$$2.$202;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * Message represent a message that is exchanged between two programs in the
 * PTalk protocol.  Messages are made up of a length field, a type field and
 * an optional data section.
 */
public class Message {

    /** The offset for the length field */
    private static final int LENGTH_OFFSET = 0;

    /** The size of length field (number of bytes to read) */
    private static final int LENGTH_SIZE = 4;

    /** The offset for the type field */
    private static final int TYPE_OFFSET = 4;

    /** The size of the type field */
    private static final int TYPE_SIZE = 2;

    /** The default number of extra bytes */
    private static final int NO_EXTRA_LENGTH = 0;

    /** The number of data bytes read from the stream at a time */
    private static final int READ_CHUNK_SIZE = 8192;

    /** The size of the message header */
    private static final int HEADER_SIZE = LENGTH_SIZE + TYPE_SIZE;

    /** The offset of the data section */
    private static final int DATA_OFFSET = TYPE_OFFSET + TYPE_SIZE;

    /** A message that requests the permission to print a bitmap */
    public static final int REQUEST_BITMAP_PRINT = 0;

    /** Sending this message constitutes a permission to print */
    public static final int REQUEST_BITMAP_GRANTED = 1;

    /** Sending this message constitutes a prevention to print */
    public static final int REQUEST_BITMAP_DENIED = 2;

    /** A message response to a print bitmap granted */
    public static final int PRINTOUT_STATUS = 3;

    /** A message containing raw data to print */
    public static final int BITMAP_DATA = 0x100;

    /** A message to request a TN5250E session */
    public static final int REQUEST_TN5250E = 0x200;

    /** A message to terminate a TN5250E session */
    public static final int TERMINATE_TN5250E = 0x201;

    /** A message carrying the final status of a TN5250E session */
    public static final int MESSAGE = 0x202;

    /** A string containing a devicename */
    public static final int DEVICENAME = 0x203;

    /** A message to open a socket */
    public static final int OPEN_SOCKET = 0x8000;

    /** A message to close a socket */
    public static final int CLOSE_SOCKET = 0x8001;

    /** A message representing the result of the session's protocol negotiation */
    public static final int NEGOTIATION_RESULT = 0x8002;

    /** A message to advise that a socket has been closed */
    public static final int SOCKET_CLOSED = 0x8003;

    /** A message containing TN5250E data */
    public static final int TN5250E_DATA = 0x8100;

    /** the message type */
    private int type;

    /** byte data of the Message */
    private byte[] data;

    /** The number of extra bytes that follow the message */
    private int extraLength;

    /**
     * Creates a new <code>Message</code> object without any type or data.
     */
    public Message() {
        // A type of -1 marks a message that has not been read yet.
        this(-1, null);
    }

    /**
     * Creates a new <code>Message</code> object with the specified type and
     * without any data.
     */
    public Message(int type) {
        this(type, null);
    }

    /**
     * Creates a new <code>Message</code> object with the specified type and
     * byte array to use as a data buffer.
     */
    public Message(int type, byte [] data) {
        this.type = type;
        this.data = data;
        this.extraLength = 0;
    }

    /**
     * Creates a new <code>Message</code> object with the specified type and
     * byte array to use as a data buffer and with the specified number of
     * extra bytes that follow the message.
     */
    public Message(int type, byte [] data, int extraLength) {
        this.type = type;
        this.data = data;
        this.extraLength = extraLength;
    }

    /**
     * <p>Reads bytes from the specified <code>InputStream</code> until a complete
     * a message has been received or an <code>IOException</code> exception
     * is thrown.
     *
     * @exceptions <code>IOException</code> is thrown if the <code>InputStream</code>
     * has an I/O error (such as socket closure) before a complete message can be
     * read from it
     */
    public void read(InputStream in) throws IOException {
        byte[] b = $116.$1055(
                in, HEADER_SIZE);
        // The length field counts only the data bytes that follow the 6-byte header, not the
        // header itself.
        int length = (int) $202.$2067(
                b, LENGTH_OFFSET, LENGTH_SIZE);
        this.type = (int) $202.$2067(
                b, TYPE_OFFSET, TYPE_SIZE);

        // If there are any data bytes to read
        this.data = null;
        // A zero or negative length leaves data null, so callers must handle a message without
        // data.
        if (length > 0) {
            // Read the data bytes
            this.data = readData(in, length);
        }
    }

    /**
     * Reads the specified number of data bytes from the stream, growing the
     * buffer as the bytes arrive.
     */
    private static byte[] readData(InputStream in, int length) throws IOException {
        // The read buffer is capped at 8192 bytes so a large announced length does not allocate
        // all of it up front.
        int chunkSize = Math.min(length, READ_CHUNK_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            // read() may return fewer bytes than asked, so the loop runs until the announced
            // length is consumed. End of stream throws EOFException.
            int count = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (count < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }

    /**
     * Returns the message built from this object's data as a byte array.
     */
    public byte[] toBytes() {
        // Determine the length of the data section
        int dataLength = 0;
        if (this.data != null) dataLength = this.data.length;

        // Allocate buffer for the message's header and data
        int length = dataLength + HEADER_SIZE;
        byte[] bytes = new byte[length];
        // The length field includes extraLength for bytes sent separately after this message. For
        // example, 10 data bytes with extraLength 20000 give a length of 20010, yet only 16 bytes
        // are built here.
        $202.$2084(
                (dataLength + this.extraLength), bytes, LENGTH_OFFSET, LENGTH_SIZE);
        $202.$2084(
                this.type, bytes, TYPE_OFFSET, TYPE_SIZE);
        if (this.data != null) {
            System.arraycopy(this.data, 0, bytes, DATA_OFFSET, dataLength);
        }
        return bytes;
    }

    /**
     * Sets this object's type to the specified value.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns this object's type.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Returns a string corresponding to this object's type.
     */
    public String getTypeName() {
        return typeName(this.type);
    }

    /**
     * <p>Returns a string corresponding to the specified message type.</p>
     */
    public static String typeName(int type) {
        switch (type) {
            case REQUEST_BITMAP_PRINT:
                return "REQUEST_BITMAP_PRINT";
            case REQUEST_BITMAP_GRANTED:
                return "REQUEST_BITMAP_GRANTED";
            case REQUEST_BITMAP_DENIED:
                return "REQUEST_BITMAP_DENIED";
            case PRINTOUT_STATUS:
                return "PRINTOUT_STATUS";
            case BITMAP_DATA:
                return "BITMAP_DATA";
            case REQUEST_TN5250E:
                return "REQUEST_TN5250E";
            case TERMINATE_TN5250E:
                return "TERMINATE_TN5250E";
            case MESSAGE:
                return "MESSAGE";
            case DEVICENAME:
                return "DEVICENAME";
            case OPEN_SOCKET:
                return "OPEN_SOCKET";
            case CLOSE_SOCKET:
                return "CLOSE_SOCKET";
            case NEGOTIATION_RESULT:
                return "NEGOTIATION_RESULT";
            case SOCKET_CLOSED:
                return "SOCKET_CLOSED";
            case TN5250E_DATA:
                return "TN5250E_DATA";
            default:
                return ("Unknown (" + type + ")");
        }
    }

    /**
     * Sets this object's associated byte data.
     */
    public void setData(byte [] data) {
        this.data = data;
    }

    /**
     * Returns this object's associated byte data.
     */
    public byte[] getData() {
        return data;
    }
}
