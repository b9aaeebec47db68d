package com.fenbefen.winja.system.$$3;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

/**
 * Bytes are held in a Vector of equal-size blocks; only the last block (index currentBlock) is
 * partly filled, and at most blockCount blocks exist.
 */
public class CircularBuffer {

    private int blockSize = -1;
    private int blockCount = -1;
    private int currentBlock = -1;
    private int blockOffset = -1;
    private Vector blocks;
    private boolean closed = false;
    private boolean dataReady = false;

    /**
     * Construct a new Circular buffer.
     * @param  blockSize the buffer block size 
     * @param  blockCount the buffer block count
     */
    public CircularBuffer(int blockSize,int blockCount) {
        this.blockSize = blockSize;
        this.blockCount = blockCount;
        currentBlock = 0;
        blockOffset = 0;
        closed = false;
        blocks = new Vector(blockCount);
        blocks.addElement(new byte [blockSize]);
    }

    /**
     * @return Block size
     */
    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Close the buffer. Data written before the close call can be read later.
     */
    public void close() {
        synchronized (blocks) {
            closed = true;
            blocks.notifyAll();
        }
    }

    /**
     * @return <code>true</code> if the buffer is closed<code>false</code> otherwise
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Write data to the buffer.
     * @param  b the data to write
     * @exception  IOException if the buffer is closed
     */
    public void write(byte b[]) throws IOException {
        write(b,0,b.length);
    }

    /**
     * Write data to the buffer.
     * @param  b the data to write
     * @param  off the start offset
     * @param  len the number of bytes to write
     * @exception  IOException if the buffer is closed
     */
    public void write(byte b[],int off,int len) throws IOException {

        if (closed==true) {
            throw new IOException("Unable to write data, socket closed");
        }

        int count = len;
        int offset = off;

        // All state changes happen under the blocks monitor, which is also the object writers and
        // readers wait and notify on.
        synchronized (blocks) {
            //
            // If data fit in current block(s)
            //
            if ((blockSize - blockOffset) >= len) {
                byte dest[] = (byte []) blocks.elementAt(currentBlock);
                System.arraycopy(b,off,dest,blockOffset,len);
                blockOffset+=len;
                dataReady = true;
                blocks.notify();

                //
                // If the current block is full allocate another
                //
                if (blockOffset==blockSize &&
                    currentBlock<(blockCount -1)) {
                    byte copy[] = new byte [blockSize];
                    blocks.addElement(copy);
                    blockOffset=0;
                    currentBlock++;
                }

            } else {
                boolean fill = false;
                while (fill==false) {
                    if (closed==true) {
                        throw new IOException("Unable to write data, socket closed");
                    }
                    //
                    // If we don't have available blocks wait until someone reads one or more 
                    //
                    if (currentBlock==(blockCount - 1) && (blockOffset==blockSize)) {
                        try {
                            blocks.wait();
                        } catch (InterruptedException ie) {
                        }
                        if (closed==true) {
                            throw new IOException("Unable to write data, socket closed");
                        }
                    }
                    //
                    // Fill current block
                    //
                    byte dest[] = (byte []) blocks.elementAt(currentBlock);
                    int left = blockSize - blockOffset;
                    if (left>=count) {
                        System.arraycopy(b,offset,dest,blockOffset,count);
                        blockOffset+=count;
                        fill = true;
                        dataReady = true;
                        blocks.notify();
                    } else {
                        System.arraycopy(b,offset,dest,blockOffset,left);
                        blockOffset+=left;
                        count-=left;
                        offset+=left;
                        dataReady = true;
                        blocks.notify();
                    }

                    //
                    // If the current block is full allocate another
                    //
                    if (blockOffset==blockSize &&
                        currentBlock<(blockCount -1)) {
                        byte copy[] = new byte [blockSize];
                        blocks.addElement(copy);
                        blockOffset=0;
                        currentBlock++;
                    }
                }
            }
        }
    }

    public int getFreeSpace() {
        // Example: blockSize 4, blockCount 3, currentBlock 1, blockOffset 2 gives 4*(3-1-1) +
        // (4-2) = 6 free bytes.
        return blockSize * (blockCount - currentBlock - 1) + (blockSize - blockOffset);
    }

    /**
     * Read data from the first available block in the buffer (FIFO)
     * @param  wait <code>true</code> if it should wait for an available block, <code>false</code> otherwise
     * @param  ms milliseconds until the a <code>InterruptedIOException</code> is thrown
     * @exception  InterruptedIOException if the operation timeout is reached
     */
    public byte [] readBlock(boolean wait,long ms) throws InterruptedIOException {

        synchronized(blocks) {
            //
            // If we don't have available blocks return the current block
            //
            if (currentBlock==0 && blockOffset==0) {
                //
                // If we don't want to wait return null 
                //
                if (wait==false) {
                    return null;
                }

                try {
                    // Cleared before waiting so a timeout, with no write in between, can be told
                    // apart from a wakeup by a writer.
                    dataReady = false;
                    if (closed==false) {
                        blocks.wait(ms);
                    }
                    if (dataReady==false) {
                        throw new InterruptedIOException();
                    }
                } catch (InterruptedException ie) {
                }
                //
                // If we don't have available blocks return the current block (exception)
                //
                if (currentBlock==0 && blockOffset==0) {
                    return null;
                }
            }

            // The oldest block is handed out whole; its array is removed, not copied, so the
            // caller owns it.
            byte ret[] = (byte []) blocks.firstElement();
            blocks.removeElementAt(0);

            if (currentBlock!=0) {
                currentBlock--;
            } else {
                //
                // If returned block is not full shrink it
                //
                if (blockOffset!=blockSize) {
                    byte copy[] = new byte [blockOffset];
                    System.arraycopy(ret,0,copy,0,blockOffset);
                    ret = copy;
                }
                //
                // If current block is the first one just substituted by another
                //
                blocks.addElement(new byte [blockSize]);
                blockOffset = 0;
            }

            //
            // If current block is full allocate another
            //
            if (blockOffset==blockSize &&
                currentBlock<(blockCount - 1)) {
                blocks.addElement(new byte [blockSize]);
                blockOffset = 0;
                currentBlock++;
            }

            // Wakes a writer waiting for a free block.
            blocks.notify();

            return ret;
        }
    }

    /**
     * @return  the current number of <b>FULL</b> bytes in the buffer
     */
    public int getCount() {
        // Counts bytes in full blocks before the current one plus bytes in the current one, e.g.
        // currentBlock 2, blockSize 4, blockOffset 1 gives 9.
        return (currentBlock*blockSize + blockOffset);
    }

}
