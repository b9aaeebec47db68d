/*
 * Stores the eight numbers of an RSA private key: modulus, both exponents, the two primes and the
 * CRT values derived from them. No constructor or setter checks that they agree with one another;
 * RsaCipher.isValid does that. The single-field setters also change a key held by RsaKeyPair
 * without its modulus and exponent match check.
 */
package com.fenbefen.winja.security.$$2.$$1.$$1;

import com.fenbefen.winja.security.$$2.$$1.PrivateKeyData;

import java.math.BigInteger;

public class RsaPrivateKey extends PrivateKeyData {
    private BigInteger modulus;            // n : modulus of the key ( = p * q )
    private BigInteger publicExponent;     // e : public exponent
    private BigInteger privateExponent;    // d : private exponent

    private BigInteger prime1;             // p : prime 1
    private BigInteger prime2;             // q : prime 2
    private BigInteger exponent1;          // dP : exponent 1   = d mod(p-1)
    private BigInteger exponent2;          // dQ : exponent 2   = d mod(q-1)
    private BigInteger coefficient;        // qInv : coefficient  = q^-1 mod p

    /**
     * Every field starts as zero rather than null, so getters on an unset key return a number and
     * compareTo calls on them do not throw NullPointerException.
     */
    public RsaPrivateKey() {
        modulus = new BigInteger("0");
        publicExponent = new BigInteger("0");
        privateExponent = new BigInteger("0");
        prime1 = new BigInteger("0");
        prime2 = new BigInteger("0");
        exponent1 = new BigInteger("0");
        exponent2 = new BigInteger("0");
        coefficient = new BigInteger("0");
    }

    public RsaPrivateKey(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
                         BigInteger prime1, BigInteger prime2,
                         BigInteger exponent1, BigInteger exponent2, BigInteger coefficient) {
        // Delegates so that both the constructor and later resets assign the fields in one place.
        setValues(modulus, publicExponent, privateExponent,
                prime1, prime2,
                exponent1, exponent2, coefficient);
    }

    /**
     * Argument order is n, e, d, p, q, dP, dQ, qInv, as RsaKeyPair and RsaCipher pass them.
     * Swapping p and q needs a new qInv: with p = 61, q = 53 it is 38, but with p = 53, q = 61 it
     * is 20.
     */
    public void setValues(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
                          BigInteger prime1, BigInteger prime2,
                          BigInteger exponent1, BigInteger exponent2, BigInteger coefficient) {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
        this.privateExponent = privateExponent;

        this.prime1 = prime1;
        this.prime2 = prime2;
        this.exponent1 = exponent1;
        this.exponent2 = exponent2;
        this.coefficient = coefficient;
    }

    public void setModulus(BigInteger modulus) {
        // Changing n alone leaves p*q unequal to it, which RsaCipher.isValid then reports as
        // false.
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

    public void setPrivateExponent(BigInteger privateExponent) {
        this.privateExponent = privateExponent;
    }

    public BigInteger getPrivateExponent() {
        return(privateExponent);
    }

    public void setPrime1(BigInteger prime1) {
        this.prime1 = prime1;
    }

    public BigInteger getPrime1() {
        return(prime1);
    }

    public void setPrime2(BigInteger prime2) {
        this.prime2 = prime2;
    }

    public BigInteger getPrime2() {
        return(prime2);
    }

    public void setExponent1(BigInteger exponent1) {
        this.exponent1 = exponent1;
    }

    public BigInteger getExponent1() {
        return(exponent1);
    }

    public void setExponent2(BigInteger exponent2) {
        this.exponent2 = exponent2;
    }

    public BigInteger getExponent2() {
        return(exponent2);
    }

    public void setCoefficient(BigInteger coefficient) {
        this.coefficient = coefficient;
    }

    public BigInteger getCoefficient() {
        return(coefficient);
    }
}
