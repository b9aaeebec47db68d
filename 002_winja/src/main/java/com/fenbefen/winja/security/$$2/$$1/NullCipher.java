/*
 * A cipher that does nothing: it keeps no key pair and always reports itself invalid. Every
 * encrypt, decrypt, sign and verify call returns null whatever its input, so callers must handle
 * null results.
 */
package com.fenbefen.winja.security.$$2.$$1;

public class NullCipher extends CipherBase {

    public NullCipher() {
    }

    public NullCipher(KeyPairBase keyPair) {
    }

    /**
     * The pair is discarded, so getKeyPair still returns null afterwards.
     */
    public void setKeyPair(KeyPairBase keyPair) {
    }

    public KeyPairBase getKeyPair() {
        return null;
    }

    public boolean isValid() {
        return false;
    }

    public byte[] encrypt(byte[] data) {
        return null;
    }

    public byte[] encrypt(byte[] data, PublicKeyData publicKey) {
        return null;
    }

    public byte[] decrypt(byte[] data) {
        return null;
    }

    public byte[] decrypt(byte[] data, PrivateKeyData privateKey) {
        return null;
    }

    public byte[] sign(byte[] data) {
        return null;
    }

    public byte[] sign(byte[] data, PrivateKeyData privateKey) {
        return null;
    }

    public byte[] verify(byte[] data) {
        return null;
    }

    public byte[] verify(byte[] data, PublicKeyData publicKey) {
        return null;
    }
}
