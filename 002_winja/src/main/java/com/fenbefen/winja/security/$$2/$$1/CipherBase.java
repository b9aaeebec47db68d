/*
 * Abstract contract for a cipher bound to a key pair: each operation has one form that uses the
 * held pair and one that takes a key explicitly. The key-pair constructor ignores its argument, so
 * subclasses must store keys themselves.
 */
package com.fenbefen.winja.security.$$2.$$1;

abstract public class CipherBase {
    public CipherBase() {
    }

    public CipherBase(KeyPairBase keyPair) {
    }

    abstract public void setKeyPair(KeyPairBase keyPair);
    abstract public KeyPairBase getKeyPair();
    abstract public boolean isValid();

    abstract public byte[] encrypt(byte[] data);
    abstract public byte[] encrypt(byte[] data, PublicKeyData publicKey);
    abstract public byte[] decrypt(byte[] data);
    abstract public byte[] decrypt(byte[] data, PrivateKeyData privateKey);

    abstract public byte[] sign(byte[] data);
    abstract public byte[] sign(byte[] data, PrivateKeyData privateKey);
    abstract public byte[] verify(byte[] data);
    abstract public byte[] verify(byte[] data, PublicKeyData publicKey);
}
