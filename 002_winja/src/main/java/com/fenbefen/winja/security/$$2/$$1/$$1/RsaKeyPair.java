/*
 * Holds one RSA public and one private key and keeps them consistent: every way of installing a
 * key compares its modulus and public exponent with the other key and throws KeyMismatchException
 * on a difference. The no-argument constructor starts both keys as new empty objects. Each setter
 * applies the check only while the other key's modulus differs from ByteUtil.ZERO, so either key
 * can be installed first. The getters return the base types, which RsaCipher and toString cast
 * back to the RSA classes.
 */
package com.fenbefen.winja.security.$$2.$$1.$$1;

import com.fenbefen.winja.security.$$2.$$1.InvalidKeyException;
import com.fenbefen.winja.security.$$2.$$1.KeyPairBase;
import com.fenbefen.winja.security.$$2.$$1.PrivateKeyData;
import com.fenbefen.winja.security.$$2.$$1.PublicKeyData;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.math.BigInteger;

public class RsaKeyPair extends KeyPairBase {
    private RsaPublicKey publicKey;
    private RsaPrivateKey privateKey;

    public RsaKeyPair() {
        publicKey = new RsaPublicKey();
        privateKey = new RsaPrivateKey();
    }

    public RsaKeyPair(RsaPublicKey publicKey, RsaPrivateKey privateKey) throws InvalidKeyException {
        // A null key, or one with a null modulus or exponent, ends in NullPointerException at
        // these compares.
        if (publicKey.getModulus().compareTo(privateKey.getModulus()) != 0) {
            throw new KeyMismatchException("The modulus of the public key and the private key must be the same");
        }
        if (publicKey.getPublicExponent().compareTo(privateKey.getPublicExponent()) != 0) {
            throw new KeyMismatchException("The public exponent of the public key and the private key must be the same");
        }
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /**
     * No check here: both keys are built from the same modulus and public exponent, so they match
     * by construction.
     */
    public RsaKeyPair(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
                      BigInteger prime1, BigInteger prime2,
                      BigInteger exponent1, BigInteger exponent2, BigInteger coefficient) {
        this.publicKey = new RsaPublicKey(modulus, publicExponent);
        this.privateKey = new RsaPrivateKey(modulus, publicExponent, privateExponent,
                prime1, prime2, exponent1, exponent2, coefficient);
    }

    public void setPublicKey(BigInteger modulus, BigInteger publicExponent) throws KeyMismatchException {
        // Skipped while the private key's modulus equals ByteUtil.ZERO, so a public key can be set
        // before any private key.
        if (privateKey.getModulus().compareTo(ByteUtil.ZERO) != 0) {
            if (privateKey.getModulus().compareTo(modulus) != 0) {
                throw new KeyMismatchException("The modulus of the public key and the private key must be the same");
            }
            if (privateKey.getPublicExponent().compareTo(publicExponent) != 0) {
                throw new KeyMismatchException("The public exponent of the public key and the private key must be the same");
            }
        }
        // The public key object is replaced, not updated, so a reference obtained earlier from
        // getPublicKey keeps the old values.
        publicKey = new RsaPublicKey(modulus, publicExponent);
    }

    public void setPublicKey(RsaPublicKey publicKey) throws KeyMismatchException {
        if (privateKey.getModulus().compareTo(ByteUtil.ZERO) != 0) {
            if (privateKey.getModulus().compareTo(publicKey.getModulus()) != 0) {
                throw new KeyMismatchException("The modulus of the public key and the private key must be the same");
            }
            if (privateKey.getPublicExponent().compareTo(publicKey.getPublicExponent()) != 0) {
                throw new KeyMismatchException("The public exponent of the public key and the private key must be the same");
            }
        }
        // The caller's object itself is stored, so later setModulus or setPublicExponent calls on
        // it change this pair without passing the match check.
        this.publicKey = publicKey;
    }

    public PublicKeyData getPublicKey() {
        return(publicKey);
    }

    public void setPrivateKey(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
                              BigInteger prime1, BigInteger prime2,
                              BigInteger exponent1, BigInteger exponent2, BigInteger coefficient) throws KeyMismatchException {
        // Only modulus and public exponent are compared; d, p, q and the CRT values are stored as
        // given, and RsaCipher.isValid is what tests them.
        if (publicKey.getModulus().compareTo(ByteUtil.ZERO) != 0) {
            if (publicKey.getModulus().compareTo(modulus) != 0) {
                throw new KeyMismatchException("The modulus of the public key and the private key must be the same");
            }
            if (publicKey.getPublicExponent().compareTo(publicExponent) != 0) {
                throw new KeyMismatchException("The public exponent of the public key and the private key must be the same");
            }
        }
        privateKey = new RsaPrivateKey(modulus, publicExponent, privateExponent,
                prime1, prime2, exponent1, exponent2, coefficient);
    }

    public void setPrivateKey(RsaPrivateKey privateKey) throws KeyMismatchException {
        if (publicKey.getModulus().compareTo(ByteUtil.ZERO) != 0) {
            if (publicKey.getModulus().compareTo(privateKey.getModulus()) != 0) {
                throw new KeyMismatchException("The modulus of the public key and the private key must be the same");
            }
            if (publicKey.getPublicExponent().compareTo(privateKey.getPublicExponent()) != 0) {
                throw new KeyMismatchException("The public exponent of the public key and the private key must be the same");
            }
        }
        // As with setPublicKey, the passed object is held by reference, so its own setters can
        // alter this pair unchecked.
        this.privateKey = privateKey;
    }

    public PrivateKeyData getPrivateKey() {
        return(privateKey);
    }

    /**
     * Writes n and e from the public key, then d, p, q, dP, dQ and qInv from the private key, one
     * per line in decimal with a trailing newline; the private key's own n and e are not printed.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        RsaPublicKey publicKey = (RsaPublicKey)getPublicKey();
        RsaPrivateKey privateKey = (RsaPrivateKey)getPrivateKey();
        
        buffer.append("RSA Public Key:");
        buffer.append('\n');
        
        buffer.append("  Modulus          (n) : ");
        buffer.append(publicKey.getModulus());
        buffer.append('\n');

        buffer.append("  Public Exponent  (e) : ");
        buffer.append(publicKey.getPublicExponent());
        buffer.append('\n');

        buffer.append("RSA Private Key:");
        buffer.append('\n');

        buffer.append("  Private Exponent (d) : ");
        buffer.append(privateKey.getPrivateExponent());
        buffer.append('\n');

        buffer.append("  Prime 1          (p) : ");
        buffer.append(privateKey.getPrime1());
        buffer.append('\n');

        buffer.append("  Prime 2          (q) : ");
        buffer.append(privateKey.getPrime2());
        buffer.append('\n');

        buffer.append("  Exponent 1      (dP) : ");
        buffer.append(privateKey.getExponent1());
        buffer.append('\n');

        buffer.append("  Exponent 2      (dQ) : ");
        buffer.append(privateKey.getExponent2());
        buffer.append('\n');

        buffer.append("  Coefficient   (qInv) : ");
        buffer.append(privateKey.getCoefficient());
        buffer.append('\n');

        return(buffer.toString());
    }
}
