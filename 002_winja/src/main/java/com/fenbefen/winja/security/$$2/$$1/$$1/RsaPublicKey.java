/*
 * Holds an RSA public key as modulus and public exponent, built from two numbers or parsed from an
 * ASN.1 SEQUENCE of two INTEGERs. keySize reports the modulus length in bits, and RsaCipher reads
 * both values for encrypt and verify.
 */
package com.fenbefen.winja.security.$$2.$$1.$$1;

import com.fenbefen.winja.security.$$2.$$1.PublicKeyData;
import com.fenbefen.winja.system.$$2.$$1.Asn1Constructed;
import com.fenbefen.winja.system.$$2.$$1.Asn1Integer;
import com.fenbefen.winja.system.$$2.$$1.Asn1Object;
import com.fenbefen.winja.system.$$2.$$1.Asn1Sequence;
import com.fenbefen.winja.system.$$2.$$1.Asn1Exception;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

public class RsaPublicKey extends PublicKeyData {
    private BigInteger modulus;
    private BigInteger publicExponent;

    public RsaPublicKey() {
        this.modulus = new BigInteger("0");
        this.publicExponent = new BigInteger("0");
    }

    public RsaPublicKey(BigInteger modulus, BigInteger publicExponent) {
        setValues(modulus, publicExponent);
    }

    public RsaPublicKey(byte[] buffer) throws Asn1Exception {
        // The first INTEGER read becomes the modulus and the second the public exponent. Input
        // whose parsed object is not a SEQUENCE, or whose first two elements are not INTEGERs,
        // fails with ClassCastException.
        Asn1Constructed sequence = (Asn1Sequence)Asn1Object.parse(new ByteArrayInputStream(buffer));

        sequence.reset();
        Asn1Integer element1 = (Asn1Integer)sequence.nextElement();
        Asn1Integer element2 = (Asn1Integer)sequence.nextElement();

        BigInteger modulus = element1.toBigInteger();
        BigInteger publicExponent = element2.toBigInteger();

        setValues(modulus, publicExponent);
    }

    public void setValues(BigInteger modulus, BigInteger publicExponent) {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
    }

    public void setModulus(BigInteger modulus) {
        this.modulus = modulus;
    }

    public BigInteger getModulus() {
        return(modulus);
    }

    public void setPublicExponent(BigInteger publicExponent) {
        this.publicExponent = publicExponent;
    }

    public BigInteger getPublicExponent() {
        return(publicExponent);
    }

    public int keySize() {
        // E.g. n = 3233 lies between 2^11 and 2^12, so the size is 12.
        return(modulus.bitLength());
    }
}
