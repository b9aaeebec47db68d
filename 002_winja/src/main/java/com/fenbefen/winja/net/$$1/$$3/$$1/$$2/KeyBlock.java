/*
 * Derives the mac secrets, write keys and ivs for both sides from the master secret and the two
 * handshake randoms. The constructor hashes these inputs into a run of digest blocks long enough
 * for the required bytes. It then slices that run in a fixed order: client mac, server mac, then
 * keys, then ivs. For exportable suites only the macs and shorter key material come from the run,
 * and the final write keys and ivs are further digests that mix in the randoms. The getters return
 * the internal arrays themselves.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2;

import com.fenbefen.winja.security.$$2.$$2.BaseCipher;
import com.fenbefen.winja.security.$$4.$$1.Digest;
import com.fenbefen.winja.security.$$4.$$1.DigestFactory;
import com.fenbefen.winja.system.$$2.ByteUtil;
import com.fenbefen.winja.system.Log;

/**
 * Data structure to store the key-block with its fields with client and server write mac-secret,
 * write key and initialization vectors
 */
public class KeyBlock {

    private int clientMacLength;
    private int serverMacLength;
    private int clientKeyLength;
    private int serverKeyLength;
    private int clientIvLength;
    private int serverIvLength;

    private byte[] clientMacSecret;
    private byte[] serverMacSecret;
    private byte[] clientWriteKey;
    private byte[] serverWriteKey;
    private byte[] clientIv;
    private byte[] serverIv;

    /**
     * Constructor
     * @param masterSecret Master secret
     * @param clientRandom Client random
     * @param serverRandom Server random
     */
    public KeyBlock(MasterSecret masterSecret, HandshakeRandom clientRandom, HandshakeRandom serverRandom, boolean exportable, BaseCipher cipherInfo, Digest macDigest) {
        byte[] secret = masterSecret.getSecret();

        // The randoms are hashed in their 32-byte encoded form, time prefix included, so both
        // peers must encode them the same way to agree on keys.
        byte[] clientRandomBytes = new byte[clientRandom.getEncodedLength()];
        clientRandom.write(clientRandomBytes, 0);

        byte[] serverRandomBytes = new byte[serverRandom.getEncodedLength()];
        serverRandom.write(serverRandomBytes, 0);

        int keyLength = cipherInfo.getIvLength();
        int exportKeyLength = cipherInfo.getKeyLength();
        int macLength = macDigest.getDigestLength();

        this.clientMacLength = this.serverMacLength = macLength;
        this.clientKeyLength = this.serverKeyLength = keyLength;
        this.clientIvLength = this.serverIvLength = keyLength;

        this.clientMacSecret = new byte[clientMacLength];
        this.serverMacSecret = new byte[serverMacLength];
        this.clientWriteKey = new byte[clientKeyLength];
        this.serverWriteKey = new byte[serverKeyLength];
        this.clientIv = new byte[clientIvLength];
        this.serverIv = new byte[serverIvLength];

        int length = 0;
        int requiredLength;
        int blockCount;
        byte[] keyBlock;

        // Exportable suites take no ivs from the block and only exportKeyLength bytes of material
        // per side, because ivs and final keys are derived from the randoms afterwards.
        if (exportable) {
            requiredLength = clientMacLength + serverMacLength + exportKeyLength * 2;
        } else {
            requiredLength = clientMacLength + serverMacLength + clientKeyLength + serverKeyLength + clientIvLength + serverIvLength;
        }

        Digest md5 = DigestFactory.create(1);
        Digest sha = DigestFactory.create(2);

        int blockLength = md5.getDigestLength();

        // number of digest blocks needed to cover the required length
        blockCount = (requiredLength - 1) / blockLength + 1;

        // blockCount rounds up: with requiredLength 72 and blockLength 16, (72 - 1) / 16 + 1 = 5
        // blocks, 80 bytes, and the unused tail is ignored. A requiredLength of exactly 64 gives 4
        // blocks with no waste.
        keyBlock = new byte[blockCount * blockLength];

        int keyCount = 0;

        for (int i = 0; i < blockCount; i++) {
            // Block i is salted with i + 1 copies of byte 65 + i, which is "A", "BB", "CCC" in
            // ASCII, so each block hashes a different prefix and gives distinct output.
            byte[] temp = new byte[i + 1];
            ByteUtil.fill((byte) (65 + i), temp);

            sha.reset();
            sha.update(temp);
            sha.update(secret);
            // Server random comes before client random here, the reverse of the order in
            // MasterSecret. Swapping them would change every derived key.
            sha.update(serverRandomBytes);
            sha.update(clientRandomBytes);

            md5.reset();
            md5.update(secret);
            // Each block is the outer digest of the secret followed by the inner digest, and it
            // fills blockLength bytes at keyCount.
            md5.update(sha.digest());

            System.arraycopy(md5.digest(), 0, keyBlock, keyCount, blockLength);
            keyCount += blockLength;
        }

        // Only the length is logged, never the key bytes.
        if (Log.isEnabled(Log.SSLI_FLAG)) {
            Log.log(Log.SSLI_FLAG, new StringBuffer("Client keyblock generated: ").append(keyBlock.length).append(" bytes").toString());
        }

        // the computed blocks are splitted into appropriate keys

        if (exportable) {
            // exportable suites derive the write keys and ivs from the shorter key material and the randoms
            byte[] clientKeyMaterial = new byte[exportKeyLength];
            byte[] serverKeyMaterial = new byte[exportKeyLength];

            System.arraycopy(keyBlock, length, this.clientMacSecret, 0, clientMacLength);
            length += clientMacLength;
            System.arraycopy(keyBlock, length, this.serverMacSecret, 0, serverMacLength);
            length += serverMacLength;

            System.arraycopy(keyBlock, length, clientKeyMaterial, 0, exportKeyLength);
            length += exportKeyLength;
            System.arraycopy(keyBlock, length, serverKeyMaterial, 0, exportKeyLength);
            length += exportKeyLength;

            // Each write key is the digest of that side's material followed by both randoms, with
            // that side's own random first, truncated to the key length. So the server key is
            // hashed with the server random first.
            md5.reset();

            md5.update(clientKeyMaterial);
            md5.update(clientRandomBytes);
            md5.update(serverRandomBytes);

            System.arraycopy(md5.digest(), 0, this.clientWriteKey, 0, clientKeyLength);

            md5.reset();

            md5.update(serverKeyMaterial);
            md5.update(serverRandomBytes);
            md5.update(clientRandomBytes);

            System.arraycopy(md5.digest(), 0, this.serverWriteKey, 0, serverKeyLength);

            // The ivs take no secret input: they are digests of the two randoms alone, client
            // first for the client iv and server first for the server iv.
            md5.reset();

            md5.update(clientRandomBytes);
            md5.update(serverRandomBytes);

            System.arraycopy(md5.digest(), 0, this.clientIv, 0, clientIvLength);

            md5.reset();

            md5.update(serverRandomBytes);
            md5.update(clientRandomBytes);

            System.arraycopy(md5.digest(), 0, this.serverIv, 0, serverIvLength);
        } else {
            // Non-exportable slicing reads the six fields back to back from offset 0. The running
            // length must be advanced after each copy, or fields would overlap.
            System.arraycopy(keyBlock, length, this.clientMacSecret, 0, clientMacLength);
            length += clientMacLength;
            System.arraycopy(keyBlock, length, this.serverMacSecret, 0, serverMacLength);
            length += serverMacLength;

            System.arraycopy(keyBlock, length, this.clientWriteKey, 0, clientKeyLength);
            length += clientKeyLength;
            System.arraycopy(keyBlock, length, this.serverWriteKey, 0, serverKeyLength);
            length += serverKeyLength;

            System.arraycopy(keyBlock, length, this.clientIv, 0, clientIvLength);
            length += clientIvLength;
            System.arraycopy(keyBlock, length, this.serverIv, 0, serverIvLength);
        }
    }

    /**
     * Returns client mac secret bytes
     */
    public byte[] getClientMacSecret() {
        return this.clientMacSecret;
    }

    /**
     * Returns server mac secret bytes
     */
    public byte[] getServerMacSecret() {
        return this.serverMacSecret;
    }

    /**
     * Returns client write key bytes
     */
    public byte[] getClientWriteKey() {
        return this.clientWriteKey;
    }

    /**
     * Returns server write key bytes
     */
    public byte[] getServerWriteKey() {
        return this.serverWriteKey;
    }

    /**
     * Returns client iv bytes
     */
    public byte[] getClientIv() {
        return this.clientIv;
    }

    /**
     * Returns server iv bytes
     */
    public byte[] getServerIv() {
        return this.serverIv;
    }
}
