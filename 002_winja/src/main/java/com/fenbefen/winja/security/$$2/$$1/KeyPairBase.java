/*
 * Abstract holder of one public and one private key. Both constructors do nothing, so each
 * subclass stores and checks its keys itself.
 */
package com.fenbefen.winja.security.$$2.$$1;

abstract public class KeyPairBase {
	public KeyPairBase() {};

	public KeyPairBase(PublicKeyData publicKey, PrivateKeyData privateKey) throws InvalidKeyException {};

	abstract public PublicKeyData getPublicKey();
	abstract public PrivateKeyData getPrivateKey();
}
