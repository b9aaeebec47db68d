/*
 * Base type for public keys; each must report its size through keySize.
 */
package com.fenbefen.winja.security.$$2.$$1;

abstract public class PublicKeyData {
    abstract public int keySize();
}
