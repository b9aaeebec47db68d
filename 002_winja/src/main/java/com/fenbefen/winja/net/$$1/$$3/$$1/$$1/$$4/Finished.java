/*
 * Builds and checks the verify data of a finished message from a master secret, a sender label and
 * the handshake bytes, using a nested MD5 and a nested SHA-1 over fixed pads. The four-argument
 * constructor computes the two hashes to send. The empty constructor plus decode loads received
 * hashes, and decode is called by Handshake.parse after parse has read the 4-byte header. verify
 * then recomputes the hashes and compares them. encode writes the header itself, so its output is
 * 40 bytes.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.MasterSecret;
import com.fenbefen.winja.security.$$4.$$1.Digest;
import com.fenbefen.winja.security.$$4.$$1.DigestFactory;
import com.fenbefen.winja.system.$$2.ByteUtil;

/**
 * <pre>
 * The verify data is built from an MD5 and a SHA-1 hash:
 *
 * md5  = MD5(secret + pad3 + MD5(label + handshake + secret + pad1));
 *
 * sha1 = SHA(secret + pad4 + SHA(label + handshake + secret + pad2));
 *
 * pad1/pad2 are filled with 0x36, pad3/pad4 with 0x5c.
 * </pre>
 * 
 */
public class Finished extends Handshake {
    private static final int MD5_LENGTH = 16;
    private static final int SHA1_LENGTH = 20;

    /**
     * Passed as the label argument to choose the sender side; these bytes are the first input of
     * both inner hashes.
     */
    public static final byte[] CLIENT_LABEL = { 
            (byte) 'C', (byte) 'L', (byte) 'N', (byte) 'T'
    };

    public static final byte[] SERVER_LABEL = { 
            (byte) 'S', (byte) 'R', (byte) 'V', (byte) 'R'
    };

    private byte[] md5Verify;

    private byte[] sha1Verify;

    public Finished() {
    }

    public Finished(MasterSecret secret, byte[] label, byte[] handshake) {

      // MD5 rounds use 48-byte pads and SHA-1 rounds use 40-byte pads, following the formula in
      // the class comment.
      byte[] pad1 = new byte[48];
      byte[] pad2 = new byte[40];
      byte[] pad3 = new byte[48];
      byte[] pad4 = new byte[40];

      ByteUtil.fill((byte) 0x36, pad1);
      ByteUtil.fill((byte) 0x36, pad2);
      ByteUtil.fill((byte) 0x5c, pad3);
      ByteUtil.fill((byte) 0x5c, pad4);

      byte[] secret_bytes = secret.getSecret();

      // digest type 1: MD5
      Digest md5 = DigestFactory.create(1);
      // A separate digest holds the outer hash, so the inner one can be finished and its result
      // fed in.
      Digest md5_outer = DigestFactory.create(1);
      md5.reset();
      md5.update(label);
      md5.update(handshake);
      md5.update(secret_bytes);
      md5.update(pad1);

      md5_outer.reset();
      md5_outer.update(secret_bytes);
      md5_outer.update(pad3);
      // The inner digest is finished here, and its result becomes the last input of the outer
      // hash.
      md5_outer.update(md5.digest());
      this.md5Verify = md5_outer.digest();

      // digest type 2: SHA-1
      Digest sha = DigestFactory.create(2);
      Digest sha_outer = DigestFactory.create(2);
      sha.reset();
      sha.update(label);
      sha.update(handshake);
      sha.update(secret_bytes);
      sha.update(pad2);

      sha_outer.reset();
      sha_outer.update(secret_bytes);
      sha_outer.update(pad4);
      sha_outer.update(sha.digest());
      this.sha1Verify = sha_outer.digest();
    }

    /**
     * Recomputes both hashes exactly as the constructor does and compares them with the stored
     * ones. MD5 is checked first, and both must match for true. md5Verify and sha1Verify must
     * already be set, by decode or the constructor.
     */
    public boolean verify(MasterSecret secret, byte[] label, byte[] handshake) {

      byte[] pad1 = new byte[48];
      byte[] pad2 = new byte[40];
      byte[] pad3 = new byte[48];
      byte[] pad4 = new byte[40];

      ByteUtil.fill((byte) 0x36, pad1);
      ByteUtil.fill((byte) 0x36, pad2);
      ByteUtil.fill((byte) 0x5c, pad3);
      ByteUtil.fill((byte) 0x5c, pad4);
      byte[] secret_bytes = secret.getSecret();

      Digest md5 = DigestFactory.create(1);
      Digest md5_outer = DigestFactory.create(1);
      md5.reset();
      md5.update(label);
      md5.update(handshake);
      md5.update(secret_bytes);
      md5.update(pad1);

      md5_outer.reset();
      md5_outer.update(secret_bytes);
      md5_outer.update(pad3);
      md5_outer.update(md5.digest());
      byte[] md5Computed = md5_outer.digest();

      Digest sha = DigestFactory.create(2);
      Digest sha_outer = DigestFactory.create(2);
      sha.reset();
      sha.update(label);
      sha.update(handshake);
      sha.update(secret_bytes);
      sha.update(pad2);

      sha_outer.reset();
      sha_outer.update(secret_bytes);
      sha_outer.update(pad4);
      sha_outer.update(sha.digest());
      byte[] sha1Computed = sha_outer.digest();

      if (!ByteUtil.equalBytes(md5Computed, this.md5Verify)) {
        return false;
      }

      if (!ByteUtil.equalBytes(sha1Computed, this.sha1Verify)) {
        return false;
      }

      return true;
    }

    public int getHandshakeType() {
    return Handshake.FINISHED;
}

public String getHandshakeName() {

    return "Finished";
}

public int getBodyLength() {
    // 16 + 20 = 36 body bytes, which encode writes as the three-byte length.
    return this.MD5_LENGTH + this.SHA1_LENGTH;
}

public int encode(byte[] buffer, int offset) {

    int pos = offset;

    buffer[pos++] = (byte) this.getHandshakeType();

    // The header is one type byte (20) and a three-byte length, so the hashes start at offset + 4.
    pos = ByteUtil.longToBytes(this.getBodyLength(), buffer,
            pos, 3);

    System.arraycopy(this.md5Verify, 0, buffer, pos, this.md5Verify.length);
    pos += this.md5Verify.length;

    System.arraycopy(this.sha1Verify, 0, buffer, pos, this.sha1Verify.length);
    pos += this.sha1Verify.length;

    return pos;
}

public int decode(byte buffer[], int offset) {

    int pos = offset;

    // Reads the body only; the caller must already have moved past the type and length header. The
    // fixed lengths mean it consumes 36 bytes and returns offset + 36.
    this.md5Verify = new byte[this.MD5_LENGTH];
    System.arraycopy(buffer, pos, this.md5Verify, 0, MD5_LENGTH);
    pos += this.MD5_LENGTH;

    this.sha1Verify = new byte[this.SHA1_LENGTH];
    System.arraycopy(buffer, pos, this.sha1Verify, 0, SHA1_LENGTH);
    pos += this.SHA1_LENGTH;

    return pos;
}

}
