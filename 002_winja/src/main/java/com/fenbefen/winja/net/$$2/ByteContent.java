package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.system.$$2.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
* Loads an array of bytes. The byte array may be initialised from a file or an inputstream, or simply in the
* constructor.
*
* When the content is loaded, its value is cached, so only a single load occurs.
* The method {@link #getBytes} returns the cached array.
*/
public class ByteContent implements ByteSource {

  /**
  * Constants representing the way this class is initialised.
  */
  private static final int NONE   = 0;
  private static final int BYTES  = 1;
  private static final int STREAM = 2;
  private static final int FILE   = 3;

  /**
  * The type of the initialization method used in the constructor.
  */
  private int kind = NONE;

  /**
  * The bytes that were passed to the constructor.
  */
  private byte[] bytes;

  /**
  * The stream that was passed to the constructor.
  */
  private InputStream stream;

  /**
  * The filename that was passed to the constructor.
  */
  private String path;

  /**
  * The byte array after it is loaded.
  */
  private byte[] result;

  /**
  * The flag indicating the cached content is valid.
  */
  private boolean loaded = false;


  /**
  * Create a new ByteContent using a filename.
  */
  public ByteContent(String path) {
    // The file is not opened here; opening and reading happen on the first getBytes() call.
    kind = FILE;
    this.path = path;
  }

  /**
  * Create a new ByteContent using an inputstream.
  */
  public ByteContent(InputStream in) {
    kind = STREAM;
    // The stream is read to its end on first use and is not closed by this class.
    stream = in;
  }

  /**
  * Create a new ByteContent with the given bytes.
  */
  public ByteContent(byte[] bytes) {
    kind = BYTES;
    // The array is copied on first getBytes(), not here, so changes made before that call show up
    // in the result.
    this.bytes = bytes;
  }

  /**
  * Returns the content.
  *
  * If this object was constructed with a byte array, the array is copied.
  * If this object was constructed from an InputStream, or a file, the stream is read to its end.
  *
  * The result is cached if all operations suceed.
  *
  * Throws an IOException If one of the file is not found, or if errors occur while reading.
  */
  public byte[] getBytes() throws IOException {

    // If loading throws, loaded stays false and the next call tries again; a stream already partly
    // consumed may then give different bytes.
    if (!loaded) {

      switch (kind) {
        case BYTES:
          storeCopy(bytes);
          break;
        case STREAM:
          loadStream(stream);
          break;
        case FILE:
          loadFile(path);
          break;
        case NONE:
        // With no source the result stays null, and null is cached as the content.
        default:
          // Nothing to load
          break;
      }

      // Reached only when loading succeeded, so failures are never cached.
      loaded = true;
    }

    // The same cached array is returned on every call, so changes made by a caller are seen by
    // later callers.
    return result;
  }

  /**
  * Loads the content from a file. Throws an IOException as a variety of things can go wrong when opening files.
  */
  private void loadFile(String path) throws IOException {
    File file = new File(path);
    FileInputStream in = new FileInputStream(file);
    // If reading throws, the file stream is left open because close() is skipped.
    loadStream(in);
    in.close();
  }

  /**
  * Loads the content from the inputstream. Throws an IOException as a variety of things can go wrong
  * when reading streams.
  */
  private void loadStream(InputStream in) throws IOException {
    byte[] inBytes = StreamUtil.readAll(in);
    // Copied so the cached result does not share its array with the reader's buffer.
    storeCopy(inBytes);
  }

  /**
  * Store a copy of the given bytes in the result array.
  */
  private void storeCopy(byte[] inBytes) {
    // A null array throws NullPointerException here.
    result = new byte[inBytes.length];
    System.arraycopy(inBytes, 0, result, 0, inBytes.length);
  }
}
