/*
 * Turns the byte blocks returned by input.$2089(true, timeout) into an InputStream, serving the
 * current block byte by byte or in slices and fetching the next only when it is used up. Once a
 * block is loaded, bufferPos plus bufferRemaining equals its length. Each read, skip, available
 * and close first asks input.$2094(); when that returns true, reads give -1, skip gives 0, and
 * available and close throw.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.system.$$3.$203;

import java.io.IOException;
import java.net.SocketException;

public class SocketInputStream extends $241
{
    private $203 input;
    private $89 channel;
    private byte[] buffer;
    private int bufferPos = -1;
    private int bufferRemaining = -1;
    private int timeout;

    public SocketInputStream($203 input, $89 channel)
    {
        this.input = input;
        this.channel = channel;
        // Zero, like the null buffer, forces the first read to fetch a block.
        this.bufferRemaining = 0;
    }

    public void $2378(boolean b)
    {
        channel.$825(b);
    }

    public int read()
        throws IOException
    {
        if (input.$2094())
            return -1;

        if ((buffer == null) || (bufferRemaining == 0))
        {
            buffer = input.$2089(true, timeout);
            bufferPos = 0;
            bufferRemaining = buffer.length;
        }
        
        // Masking maps the signed byte to 0 to 255, so a byte of -1 returns 255 and is not
        // mistaken for end of stream.
        int ret = buffer[bufferPos] & 0xFF;
        bufferPos++;
        bufferRemaining--;
        return ret;
    }

    public int read(byte[] b)
        throws IOException
    {
        if (input.$2094())
            return -1;

        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len)
        throws IOException
    {
        if (b == null)
        throw new NullPointerException();

        if (input.$2094())
            return -1;

        if ((buffer == null) || (bufferRemaining == 0))
        {
            buffer = input.$2089(true, timeout);
            bufferPos = 0;
            bufferRemaining = buffer.length;
        }

        // At most one block is fetched per call: with 100 bytes left and len 300, 100 are copied
        // and returned, and the next call fetches.
        if (bufferRemaining >= len)
        {
            System.arraycopy(buffer, bufferPos, b, off, len);
            
            bufferPos += len;
            bufferRemaining -= len;

            return len;
        }
        else
        {
            System.arraycopy(buffer, bufferPos, b, off, bufferRemaining);

            int ret = bufferRemaining;
            
            bufferPos += bufferRemaining;
            bufferRemaining = 0;
        
            return ret;
        }
    }

    public long skip(long n)
        throws IOException
    {
        if (input.$2094())
            return 0L;

        if (n < 0L)
        throw new IOException("Cannot skip backwards");

        // Skips within the current block, fetching one if needed, and the count may be less
        // than n when the block runs short.
        if ((buffer == null) || (bufferRemaining == 0))
        {
            buffer = input.$2089(true, timeout);
            bufferPos = 0;
            bufferRemaining = buffer.length;
        }

        // Taking the min in long before the cast means a huge n, such as 5,000,000,000 with 4
        // bytes left, cannot overflow; it yields 4.
        int skipped = (int)Math.min(n, (long)bufferRemaining);
        bufferPos += skipped;
        bufferRemaining -= skipped;
        return skipped;
    }
    
    public int available()
        throws IOException
    {
        if (input.$2094())
        throw new IOException("Socket closed");
    
        if ((buffer != null) && (bufferRemaining != 0))
            return bufferRemaining;
        
        return Math.min(input.$2091(), input.$2092());
    }

    public void close()
        throws IOException
    {
        // No state changes here; close only throws when input.$2094() already returns true.
        if (input.$2094())
        throw new IOException("Socket already closed");
    }

    public synchronized void mark(int readLimit) {}

    public synchronized void reset()
        throws IOException
    {
        throw new IOException("mark/reset not supported");
    }

    public boolean markSupported()
    {
        return false;
    }

    public synchronized void $1670(int timeout)
        throws SocketException
    {
        // Takes effect at the next block fetch; a block that is already loaded is still served.
        this.timeout = timeout;
    }

    public synchronized int $1669()
        throws SocketException
    {
        return timeout;
    }
}
