package com.fenbefen.winja.net.$$1.$$3.$$1.$$2;

import com.fenbefen.winja.security.$$4.$$1.Digest;
import com.fenbefen.winja.security.$$4.$$1.DigestFactory;

/**
 * Master secret computed from the pre-master secret and the client and server random values.
 * Data calculated of handshake fields is the following:
 * 1) First block = MD5 Hash of pre master secret, SHA1 hash of a fixed identifier ("A"), pre master secret and the client and server random values
 * 2) Second block = MD5 Hash of pre master secret, SHA1 hash of a fixed identifier ("BB"), pre master secret and the client and server random values
 * 3) Third block = MD5 Hash of pre master secret, SHA1 hash of a fixed identifier ("CCC"), pre master secret and the client and server random values
 */
public class MasterSecret {

    private byte[] secret;

    public MasterSecret(PreMasterSecret preMasterSecret, HandshakeRandom clientRandom, HandshakeRandom serverRandom) {
        Digest md5 = DigestFactory.create(1);
        Digest sha = DigestFactory.create(2);

        int length = md5.getDigestLength();
        // Three digest blocks back to back, for example 3 * 16 = 48 bytes with a 16-byte digest.
        this.secret = new byte[length * 3];

        // The version bytes are part of what is hashed, not just the random part.
        byte[] preBytes = preMasterSecret.toBytes();

        byte[] clientRandomBytes = new byte[clientRandom.getEncodedLength()];
        clientRandom.write(clientRandomBytes, 0);

        byte[] serverRandomBytes = new byte[serverRandom.getEncodedLength()];
        serverRandom.write(serverRandomBytes, 0);

        sha.reset();
        sha.update("A".getBytes());
        sha.update(preBytes);
        // Client random precedes server random here, the reverse of KeyBlock; peers must agree on
        // this order.
        sha.update(clientRandomBytes);
        sha.update(serverRandomBytes);

        md5.reset();
        md5.update(preBytes);
        md5.update(sha.digest());

        // Each block lands at offset length * n, for n = 0, 1, 2, so no two blocks overlap.
        System.arraycopy(md5.digest(), 0, this.secret, 0, length);

        sha.reset();
        // Only the label differs between the three blocks; the other inputs repeat unchanged.
        sha.update("BB".getBytes());
        sha.update(preBytes);
        sha.update(clientRandomBytes);
        sha.update(serverRandomBytes);

        md5.reset();
        md5.update(preBytes);
        md5.update(sha.digest());

        System.arraycopy(md5.digest(), 0, this.secret, length, length);

        sha.reset();
        sha.update("CCC".getBytes());
        sha.update(preBytes);
        sha.update(clientRandomBytes);
        sha.update(serverRandomBytes);

        md5.reset();
        md5.update(preBytes);
        md5.update(sha.digest());

        System.arraycopy(md5.digest(), 0, this.secret, length * 2, length);
    }

    public byte[] getSecret() {
        return this.secret;
    }
}
