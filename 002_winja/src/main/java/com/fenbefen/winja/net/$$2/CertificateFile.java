package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.net.$$1.$$3.NetworkException;
import com.fenbefen.winja.system.$$2.StreamUtil;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
* A certificate read from bytes, an inputstream or a file.
* Encoded content is decoded when possible, otherwise the
* bytes are used as they are.
*/
public class CertificateFile implements CertificateSource {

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
  * The flag indicating when the cached content is valid i.e. 'loaded'.
  */
  private boolean loaded = false;


  /**
  * Create a new CertificateFile using a filename.
  */
  public CertificateFile(String path) {
    kind = FILE;
    this.path = path;
  }

  /**
  * Create a new CertificateFile using an inputstream.
  */
  public CertificateFile(InputStream in) {
    kind = STREAM;
    stream = in;
  }

  /**
  * Create a new CertificateFile with the given bytes.
  */
  public CertificateFile(byte[] bytes) {
    kind = BYTES;
    this.bytes = bytes;
  }

  /**
  * Returns the certificate bytes, throws a NetworkException if they cannot be loaded.
  */
  public byte[] getBytes() throws NetworkException {

    // If loading throws, loaded stays false, so the next call tries again.
    if (!loaded) {
      switch (kind) {
        case STREAM:
          loadStream(stream);
          break;
        case FILE:
          loadFile(path);
          break;
        case BYTES:
          loadBytes(bytes);
          break;
        // With no source the result stays null, and null is cached.
        case NONE:
        default:
          // Nothing to load
          break;
      }

      loaded = true;
    }

    return result;
  }

  /**
  * Loads the content from a file. Throws a NetworkException if the file is missing or cannot be read.
  */
  private void loadFile(String path) throws NetworkException {

    File file = new File(path);

    // Each check has its own message, so the exact reason a file failed is reported.
    if (!file.exists()) {
      throw new NetworkException(
        "X509 Certificate file '" + file + "' does not exist"
        );
    }

    if (!file.isFile()) {
      throw new NetworkException(
        "X509 Certificate file '" + file + "' is not a file"
        );
    }

    if (!file.canRead()) {
      throw new NetworkException(
        "Unable to read from X509 Certificate file '" + file + "'"
        );
    }

    InputStream in = null;
    try {
      in = new FileInputStream(file);
    }
    catch (FileNotFoundException fnfe) {
      throw new NetworkException(
        "X509 Certificate file '" + file + "' not found"
        );
    }

    // If reading throws here, the stream is left open because the close below is skipped.
    loadStream(in);

    try {
      // A failure to close is ignored because the content has already been loaded.
      in.close();
    }
    catch (IOException ignore) {}
  }

  /**
  * Loads the content from the inputstream. Throws a NetworkException if reading the stream fails.
  */
  private void loadStream(InputStream in) throws NetworkException {

    byte[] allbytes = null;

    try {
      allbytes = StreamUtil.readAll(in);
    }
    catch (IOException e) {
      // IOException is wrapped so callers only handle NetworkException.
      throw new NetworkException(
        "Unable to read X509 Certificate from inputstream: " + e
        );
    }

    loadBytes(allbytes);
  }

  /**
  * Loads the content from the passed in bytes, decoding them if they are encoded.
  */
  private void loadBytes(byte[] allbytes) throws NetworkException {

    // Check the bytes for being encoded or not
    byte[] certificate = ByteUtil.decodePem(
        new ByteArrayInputStream(allbytes)
      );

    // When decoding gives nothing, the raw bytes are kept as a copy, so the caller's array is not
    // shared.
    if (certificate == null || certificate.length == 0) {

      // Didn't decode. So assume this is just a certificate
      result = new byte[allbytes.length];
      System.arraycopy(allbytes, 0, result, 0, allbytes.length);
    }
    else {
      // The decoded array is stored without copying.
      result = certificate;
    }
  }
}
