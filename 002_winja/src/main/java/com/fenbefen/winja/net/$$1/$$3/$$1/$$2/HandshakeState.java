/*
 * Keeps, per handshake, references to the random, session id and timestamp plus the derived
 * secrets: master secret, key block, mac secret, key and iv. Setters store the given objects and
 * arrays as they are, with no copy, so the caller and this state share them. shutdown(true) wipes
 * and drops only the secret arrays and leaves random, session id and timestamp in place.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$2;

/**
 * This keeps the state of a handshake between client and server:
 * 1) random
 * 2) session id
 * 3) master secret
 * 4) key block
 * 5) timestamp
 */
public class HandshakeState {

    private HandshakeRandom random;

    private byte[] sessionId;

    private byte[] masterSecret;

    private byte[] keyBlock;

    private long timestamp;

    public void setRandom(HandshakeRandom random) {
        this.random = random;
    }

    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

    public void setMasterSecret(byte[] masterSecret) {
        this.masterSecret = masterSecret;
    }

    public void setKeyBlock(byte[] keyBlock) {
        this.keyBlock = keyBlock;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public HandshakeRandom getRandom() {
        return this.random;
    }

    public byte[] getSessionId() {
        return this.sessionId;
    }

    public byte[] getMasterSecret() {
        return this.masterSecret;
    }

    public byte[] getKeyBlock() {
        return this.keyBlock;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * The mac secret, key and iv are kept apart from the key block, and shutdown wipes them along
     * with it.
     */
    private byte[] macSecret;

    private byte[] key;

    private byte[] iv;

    public void setMacSecret(byte[] macSecret) {
        this.macSecret = macSecret;
    }

    public byte[] getMacSecret() {
        return macSecret;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getKey() {
        return key;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public byte[] getIv() {
        return iv;
    }

    /**
     * Ends the state when the connection is closed; with clearSecrets the secrets it holds are
     * overwritten with zeroes and dropped.
     */
    public void shutdown(boolean clearSecrets) {
        if (!clearSecrets) {
            return;
        }
        // Zeroing happens in place on the shared arrays, so any other holder of them sees zeroes
        // too. Nulls are skipped, so a state whose secrets were never set shuts down without
        // error.
        byte[][] secrets = { masterSecret, keyBlock, macSecret, key, iv };
        for (int i = 0; i < secrets.length; i++) {
            if (secrets[i] != null) {
                java.util.Arrays.fill(secrets[i], (byte) 0);
            }
        }
        masterSecret = null;
        keyBlock = null;
        macSecret = null;
        key = null;
        iv = null;
    }
}
