/*
 * Unpacks an in-memory ZIP archive into a table of entry bytes keyed by upper-cased name. It then
 * reads the index entry named by indexName to decide which entries to parse as FontFile tables.
 * Tables that pass their own check are kept under their name up to the first dot, and lookup maps
 * a family and symbol code to the string stored for it. valid turns false when data is null or one
 * byte long, when reading fails, or when the index entry is absent.
 */
package com.fenbefen.winja.$$1.$$6;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FontArchive {
  private boolean valid;
  /**
   * Raw bytes of every non-directory ZIP entry, keyed by upper-cased entry name.
   */
  private Hashtable entries;
  private String indexName;
  /**
   * FontFile objects keyed by FontFile.keyName.
   */
  private Hashtable fonts;

  public FontArchive(byte[] data) {
    ZipInputStream s;
    ZipEntry e;
    InputStream index;

    valid = true;
    indexName = new String("SEAGULL.JFL");
    fonts = new Hashtable();
    entries = new Hashtable();
    if (data == null || data.length == 1) {
      valid = false;
      return;
    }
    try {
      s = new ZipInputStream(new ByteArrayInputStream(data));
      e = s.getNextEntry();
      while (e != null) {
        if (!e.isDirectory())
          readEntry(e, s);
        e = s.getNextEntry();
      }
      s.close();
    } catch (IOException exception) {
      valid = false;
    }
    // Reached even after a ZIP read error, so entries read before the error can still be indexed,
    // though valid stays false.
    if (!entries.containsKey(indexName)) {
      valid = false;
      return;
    }

    try {
      index = new ByteArrayInputStream((byte[])entries.get(indexName));
      parseIndex(index);
      index.close();
    } catch (IOException exception) {
      valid = false;
    }
  }

  private void readEntry(ZipEntry e, ZipInputStream s) throws IOException {
    String name;
    boolean eof;
    byte buffer[];
    byte v[];
    byte newBuffer[];
    int newArraySize;
    int i, size, oldSize;

    name = new String(e.getName().toUpperCase());
    eof = false;
    newArraySize = 512;
    size = 0;
    buffer = new byte[newArraySize];
    v = new byte[newArraySize];
    // Reads in chunks of up to 512 bytes and regrows buffer to exactly the new total whenever it
    // is passed: reads of 512 and then 100 bytes grow it from 512 to 612.
    while (!eof) {
      i = s.read(v);
      if (i == -1)
        eof = true;
      if (!eof) {
        oldSize = size;
        size += i;
        if (size > newArraySize) {
          newBuffer = new byte[size];
          newArraySize = size;
          System.arraycopy(buffer, 0, newBuffer, 0, oldSize);
          buffer = newBuffer;
        }
        System.arraycopy(v, 0, buffer, oldSize, i );
      }
    }
    // Trims to the bytes actually read, so an empty entry is stored as a zero-length array.
    v = new byte[size];
    System.arraycopy(buffer, 0, v, 0, size);
    entries.put(name, v);
  }

  /**
   * Treats the index as text: the first whitespace-delimited token on each line names an entry and
   * the rest of the line is ignored, so a line such as 'A.JFC x' loads entry 'A.JFC'. Blank lines
   * and leading whitespace are skipped.
   */
  private void parseIndex(InputStream s) throws IOException {
    int value;
    StringBuffer key;

    value = s.read();
    while (!(value < 0)) {
      switch (value) {
        case '\r' :
        case '\n' :
        case '\t' :
        case ' ' :
          value = s.read();
          break;
        default 	:
          key = new StringBuffer();
          while (!(value < 0) && value != ' ' && value != '\t' &&
              value != '\n' && value != '\r') {
            key.append((char) value);
            value = s.read();
          }
          // A name with no matching entry is skipped by loadFont.
          loadFont(key.toString().toUpperCase());
          while (!(value < 0) && value != '\n' && value != '\r')
            value = s.read();
          break;
      }
    }
  }

  private void loadFont(String name) {
    byte data[];
    FontFile ff;

    data = (byte[])entries.get(name);
    if (data == null)
      return;
    ff = new FontFile(data, name);
    if (ff.isValid()) {
      // A later file with the same name before the dot replaces an earlier one.
      fonts.put(ff.keyName(), ff);
    }
  }

  public String lookup(String family, int symbol) {
    FontFile ff;
    int index;

    // Keys are upper-case, so the family match ignores case.
    ff = (FontFile)fonts.get(family.toUpperCase());
    if (ff == null)
      return null;
    index = ff.indexOfCode(symbol);
    // Also returns null for an unknown code or an empty table.
    if (index == -1)
      return null;
    return ff.value(index);
  }

  public boolean isValid() {
    return valid;
  }
}
