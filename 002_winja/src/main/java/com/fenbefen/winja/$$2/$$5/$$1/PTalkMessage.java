/*
 * Frames one PTalk message as a 6-byte little-endian header, a 4-byte payload length and then a
 * 2-byte type, followed by the payload. read fills type and data from a stream, and toBytes builds
 * the same layout for sending. A buffer made by toBytes with lengthAdjust zero therefore parses
 * back with read. typeName maps the type constants to labels for logging.
 */
package com.fenbefen.winja.$$2.$$5.$$1;

import com.fenbefen.winja.system.$$2.StreamUtil;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.io.IOException;
import java.io.InputStream;

public class PTalkMessage {
  private static final int HEADER_OFFSET = 0;
  private static final int TYPE_OFFSET = 4;

  private static final int LENGTH_SIZE = 4;
  private static final int TYPE_SIZE = 2;

  private static final int LENGTH_OFFSET = 0;
  private static final int HEADER_SIZE = 6;
  private static final int PAYLOAD_OFFSET = 6;

  public static final int REQUEST_BITMAP_PRINT = 0x0000;
  public static final int REQUEST_BITMAP_GRANTED = 0x0001;
  public static final int REQUEST_BITMAP_DENIED = 0x0002;
  public static final int PRINTOUT_STATUS = 0x0003;
  public static final int BITMAP_DATA = 0x0100;
  public static final int REQUEST_TN5250E = 0x0200;
  public static final int TERMINATE_TN5250E = 0x0201;
  public static final int MESSAGE = 0x0202;
  public static final int DEVICENAME = 0x0203;
  public static final int OPEN_SOCKET = 0x8000;
  public static final int CLOSE_SOCKET = 0x8001;
  public static final int NEGOTIATION_RESULT = 0x8002;
  public static final int SOCKET_CLOSED = 0x8003;
  public static final int TN5250E_DATA = 0x8100;

  private int type;
  /**
   * Added to the length field only when writing; it does not change how many payload bytes are
   * copied. Example: 10 data bytes with lengthAdjust 2 write a length of 12 into a 16-byte buffer.
   */
  private int lengthAdjust;
  private byte[] data;

  /**
   * Type -1 marks a message not yet read; typeName shows it as "Unknown (-1)".
   */
  public PTalkMessage() {
    this(-1, null);
  }

  public PTalkMessage(int type) {
    this(type, null);
  }

  public PTalkMessage(int type, byte[] data) {
    this.type = type;
    this.data = data;

    lengthAdjust = 0;
  }

  public PTalkMessage(int type, byte[] data, int lengthAdjust) {
    this.type = type;
    this.data = data;

    this.lengthAdjust = lengthAdjust;
  }

  public void read(InputStream in) throws IOException {
    byte[] header = StreamUtil.readFully(in, HEADER_SIZE);

    int length = ( int )ByteUtil.bytesToLongLE(header, LENGTH_OFFSET, LENGTH_SIZE);
    type = ( int )ByteUtil.bytesToLongLE(header, TYPE_OFFSET, TYPE_SIZE);

    // Clears the previous payload, so a reused message reports null rather than stale data when
    // the new length is zero or negative.
    data = null;

    if (length > 0)
      data = StreamUtil.readFully(in, length);
  }

  public byte[] toBytes() {
    // A null payload is sent as a bare 6-byte header whose length field holds only lengthAdjust.
    int length = ( data == null )? 0 : data.length;

    byte[] buf = new byte[HEADER_SIZE + length];
    ByteUtil.longToBytesLE(length + lengthAdjust, buf, LENGTH_OFFSET, LENGTH_SIZE);
    ByteUtil.longToBytesLE(type, buf, TYPE_OFFSET, TYPE_SIZE);

    if (data != null)
      System.arraycopy(data, 0, buf, PAYLOAD_OFFSET, length);

    return buf;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public String getTypeName() {
    return (typeName(type));
  }

  /**
   * Only the fourteen constants have names; any other value, e.g. 0x0300, yields "Unknown (768)".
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
   * The array is stored without copying, so later changes by the caller show up in toBytes.
   */
  public void setData(byte[] data) {
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }
}
