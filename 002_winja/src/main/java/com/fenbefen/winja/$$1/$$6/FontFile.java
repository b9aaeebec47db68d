/*
 * Parses one binary font table from a byte array. The layout is a 5-byte header that must read
 * JFC10, a length-prefixed name and family, a count, then that many entries, each a code byte
 * followed by a length-prefixed string. Every length, count and code is one unsigned byte, so each
 * lies in 0 to 255, and each string byte becomes one char. Data that ends early makes readByte
 * throw, and the constructor then marks the table invalid.
 */
package com.fenbefen.winja.$$1.$$6;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class FontFile {
  private boolean valid;
  private String header;
  private String name;
  private String family;
  private int count;
  /**
   * codes[i] and element i of values describe the same entry.
   */
  private int codes[];
  private Vector values;
  private String key;

  public FontFile(byte data[], String key) {
    valid = true;
    this.key = key;
    try {
      ByteArrayInputStream s = new ByteArrayInputStream(data);
      read(s);
      s.close();
    } catch (IOException e) {
      valid = false;
    }
  }

  private void read(InputStream s) throws IOException {
    int i, symLength;
    String value;

    header = "";
    for (i = 0; i < 5; i++)
      header += (char)readByte(s);
    if (!header.equals("JFC10")) {
      // Leaves name, family, codes and values null and count at 0.
      valid = false;
      return;
    }

    name = "";
    symLength = readByte(s);
    for (i = 0; i < symLength; i++)
      name += (char)(readByte(s));
    family = "";
    symLength = readByte(s);
    for (i = 0; i < symLength; i++)
      family += (char)(readByte(s));
    count = readByte(s);
    codes = new int[count];
    values = new Vector();
    for (i = 0; i < count; i++) {
      value = "";
      codes[i] = readByte(s);
      symLength = readByte(s);
      for (int j = 0; j < symLength; j++)
        value += (char)(readByte(s));
      values.addElement(value);
    }
  }

  public String header() {
    return header;
  }

  public String name() {
    return name;
  }

  public String family() {
    return family;
  }

  public String keyName() {
    int dot;

    // Drops everything from the first dot, so 'ABC.JFC' gives 'ABC', and a key with no dot is
    // returned whole.
    dot = key.indexOf('.');
    if (dot == -1)
      return new String(key);
    return new String(key.substring(0, dot));
  }

  public int count() {
    return count;
  }

  public int code(int index) {
    return codes[index];
  }

  public String value(int index) {
    return (String)values.elementAt(index);
  }

  /**
   * Returns the last index holding the code, or -1 if none; an empty table also returns -1.
   */
  public int indexOfCode(int code) {
    int i;
    int index;

    if (count == 0)
      return -1;
    index = -1;
    for (i = 0; i < count; i++) {
      if (codes[i] == code)
        index = i;
    }
    return index;
  }

  public boolean isValid() {
    return valid;
  }

  /**
   * Turns the stream's -1 end marker into EOFException, so truncated data aborts read instead of
   * yielding -1 values.
   */
  private int readByte(InputStream s) throws IOException {
    int v;

    v = s.read();
    if (v < 0)
      throw new EOFException();
    return v;
  }
}
