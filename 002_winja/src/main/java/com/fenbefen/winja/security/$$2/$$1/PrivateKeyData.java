/*
 * Empty base type that private keys extend, letting ciphers accept any private key.
 */
package com.fenbefen.winja.security.$$2.$$1;

public class PrivateKeyData {
}
