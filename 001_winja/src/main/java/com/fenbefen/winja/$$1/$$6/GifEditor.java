package com.fenbefen.winja.$$1.$$6;

public class GifEditor {

  // The original GIF data.
  private byte[] data;

  // Components of the original GIF to retain.
  private byte[] header = new byte[6];
  private byte[] screen = new byte[7];
  private byte[] globalColorTable;
  private byte[] graphicControl;
  private byte[] imageDescriptor;
  private byte[] localColorTable;
  private byte[] imageData;

  // Pointer used to process the original GIF data.
  private int position;

  // Flag indicating whether the original GIF data was accepted for processing.
  private boolean valid = false;

  /** Creates a GifEditor for a given original GIF image. */
  public GifEditor(byte[] originalGifData) {
    // Check the signature.
    if (
      originalGifData == null ||
      originalGifData.length < 13 ||
      (char)unsigned(originalGifData[0]) != 'G' ||
      (char)unsigned(originalGifData[1]) != 'I' ||
      (char)unsigned(originalGifData[2]) != 'F' ||
      (char)unsigned(originalGifData[3]) != '8' ||
      (char)unsigned(originalGifData[4]) != '9' ||
      (char)unsigned(originalGifData[5]) != 'a'
    ) return;

    // Set up to start the scan, and get the first six bytes.
    data = originalGifData;
    position = 0;
    System.arraycopy(data, position, header, 0, 6);
    // Header and logical screen descriptor are copied verbatim into the output.
    position += 6;

    // Get the next seven bytes.
    System.arraycopy(data, position, screen, 0, 7);
    position += 7;

    // If the Global Color Table Flag is 1, compute and retain
    // the Global Color Table.
    if ((unsigned(screen[4]) & 0x80) == 0x80) {
      // The low three bits give the table size as a power of two: value 7 means 256 colors, 768
      // bytes.
      int colors = 1 << ((unsigned(screen[4]) & 0x07) + 1);
      int gctLength = colors * 3;
      if (position + gctLength > data.length) return;
      globalColorTable = new byte[gctLength];
      System.arraycopy(data, position, globalColorTable, 0, gctLength);
      position += gctLength;
    }

    // Make sure we have an application extension where we expect one.
    if (
      position + 1 >= data.length ||
      unsigned(data[position]) != 0x21 ||
      unsigned(data[position+1]) != 0xFF
    ) return;
    // Only files with an application extension directly after the color table are accepted.
    valid = true;

    // Keep reading blocks until we reach an image or a trailer block.
    boolean done = false;
    // Scanning stops at the first image or trailer; everything after it is ignored.
    while (!done && valid) {
      if (position >= data.length) {
        valid = false;
        break;
      }
      switch (unsigned(data[position])) {

        // Handle block types that are in the GIF89a extension
        // number range of 0x21.
        case 0x21:
          if (position + 1 >= data.length) {
            valid = false;
            break;
          }
          switch (unsigned(data[position+1])) {
            // If we encounter a plain text block, handle it.
            case 0x01: skipPlainText(); break;

            // If we encounter a graphic control block, handle it.
            case 0xF9: readGraphicControl(); break;

            // If we encounter a comment block, handle it.
            case 0xFE: skipComment(); break;

            // If we encounter an application block, handle it.
            case 0xFF: skipApplication(); break;

            default: valid = false;
          }
          break;

        // If we encounter an image descriptor block, handle it.
        case 0x2C: readImage(); done = true; break;

        // If we encounter a trailer, we're done.
        case 0x3B: readTrailer(); done = true; break;

        default: valid = false;
      }
    }
  }

  /** Indicates whether the original GIF data had the expected
    * signature followed by an application extension block. */
  public boolean isValid() {
    return valid;
  }

  /** Converts the results of the GifEditor to a array of bytes
    * in GIF format. Only the header, screen descriptor, global
    * color table, the first graphic control block and the first
    * image are retained. */
  public byte[] toBytes() {
    // Create a byte array of the right size.
    int outputLength = 0;
    outputLength += header.length;
    outputLength += screen.length;
    outputLength +=
      globalColorTable == null ? 0 : globalColorTable.length;
    outputLength +=
      graphicControl == null ? 0 : graphicControl.length;
    outputLength +=
      imageDescriptor == null ? 0 : imageDescriptor.length;
    outputLength +=
      localColorTable == null ? 0 : localColorTable.length;
    outputLength +=
      imageData == null ? 0 : imageData.length;
    // One byte is reserved for the trailer written at the end.
    outputLength++;

    // Fill the byte array appropriately.
    byte[] outputData = new byte[outputLength];
    position = 0;
    System.arraycopy(header, 0, outputData, position, header.length);
    position += header.length;
    System.arraycopy(screen, 0, outputData, position, screen.length);
    position += screen.length;
    if (globalColorTable != null) {
      System.arraycopy(
        globalColorTable, 0, outputData, position,
        globalColorTable.length
      );
      position += globalColorTable.length;
    }
    if (graphicControl != null) {
      System.arraycopy(
        graphicControl, 0, outputData, position,
        graphicControl.length
      );
      position += graphicControl.length;
    }
    if (imageDescriptor != null) {
      System.arraycopy(
        imageDescriptor, 0, outputData, position,
        imageDescriptor.length
      );
      position += imageDescriptor.length;
    }
    if (localColorTable != null) {
      System.arraycopy(
        localColorTable, 0, outputData, position,
        localColorTable.length
      );
      position += localColorTable.length;
    }
    if (imageData != null) {
      System.arraycopy(
        imageData, 0, outputData, position,
        imageData.length
      );
      position += imageData.length;
    }
    outputData[position] = 0x3B;

    // Return the byte array.
    return outputData;
  }

  /** Skips over the current PlainText block being examined. */
  private void skipPlainText() {
    int length = blockLength(position+2);
    if (length < 0) {
      valid = false;
      return;
    }
    position += 2 + length;
  }

  /** Reads the current GraphicControl block being examined.
    * <P>
    * The first GraphicControl block encountered is retained,
    * with its disposal method set to 1 (do not dispose). If
    * multiple GraphicControl blocks are encountered, the later
    * ones are discarded. */
  private void readGraphicControl() {
    int graphicControlLength = blockLength(position + 2);
    if (graphicControlLength < 2) {
      valid = false;
      return;
    }
    if (graphicControl == null) {
      graphicControl = new byte[2 + graphicControlLength];
      System.arraycopy(
        data, position,
        graphicControl, 0,
        2 + graphicControlLength
      );
      int pktl = 3; // Packed fields byte.
      int packedFlags = graphicControl[pktl];
      // Clears the three disposal bits (mask 0xE3) and sets them to 1, so the frame is not
      // disposed.
      packedFlags = (packedFlags & 0xE3) | 0x04;
      graphicControl[pktl] = (byte)(packedFlags & 0xFF);
    }
    position += 2 + graphicControlLength;
  }

  /** Skips over the current Comment block being examined. */
  private void skipComment() {
    int length = blockLength(position+2);
    if (length < 0) {
      valid = false;
      return;
    }
    position += 2 + length;
  }

  /** Skips over the current Application block being examined. */
  private void skipApplication() {
    int length = blockLength(position+2);
    if (length < 0) {
      valid = false;
      return;
    }
    position += 2 + length;
  }

  /** Reads the current GIF frame being examined, with its
    * local color table and image data. */
  private void readImage() {
    if (position + 10 > data.length) {
      valid = false;
      return;
    }
    if (imageDescriptor == null) {
      imageDescriptor = new byte[10];
      System.arraycopy(data, position, imageDescriptor, 0, 10);
    }
    // Only the first descriptor is kept, but position always advances past the current one.
    position += 10;

    // Reads the flags of the kept descriptor, which is the current one because scanning stops
    // after the first image.
    if ((unsigned(imageDescriptor[9]) & 0x80) == 0x80) {
      int colors = 1 << ((unsigned(imageDescriptor[9]) & 0x07) + 1);
      int lctLength = colors * 3;
      if (position + lctLength > data.length) {
        valid = false;
        return;
      }
      localColorTable = new byte[lctLength];
      System.arraycopy(data, position, localColorTable, 0, lctLength);
      position += lctLength;
    }

    // Data starts after the one-byte LZW minimum code size, which is copied along with the
    // sub-blocks.
    int imageDataLength = blockLength(position+1);
    if (imageDataLength < 0) {
      valid = false;
      return;
    }
    imageData = new byte[imageDataLength + 1];
    System.arraycopy(data, position, imageData, 0, imageDataLength + 1);
    position += imageDataLength + 1;
  }

  /** Advances past the trailer, ending processing. */
  private void readTrailer() {
    // Nothing much to do here, really.
    position++;
  }

  /** Computes the full length of a variable-length GIF block,
    * including both the size information describing the length
    * and the data it encloses, but excluding any block header
    * such as the block type byte. Returns -1 if the block runs
    * past the end of the data. */
  private int blockLength(int position) {
    // Walks size-prefixed sub-blocks up to the zero terminator; e.g. sizes 3 then 0 give 3+1+1 =
    // 5.
    int length = 0;
    if (position < 0 || position >= data.length) return -1;
    int size = unsigned(data[position++]);
    while (size > 0) {
      length += size + 1;
      position += size;
      if (position >= data.length) return -1;
      size = unsigned(data[position++]);
    }
    length++;
    return length;
  }

  // Translates an apparently signed byte to an unsigned value.
  private int unsigned(byte b) {
    return b >= 0 ? b : b + 256;
  }
}
