/*
 * Performs raw RSA on byte arrays with an RsaKeyPair held in one field, which generateKeyPair or
 * setKeyPair replaces and the one-argument operations read through its getters. Encrypt and verify
 * raise the input's value to e mod n, while decrypt and sign raise it to d mod n. Bytes become a
 * non-negative BigInteger through toBigInteger and come back through toBytes, which strips the
 * sign byte that toByteArray may add.
 */
package com.fenbefen.winja.security.$$2.$$1.$$1;

import com.fenbefen.winja.security.$$2.$$1.CipherBase;
import com.fenbefen.winja.security.$$2.$$1.KeyPairBase;
import com.fenbefen.winja.security.$$2.$$1.PrivateKeyData;
import com.fenbefen.winja.security.$$2.$$1.PublicKeyData;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class RsaCipher extends CipherBase {
    private RsaKeyPair keyPair;

    public RsaCipher() {
        keyPair = new RsaKeyPair();
    }

    public RsaCipher(RsaKeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public void setKeyPair(KeyPairBase keyPair) {
        // Any KeyPairBase other than RsaKeyPair fails here with ClassCastException.
        this.keyPair = (RsaKeyPair)keyPair;
    }

    public KeyPairBase getKeyPair() {
        return(keyPair);
    }

    public void generateKeyPair(int bitLength, int certainty) {
        generateKeyPair(bitLength, certainty, new SecureRandom());
    }

    public void generateKeyPair(int bitLength, int certainty, Random random) {

        // Each prime has exactly bitLength bits and is prime with probability above 1 -
        // 2^-certainty, so n has 2*bitLength - 1 or 2*bitLength bits; e.g. bitLength 512 gives a
        // 1023- or 1024-bit modulus.
        BigInteger p = new BigInteger(bitLength, certainty, random);
        BigInteger q = new BigInteger(bitLength, certainty, random);

        BigInteger n = p.multiply(q);

        BigInteger p1 = p.subtract(ByteUtil.ONE);
        BigInteger q1 = q.subtract(ByteUtil.ONE);

        BigInteger phi = p1.multiply(q1);

        BigInteger e = new BigInteger("65537"); // 2^16 + 1
        // Worked: p = 61, q = 53 give n = 3233 and phi = 3120; 65537 mod 3120 = 17 and 17 * 2753 =
        // 15 * 3120 + 1, so d = 2753. modInverse throws ArithmeticException when e shares a factor
        // with phi.
        BigInteger d = e.modInverse(phi);

        // With the numbers above, dP = 2753 mod 60 = 53, dQ = 2753 mod 52 = 49 and qInv = 38,
        // since 53 * 38 = 33 * 61 + 1.
        BigInteger dP = d.mod(p1);
        BigInteger dQ = d.mod(q1);
        BigInteger qInv = q.modInverse(p);

        // The new pair replaces the old one, so any key installed earlier is dropped.
        keyPair = new RsaKeyPair(n, e, d, p, q, dP, dQ, qInv);
    }

    /**
     * Tests only how the stored private key's components relate to one another: n = p*q, e*dP and
     * e*dQ are 1 mod p-1 and q-1, q*qInv is 1 mod p, e*d is 1 mod phi, and dP, dQ equal d reduced.
     */
    public boolean isValid() {
        RsaPrivateKey privateKey = (RsaPrivateKey)keyPair.getPrivateKey();

        BigInteger n = privateKey.getModulus();
        BigInteger e = privateKey.getPublicExponent();
        BigInteger d = privateKey.getPrivateExponent();
        BigInteger p = privateKey.getPrime1();
        BigInteger q = privateKey.getPrime2();
        BigInteger dP = privateKey.getExponent1();
        BigInteger dQ = privateKey.getExponent2();
        BigInteger qInv = privateKey.getCoefficient();

        BigInteger p1 = p.subtract(ByteUtil.ONE);
        BigInteger q1 = q.subtract(ByteUtil.ONE);

        BigInteger phi = p1.multiply(q1);

        if (p.multiply(q).compareTo(n) != 0) return(false);
        // Comparing with ONE.mod(p1) rather than ONE keeps the test right when the modulus is 1:
        // for p = 2, p1 = 1, any value mod 1 is 0 and so is ONE.mod(1).
        if (e.multiply(dP).mod(p1).compareTo(ByteUtil.ONE.mod(p1)) != 0) return(false);
        if (e.multiply(dQ).mod(q1).compareTo(ByteUtil.ONE.mod(q1)) != 0) return(false);
        if (q.multiply(qInv).mod(p).compareTo(ByteUtil.ONE.mod(p)) != 0) return(false);
        if (e.multiply(d).mod(phi).compareTo(ByteUtil.ONE.mod(phi)) != 0) return(false);
        // These catch a dP or dQ that inverts e yet is not d's reduction, e.g. dP + (p-1), which
        // the checks above accept.
        if (dP.compareTo(d.mod(p1)) != 0) return(false);
        if (dQ.compareTo(d.mod(q1)) != 0) return(false);

        return(true);
    }

    public byte[] encrypt(byte[] data) {
        return(encrypt(data, (RsaPublicKey)keyPair.getPublicKey()));
    }

    public byte[] encrypt(byte[] data, PublicKeyData publicKey) {
        BigInteger n = ((RsaPublicKey)publicKey).getModulus();
        BigInteger e = ((RsaPublicKey)publicKey).getPublicExponent();

        // The input's value must be below n, or it is reduced mod n and does not come back by
        // decrypt. E.g. n = 3233, e = 65537: {65} gives 65^65537 mod 3233 = 2790, returned as
        // {0x0A, 0xE6}.
        return(toBytes(toBigInteger(data).modPow(e, n)));
    }

    public byte[] decrypt(byte[] data) {
        return(decrypt(data, (RsaPrivateKey)keyPair.getPrivateKey()));
    }

    public byte[] decrypt(byte[] data, PrivateKeyData privateKey) {
        BigInteger n = ((RsaPrivateKey)privateKey).getModulus();
        BigInteger d = ((RsaPrivateKey)privateKey).getPrivateExponent();

        // With d = 2753, the value 2790 from the encrypt example comes back as 65, i.e. {0x41}.
        return(toBytes(toBigInteger(data).modPow(d, n)));
    }

    public byte[] sign(byte[] data) {
        return(sign(data, (RsaPrivateKey)keyPair.getPrivateKey()));
    }

    public byte[] sign(byte[] data, PrivateKeyData privateKey) {
        BigInteger n = ((RsaPrivateKey)privateKey).getModulus();
        BigInteger d = ((RsaPrivateKey)privateKey).getPrivateExponent();

        // Same computation as decrypt, applied to the data to be signed.
        return(toBytes(toBigInteger(data).modPow(d, n)));
    }

    public byte[] verify(byte[] data) {
        return(verify(data, (RsaPublicKey)keyPair.getPublicKey()));
    }

    public byte[] verify(byte[] data, PublicKeyData publicKey) {
        BigInteger n = ((RsaPublicKey)publicKey).getModulus();
        BigInteger e = ((RsaPublicKey)publicKey).getPublicExponent();

        // Returns the recovered value rather than a verdict; the caller must compare it with the
        // expected data.
        return(toBytes(toBigInteger(data).modPow(e, n)));
    }

    // To ensure that BigInteger type arithmetic is positive
    public static BigInteger toBigInteger(byte[] data) {
        // Worked: {0x80} has data[0] = -128, so it is parsed as {0x00, 0x80}, i.e. 128 instead of
        // -128. An empty array fails at data[0] with ArrayIndexOutOfBoundsException.
        if (data[0] >= 0) {
            return(new BigInteger(data));
        }
        else {
            byte[] temp = new byte[data.length + 1];

            temp[0] = 0x00;
            System.arraycopy(data, 0, temp, 1, data.length);
            return(new BigInteger(temp));
        }
    }

    // Because it ensures that the BigInteger value is represented as positive,
    // the MSB (most significant bit) may be changed to 0.
    // In such case, it needs to remove the MSB to obtain the original byte array.
    public static byte[] toBytes(BigInteger data) {
        // E.g. 128 gives {0x00, 0x80}, trimmed to {0x80}; 0 gives {0x00}, which becomes an empty
        // array.
        byte[] temp = data.toByteArray();
        
        if (temp[0] != 0x00) {
            return(temp);
        }
        else {
            byte[] bytes = new byte[temp.length - 1];

            System.arraycopy(temp, 1, bytes, 0, temp.length - 1);
            return(bytes);
        }
    }
}
