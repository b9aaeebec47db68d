package com.fenbefen.winja.$$2.$$3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Assembles a packet in memory, then encodes and writes it to an output
 * stream.
 */
public class PacketWriter {

  //the output stream to write to
  private OutputStream out;

  //the byte array stream that provides the memory location to assemble the packet
  private ByteArrayOutputStream buffer;

  //the number of packets written to date, used for encoding
  private int packetCount;

  //whether packets are scrambled before they are written
  private boolean encrypt;
  
  /**
   * Constructs a packet writer for the specified output stream and with the specified encoding type.
   */
  public PacketWriter(OutputStream out, boolean encrypt) {
    this.out = out;
    buffer = new ByteArrayOutputStream();
    packetCount = 0;
    this.encrypt = encrypt;
  }

  /**
   * Closes the output stream, so that no further writing can occur.
   */
  public void close() throws IOException {
    out.close();
  }

  /**
   * Encodes the assembled packet and writes it to the output stream.
   */
  public void flushPacket() throws IOException {

    // Two length bytes, low byte first, precede the payload; 300 bytes gives 44 then 1. An empty
    // buffer still sends the two length bytes.
    int length = buffer.size();
    int[] packet = new int[length + 2];

    packet[0] = (length % 256);
    packet[1] = (length / 256);

    byte[] payload = buffer.toByteArray();
    for (int i = 0; i < length; i++) {
      packet[i + 2] = payload[i] & 0xFF;
    }

    // Scrambling covers the length prefix as well as the payload.
    if (encrypt) {
      Scrambler.encode(packet, packetCount);
    }

    payload = new byte[packet.length];
    for (int i = 0; i < packet.length; i++) {
      payload[i] = (byte)(packet[i] & 0xFF);
    }

    out.write(payload);

    // The buffer is cleared and the count advanced only after the write. If the write throws, the
    // assembled packet stays buffered and the next flush reuses the same packet number.
    buffer.reset();
    out.flush();
    packetCount++;

  }

  /**
   * Appends a byte to the buffer.
   */
  public void write(int b) throws IOException {
    buffer.write(b);
  }

  /**
   * Appends a byte array to the buffer.
   */
  public void write(byte[] outData) throws IOException {
    buffer.write(outData);
  }

  /**
   * Appends an character array to the buffer.
   */
  public void write(char[] outData) throws IOException {
    write(outData, 0, outData.length);
  }

  /**
   * Appends an character array to the buffer, starting from a particular index.
   */
  public void write(char[] outData, int start, int length) throws IOException {
    for (int i = 0; i < length; i++) {
      // Each char keeps only its low eight bits.
      buffer.write((byte)outData[start + i]);
    }
  }

  /**
   * Appends a character to the buffer.
   */
  public void write(char b) throws IOException {
    buffer.write(b);
  }

}
