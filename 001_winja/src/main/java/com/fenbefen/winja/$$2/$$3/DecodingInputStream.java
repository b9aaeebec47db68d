package com.fenbefen.winja.$$2.$$3;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PushbackInputStream;

/**
 * Decodes a packet from an input stream.
 */
public class DecodingInputStream {

  //the input stream packets will be read from
  private PushbackInputStream in;

  //the index into the header byte array that stores the current packet header
  private int headerCount;

  //the index into the payload byte array that stores the current packet payload
  private int payloadIndex;

  //the packet number, used in the decoding
  private int packetCount;

  //the byte array that stores the current packet header
  private int[] header;

  //the byte array that stores the current packet payload
  private int[] payload;

  //the packet length described by the header
  private int payloadLength;

  //whether the next byte read from the input stream is in the header portion of the packet
  private boolean readingHeader;

  //whether the next byte returned comes from the decoded payload of the packet
  private boolean readingPayload;

  //whether packets are unscrambled as they are read
  private boolean decrypt;
  
  /**
   * Constructs a stream that will decode packets from the specified input stream.
   */
  public DecodingInputStream(InputStream in, boolean decrypt) {
    // Pushback room for one byte is enough, because available() unreads at most the single byte it
    // probes.
    this.in = new PushbackInputStream(in, 1);
    headerCount = 0;
    payloadIndex = 0;
    packetCount = 0;
    readingHeader = true;
    readingPayload = false;
    header = new int[6];
    this.decrypt = decrypt;
  }

  /**
   * Returns the number of bytes that can be retrieved from the stream.
   */
  public int available() throws IOException {
    // Mid-payload, the decoded bytes not yet returned are counted along with the raw bytes still
    // waiting in the stream.
    if (readingPayload) {
      return payloadLength - payloadIndex + in.available();
    }
    int firstByte = -1;
    boolean try1 = true;
    // The probe blocks until a byte arrives, the stream ends, or the read times out. A timeout
    // reports 0 instead of failing.
    while (try1) {
      try {
        firstByte = in.read();
        try1 = false;
      }
      catch (InterruptedIOException e) {
        return 0;
      }
      catch (IOException e) {
        throw e;
      }
    }
    // The probed byte is pushed back so the next read still sees it. At end of stream nothing is
    // pushed back.
    if (firstByte >= 0) {
      in.unread(firstByte);
    }
    return in.available();
  }


  /**
   * Attempts to read a series of bytes starting from an offset.
   */
  public final int read(byte[] byteArray, int start, int length) throws IOException {
    // Bytes read this way bypass header and payload tracking and are never unscrambled, whatever
    // the decrypt setting.
    return in.read(byteArray, start, length);
  }

  /**
   * Reads the next byte.
   * 
   * <p>If decoding is not specified, the bytes read from the input stream
   * are relayed directly.
   * 
   * <p>Otherwise the six header bytes of each packet are relayed as they
   * are read, and the payload of the packet is read whole, decoded, and
   * returned a byte at a time.
   */
  public final int read() throws IOException {

    if (!decrypt) {
      return in.read();
    }
      
    //read the next byte in the header.
    else if (readingHeader) {

      // End of stream inside a header throws here, unlike the pass-through mode, which returns -1.
      int b = in.read();
      if (b < 0) {
        throw new EOFException();
      }

      header[headerCount] = b;
      headerCount++;

      // Bytes 0 and 1 are low byte first, so this matches 0x01 then 0xF0. The four bytes already
      // returned pass through, and the next six form the header.
      if (headerCount == 4) {
        //a header starting with 0xF001 restarts the header collection
        if (header[0] + (header[1] << 8) == 0xF001) {
          headerCount = 0;
        }
      }

      if (headerCount == 6) {
        readingHeader = false;
      }

      return b;

    }

    //read the next byte in the payload
    else if (readingPayload) {

      int b = payload[payloadIndex];
      payloadIndex++;

      if (payloadIndex == payloadLength) {
        readingHeader = true;
        readingPayload = false;
        headerCount = 0;
      }

      return b;

    }

    //read an incoming packet
    else {

      //parse packet length out of the header
      payloadLength = header[2] + (header[3] << 8) - 6;
      // Header bytes 2 and 3 hold the length low byte first, counting the six header bytes; 0x10,
      // 0x00 leaves 10 payload bytes. With no payload, the next byte already starts a new header
      // and is returned as its first byte.
      if (payloadLength == 0) {
        //the next packet will also be a header packet
        readingHeader = true;
        headerCount = 0;
        int b = in.read();
        if (b < 0){
          throw new EOFException();
        }
        header[headerCount] = b;
        headerCount++;
        return b;
      }

      //decode the encoded packet
      payload = new int[payloadLength];
      // The whole payload is read, blocking, before any byte is returned, because decoding needs
      // all of it.
      for (int i = 0; i < payloadLength; i++) {
        int b = in.read();
        if (b < 0) {
          throw new EOFException();
        }
        payload[i] = b;
      }

      // Only packets with a payload advance packetCount, so zero-length packets do not use up a
      // number.
      Scrambler.decode(payload, packetCount);

      payloadIndex = 0;
      int b = payload[payloadIndex];
      payloadIndex++;
      readingPayload = true;
      packetCount++;
      // A one-byte payload is finished at once, so the state goes straight back to header reading.
      if (payloadIndex == payloadLength) {
        readingHeader = true;
        readingPayload = false;
        headerCount = 0;
      }
      return b;

    }

  }

}
