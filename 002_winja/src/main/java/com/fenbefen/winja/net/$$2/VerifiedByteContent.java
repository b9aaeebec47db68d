package com.fenbefen.winja.net.$$2;

import com.fenbefen.winja.security.$$6.$$1.SignedFile;
import com.fenbefen.winja.security.$$6.$$1.FileSigner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
* Loads an array of bytes. Verifies the bytes before returning them with {@link #getBytes}.
*/
public class VerifiedByteContent extends ByteContent {

  /**
  * The seed passed to the signed stream reader.
  */
  private static final int SEED = 0xdeadb0b0;

  /**
  * The buffer size passed to the signed stream reader.
  */
  private static final int BUFFER_SIZE = 0x10000;

  /**
  * Whether this content has been verified.
  */
  private boolean verified = false;

  /**
  * The bytes after they've been verified, need to be cached.
  */
  private byte[] verifiedBytes;


  /**
  * Create a new VerifiedByteContent using a filename to load the bytes from.
  */
  public VerifiedByteContent(String path) {
    super(path);
  }

  /**
  * Create a new VerifiedByteContent using an inputstream to read the bytes from.
  */
  public VerifiedByteContent(InputStream in) {
    super(in);
  }

  /**
  * Create a new VerifiedByteContent using the given bytes.
  */
  public VerifiedByteContent(byte[] bytes) {
    super(bytes);
  }

  /**
  * Returns the verified content, throws an IOException if it was unable to be verifed or there was a problem
  * reading the content from whatever source this class was initialised with.
  */
  public byte[] getBytes() throws IOException {

    if (!verified) {
      // Verification runs once; if it throws, the flag stays false and the next call verifies
      // again.
      verify();
      // Set only after verify() returns, so a failed check never exposes unverified or null bytes
      // as verified.
      verified = true;
    }
    return verifiedBytes;
  }

  /**
  * Loads the verified content, throws an IOException if there's a problem verifying the content or
  * reading it from the source this object was initialised with.
  */
  private void verify() throws IOException {
    // Raw bytes come from the superclass cache, so the source is read at most once even if
    // verification is retried.
    byte[] rawBytes = super.getBytes();
    ByteArrayInputStream bais = new ByteArrayInputStream(rawBytes);
    SignedFile verifiedStream = new SignedFile(bais, SEED, BUFFER_SIZE);

    // The stream is checked for validity first; the reason text from the stream goes into the
    // exception message.
    if (!verifiedStream.isOk()) {
      throw new IOException(
      "The signed file is not valid: " + verifiedStream.getError()
      );
    }

    // A second, separate check on the same stream; both must pass before any bytes are kept.
    if (!FileSigner.verify(verifiedStream)) {
      throw new IOException(
      "The signed file does not verify correctly"
      );
    }

    // Only bytes taken from the checked stream are cached, never the raw input.
    verifiedBytes = verifiedStream.getPayload();
  }
}
