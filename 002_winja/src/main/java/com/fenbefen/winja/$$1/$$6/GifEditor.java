/*
 * Parses a GIF89a byte array far enough to keep the header, the logical screen descriptor, any
 * global colour table, the first graphic control extension and the first image with any local
 * colour table, then rebuilds them as a single-image GIF. The constructor walks the input with the
 * shared cursor pos and hands each block to a read or skip helper. Each helper advances pos, or
 * clears valid when the data runs short. Parsing stops at the first image or the trailer. toBytes
 * joins the non-null kept sections and appends a trailer, so comments, plain text and application
 * extensions are dropped.
 */
package com.fenbefen.winja.$$1.$$6;

public class GifEditor
{
  /**
   * Each section field holds the raw bytes of one GIF block, copied unchanged apart from the
   * disposal bits in graphicControl; null means the block was not read.
   */
  private byte[] header;
  private byte[] screenDescriptor;
  private byte[] globalColorTable;
  private byte[] graphicControl;
  private byte[] imageDescriptor;
  private byte[] localColorTable;
  private byte[] imageData;

  /**
   * data and pos are the input and read cursor shared by the constructor and every helper.
   */
  private byte[] data;
  private int pos;
  private boolean valid;


  public GifEditor(byte[] data)
  {
    header = new byte[6];
    screenDescriptor = new byte[7];
    valid = false;

    // 13 bytes is the 6-byte signature plus the 7-byte screen descriptor copied below; shorter
    // input leaves valid false.
    if (data.length < 13)
    {
      return;
    }

    if (   (char)unsigned(data[0]) != 'G'
        || (char)unsigned(data[1]) != 'I'
        || (char)unsigned(data[2]) != 'F'
        || (char)unsigned(data[3]) != '8'
        || (char)unsigned(data[4]) != '9'
        || (char)unsigned(data[5]) != 'a')
    {
      return;
    }

    this.data = data;
    pos = 0;

    System.arraycopy(data, pos, header, 0, 6);  // header
    pos += 6;
    System.arraycopy(data, pos, screenDescriptor, 0, 7);  // screen descriptor
    pos += 7;

    // Byte 4 is the packed field: 0x80 flags a global colour table, and its low three bits n give
    // 2^(n+1) entries of 3 bytes each, so n = 7 gives 256 entries and 768 bytes.
    if (((unsigned(screenDescriptor[4]) & 0x80) == 0x80))
    {
      // global colour table
      int size = (1 << (unsigned(screenDescriptor[4]) & 7) + 1) * 3;
      if (pos + size > data.length)
      {
        return;
      }
      globalColorTable = new byte[size];
      System.arraycopy(data, pos, globalColorTable, 0, size);
      pos += size;
    }

    // only accepted when an application extension follows
    if (pos + 1 >= data.length
        || unsigned(data[pos]) != 0x21 || unsigned(data[pos+1]) != 0xff)
    {
      return;
    }
    // Setting valid here is what lets the loop run; any helper that clears it ends the loop on the
    // next pass.
    valid = true;

    boolean finished = false;
    while (finished == false)
    {
      if (valid == false || pos >= data.length)
      {
        valid = false;
        break;
      }
      switch(unsigned(data[pos]))
      {
      case 0x21:   // extension block
        // A lone 0x21 as the last byte cannot carry a label; this break leaves only the outer
        // switch, and the next pass sees valid false.
        if (pos + 1 >= data.length)
        {
          valid = false;
          break;
        }
        switch (unsigned(data[pos + 1]))
        {
        case 0xf9:   // graphic control
          readGraphicControl();
          break;
        case 0x01: // plain text
          skipPlainText();
          break;
        case 0xff: // app extension
          skipApplicationExtension();
          break;
        case 0xfe: // comment
          skipComment();
          break;
        default:   // unknown
          // Unknown labels are stepped over as introducer, label and sub-blocks; a broken chain
          // returns 0 and clears valid.
          pos += 2;
          pos += subBlocksSize(pos);
        }
        break;
      case 0x2c:  // image descriptor
        readImage();
        // Parsing ends after the first image, so later frames and extensions are never read or
        // written.
        finished = true;
        break;
      case 0x3b:  // GIF terminator
        readTrailer();
        finished = true;
        break;
      default:
        valid = false;
        finished = true;
      }
    }

  }


  public boolean isValid()
  {
    return valid;
  }


  /**
   * Sums the kept section lengths, then copies them in GIF order into one array; the extra byte
   * holds the 0x3b trailer. pos is reused as the write cursor, so it no longer points into the
   * input afterwards.
   */
  public byte[] toBytes()
  {
    int size = 0;
    size += header.length;
    size += screenDescriptor.length;
    size += (globalColorTable != null) ? globalColorTable.length : 0;
    size += (graphicControl != null) ? graphicControl.length : 0;
    size += (imageDescriptor != null) ? imageDescriptor.length : 0;
    size += (localColorTable != null) ? localColorTable.length : 0;
    size += (imageData != null) ? imageData.length : 0;
    size += 1;  // trailer

    byte[] newData = new byte[size];
    pos = 0;
    System.arraycopy(header, 0, newData, pos, header.length);  // header
    pos += header.length;
    System.arraycopy(screenDescriptor, 0, newData, pos, screenDescriptor.length);  // screen descriptor
    pos += screenDescriptor.length;
    if (globalColorTable != null)
    {
      System.arraycopy(globalColorTable, 0, newData, pos, globalColorTable.length);  // global colour table
      pos += globalColorTable.length;
    }
    if (graphicControl != null)
    {
      System.arraycopy(graphicControl, 0, newData, pos, graphicControl.length);  // graphic control
      pos += graphicControl.length;
    }
    if (imageDescriptor != null)
    {
      System.arraycopy(imageDescriptor, 0, newData, pos, imageDescriptor.length);  // image descriptor
      pos += imageDescriptor.length;
    }
    if (localColorTable != null)
    {
      System.arraycopy(localColorTable, 0, newData, pos, localColorTable.length);  // local colour table
      pos += localColorTable.length;
    }
    if (imageData != null)
    {
      System.arraycopy(imageData, 0, newData, pos, imageData.length);  // image data
      pos += imageData.length;
    }
    // trailer
    newData[pos] = (byte)0x3b;

    return newData;
  }


  // PlainText Extension
  private void skipPlainText()
  {
    pos += 2;
    pos += subBlocksSize(pos);
  }


  // Graphic Control Extension
  private void readGraphicControl()
  {
    // pos is on the 0x21 introducer and pos + 1 on the 0xf9 label, so the sub-block chain starts
    // at pos + 2.
    int includeSize = subBlocksSize(pos + 2);
    if (valid == false)
    {
      return;
    }
    if (graphicControl == null)
    {
      // At least 4 bytes are needed for index 3 below; a chain of only the terminator gives 1 + 2
      // = 3 and is rejected.
      if (includeSize + 2 < 4)
      {
        valid = false;
        return;
      }
      // we only read the first GC extension, throw away the others.
      graphicControl = new byte[includeSize + 2];
      System.arraycopy(data, pos, graphicControl, 0, includeSize + 2);

      // Force the disposal method to 1 (do not dispose).
      int mod = (graphicControl[3] & 0xe3) | (1 << 2);
      // Index 3 is the packed byte after introducer, label and block size; 0xe3 clears bits 2 to 4
      // and 1 << 2 sets the field to 1, so 0x0d becomes 0x05.
      graphicControl[3] = (byte)(mod & 0xff);
    }
    // Later graphic control blocks take only this step and are not copied.
    pos += 2;
    pos += includeSize;
  }


  // Comment Extension
  private void skipComment()
  {
    pos += 2;
    pos += subBlocksSize(pos);
  }


  // Application Extension
  private void skipApplicationExtension()
  {
    pos += 2;
    pos += subBlocksSize(pos);
  }


  // Image Descriptor
  private void readImage()
  {
    // The 10 bytes are the 0x2c separator, four 16-bit position and size fields and the packed
    // byte read at index 9.
    if (pos + 10 > data.length)
    {
      valid = false;
      return;
    }
    if (imageDescriptor == null)
    {
      // we only read the first image descriptor, throw away the others.
      imageDescriptor = new byte[10];
      System.arraycopy(data, pos, imageDescriptor, 0, 10);
    }
    pos += 10;

    if (((unsigned(imageDescriptor[9]) & 0x80) == 0x80))
    {
      // local colour table
      int size = (1 << (unsigned(imageDescriptor[9]) & 7) + 1) * 3;
      if (pos + size > data.length)
      {
        valid = false;
        return;
      }
      localColorTable = new byte[size];
      System.arraycopy(data, pos, localColorTable, 0, size);
      pos += size;
    }

    // pos is on the LZW minimum code size byte, so the chain starts one byte later and the added 1
    // keeps that byte in imageData.
    int sizeToRead = subBlocksSize(pos + 1) + 1; // lzw start + blocks
    if (valid == false)
    {
      return;
    }
    imageData = new byte[sizeToRead];
    System.arraycopy(data, pos, imageData, 0, sizeToRead);
    pos += sizeToRead;
  }


  // Trailer
  private void readTrailer()
  {
    pos += 1;
  }


  // Read the subsidiary blocks, and return the amount of bytes read.
  // Index is the position of the first length byte.
  private int subBlocksSize(int index)
  {
    // Counts every length byte, its data and the zero terminator: bytes 3, a, b, c, 0 give 4 + 1 =
    // 5. Any length byte past the end returns 0 and clears valid.
    int size = 0;
    if (index < 0 || index >= data.length)
    {
      valid = false;
      return 0;
    }
    int blockLen = unsigned(data[index++]);
    while (blockLen > 0)
    {
      size += blockLen + 1;
      index += blockLen;
      if (index >= data.length)
      {
        valid = false;
        return 0;
      }
      blockLen = unsigned(data[index++]);
    }
    size += 1;  // last zero-length
    return size;
  }


  /**
   * Widens a byte to 0..255, so (byte)0xff, read as -1, becomes 255 and flags and sizes compare
   * unsigned.
   */
  private int unsigned(byte b)
  {
    if(b >= 0)
    {
      return b;
    }
    return b + 256;
  }
}
