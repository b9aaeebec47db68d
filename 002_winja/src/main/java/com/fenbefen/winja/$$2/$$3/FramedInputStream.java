package com.fenbefen.winja.$$2.$$3;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PushbackInputStream;

/**
 * Input stream which understands data frames. In framed mode it passes the
 * frame headers through and decodes the records that follow them. An
 * EOFException is thrown when the stream ends inside a frame.
 *
 */
public class FramedInputStream
{
    // Pushback stream wrapper
    private PushbackInputStream in;

    // Record buffering
    private int headerLen;
    private boolean readingHeader;

    private int[] record;
    private int recordPos;
    private int recordLen;
    private int recordCount;
    private boolean readingRecord;

    private int[] header;
    private boolean framed;

    /**
     * Create a framed input stream
     * @param in The connection input stream
     * @param framed true if the stream carries frame headers
     */
    public FramedInputStream(InputStream in, boolean framed)
    {
        // Start with no header
        this.in = new PushbackInputStream(in, 1);
        headerLen = 0;
        recordPos = 0;
        recordCount = 0;

        // Initialize
        readingHeader = true;
        readingRecord = false;
        header = new int[6];

        /// Are messages framed or not
        this.framed = framed;
    }

    /**
     * Get the available number of bytes. The rest of a decoded record counts
     * as available; otherwise blocks until one byte can be read and pushes it
     * back, and an interrupted read reports no bytes available.
     */
    public int available() throws IOException
    {
        if (readingRecord)
            return recordLen - recordPos + in.available();
        boolean doIt = true;
        int c = -1;
        while (doIt)
        {
            try
            {
                c = in.read();
                doIt = false;
            }
            catch (InterruptedIOException e)
            {
                return 0;
            }
            catch (IOException e)
            {
                throw e;
            }
        }
        in.unread(c);
        return in.available();
    }

    /**
     * read into an array of bytes. (This just transfers read() method)
     */
    public final int read(byte[] buf, int start, int len) throws IOException
    {
        return in.read(buf, start, len);
    }

    /**
     * Read one character. If no character is ready, blocks.
     *
     * @exception EOFException if the stream ends inside a frame.
     */
    public final int read() throws IOException
    {
        // If we're in cooked mode, we don't need any of this stuff
        if (!framed)
            return in.read();

        // If we are reading a header, store and return the next byte
        if (readingHeader)
        {
            int b = in.read();
            // check for end-of-file
            if (b < 0)
                throw new EOFException();
            header[headerLen++] = b;
            // ignore new format header
            if ((headerLen == 4) && (header[0] + (header[1] << 8) == 0xf001))
            {
                headerLen = 0;
            }
            if (headerLen == 6)
                readingHeader = false;
            return b;
        }
        // If we are reading a record, return the next byte
        else if (readingRecord)
        {
            int b = record[recordPos++];
            if (recordPos == recordLen)
            {
                readingHeader = true;
                readingRecord = false;
                headerLen = 0;
            }
            return b;
        }

        // Record length from the header, without the header itself
        recordLen = header[2] + (header[3] << 8) - 6;
        if (recordLen < 0)
            throw new IOException("Invalid frame length: " + (recordLen + 6));
        // Empty record: the next byte starts the next header
        if (recordLen == 0)
        {
            readingHeader = true;
            headerLen = 0;

            int b = in.read();
            if (b < 0)
                throw new EOFException();
            header[headerLen++] = b;
            return b;
        }

        // We have the next record in the stream. Read it.
        record = new int[recordLen];
        for (int i = 0; i < recordLen; ++i)
        {
            int b = in.read();
            if (b < 0)
                throw new EOFException();
            record[i] = b;
        }

        Scrambler.decode(record, recordCount);

        // Return the first byte of this record
        recordPos = 0;
        int b = record[recordPos++];
        readingRecord = true;
        ++recordCount;
        return b;
    }

}
