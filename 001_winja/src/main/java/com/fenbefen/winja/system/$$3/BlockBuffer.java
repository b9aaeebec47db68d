package com.fenbefen.winja.system.$$3;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

/**
 * Buffer that stores data in a bounded number of fixed-size blocks.
 */
public class BlockBuffer
{
   /**
    * Size of data chunks to store.
    */
   private int blockSize = -1;

   /**
    * Number of blocks to allocate internally.
    */
   private int blockCount = -1;

   /**
    * Index of block currently in use.
    */
   private int blockIndex = -1;

   /**
    * Offset within current block at which to place next incoming byte.
    */
   private int blockOffset = -1;

   /**
    * Blocks of data to be read
    */
   private Vector blocks;

   /**
    * Once true, data can no longer be written
    */
   private boolean closed = false;

   /**
    * True if data was written while a reader was waiting; used to tell a notification apart from a timeout.
    */
   private boolean dataAvailable = false;

   public BlockBuffer(int blockSize, int blockCount)
   {
      this.blockSize = blockSize;
      this.blockCount = blockCount;
      this.blockIndex = this.blockOffset = 0;
      this.closed = false;
      // Blocks are allocated lazily, and only one exists at the start, so at most blockCount are
      // in the vector at once.
      blocks = new Vector(blockCount);
      blocks.addElement(new byte[blockSize]);
   }

   public int getBlockSize()
   {
      return blockSize;
   }

   public void close()
   {
      synchronized(blocks)
      {
         closed = true;
         blocks.notifyAll();
      }
   }

   public boolean isClosed()
   {
      return closed;
   }

   public void write(byte[] buffer)
   throws IOException
   {
      write(buffer, 0, buffer.length);
   }

   /**
    * Add data to the end of the list.
    */
   public void write(byte[] buffer, int offset, int length)
   throws IOException
   {
      if (closed)
         throw new IOException("Unable to write data, socket closed");

      byte[]texp = null;
      int len = length;
      int offx = offset;
      int avail = length;

      synchronized(blocks)
      {
         // Fast path: the whole write fits, so it never waits.
         if (blockSize - blockOffset >= len)
         {
            // the incoming data fits in the current last block
            texp = (byte[])blocks.elementAt(blockIndex);
            System.arraycopy(buffer, offx, texp, blockOffset, len);
            blockOffset += len;
            dataAvailable = true;
            blocks.notify();

            // advance if needed
            if (blockOffset == blockSize && blockIndex < blockCount - 1)
            {
               texp = new byte[blockSize];
               blocks.addElement(texp);
               blockOffset = 0;
               ++blockIndex;
            }
            return;
         }

         // not enough room in current last block

         boolean finished = false;
         while (!finished)
         {
            if (closed)
               throw new IOException("Unable to write data, socket closed");

            // wait for the reader to open one up

            if (blockIndex == blockCount - 1 && blockOffset == blockSize)
            {
               try
               {
                  blocks.wait();
               }
               catch (InterruptedException e)
               {
               }
               if (closed)
                  throw new IOException("Unable to write data, socket closed");
            }

            texp = (byte[])blocks.elementAt(blockIndex);
            int left = blockSize - blockOffset;
            if (left >= avail)
            {
               System.arraycopy(buffer, offx, texp, blockOffset, avail);
               blockOffset += avail;
               finished = true;
               dataAvailable = true;
               blocks.notify();
            }
            else
            {
               System.arraycopy(buffer, offx, texp, blockOffset, left);
               blockOffset += left;
               avail -= left;
               offx += left;
               dataAvailable = true;
               blocks.notify();
            }
            if (blockOffset == blockSize && blockIndex < blockCount - 1)
            {
               texp = new byte[blockSize];
               blocks.addElement(texp);
               blockOffset = 0;
               ++blockIndex;
            }
         }
      }
   }

   /**
    * Return the number of bytes that can be written without blocking.
    */
   public int getRemaining()
   {
      // Example: size 100, count 4, index 1, offset 30 gives 100*2 + 70, which is 270.
      return blockSize * (blockCount - blockIndex - 1) + (blockSize - blockOffset);
   }

   /**
    * Read the data that has accumulated in used part of the buffer.
    */
   public byte[] read(boolean doBlock, long timeout)
   throws InterruptedIOException
   {
      byte[] buffer = null;

      synchronized(blocks)
      {
         // Index 0 with offset 0 means empty, since data before any advance always sits in block
         // 0.
         if (blockIndex == 0 && blockOffset == 0)
         {
            // no data is available
            if (!doBlock)
            {
               // return no data and no exception
               return null;
            }

            // block until there is data or a timeout occurs
            try
            {
               // The flag is cleared before waiting, so only a write during this wait counts.
               // Otherwise a timeout raises InterruptedIOException.
               dataAvailable = false;
               if (!closed)
                  blocks.wait(timeout);
               if (!dataAvailable)
                  // timed out
                  throw new InterruptedIOException();
            }
            catch (InterruptedException e)
            {
               // interruption is ignored; the buffer is rechecked below
            }

            // recheck the amount that can be read
            if (blockIndex == 0 && blockOffset == 0)
               return null;
         }

         // get the current block

         buffer = (byte[])blocks.firstElement();
         // One whole block is returned per call, and a partial block comes back only when it is
         // the only one; the caller must loop to drain.
         blocks.removeElementAt(0);
         if (blockIndex != 0)
         {
            // at least two blocks in use
            --blockIndex;
         }
         else
         {
            // at this point there's only one block
            if (blockOffset != blockSize)
            {
               // this is not a full block
               byte[] temp = new byte[blockOffset];
               System.arraycopy(buffer, 0, temp, 0, blockOffset);
               buffer = temp;
            }

            // reset to empty block
            blocks.addElement(new byte[blockSize]);
            blockOffset = 0;
         }

         // This applies when the writer stopped with the last block full; removing a block makes
         // room to open a new one.
         if (blockOffset == blockSize && blockIndex < blockCount - 1)
         {
            // its ok to open an empty block
            blocks.addElement(new byte[blockSize]);
            blockOffset = 0;
            ++blockIndex;
         }

         // notify the (possibly) waiting writer(s)
         blocks.notify();
         return buffer;
      }
   }

   /**
    * Return number of bytes currently in the buffer.
    */
   public int size()
   {
      // Because the last block may already be full, this can equal blockSize*blockCount.
      return blockSize * blockIndex + blockOffset;
   }
}
