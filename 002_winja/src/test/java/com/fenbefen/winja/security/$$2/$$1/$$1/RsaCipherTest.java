package com.fenbefen.winja.security.$$2.$$1.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;

class RsaCipherTest {

    @Test
    void publicKeyEncryptionMatchesJdkRawRsa() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        byte[] message = new BigInteger("1234567890123456789012345678901234567890").toByteArray();

        byte[] ours = new RsaCipher().encrypt(message, new RsaPublicKey(pub.getModulus(), pub.getPublicExponent()));

        Cipher jdk = Cipher.getInstance("RSA/ECB/NoPadding");
        jdk.init(Cipher.ENCRYPT_MODE, pub);
        assertEquals(new BigInteger(1, jdk.doFinal(message)), new BigInteger(1, ours));
    }

    @Test
    void signatureVerifiesBackToMessage() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) gen.generateKeyPair().getPrivate();
        RsaKeyPair keys = new RsaKeyPair(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(),
                k.getPrimeP(), k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient());
        RsaCipher rsa = new RsaCipher(keys);
        byte[] message = {0x01, 0x23, 0x45, 0x67, (byte) 0x89};

        assertEquals(new BigInteger(1, message), new BigInteger(1, rsa.verify(rsa.sign(message))));
    }
}
